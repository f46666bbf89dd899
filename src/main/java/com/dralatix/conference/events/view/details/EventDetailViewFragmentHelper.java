/*
 * Builds the ordered list of widget sections that make up an event's detail screen and wires up
 * their click actions. The constructor looks up feature components from the quick event and takes
 * a DAO from each one present. getWidgetSections then stores the context, style sheet, event and
 * fragment manager in fields, checks each component for configuration and linked data, and calls
 * the matching add method for each section it includes. Several checks leave state behind, such as
 * the event landmark, seat landmark and live insights, which later builders and click handlers
 * read. Most cursors opened here, and the looked-up landmark and live insights, are appended to
 * mCursorList or mObjectList.
 */
package com.dralatix.conference.events.view.details;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.authors.QMAuthorsComponent;
import com.dralatix.conference.authors.dao.AuthorDAO;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.events.view.QMSubSessionWidget;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.liveinsights.QMLiveInsightsComponent;
import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.AuthorsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.DocumentsWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.MyNotesWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.SpeakersWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.SurveysWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMTextFieldWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMHorizontalLayoutWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMBaseListWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMMyNotesListWidget;
import com.dralatix.qmactivity.detailwidget.widget.maps.QMLandmarkLocationWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableWebViewWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventDateWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventTimeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleItemIconAndTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTitleBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * Implements QMSocialWidgetInterface so that the QMSocialWidget built in addEventInfo, which
 * receives this helper, can call back into getTargetComponentName and getSocialStatusObject.
 */
public class EventDetailViewFragmentHelper extends QMDetailViewFragmentHelper<EventDetailsFragment> implements QMSocialWidgetInterface {

    /**
     * Set on every getWidgetSections call and read by each builder and click handler, so none of
     * them can run before that call has supplied a context.
     */
    private Context mContext;

    /**
     * Feature components looked up once in the constructor. Any of them may be null, so each is
     * null-checked before its section is built. mEventsComponent is the one passed in by the
     * caller rather than looked up.
     */
    private QMAuthorsComponent mAuthorsComponent;
    private QMInteractiveMapsComponent mInteractiveMapsComponent;
    private QMLiveInsightsComponent mJoinInComponent;
    private QMDocumentsComponent mDocumentsComponent;
    private QMMyNotesComponent mNotesComponent;
    private QMSessionQAComponent mSessionQAComponent;
    private QMSpeakersComponent mSpeakersComponent;
    private QMSurveysComponent mSurveysComponent;
    private QMVenuesComponent mVenuesComponent;
    private QMEventsComponent mEventsComponent;
    private QMSocialComponent mSocialComponent;

    private QMQuickEvent mQuickEvent;

    /**
     * DAOs taken from the components above. Each one stays null when its component is null, so it
     * is only used behind the same null check.
     */
    private AuthorDAO mAuthorDAO;
    private DocumentDAO mDocumentDAO;
    private MyNoteDAO mMyNoteDAO;
    private SpeakerDAO mSpeakerDAO;
    private SurveySessionDAO mSurveySessionDAO;
    private VenueDAO mVenueDAO;
    private EventDAO mEventDao;

    /**
     * The event being shown, plus state filled in as a side effect of the configuration checks:
     * mLiveInsights by isLumiDiscussionsEnabled, mEventLandmark by isLandmarkConfigured and
     * mAttendeeSeatLandmark by isAttendeeSeatLandmarkConfigured.
     */
    private QMEvent mDetailObject;
    private QMLiveInsight mLiveInsights;
    private QMLandmark mEventLandmark;
    private QMLandmark mAttendeeSeatLandmark;

    /**
     * Localised labels, styling, core context and fragment manager. The first and third come from
     * the quick event in the constructor; the style sheet and fragment manager are set per
     * getWidgetSections call.
     */
    private Localer mLocaler;
    private QMStyleSheet mStyleSheet;
    private QMContext mQMContext;
    private FragmentManager mFragmentManager;

    /**
     * Keeps the quick event, its localer and context, and the events component given by the
     * caller, then resolves the other components and their DAOs.
     */
    public EventDetailViewFragmentHelper(QMQuickEvent quickEvent, QMEventsComponent eventsComponent) {
        mQuickEvent = quickEvent;
        mLocaler = quickEvent.getLocaler();
        mQMContext = quickEvent.getQMContext();
        mEventsComponent = eventsComponent;
        // Components must be resolved before DAOs, because initializeDAOs reads each component
        // field to decide whether its DAO is null.
        initializeComponents();
        initializeDAOs();
    }

    private void initializeComponents() {
        mDocumentsComponent = mQuickEvent.getQuickEventComponent().getDocumentsComponent();
        mInteractiveMapsComponent = mQuickEvent.getQuickEventComponent().getInteractiveMapsComponent();
        mJoinInComponent = mQuickEvent.getQuickEventComponent().getLiveInsightsComponent();
        mNotesComponent = mQuickEvent.getQuickEventComponent().getMyNotesComponent();
        mSessionQAComponent = mQuickEvent.getQuickEventComponent().getSessionQAComponent();
        mSpeakersComponent = mQuickEvent.getQuickEventComponent().getSpeakersComponent();
        mAuthorsComponent = mQuickEvent.getQuickEventComponent().getAuthorsComponent();
        mSurveysComponent = mQuickEvent.getQuickEventComponent().getSurveysComponent();
        mVenuesComponent = mQuickEvent.getQuickEventComponent().getVenuesComponent();
        mSocialComponent = mQuickEvent.getQuickEventComponent().getSocialComponent();
    }

