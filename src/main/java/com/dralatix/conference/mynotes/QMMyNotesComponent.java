/*
 * Connects the notes feature to the app's component framework. setup builds the note DAO, export
 * service, list provider and network helper, then registers on the event bus so the two @Subscribe
 * handlers receive post-login refresh and cached-request-sent events. Fetch, add, edit and delete
 * calls all go through the network helper, and add also posts a note-added event when it succeeds.
 * When a cached POST reaches the server, the server's noteId is written back onto the local note.
 * setup must run before any method that uses these fields, and tearDown unregisters from the bus.
 */
package com.dralatix.conference.mynotes;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.conference.attendees.dao.AttendeeDAOImpl;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAOImpl;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.logon.event.QMPostLoginMyNotesRefreshEvent;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.dao.MyNoteDAOImpl;
import com.dralatix.conference.mynotes.event.QMNoteAddedToMyNotesEvent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.mynotes.service.MyNotesExportService;
import com.dralatix.conference.mynotes.service.MyNotesNetworkHelper;
import com.dralatix.conference.mynotes.service.MyNotesNetworkHelperImpl;
import com.dralatix.conference.mynotes.view.MyNotesListFragment;
import com.dralatix.conference.mynotes.view.details.MyNotesDetailsEditFragment;
import com.dralatix.conference.mynotes.view.details.MyNotesDetailsEditFragmentActivity;
import com.dralatix.conference.mynotes.view.details.MyNotesDetailsViewFragment;
import com.dralatix.conference.mynotes.view.details.MyNotesDetailsViewFragmentActivity;
import com.dralatix.conference.mynotes.view.details.MyNotesDetailsViewFragmentHelper;
import com.dralatix.conference.speakers.dao.SpeakerDAOImpl;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.event.QMCacheWebServiceSentEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

public class QMMyNotesComponent extends QMComponentBase implements QMDeepLinking {

