package com.dralatix.qmactivity.detailwidget.datamapper;

import android.text.InputType;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Text data plus edit settings for an editable text field.
 */
public class QMEditTextDataMapper extends QMTextDataMapper {

    private String mTextHint;
    private boolean mIsEditable;
    private boolean mTextShouldRequestFocus;
    private boolean mIsPasswordMasked;
    private boolean mShouldDefaultCursorToStart;
    private int mInputType;
    private int mImeOptions;
    private TextView.OnEditorActionListener mEditorActionListener;
    private TextWatcher mTextWatcher;

    public QMEditTextDataMapper(String contentDescriptor, String text, String textHint) {
        // Fields built this way are editable by default.
        this(contentDescriptor, text, textHint, true);
    }

    public QMEditTextDataMapper(String contentDescriptor, String text, String textHint, boolean isEditable) {
        super(contentDescriptor, text);
        mTextHint = textHint;
        mIsEditable = isEditable;
        // Plain text input is the default; focus, masking, cursor-at-start and IME options all
        // start out false or zero.
        mInputType = InputType.TYPE_CLASS_TEXT;
    }

    public String getTextHint() {
        return mTextHint;
    }

    public void setTextHint(String textHint) {
        this.mTextHint = textHint;
    }

    /**
     * The editable flag is set only in the constructor and has no setter.
     */
    public boolean getIsEditable(){
        return this.mIsEditable;
    }

    public boolean isTextShouldRequestFocus() {
        return mTextShouldRequestFocus;
    }

    public void setTextShouldRequestFocus(boolean textShouldRequestFocus) {
        this.mTextShouldRequestFocus = textShouldRequestFocus;
    }

    public void setPasswordMasked (boolean masked) { this.mIsPasswordMasked = masked; }

    /**
     * Only records the flag; this class does not itself apply the masking.
     */
    public boolean isPasswordMasked () { return this.mIsPasswordMasked; };

    public boolean shouldDefaultCursorAtStart(){
        return this.mShouldDefaultCursorToStart;
    }

    public void setShouldDefaultCursorToStart(boolean shouldDefaultCursorToStart){
        this.mShouldDefaultCursorToStart = shouldDefaultCursorToStart;
    }

    /**
     * If set to other than zero, Editor will set the options to the supplied value.
     * */
    public void setImeOptions(int option) {
        // Zero, the default, leaves the editor's IME options unchanged.
        mImeOptions = option;
    }

    public int getImeOptions() {
        return mImeOptions;
    }

    /**
     * If set to other than zero, Editor will set the input type to the supplied value.
     * */
    public void setInputType(int type) {
        // Passing zero leaves the editor's input type unchanged and also drops the TYPE_CLASS_TEXT
        // default set in the constructor.
        mInputType = type;
    }

    public int getInputType() {
        return mInputType;
    }

    /**
     * This listener will be set as the EditorInfo ActionListener
     * for the Editor associated with this object **/
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mEditorActionListener = listener;
    }

    public TextView.OnEditorActionListener getOnEditorActionListener() {
        return mEditorActionListener;
    }

    /**
     * This listener will notify the delegate when the associated edit
     * text field has changed its text.  **/
    public void setTextChangeListener(TextWatcher watcher) {
        // Holds one watcher; a later call replaces the earlier one.
        mTextWatcher = watcher;
    }

    public TextWatcher getTextChangeListener() {
        return mTextWatcher;
    }
}
