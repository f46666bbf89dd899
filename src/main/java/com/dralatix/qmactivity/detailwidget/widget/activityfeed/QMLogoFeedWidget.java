/*
 * Shows an activity-feed card holding only a logo image. setFeedWidgetData turns the item's local
 * logo path into a file URI and places it in the first image slot, with a transparent drawable as
 * placeholder. No data-binding variables are set and no text is mapped.
 */
package com.dralatix.qmactivity.detailwidget.widget.activityfeed;

import android.content.Context;
import android.databinding.ViewDataBinding;

import com.dralatix.conference.activityfeed.adapter.FeedWidgetAdapter;
import com.dralatix.conference.activityfeed.model.LogoFeedItem;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMLogoFeedWidget<T extends LogoFeedItem> extends QMFeedWidget<T> {

    public QMLogoFeedWidget(Context ctx, QMQuickEvent quickevent) {
        super(ctx,quickevent);

    }

    @Override
    public int getLayout() {
        return R.layout.card_item_logo;
    }

    @Override
    public void setDataBinding(ViewDataBinding dataBinding) {

    }

    @Override
    public void setFeedWidgetData(T feedItem, QMSocialComponent social, FeedWidgetAdapter.ActivityFeedViewHolder holder) {
        super.setFeedWidgetData(feedItem,social,holder);
        // The "file:" prefix turns the local path into a URI for the image slot. For example,
        // "/data/logo.png" becomes "file:/data/logo.png".
        String logoPath = "file:" + feedItem.getLogoPath(mContext);
        QMPresentationWidgetDataMapper<String,Void,Void> dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        dataMapper.setImageView1(logoPath, R.drawable.bg_list_row_transparent, "",null);
        setDataMapper(dataMapper);
    }

}
