/*
 * Renders an announcement card: the title and an optional image go through a presentation data
 * mapper, and the HTML description is shown in a WebView that is hidden when the description is
 * empty. setFeedWidgetData fills the mapper after the base class has stored the item. createView
 * must run before bindView, because bindView uses the WebView that createView looks up. styleView
 * hides the display time for pinned announcements.
 */
package com.dralatix.qmactivity.detailwidget.widget.activityfeed;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dralatix.conference.activityfeed.adapter.FeedWidgetAdapter;
import com.dralatix.conference.announcements.dao.AnnouncementsFeedItem;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMWebViewClient;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class QMAnnouncementFeedWidget<T extends AnnouncementsFeedItem> extends QMFeedWidget<T> {

    private WebView descriptionView;

    public QMAnnouncementFeedWidget(Context ctx, QMQuickEvent quickEvent) {
        super(ctx, quickEvent);
        // Every announcement card shows the highlight bar, whatever the item.
        setShouldShowHighlightBar(true);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // The cast is needed because the base field is typed against FeedItem bounds; T already
        // extends AnnouncementsFeedItem, so it cannot fail.
        String description = (( AnnouncementsFeedItem ) feedItem).getDescription();
        if (TextUtility.isEmpty(description)) {
            // Cards are reused, so visibility is set in both branches; an empty description leaves
            // no WebView space.
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            // A fresh client is attached on each bind that has a description.
            descriptionView.setWebViewClient(new QMWebViewClient(mContext));
            TextUtility.setTextInWebView(descriptionView, description,
                                         mStyleSheet.toHexString(mStyleSheet.getActivityFeedSubtitleColor()),
                                         mStyleSheet.toHexString(mStyleSheet.getURLLinksColor()));
            WebSettings ws = descriptionView.getSettings();
            // The minimum font size is the card secondary text size truncated to int, so 13.7
            // becomes 13.
            ws.setMinimumFontSize((int)(mStyleSheet.getCardSecondaryTextSize()));
        }

    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextColor(textView1, mStyleSheet.getActivityFeedTitleColor());
        TextUtility.setTextSize(textView1, mStyleSheet.getCardTitleTextSize());
        // Pinned announcements hide the time row, and unpinned ones show it again, because the
        // view may be reused.
        if ((( AnnouncementsFeedItem ) feedItem).getIsPinned()) {
            TextUtility.setViewVisibility(cardDisplayTime, View.GONE);
        } else {
            TextUtility.setViewVisibility(cardDisplayTime, View.VISIBLE);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.card_item_announcement;
    }

    /**
     * Announcements set no binding variables; the method only meets the abstract contract of the
     * base class.
     */
    @Override
    public void setDataBinding(ViewDataBinding binding) {
        //no-op
    }

    @Override
    public View createView(ViewGroup parentView, final LayoutInflater layoutInflater, View rootView) {
        View view = super.createView(parentView, layoutInflater, rootView);
        // The field is cached here for later binds of this card.
        descriptionView = ( WebView ) view.findViewById(R.id.multiWebViewRow1);
        return view;
    }

    @Override
    public void setFeedWidgetData(final T feedItem, QMSocialComponent socialComponent, FeedWidgetAdapter.ActivityFeedViewHolder viewHolder) {
        super.setFeedWidgetData(feedItem, socialComponent, viewHolder);

        QMPresentationWidgetDataMapper<String, Void, Void> dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        dataMapper.setTextView1Data(feedItem.getTitle());
        String url = feedItem.getAnnouncementImageUrl();
        // An empty image URL is passed on as null, together with the transparent placeholder.
        if(TextUtility.isEmpty(url)){
            url = null;
        }
        dataMapper.setImageView1(url, R.drawable.bg_list_row_transparent, "", null);
        setDataMapper(dataMapper);
    }
}
