/*
 * Shows an opt-in description as HTML in one text view from its own layout. createWidgetViewHolder
 * registers that text view, and setupView reads it back from the view holder stored as the widget
 * view's tag. styleView then colors the view and bindView fills it, and both skip that work when
 * no text was given. If the tag holds no view holder, setupView logs an error and the text view
 * stays unset, so bindView shows nothing.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMOptInDescriptionWidget extends QMSingleTextWidget {
    /**
     * Filled in setupView; stays null when no view holder was found.
     */
    TextView mTextView;
    String mText;
    public QMOptInDescriptionWidget(Context context, QMContext qmContext,
                                    QMStyleSheet mStyleSheet, String text, String contentDescription) {
        super(context, qmContext, mStyleSheet);
        this.mText = text;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.optIn_description_text);
        return viewHolder;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_optin_description;
    }

    @Override
    public void setupView(View widgetView) {
        super.setupView(widgetView);

        View optInDescriptionView = getView();
        ViewHolder viewHolder = (ViewHolder) optInDescriptionView.getTag();
        if(viewHolder != null){
            mTextView = (TextView) viewHolder.get(R.id.optIn_description_text);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }

    }

    @Override
    public void styleView() {
        // The title color is set only when there is text to show.
        if(mText != null){
            TextUtility.setTextColor(mTextView, mStyleSheet.getTitleColor());
        }
    }

    @Override
    public void bindView(View rowView) {

        // Text is rendered as HTML, so markup in mText is shown as formatting rather than
        // literally.
        if(mTextView != null && mText != null)
            TextUtility.setHtmlTextInTextView(mTextView, mText);

    }
}
