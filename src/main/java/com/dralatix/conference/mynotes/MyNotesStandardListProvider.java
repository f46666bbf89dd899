/*
 * Supplies a notes list screen with its data, adapter, item-click targets, menus and email export.
 * Note fragments announce themselves on the event bus: each attach event is parsed into a
 * MyNotesTypeInjector stored under the fragment's id, and each remove event drops that entry. The
 * fragment-id overloads of getListData and getOnOptionsItemSelected look up that entry to choose
 * between all of the user's notes and notes tied to one object, while the single-argument
 * interface versions throw. One lazily created loader helper holds the shared adapter that delete,
 * menu visibility and export read.
 */
package com.dralatix.conference.mynotes;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.mynotes.adapter.MyNotesWidgetCursorAdapter;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.event.QMNoteFragmentAttachedEvent;
import com.dralatix.conference.mynotes.event.QMNoteFragmentRemovedEvent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference13.R;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

import java.util.Hashtable;

@Deprecated
public class MyNotesStandardListProvider implements QMStandardListProvider<QMCursorBaseAdapter2,Cursor>{
	/**
	 * Created on the first getLoaderHelper call; every adapter lookup in this class goes through
	 * it, so they all see the same adapter.
	 */
	private CursorListLoaderHelperImpl2 mCursorLoaderHelper;
    private Localer mLocaler;
    private QMMyNotesComponent mComponent;
    /**
     * Keyed by fragment id; filled by onNoteFragmentAttachedEvent and emptied by
     * onNoteFragmentRemovedEvent. A missing key makes listing and export fall back to all notes.
     */
    private Hashtable<String,MyNotesTypeInjector> mTypesMap;
    
    private QMAnalyticsHelper mAnalyticsHelper;
    
    public MyNotesStandardListProvider(QMMyNotesComponent component, Localer localer){
    	mLocaler = localer;
    	mComponent = component;
    	
    	mAnalyticsHelper = component.getQMQuickEvent().getQMAnalyticsHelper();
    	
    	mTypesMap = new Hashtable<String,MyNotesTypeInjector>();
    	
    	// Registration is what lets the two @Subscribe methods below fill mTypesMap; without it
    	// every fragment would get the all-notes listing.
    	QMEventBus.getInstance().register(this);
    }
    
    public void setLocaler(Localer localer){
    	mLocaler = localer;
    }
    public Localer getLocaler(){
    	return mLocaler;
    }
    public QMMyNotesComponent getComponent(){
    	return mComponent;
    }
	
	@Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> 
    	getLoaderHelper() {
        if (mCursorLoaderHelper == null) {
            mCursorLoaderHelper = new CursorListLoaderHelperImpl2();
        }
        return mCursorLoaderHelper;
    }
	
	
	@Override
    public Cursor getListData(Context ctx) {
        // The query depends on the fragment's injector, which this signature has no id to look up.
        throw new RuntimeException("Call getListData(Context ctx, String fragmentId) instead");
    }
	
    public Cursor getListData(Context ctx, String fragmentId) {
    	Cursor mCursor;
    	
    	QMQuickEvent event = mComponent.getQMQuickEvent();
    	QMUserManager userManager = event.getQMUserManager();
    	String attendeeId = userManager.getUserAttendeeId();
    	
    	
    	MyNotesTypeInjector injector = mTypesMap.get(fragmentId);
    	
    	MyNoteDAO dao = mComponent.getMyNoteDAO();
    	
    	// A null injector (fragment not attached yet, or already removed) or one flagged showAll
    	// lists every note of the user with EVENT_TYPE; otherwise the query narrows to the
    	// injector's object id and its note type.
    	if(injector == null || injector.showAll()){
    		mCursor = dao.getListingDataForAttendee(attendeeId,QMMyNotesComponent.NoteType.EVENT_TYPE);
    	}else{
    		mCursor = dao.getListingDataForAttendeeAndObject(attendeeId,injector.getQMObject().getObjectId(),QMMyNotesComponent.NoteType.getValueOf(injector.getType()));
    	}
    	
    	return mCursor;
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
        // The adapter is built once, around the first cursor passed in; later calls return that
        // same adapter and ignore the data argument.
        if (getLoaderHelper().getAdapter() == null) {
            QMQuickEvent qmQuickEvent = getComponent().getQMQuickEvent();
            QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();
            getLoaderHelper().setAdapter(new MyNotesWidgetCursorAdapter(ctx, 
                    data,
                    qmQuickEvent,
                    styleSheet,mComponent.getMyNoteDAO(),true));
        }
        return getLoaderHelper().getAdapter();
    }

  

    

