/*
 * Builds and runs the navigation list of an event's components, shown as a drawer menu. Each bind
 * rebuilds the item list from the event's visible components, styles the list from the style
 * sheet, and marks the component the host activity reports as active. The host activity must
 * implement MainEventComponentListingListener, which supplies the active component and receives
 * item clicks. While the fragment is registered on the event bus, component selection events move
 * the highlighted row, and data, messaging and quick-meeting events redraw the rows, with the last
 * two also refreshing the container badge.
 */
package com.dralatix.conference.start;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.messaging.event.QMMessagingDidRefreshMessagesEvent;
import com.dralatix.conference.messaging.event.QMMessagingNumberUnreadMessagesDidChangeEvent;
import com.dralatix.conference.quickmeetings.event.QMQuickMeetingsDidRefreshMeetingsEvent;
import com.dralatix.conference.start.adapter.DrawerItem;
import com.dralatix.conference.start.adapter.MainDrawerMenuAdapter;
import com.dralatix.conference.start.event.MainDrawerComponentSelectedEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.container.QMContainerNotificationProvider;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMClassicListFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class MainEventComponentListingFragment extends QMClassicListFragment {

    private MainDrawerMenuAdapter mMenuDrawerAdapter;

    private QMContainerNotificationProvider qmContainerNotificationProvider;

    /**
     * Returns false so that showing this listing leaves the activity title as the host set it.
     */
    @Override
    public boolean canSetActivityTitle(){
        return false;
    }

    /**
     * Contract the host activity must meet; onAttach rejects any context that does not implement
     * it.
     */
    public interface MainEventComponentListingListener {

        String TAG = MainEventComponentListingListener.class.getName();

        QMComponent getCurrentActiveComponent();

        void onComponentListingItemClicked(Object object, int position);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A context that does not implement the listener fails the cast, and the failure is
        // rethrown with a message naming both types, so the fragment never runs without a
        // listener.
        try {
            mListListener = (MainEventComponentListingListener) activity;
        } catch (Exception e) {
            throw new IllegalArgumentException(ActivityUtility.getObjectTag(activity) + " must implement " + MainEventComponentListingListener.TAG);
        }
    }

    private MainEventComponentListingListener mListListener;

    /**
     * Looked up once from the multi-event manager and cached, so later badge updates reuse the
     * same provider.
     */
    private QMContainerNotificationProvider getContainerNotificationProvider() {
        if(qmContainerNotificationProvider == null) {
            qmContainerNotificationProvider = getQmFragmentManager().getMultiEventManager().getContainerQuickEvent().getNotificationProvider();
        }
        return qmContainerNotificationProvider;
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        mListView.setFastScrollEnabled(false);
        mListView.setFadingEdgeLength(0);
        setupFragment(mView);
        // Runs only after the list view has been set up, since binding writes to mListView.
        refresh();
    }

    protected void goToListViewPosition(final int selectedPosition) {
        // Posted to the list view's queue so the highlight is set after any pending layout, and it
        // uses the adapter as it stands when the runnable runs.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mMenuDrawerAdapter.setSelectedPosition(selectedPosition);
            }
        });
        goToListViewPosition(true);
    }

    /**
     * The item list is rebuilt on every bind into the same list instance the adapter was created
     * with, so the adapter and mListOfDrawerItems always hold the same items.
     */
    @Override
    protected void bindListViewContents() {
        ArrayList<DrawerItem> drawerItems = getDrawerItems();
        // Reusing the first list instance keeps the adapter, which holds that instance, in step
        // without creating a new adapter.
        if (mListOfDrawerItems == null) {
            mListOfDrawerItems = drawerItems;
        } else {
            mListOfDrawerItems.clear();
            mListOfDrawerItems.addAll(drawerItems);
        }
        if (mMenuDrawerAdapter == null) {
            mMenuDrawerAdapter = new MainDrawerMenuAdapter(mContext, qmQuickEvent, this.mListOfDrawerItems);
        } else {
            mMenuDrawerAdapter.notifyDataSetChanged();
        }
        QMStyleSheet styleSheet = getStyleSheet();
        mView.setBackgroundColor(Color.TRANSPARENT);
        
        // Dividers use the pressed shade of the navigation background, so they stay visible on the
        // same color the list is painted with.
        int complementaryColor = BitmapDrawableUtility.getPressedColor(styleSheet.getNavigationBackgroundColor());
        mListView.setDivider(new ColorDrawable(complementaryColor));
        mListView.setDividerHeight((int) ActivityUtility.convertDipToPx(mContext, 1));
        setListAdapter(mMenuDrawerAdapter, "Check back later!");
        mListView.setBackgroundColor(styleSheet.getNavigationBackgroundColor());

        mListView.setOnItemClickListener(getOnItemClickListener());
        
        // The active component is highlighted again on every bind, so a rebuilt list keeps the
        // current selection.
        QMComponent currentlySelectedComponent = mListListener.getCurrentActiveComponent();
        if (currentlySelectedComponent != null) {
            onDrawerItemSelectedFromExternalEntity(currentlySelectedComponent.getComponentId());
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view;
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight and the callback both use the tapped position, so the selected row
                // and the item sent to the host always match.
                if (mListListener != null) {
                    mMenuDrawerAdapter.setSelectedPosition(position);
                    mMenuDrawerAdapter.notifyDataSetInvalidated();
                    Object obj = mListOfDrawerItems.get(position);
                    mListListener.onComponentListingItemClicked(obj, position);
                }
            }
        };
    }

    @Override
    protected void styleViews() {
    }

    private ArrayList<DrawerItem> mListOfDrawerItems;
    
    /**
     * A component is kept only when it is visible, its name contains neither "AddRemoveMySchedule"
     * nor "Collateral", and its title does not contain "COMPONENT NAME". The order follows
     * getQMComponents.
     */
    private ArrayList<DrawerItem> getDrawerItems() {
        ArrayList<DrawerItem> listOfDrawerItems = new ArrayList<>();
        ArrayList<QMComponent> components = qmQuickEvent.getQMComponents();
        for (QMComponent qpComp : components) {
            if (qpComp.isVisible()
                    && !qpComp.getName().contains("AddRemoveMySchedule")
                    && !qpComp.getName().contains("Collateral")
                    && !qpComp.getTitle().contains("COMPONENT NAME")) {
                DrawerItem di = new DrawerItem();
                di.setQPComponent(qpComp);
                listOfDrawerItems.add(di);
            }
        }
        return listOfDrawerItems;
    }

    /**
     * Skipped until the adapter exists and has rows, so events that arrive before the first bind
     * change nothing.
     */
    private void onDrawerItemSelectedFromExternalEntity(String componentId) {
        if(mMenuDrawerAdapter == null || mMenuDrawerAdapter.isEmpty()) {
            return;
        }

        // The position is found in a freshly built list, not in mListOfDrawerItems. It matches the
        // adapter's rows only while the event's components are unchanged since the last bind. If
        // no component id matches, newPosition stays -1 and is applied as it is.
        ArrayList<DrawerItem> listOfDrawerItems = getDrawerItems();
        int newPosition = -1;
        for (int i=0; i<listOfDrawerItems.size();i++) {
            DrawerItem item = listOfDrawerItems.get(i);
            QMComponent qComponent = item.getQPComponent();
            if (qComponent != null && qComponent.getComponentId().equals(componentId)) {
                newPosition = i;
                break;
            }
        }
        mListView.setSelectionFromTop(newPosition, 0);
        mMenuDrawerAdapter.setSelectedPosition(newPosition);
        mMenuDrawerAdapter.notifyDataSetInvalidated();
    }

    @Subscribe
    public void onComponentSelectedEvent(MainDrawerComponentSelectedEvent event) {
        onDrawerItemSelectedFromExternalEntity(event.componentId);
    }

    /**
     * Only updates for this fragment's own app id redraw the rows. The redraw runs on the UI
     * thread because bus events may be posted from other threads.
     */
    @Subscribe
    public void onDataUpdateComplete(OnDataUpdateCompleteEvent event) {
        if (qmQuickEvent.getAppId().equals(event.qmContext.getAppId())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMenuDrawerAdapter != null) {
                        mMenuDrawerAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Subscribe
    public void onMessageRefreshed(QMMessagingDidRefreshMessagesEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMenuDrawerAdapter != null) {
                    mMenuDrawerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Redraws the rows, then recomputes the container badge for this event, so both change
     * together when the unread count moves.
     */
    @Subscribe
    public void onUnreadMessageCountChanged(QMMessagingNumberUnreadMessagesDidChangeEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMenuDrawerAdapter != null) {
                    mMenuDrawerAdapter.notifyDataSetChanged();
                }
                getContainerNotificationProvider().updateContainerBadgeValueForQuickEvent(getQMQuickEvent());
            }
        });
    }

    @Subscribe
    public void onQuickMeetingsRefreshed(QMQuickMeetingsDidRefreshMeetingsEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMenuDrawerAdapter != null) {
                    mMenuDrawerAdapter.notifyDataSetChanged();
                }
                getContainerNotificationProvider().updateContainerBadgeValueForQuickEvent(getQMQuickEvent());
            }
        });
    }

    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        // Registering after the superclass call lets the @Subscribe methods receive bus events
        // until unregisterBusStops removes them.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        super.unregisterBusStops();
        QMEventBus.getInstance().unregister(this);
    }
}
