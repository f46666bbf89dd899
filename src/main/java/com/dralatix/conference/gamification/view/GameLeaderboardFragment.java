/*
 * Shows the gamification leaderboard as a list, with a search box and a panel holding the current
 * user's rank, score and picture. initData resolves the gamification and attendees components and
 * installs a GameLeaderboardArrayListProvider in the base list fragment. initUI then finds and
 * styles the views, binds search and the user's picture, and requests the full leaderboard if the
 * device is online. Every later refresh (swipe, search button, or a text change 500 ms after it
 * happens) goes through onRefresh, which searches with the current box text. The callback from
 * getLeaderboardCallback runs updateAdapter on the UI thread; it refills leaderboardList, which
 * getLoaderContents returns, and reads the user's rank and score from the returned Bundle.
 */
package com.dralatix.conference.gamification.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.gamification.GameLeaderboardArrayListProvider;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.conference13.R;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewArrayListAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewArrayListFragment;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Implements both refresh interfaces so the swipe layout can call onRefresh on a pull and the
 * swipe-state callbacks on this same fragment; setupBaseListFragment registers this instance for
 * both.
 */
public class GameLeaderboardFragment extends QMRecyclerViewArrayListFragment<QMRecyclerViewArrayListAdapter, ArrayList<?>, QMLeaderboardAttendee> implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    public static final String TAG = "SearchLeaderboardFragment";

    private GameLeaderboardArrayListProvider gameLeaderboardArrayListProvider;

    /**
     * The one list instance that updateAdapter clears and refills and getLoaderContents returns.
     * It is only cleared when a response carries a Bundle, so a failed request leaves the previous
     * rows in place.
     */
    private ArrayList<QMLeaderboardAttendee> leaderboardList = new ArrayList<>();

    public static GameLeaderboardFragment newInstance(Bundle bundle) {
        GameLeaderboardFragment gameLeaderboardFragment = new GameLeaderboardFragment();
        gameLeaderboardFragment.setArguments(bundle);
        return gameLeaderboardFragment;
    }
    /**
     * Stores the event key under "snapEventAppId" and the component key under "component_id", then
     * delegates to the Bundle overload so both factories set the same arguments.
     */
    public static GameLeaderboardFragment newInstance(String quickEventKey, String componentKey) {
        Bundle bundle = new Bundle();

        bundle.putString("snapEventAppId", quickEventKey);
        bundle.putString("component_id", componentKey);

        return newInstance(bundle);
    }

    //view
    private Localer mLocaler;
    private QMAttendee mAttendee;

    private ViewGroup mSearchLayout;
    private EditText mSearchEditText;
    private ImageView mSearchButton;

    private ViewGroup mYourScoreLayout;
    private TextView mYourRank;
    private TextView mYourScore;
    private TextView mYourName;
    private ImageView mYourImage;
    private QMSwipeRefreshLayout mSwipeRefreshLayout;

    //delay for auto search
    private final long DELAY = 500;

    //controller
    private AttendeeDAO mAttendeeDAO;

    //api
    private QMAttendeesComponent mAttendeesComponent;
    private QMGamificationComponent mGamificationComp;

    private QPicQMContext mQPicContext;

    /**
     * {Fragment Lifecycle}
     ******************************************************************************************************************/
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must implement ObservableSubject, otherwise this cast throws
        // ClassCastException on attach.
        mObserverable = (ObservableSubject) activity;
    }

    /**
     * {FragmentHelper Lifecycle}
     ******************************************************************************************************************/
    @Override
    protected void initData(Bundle savedInstanceState) {
        mLocaler = qmQuickEvent.getLocaler();

        // requires implementation of QMComponent
        mGamificationComp = (QMGamificationComponent) qmComponent;
        mQPicContext = qmQuickEvent.getQPicContext();
        // Requires the attendees component to be registered under its component key, since its DAO
        // is read on the next line and passed to the provider.
        mAttendeesComponent = (QMAttendeesComponent) qmQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        mAttendeeDAO = mAttendeesComponent.getQPAttendeeDAO();

        // The provider is built only after the gamification component, event and attendee DAO are
        // resolved, because all three go into its constructor.
        gameLeaderboardArrayListProvider = new GameLeaderboardArrayListProvider(mGamificationComp, qmQuickEvent, mAttendeeDAO);

        //QMDaoProvider and initializing loader
        super.setQMStandardListProvider(gameLeaderboardArrayListProvider);

        // The provider is set before the base initData runs, so the base class's own data setup
        // already finds it.
        super.initData(savedInstanceState);

    }
    @Override
    protected int getFragmentLayout() {
        return R.layout.game_leaderboard_layout;
    }
    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        setupFragment(mView);
        styleViews();
        bindContents();

        // only make call if have connection
        if (ActivityUtility.isOnline(mContext)) {
            // The first load calls getGameLeaderboard with no search term; later refreshes use
            // searchGameLeaderboard with the box text instead.
            mGamificationComp.getGameLeaderboard(getLeaderboardCallback());
        } else {
            ActivityUtility.showMissingInternetToast(mContext);
        }
    }

    /**
     * {Fragment Setup}
     *******************************************************************************************************************/
    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        //your scores layout
        mYourScoreLayout = (ViewGroup) mView.findViewById(R.id.yourScoreLayout);
        mYourRank = (TextView) mView.findViewById(R.id.yourRankTV);
        mYourScore = (TextView) mView.findViewById(R.id.yourScoreTV);
        mYourName = (TextView) mView.findViewById(R.id.yourNameTV);
        mYourImage = (ImageView) mView.findViewById(R.id.yourImage);

        //search bar layout
        mSearchLayout = (ViewGroup) mView.findViewById(R.id.leaderboardSearchLayout);
        mSearchEditText = (EditText) mView.findViewById(R.id.leaderboardEditText);
        mSearchButton = (ImageView) mView.findViewById(R.id.leaderboardSearchButton);

        mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        // The same instance is passed as both the refresh listener and the swipe-state listener.
        mSwipeRefreshLayout.setOnRefreshListener(this, this);
        mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(), styleSheet.getSubtitleColor(), styleSheet.getHeaderBarColor(), styleSheet.getHeaderTitleColor());
        // Any touch on the list area hides the soft keyboard. Returning false leaves the event
        // unconsumed, so the swipe and scroll handling still receive it.
        mSwipeRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                TextUtility.hideKeyboardFromTextView(view);
                return false;
            }
        });
    }
    @Override
    protected void onLoaderFinish(ArrayList<?> qmAttendees) {
        // The passed list is not read here; the adapter comes from the loader helper, and the
        // localized no-results label is given as the empty-list text.
        setListAdapter(mLoaderHelper.getAdapter(), 0, null, "", mLocaler.getString(L.LABEL_SEARCH_NO_RESULTS));
    }

    /**
     * ListAdapter Callback Implementation
     ******************************************************************************************************************/
    @Override
    @UiThread
    public void onRefresh() {
        // When online, shows the progress bar and searches with the current box text, which is an
        // empty string when the box is empty. When offline, the swipe spinner is reset here
        // because no callback will arrive to stop it.
        if(ActivityUtility.isOnline(mContext)){
            setLoadingProgressBarVisible(true);
            mGamificationComp.searchGameLeaderboard(getLeaderboardCallback(), mSearchEditText.getText().toString());
        }
        else {
            ActivityUtility.showMissingInternetToast(mContext);
            onActivitySwipeReset();
        }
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
        // Stops the swipe spinner once the base loader finishes, in addition to the stop done in
        // updateAdapter.
        onActivitySwipeReset();
    }


    /**
     * bindContents
     ******************************************************************************************************************/
    @Override
    protected void bindContents() {
        super.bindContents();


        mSearchEditText.setHint(mLocaler.getString(L.LABEL_SEARCH));
        // RxTextView.textChanges emits the current text on subscribe, so one refresh also fires
        // about 500 ms after binding. The delay delivers on RxJava's computation scheduler by
        // default, so onRefresh is posted back to the UI thread before it touches views.
        RxTextView.textChanges(mSearchEditText)
                .delay(DELAY, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onRefresh();
                            }
                        });
                    }
                });
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });

        // Placeholder values ("-" rank, "0" score) shown until a response arrives; updateAdapter
        // falls back to the same values when the server sends none.
        TextUtility.setText(mYourRank, "-");
        TextUtility.setText(mYourScore, "0");
        TextUtility.setText(mYourName, mLocaler.getString(L.LABEL_GAME_YOU));

        // Set your picture
        String userAttendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
        // Loads the attendee record for the signed-in user's attendee id so its image URL, first
        // name and initials can drive the picture below.
        mAttendee = mAttendeeDAO.init(userAttendeeId);

        // With no small image URL and a first name starting with a letter or digit, the
        // placeholder is a circle with the attendee's initials in the row-header colors. Otherwise
        // the default attendee drawable is used, and either way the image is cropped to a circle.
        if (TextUtils.isEmpty(mAttendee.getSmallImageUrl()) && TextUtility.isFirstCharAlphanumeric(mAttendee.getFirstName())) {

            QMCircleTextDrawable circleTextDrawable = new QMCircleTextDrawable(
                    mContext,
                    mAttendee.getInitials(), getStyleSheet().getRowHeaderTextColor(),
                    getStyleSheet().getRowHeaderBackgroundColor());

            mQPicContext.with(mContext)
                    .load(mAttendee.getSmallImageUrl())
                    .placeholder(circleTextDrawable)
                    .transform(new CropCircleTransformation())
                    .into(mYourImage);

        } else {
            mQPicContext.with(mContext)
                    .load(mAttendee.getSmallImageUrl())
                    .placeholder(R.drawable.image_attendee_default)
                    .transform(new CropCircleTransformation())
                    .into(mYourImage);
        }
        // Called once the picture request has read its fields; onDestroy calls invalidate again
        // when mAttendee is set.
        mAttendee.invalidate();
    }
    /**
     * styleViews
     ******************************************************************************************************************/
    @Override
    protected void styleViews() {
        TextUtility.setTextStyleSecondary(mEmptyListTextView, styleSheet);
        //search bar layout
        mSearchEditText.setTextColor(styleSheet.getTitleColor());
        mSearchEditText.setHintTextColor(styleSheet.getBodyTextColor());

        //your scores layout
        TextUtility.setTextStyle(mYourRank, styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), Typeface.BOLD);
        TextUtility.setTextStyle(mYourScore, styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), Typeface.BOLD);
        TextUtility.setTextStyle(mYourName, styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), Typeface.BOLD);
        BitmapDrawableUtility.styleImageView(mSearchButton, styleSheet.getTitleColor());

        // Transparent themes get the transparent background for both the score panel and the
        // search bar; all other themes get the opaque one.
        if (styleSheet.isThemeTransparent()) {
            mYourScoreLayout.setBackgroundResource(R.drawable.bg_transparent_normal);
            mSearchLayout.setBackgroundResource(R.drawable.bg_transparent_normal);
        } else {
            mYourScoreLayout.setBackgroundResource(R.drawable.bg_opaque_normal);
            mSearchLayout.setBackgroundResource(R.drawable.bg_opaque_normal);
        }
    }


    /**
     * Updating adapter
     ******************************************************************************************************************/
    private void updateAdapter(final ArrayList<QMLeaderboardAttendee> attendeesList, final Bundle bundle) {
        // Posted to the UI thread because the leaderboard callback can arrive off it and
        // everything below touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A non-null Bundle marks a successful response; with a null Bundle a
                // connection-error toast is shown and the list keeps its previous contents.
                if (bundle != null) {
                    leaderboardList.clear();

                    String myScore = bundle.getString("gameMyScore");
                    String myRank = bundle.getString("gameMyRank");

                    // Text views are only updated while the fragment is attached.
                    if (isAdded()) {
                        // An empty rank or the literal string "null" becomes "-"; for example a
                        // Bundle with gameMyRank "null" shows "-" rather than the word null.
                        if (TextUtils.isEmpty(myRank) || TextUtils.equals(myRank, "null")) {
                            myRank = "-";
                        }
                        TextUtility.setText(mYourRank, myRank);

                        if (TextUtils.isEmpty(myScore) || TextUtils.equals(myScore, "null")) {
                            myScore = "0";
                        }
                        TextUtility.setText(mYourScore, myScore);

                        TextUtility.setText(mYourName, mLocaler.getString(L.LABEL_GAME_YOU));
                    }

                    boolean hasSearch;
                    // While the search box has text the user's score panel is hidden, so typing
                    // "a" hides it and clearing the box shows it again on the next response.
                    if (mSearchEditText.getText().length() > 0) {
                        hasSearch = true;
                    } else {
                        hasSearch = false;
                    }

                    mYourScoreLayout.setVisibility(hasSearch ? View.GONE : View.VISIBLE);

                    for (QMLeaderboardAttendee attendee : attendeesList) {
                        leaderboardList.add(attendee);
                    }

                    // Re-binds the adapter through onLoaderFinish after leaderboardList is
                    // refilled with the new rows.
                    onLoaderFinish(leaderboardList);
                } else {
                    ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
                }

                // Runs on both the success and the error branch, so the swipe spinner always stops
                // once a response is handled.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    /**
     * After the base class shows the empty view, the message stays visible only during a search;
     * an empty leaderboard with an empty box shows no message.
     */
    @Override
    protected void showEmptyTextView() {
        super.showEmptyTextView();
        boolean hasSearch;
        if (mSearchEditText.getText().length() > 0) {
            hasSearch = true;
        } else {
            hasSearch = false;
        }
        mEmptyListTextView.setVisibility(hasSearch ? View.VISIBLE : View.GONE);
    }

    /**
     * Loader
     ******************************************************************************************************************/
    private QMBundleCallback<ArrayList<QMLeaderboardAttendee>> getLeaderboardCallback() {
        // The progress bar is hidden even when the fragment is no longer added, but the list is
        // updated only while it is. The exception argument is not read; updateAdapter treats a
        // null Bundle as the failure signal.
        return new QMBundleCallback<ArrayList<QMLeaderboardAttendee>>() {
            @Override
            public void done(ArrayList<QMLeaderboardAttendee> qmLeaderboardAttendees, Bundle bundle, Exception e) {
                setLoadingProgressBarVisible(false);
                if (isAdded()) {
                    updateAdapter(qmLeaderboardAttendees, bundle);
                }
            }
        };
    }


    /**
     * Utilities
     ******************************************************************************************************************/
    @Override
    public ArrayList<QMLeaderboardAttendee> getLoaderContents() {
        return leaderboardList;
    }

    /**
     * Fragment Lifecycle
     ******************************************************************************************************************/
    @Override
    public void onDestroy() {
        // Invalidates the attendee record loaded in bindContents, if bindContents ever ran.
        super.onDestroy();
        if (mAttendee != null) {
            mAttendee.invalidate();
        }
    }
}
