/*
 * Hosts a two-tab pager whose first tab lists the user's schedule with meetings and whose second
 * lists meeting invitations. It also offers an always-shown action for starting a new meeting. On
 * each start, and whenever an observer message with code REFRESH_RPC arrives, it refreshes data:
 * first the fragment's own qmComponent when showQuickMeetings is set, then the My Schedule
 * component, passing the meeting count from one callback to the next. The result goes to the
 * attached activity, which must be an ObservableSubject, as notification code 4 with a flag that
 * says whether anything changed or the network failed. The showQuickMeetings flag, read from the
 * arguments in onCreate, controls both the refresh path and whether the new-meeting item is
 * visible.
 */
package com.dralatix.conference.quickmeetings.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.QMViewPagerFragment;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.qmactivity.tabs.QMTabsPagerAdapter;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class MyScheduleAndMeetingsPagerFragment extends QMViewPagerFragment {
    private MyScheduleAndMeetingsSocialListFragment myScheduleAndMeetingFragment;
    private MeetingInvitationsAndResponsesListFragment meetingInviteFragment;
    /**
     * Defaults to true; when false the refresh skips qmComponent and the new-meeting menu item is
     * hidden.
     */
    private boolean showQuickMeetings = true;// when considering QM disabled on My Schedule landing page
    protected FragmentPagerAdapter mPagerAdapter;
    /**
     * Message code that handleObserverMessage turns into a call to performMyScheduleUpdate.
     */
    public static final int REFRESH_RPC = 200;
    
    public static MyScheduleAndMeetingsPagerFragment newInstance(Bundle args){
        MyScheduleAndMeetingsPagerFragment frag = new MyScheduleAndMeetingsPagerFragment();
        // With null args no arguments are set, so onCreate leaves showQuickMeetings at its default
        // of true.
        if(args != null) frag.setArguments(args);
        return frag;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Same key that bindContents writes into the first tab's bundle; a missing key falls
            // back to true.
            showQuickMeetings = args.getBoolean("myScheduleShowScheduleAndMeetings", true);
        }
    }
    
    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        setupFragment(mView);
        styleViews();
        bindContents();
    }
    
    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is an ObservableSubject; the refresh
        // callbacks report through this reference.
        mObserverable = (ObservableSubject) activity;
        
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // The refresh runs on every start, so coming back to this fragment triggers another
        // network refresh.
        performMyScheduleUpdate();
    }
    @Override
    protected void bindContents() {
        super.bindContents();
        
        // Tab titles
        QMComponent myScheduleComponent = qmQuickEvent.getQMComponentsByKey().get(QMMyScheduleComponent.getComponentKey());
        String componentTitle = null;
        // The configured title is used only when the component exists and is both configured and
        // visible; otherwise the localized label is used.
        if ( myScheduleComponent != null && myScheduleComponent.isConfigured() && myScheduleComponent.isVisible()) {
            // Use configured MySchedule title
            componentTitle = myScheduleComponent.getTitle();
        } else {
            componentTitle = localer.getString(L.LABEL_MY_SCHEDULE);
        }
        
        // Tab for My Schedule
        Bundle bundleMyScheduleAndMeeting = new Bundle();
        // Tells the child list fragment to show schedule and meetings together.
        bundleMyScheduleAndMeeting.putBoolean("myScheduleShowScheduleAndMeetings", true);
        // QuickMeetings Component
        QMQuickMeetingsComponent meetingsComponent = (QMQuickMeetingsComponent) qmQuickEvent
                .getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());        
        myScheduleAndMeetingFragment = MyScheduleAndMeetingsSocialListFragment.newInstance(bundleMyScheduleAndMeeting);   
        // The child's initData fetches its provider again from the quick-meetings component and
        // overwrites this one unless that lookup throws.
        myScheduleAndMeetingFragment.setQMSocialListLoaderProvider(meetingsComponent.getSocialListLoaderProvider());
        QMTabData myScheduleAndMeetingTab = new QMTabData(componentTitle, myScheduleAndMeetingFragment);
        // Insertion order into mListOfFragment fixes the tab order: schedule first, invites
        // second.
        mListOfFragment.add(myScheduleAndMeetingTab);
        
        // Tab for Invites
        String invitesTabTitle = localer.getString(L.LABEL_INVITES_TITLE);
        Bundle bundleMeetingAnnouncements = new Bundle();
        meetingInviteFragment = MeetingInvitationsAndResponsesListFragment.newInstance(bundleMeetingAnnouncements);
        QMTabData invitesTab = new QMTabData(invitesTabTitle, meetingInviteFragment);
        mListOfFragment.add(invitesTab);
        
        // Uses the child fragment manager so the tab fragments belong to this fragment rather than
        // to the activity.
        mPagerAdapter = new QMTabsPagerAdapter(getChildFragmentManager(), mListOfFragment);

        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // hide the tabs if this is only 1 tab
        if (mPagerAdapter.getCount() <= 1) {
            TextUtility.setTextVisibility(mTabLayout, View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem newMeetingItem = menu.add(Menu.NONE, R.id.attendeeDetailsCreateMeeting, 1000,  
                localer.getString(L.BUTTON_INVITE_TO_MEETING)).setIcon(R.drawable.button_meetings);
        // Shown as an action at all times; order 1000 places it after items with lower order
        // values.
        MenuItemCompat.setShowAsAction(newMeetingItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Visibility comes from getMenuItemIsVisible, so a false showQuickMeetings hides the item.
        newMeetingItem.setVisible(getMenuItemIsVisible(newMeetingItem.getItemId()));
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True marks the item as consumed; unknown items defer to the superclass's answer.
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.attendeeDetailsCreateMeeting:
            addNewMeeting();
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;  
        }
        return result;
    }
    
    @Override
    protected boolean getMenuItemIsVisible(int menuId) {
        boolean isVisible = false;
        switch (menuId) {
        case R.id.attendeeDetailsCreateMeeting:
            //we only respect the setting in QM if this is the setting is from Quickmeetings
            isVisible = showQuickMeetings;
            break;
        default:
            isVisible = super.getMenuItemIsVisible(menuId);
            break;
        }
        return isVisible;
    }
    
    public void performMyScheduleUpdate() {
        // When offline nothing is refreshed and observers receive no notification at all.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            // When true, qmComponent refreshes first and its callback chains into the schedule
            // fetch with the count it reports; otherwise the schedule is fetched directly with a
            // meeting count of 0.
            if (showQuickMeetings) {
                //get scheduled sessions and meetings
                qmComponent.refresh(getUICallback());
            } else {
                // if no Quickmeetings and still wants to show sessions
                getMyScheduleFromWebservice(0);
            }
        }
    }
    
    private QMCallback<Integer> getUICallback() {
        return new QMCallback<Integer>() {
            @Override
            public void done(Integer success, Exception error) {
                 // The error is ignored here; the reported value, possibly null, is passed on as
                 // the meeting count, and the next callback tolerates null.
                 getMyScheduleFromWebservice(success);
            }
        }; 
    }
    
    protected void getMyScheduleFromWebservice(final Integer numMeetings) {
        QMMyScheduleComponent qpMyScheduleComp = (QMMyScheduleComponent) getQMQuickEvent().getQMComponentsByKey()
                .get(QMMyScheduleComponent.getComponentKey());
        // If no My Schedule component is registered, nothing is refreshed and observers are never
        // notified.
        if (qpMyScheduleComp != null) {
            qpMyScheduleComp.refresh(getMyScheduleFromWebserviceCallback(numMeetings));
        }
    }

    private QMCallback<Integer> getMyScheduleFromWebserviceCallback(final Integer numMeetings) {
        return new QMCallback<Integer>() {
            @Override
            public void done(Integer records, Exception error) {
                // Any error reports true regardless of counts. With records 0 and numMeetings 3
                // the result is true; with records 0 and numMeetings 0 or null it is false.
                if (error != null) {
                    //network failure
                    mObserverable.notifyObservers(4, true);
                } else if ((records != null && records > 0) || (numMeetings != null && numMeetings > 0)) {
                    //network success, and something changed
                    mObserverable.notifyObservers(4, true);
                }else {
                    //network success, but nothing changed
                    mObserverable.notifyObservers(4, false);
                }
            }
        };
    }
    protected void addNewMeeting() {

        // A logged-out user is sent to the log-on view instead of the new-meeting screen.
        if (isLoginRequired()) {
            Intent logOnIntent = getQMQuickEvent().getQMUserManager().getLogOnView();
            startActivity(logOnIntent);
        } else {
            QMQuickMeetingsComponent meetingComp = (QMQuickMeetingsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
            //check if in app navigation is configured
            Fragment fragment = meetingComp.getNewMeetingFragment(mContext, null);
            // Prefers showing the component's fragment inside the current activity, and falls back
            // to starting its intent when no fragment is returned.
            if(fragment != null){
                ActivityUtility.setActivityFragmentContent(getActivity(), fragment, false);
            }else{
                Intent intent = meetingComp.getNewMeetingIntent(mContext, null);
                startActivity(intent);
            }
        }
    }
    
    protected boolean isLoginRequired(){
        // Login is required exactly when the user manager reports no logged-in user.
        return !getQMQuickEvent().getQMUserManager().getUserLoggedIn();
    }
    
    @Override
    protected boolean handleObserverMessage(Message msg) {
        // Messages not handled here go to the superclass, whose return value is passed through.
        boolean result = true;
        switch (msg.what) {
        case REFRESH_RPC:
            performMyScheduleUpdate();
            break;
        default:
            result = super.handleObserverMessage(msg);
            break;
        }
        return result;
    }

    protected void setContext(final Context ctx) {
        // Replaces the context used for the online check and for building new-meeting screens.
        mContext = ctx;
    }
}
