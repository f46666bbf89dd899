/*
 * Single-line text entry with suggestions: an AutoCompleteTextView that uses an adapter supplied
 * by the caller. The data mapper gives its text, hint, focus, enabled state and optional style.
 * setupView finds the background layout and the edit text through the view holder. styleView then
 * applies the text style and the background of the suggestion drop-down, and bindView fills the
 * field and attaches the adapter. The public accessors read or change the live edit text; all
 * except isEmpty check that setupView has found it.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMPresentationWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * T must be both a ListAdapter and Filterable because AutoCompleteTextView.setAdapter needs both;
 * the filter narrows the suggestions as the user types.
 */
public class QMAutoCompleteTextWidget<T extends ListAdapter & Filterable> extends QMPresentationWidget {

    protected ViewGroup mLayoutBackground;
    protected AutoCompleteTextView mEditText;
    protected T mAutoCompleterAdapter;

    /**
     * Read through getDataMapper in styleView and bindView for every bound value and optional
     * style.
     */
    protected QMAutoCompleteTextWidgetDataMapper mDataMapper;

    public QMAutoCompleteTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPic, T autoCompleteAdapter, QMAutoCompleteTextWidgetDataMapper dataMapper) {
        super(context, qmContext, styleSheet, qPic);
        this.mContext = context;
        this.mAutoCompleterAdapter = autoCompleteAdapter;
        this.mDataMapper = dataMapper;
    }

    public QMAutoCompleteTextWidgetDataMapper getDataMapper() {
        return mDataMapper;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.multiTextLayout);
        viewHolder.putViewFromParent(getView(), R.id.editText);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        View v = getView();
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (viewHolder != null) {
            mLayoutBackground = (ViewGroup) viewHolder.get(R.id.multiTextLayout);
            mEditText = (AutoCompleteTextView)viewHolder.get(R.id.editText);
        } else {
            // If the holder is missing, only an error is logged and both view fields stay null.
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        super.styleView();

        TextUtility.setTextBackgroundColor(mLayoutBackground, mStyleSheet.getBackgroundColor());
        // With no mapper style, fixed defaults apply: title colour for the text and the hint, the
        // normal_text_size integer resource, and normal weight.
        if(getDataMapper().getTextView1Style() == null){
            TextUtility.setTextColor(mEditText, mStyleSheet.getTitleColor());
            TextUtility.setTextSize(mEditText, mContext.getResources().getInteger(R.integer.normal_text_size));
            TextUtility.setTextTypeFace(mEditText, Typeface.NORMAL);
            TextUtility.setHintTextColor(mEditText, mStyleSheet.getTitleColor());
        } else {
            setTextStyle(mEditText, getDataMapper().getTextView1Style());
        }
        // The drop-down uses a fixed resource colour when the theme is transparent, and the style
        // sheet background otherwise.
        if(mStyleSheet.isThemeTransparent()){
            // Only API 21 exactly gets a GradientDrawable with 5 px rounded corners; every other
            // level, lower or higher, gets a flat ColorDrawable.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                GradientDrawable colourDrawable = new GradientDrawable();
                colourDrawable.setCornerRadius(5);
                colourDrawable.setColor(mContext.getResources().getColor(R.color.bg_generic_content_row));
                mEditText.setDropDownBackgroundDrawable(colourDrawable);
            } else {
                ColorDrawable colorDrawable = new ColorDrawable(mContext.getResources().getColor(R.color.bg_generic_content_row));
                mEditText.setDropDownBackgroundDrawable(colorDrawable);
            }
        }  else{
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                GradientDrawable colourDrawable = new GradientDrawable();
                colourDrawable.setCornerRadius(5);
                colourDrawable.setColor(mStyleSheet.getBackgroundColor());
                mEditText.setDropDownBackgroundDrawable(colourDrawable);
            } else {
                ColorDrawable colourDrawable = new ColorDrawable(mStyleSheet.getBackgroundColor());
                mEditText.setDropDownBackgroundDrawable(colourDrawable);
            }
        }
    }

    @Override
    public void bindView(View v) {
        String text = getDataMapper().getTextView1Data();
        mEditText.setHint(getDataMapper().getEditTextHint());
        mEditText.setText(text);
        // Moves the cursor to the end of the bound text, so "Berlin" puts it at index 6; this is
        // skipped when the text is null or empty.
        if(!TextUtils.isEmpty(text)){
            mEditText.setSelection(mEditText.getText().toString().length());
        }
        // The adapter is attached after setText, so the bound text is set while there is no
        // adapter to filter it.
        mEditText.setAdapter(mAutoCompleterAdapter);

        // Focus is requested only when the mapper asks for it; otherwise focus is left as it is.
        if(getDataMapper().isEditTextShouldRequestFocus()){
            mEditText.requestFocus();
        }
        // The enabled state and the accessibility description are applied again on every bind.
        mEditText.setEnabled(getDataMapper().isEditTextIsEnabled());
        mEditText.setContentDescription(getDataMapper().getEditTextContentDescription());
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_auto_complete_text_widget;
    }

    public String getInputText(){
        // Returns null before setupView has found the edit text.
        return mEditText != null ? mEditText.getText().toString() : null;
    }
    public void setInputText(String text){
        if(mEditText!= null){
            // setText here sets the text only; unlike bindView, it does not move the cursor.
            mEditText.setText(text);
        }
    }

    public AutoCompleteTextView getEditText() {
        return mEditText;
    }

    /**
     * addTextChangedListener adds a watcher rather than replacing one, so each call adds another;
     * before setupView the watcher is dropped.
     */
    public void setTextChangeListener(TextWatcher textWatcher){
        if(mEditText != null){
            mEditText.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Unlike the other accessors, this has no null check, so setupView must have run.
     */
    public boolean isEmpty(){
    	return mEditText.getEditableText().toString().isEmpty();
    }
}