    @Override
    public Intent getOnListItemClickedIntent(Context ctx, int position, long id, Cursor data) {
    	QMMyNotesComponent component = getComponent();
    	
    	// Builds the note at the clicked row only to read its object type for the detail screen.
    	QMMyNote qMyNote = component.getMyNoteDAO().init(data, position);
    	
    	Bundle bundle = new Bundle();
		
		// These keys are the ones MyNotesTypeInjector.init reads ("ID", "myNotesObjectType");
		// myNoteIsNewNote false marks an existing note.
		bundle.putLong("ID",id);
		bundle.putBoolean("myNoteIsNewNote",false);
		bundle.putString("myNotesObjectType",qMyNote.getObjectType());
    	
        Intent intent = component.getDetailIntent(ctx,null);
        intent.putExtras(bundle);
		
		
		return intent;
    }


	@Override
    public Fragment getOnListItemClickedFragment(Context ctx, int position, long id, Cursor data) {
        QMMyNotesComponent component = getComponent();
        
        QMMyNote qMyNote = component.getMyNoteDAO().init(data, position);
        
        Bundle bundle = new Bundle();
        
        // Same arguments as the intent variant, delivered as fragment arguments instead of extras.
        bundle.putLong("ID",id);
        bundle.putBoolean("myNoteIsNewNote",false);
        bundle.putString("myNotesObjectType",qMyNote.getObjectType());
        
        Fragment fragment = component.getDetailFragment(ctx,null);
        fragment.setArguments(bundle);
        
        
        return fragment;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        return "";
    }

    @Override
    public String getListTitle(Context ctx) {
        return getLocaler().getString(
                L.LABEL_EMPTY_MY_NOTES_TITLE, mComponent.getTitle());
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_my_notes;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        // Guards against a null component, returning no drawable.
        return mComponent == null ? null : mComponent.getPlaceholderDrawable(context);
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return true;
    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor cursor) {
        try{
        // The menu info gives the position of the long-pressed row; the cursor parameter is
        // ignored and the adapter's cursor is used, so the position matches the rows on screen.
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        
        Cursor c = getLoaderHelper().getAdapter().getCursor();
        
        QMMyNotesComponent component = getComponent();
        
        MyNoteDAO dao = component.getMyNoteDAO();
        
        QMMyNote note = dao.init(c,info.position);
        
        component.deleteNote(null, note);
        
        // The adapter's cursor stays open: the adapter still shows it, and changeCursor closes it
        // when the list's next cursor arrives.
        }catch(Exception e){
        	// Any failure, such as menu info that is not an AdapterContextMenuInfo, is printed and
        	// swallowed; the method still returns true, so the selection counts as handled.
        	e.printStackTrace();
        }
        return true;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v, 
    		ContextMenu.ContextMenuInfo menuInfo, Cursor cursor) {
        // Only one item is added, which is why getOnContextItemSelected never checks which item
        // was chosen and always deletes.
        menu.add(getLocaler().getString(L.BUTTON_DELETE));
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor) {
        inflater.inflate(R.menu.my_notes_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.export);
        // Export is shown only when the cursor has rows; the cursor must be non-null here.
        if (menuItem != null)
            menuItem.setVisible(cursor.getCount() > 0);
    }
    
