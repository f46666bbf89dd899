/*
 * Displays the current user's like-minded attendees in a sticky, swipe-refreshable list with a
 * search box above it. The first fetch and every search go to the like-minded component with the
 * same callback. That callback records success and emptiness in retrievalSuccess and hasResults,
 * and only when the reply matches the current search text does it copy the reply into
 * mLikeMindedDisplayList. onLoaderFinish then picks a header message from those flags and hands
 * the adapter to setListAdapter on the UI thread.
 */
package com.dralatix.conference.attendees.likeminded.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.SortedList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.conference.attendees.likeminded.adapter.LikeMindedAttendeeWidgetListAdapter;
import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.conference13.R;
import com.dralatix.core.loader.helper.ArrayWidgetListLoaderHelper;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.QMStickyListLoaderFragment;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements both refresh listeners so that the pull gesture ends in searchLikeMindedAttendees and
 * activity-driven swipe calls only start or stop the spinner.
 */
public class LikeMindedAttendeesListFragment extends QMStickyListLoaderFragment<QMWidgetListAdapter<QMAttendeeLikeMindedness>, ArrayList<QMAttendeeLikeMindedness>> implements SwipeRefreshLayout.OnRefreshListener,QMSwipeRefreshListener {

    protected QMLikeMindedAttendeesComponent qmLikeMindedAttendeesComponent;
    private QMAttendeesComponent mAttendeesComponent;
    private AttendeeDAO mAttendeeDAO;

    /**
     * One list is reused across responses: updateAdapter clears and refills it, and the same
     * instance goes to onLoaderFinish and is returned by getLoaderContents.
     */
    private ArrayList<QMAttendeeLikeMindedness> mLikeMindedDisplayList = new ArrayList<QMAttendeeLikeMindedness>();

    protected Localer mLocaler;
    protected QMLikeMindedAttendeeListHelper mLikeMindedAttendeeListHelper;
    /**
     * Both flags start true and are changed only by the callback; onLoaderFinish reads them to
     * choose the header text.
     */
    protected boolean retrievalSuccess = true;
    protected boolean hasResults = true;
    //view references
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected ViewGroup mSearchLayout;
    protected EditText mSearchEditText;
    protected ImageView mSearchButton;

    public static LikeMindedAttendeesListFragment newInstance() {
        LikeMindedAttendeesListFragment frag = new LikeMindedAttendeesListFragment();
        return frag;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Only an activity that is an ObservableSubject is stored in mObserverable; otherwise the
        // field is left as it was.
        if (activity instanceof ObservableSubject) {
            mObserverable = (ObservableSubject) activity;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // setupLikeMindedAttendeeUI depends on these fields, since bindContents uses mLocaler and
        // the fetch uses qmLikeMindedAttendeesComponent.
        mLocaler = qmQuickEvent.getLocaler();
        qmLikeMindedAttendeesComponent = qmQuickEvent.getQuickEventComponent().getLikeMindedAttendeesComponent();

        mLikeMindedAttendeeListHelper = qmLikeMindedAttendeesComponent.getLikeMindedAttendeeListHelper();
        mAttendeesComponent=qmQuickEvent.getQuickEventComponent().getAttendeesComponent();
        mAttendeeDAO = mAttendeesComponent.getQPAttendeeDAO();
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        setupFragment(mView);
        setupLikeMindedAttendeeUI();
    }

    protected void setupLikeMindedAttendeeUI() {
        // styleViews and bindContents use the search views found in setupBaseListFragment, so
        // those lookups must already have run.
        styleViews();
        bindContents();
        retrieveLikeMindedAttendees();
    }

    protected void retrieveLikeMindedAttendees() {
        // When offline nothing is requested and the spinner is not shown, so the list stays as it
        // was.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            setLoadingProgressBarVisible(true);
            qmLikeMindedAttendeesComponent.getMyLikeMindedAttendees(getMyLikeMindedCallback());
        }
    }

