/*
 * Turns one exhibitor into the list of widget sections of a detail page and drives its My
 * Exhibitors menu item. The host calls getWidgetSections first; it stores the context, stylesheet,
 * exhibitor and fragment manager in fields that the click handlers, the menu methods and
 * onActivityResult read later. Cursors opened for the document and note lists are added to the
 * inherited mCursorList. The menu tap goes to addOrRemoveExhibitor. That method either starts the
 * log-on screen, after which onActivityResult repeats the tap, or saves the change locally and
 * calls the server. The server callback then posts a sync event and rebuilds the menu.
 */
package com.dralatix.conference.exhibitors.view.details;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.exhibitorfiles.QMExhibitorFilesComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.myexhibitors.dao.MyExhibitorsDAO;
import com.dralatix.conference.myexhibitors.event.QMExhibitorAddedToMyExhibitorsEvent;
import com.dralatix.conference.myexhibitors.event.QMExhibitorsSyncMyExhibitorEvent;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMRecyclerViewDetailViewFragmentHelper;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.DocumentsWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.MyNotesWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextVisibilityMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextWithButtonDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMPinScannerWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMTextFieldWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMBaseListWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMMyNotesListWidget;
import com.dralatix.qmactivity.detailwidget.widget.maps.QMLandmarkLocationWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLargeImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleItemIconAndTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DefaultStringFormatter;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Builds the exhibitor detail page: logo, company and booth (with likes when on), the contact
 * details, the description, the exhibitor's files (the unlocked ones, and a PIN/QR entry that
 * unlocks the others) and the user's notes on the exhibitor. Its options menu adds the
 * exhibitor to My Exhibitors or removes it: the favourite is stored at once in MyFavorites, then
 * sent to the server, and My Exhibitors syncs once the server has answered.
 */
public class ExhibitorDetailsViewFragmentHelper extends QMRecyclerViewDetailViewFragmentHelper implements QMSocialWidgetInterface {

    /**
     * Request code of the log-on activity; onActivityResult resumes the add or remove only for
     * this code.
     */
    private static final int LOGIN_INTENT_CODE = 200;

    /**
     * getWidgetSections and getTargetComponentName use this without a null check, so the event
     * must have an Exhibitors or a My Exhibitors component.
     */
    private QMExhibitorsComponent mExhibitorsComponent;
    private QMMyNotesComponent mNotesComponent;
    private QMSocialComponent mSocialComponent;
    private ExhibitorDAO mExhibitorDAO;
    private MyNoteDAO mMyNoteDAO;
    /**
     * Set by getWidgetSections and read by every later callback, so it holds the exhibitor of the
     * page last built.
     */
    private QMExhibitor mDetailObject;
    /**
     * Used to show the phone number dialog, and handed to the login text field for the notes.
     */
    private FragmentManager mFragmentManager;

