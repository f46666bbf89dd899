/*
 * Supplies the data, adapter, click targets, menus and email export for a recycler-view list of
 * the user's notes. It registers itself on the shared event bus when constructed and keeps a map
 * from fragment id to a MyNotesTypeInjector, filled by the fragment-attached event and emptied for
 * that id by the removed event. getListData and the export handler both consult that map: when an
 * injector exists and does not show everything, notes are limited to the injector's object and
 * note type; otherwise all event-type notes of the current attendee are used. The single-argument
 * getListData and the three-argument getOnOptionsItemSelected throw, so callers must pass the
 * fragment id.
 */
package com.dralatix.conference.mynotes;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AdapterView;

import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.mynotes.adapter.QMMyNotesRecyclerViewCursorAdapter;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.event.QMNoteFragmentAttachedEvent;
import com.dralatix.conference.mynotes.event.QMNoteFragmentRemovedEvent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

import java.util.Hashtable;
import java.util.Map;

public class MyNotesRecyclerViewStandardListProvider implements
        QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMMyNote> {

    /**
     * Created lazily by getLoaderHelper; its adapter is read by the context-menu delete, menu
     * visibility and export code.
     */
    private QMRecyclerViewCursorLoaderHelper mCursorLoaderHelper;
    private QMMyNotesComponent mComponent;
    private Localer mLocaler;
    private QMAnalyticsHelper mAnalyticsHelper;
    /**
     * Keyed by the fragment id carried in the attach and remove events.
     */
    private Hashtable<String, MyNotesTypeInjector> mTypesMap;

    public MyNotesRecyclerViewStandardListProvider(QMMyNotesComponent comp, Localer localer) {
        mLocaler = localer;
        mComponent = comp;
        // Cached at construction, so the component's QMQuickEvent must already be available when
        // this provider is created.
        mAnalyticsHelper = mComponent.getQMQuickEvent().getQMAnalyticsHelper();
        mTypesMap = new Hashtable<>();
        // Registering here lets the @Subscribe handlers below receive fragment events from the
        // moment the provider exists, before any list data is requested.
        QMEventBus.getInstance().register(this);
    }

    public void setLocaler(Localer localer) {
        mLocaler = localer;
    }

    public Localer getLocaler() {
        return mLocaler;
    }

    public QMMyNotesComponent getComponent() {
        return mComponent;
    }

    /**
     * Returns the cursor loader helper, creating it on first use.
     */
    @Override
    public QMRecyclerViewCursorLoaderHelper getLoaderHelper() {
        if (mCursorLoaderHelper == null) {
            mCursorLoaderHelper = new QMRecyclerViewCursorLoaderHelper();
        }
        return mCursorLoaderHelper;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Cursor getListData(Context ctx) {
        // Throws so that no caller can load data without naming the fragment whose filter applies.
        throw new RuntimeException("Call getListData(Context ctx, String fragmentId) instead");
    }

    public Cursor getListData(Context ctx, String fragmentId) {
        QMQuickEvent event = mComponent.getQMQuickEvent();
        QMUserManager userManager= event.getQMUserManager();
        String attendeeId = userManager.getUserAttendeeId();
        // Null when no attach event was seen for this fragment id or after its remove event;
        // either case falls to the unfiltered branch.
        MyNotesTypeInjector injector = mTypesMap.get(fragmentId);

        MyNoteDAO dao = mComponent.getMyNoteDAO();
        Cursor mCursor;

        // For example, an injector with showAll() false yields only this attendee's notes for its
        // object and the note type mapped from getType(); showAll() true or no injector yields all
        // EVENT_TYPE notes.
        if (injector != null && !injector.showAll()) {
           mCursor =  dao.getListingDataForAttendeeAndObject(attendeeId, injector.getQMObject().getObjectId(), QMMyNotesComponent.NoteType.getValueOf(injector.getType()));
        } else {
            mCursor = dao.getListingDataForAttendee(attendeeId, QMMyNotesComponent.NoteType.EVENT_TYPE);
        }
        return mCursor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context context, Cursor data) {
        return new QMMyNotesRecyclerViewCursorAdapter(context, data, mComponent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Intent getOnListItemClickedIntent(Context ctx, int selectedPosition,
                                             long selectedItemId, Cursor data) {

        QMMyNotesComponent component = getComponent();
        // The row at selectedPosition is read only for its object type; the ID extra uses
        // selectedItemId instead.
        QMMyNote qMyNote = component.getMyNoteDAO().init(data,
                selectedPosition);
        Bundle bundle = new Bundle();
        bundle.putLong("ID", selectedItemId);
        // Marks the detail screen as opening an existing note rather than composing a new one.
        bundle.putBoolean("myNoteIsNewNote", false);
        bundle.putString("myNotesObjectType",qMyNote.getObjectType());

        Intent intent = component.getDetailIntent(ctx, null);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context ctx, int selectedPosition,
                                                 long selectedItemId, Cursor data) {
        QMMyNotesComponent component = getComponent();
        // Same bundle as the intent variant, attached as fragment arguments instead of intent
        // extras.
        QMMyNote qMyNote = component.getMyNoteDAO().init(data, selectedPosition);
        Bundle bundle = new Bundle();
        bundle.putLong("ID", selectedItemId);
        bundle.putBoolean("myNoteIsNewNote", false);
        bundle.putString("myNotesObjectType",qMyNote.getObjectType());

        Fragment fragment = component.getDetailFragment(ctx, null);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        return "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getListTitle(Context context) {
        // The empty-list title is formatted with the component's title.
        return getLocaler().getString(L.LABEL_EMPTY_MY_NOTES_TITLE,
                mComponent.getTitle());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_my_notes;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        // Returns null instead of failing when no component is set.
        return mComponent == null ? null : mComponent.getPlaceholderDrawable(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public boolean getRegisterForContextMenu(){
        return true;
    }

    /**
     * always displays the "Delete" menu item.
     */
    @Override
    public void getOnCreateContextMenu(Context ctx, android.view.Menu menu, String id) {
        // Only one item is added and it has no id, so the selection handler below does not check
        // which item was chosen: any selection deletes.
        menu.add(getLocaler().getString(L.BUTTON_DELETE));
    }

    /**
     * removes the note from list;
     */
    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, String id) {

        try {
            // The context-menu position indexes the adapter's current cursor, so that cursor must
            // still match the rows on screen.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            Cursor c = getLoaderHelper().getAdapter().getCursor();
            QMMyNotesComponent component = getComponent();
            MyNoteDAO dao = component.getMyNoteDAO();
            QMMyNote note = dao.init(c, info.position);
            component.deleteNote(null, note);
            // The adapter's current cursor stays open after the delete. The list is expected to
            // load a fresh cursor afterwards.
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Sets up the options menu for this list.
     */
    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor mData){
        // Add the options menu item
        inflater.inflate(R.menu.my_notes_menu, menu);

        // Export is shown only when the cursor has rows; a null cursor hides it.
        MenuItem menuItem = menu.findItem(R.id.export);
        if (menuItem != null) {
            menuItem.setVisible(mData != null && mData.getCount() > 0);
        }
    }

    /**
     * Applies the same rule as the options menu but counts the adapter's items, so it works
     * without a cursor; every id other than export gives false.
     */
    public boolean getMenuItemIsVisible(int menuItemId) {
        boolean isVisible = false;
        QMRecyclerViewCursorAdapter adapter = getLoaderHelper().getAdapter();

        switch (menuItemId) {
            case R.id.export: {
                if (adapter != null && adapter.getItemCount() > 0) {
                    isVisible = true;
                }

                break;
            }
            default:
                break;
        }

        return isVisible;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor mData) {
        // Throws so that export always knows which fragment's filter to apply.
        throw new RuntimeException("Call getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor cursor, String fragmentId) instead");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean shouldSendV2Data(){
        return false;
    }

    @Override
    public String getComponentObjectId() {
        return "";
    }

    /**
     * Handles only the export item, returning true for it and false for every other item.
     */
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor mData, String id){
        boolean isSelected = false;
        switch (item.getItemId()) {
            case R.id.export:
                handleExportMenuSelect(ctx, id);
                isSelected = true;
                break;
            default:
                break;
        }
        return isSelected;
    }

    private void handleExportMenuSelect(Context ctx, String fragmentId) {
        // Analytics are sent before the empty check, so a tap on an empty list is still reported.
        mAnalyticsHelper.reportAnalyticsByDescription(
                "AllMyNotesComposeEmailView", "");
        //return if there are no notes to email
        if (getLoaderHelper().getAdapter().getItemCount() == 0) {
            return;
        }
        MyNotesTypeInjector typeInjector =  mTypesMap.get(fragmentId);
        String mySubject = "";
        // The subject stays empty when there is no component or its title is empty.
        if (mComponent != null && !TextUtils.isEmpty(mComponent.getTitle())) {
            mySubject = getLocaler()
                    .getString(
                            L.ALERT_MAIL_MY_FAVOURITE_TITLE,
                            mComponent.getTitle(),
                            mComponent.getQMQuickEvent()
                            .getAppShortName());
        }
        //query the notes to export
        Cursor cursor;
        String attendeeId = mComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId();
        // Like getListData, this filters only when the injector does not show everything.
        if (typeInjector != null && !typeInjector.showAll() && typeInjector.getQMObject() != null) {
            cursor = mComponent.getMyNoteDAO().getListingDataForAttendeeAndObject(attendeeId, typeInjector.getQMObject().getObjectId(),
                    QMMyNotesComponent.NoteType.getValueOf(typeInjector.getType()));
        } else {
           cursor = mComponent.getMyNoteDAO()
                    .getListingDataForAttendee(attendeeId, QMMyNotesComponent.NoteType.EVENT_TYPE);
        }
        // The export text comes from this fresh query, not from the adapter's cursor.
        String myBodyText = mComponent.exportNotes(ctx, cursor);
        // The recipient is left empty for the user to fill in.
        Intent emailIntent = ActivityUtility.getEmailComposerIntent(ctx, "",
                mySubject, myBodyText);
        ctx.startActivity(emailIntent);
    }

    @Subscribe
    public void onNoteFragmentAttachedEvent(QMNoteFragmentAttachedEvent event) {
        // Each attach event builds a new injector from its bundle, and put replaces any earlier
        // injector stored under the same id.
        MyNotesTypeInjector typeInjector = new MyNotesTypeInjector();
        typeInjector.init(event.bundle, mComponent.getQMQuickEvent().getQMComponentsByKey());
        mTypesMap.put(event.id, typeInjector);
    }

    @Subscribe
    public void onNoteFragmentRemovedEvent(QMNoteFragmentRemovedEvent event) {
        // After removal, list loads for this id fall back to all event-type notes.
        mTypesMap.remove(event.id);
    }

    public Map<String, MyNotesTypeInjector> getTypeMap() {
        // Returns the live map, so callers that change it also change the filtering used by
        // getListData and export.
        return mTypesMap;
    }
}
