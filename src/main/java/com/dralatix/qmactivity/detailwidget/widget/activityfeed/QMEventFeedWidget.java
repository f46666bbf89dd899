/*
 * Renders a popular-event card with a title, a "date, start - end" line, the location, a row of
 * tappable speaker chips and a display time computed from the start and end. setFeedWidgetData
 * builds the text mapper. createView caches the speaker container, and bindView clears and refills
 * it from the item's speaker list on every bind. setDataBinding wires the social status only when
 * the events component exists and has social enabled. Tapping a speaker loads that speaker by id,
 * opens its detail as a fragment or an activity, and reports analytics.
 */
package com.dralatix.qmactivity.detailwidget.widget.activityfeed;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.conference.activityfeed.adapter.FeedWidgetAdapter;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dataSource.PopularEventsFeedItem;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.conference13.BR;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class QMEventFeedWidget<T extends PopularEventsFeedItem> extends QMFeedWidget<T> {

    private LinearLayout mSpeakerLinearLayout;
    private LayoutInflater layoutInflater;

    public QMEventFeedWidget(Context ctx, QMQuickEvent quickEvent) {
        super(ctx, quickEvent);
        // The social calls in the base class and in setDataBinding key their requests by this
        // component name.
        mComponentName = QMEventsComponent.getComponentName();
    }

    @Override
    public View createView(ViewGroup parentView, final LayoutInflater layoutInflater, View rootView) {
        View view = super.createView(parentView, layoutInflater, rootView);
        mSpeakerLinearLayout = ( LinearLayout ) view.findViewById(R.id.speakers);
        return view;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // A reused view may still hold chips from the item it showed before, so the container is
        // emptied before it is refilled.
        mSpeakerLinearLayout.removeAllViews();
        // A null speaker list leaves the container empty.
        if (((PopularEventsFeedItem)feedItem).getSpeakerList() != null) {
            // The inflater is kept in a field because insertPhoto reads it.
            layoutInflater = LayoutInflater.from(mContext);
            // fromIterable with no scheduler emits synchronously during subscribe, so each chip is
            // added on this thread, in list order, before dispose runs.
            Observable.fromIterable(((PopularEventsFeedItem)feedItem).getSpeakerList()).map(new Function<QMSpeaker, QMSpeaker>() {
                @Override
                public QMSpeaker apply(QMSpeaker speaker) throws Exception {
                    mSpeakerLinearLayout.addView(insertPhoto(speaker, mSpeakerLinearLayout));
                    return speaker;
                }
            }).subscribe().dispose();
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextSize(textView1, mStyleSheet.getCardTitleTextSize());
        TextUtility.setTextColor(textView1, mStyleSheet.getActivityFeedTitleColor());
        TextUtility.setTextStyle(textView2, mStyleSheet.getCardTimeTextSize(), mStyleSheet.getActivityFeedSubtitleColor(), mStyleSheet.getSansSerifLightTypeface());
        TextUtility.setTextStyle(textView3, mStyleSheet.getCardSecondaryTextSize(), mStyleSheet.getActivityFeedSubtitleColor(), mStyleSheet.getSansSerifLightTypeface());
    }

    /**
     * Inflates one speaker chip without attaching it, because the caller adds it. The view
     * argument is used only to get the context for image loading and clicks.
     */
    private View insertPhoto(final QMSpeaker speaker, ViewGroup view) {

        final View speakerView = layoutInflater.inflate(R.layout.card_item_event_speaker,
                mSpeakerLinearLayout, false);
        TextView firstNameTV = (TextView) speakerView.findViewById(R.id.multiTextRow1);
        TextView lastNameTV = (TextView) speakerView.findViewById(R.id.multiTextRow2);

        ImageView speakerPhotoView = (ImageView) speakerView.findViewById(R.id.imageView1);

        final Context context = view.getContext();
        String url = speaker.getSmallImageUrl();
        // An initials circle is used only when there is no photo URL and the first name starts
        // with an alphanumeric character. For example, an empty URL and "Ana" give initials, while
        // an empty URL and "#Ana" fall back to the default speaker image.
        if (TextUtils.isEmpty(url) && TextUtility.isFirstCharAlphanumeric(speaker.getFirstName())) {//ensure only alphanumeric characters start as initials
            QMCircleTextDrawable placeholder = new QMCircleTextDrawable(mContext, speaker.getInitials(), mStyleSheet.getRowHeaderTextColor(), mStyleSheet.getRowHeaderBackgroundColor());
            // setRadius is given a dimension resource id, not a pixel value.
            placeholder.setRadius(com.drabevan.sdkui.R.dimen.speakers_image_size);
            mQPicContext.with(context)
                        .load(url)
                        .placeholder(placeholder)
                        .transform(new CropCircleTransformation())
                        .into(speakerPhotoView);
        } else {
            mQPicContext.with(context)
                        .load(url)
                        .placeholder(R.drawable.image_speaker_default)
                        .transform(new CropCircleTransformation())
                        .into(speakerPhotoView);
        }

        firstNameTV.setText(speaker.getFirstName());
        firstNameTV.setTextColor(mStyleSheet.getActivityFeedSubtitleColor());
        lastNameTV.setText(speaker.getLastName());
        lastNameTV.setTextColor(mStyleSheet.getActivityFeedSubtitleColor());
        // The listener captures this speaker and reloads the full record through the DAO by object
        // id on every tap.
        speakerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                QMSpeakersComponent qpSpeakersComponent = ( QMSpeakersComponent ) mQMQuickEvent.getQMComponentsByKey().get(QMSpeakersComponent.getComponentKey());
                SpeakerDAO speakerDAO = qpSpeakersComponent.getSpeakerDAO();
                QMSpeaker qmSpeaker = speakerDAO.init(speaker.getObjectId());
                Fragment fragment = qpSpeakersComponent.getDetailFragment(context, qmSpeaker);
                // The fragment route needs both a fragment and a FragmentActivity context;
                // otherwise the component's detail intent is started.
                if (fragment != null && context instanceof FragmentActivity) {
                    ActivityUtility.setActivityFragmentContent(( FragmentActivity ) context, fragment, false);
                } else {
                    Intent intent = qpSpeakersComponent.getDetailIntent(context, qmSpeaker);
                    context.startActivity(intent);
                }
                (( PopularEventsFeedItem ) feedItem).reportV2Analytics(qpSpeakersComponent.getAnalyticComponentType(), qmSpeaker.getObjectId());
                // The loaded speaker is invalidated after the navigation and the analytics call
                // have used it.
                qmSpeaker.invalidate();
            }
        });

        return speakerView;
    }

    @Override
    public void setCardDisplayTime(View view, String timeValue, String dateValue) {
        // Unlike the base version, the passed time and date act as the start, and the item's end
        // time and event date give the end, so both feed the popular-events display string.
        long unixTimeStartTime = DateTimeExtensions.convertToUnixTimestamp(mContext, timeValue, dateValue);
        long unixTimeEndTime = DateTimeExtensions.convertToUnixTimestamp(mContext, (( PopularEventsFeedItem ) feedItem).getEndTime(), (( PopularEventsFeedItem ) feedItem).getEventDate());
        String displayTime = DateTimeExtensions.showDelayedTimeFromDateTimeForPopularEvents(mContext, unixTimeStartTime,unixTimeEndTime);
        TextUtility.setText(cardDisplayTime, displayTime);
        TextUtility.setTextColor(cardDisplayTime, mStyleSheet.getBodyTextColor());
        // This card uses the default text size and body color for the time, not the card time size
        // that the base styleView applies.
        TextUtility.setTextSize(cardDisplayTime, mStyleSheet.getDefaultTextSize());
        cardDisplayTime.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public int getLayout() {
        return R.layout.card_item_popular_events;
    }

    @Override
    public void setDataBinding(ViewDataBinding binding) {
        // The events component is looked up by key and may be null, in which case the social
        // variables are skipped.
        QMEventsComponent eventsComponent = (( QMEventsComponent ) mQMQuickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey()));

        if (eventsComponent != null && eventsComponent.isSocialEnabled()) {
            // The social status is looked up by component name and the object id of the wrapped
            // item.
            mSocialStatusObject = mSocialComponent.getSocialStatusForResource(mComponentName, (( PopularEventsFeedItem ) feedItem).getItem().getObjectId());
            // data binding variable ids
            binding.setVariable(BR.socialStatus, mSocialStatusObject);
            binding.setVariable(BR.socialComponent, mSocialComponent);
        }

        // The widget is always bound so that layout handlers can call it, and
        // executePendingBindings applies the values at once instead of on the next frame.
        binding.setVariable(BR.feedWidget, this);
        binding.executePendingBindings();
    }

    @Override
    public void setFeedWidgetData(final T feedItem, QMSocialComponent socialComponent, FeedWidgetAdapter.ActivityFeedViewHolder viewHolder) {
        super.setFeedWidgetData(feedItem, socialComponent, viewHolder);
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        dataMapper.setTextView1Data(feedItem.getTitle());
        String startTime = DateTimeExtensions.formatTime(mContext, feedItem.getStartTime());
        String endTime = DateTimeExtensions.formatTime(mContext, feedItem.getEndTime());
        // The date uses the full format in the event's selected language.
        String date = DateTimeExtensions.formatLocaleDate(feedItem.getEventDate(), DateTimeExtensions.FORMAT_FULL, mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage());
        // For example, pieces formatted as D, 9:00 and 10:30 give "D, 9:00 - 10:30".
        dataMapper.setTextView2Data(date + ", " + startTime + " - " + endTime);
        dataMapper.setTextView3Data(feedItem.getLocation());
        setDataMapper(dataMapper);
    }
}
