/*
 * Shows a list of adapter rows, or, when the adapter has no rows, a placeholder area with an
 * optional icon, title and subtitle. createWidgetViewHolder collects the list container, the
 * expander button and the placeholder views; setupView reads them back from the holder on the
 * widget's own view; bindView then chooses between rows and placeholder from the adapter count.
 * The expander is hidden on every bind because shouldShowAll asks for every row.
 */
package com.dralatix.qmactivity.detailwidget.widget.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

public class QMListWidgetWithBackground<T> extends QMBaseListWidget<T> {

    /**
     * Icon for the empty state; null hides the icon.
     */
    private Drawable backGroundDrawable;
    /**
     * Empty-state texts; an empty one hides its text view.
     */
    private String emptyTitle;
    private String emptySubTitle;

    private ImageView backgroundIcon;
    private TextView backgroundTitle;
    private TextView backgroundSubtitle;

    protected View mEmptyDetailsView;

    public QMListWidgetWithBackground(Context context, QMContext qmContext,
            BaseAdapter dataAdapter, QMStyleSheet styleSheet,
            Localer localer, Drawable backGroundDrawable,
            String emptyTitle, String emptySubTitle) {
        super(context, qmContext, dataAdapter, styleSheet, localer);
        this.backGroundDrawable = backGroundDrawable;
        this.emptySubTitle = emptySubTitle;
        this.emptyTitle = emptyTitle;
    }

    @Override
    public ViewHolder createWidgetViewHolder(){
        // The parent's version is not called, so the holder contains only the views registered
        // here and setupView must find everything it needs in it.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.pseudoListLayout);
        viewHolder.putViewFromParent(getView(), R.id.pseudoListExpander);
        viewHolder.putViewFromParent(getView(), R.id.background_icon_imageView);
        viewHolder.putViewFromParent(getView(), R.id.title_textView);
        viewHolder.putViewFromParent(getView(), R.id.subtitle_textView);
        viewHolder.putViewFromParent(getView(), R.id.emptyDetailsView);
        return viewHolder;
    }
    @Override
    public void setupView(View view) {
        super.setupView(view);
        View thisView = getView();
        // The holder is read from getView() rather than from the view passed in.
        ViewHolder viewHolder = (ViewHolder)thisView.getTag();
        if (viewHolder != null) {
            mPseudoListLayout = (ViewGroup)viewHolder.get(R.id.pseudoListLayout);
            mPseudoListExpanderButton = (Button)viewHolder.get(R.id.pseudoListExpander);
            clearListView();
            mPseudoListExpanderButton.setOnClickListener(getShowMoreOnClickListener());
            backgroundIcon = (ImageView) viewHolder.get(R.id.background_icon_imageView);
            backgroundTitle = (TextView) viewHolder.get(R.id.title_textView);
            backgroundSubtitle = (TextView) viewHolder.get(R.id.subtitle_textView);
            mEmptyDetailsView = viewHolder.get(R.id.emptyDetailsView);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }
    

    @Override
    public void bindView(View v) {
        super.bindView(v);
        // Hidden on every bind, since shouldShowAll returns true and no extra rows are left to
        // reveal.
        mPseudoListExpanderButton.setVisibility(View.GONE);
        // The row binding itself happens in super.bindView above; the count only decides whether
        // the placeholder is shown.
        int recordCount = mViewAdapter.getCount();

        if (recordCount > 0) {
            TextUtility.setViewVisibility(View.GONE, backgroundIcon,
                    backgroundTitle, backgroundSubtitle, mEmptyDetailsView);
        } else {
            // Each placeholder part appears only when it has content: a null drawable, a title of
            // "No items" and an empty subtitle show just the title inside the empty view.
            mEmptyDetailsView.setVisibility(View.VISIBLE);
            if (backGroundDrawable != null) {
                backgroundIcon.setImageDrawable(backGroundDrawable);
                backgroundIcon.setVisibility(View.VISIBLE);
            } else {
                backgroundIcon.setVisibility(View.GONE);
            }
            if (!TextUtility.isEmpty(emptyTitle)) {
                backgroundTitle.setText(emptyTitle);
                backgroundTitle.setVisibility(View.VISIBLE);
            } else {
                backgroundTitle.setVisibility(View.GONE);
            }

            if (!TextUtility.isEmpty(emptySubTitle)) {
                backgroundSubtitle.setText(emptySubTitle);
                backgroundSubtitle.setVisibility(View.VISIBLE);
            } else {
                backgroundSubtitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        // Both texts use the body text color, but the title uses the default text size and the
        // subtitle the section header size.
        TextUtility.setTextColor(backgroundTitle,
                mStyleSheet.getBodyTextColor());
        TextUtility
                .setTextSize(backgroundTitle, mStyleSheet.getDefaultTextSize());

        TextUtility.setTextColor(backgroundSubtitle,
                mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(backgroundSubtitle,
                mStyleSheet.getDefaultSectionHeaderTextSize());
        // The empty view takes the stylesheet background so the placeholder matches the page.
        mEmptyDetailsView.setBackgroundColor(mStyleSheet.getBackgroundColor());
    }

    @Override
    protected int getLayout() {
        return R.layout.list_view_pseudo_with_background;
    }

    @Override
    protected boolean shouldShowAll() {
        // True asks the parent list to render every row instead of a shortened set.
        return true;
    }
}
