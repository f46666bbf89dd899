/*
 * Binds a list of feed items to a RecyclerView, choosing one widget per row from the item's
 * component type, which yields an item type from 0 to 5. onCreateViewHolder builds the widget for
 * a view type; types 2, 3 and 4 get a data-binding layout inflated here, and the other types let
 * the widget inflate its own view. The holder keeps the view, the binding (or null) and the
 * widget. onBindViewHolder later hands each item to that widget together with the social component
 * looked up once in the constructor. The list is kept by reference, not copied, and getDataList
 * returns that same list.
 */
package com.dralatix.conference.activityfeed.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMAnnouncementFeedWidget;
import com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMEventFeedWidget;
import com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget;
import com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMGalleryFeedWidget;
import com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMLogoFeedWidget;
import com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMSpeakOutFeedWidget;
import com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMTwitterFeedWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;

public class FeedWidgetAdapter extends RecyclerView.Adapter<FeedWidgetAdapter.ActivityFeedViewHolder> {

    private static final String TAG = FeedWidgetAdapter.class.getName();
    private ArrayList<FeedItem> mDataList;
    private Context mContext;
    private QMSocialComponent mSocialComponent;
    private QMQuickEvent mQMQuickEvent;
    private QPicQMContext mQPPicQMContext;
    private QMContext mQMContext;
    private QMStyleSheet mStyleSheet;

    public FeedWidgetAdapter(Context context, QMQuickEvent qmQuickEvent, ArrayList<FeedItem> feedItems) {
        this.mDataList = feedItems;
        this.mContext = context;
        this.mQMQuickEvent = qmQuickEvent;
        // The social component is looked up once from the event's component map by its key, cast,
        // and then passed to every widget in bindData.
        this.mSocialComponent = (QMSocialComponent) mQMQuickEvent.getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
        mQMContext = qmQuickEvent.getQMContext();
        this.mStyleSheet = qmQuickEvent.getStyleSheet();
        mQPPicQMContext = mQMQuickEvent.getQPicContext();
        // Stable ids are declared here, but getItemId derives them from position alone.
        setHasStableIds(true);
    }

    /**
     * Wraps an item in a widget action whose click calls the clicked item's own onItemClick with
     * the adapter's context.
     */
    public QMWidgetAction<FeedItem> getItemClickListener(final FeedItem object) {
        return new QMWidgetAction<FeedItem>(mContext, object) {
            @Override
            public void click(View view, FeedItem obj) throws Exception {
                obj.onItemClick(mContext);
            }
        };
    }

    @Override
    public FeedWidgetAdapter.ActivityFeedViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Both start as null; a binding stays null for types 0, 1 and 5, and that null later
        // selects the branch where the widget inflates its own view.
        ViewDataBinding binding = null;
        QMFeedWidget feedWidget = null;

        //event, gallery and speak out widgets use data binding: their layout is inflated here into a binding
        //object, which is then handed to the widget since its logic needs access to the UI objects
        switch (viewType) {
            case 0:
                feedWidget = new QMAnnouncementFeedWidget(mContext, mQMQuickEvent);
                break;
            case 1:
                feedWidget = new QMTwitterFeedWidget(mContext, mQMQuickEvent);
                break;
            case 2:
                feedWidget = new QMEventFeedWidget(mContext, mQMQuickEvent);
                binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), feedWidget.getLayout(), parent, false);
                break;
            case 3:
                // The gallery and speak-out widgets also receive this adapter.
                feedWidget = new QMGalleryFeedWidget(mContext, mQMQuickEvent, this);
                binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), feedWidget.getLayout(), parent, false);
                break;
            case 4:
                feedWidget = new QMSpeakOutFeedWidget(mContext, mQMQuickEvent, this);
                binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), feedWidget.getLayout(), parent, false);
                break;
            case 5:
                feedWidget = new QMLogoFeedWidget(mContext, mQMQuickEvent);
                break;
            default:
                // An unknown view type is only logged, so feedWidget is still null when it is used
                // below.
                QL.tag(mQMContext, TAG).d("Activity feed view type is invalid !");
        }


        ActivityFeedViewHolder viewHolder;

        //if a binding was created, use its root for the viewHolder and pass in the multiple text section
        //so that the multiple text controller can be made; any other widget inflates its own view
        if (binding != null) {
            // The widget gets the binding root's multiTextLayout view; its return value is
            // ignored, because the holder is built on the binding root instead.
            feedWidget.createView(parent, LayoutInflater.from(mContext), binding.getRoot().findViewById(R.id.multiTextLayout));
            viewHolder = new ActivityFeedViewHolder(binding.getRoot(), binding, feedWidget);
        } else {
            View view = feedWidget.createView(parent, LayoutInflater.from(mContext), null);
            viewHolder = new ActivityFeedViewHolder(view, null, feedWidget);
        }

        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        // The id follows the slot and not the item: position 0 gets id 1 and position 4 gets id 5,
        // whichever item is there.
        return position + 1;
    }

    @Override
    public void onBindViewHolder(final ActivityFeedViewHolder holder, final int position) {
        int type = getItemViewType(position);
        // The range 0 to 5 matches the switch cases in onCreateViewHolder; any other type is
        // logged and the holder is left unbound.
        if (type >= 0 && type <= 5) {
            holder.bindData(mDataList.get(position));
        } else {
            QL.tag(mQMContext, TAG).d("Activity feed item type is invalid !");
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so getItemViewType, which reads the list directly, is not
        // reached for a null list.
        return (mDataList == null) ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getComponentType().getItemType();
    }

    public ArrayList<FeedItem> getDataList() {
        return mDataList;
    }

    public class ActivityFeedViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private ViewDataBinding binding;
        private QMFeedWidget<FeedItem> feedWidget;

        public ActivityFeedViewHolder(View view, ViewDataBinding binding, QMFeedWidget<FeedItem> feedWidget) {
            super(view);
            this.mView = view;
            this.feedWidget = feedWidget;
            this.binding = binding;
        }

        /**
         * Runs on every rebind of a recycled holder, in this order: the new item, the social
         * component and this holder are set first, then the binding is attached, then views are
         * filled and styled.
         */
        public void bindData(FeedItem feedItem) {
            feedWidget.setFeedWidgetData(feedItem, mSocialComponent, this);
            feedWidget.setDataBinding(binding);
            feedWidget.bindView(mView);
            feedWidget.styleView();
        }

        /**
         * Exposes the first image view of this holder's widget to code outside the adapter.
         */
        public ImageView getImageView1() {
            return feedWidget.getImageView1();
        }

    }
}
