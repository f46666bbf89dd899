/*
 * Shows one saved note on a detail screen, with an options menu to edit or delete it and, for
 * notes tied to another record, a button in the bottom bar. initData finds the notes component,
 * loads the note from the "ID" argument and reads its note type. bindContents then looks up the
 * related attendee, speaker, event or exhibitor record through the matching component and builds
 * the button from it. Delete opens a confirmation dialog, and its positive callback deletes the
 * note through the component. A loader observer reloads the note whenever the MyNotes table of the
 * same app changes.
 */
package com.dralatix.conference.mynotes.view.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Map;

public class MyNotesDetailsViewFragment extends QMDetailsViewFragment implements AlertDialogFragmentListener {

    public static final String TAG = MyNotesDetailsViewFragment.class.getName();

    /**
     * Dialog id given to the delete confirmation and matched in onPositiveButtonClicked, so only
     * this dialog's confirmation deletes the note.
     */
    private static final int DIALOG_MY_NOTES_DELETE = 987;

    private MyNoteDAO mMyNoteDAO;
    private QMMyNotesComponent mMyNotesComponent;
    private QMMyNote mQMMyNote;

    // members needed to feed the button widget
    protected QMMyNotesComponent.NoteType mMyNoteFROMTYPE;
    /**
     * The record the note refers to, resolved by initMyNoteQMObject; it is invalidated before
     * being replaced in bindContents and again in onDestroy.
     */
    private QMObject mQMObjectRelatedToMyNote;
    private QMButtonWidget mQMButtonWidget;
    private View mGoToSessionButton;
    private ViewGroup mBottomBarLayout;

    @Override
    protected int getFragmentLayout() {
        return R.layout.my_note_view_fragment;
    }

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        // Looked up here so that bindContents can later fill the bar with the button or hide it;
        // mView is expected to be set by the super call above.
        mBottomBarLayout = (ViewGroup) mView.findViewById(R.id.bottomActionsLayout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // When the fragment is hosted by a component other than the notes component, the notes
        // component is fetched by its key from the quick event's component map, and the next line
        // uses that result directly.
        if(!(qmComponent instanceof QMMyNotesComponent)) {
            mMyNotesComponent = (QMMyNotesComponent) qmQuickEvent.getQMComponentsByKey().get(QMMyNotesComponent.getComponentKey());
        } else {
            mMyNotesComponent = (QMMyNotesComponent) qmComponent;
        }
        mMyNoteDAO = mMyNotesComponent.getMyNoteDAO();
        // Must run after the DAO assignment above, because loading the note goes through
        // mMyNoteDAO.
        initDetailObjectFromArgument();

        // A failure here is only logged, so a missing helper then surfaces through the null check
        // below as an IllegalArgumentException.
        try {
            mDetailViewFragmentHelper = mMyNotesComponent.getDetailFragmentInterface();
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }

        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        // GENERAL_TYPE.equals(null) is false, so a note whose type could not be resolved also
        // enters this branch; initMyNoteQMObject returns null for a null type, so no button is
        // built and the bar is left as the layout defines it.
        if (!QMMyNotesComponent.NoteType.GENERAL_TYPE.equals(mMyNoteFROMTYPE)) {
            // Releases the record from an earlier bind before a fresh one is resolved, so
            // rebinding does not leave the old object valid.
            if(mQMObjectRelatedToMyNote != null && mQMObjectRelatedToMyNote.exists()) {
                mQMObjectRelatedToMyNote.invalidate();
            }
            mQMObjectRelatedToMyNote = initMyNoteQMObject();

            // The button is only shown for a related record that was found and is active;
            // otherwise the bar keeps its layout contents.
            if(mQMObjectRelatedToMyNote != null && mQMObjectRelatedToMyNote.isActive()) {
                // Widget steps run in this order: click action, view creation inside the bottom
                // bar, data mapper with the localized label, setup, style, bind. The bar is then
                // cleared before the button is added, so repeated binds leave a single button.
                mQMButtonWidget = new QMButtonWidget<>(mContext, qmContext,  getStyleSheet());
                mQMButtonWidget.setItemClick(getGoToEventButtonWidgetAction(mQMButtonWidget));
                mGoToSessionButton = mQMButtonWidget.createView(mBottomBarLayout, mLayoutInflater);
                String goToSessionString = localer.getString(L.BUTTON_GO_TO_THIS_EVENT);
                QMButtonWidgetDataMapper buttonWidgetDataMapper = new QMButtonWidgetDataMapper(goToSessionString);
                mQMButtonWidget.setDataMapper(buttonWidgetDataMapper);
                mQMButtonWidget.setupView(mGoToSessionButton);
                mQMButtonWidget.styleView();
                mQMButtonWidget.bindView(mGoToSessionButton);
                mBottomBarLayout.removeAllViews();
                mBottomBarLayout.addView(mGoToSessionButton);
            }
        } else {
            // General notes have no related object, so the bottom bar is hidden
            TextUtility.setViewVisibility(mBottomBarLayout, View.GONE);
        }
    }