    /**
     * Besides display, this value is matched against cached request events in onCachedMyNoteSent
     * and is the default last-server-update type, so renaming it affects both.
     */
    private static final String COMPONENT_NAME = "My Notes";
    private static final String COMPONENT_KEY = "my-notes";
    private MyNoteDAO mMyNoteDAO;
    private MyNotesExportService mMyNotesExportService;
    private MyNotesRecyclerViewStandardListProvider mMyNotesList;
    private MyNotesNetworkHelper mNetworkHelper;

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public QMMyNotesComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    @Override
    public void setup(Context context) {
        // Registration makes the @Subscribe handlers below live; tearDown must undo it, or the bus
        // keeps delivering events to this component.
        QMEventBus.getInstance().register(this);
        mMyNoteDAO = new MyNoteDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mMyNotesExportService = new MyNotesExportService(this);
        mMyNotesList = new MyNotesRecyclerViewStandardListProvider(this, getLocaler());
        // The update type passed here comes from getLastServerUpdateType, which is the component
        // name unless a subclass overrides it.
        mNetworkHelper = new MyNotesNetworkHelperImpl(getQMQuickEvent(),
                this,
                getQMQuickEvent().getLastServerUpdateDAO(),
                getLastServerUpdateType(),
                getQuickEventComponent().getNetworkManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    /**
     * A new set is built on each call, holding the keys of the events and exhibitors components.
     */
    @Override
    protected Set<String> getDependentComponentKeys() {
        Set<String> dependentComponents = new HashSet<>();
        dependentComponents.add(QMEventsComponent.getComponentKey());
        dependentComponents.add(QMExhibitorsComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    /**
     * Only logs a warning; no data is reloaded.
     */
    @Override
    public void refresh() {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the My Notes Component");
    }

    /**
     * Only logs a warning, and the callback is never called, so a caller waiting on it gets no
     * result.
     */
    @Override
    public void refresh(QMCallback callback) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the My Note Component");
    }

    /**
     * The bundle from prepareBundle gets a localized details title under "activity_title" before
     * it is attached to the intent.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        Intent intent = new Intent(context, MyNotesDetailsViewFragmentActivity.class);
        Bundle data = prepareBundle(context, object);
        data.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtras(data);
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        MyNotesDetailsViewFragment fragment = new MyNotesDetailsViewFragment();
        fragment.setArguments(prepareBundle(context, object));
        return fragment;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtras(prepareBundle(context));
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        Bundle bundle = prepareBundle(extras);
        QMFragment frag = new MyNotesListFragment();
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * This component offers no search screen, so callers get null.
     */
    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    /**
     * Same shape as getDetailIntent but opens the edit activity and uses the edit-note title.
     */
    public Intent getDetailEditIntent(Context context, QMObject component) {
        Intent intent = new Intent(context, MyNotesDetailsEditFragmentActivity.class);
        Bundle data = prepareBundle(context, component);
        data.putString("activity_title", getLocaler().getString(L.LABEL_EDIT_MY_NOTE_TITLE));
        intent.putExtras(data);
        return intent;
    }

    /**
     * The final setArguments call supplies the object bundle and edit title, replacing any
     * arguments newInstance may have set from the first bundle.
     */
    public Fragment getDetailEditFragment(Context context, QMObject component) {
        Bundle data = prepareBundle();
        MyNotesDetailsEditFragment fragment = MyNotesDetailsEditFragment.newInstance(data);
        data = prepareBundle(context, component);
        data.putString("activity_title", getLocaler().getString(L.LABEL_EDIT_MY_NOTE_TITLE));
        fragment.setArguments(data);
        return fragment;
    }


    public MyNoteDAO getMyNoteDAO() {
        return mMyNoteDAO;
    }

    /**
     * setup assigns its own DAO, so a DAO set before setup is overwritten; call this afterwards to
     * swap it.
     */
    public void setMyNoteDAO(MyNoteDAO myNoteDAO) {
        this.mMyNoteDAO = myNoteDAO;
    }

    /**
     * Links each kind of object a note can be attached to with its model class name and the
     * object-type string used in note requests. Each non-general constant builds a DAO with null
     * dependencies only to read its type name, which happens when the enum is first loaded.
     */
    public enum NoteType {

        GENERAL_TYPE("", ""),
        ATTENDEE_TYPE(QMAttendee.class.getName(), new AttendeeDAOImpl(null, null, null, null).getObjectTypeName()),
        SPEAKER_TYPE(QMSpeaker.class.getName(), new SpeakerDAOImpl(null, null, null).getObjectTypeName()),
        EVENT_TYPE(QMEvent.class.getName(), new EventDAOImpl(null, null, null, null).getObjectTypeName()),
        EXHIBITOR_TYPE(QMExhibitor.class.getName(), new ExhibitorDAOImpl(null, null, null, null).getObjectTypeName());

        private final String objectType;
        private final String className;

        /**
         * Arguments are in class-name, object-type order, the reverse of the field declarations.
         */
        NoteType(String className, String objectType) {
            this.objectType = objectType;
            this.className = className;
        }

        /**
         * Null or empty input returns GENERAL_TYPE without searching. Otherwise the first constant
         * whose object type equals the input is returned, so passing the string from
         * EventDAOImpl's getObjectTypeName gives EVENT_TYPE. A string that matches no constant
         * also returns GENERAL_TYPE.
         */
        public static NoteType getValueOf(String objectType) {
            if (!TextUtility.isEmpty(objectType)) {
                for (NoteType value : values()) {
                    if (TextUtils.equals(value.getObjectType(), objectType)) {
                        return value;
                    }
                }
                return GENERAL_TYPE;
            }
            return GENERAL_TYPE;
        }

        /**
         * Returns the model class name, not the object type; getObjectType is what addNote sends
         * to the server.
         */
        @Override
        public String toString() {
            return className;
        }

        public String getObjectType() {
            return objectType;
        }
    }

    /**
     * The Integer delivered to the callback is whatever the network helper reports for the fetch.
     */
    public void getNotes(final QMCallback<Integer> callback) {
        mNetworkHelper.getMyNotes(callback);
    }

    /**
     * Either branch hands the post-login refresh chain on to the next component. When available,
     * that happens only after the notes fetch completes; otherwise it happens at once.
     */
    @Subscribe
    public void onPostLoginRefresh(QMPostLoginMyNotesRefreshEvent event) {
        if (isAvailable()) {
            getNotes(getPostLogonCallback());
        } else {
            QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
        }
    }

    /**
     * The callback ignores both the result and the exception, so the chain continues even if the
     * fetch failed.
     */
    private QMCallback getPostLogonCallback() {
        return new QMCallback() {

            @Override
            public void done(Object notesSubmitted, Exception e) {
                QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), QMMyNotesComponent.this);
            }
        };

    }

    /**
     * The caller's callback and objectType must be non-null; the object type's string, not the
     * enum itself, goes to the server together with the text and the object id.
     */
    public void addNote(final QMCallback<String> callback,
                        String objectId,
                        NoteType objectType,
                        String note) throws Exception {
        // The note-added event is posted only for a non-null response. The caller's callback then
        // always receives the same response and exception.
        final QMCallback<String> qmCallback = new QMCallback<String>() {

            @Override
            public void done(String response, Exception e) {
                if (response != null) {
                    /*
                     * Post an event to allow other UI pieces to react
                     * to the newly added note
                     */
                    QMEventBus.getInstance().post(new QMNoteAddedToMyNotesEvent());
                }
                callback.done(response, e);
            }
        };
        mNetworkHelper.addNewNote(qmCallback, note, objectType.getObjectType(), objectId);
    }

    /**
     * Acts only on events whose component name equals this component's name and whose method is
     * POST. The method string is parsed outside the try block, so a name that RESTMethod.valueOf
     * does not recognize throws from this handler.
     */
    @Subscribe
    public void onCachedMyNoteSent(QMCacheWebServiceSentEvent event) {
        String cacheComponentName = event.getComponentName();
        if (!TextUtils.isEmpty(cacheComponentName) && TextUtils.equals(cacheComponentName, getComponentName())) {
            NetworkManagerInterface.RESTMethod method = NetworkManagerInterface.RESTMethod.valueOf(event.getMethod());
            if (method.equals(NetworkManagerInterface.RESTMethod.POST)) {
                String objectId = event.getObjectId();
                // The note is looked up by the object id carried in the event; if no local note
                // exists, nothing is saved.
                QMMyNote myNote = mMyNoteDAO.init(objectId);
                try {
                    if (myNote.exists()) {
                        // A missing "noteId" in the response, or a failed save, lands in the catch
                        // block and is only logged at debug level.
                        myNote.setMyNoteId(event.getResponse().getString("noteId"));
                        myNote.save();
                    }
                } catch (Exception e) {
                    Log.d(getComponentName(),e.getMessage(), e);
                }finally {
                    // Runs whether the update succeeded, failed, or was skipped.
                    myNote.invalidate();
                }
            }
        }
    }

    /**
     * A null note does nothing, and the callback is never called. The request carries the note's
     * server id, the new text, and the note's object type and object id. The local note is not
     * changed here.
     */
    public void editNote(final QMCallback<String> callback, QMMyNote myNoteToUpdate, String noteText) throws Exception {
        if (myNoteToUpdate != null) {
            // now sync the updated note to the server
            mNetworkHelper.updateNote(callback,
                    myNoteToUpdate.getMyNoteId(),
                    noteText,
                    myNoteToUpdate.getObjectType(),
                    myNoteToUpdate.getMyNoteObjectId());
        }
    }

    /**
     * As with editNote, a null note means no request is made and no callback is called. Only the
     * server id of the note is sent.
     */
    public void deleteNote(final QMCallback<String> callback, QMMyNote note) {
        if (note != null) {
            // now sync the deletion to the server
            mNetworkHelper.deleteNote(callback, note.getMyNoteId());
        }
    }

    /**
     * The returned text is built entirely by the export service from the rows of the cursor.
     */
    public String exportNotes(Context context, Cursor listOfNotes) {
        return mMyNotesExportService.prepareNotes(context, listOfNotes);
    }


    /**
     * Protected so a subclass can change the key under which last-update times are stored; by
     * default it is the component name.
     */
    protected String getLastServerUpdateType() {
        return getComponentName();
    }

    /**
     * Returns null because the list is served through the recycler-view provider below.
     */
    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return null;
    }

    @Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
        return mMyNotesList;
    }

    /**
     * A new helper is built on each call rather than cached.
     */
    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        MyNotesDetailsViewFragmentHelper helper = new MyNotesDetailsViewFragmentHelper(getQMQuickEvent(), this);
        return helper;
    }

    /**
     * setup creates its own helper, so one set before setup is overwritten; call this afterwards
     * to replace it.
     */
    protected void setNetworkHelper(MyNotesNetworkHelper networkHelper){
        this.mNetworkHelper = networkHelper;
    }

}
