/*
 * A version of the auto-complete widget with a label next to the entry field. It uses its own
 * layout and holder entries and adds the label lookup on top of the parent's setupView. After the
 * parent styles the view, it styles the label and the field again. The label is bound from the
 * mapper's first text value and the field from its second. The parent's bindView is replaced, not
 * called, so the field binding is repeated here and changes to the parent's version do not reach
 * it.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMAutoCompleteTextWithLabelWidget<T extends ListAdapter & Filterable> extends QMAutoCompleteTextWidget<T> {

    public QMAutoCompleteTextWithLabelWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPic, T autoCompleteAdapter, QMAutoCompleteTextWidgetDataMapper dataMapper){
        super(context, qmContext, styleSheet, qPic, autoCompleteAdapter, dataMapper);
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        // The holder stores the label and the field but not the parent's background layout id.
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow1);
        viewHolder.putViewFromParent(getView(), R.id.editText);
        return viewHolder;
    }


    @Override
    public void setupView(View view) {
        super.setupView(view);
        View v = getView();
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (viewHolder != null) {
            // textView1 is an inherited field; here it holds the label.
            textView1 = (TextView) viewHolder.get(R.id.multiTextRow1);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        // The parent styles the field first, with the first mapper style. The block below then
        // sets the field's gravity, colour and size again from the second style, or from defaults.
        super.styleView();
        if (mDataMapper.getTextView1Style() == null) {
            // By default the label is aligned to the end and centred vertically, so its text sits
            // against the field.
            TextUtility.setTextGravity(textView1, Gravity.END |  Gravity.CENTER_VERTICAL);
            TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
            TextUtility.setTextSize(textView1, mStyleSheet.getDefaultTextSize());
        } else {
            setTextStyle(textView1, mDataMapper.getTextView1Style());
        }
        if (mDataMapper.getTextView2Style() == null) {
            // By default the field's text starts at the start edge, facing the label.
            TextUtility.setTextGravity(mEditText, Gravity.START |  Gravity.CENTER_VERTICAL);
            TextUtility.setTextColor(mEditText, mStyleSheet.getTitleColor());
            TextUtility.setTextSize(mEditText, mStyleSheet.getDefaultTextSize());
        } else {
            setTextStyle(mEditText, mDataMapper.getTextView2Style());
        }
        // Colours the whole row, not only an inner layout.
        getView().setBackgroundColor(mStyleSheet.getBackgroundColor());
    }

    @Override
    public void bindView(View v) {
        // The label takes the mapper's first text value and the field its second, whereas in the
        // parent the first value fills the field.
        TextUtility.setText(textView1, getDataMapper().getTextView1Data());
        String text = getDataMapper().getTextView2Data();
        mEditText.setHint(getDataMapper().getEditTextHint());
        mEditText.setText(text);
        if(!TextUtils.isEmpty(text)){
            mEditText.setSelection(mEditText.getText().toString().length());
        }
        // As in the parent, the adapter is attached only after the text has been set.
        mEditText.setAdapter(mAutoCompleterAdapter);

        if(getDataMapper().isEditTextShouldRequestFocus()){
            mEditText.requestFocus();
        }
        mEditText.setEnabled(getDataMapper().isEditTextIsEnabled());
        mEditText.setContentDescription(getDataMapper().getEditTextContentDescription());
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_left_label_auto_complete_text_widget;
    }
}