    private void initializeDAOs() {
        // The same pattern applies to every DAO: when the component is missing, the DAO is null
        // rather than throwing.
        mSpeakerDAO = mSpeakersComponent != null ? mSpeakersComponent.getSpeakerDAO() : null;
        mAuthorDAO = mAuthorsComponent != null ? mAuthorsComponent.getAuthorDAO() : null;
        mSurveySessionDAO = mSurveysComponent != null ? mSurveysComponent.getSurveySessionDAO() : null;
        mDocumentDAO = mDocumentsComponent != null ? mDocumentsComponent.getDocumentDAO() : null;
        mMyNoteDAO = mNotesComponent != null ? mNotesComponent.getMyNoteDAO() : null;
        mVenueDAO = mVenuesComponent != null ? mVenuesComponent.getVenueDAO() : null;
        mEventDao = mEventsComponent != null ? mEventsComponent.getEventDAO() : null;

    }

    /**
     * Sections are returned in the order they are appended, so the order of the blocks below is
     * the order of sections on screen. Only the event info section is always present; every other
     * section depends on the event's fields or on a component being configured and having data.
     */
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(final Context context, QMStyleSheet styleSheet, QMObject object, FragmentManager fragMgr) {
        mContext = context;
        mStyleSheet = styleSheet;
        // The object is cast without a check, so only a QMEvent may be passed in.
        mDetailObject = (QMEvent) object;
        mFragmentManager = fragMgr;
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();

        // Parent Event Title
        if(!mDetailObject.getIsParentEvent()) {
            // Only an event that is not a parent gets a link back to its parent event; a parent
            // event instead gets the sub-events list further down.
            sections.add(addParentEventTitle());
        }

        // Event Info
        sections.add(addEventInfo());

        // Description
        if (!TextUtils.isEmpty(mDetailObject.getDescription())) {
            sections.add(addEventDescription());
        }

        // Additional Fields 2, 3, 4
        QMWidgetSectionInterface additionalFields1 = getAdditionalFields1List(mDetailObject);
        // Both additional-field sections are always built, but they are added only when at least
        // one field produced a widget. For example, an event with only additionalField3 set gives
        // the first section a size of 1 and the second a size of 0.
        if (additionalFields1.getSize() != 0) {
            sections.add(additionalFields1);
        }

        // Additional Fields 5
        QMWidgetSectionInterface additionalFields2 = getAdditionalFields2List(mDetailObject);
        if (additionalFields2.getSize() != 0) {
            sections.add(additionalFields2);
        }

        // Speakers
        if (mSpeakersComponent != null && isComponentConfiguredWithData(mSpeakersComponent, mDetailObject)) {
            // isComponentConfiguredWithData only counts rows and closes its cursor;
            // addEventSpeakersList runs its own query for the list it shows. The same holds for
            // authors, sub-events, surveys and documents.
            sections.add(addEventSpeakersList());
        }

        // Authors
        if (mAuthorsComponent != null && isComponentConfiguredWithData(mAuthorsComponent, mDetailObject)) {
            sections.add(addEventAuthorsList());
        }

        // SubEvents
        if(mDetailObject.getIsParentEvent() && mEventsComponent != null && isComponentConfiguredWithData(mEventsComponent, mDetailObject)) {
            // Sub-events are listed only for a parent event, and only when the events component
            // finds at least one sub-event.
            sections.add(addSubEventsList());
        }

        // Session Questions
        if (mSessionQAComponent != null && mSessionQAComponent.isConfigured() && (mDetailObject.getAllowSessionQA())) {
            // The component's login requirement is passed through as a flag; addEventSessionQA
            // uses it to pick the placeholder text and hands it on to the text field widget.
            if (mSessionQAComponent.isLoginRequired()) {
                sections.add(addEventSessionQA(true));
            } else {
                sections.add(addEventSessionQA(false));
            }
        }

        // Surveys
        if (mSurveysComponent != null && isComponentConfiguredWithData(mSurveysComponent, mDetailObject)) {
            sections.add(addEventSurveysList());
        }

        // Documents
        if (mDocumentsComponent != null && isComponentConfiguredWithData(mDocumentsComponent, mDetailObject)) {
            sections.add(addEventDocumentsList());
        }

        // Notes
        if (mNotesComponent != null && mNotesComponent.isConfigured()) {
            // Unlike most sections, notes need no linked data. The section appears whenever the
            // component is configured, and the login flag decides between a login placeholder and
            // the attendee's note list.
            if (mNotesComponent.isLoginRequired()) {
                sections.add(addEventNote(true));
            } else {
                sections.add(addEventNote(false));
            }
        }

        // Join Ins
        if (mJoinInComponent != null && isLumiDiscussionsEnabled(mJoinInComponent, mDetailObject)) {
            // isLumiDiscussionsEnabled also stores mLiveInsights, which addLumiDiscussionBoards
            // reads for its header, so the check must come first.
            sections.add(addLumiDiscussionBoards());
        }

        return sections;
    }

