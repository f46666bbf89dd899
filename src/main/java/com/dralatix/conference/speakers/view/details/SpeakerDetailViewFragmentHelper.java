/*
 * Builds the ordered list of widget sections for a speaker detail screen. getWidgetSections stores
 * the context, style sheet, speaker and fragment manager in fields, then calls the add methods,
 * which read those fields, so it must run before any of them. Every cursor it opens goes into
 * mCursorList. Optional components are looked up once in the constructor, and each section that
 * needs one is guarded by a null check. The helper also serves the social widget as its
 * QMSocialWidgetInterface, giving the target component and the speaker's like and comment status.
 */
package com.dralatix.conference.speakers.view.details;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.MyNotesWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMTextFieldWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMBaseListWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMMyNotesListWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableWebViewWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMProfileImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;

import java.util.ArrayList;

/**
 * Builds the speaker detail page: a profile header (photo, name, title, company, likes and
 * comments), the biography, the additional fields, the speaker's sessions and the user's notes
 * on the speaker. Sections of other components are built only when that component is present.
 */
public class SpeakerDetailViewFragmentHelper extends QMDetailViewFragmentHelper<SpeakerDetailsFragment> implements QMSocialWidgetInterface {

    private QMSpeakersComponent mSpeakersComponent;
    /**
     * The events, notes and social components are null when the event lacks them; the sections
     * that need one check it first.
     */
    private QMEventsComponent mEventsComponent;
    private QMMyNotesComponent mNotesComponent;
    private QMSocialComponent mSocialComponent;
    /**
     * Both DAOs are null exactly when their component is, and they are only read behind that
     * component's null check.
     */
    private EventDAO mEventDao;
    private MyNoteDAO mMyNoteDAO;
    /**
     * Set anew on each getWidgetSections call; the add methods and the social callbacks read it.
     */
    private QMSpeaker mDetailObject;
    /**
     * Kept for the login-required notes widget.
     */
    private FragmentManager mFragmentManager;

    /**
     * Fills the base fields from the quick event and resolves the optional components once; each
     * DAO is fetched only when its component exists.
     */
    public SpeakerDetailViewFragmentHelper(QMQuickEvent qmQuickEvent) {
        mQuickEvent = qmQuickEvent;
        mQMContext = qmQuickEvent.getQMContext();
        mLocaler = qmQuickEvent.getLocaler();
        mStyleSheet = qmQuickEvent.getStyleSheet();
        mSpeakersComponent = qmQuickEvent.getQuickEventComponent().getSpeakersComponent();
        mEventsComponent = qmQuickEvent.getQuickEventComponent().getEventsComponent();
        mNotesComponent = qmQuickEvent.getQuickEventComponent().getMyNotesComponent();
        mSocialComponent = qmQuickEvent.getQuickEventComponent().getSocialComponent();
        mEventDao = mEventsComponent != null ? mEventsComponent.getEventDAO() : null;
        mMyNoteDAO = mNotesComponent != null ? mNotesComponent.getMyNoteDAO() : null;
    }

    /**
     * The order of the additions is the on-screen order of the sections.
     */
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = styleSheet;
        mDetailObject = (QMSpeaker) qmObject;
        mFragmentManager = fragmentManager;
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();

        // The profile section is always present; the later sections depend on content or
        // components.
        sections.add(addSpeakerInfo());

        if (!TextUtility.isEmpty(mDetailObject.getDescription())) {
            sections.add(addSpeakerDescription());
        }

        // Built first and added only if at least one field produced a widget, so a speaker with
        // five empty fields gets no blank section.
        QMWidgetSectionInterface additionalFields = addAdditionalFields();
        if (additionalFields.getSize() != 0) {
            sections.add(additionalFields);
        }

        // Sessions need the events component both present and configured.
        if (mEventsComponent != null && mEventsComponent.isConfigured()) {
            Cursor cursor = mEventDao.getEventsListBySpeakerId(mDetailObject.getSpeakerId());
            // The cursor goes into mCursorList before the null and count checks, so even an empty
            // one is tracked.
            mCursorList.add(cursor);
            if (cursor != null && cursor.getCount() > 0) {
                sections.add(addSpeakerEventsList(cursor));
            }
        }