    public boolean getMenuItemIsVisible(int itemId){
    	boolean isVisible = false;
    	Adapter adapter = getLoaderHelper().getAdapter();
    	switch(itemId){
    	case R.id.export:
    		// Same rule as in getOnCreateOptionsMenu, taken from the adapter: hidden when no
    		// adapter exists yet or it has no rows.
    		isVisible=adapter!=null && !adapter.isEmpty();
    		break;
    	}
    	
    	return isVisible;
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor cursor){
        throw new RuntimeException("Call getOnOptionsItemSelected(Context ctx, MenuItem item," +
        		" Cursor cursor, String fragmentId) instead");
    }

    public boolean getOnOptionsItemSelected(Context ctx,
    		MenuItem item, Cursor cursor, String fragmentId) {
        // Starts true so unknown item ids return false (not handled); only export flips it and
        // returns true.
        boolean callSuper = true;
        switch (item.getItemId()) {
            case R.id.export:{
                callSuper = false;
                handleExportMenuSelect(ctx,fragmentId);
                break;
            }
        }
        return !callSuper;
    }

    private void handleExportMenuSelect(Context ctx, String id) {
    	// Reported on every export tap, even when the list turns out empty.
    	mAnalyticsHelper.reportAnalyticsByDescription("AllMyNotesComposeEmailView",
                "");
        // An empty list sends no email; the adapter must already exist or this line throws.
        if (!getLoaderHelper().getAdapter().isEmpty()) {
            MyNotesTypeInjector typeInjector = mTypesMap.get(id);
            
            String mySubject = "";
            // The subject stays an empty string when the component has no title.
            if(mComponent!=null && !TextUtils.isEmpty(mComponent.getTitle())){
            	mySubject = getLocaler().getString(
                        L.ALERT_MAIL_MY_FAVOURITE_TITLE,
                        mComponent.getTitle(),
                        mComponent.getQMQuickEvent().getAppShortName());
            }
            
            QMUserManager userManager = mComponent.getQMQuickEvent().getQMUserManager();
            String attendeeId = userManager.getUserAttendeeId();
            Cursor cursor;
        	// Unlike getListData this tests getQMObject rather than showAll: an injector with an
        	// object uses the object query, anything else the all-notes query. The DAO returns a
        	// fresh cursor, separate from the adapter's.
        	if(typeInjector!=null && typeInjector.getQMObject()!=null){

        		cursor = mComponent.getMyNoteDAO().getListingDataForAttendeeAndObject(attendeeId,
        				typeInjector.getQMObject().getObjectId(),QMMyNotesComponent.NoteType.getValueOf(typeInjector.getType()));
        		
        	}else{
        		cursor = mComponent.getMyNoteDAO().getListingDataForAttendee(attendeeId,QMMyNotesComponent.NoteType.EVENT_TYPE);
        	}
        	
        	
        	// exportNotes turns the cursor's rows into the body text; the recipient is left empty
        	// for the user to fill in.
        	String myBodyText = mComponent.exportNotes(ctx,cursor);
        	
            Intent emailIntent = ActivityUtility.getEmailComposerIntent(ctx, "", mySubject, myBodyText);

            ctx.startActivity(emailIntent);
        }
    }
    
    @Subscribe
    public void onNoteFragmentAttachedEvent(QMNoteFragmentAttachedEvent event){
    	// Built from the attaching fragment's bundle; a second attach with the same id replaces
    	// the earlier entry.
    	MyNotesTypeInjector typeInjector = new MyNotesTypeInjector();
    	typeInjector.init(event.bundle,mComponent.getQMQuickEvent().getQMComponentsByKey());
    	mTypesMap.put(event.id,typeInjector);
    }
    
    @Subscribe
    public void onNoteFragmentRemovedEvent(QMNoteFragmentRemovedEvent event){
    	// Removing an id that was never attached does nothing.
    	mTypesMap.remove(event.id);
    }
    
    /**
     * Returns the live map, so changes made through it affect listing and export.
     */
    public Hashtable<String,MyNotesTypeInjector> getTypeMap(){
    	return mTypesMap;
    }

 
}