    protected QMWidgetSectionInterface addParentEventTitle() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        // Starts with empty text; the visible text comes from the data mapper set below.
        QMSingleTextWidget parentTitleWidget = new QMSingleTextWidget(mContext, mQMContext, mStyleSheet, "");
        // The parent title uses the style sheet's title colour and a text size read from an
        // integer resource.
        QMWidgetStyle widgetStyle = new QMWidgetStyle()
                .setTextColor(mStyleSheet.getTitleColor())
                .setTextSize(mContext.getResources().getInteger(R.integer.sub_session_parent_title_size));

        QMPresentationWidgetDataMapper textMapper =
                new QMPresentationWidgetDataMapper<String, Void, Void>(mStyleSheet);

        // Looks up the parent's title by the parent event id stored on this event.
        textMapper.setTextView1Data(mEventDao.getParentEventTitle(mDetailObject.getParentEventId()));
        textMapper.setTextView1Style(widgetStyle);
        parentTitleWidget.setDataMapper(textMapper);

        // On click, builds a detail intent for the current event, loads the parent event by id and
        // puts the parent's id under "ID". putExtras merges the bundle into the intent, so any
        // "ID" already set by getDetailIntent is replaced by the parent's id.
        parentTitleWidget.setItemClick(new QMWidgetAction<QMEvent>(mContext,mDetailObject) {
            @Override
            public void click(View view, QMEvent obj) {
                Intent intent = mEventsComponent.getDetailIntent(mContext, obj);
                QMEvent parentEvent = mEventDao.init(obj.getParentEventId());
                Bundle b = new Bundle();
                b.putLong("ID",parentEvent.getId());
                intent.putExtras(b);
                mContext.startActivity(intent);
            }
        });
        section.addWidget(parentTitleWidget);