    protected void searchLikeMindedAttendees(String criteria) {
        if (ActivityUtility.isOnline(mContext)) {
            setLoadingProgressBarVisible(true);
            qmLikeMindedAttendeesComponent.searchMyLikeMindedAttendees(getMyLikeMindedCallback(), criteria);
        } else {
            // Without a connection the toast replaces the request, and the swipe spinner is
            // stopped because no callback will arrive to stop it.
            ActivityUtility.showMissingInternetToast(mContext);

            onActivitySwipeReset();
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky_swipe_refresh;
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();

        mSearchLayout = (ViewGroup) mView.findViewById(R.id.listViewSearchHeader);
        mSearchEditText = (EditText) mView.findViewById(R.id.searchEditText);
        mSearchButton = (ImageView) mView.findViewById(R.id.searchButton);

        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(),
                styleSheet.getSubtitleColor(), styleSheet.getHeaderBarColor(), styleSheet.getHeaderTitleColor());
        // Hides the keyboard on any touch of the list; returning false leaves the event
        // unconsumed, so scrolling and pull-to-refresh still work.
        mSwipeRefreshLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v,
                                   MotionEvent event) {
                TextUtility.hideKeyboardFromTextView(v);
                return false;
            }

        });

    }

    @Override
    protected ListAdapterLoaderHelper<QMWidgetListAdapter<QMAttendeeLikeMindedness>, ArrayList<QMAttendeeLikeMindedness>> getLoaderHelper() {
        return new ArrayWidgetListLoaderHelper<QMAttendeeLikeMindedness>(true);
    }

    @Override
    protected void onLoaderFinish(ArrayList<QMAttendeeLikeMindedness> qmAttendeeLikeMindednesses) {
        String headerMessage;
        // With a successful reply and search text "ab" you get the no-results label. With an empty
        // box, zero results and selected interests you get the calculating message, and otherwise
        // the general header. Any failure gives the fail message.
        if (retrievalSuccess) {
            if (!TextUtils.isEmpty(getEditTextString())) {
                headerMessage = mLocaler.getString(L.LABEL_SEARCH_NO_RESULTS);
            } else {
                //only show the "calculating" message if there are no results and attendees have selected interests
                if (!hasResults && qmLikeMindedAttendeesComponent.hasSelectedInterests()) {
                    headerMessage = mLikeMindedAttendeeListHelper.getCalculatingMessage(mContext);
                } else
                    headerMessage = mLikeMindedAttendeeListHelper.getListHeaderMessage(mContext);
            }
        } else {
            headerMessage = mLikeMindedAttendeeListHelper.getListHeaderFailMessage(mContext);
        }

        // The adapter comes from mLoaderHelper, while the placeholder, the title (null from the
        // helper) and the header come from mLikeMindedAttendeeListHelper.
        setListAdapter(mLoaderHelper.getAdapter(), mLikeMindedAttendeeListHelper.getPlaceholderResourceId(), mLikeMindedAttendeeListHelper.getPlaceholderDrawable(mContext), mLikeMindedAttendeeListHelper.getListTitle(mContext), headerMessage);
    }


    @Override
    protected QMWidgetListAdapter<QMAttendeeLikeMindedness> createListAdapter(ArrayList<QMAttendeeLikeMindedness> qmAttendeeLikeMindednesses) {
        // Builds the row adapter over the given list and passes mAttendeeDAO through, so initData
        // must have run first.
        return new LikeMindedAttendeeWidgetListAdapter(qmQuickEvent, mContext, 0,0, qmAttendeeLikeMindednesses, getStyleSheet(),mAttendeeDAO);
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        mSearchEditText.setHint(mLocaler.getString(L.LABEL_SEARCH));

        //react on a timer
        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {
                // Recording the time before every edit lets each scheduled task tell whether a
                // later keystroke came after it was queued.
                mLastKeyPressedTime = System.currentTimeMillis();
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches only when the box is empty (a search with empty criteria) or holds two
                // or more characters; a single character schedules nothing.
                if (s.length() == 0 || s.length() >= 2) {
                    //start a timer to check if enough time has elapsed between keystrokes
                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {

                        @Override
                        public void run() {
                            long currentTime = System.currentTimeMillis();
                            // Keys at 0 ms and 300 ms schedule tasks for 500 ms and 800 ms. The
                            // first task sees 300 + 500 > 500 and does nothing; the second sees
                            // 800 <= 800 and searches once.
                            if (mLastKeyPressedTime + DELAY <= currentTime) {
                                // The TimerTask runs on the Timer's own thread, so onRefresh is
                                // posted back to the view's UI thread.
                                mSearchEditText.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onRefresh();
                                    }
                                });
                            }
                        }
                    };
                    timer.schedule(timerTask, DELAY);
                }
            }
        });
    }

    //how many millis between search key presses
    private long mLastKeyPressedTime = 0;
    /**
     * Serves as both the timer delay and the quiet gap required after the last keystroke, in
     * milliseconds.
     */
    private final long DELAY = 500;

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        // No item click listener is supplied, so tapping a row does nothing from this fragment.
        return null;
    }

    protected String getEditTextString() {
        return mSearchEditText.getText().toString();
    }

    @Override
    protected void styleViews() {
        mSearchEditText.setTextColor(getStyleSheet().getTitleColor());
        mSearchEditText.setHintTextColor(getStyleSheet().getBodyTextColor());
        BitmapDrawableUtility.styleImageView(mSearchButton, styleSheet.getTitleColor());

        // The search header background follows the style sheet's transparent or opaque theme.
        if (getStyleSheet().isThemeTransparent()) {
            mSearchLayout.setBackgroundResource(R.drawable.bg_transparent_normal);
        } else {
            mSearchLayout.setBackgroundResource(R.drawable.bg_opaque_normal);
        }
    }

    protected QMBundleCallback<SortedList<QMAttendeeLikeMindedness>> getMyLikeMindedCallback() {
        return new QMBundleCallback<SortedList<QMAttendeeLikeMindedness>>() {

            @Override
            public void done(SortedList<QMAttendeeLikeMindedness> qmMyLikeMindedList,
                             Bundle bundle,
                             Exception e) {

                // Replies that arrive after the fragment is detached are dropped, since its views
                // and context may be gone.
                if (isAdded()) {

                    if (e == null) {
                        retrievalSuccess = true;
                        // hasResults changes only on success; after a failure it keeps its old
                        // value, which onLoaderFinish ignores because retrievalSuccess is false.
                        hasResults = (qmMyLikeMindedList.size() > 0) ? true : false;
                    } else {
                        retrievalSuccess = false;
                    }

                    // The list updates only when the criteria echoed in the bundle equal the
                    // current box text, ignoring case. Typing "ann" then "anna" drops a late "ann"
                    // reply. A null echoed term never matches, and in that case the progress bar
                    // stays visible.
                    String returnedTerm = bundle.getString("likeMindedSearchCriteria");
                    String currentSearchTerm = getEditTextString();
                    if (currentSearchTerm.equalsIgnoreCase(returnedTerm)) {
                        setLoadingProgressBarVisible(false);
                        updateAdapter(qmMyLikeMindedList);
                    }
                }

            }
        };
    }

    protected void updateAdapter(SortedList<QMAttendeeLikeMindedness> myLikeMindedList) {
        // Copies the sorted result, in SortedList order, into the plain list that the loader and
        // adapter use.
        mLikeMindedDisplayList.clear();
        for (int i = 0; i < myLikeMindedList.size(); i++) {
            QMAttendeeLikeMindedness attendeeLikeMindedness = myLikeMindedList.get(i);
            mLikeMindedDisplayList.add(attendeeLikeMindedness);
        }

        // The callback may run off the UI thread, so rebuilding the list and stopping the spinner
        // are posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoaderFinish(mLikeMindedDisplayList);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        searchLikeMindedAttendees(getEditTextString());
    }

    @Override
    public void onActivitySwipeRefreshing() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivitySwipeReset() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onHandlerLoaderComplete() {
        super.onHandlerLoaderComplete();
        // Stops the swipe spinner once the base loader finishes.
        onActivitySwipeReset();
    }

    @Override
    public ArrayList<QMAttendeeLikeMindedness> getLoaderContents() {
        // Returns the live list instance, so it reflects the last updateAdapter call.
        return mLikeMindedDisplayList;
    }
}
