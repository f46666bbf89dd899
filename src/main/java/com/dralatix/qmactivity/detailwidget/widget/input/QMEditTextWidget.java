/*
 * An input widget that shows one EditText on a background group, styles it and fills it from a
 * QMEditTextDataMapper. createWidgetViewHolder collects the two subviews, setupView reads them
 * from the view's tag into fields, and styleView and bindView then use those fields. bindView
 * copies the mapper's text, hint, editable flag, input type, masking, IME options and listeners
 * onto the field. While the user types, the widget copies the text back into the mapper and posts
 * a QMEditTextWidgetEvent on the RxBus saying whether the field is empty. The length limit and the
 * click listener are stored by their setters and only take effect on the next bindView.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.jakewharton.rxbinding2.widget.TextViewBeforeTextChangeEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import io.reactivex.Observable;

public class QMEditTextWidget extends QMWidget {

    protected EditText mEditText;
    /**
     * Typeface used only when the data mapper supplies no text style.
     */
    protected int mTypeface;
    protected ViewGroup mLayoutBackground;
    protected QMEditTextDataMapper mDataMapper;
    /**
     * Zero leaves the field's input filters untouched; any other value becomes a length limit in
     * bindView.
     */
    protected int mMaxCharCount;
    /**
     * When non-null, bindView makes the field non-focusable and routes taps to this listener.
     */
    protected View.OnClickListener mListener;
    /**
     * Zero selects the default qm_edittext_widget layout in getLayout.
     */
    protected int mLayout;

    public QMEditTextWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, int textTypeFace){
        // Passes layout 0, so this widget uses the default layout.
        this(ctx, qmContext, styleSheet, textTypeFace, 0);

    }

    public QMEditTextWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, int textTypeFace, int layout){
        super(ctx, qmContext, styleSheet);
        mContext = ctx;
        mTypeface = textTypeFace;
        mLayout = layout;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.layoutBackground);
        viewHolder.putViewFromParent(getView(), R.id.editText);
        return viewHolder;
    }

    /**
     * If your layout differs from the standard subcomponents. override
     * {@link setupView}. Otherwise use this method to grab the subcomponents
     * from the viewHolder, which gets created in
     * createWidgetViewHolder()
     */
    @Override
    public void setupView(View view) {
        super.setupView(view);
        View thisView = getView();
        // The ViewHolder is read from the root view's tag; if it is absent, both subview fields
        // stay unset and only an error is logged.
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
        if (viewHolder != null) {
            mLayoutBackground = (ViewGroup) viewHolder.get(R.id.layoutBackground);
            mEditText = (EditText) viewHolder.get(R.id.editText);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    /**
     * If your layout differs from the standard subcomponents, use this method
     * if you DO NOT have additional subComponents to style. If you DO have
     * additional subComponents you should override {@link styleView} then call
     * super.styleView afterwards.
     */
    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextBackgroundColor(mLayoutBackground, mStyleSheet.getBackgroundColor());
        // mDataMapper is read here without a null check, so it must be set before styling.
        QMWidgetStyle style = mDataMapper.getTextStyle();
        if (style == null) {
            // Without a mapper style, the hint uses the body text colour at 50 percent opacity and
            // the size comes from the normal_text_size resource.
            int hintColour = BitmapDrawableUtility.calculateOpacityByPercentage(mStyleSheet.getBodyTextColor(), 50.0);
            TextUtility.setTextStyle(mEditText, mContext.getResources().getInteger(R.integer.normal_text_size), mStyleSheet.getBodyTextColor(), hintColour, mTypeface);
        } else {
            TextUtility.setTextStyle(mEditText, style.textSize, style.textColor, style.textHintColor, style.textTypeface);
        }
    }

    @Override
    public void bindView(View v) {
        // setFilters replaces all existing filters with this single one; for example, a limit of
        // 140 stops input at 140 characters.
        if (mMaxCharCount != 0) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(mMaxCharCount);
            mEditText.setFilters(FilterArray);
        }
        // Without a mapper, only the length limit is applied and no listeners are attached.
        if(mDataMapper != null) {
            String displayText = mDataMapper.getText();
            String hintText = mDataMapper.getTextHint();
            boolean isEditable = mDataMapper.getIsEditable();
            mEditText.setText(displayText);
            mEditText.setHint(hintText);
            mEditText.setEnabled(isEditable);
            if(mDataMapper.isTextShouldRequestFocus()){
                mEditText.requestFocus();
            }
            if(mDataMapper.isPasswordMasked()){
                mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            if(mDataMapper.shouldDefaultCursorAtStart()){
                // Moves the cursor to the start of the text set above instead of wherever setText
                // left it.
                mEditText.setSelection(0);
            }
            // Setting the input type replaces the transformation, so password masking is applied
            // again afterwards.
            mEditText.setInputType(mDataMapper.getInputType());
            if(mDataMapper.isPasswordMasked()){
                mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mEditText.setImeOptions(mDataMapper.getImeOptions());
            if (mDataMapper.getOnEditorActionListener() != null) {
                mEditText.setOnEditorActionListener(mDataMapper.getOnEditorActionListener());
            }
            if (mDataMapper.getTextChangeListener() != null) {
                // The mapper's own watcher is added before the internal watcher below, so it is
                // notified first.
                mEditText.addTextChangedListener(mDataMapper.getTextChangeListener());
            }
            mEditText.addTextChangedListener(new TextWatcher() {
                private int length;
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Copies the whole current text into the mapper on every change, so the mapper
                    // always holds what is on screen.
                    mDataMapper.setText(mEditText.getText().toString());
                }
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Records the length before the edit so afterTextChanged can tell whether the
                    // field went from empty to filled or back.
                    length = charSequence.length();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Example: from empty, typing "a" posts false; deleting the last "a" posts
                    // true; typing "b" after "a" posts false through the last branch; an edit that
                    // leaves an empty field empty posts nothing.
                    if(length == 0 && editable.toString().length() > 0) {
                        RxBus.getInstance().post(new QMEditTextWidgetEvent(false));
                    } else if (length > 0 && editable.toString().isEmpty()) {
                        RxBus.getInstance().post(new QMEditTextWidgetEvent(true));
                    } else if(!TextUtility.isEmpty(mEditText.getText().toString())) {
                        RxBus.getInstance().post(new QMEditTextWidgetEvent(false));
                    }
                }
            });
            if (mListener != null) {
                // A non-focusable field takes no keyboard input, so a tap only reaches the
                // listener.
                mEditText.setFocusable(false);
                mEditText.setOnClickListener(mListener);
            }
            mEditText.setContentDescription(mDataMapper.getTextViewContentDescription());
        }
    }

    public String getText(){
        // mEditText is dereferenced directly, so call this only after setupView has run.
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        if(mEditText != null) {
            mEditText.setText(text);
        }
    }

    @Override
    protected int getLayout() {
        // A zero mLayout falls back to the default layout.
        return mLayout != 0 ? mLayout : R.layout.qm_edittext_widget;
    }
    
    public void setDataMapper(QMEditTextDataMapper dataMapper) {
        this.mDataMapper = dataMapper;
    }

    public QMEditTextDataMapper getDataMapper() {
        return mDataMapper;
    }
    
    public void setMaxNumberOfCharacters(int maxCharCount){
        mMaxCharCount = maxCharCount;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    public void setTextChangeListener(TextWatcher textWatcher) {
        // Before setupView assigns mEditText, this call does nothing and the watcher is not kept.
        if(mEditText != null) {
            mEditText.addTextChangedListener(textWatcher);
        }
    }

    public Observable<TextViewBeforeTextChangeEvent> createBeforeTextChangesObservable() {
        // Each call builds a new Observable bound to the current mEditText, so setupView must have
        // run first.
        return RxTextView.beforeTextChangeEvents(mEditText);
    }

    public Observable<CharSequence> createTextChangesObservable() {
        return RxTextView.textChanges(mEditText);
    }

    public Observable<TextViewAfterTextChangeEvent> createAfterTextChangesObservable() {
        return RxTextView.afterTextChangeEvents(mEditText);
    }

    public void requestFocus() {
        mEditText.requestFocus();
    }

}
