/*
 * Renders one speakout topic as a list row. setDataMapper puts the topic title in the first text
 * view (bold) and its description in the second (italic). createView inflates a data-binding
 * layout and keeps the binding. bindView then passes the stylesheet, this widget and the topic's
 * current speakout status into that binding. The deprecated constructor finds the speakouts
 * component and localer through the application's multi-event manager, while the other constructor
 * receives them directly and takes no topic.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.model.QMSpeakOutTopic;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSpeakOutTopicWidget extends QMStandardRowWidget<QMSpeakOutTopic> {

    protected QMSpeakOutTopicBinding mSpeakoutTopicBinding;
    private QMSpeakoutsComponent speakoutsComponent;
    private Localer localer;

    @SuppressWarnings("unchecked")
    @Deprecated
    public QMSpeakOutTopicWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, QMSpeakOutTopic speakOutTopic) {
        super(context, qmContext, styleSheet, mPic, speakOutTopic);
        // The application context must be a QMApplication or this cast throws; the quick event is
        // picked by the app id of the given QMContext.
        QMQuickEvent quickEvent = ((QMApplication) context.getApplicationContext()).getMultiEventManager().getQuickEvent(qmContext.getAppId());
        this.speakoutsComponent = quickEvent.getQuickEventComponent().getSpeakoutsComponent();
        this.localer = quickEvent.getLocaler();
    }

    public QMSpeakOutTopicWidget(Context context, QMContext qmContext, QMSpeakoutsComponent speakOutsComponent, Localer localer, QMStyleSheet styleSheet, QPicQMContext mPic) {
        // No topic is passed here, which is why setDataMapper and bindView both check mQMObject
        // for null before using it.
        super(context, qmContext, styleSheet, mPic);
        this.speakoutsComponent = speakOutsComponent;
        this.localer = localer;
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        // The binding is kept in a field because bindView writes into it later; passing false
        // leaves attaching the row to the recycler view.
        mSpeakoutTopicBinding = QMSpeakOutTopicBinding.inflate(inflater, parent, false);
        createView(mSpeakoutTopicBinding);
        return mView;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);

        if (mQMObject != null) {
            dataMapper.setTextView1Data(mQMObject.getTitle());
            dataMapper.setTextView1Style(new QMWidgetStyle().setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size)).setTextColor(mStyleSheet.getTitleColor()).setTextTypeface(Typeface.BOLD));
            dataMapper.setTextView2Style(new QMWidgetStyle().setTextSize(mContext.getResources().getInteger(R.integer.subtitle_text_size)).setTextColor(mStyleSheet.getSubtitleColor()).setTextTypeface(Typeface.ITALIC));
            // The description must be non-null here; trimming first means " null " and "NULL" both
            // end up as an empty subtitle.
            String subTitle = mQMObject.getDescription().trim();
            if (subTitle.equalsIgnoreCase("null")) {
                subTitle = "";
            }
            dataMapper.setTextView2Data(subTitle);
        }

        // An empty mapper is still installed when there is no topic.
        setDataMapper(dataMapper);
    }

    @Override
    public void bindView(View v, QMRecyclerViewWidgetHolder viewHolder) {
        super.bindView(v, viewHolder);

        if (mQMObject != null) {
            mSpeakoutTopicBinding.setStyleSheet(mStyleSheet);
            mSpeakoutTopicBinding.setSpeakOutTopicWidget(this);
            // Status is looked up on every bind by topic id, so a recycled row shows the
            // component's current state; notifyChange then refreshes all bound fields.
            mSpeakoutTopicBinding.setSpeakOutStatus(speakoutsComponent.getSpeakoutStatus(mQMObject.getSpeakoutTopicId()));
            mSpeakoutTopicBinding.notifyChange();
        }
    }

    /**
     * Picks the singular key only for exactly one, so 0 or 2 use the plural key; the count is
     * scaled by TextUtility before it is inserted into the localized string.
     */
    public String getCountInString(int count) {
        L messageKey = L.LABEL_COUNT_POSTS;
        if (count == 1) {
            messageKey = L.LABEL_COUNT_POST;
        }
        return localer.getString(messageKey, TextUtility.getScaledCountInString(count));
    }

    /**
     * Layout resource used for this row.
     */
    @Override protected int getLayout() {
        return R.layout.qm_speakout_topic_row_widget;
    }

}
