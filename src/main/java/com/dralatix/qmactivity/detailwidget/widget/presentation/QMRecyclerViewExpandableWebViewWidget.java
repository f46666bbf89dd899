/*
 * Builds on QMWebviewWidget. The parent's view holder gains the show-more button, styleView adds
 * the button colours, and every bind ends with refreshLayout, which sets the height of the
 * parent's mWebView and the button label from isShowMore.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Web view widget (HTML text) shown collapsed to a fixed height, with a show more / show less
 * button that lets it take its whole height. The button's listener is getShowMoreOnClickListener:
 * in a recycler view list the row is refreshed through a QMRecyclerViewRefreshEvent.
 */
public class QMRecyclerViewExpandableWebViewWidget extends QMWebviewWidget {

    /**
     * Height of the collapsed web view, in dp.
     */
    public static final int COLLAPSED_HEIGHT_DP = 150;

    protected Button mShowMoreButton;
    protected Localer mLocaler;
    protected QPicQMContext mQPicContext;

    public QMRecyclerViewExpandableWebViewWidget(Context ctx, QMContext qmContext, QMStyleSheet stylesheet, String data, QPicQMContext qPicQMContext, Localer localer) {
        // The style sheet and the data go to the web view widget; the image context and the
        // localer are kept in this class.
        super(ctx, qmContext, stylesheet, data);
        mQPicContext = qPicQMContext;
        mLocaler = localer;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_expandable_webview_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        // Starts from the parent's holder so its web view entries remain, then adds the button id.
        ViewHolder viewHolder = super.createWidgetViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.pseudoListExpander);
        return viewHolder;
    }

    @Override
    public void setupView(View v) {
        super.setupView(v);
        ViewHolder viewHolder = (ViewHolder) getView().getTag();
        // Without a holder, the button stays unset and no error is logged here.
        if (viewHolder != null) {
            mShowMoreButton = (Button) viewHolder.get(R.id.pseudoListExpander);
            // The base class listener changes the show-more state; the height follows only on the
            // next bind, through refreshLayout.
            mShowMoreButton.setOnClickListener(getShowMoreOnClickListener());
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextSize(mShowMoreButton, mStyleSheet.getDefaultTextSize());
        BitmapDrawableUtility.styleButton(mShowMoreButton, mStyleSheet.isThemeTransparent() ? Color.WHITE : mStyleSheet.getHeaderBarColor());
        TextUtility.setTextColor(mShowMoreButton, mStyleSheet.isThemeTransparent() ? mStyleSheet.getHeaderBarColor() : Color.WHITE);
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        // Called after the parent's bind on every bind, so a rebound row always gets the height
        // that matches isShowMore.
        refreshLayout();
    }

    /**
     * Applies the collapsed or expanded height and the button's label.
     */
    protected void refreshLayout() {
        ViewGroup.LayoutParams params = mWebView.getLayoutParams();
        // Without layout params the height is left as it is, but the label is still updated below.
        if (params != null) {
            // The collapsed height is 150 dp converted to pixels, for example 450 px at a density
            // of 3; expanded, the web view wraps its content.
            params.height = isShowMore() ? ViewGroup.LayoutParams.WRAP_CONTENT : ActivityUtility.convertDipToPxInt(mContext, COLLAPSED_HEIGHT_DP);
            mWebView.setLayoutParams(params);
        }
        TextUtility.setText(mShowMoreButton, mLocaler == null ? null : mLocaler.getString(isShowMore() ? L.BUTTON_SHOW_LESS : L.BUTTON_SHOW_MORE));
        // Requests a new layout pass so the changed height takes effect.
        mWebView.requestLayout();
    }
}
