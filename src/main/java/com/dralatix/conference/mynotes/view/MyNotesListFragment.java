/*
 * Shows a pull-to-refresh list of notes, backed by a Cursor that the notes component's list
 * provider supplies. On resume or on a swipe, it asks the component to fetch notes. The callback
 * calls refresh() when the reported count is positive and, in either outcome, stops the spinner on
 * the UI thread, showing a toast on error. A header row opens the new-note editor, either as a
 * fragment inside the current activity or as a new activity. A lazily made fragment id links this
 * instance to the provider's list data and type map and to the attach and detach bus events.
 */
package com.dralatix.conference.mynotes.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.mynotes.MyNotesRecyclerViewStandardListProvider;
import com.dralatix.conference.mynotes.MyNotesTypeInjector;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.event.QMNoteFragmentAttachedEvent;
import com.dralatix.conference.mynotes.event.QMNoteFragmentRemovedEvent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.util.Map;
import java.util.UUID;

public class MyNotesListFragment extends QMRecyclerViewStandardListFragment<QMRecyclerViewCursorAdapter, Cursor, QMMyNote> implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    /**
     * Created on first use and then fixed for this instance, so every later call returns the same
     * string; a new instance of the fragment gets a new id.
     */
    private UUID _uuid;
    /**
     * Resolved from the arguments in initData and may be null; it decides the analytics key and
     * params, and it is invalidated in onDestroy.
     */
    private QMObject mDetailObject;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Called from onAttach before super.onAttach, so the id exists before any other lifecycle step
     * and the attached and removed events carry the same value.
     */
    public String getFragmentId() {
        if (_uuid == null) {
            _uuid = UUID.randomUUID();
        }

        return _uuid.toString();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        MyNotesTypeInjector injector = new MyNotesTypeInjector();
        // The injector reads the fragment arguments together with the event's components map to
        // work out which object these notes belong to.
        injector.init(getArguments(), getQMQuickEvent().getQMComponentsByKey());
        mDetailObject = injector.getQMObject();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, so coming back from the note editor pulls notes again.
        fetchNotes();
    }

    private void fetchNotes() {
        // The cast assumes the fragment's component is a QMMyNotesComponent; any other component
        // type throws ClassCastException here and in the other methods that make the same cast.
        QMMyNotesComponent component = (QMMyNotesComponent) qmComponent;
        component.getNotes(getCallback());
    }

    /**
     * The callback's result is a count. Only a positive count triggers refresh(), while zero or
     * null skips it. View work is posted with runOnUiThread because done may run off the main
     * thread.
     */
    private QMCallback<Integer> getCallback() {
        return new QMCallback<Integer>() {
            @Override
            public void done(Integer result, Exception e) {
                if (e == null) {
                    if (result != null && result > 0) {
                        refresh();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onActivitySwipeReset();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onActivitySwipeReset();
                            // After logging, the message is tried as a localization key name. For
                            // example, a message equal to the name of an L constant shows the
                            // localized string, while any other message shows as raw text.
                            QL.with(qmContext, this).e(e.getMessage());
                            L key = null;
                            try {
                                // L.valueOf throws IllegalArgumentException for a name with no
                                // matching constant and NullPointerException for a null message;
                                // both leave key null so the raw-message branch runs.
                                key = L.valueOf(e.getMessage());
                            } catch (IllegalArgumentException | NullPointerException ex) {
                                // Nothing to do...
                            }

                            if (key != null) {
                                ActivityUtility.showSmartToastMessage(mContext, localer.getString(key));
                            } else {
                                ActivityUtility.showSmartToastMessage(mContext, e.getMessage());
                            }
                        }
                    });
                }
            }
        };
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.standard_recycler_view_swipe_refresh;
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        // The layout from getFragmentLayout must contain swipe_container, otherwise this cast or
        // the listener call fails.
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        LinearLayout header = (LinearLayout) mView.findViewById(R.id.header);
        View pseudoView = mLayoutInflater.inflate(R.layout.list_view_pseudo_with_textview, null);
        // The row is inflated with no parent and then detached from its inflated parent before
        // being added to the header, because a view can have only one parent and addView would
        // throw if it still had one.
        View newNoteView = pseudoView.findViewById(R.id.textfield_bg);
        TextView newNoteText = (TextView) pseudoView.findViewById(R.id.textPlaceholder);
        newNoteView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The drawable switches between the transparent and the opaque rounded-bottom selector,
        // depending on the stylesheet theme.
        newNoteView.setBackgroundResource(getActionBackgroundDrawableResource());
        newNoteText.setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size));
        newNoteText.setHintTextColor(styleSheet.getTitleColor());
        newNoteText.setHint(localer.getString(L.LABEL_TYPE_A_NOTE));
        newNoteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this fragment's id so the new note is linked to the object registered
                // under it in the provider's type map.
                handleNewNoteCreation(mContext, getFragmentId());
            }
        });

        ((ViewGroup) newNoteView.getParent()).removeView(newNoteView);
        header.setVisibility(View.VISIBLE);
        header.addView(newNoteView);
    }

    @Override
    protected void styleViews() {
        super.styleViews();
        // Needs setupBaseListFragment to have set mSwipeRefreshLayout first, otherwise this throws
        // NullPointerException.
        mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(), styleSheet.getSubtitleColor(), styleSheet.getHeaderBarColor(), styleSheet.getHeaderTitleColor());
    }

    @Override
    protected String getAnalyticsViewKey() {
        // Uses the secondary listing key only when the fragment is bound to a detail object that
        // exists.
        return (mDetailObject != null && mDetailObject.exists()) ? "listing:secondary" : super.getAnalyticsViewKey();
    }

    @Override
    public String[] getAnalyticsParams() {
        // With no existing detail object, the single param is an empty string, so the array always
        // holds one element.
        String id = "";
        if (mDetailObject != null && mDetailObject.exists()) {
            id = mDetailObject.getObjectId();
        }

        String[] params = new String[]{id};

        return params;
    }

    @Override
    public void onAttach(Context context) {
        // Posted before super.onAttach, so listeners learn the id and arguments as soon as the
        // fragment attaches.
        QMEventBus.getInstance().post(new QMNoteFragmentAttachedEvent(getFragmentId(), getArguments()));
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        QMEventBus.getInstance().post(new QMNoteFragmentRemovedEvent(getFragmentId()));
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDetailObject != null) {
            mDetailObject.invalidate();
        }
    }

    @Override
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return new ActiveRecordObjectLoader.LoaderContentObserver() {
            @Override
            public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent data) {
                // Reloads only when a change hits the MyNotes table of the same app id as this
                // event's context; changes to any other table or app are ignored.
                return (qmQuickEvent.getQMContext().getAppId().equals(data.dbContext.getAppId()) && data.tableName.equals("MyNotes"));
            }
        };
    }

    @Override
    public Cursor getLoaderContents() {
        QMMyNotesComponent component = (QMMyNotesComponent) qmComponent;
        MyNotesRecyclerViewStandardListProvider provider = (MyNotesRecyclerViewStandardListProvider) component.getRecyclerViewFragmentInterface();

        // Kept in mData so that onOptionsItemSelected acts on the most recently loaded cursor.
        mData = provider.getListData(mContext, getFragmentId());

        // The options menu is shown only when at least one note row is present.
        setMenuVisibility(mData.getCount() > 0);

        return mData;
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        QMMyNotesComponent component = (QMMyNotesComponent) qmComponent;
        MyNotesRecyclerViewStandardListProvider provider = (MyNotesRecyclerViewStandardListProvider) component.getRecyclerViewFragmentInterface();

        // Delegates menu actions to the provider, passing the current cursor and this fragment's
        // id.
        return provider.getOnOptionsItemSelected(mContext, item, mData, getFragmentId());
    }

    private int getActionBackgroundDrawableResource() {
        return styleSheet.isThemeTransparent() ? R.drawable.bg_transparent_rounded_bottom_selector : R.drawable.bg_opaque_rounded_bottom_selector;
    }

    private void handleNewNoteCreation(Context ctx, String fragmentId) {
        Bundle nb = new Bundle();
        QMMyNotesComponent component = (QMMyNotesComponent) qmComponent;
        MyNotesRecyclerViewStandardListProvider provider = (MyNotesRecyclerViewStandardListProvider) component.getRecyclerViewFragmentInterface();
        Map<String, MyNotesTypeInjector> typeMap = provider.getTypeMap();
        final String ACTIVITY_TITLE;

        ACTIVITY_TITLE = localer.getString(L.LABEL_NEW_NOTE);

        // When no injector is registered under this id, or it has no object, the bundle carries
        // only the title and the editor opens without an object id or type.
        MyNotesTypeInjector injector = typeMap.get(fragmentId);
        if (injector != null && injector.getQMObject() != null) {
            final long ID = injector.getObjectId();
            final String TYPE = injector.getType();
            nb.putLong("ID", ID);
            nb.putBoolean("myNoteIsNewNote", true);
            nb.putString("myNotesObjectType", TYPE);
        }

        nb.putString("activity_title", ACTIVITY_TITLE);

        // An edit fragment takes priority. Its arguments must be non-null for putAll, and the note
        // extras are merged into them before it replaces the activity content.
        Fragment detailEditFragment = ((QMMyNotesComponent) qmComponent).getDetailEditFragment(ctx, null);
        if (detailEditFragment != null) {
            detailEditFragment.getArguments().putAll(nb);
            ActivityUtility.setActivityFragmentContent(getActivity(), detailEditFragment, false);
        } else {
            // Falls back to launching the edit activity with the same extras when the component
            // supplies no edit fragment.
            Intent i = ((QMMyNotesComponent) qmComponent).getDetailEditIntent(ctx, null);
            i.putExtras(nb);
            ctx.startActivity(i);
        }
    }

    @Override
    public void onRefresh() {
        // When the device is offline, the spinner is stopped right away instead of fetching.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            fetchNotes();
        } else {
            onActivitySwipeReset();
        }
    }

    @Override
    public void onActivitySwipeRefreshing() {
        // Relies on mSwipeRefreshLayout, which is set in setupBaseListFragment or, in tests, by
        // unitTestPreparing.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivitySwipeReset() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    //***************************************
    // TEST CODE
    //***************************************
    protected void unitTestPreparing(QMStyleSheet style, SwipeRefreshLayout refreshLayout) {
        // Injects the stylesheet and refresh layout directly, so styleViews and the swipe methods
        // can run without inflating the fragment's views.
        styleSheet = style;
        mSwipeRefreshLayout = refreshLayout;
    }


}
