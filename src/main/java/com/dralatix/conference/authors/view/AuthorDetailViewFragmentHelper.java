/*
 * Assembles the author detail screen as an ordered list of widget sections, built fresh on each
 * getWidgetSections call from the QMAuthor passed in. The constructor pulls the authors, events
 * and documents components from the quick event and derives the social component and the two DAOs
 * from them, leaving each null when its parent is absent. getWidgetSections stores the context,
 * style sheet and author in fields that every add* builder then reads, so the builders are only
 * valid after it has run. Cursors it opens go into mCursorList, and the social widget calls back
 * into this class for the like and comment status.
 */
package com.dralatix.conference.authors.view;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.dralatix.conference.authors.QMAuthorsComponent;
import com.dralatix.conference.authors.model.QMAuthor;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.adapter.DocumentsWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMBaseListWidget;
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
 * Builds the author detail page: a profile header (photo, name, title, organization, likes and
 * comments), the biography, the additional fields, the author's sessions and the author's
 * documents. Sections of other components are built only when that component is present.
 */
public class AuthorDetailViewFragmentHelper extends QMDetailViewFragmentHelper<AuthorDetailsFragment> implements QMSocialWidgetInterface {

    /**
     * Each component may be null when the event lacks it; the social component and both DAOs are
     * null whenever their parent component is.
     */
    private QMAuthorsComponent mAuthorsComponent;
    private QMEventsComponent mEventsComponent;
    private QMDocumentsComponent mDocumentsComponent;
    private QMSocialComponent mSocialComponent;
    private EventDAO mEventDao;
    private DocumentDAO mDocumentDAO;
    /**
     * Set by getWidgetSections and read by all builders and by getSocialStatusObject; it is null
     * until the first call.
     */
    private QMAuthor mDetailObject;

