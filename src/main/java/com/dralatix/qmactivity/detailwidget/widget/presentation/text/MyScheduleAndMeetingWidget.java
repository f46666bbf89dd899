package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.conference.social.binding.QMEventSocialStatusBinding;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.BindingViewHolder;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class MyScheduleAndMeetingWidget extends QMStandardRowWidget<QMMySchedule> {

    protected EventDAO mEventDAO;
    protected MeetingDAO mMeetingDAO;
    protected QMEventSocialStatusBinding qmSocialStatusBinding;

    private QMEventsComponent mEventsComponent;
    private QMWhatsOnNowComponent mWhatsOnComponent;
    private QMQuickMeetingsComponent mQuickMeetingsComponent;
    private Localer mLocaler;

    public MyScheduleAndMeetingWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, QMMySchedule qmMySchedule, EventDAO eventDAO, MeetingDAO meetingDAO) {
        super(context, qmContext, styleSheet, mPic, qmMySchedule);
        mEventDAO = eventDAO;
        mMeetingDAO = meetingDAO;
    }

    public MyScheduleAndMeetingWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, QMMySchedule qmMySchedule, QMEventsComponent eventsComponent, MeetingDAO meetingDAO, QMWhatsOnNowComponent whatsOnComponent, QMQuickMeetingsComponent quickMeetingsComponent, Localer localer) {
        super(context, qmContext, styleSheet, mPic, qmMySchedule);
        mEventsComponent = eventsComponent;
        mEventDAO = mEventsComponent.getEventDAO();
        mMeetingDAO = meetingDAO;
        mWhatsOnComponent = whatsOnComponent;
        mQuickMeetingsComponent = quickMeetingsComponent;
        mLocaler = localer;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_event_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        BindingViewHolder<QMEventSocialStatusBinding> viewHolder = new BindingViewHolder<>(qmSocialStatusBinding);
        viewHolder.putViewFromParent(getView(), R.id.widgetBackground);
        viewHolder.putViewFromParent(getView(), R.id.multiTextLayout);
        viewHolder.putViewFromParent(getView(), R.id.textViewsLayout);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow1);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow2);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow3);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow4);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow5);
        viewHolder.putViewFromParent(getView(), R.id.rightBadge);
        viewHolder.putViewFromParent(getView(), R.id.leftImage);
        viewHolder.putViewFromParent(getView(), R.id.rightOverflowMenu);
        viewHolder.putViewFromParent(getView(), R.id.topRightImage);
        viewHolder.putViewFromParent(getView(), R.id.rowRightAction);
        viewHolder.putViewFromParent(getView(), R.id.socialStatusLikeView);
        viewHolder.putViewFromParent(getView(), R.id.socialStatusCommentView);
        viewHolder.putViewFromParent(getView(), R.id.socialStatusHyphenText);
        return viewHolder;
    }

    @Override
    public void setupView(View v) {
        super.setupView(v);
        if(mView != null && mView.getTag() != null){
            qmSocialStatusBinding = (QMEventSocialStatusBinding) ((BindingViewHolder) mView.getTag()).getLayoutBinding();
        }
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper<String, Void, Void> mapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        String startTime, endTime;
        if (mQMObject.getObjectType().equals(mEventDAO.getObjectTypeName())) {
            QMEvent event = mEventDAO.init(mQMObject.getMyScheduleObjectId());
            startTime = DateTimeExtensions.formatTime(mContext, event.getStartTime());
            endTime = DateTimeExtensions.formatTime(mContext, event.getEndTime());
            mapper.setTextView1Data(startTime + " - " + endTime);
            mapper.setTextView2Data(event.getTitle());
            mapper.setTextView3Data(event.getLocation());
            event.invalidate();
        } else if (mQMObject.getObjectType().equals(mMeetingDAO.getObjectTypeName())) {
            QMMeeting meeting = mMeetingDAO.init(mQMObject.getMyScheduleObjectId());
            startTime = DateTimeExtensions.formatTime(mContext, Long.parseLong(meeting.getStartTime()), DateTimeExtensions.getCurrentTimeFormat(mContext));
            endTime = DateTimeExtensions.formatTime(mContext, Long.parseLong(meeting.getEndTime()), DateTimeExtensions.getCurrentTimeFormat(mContext));
            mapper.setTextView1Data(startTime + " - " + endTime);
            mapper.setTextView2Data(meeting.getTitle());
            mapper.setTextView3Data(meeting.getLocation());
            meeting.invalidate();
        }

        if (mWhatsOnComponent != null) {
            if (mEventDAO.isEventOnNow(mContext, mQMObject.getMyScheduleObjectId(), mWhatsOnComponent.getPlusTimeInterval())) {
                mapper.setBadgeText(mLocaler.getString(L.LABEL_ON_NOW));
            }
        }

        if(mQuickMeetingsComponent != null && mQuickMeetingsComponent.isSocialEnabled()){
            qmSocialStatusBinding.setSocialStatus(mQuickMeetingsComponent.getSocialComponent().getSocialStatusForResource(mEventsComponent.getName(), mQMObject.getMyScheduleObjectId()));
            qmSocialStatusBinding.setStylesheet(mStyleSheet);
        }

        setDataMapper(mapper);
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {

        qmSocialStatusBinding = QMEventSocialStatusBinding.inflate(inflater, parent, false);
        updateView(qmSocialStatusBinding.getRoot());
        if (mContext == null) {
            mContext = mView.getContext();
        }

        ViewHolder viewHolder = createWidgetViewHolder();
        viewHolder.putParent(mView);
        if (viewHolder != null) {
            mView.setTag(viewHolder);
        }

        return (qmSocialStatusBinding.getRoot());
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextStyle(textView1, mContext.getResources().getInteger(R.integer.subtitle_text_size), mStyleSheet.getSubtitleColor(), Typeface.NORMAL);
        TextUtility.setTextStyle(textView2, mContext.getResources().getInteger(R.integer.large_text_size), mStyleSheet.getTitleColor(), Typeface.BOLD);
        TextUtility.setTextStyle(textView3, mContext.getResources().getInteger(R.integer.normal_text_size), mStyleSheet.getBodyTextColor(), Typeface.ITALIC);
    }
}
