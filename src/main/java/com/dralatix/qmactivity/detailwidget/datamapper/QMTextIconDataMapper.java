/*
 * Holds the data for a single text row with an icon: a fixed id, the text, a label, a hint and the
 * icon resource id. It also carries the editing settings an input view needs, including an editor
 * action listener. Values are stored and returned exactly as given, with no checks.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import android.widget.TextView;

public class QMTextIconDataMapper extends QMWidgetDataMapper {
    /**
     * Final and set only by the constructor, so the id cannot change afterwards.
     */
    private final String mId;
    private String mLabel;
    private String mTextData;
    private String mTextHint;
    /**
     * False by default, so the row counts as not editable until setEditable(true).
     */
    private boolean mEditable;
    /**
     * 0 until setInputType is called; the value is passed through unchanged.
     */
    private int mInputType;
    private int mResId;
    private int mImeOptions;
    private TextView.OnEditorActionListener mEditorActionListener;

    /**
     * The labelData argument is stored as the text returned by getText, not as the label; getLabel
     * stays null until setLabel is called.
     */
    public QMTextIconDataMapper(String id, String labelData, int resourceImg) {
        this.mId = id;
        this.mTextData = labelData;
        this.mResId = resourceImg;
    }

    public String getId() {
        return mId;
    }

    public void setImgRes(int imgRes) {
        this.mResId = imgRes;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String mLabel) {
        this.mLabel = mLabel;
    }

    public String getText() {
        return mTextData;
    }

    public void setText(String textData) {
        this.mTextData = textData;
    }

    public String getTextHint() {
        return mTextHint;
    }

    public void setTextHint(String textHint) {
        this.mTextHint = textHint;
    }

    public boolean isEditable() {
        return mEditable;
    }

    public void setEditable(boolean editable) {
        this.mEditable = editable;
    }

    public int getInputType() {
        return mInputType;
    }

    public void setInputType(int mInputType) {
        this.mInputType = mInputType;
    }

    public int getImgRes() {
        return mResId;
    }

    public int getImeOptions() {
        return mImeOptions;
    }

    public void setImeOptions(int imeOptions) {
        this.mImeOptions = imeOptions;
    }

    /**
     * Null by default; passing null removes a previously stored listener.
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        this.mEditorActionListener = listener;
    }

    public TextView.OnEditorActionListener getOnEditorActionListener() {
        return mEditorActionListener;
    }
}