    public AuthorDetailViewFragmentHelper(QMQuickEvent qmQuickEvent) {
        mQuickEvent = qmQuickEvent;
        mQMContext = qmQuickEvent.getQMContext();
        mLocaler = qmQuickEvent.getLocaler();
        mStyleSheet = qmQuickEvent.getStyleSheet();
        // The casts rely on each key mapping to a component of that class; a null result is
        // carried forward by the null checks below.
        mAuthorsComponent = (QMAuthorsComponent) qmQuickEvent.getQMComponentsByKey().get(QMAuthorsComponent.getComponentKey());
        mEventsComponent = (QMEventsComponent) qmQuickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
        mDocumentsComponent = (QMDocumentsComponent) qmQuickEvent.getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());
        mSocialComponent = mAuthorsComponent != null ? mAuthorsComponent.getSocialComponent() : null;
        mEventDao = mEventsComponent != null ? mEventsComponent.getEventDAO() : null;
        mDocumentDAO = mDocumentsComponent != null ? mDocumentsComponent.getDocumentDAO() : null;
    }

    /**
     * The order of the additions is the on-screen order of the sections.
     */
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        // These fields are shared with the add* builders, so they must be assigned before any
        // section is built.
        mContext = context;
        mStyleSheet = styleSheet;
        mDetailObject = (QMAuthor) qmObject;
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();

        // The profile header is always added, even when the author has no image or names, because
        // addAuthorInfo always returns a section holding at least the image widget.
        sections.add(addAuthorInfo());

        if (!TextUtility.isEmpty(mDetailObject.getDescription())) {
            sections.add(addAuthorDescription());
        }

        // The section is built first and dropped if it received no widget; for example, five empty
        // additional fields give size 0 and no section.
        QMWidgetSectionInterface additionalFields = addAdditionalFields();
        if (additionalFields.getSize() != 0) {
            sections.add(additionalFields);
        }

        if (mEventsComponent != null && mEventsComponent.isConfigured()) {
            Cursor cursor = mEventDao.getEventsListByAuthorId(mDetailObject.getAuthorId());
            // The cursor is registered before the emptiness check, so a null or empty cursor is
            // added to mCursorList as well.
            mCursorList.add(cursor);
            // A cursor with no rows adds no section, so an author without sessions shows no empty
            // header.
            if (cursor != null && cursor.getCount() > 0) {
                sections.add(addAuthorEventsList(cursor));
            }
        }

        if (mDocumentsComponent != null && mDocumentsComponent.isConfigured()) {
            Cursor cursor = mDocumentDAO.getDocumentsByAuthorId(mDetailObject.getAuthorId());
            mCursorList.add(cursor);
            if (cursor != null && cursor.getCount() > 0) {
                sections.add(addAuthorDocumentsList(cursor));
            }
        }

        return sections;
    }

    protected QMWidgetSectionInterface addAuthorInfo() {
        QMWidgetSection section = new QMWidgetSection(mContext);
        QMProfileImageWidget imageWidget = new QMProfileImageWidget(mContext, mQMContext, mStyleSheet, mQuickEvent.getQPicContext(), true);
        QMPresentationWidgetWithListenersDataMapper imageMapper = new QMPresentationWidgetWithListenersDataMapper<>(mStyleSheet);

        // Prefers the largest available image; an empty url shows the default drawable.
        String image = "";
        if (!TextUtils.isEmpty(mDetailObject.getLargeImageUrl())) {
            image = mDetailObject.getLargeImageUrl();
        } else if (!TextUtils.isEmpty(mDetailObject.getMediumImageUrl())) {
            image = mDetailObject.getMediumImageUrl();
        } else if (!TextUtils.isEmpty(mDetailObject.getSmallImageUrl())) {
            image = mDetailObject.getSmallImageUrl();
        }
        // CropCircleTransformation crops the loaded picture to a circle.
        imageMapper.setImageView1(image, R.drawable.image_speaker_default, null, new CropCircleTransformation());
        imageMapper.setTextView1Data(mDetailObject.getFirstName());
        imageMapper.setTextView2Data(mDetailObject.getLastName());
        imageWidget.setDataMapper(imageMapper);
        section.addWidget(imageWidget);

        // joinNonEmpty avoids a stray comma: title "Professor" with no organization gives
        // "Professor", both filled gives "Professor, Uni", and when both are empty the empty check
        // below drops the widget.
        String titleAndOrganization = joinNonEmpty(mDetailObject.getTitle(), mDetailObject.getOrganization());
        if (!TextUtility.isEmpty(titleAndOrganization)) {
            section.addWidget(new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, titleAndOrganization, mQuickEvent.getQPicContext(), null));
        }

        // Checking mSocialComponent first also guarantees mAuthorsComponent is non-null, since the
        // social component is only ever taken from it.
        if (mSocialComponent != null && mAuthorsComponent.isSocialEnabled()) {
            // The two trailing booleans come from the social component's author like and comment
            // switches, so each control can be turned off on its own; this helper is passed as the
            // callback interface.
            QMSocialWidget socialWidget = new QMSocialWidget(mContext, mQMContext, mStyleSheet,
                    mStyleSheet.getURLLinksColor(), mStyleSheet.getBodyTextColor(),
                    mStyleSheet.getBackgroundColor(), mSocialComponent, this, true, true,
                    mSocialComponent.isAuthorLikesEnabled(), mSocialComponent.isAuthorCommentsEnabled());
            section.addWidget(socialWidget);
        }
        return section;
    }

    protected QMWidgetSectionInterface addAuthorDescription() {
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_DESCRIPTION), "");
        QMWidget widget = new QMExpandableTextBlockWidget(mContext, mQMContext, mStyleSheet, mDetailObject.getDescription(), mQuickEvent.getQPicContext(), mLocaler);
        section.addWidget(widget);
        return section;
    }

    /**
     * Fields 1 to 3 are plain text blocks and fields 4 and 5 expandable web views, as on the
     * speaker detail; empty fields are left out.
     */
    protected QMWidgetSectionInterface addAdditionalFields() {
        QMWidgetSection section = new QMWidgetSection(mContext);
        // The array order is the display order, so field 1 appears above field 2 and the web view
        // fields always come after the plain ones.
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

    protected QMWidgetSectionInterface addAuthorEventsList(Cursor cursor) {
        // The header uses the events component's own title, so it matches whatever that component
        // is called in the event.
        QMWidgetSectionInterface eventsSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mEventsComponent.getTitle(), "");
        // The cursor goes to the adapter as it is, whereas the documents section converts its
        // cursor to a list first.
        EventsWidgetCursorAdapter eventsData = new EventsWidgetCursorAdapter(mContext, cursor, mQuickEvent, mStyleSheet, mEventDao, QMEventWidget.EventWidgetViewType.DETAIL, false);
        QMBaseListWidget listWidget = new QMBaseListWidget<QMEvent>(mContext, mQMContext, eventsData, mStyleSheet, mLocaler);
        eventsSection.addWidget(listWidget);
        return eventsSection;
    }

    protected QMWidgetSectionInterface addAuthorDocumentsList(Cursor cursor) {
        QMWidgetSectionInterface documentsSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mDocumentsComponent.getTitle(), "");
        // convertToList turns the rows into QMDocument objects because DocumentsWidgetListAdapter
        // takes a list rather than a cursor.
        ArrayList<QMDocument> documents = mDocumentDAO.convertToList(cursor);
        DocumentsWidgetListAdapter documentsData = new DocumentsWidgetListAdapter(mQuickEvent, mContext, 0, 0, documents, mStyleSheet);
        QMBaseListWidget listWidget = new QMBaseListWidget<QMDocument>(mContext, mQMContext, documentsData, mStyleSheet, mLocaler);
        documentsSection.addWidget(listWidget);
        return documentsSection;
    }

    /**
     * Returns the non-empty value alone, or both joined by a comma and space; when both are empty
     * it returns second unchanged, which may be null or empty.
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
        // Needs the authors component; inside this class it is only called after mSocialComponent
        // has proved non-null, which implies the authors component exists.
        return mAuthorsComponent.getTargetComponentName();
    }

    @Override
    public QMSocialStatusObject getSocialStatusObject() {
        // Stays null when there is no social component, so callers must handle a missing status.
        QMSocialStatusObject socialStatusObject = null;
        if (mSocialComponent != null) {
            // An init event carrying the component name, the author's object id and true is posted
            // on the QMEventBus before the lookup; the status itself is then read directly from
            // the social component.
            QMEventBus.getInstance().post(new QMSocialStatusInitEvent(getTargetComponentName(), mDetailObject.getObjectId(), true));
            socialStatusObject = mSocialComponent.getSocialStatusForResource(getTargetComponentName(), mDetailObject.getObjectId());
        }
        return socialStatusObject;
    }

    @Override
    public void updateView() { }
}