    private void initDetailObjectFromArgument() {
        // Same "ID" key that goToEditScreen passes on; Bundle.getLong yields 0 when the key is
        // absent.
        long noteRecordId = getArguments().getLong("ID");
        mDetailObject = mMyNoteDAO.init(noteRecordId);
        mQMMyNote = (QMMyNote) mDetailObject;
        // The type comes from the note's stored object-type string, and later code checks it
        // against null before use in some places.
        mMyNoteFROMTYPE = QMMyNotesComponent.NoteType.getValueOf(mQMMyNote.getObjectType());
    }

    @Override
    protected boolean providesOptionsMenu(){
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by the host or other fragments so that only the edit and delete
        // entries of this menu remain.
        menu.clear();
        inflater.inflate(R.menu.menu_my_notes_details, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handledAction;
        // Edit and delete are handled here; any other item, such as navigation, goes to the
        // superclass.
        switch (item.getItemId()){
            case R.id.edit:
                goToEditScreen();
                handledAction = true;
                break;
            case R.id.delete:
                onDeleteClicked();
                handledAction = true;
                break;
            default:
                handledAction = super.onOptionsItemSelected(item);
                break;
        }
        return handledAction;
    }

    private void goToEditScreen(){
        // The edit screen receives the note's id, its object type when known, and
        // myNoteIsNewNote=false, so it edits the existing note rather than creating one.
        Intent intent = mMyNotesComponent.getDetailEditIntent(mContext, null);
        Bundle bundle = new Bundle();
        bundle.putLong("ID", mDetailObject.getId());
        if(mMyNoteFROMTYPE != null) {
            bundle.putString("myNotesObjectType",mMyNoteFROMTYPE.getObjectType());
        }
        bundle.putBoolean("myNoteIsNewNote", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void onDeleteClicked() {
        // The answer comes back through onPositiveButtonClicked or onNegativeButtonClicked with
        // DIALOG_MY_NOTES_DELETE as the id; the dialog is shown in the child fragment manager.
        QMAlertDialogFragment deleteConfirmDialog = QMAlertDialogFragment.newInstance(
                DIALOG_MY_NOTES_DELETE, null,
                null, localer.getString(L.ALERT_DELETE_CONFIRM_MESSAGE),
                localer.getString(L.LABEL_DELETE),
                localer.getString(L.BUTTON_CANCEL));
        deleteConfirmDialog.show(getChildFragmentManager(), QMAlertDialogFragment.TAG);
    }

    @Override
    public void onPositiveButtonClicked(int dialogId, Bundle arguments) {
        switch (dialogId) {
            case DIALOG_MY_NOTES_DELETE:
                deleteMyNote();
                // The screen is left right after the delete is requested, without waiting for the
                // callback, which only reports failures.
                requestReturnToPreviousState();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int dialogId, Bundle arguments) {
        //Nothing to do here
    }

    private void deleteMyNote() {
        try {
            // Uses the notes component resolved in initData, which falls back to a lookup when
            // the host is another component. A failure is caught below and only logged.
            QMMyNotesComponent component = mMyNotesComponent;
            // The callback from getDeleteNoteCallback receives the deleted note's id, or null
            // together with an exception.
            component.deleteNote(getDeleteNoteCallback(), (QMMyNote)mDetailObject);
        } catch (Exception e) {
            QL.with(qmQuickEvent.getQMContext(), this).w("Couldn't delete the note with noteId " + mDetailObject.getObjectId());
        }
    }

    private QMCallback<String> getDeleteNoteCallback() {
        return new QMCallback<String>() {
            @Override
            public void done(String noteId, Exception e) {
                // A null id counts as failure, and the exception's message is shown as a toast; on
                // success nothing further happens here.
                if (noteId == null) {
                    ActivityUtility.showSmartToastMessage(mContext, e.getMessage());
                }
            }
        };
    }

    @Override
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return new ActiveRecordObjectLoader.LoaderContentObserver() {
            @Override
            public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent info) {
                boolean hasTheTableBeenUpdated = false;
                // Only changes to the MyNotes table of the same app id count. The current note is
                // then invalidated and reloaded from the "ID" argument, so mQMMyNote and
                // mMyNoteFROMTYPE reflect the new row, and true tells the loader to refresh.
                if(qmQuickEvent.getQMContext().getAppId().equals(info.dbContext.getAppId()) &&
                        info.tableName.equals("MyNotes")) {
                    mDetailObject.invalidate();
                    initDetailObjectFromArgument();
                    hasTheTableBeenUpdated= true;
                }
                return hasTheTableBeenUpdated;
            }
        };
    }

    QMWidgetAction<QMWidget> getGoToEventButtonWidgetAction(final QMWidget qmWidget) {
        return new QMWidgetAction<QMWidget>(mContext, qmWidget) {
            @Override
            public void click(View v, QMWidget obj) throws Exception {

                // Only event notes navigate; for other note types, or when no events component is
                // registered, a click does nothing.
                if(mMyNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.EVENT_TYPE)){
                    QMComponent eventComponent = qmQuickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
                    if(eventComponent != null) {
                        Bundle bundle = new Bundle();
                        // Passes the related event's local id under "ID", the key the events
                        // detail screen is opened with here.
                        bundle.putLong("ID", mQMObjectRelatedToMyNote.getId());
                        Intent intent = eventComponent.getDetailIntent(MyNotesDetailsViewFragment.this.mContext, null);
                        intent.putExtras(bundle);
                        MyNotesDetailsViewFragment.this.startActivity(intent);
                    }
                }
            }
        };
    }

    @Override
    public String[] getAnalyticsParams() {
        // Params are the note's object id followed by the related object's id when it is
        // non-empty; for example, a general note with no related id yields one entry, and an event
        // note yields two.
        ArrayList<String> paramsArrayList = new ArrayList<>();
        paramsArrayList.add(mQMMyNote.getObjectId());
        String myNoteRelatedObjectId = mQMMyNote.getMyNoteObjectId();
        if(!TextUtils.isEmpty(myNoteRelatedObjectId)){
            paramsArrayList.add(myNoteRelatedObjectId);
        }

        String[] params = paramsArrayList.toArray(new String[paramsArrayList.size()]);

        return params;
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details:primary";
    }

    /**
     * Chooses the component and DAO that match the note type and loads the related record by the
     * note's related object id; a null, general or unmatched type returns null. Each component is
     * cast from the key map as found.
     */
    private QMObject initMyNoteQMObject(){
        String id = mQMMyNote.getMyNoteObjectId();

        QMObject qmObject = null;
        Map<String,QMComponent> componentsMap = getQMQuickEvent().getQMComponentsByKey();
        if (mMyNoteFROMTYPE != null && !mMyNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.GENERAL_TYPE)){
            if(mMyNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.ATTENDEE_TYPE)) {
                QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) componentsMap.get(QMAttendeesComponent.getComponentKey());
                AttendeeDAO attendeesDAO = attendeesComponent.getQPAttendeeDAO();
                qmObject = attendeesDAO.init(id);
            }else if(mMyNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.SPEAKER_TYPE)) {
                QMSpeakersComponent speakersComponent = (QMSpeakersComponent) componentsMap.get(QMSpeakersComponent.getComponentKey());
                SpeakerDAO speakersDAO = speakersComponent.getSpeakerDAO();
                qmObject =  speakersDAO.init(id);
            }else if(mMyNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.EVENT_TYPE)) {
                QMEventsComponent eventsComponent = (QMEventsComponent) componentsMap.get(QMEventsComponent.getComponentKey());
                EventDAO eventsDAO = eventsComponent.getEventDAO();
                qmObject = eventsDAO.init(id);
            }else if(mMyNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.EXHIBITOR_TYPE)) {
                QMExhibitorsComponent exhibitorsComponent = (QMExhibitorsComponent) componentsMap.get(QMExhibitorsComponent.getComponentKey());
                ExhibitorDAO exhibitorsDAO = exhibitorsComponent.getExhibitorDAO();
                qmObject = exhibitorsDAO.init(id);
            }
        }
        return qmObject;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the related record when the fragment is destroyed.
        if(mQMObjectRelatedToMyNote != null) {
            mQMObjectRelatedToMyNote.invalidate();
        }
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }
}
