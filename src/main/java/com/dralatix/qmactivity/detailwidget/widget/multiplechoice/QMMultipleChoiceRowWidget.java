/*
 * Renders one row of a multiple choice list: a label, plus a check image that is visible only
 * while the row is checked. The owner sets the text and the starting state through setRowText and
 * setRowChecked before the view is bound. setupView takes the two views from the ViewHolder stored
 * in the view's tag. styleView then writes the label, and bindView applies the stored checked
 * state. updateCheckStatus handles later toggles and keeps rowChecked and the image's visibility
 * in step.
 */
package com.dralatix.qmactivity.detailwidget.widget.multiplechoice;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

/**
 * QMMultipleChoiceRowWidget is a single row of a multiple choice list,
 * showing its text and a check mark while it is checked.
 */
public class QMMultipleChoiceRowWidget extends QMWidget {

    String rowText;
    boolean rowChecked = false;
    /**
     * Index of this row in the owning list's selections; the owner assigns it, since this class
     * never sets it.
     */
    int rowPosition;

    ImageView checkImageView;
    TextView rowTextView;

    public QMMultipleChoiceRowWidget(Context ctx, QMContext QMContext, QMStyleSheet stylesheet) {
        super(ctx, QMContext, stylesheet);
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.putViewFromParent(getView(), R.id.label);
        viewHolder.putViewFromParent(getView(), R.id.checkBoxImage);

        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);

        View thisView = getView();
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();

        if(viewHolder != null) {
            rowTextView = (TextView) viewHolder.get(R.id.label);
            checkImageView = (ImageView) viewHolder.get(R.id.checkBoxImage);
        }else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        // The label takes the stylesheet's title color and a fixed size of 20, whatever the
        // stylesheet says about sizes.
        TextUtility.setTextColor(rowTextView, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(rowTextView, 20f);
        TextUtility.setText(rowTextView, rowText);
    }

    @Override
    public void bindView(View v) {
        // Pushes the value stored by setRowChecked onto the check image, because setRowChecked
        // itself changes only the field.
        updateCheckStatus(rowChecked);
    }

    /**
     * Sets the checked state and shows or hides the check mark accordingly.
     */
    public void updateCheckStatus(boolean checked){
        rowChecked = checked;
        TextUtility.setViewVisibility(checkImageView, rowChecked? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_multi_choice_row;
    }

    public void setRowText(String rowText) {
        this.rowText = rowText;
    }

    public void setRowChecked(boolean rowChecked) {
        // Only stores the state; the check image follows on the next bindView or updateCheckStatus
        // call.
        this.rowChecked = rowChecked;
    }


}