    public ExhibitorDetailsViewFragmentHelper(QMQuickEvent qmQuickEvent) {
        mQuickEvent = qmQuickEvent;
        // Fills the inherited context, localizer and stylesheet fields from the quick event so the
        // widgets can be built before getWidgetSections supplies a stylesheet.
        mQMContext = qmQuickEvent.getQMContext();
        mLocaler = qmQuickEvent.getLocaler();
        mStyleSheet = qmQuickEvent.getStyleSheet();
        mExhibitorsComponent = (QMExhibitorsComponent) qmQuickEvent.getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());
        // An event with My Exhibitors but no Exhibitors list still shows the detail through the
        // My Exhibitors component, which is an exhibitors component too.
        if (mExhibitorsComponent == null) {
            mExhibitorsComponent = getMyExhibitorsComponent();
        }
        mNotesComponent = (QMMyNotesComponent) qmQuickEvent.getQMComponentsByKey().get(QMMyNotesComponent.getComponentKey());
        // Each of these stays null when its component is missing; the later code checks
        // mSocialComponent and uses mMyNoteDAO only when the notes component is configured.
        mSocialComponent = mExhibitorsComponent != null ? mExhibitorsComponent.getSocialComponent() : null;
        mExhibitorDAO = mExhibitorsComponent != null ? mExhibitorsComponent.getExhibitorDAO() : null;
        mMyNoteDAO = mNotesComponent != null ? mNotesComponent.getMyNoteDAO() : null;
    }

    /**
     * The order of the additions is the on-screen order of the sections.
     */
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        // These fields must be set before any section is built, since each add method and its
        // click handlers read them instead of taking parameters.
        mContext = context;
        mStyleSheet = styleSheet;
        mDetailObject = (QMExhibitor) qmObject;
        mFragmentManager = fragmentManager;
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();

        // The info section is always added because it holds at least the company text block.
        sections.add(addExhibitorInfo());

        QMWidgetSectionInterface contact = addContactInformation();
        // An exhibitor with no contact data gives a section with no widgets, which would show only
        // a header, so it is skipped.
        if (contact.getSize() != 0) {
            sections.add(contact);
        }

        if (!TextUtility.isEmpty(mDetailObject.getDescription())) {
            sections.add(addExhibitorDescription());
        }

        QMExhibitorFilesComponent filesComponent = mExhibitorsComponent.getExhibitorFilesComponent(context);
        // The files section depends on the exhibitor having any documents at all, not on unlocked
        // ones, so the code entry shows even when none are open yet.
        if (filesComponent != null && filesComponent.hasAnyExhibitorDocuments(mDetailObject.getExhibitorId())) {
            sections.add(addExhibitorFiles(filesComponent));
        }

        // Notes need a configured component; the login requirement is read here and passed on so
        // the section chooses between the login prompt and the note list.
        if (mNotesComponent != null && mNotesComponent.isConfigured()) {
            sections.add(addExhibitorNote(mNotesComponent.isLoginRequired()));
        }

        return sections;
    }

    protected QMWidgetSectionInterface addExhibitorInfo() {
        QMWidgetSection section = new QMWidgetSection(mContext);
        // The logo widget is added only with a non-empty URL; bg_exhibitors is passed to the
        // mapper along with it.
        if (!TextUtility.isEmpty(mDetailObject.getImageUrl())) {
            QMLargeImageWidget imageWidget = new QMLargeImageWidget(mContext, mQMContext, mStyleSheet, mQuickEvent.getQPicContext());
            QMPresentationWidgetDataMapper<String, Void, Void> imageMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
            imageMapper.setImageView1(mDetailObject.getImageUrl(), R.drawable.bg_exhibitors, "", null);
            imageWidget.setDataMapper(imageMapper);
            section.addWidget(imageWidget);
        }

        // The company, then the booth number under its localized label.
        String companyAndBooth = mDetailObject.getCompany();
        // With company "Acme" and booth "12", the block reads "Acme" on one line and the localized
        // booth label followed by " 12" on the next; without a booth it is only the company.
        if (!TextUtility.isEmpty(mDetailObject.getBoothNumber())) {
            companyAndBooth = new DefaultStringFormatter()
                    .append(mDetailObject.getCompany()).nextLine()
                    .append(mLocaler.getString(L.LABEL_BOOTH_NUMBER) + " " + mDetailObject.getBoothNumber())
                    .getResultString();
        }
        section.addWidget(new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, companyAndBooth, mQuickEvent.getQPicContext(), null));
        // The booth row appears only when a map landmark points at this exhibitor.
        QMWidget booth = addBoothOnMap();
        if (booth != null) {
            section.addWidget(booth);
        }

        // The social widget needs both the social component and the exhibitors component's switch;
        // whether likes are shown comes from the social component.
        if (mSocialComponent != null && mExhibitorsComponent.isSocialEnabled()) {
            QMSocialWidget socialWidget = new QMSocialWidget(mContext, mQMContext, mStyleSheet,
                    mStyleSheet.getURLLinksColor(), mStyleSheet.getBodyTextColor(),
                    mStyleSheet.getBackgroundColor(), mSocialComponent, this, true, true,
                    mSocialComponent.isExhibitorLikesEnabled(), false);
            section.addWidget(socialWidget);
        }
        return section;
    }

    /**
     * The main contact (name, title, e-mail, phone), then the company's address, e-mail, phone and
     * website; empty lines are left out and an exhibitor without any gives an empty section.
     */
    protected QMWidgetSectionInterface addContactInformation() {
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_CONTACT_INFORMATION), "");
        String contact = new DefaultStringFormatter()
                .append(mDetailObject.getMainContactFullName()).nextLine()
                .append(mDetailObject.getMainContactTitle()).nextLine()
                .append(mDetailObject.getMainContactEmail()).nextLine()
                .append(mDetailObject.getMainContactPhone())
                .getResultString();
        // The check and the widget both use the trimmed text, so surrounding whitespace neither
        // makes the block count as filled nor shows on screen.
        if (!TextUtility.isEmpty(contact.trim())) {
            section.addWidget(new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, contact.trim(), mQuickEvent.getQPicContext(), null));
        }
        // City, state and zip code are appended without nextLine and share one line; address,
        // country, e-mail, phone and URL each start their own.
        String company = new DefaultStringFormatter()
                .append(mDetailObject.getAddress()).nextLine()
                .append(mDetailObject.getCity())
                .append(mDetailObject.getState())
                .append(mDetailObject.getZipCode()).nextLine()
                .append(mDetailObject.getCountry()).nextLine()
                .append(mDetailObject.getEmail()).nextLine()
                .append(mDetailObject.getPhone()).nextLine()
                .append(mDetailObject.getUrl())
                .getResultString();
        if (!TextUtility.isEmpty(company.trim())) {
            section.addWidget(new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, company.trim(), mQuickEvent.getQPicContext(), null));
        }
        // The call row depends only on the two phone columns, so it can appear even though its
        // numbers are also shown in the text blocks.
        if (!TextUtility.isEmpty(mDetailObject.getPhone()) || !TextUtility.isEmpty(mDetailObject.getMainContactPhone())) {
            section.addWidget(addCall());
        }
        return section;
    }

    /**
     * A call row: the tap offers the company's and the main contact's numbers
     * ({@link ExhibitorDetailsPhoneNumberDialogFragment}) and dials the one picked.
     */
    protected QMWidget addCall() {
        QMSingleItemIconAndTextWidget callWidget = new QMSingleItemIconAndTextWidget<>(mContext, mQMContext, mStyleSheet,
                mLocaler.getString(L.BUTTON_CALL_COMPANY), R.drawable.ic_menu_call, R.drawable.ic_menu_call, mQuickEvent.getQPicContext(), true);
        callWidget.setBackgroundResource(callWidget.getActionBackgroundDrawableResource());
        callWidget.setItemClick(new QMWidgetAction<QMWidget>(mContext, callWidget) {
            @Override
            public void click(View view, QMWidget obj) {
                ExhibitorDetailsPhoneNumberDialogFragment dialog = ExhibitorDetailsPhoneNumberDialogFragment.newInstance(
                        new ExhibitorDetailsPhoneNumberDialogFragment.ExhibitorChoosePhoneNumberSelectedListener() {
                            @Override
                            public void phoneNumberSelected(String phoneNumber) {
                                // A null pick dials nothing; any other value is dialled as a tel:
                                // URI.
                                if (phoneNumber != null) {
                                    ActivityUtility.dialNumber(mContext, Uri.parse("tel:" + phoneNumber));
                                }
                            }
                        });
                // The dialog is given the exhibitor the page was built for, which is where the
                // numbers it offers come from.
                dialog.setCurrentExhibitor(mDetailObject);
                dialog.show(mFragmentManager, ExhibitorDetailsPhoneNumberDialogFragment.TAG);
            }
        });
        return callWidget;
    }

    /**
     * The booth on the interactive map, when a landmark of the map shows this exhibitor; the tap
     * opens the map at it. Null without one.
     */
    protected QMWidget addBoothOnMap() {
        final QMInteractiveMapsComponent mapsComponent = mQuickEvent.getQuickEventComponent().getInteractiveMapsComponent();
        // No maps component, or one not configured, means no booth row; the caller then adds
        // nothing.
        if (mapsComponent == null || !mapsComponent.isConfigured()) {
            return null;
        }
        // The landmark is looked up by the Exhibitors component name and this exhibitor's object
        // id on the component's landmark map; only the first match is used.
        final QMLandmark landmark = mapsComponent.getLandmarkDAO().getFirstLandmarkForObject(QMExhibitorsComponent.getComponentName(),
                mDetailObject.getObjectId(), mapsComponent.getLandmarkMap());
        if (landmark == null) {
            return null;
        }
        QMLandmarkLocationWidget boothWidget = new QMLandmarkLocationWidget(mContext, mQMContext, mStyleSheet, landmark.getName(),
                R.drawable.icon_location_pin_opaque, R.drawable.icon_location_pin_opaque, mQuickEvent.getQPicContext());
        // One action serves both the landmark click and the row click, so a tap anywhere on the
        // row opens the map at this landmark.
        QMWidgetAction<QMWidget> showOnMap = new QMWidgetAction<QMWidget>(mContext, boothWidget) {
            @Override
            public void click(View view, QMWidget obj) {
                mContext.startActivity(mapsComponent.launchMapWithLandmark(mContext, landmark));
            }
        };
        boothWidget.setBackgroundResource(boothWidget.getActionBackgroundDrawableResource());
        boothWidget.setLandmarkItemClickListener(showOnMap);
        boothWidget.setItemClick(showOnMap);
        return boothWidget;
    }

    protected QMWidgetSectionInterface addExhibitorDescription() {
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_DESCRIPTION), "");
        // The expandable widget gets the localizer, while the other text blocks in this helper do
        // not.
        section.addWidget(new QMExpandableTextBlockWidget(mContext, mQMContext, mStyleSheet, mDetailObject.getDescription(), mQuickEvent.getQPicContext(), mLocaler));
        return section;
    }

    /**
     * The documents the attendee may open (unsecured or unlocked), then the code entry: PIN, QR
     * scan or both as the component's unlock method says (both when it says nothing). A code of
     * fewer than 4 characters is refused before it is sent.
     */
    protected QMWidgetSectionInterface addExhibitorFiles(final QMExhibitorFilesComponent filesComponent) {
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, filesComponent.getTitle(), "");

        // The query is per attendee so that unlocked documents appear; the cursor is kept in
        // mCursorList after it has been turned into the list.
        Cursor cursor = filesComponent.getExhibitorDocumentDAO().getDocumentsByExhibitorId(mContext, mDetailObject.getExhibitorId(), getAttendeeId());
        mCursorList.add(cursor);
        ArrayList<QMDocument> documents = filesComponent.getExhibitorDocumentDAO().convertToList(cursor);
        // Without visible documents the list widget is left out, but the instruction and code
        // entry below still appear.
        if (!documents.isEmpty()) {
            DocumentsWidgetListAdapter documentsData = new DocumentsWidgetListAdapter(mQuickEvent, mContext, 0, 0, documents, mStyleSheet);
            section.addWidget(new QMBaseListWidget<QMDocument>(mContext, mQMContext, documentsData, mStyleSheet, mLocaler));
        }

        CodeType codeType = mExhibitorsComponent.getUnlockMethod();
        if (codeType == null) {
            codeType = CodeType.PIN_OR_QR;
        }
        // PIN shows only the PIN entry, QR only the scan button, and PIN_OR_QR shows both with the
        // "or" text between them.
        boolean isQrVisible = codeType.equals(CodeType.PIN_OR_QR) || codeType.equals(CodeType.QR);
        boolean isPinVisible = codeType.equals(CodeType.PIN_OR_QR) || codeType.equals(CodeType.PIN);

        section.addWidget(new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, mLocaler.getString(L.LABEL_EXHIBITOR_FILE_UNLOCKED_INSTRUCTION), mQuickEvent.getQPicContext(), null));

        // Only Text4 and Text5 get texts here; Text1 and Text3 are always hidden, and Text2
        // follows the PIN flag.
        Hashtable<String, String> data = new Hashtable<>();
        data.put("Text4", mLocaler.getString(L.LABEL_OR));
        data.put("Text5", mLocaler.getString(L.BUTTON_SCAN_QR));
        QMMultiTextVisibilityMapper visibilityMapper = new QMMultiTextVisibilityMapper();
        visibilityMapper.setVisibility("Text1", false);
        visibilityMapper.setVisibility("Text3", false);
        visibilityMapper.setVisibility("Text4", codeType.equals(CodeType.PIN_OR_QR));
        visibilityMapper.setVisibility("Text2", isPinVisible);
        visibilityMapper.setVisibility("Text5", isQrVisible);

        QMCallback<String> submitCallback = new QMCallback<String>() {
            @Override
            public void done(String code, Exception e) {
                // Null, "" and "123" show the empty-code toast; "1234" or longer is sent to the
                // server.
                if (TextUtility.isEmpty(code) || code.length() < 4) {
                    ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_EMPTY_CODE_SUBMIT));
                } else {
                    // The component's submit callback, given the fragment, handles the server's
                    // answer.
                    filesComponent.unlockDocuments(mContext, code, mDetailObject.getExhibitorId(), filesComponent.getSubmitCallback(mContext, mFragment));
                }
            }
        };
        section.addWidget(new QMPinScannerWidget(mContext, mQMContext, mStyleSheet, 0,
                new QMMultiTextWithButtonDataMapper(data, null, null), visibilityMapper,
                submitCallback, false));
        return section;
    }

    protected QMWidgetSectionInterface addExhibitorNote(boolean isLoginRequired) {
        QMWidgetSectionInterface notesSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mNotesComponent.getTitle(), "");

        if (isLoginRequired) {
            // With a null handler, onReceiveResult runs on the thread that sends the result; it
            // refreshes the fragment whatever the result code is, so the page is rebuilt after the
            // login attempt.
            ResultReceiver result = new ResultReceiver(null) {
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    mFragment.refresh();
                }
            };
            // The login-required text field gets the exhibitor id, the notes component and the
            // receiver, in place of a note list.
            QMTextFieldWidget myNotesWidget = new QMTextFieldWidget(mContext, mQMContext, mLocaler.getString(L.LABEL_LOGIN_REQUIRED), mStyleSheet, mFragmentManager, QMMyNotesComponent.getComponentKey(), null, mDetailObject.getId(), isLoginRequired, mNotesComponent, null, result);
            myNotesWidget.setBackgroundResource(myNotesWidget.getActionBackgroundDrawableResource());
            notesSection.addWidget(myNotesWidget);
        } else {
            // Only the current attendee's notes on this exhibitor.
            Cursor cursor = mMyNoteDAO.getListingDataForAttendeeAndObject(mQuickEvent.getQMUserManager().getUserAttendeeId(), mDetailObject.getObjectId(), QMMyNotesComponent.NoteType.EXHIBITOR_TYPE);
            ArrayList<QMMyNote> notes = mMyNoteDAO.convertToList(cursor);
            mCursorList.add(cursor);
            MyNotesWidgetListAdapter notesData = new MyNotesWidgetListAdapter(mQuickEvent, mContext, 0, 0, notes, mStyleSheet);
            QMMyNotesListWidget listWidget = new QMMyNotesListWidget(mContext, notesData, mStyleSheet, mQuickEvent, mDetailObject, QMMyNotesComponent.NoteType.EXHIBITOR_TYPE);
            notesSection.addWidget(listWidget);
        }
        return notesSection;
    }

    //region My Exhibitors
    /**
     * The My Exhibitors component of the event, or null when the event has none.
     */
    protected QMMyExhibitorsComponent getMyExhibitorsComponent() {
        // Returns null when the event has no My Exhibitors component, and callers that reach here
        // from the menu rely on hasOptionsMenu having checked that.
        return (QMMyExhibitorsComponent) mQuickEvent.getQMComponentsByKey().get(QMMyExhibitorsComponent.getComponentKey());
    }

    protected String getAttendeeId() {
        return mQuickEvent.getQMUserManager().getUserAttendeeId();
    }

    public boolean isInMyExhibitors(QMExhibitor exhibitor) {
        QMMyExhibitorsComponent myExhibitorsComponent = getMyExhibitorsComponent();
        // Null when the component or the exhibitor is missing; otherwise the local favourites
        // table is checked by attendee, the exhibitor DAO's object type name and the object id.
        return myExhibitorsComponent != null && exhibitor != null
                && myExhibitorsComponent.getMyExhibitorsDAO().isMyFavouriteInDB(getAttendeeId(), mExhibitorDAO.getObjectTypeName(), exhibitor.getObjectId());
    }

    /**
     * Stores the exhibitor as the attendee's favourite (a game activity) and sends it to the
     * server; an exhibitor already in My Exhibitors is left as it is.
     */
    public void addToMyExhibitors(QMExhibitor exhibitor) {
        QMMyExhibitorsComponent myExhibitorsComponent = getMyExhibitorsComponent();
        // The component is used without a null check; this is reached from the menu, which is
        // shown only when the component exists.
        MyExhibitorsDAO myExhibitorsDAO = myExhibitorsComponent.getMyExhibitorsDAO();
        String attendeeId = getAttendeeId();
        // The duplicate check makes a repeated tap do nothing, not even send a second server
        // request or analytics report.
        if (!myExhibitorsDAO.isMyFavouriteInDB(attendeeId, mExhibitorDAO.getObjectTypeName(), exhibitor.getObjectId())) {
            QMMyFavorite myExhibitor = myExhibitorsDAO.init(exhibitor, attendeeId, mExhibitorDAO.getObjectTypeName());
            try {
                myExhibitor.save();
                myExhibitor.invalidate();
                // The added event is posted only after a successful local save.
                QMEventBus.getInstance().post(new QMExhibitorAddedToMyExhibitorsEvent());
            } catch (Exception e) {
                // The server add below is still sent.
                QL.with(mQMContext, this).key(QL.LOG_KEY.SQL).e("Unable to save exhibitor to my exhibitors");
            }
            // The server add and the analytics report run even when the local save threw.
            myExhibitorsComponent.addToMyExhibitorsQP(getSyncCallback(), exhibitor);
            reportAnalytics("add:primary", exhibitor);
        }
    }

    /**
     * Marks the attendee's favourite inactive and deletes it on the server.
     */
    public void removeFromMyExhibitors(QMExhibitor exhibitor) {
        QMMyExhibitorsComponent myExhibitorsComponent = getMyExhibitorsComponent();
        // Also reports the removal to analytics.
        myExhibitorsComponent.handleMyExhibitorsRemove(mContext, -1, exhibitor);
        // The same sync callback as for adding, so the list and the menu refresh after the server
        // answers.
        myExhibitorsComponent.removeFromMyExhibitorsQP(getSyncCallback(), exhibitor);
    }

    /**
     * Once the server has answered, My Exhibitors syncs its list and the menu shows the stored
     * state.
     */
    protected QMCallback<Boolean> getSyncCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean success, Exception e) {
                // The sync event is posted whether the server call succeeded or failed, so My
                // Exhibitors always reloads from its own data.
                QMEventBus.getInstance().post(new QMExhibitorsSyncMyExhibitorEvent());
                // The fragment may be null when the answer arrives; otherwise the menu is rebuilt
                // on the UI thread.
                if (mFragment != null) {
                    mFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mFragment.invalidateOptionsMenu();
                        }
                    });
                }
            }
        };
    }

    private void reportAnalytics(String action, QMExhibitor exhibitor) {
        // Reported under the My Exhibitors component name with the exhibitor's object id, for
        // example action "add:primary".
        mQuickEvent.getQMAnalyticsHelper().reportAnalyticsByKey(QMMyExhibitorsComponent.getComponentName(), action, exhibitor.getObjectId());
    }

    protected boolean isLoginRequired() {
        // Login is needed only when the component asks for it and no user is logged in; a
        // logged-in user goes straight to add or remove.
        return getMyExhibitorsComponent().isLoginRequired() && !mQuickEvent.getQMUserManager().getUserLoggedIn();
    }

    protected void addOrRemoveExhibitor() {
        if (isLoginRequired()) {
            // The add or remove is not done here; onActivityResult calls this method again after a
            // successful login.
            mFragment.startActivityForResult(mQuickEvent.getQMUserManager().getLogOnView(), LOGIN_INTENT_CODE);
        } else if (isInMyExhibitors(mDetailObject)) {
            removeFromMyExhibitors(mDetailObject);
        } else {
            addToMyExhibitors(mDetailObject);
        }
        // The first menu rebuild shows the local state at once, and the sync callback rebuilds it
        // again after the server answers.
        mFragment.invalidateOptionsMenu();
    }
    //endregion

    //region Overrides
    @Override
    public QMObject getQMObject(long objectId) {
        // Loads the exhibitor by id through the DAO of the component chosen in the constructor.
        return mExhibitorDAO.init(objectId);
    }

    @Override
    public boolean hasOptionsMenu() {
        // The bookmark item shows only for a My Exhibitors component that is configured and
        // visible.
        QMComponent component = getMyExhibitorsComponent();
        return component != null && component.isConfigured() && component.isVisible();
    }

    @Override
    public int getMenuLayout() {
        // The menu layout is shared with the document detail page; onPrepareOptionsMenu and
        // onOptionsItemSelected act only on its add_to_favourite item.
        return R.menu.menu_document_detail;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem.getItemId() == R.id.add_to_favourite) {
                QMComponent component = getMyExhibitorsComponent();
                // The label names the component by its configured title, or by its fixed component
                // name when there is no component.
                String componentTitle = component != null ? component.getTitle() : QMMyExhibitorsComponent.getComponentName();
                // The icon and title follow the stored favourite state, so add and remove swap
                // after each rebuild.
                if (isInMyExhibitors(mDetailObject)) {
                    menuItem.setIcon(R.drawable.button_remove_bookmark);
                    menuItem.setTitle(mLocaler.getString(L.LABEL_REMOVE_FROM_COMPONENT, componentTitle));
                } else {
                    menuItem.setIcon(R.drawable.button_add_bookmark);
                    menuItem.setTitle(mLocaler.getString(L.LABEL_ADD_TO_COMPONENT, componentTitle));
                }
            }
        }
    }

    @Override
    public Boolean getMenuItemIsVisible(int menuItemId) {
        if (menuItemId == R.id.add_to_favourite) {
            return hasOptionsMenu();
        }
        // Every item other than the bookmark stays visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_to_favourite) {
            addOrRemoveExhibitor();
            // Returning true marks the tap as handled.
            return true;
        }
        return false;
    }

    /**
     * After a login started from the menu, the exhibitor is added (or removed) as asked.
     */
    @Override
    public boolean onActivityResult(int requestCode, boolean success, Intent data) {
        // A failed login or any other request code leaves the exhibitor unchanged and returns
        // false.
        if (requestCode == LOGIN_INTENT_CODE && success) {
            addOrRemoveExhibitor();
            return true;
        }
        return false;
    }

    @Override
    public String getTargetComponentName() {
        return mExhibitorsComponent.getTargetComponentName();
    }

    @Override
    public QMSocialStatusObject getSocialStatusObject() {
        QMSocialStatusObject socialStatusObject = null;
        // Without a social component this returns null; otherwise an init event is posted for this
        // exhibitor before its status is read.
        if (mSocialComponent != null) {
            QMEventBus.getInstance().post(new QMSocialStatusInitEvent(getTargetComponentName(), mDetailObject.getObjectId(), true));
            socialStatusObject = mSocialComponent.getSocialStatusForResource(getTargetComponentName(), mDetailObject.getObjectId());
        }
        return socialStatusObject;
    }

    /**
     * Left empty; nothing in this helper is redrawn through this method.
     */
    @Override
    public void updateView() { }
    //endregion
}
