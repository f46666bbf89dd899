/*
 * A multi-token autocomplete input that reuses QMAutoCompleteTextWidget's construction, adapter
 * and binding but inflates its own layout. setupView then takes the background from
 * multiTextLayout and stores the editText view as a MultiAutoCompleteTextView in this class's own
 * mEditText field. After the parent's bindView, that field receives a comma tokenizer, so each
 * comma-separated entry gets its own completions.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMMultiAutoCompleteTextWidget extends QMAutoCompleteTextWidget{

    protected MultiAutoCompleteTextView mEditText;

    public QMMultiAutoCompleteTextWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext picasso, ListAdapter mAdapter, QMAutoCompleteTextWidgetDataMapper dataMapper) {
        super(ctx, qmContext, styleSheet, picasso, mAdapter, dataMapper);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_multi_auto_complete_text_widget;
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
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
        if (viewHolder != null) {
            // The background group here is multiTextLayout, not layoutBackground.
            mLayoutBackground = (ViewGroup) viewHolder.get(R.id.multiTextLayout);
            mEditText = (MultiAutoCompleteTextView) viewHolder.get(R.id.editText);
        } else {
            // With no holder, mEditText stays null, and bindView then has no view to give the
            // tokenizer to.
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        // CommaTokenizer completes only the text after the last comma; for example, in "Ann, Bo"
        // only "Bo" is matched.
        mEditText.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
    }
}