        return section;
    }

    /**
     * Builds the header block: title, date and time row, an optional location row, an optional
     * seat row, additional field 1 and an optional social row, added in that order.
     */
    protected QMWidgetSectionInterface addEventInfo() {
        QMWidgetSection eventInfoSection = new QMWidgetSection(mContext);

        // Title
        QMTitleBlockWidget titleBlockWidget = new QMTitleBlockWidget(mContext, mQMContext, mStyleSheet, mDetailObject.getTitle());

        // Time and Date
        QMHorizontalLayoutWidget eventDateTimeWidget = new QMHorizontalLayoutWidget(mContext, mQMContext, mStyleSheet);
        // The date is formatted for the language selected in the locale manager; start and end
        // times go into a second widget in the same horizontal row.
        QMEventDateWidget dateWidget = new QMEventDateWidget(mContext, mQMContext, mStyleSheet,
                mQuickEvent.getQMEventLocaleManager().getSelectedLanguage(),
                mDetailObject.getEventDate());
        eventDateTimeWidget.addWidget(dateWidget);
        QMSmartTextBlockWidget timeWidget = new QMEventTimeWidget(mContext, mQMContext, mStyleSheet,
                mDetailObject.getStartTime(), mDetailObject.getEndTime());
        eventDateTimeWidget.addWidget(timeWidget);

        // Location Widget
        QMLandmarkLocationWidget locationWidget = null;
        // Must run before the fallback below, because it is the call that fills mEventLandmark.
        final boolean isLandmarkConfigured = isLandmarkConfigured();
        String locationWidgetValue = mVenueDAO.getEventLocationWithVenue(mDetailObject);
        // The venue-based location text comes first. When it is empty and a landmark exists, the
        // landmark's name is used instead; for example, no venue text and a landmark named "Hall
        // B" shows "Hall B".
        if (TextUtility.isEmpty(locationWidgetValue) && isLandmarkConfigured) {
            locationWidgetValue = mEventLandmark.getName();
        }
        // The location row appears when there is text to show or a landmark to open, even if the
        // text is empty.
        if (!TextUtility.isEmpty(locationWidgetValue) || isLandmarkConfigured) {
            locationWidget = new QMLandmarkLocationWidget(mContext, mQMContext, mStyleSheet, locationWidgetValue, getLocationPinGraphicResource(), getLocationPinGraphicResource(),
                    mQuickEvent.getQPicContext());

            // One shared click listener opens whatever targets LandmarkOptions has collected: the
            // interactive map, the venue, or a chooser when both are set.
            final LandmarkOptions options = new LandmarkOptions();
            final QMWidgetAction<QMWidget> clickListener = new QMWidgetAction<QMWidget>(mContext, locationWidget) {
                @Override
                public void click(View view, QMWidget obj) {
                    options.showLandmark();
                }
            };

            // With a landmark, the row gets the action background and click handlers and records
            // the interactive map as a target.
            if (isLandmarkConfigured) {
                locationWidget.setBackgroundResource(locationWidget.getActionBackgroundDrawableResource());
                locationWidget.setLandmarkItemClickListener(clickListener);
                locationWidget.setItemClick(clickListener);
                options.setInteractiveMap();
            }

            // A linked venue adds the venue target and the same click handlers. Without one, the
            // row gets the disabled background for the current theme, applied after the landmark
            // branch.
            QMVenue linkedVenue = mVenueDAO.findByEventId(mDetailObject.getEventId());
            if (linkedVenue != null && linkedVenue.exists()) {
                linkedVenue.invalidate();
                locationWidget.setBackgroundResource(locationWidget.getActionBackgroundDrawableResource());
                locationWidget.setLandmarkItemClickListener(clickListener);
                locationWidget.setItemClick(clickListener);
                options.setVenues();
            } else {
                locationWidget.setBackgroundResource(mStyleSheet.isThemeTransparent() ? R.drawable.bg_transparent_rounded_bottom_disabled : R.drawable.bg_opaque_rounded_bottom_disabled);
            }
        }

        // Attendee Seat Location Widget
        QMSingleItemIconAndTextWidget seatLocationWidget = null;
        // The seat row is shown only when a landmark is linked to the current attendee for this
        // event; the check also stores that landmark.
        if (isAttendeeSeatLandmarkConfigured()) {
            seatLocationWidget = new QMSingleItemIconAndTextWidget<>(mContext, mQMContext, mStyleSheet, mAttendeeSeatLandmark.getName(), getLocationSeatGraphicResource(), getLocationSeatGraphicResource(), mQuickEvent.getQPicContext(), true);
            seatLocationWidget.setShouldTintLeftImage(true);
            seatLocationWidget.setBackgroundResource(seatLocationWidget.getActionBackgroundDrawableResource());
            seatLocationWidget.setItemClick(new QMWidgetAction<QMWidget>(mContext,seatLocationWidget) {
                @Override
                public void click(View view, QMWidget obj) {
                    // When the maps component needs login, the map is opened only from the login
                    // callback; otherwise it opens straight away.
                    if(mInteractiveMapsComponent.isLoginRequired()){
                        Intent logOnIntent = mQuickEvent.getQMUserManager().getLogOnView();
                        // With a null handler, onReceiveResult runs on whatever thread sends the
                        // result. The result code is ignored, so any result opens the map.
                        ResultReceiver postLogOn = new ResultReceiver(null) {
                            @Override
                            protected void onReceiveResult(int resultCode, Bundle resultData) {
                                mContext.startActivity(mInteractiveMapsComponent.launchMapWithLandmark(mContext, mAttendeeSeatLandmark));
                            }
                        };
                        logOnIntent.putExtra("loginCallback", postLogOn);
                        mContext.startActivity(logOnIntent);
                    } else {
                        mContext.startActivity(mInteractiveMapsComponent.launchMapWithLandmark(mContext, mAttendeeSeatLandmark));
                    }

                }
            });
        }

        eventInfoSection.addWidget(titleBlockWidget);
        eventInfoSection.addWidget(eventDateTimeWidget);
        if (locationWidget != null) {
            eventInfoSection.addWidget(locationWidget);
        }
        if (seatLocationWidget != null) {
            eventInfoSection.addWidget(seatLocationWidget);
        }

        // Additional Field 1
        String additionalField1 = mDetailObject.getAdditionalField1();
        // Additional field 1 sits inside the info block, while fields 2 to 5 get their own
        // sections.
        if (!TextUtility.isEmpty(additionalField1)) {
            QMWidget additionalFieldWidget = getAdditionalFieldWidget("additionalField1", additionalField1);
            eventInfoSection.addWidget(additionalFieldWidget);
        }

        // Social
        if (mSocialComponent != null && mEventsComponent.isSocialEnabled()) {
            QMSocialWidget socialWidget = new QMSocialWidget(mContext, mQMContext, mStyleSheet,
                    mStyleSheet.getURLLinksColor(), mStyleSheet.getBodyTextColor(),
                    mStyleSheet.getBackgroundColor(), mSocialComponent, this, true, true,
                    mSocialComponent.isSessionLikesEnabled(), mSocialComponent.isSessionCommentsEnabled());
            eventInfoSection.addWidget(socialWidget);
        }

        return eventInfoSection;
    }

    /**
     * Maps a field name to its widget type. Fields 1 to 3 render as plain text blocks, and fields
     * 4 and 5 render as expandable web views that can show markup. Any other name returns null.
     */
    private QMWidget getAdditionalFieldWidget(String column, String data) {
        QMWidget widget = null;

        if ("additionalField1".equals(column)
                || "additionalField2".equals(column)
                || "additionalField3".equals(column)) {
            widget = new QMTextBlockWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, data, mQuickEvent.getQPicContext(), null);
        } else if ("additionalField4".equals(column)
                || "additionalField5".equals(column)) {
            widget = new QMExpandableWebViewWidget(mContext, mQMContext, mStyleSheet, data, mQuickEvent.getQPicContext(), mLocaler);
        }

        return widget;
    }

    private int getLocationPinGraphicResource() {
        return R.drawable.icon_location_pin_opaque;
    }

    private int getLocationSeatGraphicResource() {
        return R.drawable.icon_seat_location_pin_opaque;
    }

    protected QMWidgetSectionInterface addEventDescription() {
        // The section is built with its header even when the description is empty;
        // getWidgetSections only calls this when the description is non-empty.
        QMWidgetSectionInterface descriptionSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_DESCRIPTION), "");
        String description = mDetailObject.getDescription();

        if (!TextUtility.isEmpty(description)) {
            QMWidget widget;

            // DOTALL match for a '<' followed later by a '>', which picks the web view for markup.
            // For example, "Hello <b>there</b>" renders as HTML, while "a < b" has no closing '>'
            // and renders as plain text.
            if (description.matches("(?s:.*<[^>]*>.*)")) {
                widget = new QMExpandableWebViewWidget(mContext, mQMContext, mStyleSheet, description, mQuickEvent.getQPicContext(), mLocaler);
            } else {
                widget = new QMExpandableTextBlockWidget(mContext, mQMContext, mStyleSheet, description, true, mQuickEvent.getQPicContext(), mLocaler);
            }

            descriptionSection.addWidget(widget);
        }

        return descriptionSection;
    }

    /**
     * Gathers additional fields 2, 3 and 4 in that order. Empty fields add nothing, so the section
     * can come back with no widgets.
     */
    protected QMWidgetSectionInterface getAdditionalFields1List(QMEvent object) {
        QMWidgetSectionInterface additionalSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_EVENT_ADDITIONAL_SECTION1), "");

        String additionalField2 = object.getAdditionalField2();
        String additionalField3 = object.getAdditionalField3();
        String additionalField4 = object.getAdditionalField4();

        if (!TextUtility.isEmpty(additionalField2)) {
            QMWidget additionalFieldWidget = getAdditionalFieldWidget("additionalField2", additionalField2);
            additionalSection.addWidget(additionalFieldWidget);
        }
        if (!TextUtility.isEmpty(additionalField3)) {
            QMWidget additionalFieldWidget = getAdditionalFieldWidget("additionalField3", additionalField3);
            additionalSection.addWidget(additionalFieldWidget);
        }
        if (!TextUtility.isEmpty(additionalField4)) {
            QMWidget additionalFieldWidget = getAdditionalFieldWidget("additionalField4", additionalField4);
            additionalSection.addWidget(additionalFieldWidget);
        }
        return additionalSection;
    }

    /**
     * Holds only additional field 5, which renders as an expandable web view.
     */
    protected QMWidgetSectionInterface getAdditionalFields2List(QMEvent object) {
        QMWidgetSectionInterface additionalSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_EVENT_ADDITIONAL_SECTION2), "");

        String additionalField5 = object.getAdditionalField5();

        if (!TextUtility.isEmpty(additionalField5)) {
            QMWidget additionalFieldWidget = getAdditionalFieldWidget("additionalField5", additionalField5);
            additionalSection.addWidget(additionalFieldWidget);
        }

        return additionalSection;
    }

    protected QMWidgetSectionInterface addEventSpeakersList() {
        QMWidgetSectionInterface speakersSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mSpeakersComponent.getTitle(), "");

        // The cursor stays open because the cursor adapter reads rows from it; it is also added to
        // mCursorList.
        Cursor cursor = mSpeakerDAO.getSpeakersByEventId(mDetailObject.getObjectId());
        mCursorList.add(cursor);
        SpeakersWidgetCursorAdapter speakerData = new SpeakersWidgetCursorAdapter(mContext, cursor, mQuickEvent, mStyleSheet, mSpeakerDAO, false);
        QMBaseListWidget listWidget = new QMBaseListWidget<>(mContext, mQMContext, speakerData, mStyleSheet, mLocaler);

        speakersSection.addWidget(listWidget);
        return speakersSection;
    }

    protected QMWidgetSectionInterface addEventAuthorsList() {
        QMWidgetSectionInterface authorsSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mAuthorsComponent.getTitle(), "");

        Cursor cursor = mAuthorDAO.getAuthorsByEventId(mDetailObject.getObjectId());
        mCursorList.add(cursor);
        AuthorsWidgetCursorAdapter authorData = new AuthorsWidgetCursorAdapter(mContext, cursor, mQuickEvent, mStyleSheet, mAuthorDAO, false);
        QMBaseListWidget listWidget = new QMBaseListWidget<>(mContext, mQMContext, authorData, mStyleSheet, mLocaler);

        authorsSection.addWidget(listWidget);
        return authorsSection;
    }

    protected QMWidgetSectionInterface addSubEventsList() {
        Cursor cursor = mEventDao.getSubEventsListByEventId(mDetailObject.getObjectId());
        mCursorList.add(cursor);
        // The header text comes from the number of sub-event rows, formatted by
        // QMSubSessionWidget, so the cursor must be queried before the section is built.
        QMWidgetSectionInterface subEventsSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, QMSubSessionWidget.displaySubSessionCount(mLocaler, cursor.getCount()), "");
        EventsWidgetCursorAdapter subEventsData = new EventsWidgetCursorAdapter(mContext, cursor, mQuickEvent, mStyleSheet, mEventDao, QMEventWidget.EventWidgetViewType.DETAIL, false);
        QMBaseListWidget listWidget = new QMBaseListWidget<QMEvent>(mContext, mQMContext, subEventsData, mStyleSheet, mLocaler);
        subEventsSection.addWidget(listWidget);
        return subEventsSection;
    }

    protected QMWidgetSectionInterface addEventSurveysList() {
        QMWidgetSectionInterface surveysSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mSurveysComponent.getTitle(), "");

        Cursor cursor = mSurveySessionDAO.getSurveyEventLinksByEventId(mDetailObject.getObjectId());
        // Surveys are copied into a list for a list adapter; the cursor itself is still added to
        // mCursorList.
        ArrayList<QMSurveySession> surveys = mSurveySessionDAO.convertToList(cursor);
        mCursorList.add(cursor);
        SurveysWidgetListAdapter surveyData = new SurveysWidgetListAdapter(mQuickEvent, mContext, 0, 0, surveys, mStyleSheet);
        QMBaseListWidget listWidget = new QMBaseListWidget<>(mContext, mQMContext, surveyData, mStyleSheet, mLocaler);

        surveysSection.addWidget(listWidget);
        return surveysSection;
    }

    protected QMWidgetSectionInterface addEventDocumentsList() {
        QMWidgetSectionInterface documentsSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mDocumentsComponent.getTitle(), "");

        Cursor cursor = mDocumentDAO.getDocumentsByEventId(mDetailObject.getObjectId());
        // Same approach as surveys: the documents are copied into a list and the cursor is added
        // to mCursorList.
        ArrayList<QMDocument> documents = mDocumentDAO.convertToList(cursor);
        mCursorList.add(cursor);
        DocumentsWidgetListAdapter documentsData = new DocumentsWidgetListAdapter(mQuickEvent, mContext, 0, 0, documents, mStyleSheet);
        QMBaseListWidget listWidget = new QMBaseListWidget<QMDocument>(mContext, mQMContext, documentsData, mStyleSheet, mLocaler);

        documentsSection.addWidget(listWidget);
        return documentsSection;
    }

    protected QMWidgetSectionInterface addEventSessionQA(boolean isLoginRequired) {
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mSessionQAComponent.getTitle(), "");

        // When the text field reports a result, the hosting fragment refreshes so the new question
        // shows.
        ResultReceiver result = new ResultReceiver(null) {
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                mFragment.refresh();
            }
        };

        QMTextFieldWidget sessionQAWidget;
        // The placeholder asks the user to log in or to type a question, depending on the flag.
        // The widget is keyed to the session Q&A component and tied to this event's id.
        sessionQAWidget = new QMTextFieldWidget(mContext, mQMContext, isLoginRequired ? mLocaler.getString(L.LABEL_LOGIN_REQUIRED) : mLocaler.getString(L.LABEL_TYPE_A_QUESTION), mStyleSheet, mFragmentManager, QMSessionQAComponent.getComponentKey(), null, mDetailObject.getId(), isLoginRequired, mSessionQAComponent, null, result);

        sessionQAWidget.setBackgroundResource(sessionQAWidget.getActionBackgroundDrawableResource());

        section.addWidget(sessionQAWidget);
        return section;
    }

    protected QMWidgetSectionInterface addEventNote(boolean isLoginRequired) {
        QMWidgetSectionInterface notesSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mNotesComponent.getTitle(), "");

        ResultReceiver result = new ResultReceiver(null) {
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                mFragment.refresh();
            }
        };

        // When login is required, only a login-prompt field is shown and no notes are queried;
        // otherwise the current attendee's notes for this event are listed.
        if (isLoginRequired) {
            QMTextFieldWidget myNotesWidget;
            myNotesWidget = new QMTextFieldWidget(mContext, mQMContext, mLocaler.getString(L.LABEL_LOGIN_REQUIRED), mStyleSheet, mFragmentManager, QMMyNotesComponent.getComponentKey(), null, mDetailObject.getId(), isLoginRequired, mNotesComponent, null, result);
            myNotesWidget.setBackgroundResource(myNotesWidget.getActionBackgroundDrawableResource());

            notesSection.addWidget(myNotesWidget);
        } else {
            // Notes are filtered by the logged-in attendee id, this event's object id and the
            // event note type.
            Cursor cursor = mMyNoteDAO.getListingDataForAttendeeAndObject(mQuickEvent.getQMUserManager().getUserAttendeeId(), mDetailObject.getObjectId(), QMMyNotesComponent.NoteType.EVENT_TYPE);
            ArrayList<QMMyNote> notes = mMyNoteDAO.convertToList(cursor);
            mCursorList.add(cursor);
            MyNotesWidgetListAdapter notesData = new MyNotesWidgetListAdapter(mQuickEvent, mContext, 0, 0, notes, mStyleSheet);

            QMMyNotesListWidget listWidget;
            listWidget = new QMMyNotesListWidget(mContext, notesData, mStyleSheet, mQuickEvent, mDetailObject, QMMyNotesComponent.NoteType.EVENT_TYPE);
            notesSection.addWidget(listWidget);
        }

        return notesSection;
    }

    protected QMWidgetSectionInterface addLumiDiscussionBoards() {
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, getDiscussionHeaderTitle(), "");

        // Tapping the field asks the hosting fragment to join the discussion boards.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDetailsFragment eventDetailFragment = mFragment;
                eventDetailFragment.joinLumiDiscussionBoards();
            }
        };

        // Uses a click listener instead of a result receiver, and passes false for login.
        QMTextFieldWidget lumiDiscussionBoardWidget = new QMTextFieldWidget(mContext, mQMContext, mLocaler.getString(L.LABEL_LUMI_SHARE_YOUR_THOUGHTS), mStyleSheet, mFragmentManager, QMLiveInsightsComponent.getComponentKey(), null, mDetailObject.getId(), false, mJoinInComponent, onClickListener, null);
        lumiDiscussionBoardWidget.setBackgroundResource(lumiDiscussionBoardWidget.getActionBackgroundDrawableResource());

        section.addWidget(lumiDiscussionBoardWidget);

        return section;
    }

    /**
     * Looks up the first landmark for this event on the configured map and stores it in
     * mEventLandmark. When the maps component is missing or not configured, no lookup runs and the
     * result depends on any landmark already held.
     */
    protected boolean isLandmarkConfigured() {
        boolean isConfigured = false;
        String objectId = mDetailObject.getObjectId();

        if (mInteractiveMapsComponent != null && mInteractiveMapsComponent.isConfigured()) {
            LandmarkDAO landmarkDAO = mInteractiveMapsComponent.getLandmarkDAO();

            mEventLandmark = landmarkDAO.getFirstLandmarkForObject(QMEventsComponent.getComponentName(), objectId, mInteractiveMapsComponent.getLandmarkMap());

            mObjectList.add(mEventLandmark);
        }

        if (mEventLandmark != null) {
            isConfigured = true;
        }

        return isConfigured;
    }

    /**
     * Queries the landmark linked to the current attendee for this event. When a row exists, the
     * seat landmark is initialised from the string in column 0, and the cursor is closed once
     * read.
     */
    protected boolean isAttendeeSeatLandmarkConfigured() {
        boolean isConfigured = false;
        String objectId = mDetailObject.getObjectId();

        if (mInteractiveMapsComponent != null && mInteractiveMapsComponent.isConfigured()) {
            LandmarkDAO landmarkDAO = mInteractiveMapsComponent.getLandmarkDAO();
            Cursor landmarkCursor = landmarkDAO.getLandmarkAssociatedWithAttendeeEvent(mQuickEvent.getQMUserManager().getUserAttendeeId(), objectId);
            mCursorList.add(landmarkCursor);

            if (landmarkCursor.getCount() > 0) {
                mAttendeeSeatLandmark = landmarkDAO.init(landmarkCursor.getString(0));
            }
            landmarkCursor.close();
        }
        if (mAttendeeSeatLandmark != null) {
            isConfigured = true;
        }

        return isConfigured;
    }

    /**
     * Fetches and stores the live insights for the event. The feature counts as enabled only when
     * insights exist and are marked as a discussion; a null component leaves any earlier value in
     * place.
     */
    protected boolean isLumiDiscussionsEnabled(QMLiveInsightsComponent component, QMEvent event) {
        if (component != null) {
            String objectId = event.getObjectId();
            mLiveInsights = component.getLiveInsightsForEvent(objectId);
            mObjectList.add(mLiveInsights);
        }
        boolean isLumiDiscussionsEnabled = mLiveInsights != null && mLiveInsights.getIsDiscussion();

        return isLumiDiscussionsEnabled;
    }

    /**
     * Counts linked rows for one component without loading them. Returns false when the component
     * is not configured, or when it is none of the five compared below, because then no query runs
     * and the cursor stays null.
     */
    protected boolean isComponentConfiguredWithData(QMComponent component, QMEvent detailObject) {
        boolean hasData = false;

        if (component.isConfigured()) {
            Cursor cursor = null;
            String eventId = detailObject.getEventId();

            // The component is matched against the stored component fields with equals, and that
            // choice decides which DAO and query run.
            if (component.equals(mDocumentsComponent)) {
                cursor = mDocumentDAO.getDocumentsByEventId(eventId);
            } else if (component.equals(mSpeakersComponent)) {
                cursor = mSpeakerDAO.getSpeakersByEventId(eventId);
            } else if (component.equals(mAuthorsComponent)) {
                cursor = mAuthorDAO.getAuthorsByEventId(eventId);
            } else if (component.equals(mSurveysComponent)) {
                cursor = mSurveySessionDAO.getSurveyEventLinksByEventId(eventId);
            } else if (component.equals(mEventsComponent)) {
                cursor = mEventDao.getSubEventsListByEventId(eventId);
            }
            mCursorList.add(cursor);
            if (cursor != null && cursor.getCount() > 0) {
                hasData = true;
            }

            // The cursor is closed here because only its count was needed.
            if (cursor != null) {
                cursor.close();
            }
        }

        return hasData;
    }

    /**
     * Collects which targets the location row can open, as bit flags: interactive map = 1 and
     * venues = 2, so both together give ALL = 3.
     */
    private class LandmarkOptions {
        private final int INTERACTIVE_MAP = 1;
        private final int VENUES = 1 << 1;
        private final int ALL = (INTERACTIVE_MAP | VENUES);

        /**
         * Starts at 0; the setters OR their bit in, so calling a setter twice changes nothing.
         */
        int option;
        void setInteractiveMap() {
            option |= INTERACTIVE_MAP;
        }

        void setVenues() {
            option |= VENUES;
        }

        /**
         * With both bits set, the user picks from a dialog; otherwise the single target opens
         * directly.
         */
        void showLandmark() {
            if (isNeedSelection()) {
                selectLandmarkOptions();
            } else {
                executeLandmarkOptions(getOption());
            }
        }

        /**
         * Maps the single set flag to a dialog index by forcing the map bit on. Only the map (1)
         * gives 1 | 1 = 1, so index 0, the map; only venues (2) gives 2 | 1 = 3, so index 1, the
         * venue. When no flag is set, the result is 1 and index 0.
         */
        private int getOption() {
            int result = option;
            result = result | INTERACTIVE_MAP;
            return result == INTERACTIVE_MAP ? 0 : 1;
        }

        /**
         * True only when both bits are set, since option & 3 must equal 3.
         */
        private boolean isNeedSelection() {
            return (option & ALL) == ALL;
        }

        /**
         * The dialog lists the map first and venues second, matching cases 0 and 1 in
         * executeLandmarkOptions, so the two orders must change together.
         */
        private void selectLandmarkOptions() {
            ActivityUtility.getAlertDialogBuilder(mContext)
                    .setItems(new CharSequence[] {mInteractiveMapsComponent.getTitle(), mVenuesComponent.getTitle()}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    executeLandmarkOptions(which);
                }
            }).show();
        }

        /**
         * Index 0 opens the event landmark on the map, and index 1 opens the venue's detail
         * screen. Any other value does nothing.
         */
        private void executeLandmarkOptions(int which) {
            switch (which) {
                case 0:
                    // The map intent is built before any login, so the login callback only needs
                    // to start it.
                    final Intent intent = mInteractiveMapsComponent.launchMapWithLandmark(mContext, mEventLandmark);
                    if(mInteractiveMapsComponent.isLoginRequired()){
                        Intent logOnIntent = mQuickEvent.getQMUserManager().getLogOnView();
                        ResultReceiver postLogOn = new ResultReceiver(null) {
                            @Override
                            protected void onReceiveResult(int resultCode, Bundle resultData) {
                                mContext.startActivity(intent);
                            }
                        };
                        logOnIntent.putExtra("loginCallback", postLogOn);
                        mContext.startActivity(logOnIntent);
                    } else {
                        mContext.startActivity(intent);
                    }
                    break;
                case 1:
                    // Looks up the venue again by event id and builds its detail intent before
                    // invalidating the venue. This relies on addEventInfo having found a venue
                    // that exists before setting the venue flag.
                    QMVenue linkedVenue = mVenueDAO.findByEventId(mDetailObject.getEventId());
                    final Intent detailsIntent = mVenuesComponent.getDetailIntent(mContext, linkedVenue);
                    linkedVenue.invalidate();
                    if(mVenuesComponent.isLoginRequired()){
                        Intent logOnIntent = mQuickEvent.getQMUserManager().getLogOnView();
                        ResultReceiver postLogOn = new ResultReceiver(null) {
                            @Override
                            protected void onReceiveResult(int resultCode, Bundle resultData) {
                                mContext.startActivity(detailsIntent);
                            }
                        };
                        logOnIntent.putExtra("loginCallback", postLogOn);
                        mContext.startActivity(logOnIntent);
                    } else {
                        mContext.startActivity(detailsIntent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set the event and the event landmark directly, without going through getWidgetSections or
     * isLandmarkConfigured.
     */
    void setDetailObject(QMEvent object) {
        mDetailObject = object;
    }
    void setEventLandmark(QMLandmark eventLandmark) {
        this.mEventLandmark = eventLandmark;
    }

    /**
     * Reads mLiveInsights, so it must only run after isLumiDiscussionsEnabled has found insights.
     * Poll support switches the header from discussions-only to discussions-and-polls.
     */
    String getDiscussionHeaderTitle() {
        return mLiveInsights.getIsPoll() ? mLocaler.getString(L.LABEL_LUMI_DISCUSSIONS_AND_POLLS_HEADER) : mLocaler.getString(L.LABEL_LUMI_DISCUSSIONS_ONLY_HEADER);
    }

    @Override
    public String getTargetComponentName() {
        // This name is used both in the social init event and as the resource type for the social
        // status query.
        return "Events";
    }

    @Override
    public QMSocialStatusObject getSocialStatusObject() {
        QMSocialStatusObject socialStatusObject = null;
        if (mSocialComponent != null) {
            // Posts an init event for this event's object id on the event bus before fetching its
            // status. When no social component is set, nothing is posted and null is returned.
            QMEventBus.getInstance().post(new QMSocialStatusInitEvent(getTargetComponentName(), mDetailObject.getObjectId(), true));
            socialStatusObject = mSocialComponent.getSocialStatusForResource("Events", mDetailObject.getObjectId());
        }

        return socialStatusObject;
    }

    /**
     * Left empty, so calls to it change nothing on the screen.
     */
    @Override
    public void updateView() { }
}