        // Notes appear whenever the notes component is configured; login state decides which
        // widget fills the section.
        if (mNotesComponent != null && mNotesComponent.isConfigured()) {
            sections.add(addSpeakerNote(mNotesComponent.isLoginRequired()));
        }

        return sections;
    }

    /**
     * Profile header: the round photo with first and last name, then title and company, then the
     * social widget.
     */
    protected QMWidgetSectionInterface addSpeakerInfo() {
        QMWidgetSection section = new QMWidgetSection(mContext);
        QMProfileImageWidget imageWidget = new QMProfileImageWidget(mContext, mQMContext, mStyleSheet, mQuickEvent.getQPicContext(), true);
        QMPresentationWidgetWithListenersDataMapper imageMapper = new QMPresentationWidgetWithListenersDataMapper<>(mStyleSheet);

        // Prefers the largest available image; an empty url shows the default drawable.
        String image = "";
        // Example: with the large url empty and the medium url set, the medium url is used; the
        // small one is only tried when both are empty.
        if (!TextUtils.isEmpty(mDetailObject.getLargeImageUrl())) {
            image = mDetailObject.getLargeImageUrl();
        } else if (!TextUtils.isEmpty(mDetailObject.getMediumImageUrl())) {
            image = mDetailObject.getMediumImageUrl();
        } else if (!TextUtils.isEmpty(mDetailObject.getSmallImageUrl())) {
            image = mDetailObject.getSmallImageUrl();
        }
        // The crop-circle transformation makes the photo round.
        imageMapper.setImageView1(image, R.drawable.image_speaker_default, null, new CropCircleTransformation());
        imageMapper.setTextView1Data(mDetailObject.getFirstName());
        imageMapper.setTextView2Data(mDetailObject.getLastName());
        imageWidget.setDataMapper(imageMapper);
        section.addWidget(imageWidget);

        // Example: title "CTO" and an empty company give "CTO"; when both are set the result is
        // "CTO, " followed by the company; when both are empty the company value comes back, and
        // the check below rejects it.
        String titleAndCompany = joinNonEmpty(mDetailObject.getTitle(), mDetailObject.getCompany());
        if (!TextUtility.isEmpty(titleAndCompany)) {
            section.addWidget(new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, titleAndCompany, mQuickEvent.getQPicContext(), null));
        }

        // Needs the social component present and social enabled on the speakers component; likes
        // and comments are switched separately by the social component. Passing this makes the
        // helper the widget's source for the target component and the status.
        if (mSocialComponent != null && mSpeakersComponent.isSocialEnabled()) {
            QMSocialWidget socialWidget = new QMSocialWidget(mContext, mQMContext, mStyleSheet,
                    mStyleSheet.getURLLinksColor(), mStyleSheet.getBodyTextColor(),
                    mStyleSheet.getBackgroundColor(), mSocialComponent, this, true, true,
                    mSocialComponent.isSpeakerLikesEnabled(), mSocialComponent.isSpeakerCommentsEnabled());
            section.addWidget(socialWidget);
        }
        return section;
    }

    protected QMWidgetSectionInterface addSpeakerDescription() {
        // Headed by the localized description label; the caller only builds this section when the
        // description is non-empty.
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_DESCRIPTION), "");
        QMWidget widget = new QMExpandableTextBlockWidget(mContext, mQMContext, mStyleSheet, mDetailObject.getDescription(), mQuickEvent.getQPicContext(), mLocaler);
        section.addWidget(widget);
        return section;
    }

    /**
     * Fields 1 to 3 are plain text blocks and fields 4 and 5 expandable web views, as on the
     * session detail; empty fields are left out.
     */
    protected QMWidgetSectionInterface addAdditionalFields() {
        // Section without a header; the caller drops it when no field adds a widget.
        QMWidgetSection section = new QMWidgetSection(mContext);
        String[] plainFields = {mDetailObject.getAdditionalField1(), mDetailObject.getAdditionalField2(), mDetailObject.getAdditionalField3()};
        for (String field : plainFields) {
            if (!TextUtility.isEmpty(field)) {
                section.addWidget(new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, field, mQuickEvent.getQPicContext(), null));
            }
        }
        String[] htmlFields = {mDetailObject.getAdditionalField4(), mDetailObject.getAdditionalField5()};
        for (String field : htmlFields) {
            if (!TextUtility.isEmpty(field)) {
                section.addWidget(new QMExpandableWebViewWidget(mContext, mQMContext, mStyleSheet, field, mQuickEvent.getQPicContext(), mLocaler));
            }
        }
        return section;
    }

    protected QMWidgetSectionInterface addSpeakerEventsList(Cursor cursor) {
        // Headed by the events component's title. The adapter reads sessions in the detail row
        // layout from the given cursor, which the caller has already checked is non-null and
        // non-empty.
        QMWidgetSectionInterface eventsSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mEventsComponent.getTitle(), "");
        EventsWidgetCursorAdapter eventsData = new EventsWidgetCursorAdapter(mContext, cursor, mQuickEvent, mStyleSheet, mEventDao, QMEventWidget.EventWidgetViewType.DETAIL, false);
        QMBaseListWidget listWidget = new QMBaseListWidget<QMEvent>(mContext, mQMContext, eventsData, mStyleSheet, mLocaler);
        eventsSection.addWidget(listWidget);
        return eventsSection;
    }

    protected QMWidgetSectionInterface addSpeakerNote(boolean isLoginRequired) {
        QMWidgetSectionInterface notesSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mNotesComponent.getTitle(), "");

        // With login required, the section holds only a login prompt text field instead of the
        // notes list.
        if (isLoginRequired) {
            // A ResultReceiver built with a null handler runs onReceiveResult on the thread that
            // sends the result; this one refreshes the fragment once the widget reports back.
            ResultReceiver result = new ResultReceiver(null) {
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    mFragment.refresh();
                }
            };
            QMTextFieldWidget myNotesWidget = new QMTextFieldWidget(mContext, mQMContext, mLocaler.getString(L.LABEL_LOGIN_REQUIRED), mStyleSheet, mFragmentManager, QMMyNotesComponent.getComponentKey(), null, mDetailObject.getId(), isLoginRequired, mNotesComponent, null, result);
            // The background comes from the widget's own action background resource.
            myNotesWidget.setBackgroundResource(myNotesWidget.getActionBackgroundDrawableResource());
            notesSection.addWidget(myNotesWidget);
        } else {
            // Only the current attendee's notes on this speaker.
            Cursor cursor = mMyNoteDAO.getListingDataForAttendeeAndObject(mQuickEvent.getQMUserManager().getUserAttendeeId(), mDetailObject.getObjectId(), QMMyNotesComponent.NoteType.SPEAKER_TYPE);
            // The cursor is turned into a list for the adapter and still registered in
            // mCursorList.
            ArrayList<QMMyNote> notes = mMyNoteDAO.convertToList(cursor);
            mCursorList.add(cursor);
            MyNotesWidgetListAdapter notesData = new MyNotesWidgetListAdapter(mQuickEvent, mContext, 0, 0, notes, mStyleSheet);
            QMMyNotesListWidget listWidget = new QMMyNotesListWidget(mContext, notesData, mStyleSheet, mQuickEvent, mDetailObject, QMMyNotesComponent.NoteType.SPEAKER_TYPE);
            notesSection.addWidget(listWidget);
        }
        return notesSection;
    }

    /**
     * Joins two optional strings with a comma. When the first is empty, the second is returned
     * unchanged even if it is empty or null too, so callers must still check the result.
     */
    private String joinNonEmpty(String first, String second) {
        if (TextUtility.isEmpty(first)) {
            return second;
        }
        if (TextUtility.isEmpty(second)) {
            return first;
        }
        return first + ", " + second;
    }

    @Override
    public String getTargetComponentName() {
        // Delegates to the speakers component, which names the target of likes and comments.
        return mSpeakersComponent.getTargetComponentName();
    }

    @Override
    public QMSocialStatusObject getSocialStatusObject() {
        // Null when there is no social component. Otherwise it first posts a status init event for
        // this speaker on the bus, then returns the status the social component holds for the
        // target component and object id.
        QMSocialStatusObject socialStatusObject = null;
        if (mSocialComponent != null) {
            QMEventBus.getInstance().post(new QMSocialStatusInitEvent(getTargetComponentName(), mDetailObject.getObjectId(), true));
            socialStatusObject = mSocialComponent.getSocialStatusForResource(getTargetComponentName(), mDetailObject.getObjectId());
        }
        return socialStatusObject;
    }

    @Override
    public void updateView() { }
}
