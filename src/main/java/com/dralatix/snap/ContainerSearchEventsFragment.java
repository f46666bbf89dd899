/*
 * Shows a searchable, pull-to-refresh list of container quick events and lets the user narrow it
 * by text, scan a QR code, or enter an event id. `update`, `onRefresh`, the clear button and a
 * search submit each ask the container component for events, passing a callback made by
 * `mFactory`; the factory was built with this fragment as its callback, so answers come back
 * through `getAllPublicEventsList`, `getMatchedEventsList` or `getEventsDidFailWithMessage`. Those
 * methods then refresh the list from the DAO on the UI thread. When offline, the DAO is emptied
 * instead, so the empty state shows rather than a stale list. The host activity must implement
 * `SnapEventDownloadListener`. The fragment is on the event bus from attach to detach, so it can
 * stop the swipe spinner when a container refresh completes.
 */
package com.dralatix.snap;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.conference.update.events.OnContainerRefreshCompleteEvent;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.ContainerSettingsDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.upgrade.AppUpgradeInfo;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMContainerQuickEventImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.dialogfragment.ContainerErrorDialogFragment;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.QMPersistenceSharedPreferenceManager;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Set;

public class ContainerSearchEventsFragment extends QMDetailsViewFragment implements SnapFactory.SnapFactoryGetSnapEventsCallback,
        SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {
    public static final String TAG = ContainerSearchEventsFragment.class.getName();
    /**
     * Overlay that holds the progress bar and loading text. `update` shows it; `showListView`,
     * `showEmptyTextView`, `onHandlerLoaderComplete` and the failure callback hide it.
     */
    private ViewGroup loadingViewGroup = null;

    private QMSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Contract the host activity must meet. `onAttach` casts the context to it, and `initData`
     * hands it on to the details helper.
     */
    public static interface SnapEventDownloadListener {
        public void downloadSnapEvent(String valueOf, String attendeeId);
    }

    /**
     * Same object as the inherited `qmComponent`, cast to the container type in `initData`. The
     * three DAOs below are read from it there.
     */
    private QMContainerComponent mQPContainerComponent;
    private ContainerQuickEventDAO mContainerQuickEventDAO;
    private MyContainerQuickEventDAO mMyContainerQuickEventDAO;
    private ContainerSettingsDAO mContainerSettingsDAO;
    private ContainerSearchEventsDetailsFragmentHelper mDetailsFragmentHelper;
    private SnapEventDownloadListener mSnapEventDownloadListener;
    private LinearLayout mSearchContainer;
    private EditText mSearchEditText;
    private ImageView mClearIV;
    private ImageView mScanIV;

    private ProgressBar mProgressBar;
    private SnapFactory mFactory;
    /**
     * Fetched from the app component in `onCreate`.
     */
    AppUpgradeInfo mAppUpgradeInfo;
    private TextView mLoadingTv;

    public ContainerSearchEventsFragment() {
    }

    /**
     * Any failure of the cast is rethrown as an `IllegalArgumentException` naming the activity
     * class. The bus registration here pairs with the unregister in `onDetach`, so
     * `onRefreshComplete` receives events only while attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mSnapEventDownloadListener = (SnapEventDownloadListener) context;
        }catch (Exception e) {
            throw new IllegalArgumentException(context.getClass().getSimpleName() + " must implement " + SnapEventDownloadListener.class.getSimpleName());
        }

        QMEventBus.getInstance().register(this);
    }

    /**
     * Builds the loader callbacks lazily and then destroys loader 0 without calling super. List
     * data in this screen arrives through the network request started in `update` and the
     * `refresh` calls in the callbacks.
     */
    @Override protected void startContentLoader() {
        if (mLoaderCallbacks == null) {
            mLoaderCallbacks = getLoaderCallbacks();
        }

        if(isAdded()) {
            getLoaderManager().destroyLoader(0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        QMEventBus.getInstance().unregister(this);
    }

    /**
     * Each resume empties any typed query, which also hides the clear button through the text
     * watcher, and reapplies the localized placeholder.
     */
    @Override
    public void onResume() {
        super.onResume();
        mSearchEditText.setText("");
        mSearchEditText.setHint(localer.getString(L.LABEL_CONTAINER_SEARCH_PLACEHOLDER));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppUpgradeInfo = getAppComponent().getAppUpgrade();
        // Reports this screen's analytics under a fixed component name instead of the component's
        // own.
        qComponentAnalyticsNameOverride = "SnapApp";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The order matters: the DAOs must be read before the factory is built, since the factory
        // takes the my-events DAO and this fragment as its callback. An exception while wiring the
        // details helper is only logged. The fragment fails fast only if no helper was obtained at
        // all.
        super.initData(savedInstanceState);

        mQPContainerComponent = (QMContainerComponent) qmComponent;
        mContainerQuickEventDAO = mQPContainerComponent.getSnapEventDAO();
        mMyContainerQuickEventDAO = mQPContainerComponent.getMySnapEventDAO();
        mContainerSettingsDAO = mQPContainerComponent.getSnapSettingsDAO();

        mFactory = new SnapFactory(mContext, mMyContainerQuickEventDAO, this, null, null);
        try{
            mDetailViewFragmentHelper = mQPContainerComponent.getSearchEventsDetailFragmentInterface();
            mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
            mDetailsFragmentHelper = (ContainerSearchEventsDetailsFragmentHelper) mDetailViewFragmentHelper;
            mDetailsFragmentHelper.setSnapEventDownloadListener(mSnapEventDownloadListener);
        }
        catch(Exception e){
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }
        if(mDetailViewFragmentHelper == null){
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName()+" must be provided by the "+QMComponent.class.getSimpleName());
        }
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        // Starts the first fetch as soon as the base UI is set up.
        update();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.container_find_events;
    }

    @Override
    protected void styleViews() {
        // A transparent theme gets a blurred container background; any other theme gets the app's
        // master background drawable.
        if (getStyleSheet().isThemeTransparent()) {
            Drawable backgroundDrawable = BitmapDrawableUtility.getBlurredContainerBackground(mContext, qmContext);
            mView.setBackgroundDrawable(backgroundDrawable);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.bg_master_app);
            mView.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void setupBaseListFragment() {
        // Binds the views that the rest of the class uses, so methods that touch them assume this
        // has run. The swipe layout takes this fragment as both its refresh listener and its
        // activity swipe listener.
        super.setupBaseListFragment();

        mSwipeRefreshLayout =  (QMSwipeRefreshLayout ) mView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this,this);
        mSearchContainer = (LinearLayout) mView.findViewById(R.id.textfield_bg);
        mSearchEditText = (EditText) mView.findViewById(R.id.search_editText);
        loadingViewGroup = (ViewGroup) mView.findViewById(R.id.loader_viewgroup);
        mLoadingTv = (TextView) mView.findViewById(R.id.progressBarTV);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        mScanIV = (ImageView) mView.findViewById(R.id.button_scan);
        mClearIV = (ImageView) mView.findViewById(R.id.button_clear);

        // The search bar is white at 80% opacity, so the background shows through slightly.
        mSearchContainer.setBackgroundColor(BitmapDrawableUtility.calculateOpacityByPercentage(Color.WHITE, 80.0));
        mLoadingTv.setText(localer.getContainerString(L.ALERT_LOADING_MESSAGE, getString(R.string.ALERT_LOADING_MESSAGE)));
        mLoadingTv.setTextColor(getStyleSheet().getTitleColor());
        mProgressBar.getIndeterminateDrawable().setColorFilter(getStyleSheet().getTitleColor(), PorterDuff.Mode.SRC_IN);

        BitmapDrawableUtility.styleDrawable(mClearIV.getBackground(), mContext.getResources().getColor(R.color.search_bar_text_color));
        mSearchEditText.setHintTextColor(mContext.getResources().getColor(R.color.search_bar_text_color));
        mSearchEditText.setTextColor(Color.BLACK);
        // Index 0 of `getCompoundDrawables` is the left drawable, here the search icon, which is
        // tinted to match the hint colour.
        BitmapDrawableUtility.styleDrawable(mSearchEditText.getCompoundDrawables()[0], mContext.getResources().getColor(R.color.search_bar_text_color));
    }

    @Override
    protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> sections) {
        // Installs the loaded adapter with the container search background and the localized
        // empty-list title and message.
        String title = localer.getString(L.LABEL_EMPTY_CONTAINER_SEARCH_TITLE);
        String subText = localer.getString(L.LABEL_EMPTY_CONTAINER_SEARCH_MESSAGE);
        setListAdapter(mLoaderHelper.getAdapter(), R.drawable.bg_container_search, null, title, subText);
    }

    /**
     * Shared by `initUI`: online, it shows the loading overlay and requests all public events (a
     * null search string) for the current user's attendee id. Offline, it empties the DAO and
     * refreshes.
     */
    public void update() {
        if (ActivityUtility.isOnlineForAction(mContext)) {
            //Show the loading screen to be upfront about what is going on
            TextUtility.setViewVisibility(loadingViewGroup, View.VISIBLE);
            TextUtility.setViewVisibility(mProgressBar, View.VISIBLE);
            TextUtility.setViewVisibility(mLoadingTv, View.VISIBLE);
            //disable swipe refresh while loading
            mSwipeRefreshLayout.setEnabled(false);
            QMContainerComponent containerComponent = (QMContainerComponent) qmComponent;
            containerComponent.getEventsByString(mFactory.getAllPublicEventsCallback(getQMQuickEvent().getQMUserManager().getUserAttendeeId()), null);
        } else {
            //Clear the DAO so that the user is not seeing a cached list of events we are not sure is up to date
            //and the error message will swap out for the list view making the user think it is ok to hit a widget
            mContainerQuickEventDAO.deleteAll();
            // The refresh is posted to the UI thread and skipped if the fragment has been detached
            // by the time it runs.
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                refresh();
                            }
                        }
                    }
            );
        }
    }

    @Override
    protected void showListView() {
        // Unlike the base view, this also hides the loading overlay, so a finished load never
        // leaves the spinner over the list.
        TextUtility.setViewVisibility(mListView, View.VISIBLE);
        TextUtility.setViewVisibility(loadingViewGroup, View.GONE);
        TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
        TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
        TextUtility.setViewVisibility(mListLoadingProgressBar, View.GONE);
    }

    @Override
    protected void showEmptyTextView(){
        // Shows the empty-state views in place of the list and hides the loading overlay.
        TextUtility.setViewVisibility(mListView, View.GONE);
        TextUtility.setViewVisibility(loadingViewGroup, View.GONE);
        TextUtility.setViewVisibility(mEmptyListTextView, View.VISIBLE);
        TextUtility.setViewVisibility(mEmptyDetailsView, View.VISIBLE);
        TextUtility.setViewVisibility(mListLoadingProgressBar, View.VISIBLE);

    }

    @Override
    protected void bindContents() {

            // The scan button appears only when the quick event is the container implementation
            // and has QR codes enabled; otherwise it is hidden and has no listener.
            if(qmQuickEvent instanceof QMContainerQuickEventImpl && ((QMContainerQuickEventImpl) qmQuickEvent).isContainerQRCodeEnabled()){
                mScanIV.setVisibility(View.VISIBLE);
                mScanIV.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Starts the QR scanner from the activity and records a "details:tertiary"
                        // analytics hit with an empty value.
                        IntentIntegrator.initiateScan(getActivity(), getLocaler());
                        reportAnalytics("details:tertiary", "");
                    }
                });
            }else{
                mScanIV.setVisibility(View.GONE);
            }

            // Adds an event by its id: the enter-id dialog hands the id to the activity's addEvent.
            Button eventIdButton = (Button) mView.findViewById(R.id.button_event_id);
            eventIdButton.setText(localer.getContainerString(L.BUTTON_EVENT_ID, getString(R.string.SNAP_ID_CODE_HINT)));
            eventIdButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mFactory.showEnterPinDialog();
                }
            });



            // Clearing hides the keyboard, empties the field and, when online, reloads the full
            // public list. Offline, the current list is left as it is.
            mClearIV.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // hide the keyboard when the search is cleared
                    TextUtility.hideKeyboardFromTextView(mSearchEditText);
                    mSearchEditText.setText("");
                    if (ActivityUtility.isOnlineForAction(mContext)) {
                        QMContainerComponent containerComponent = (QMContainerComponent) qmComponent;
                        containerComponent.getEventsByString(mFactory.getAllPublicEventsCallback(getQMQuickEvent().getQMUserManager().getUserAttendeeId()), null);
                    }
                }
            });


            // Only toggles the clear button; typing never triggers a search. A search runs only
            // through the editor action below.
            mSearchEditText.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    final String filterString = mSearchEditText.getText().toString();

                    if (TextUtility.isEmpty(filterString)) {
                        mClearIV.setVisibility(View.GONE);
                    } else {
                        mClearIV.setVisibility(View.VISIBLE);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                public void afterTextChanged(Editable s) {
                }
            });


            mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Either the enter key or the keyboard's search action runs a search.
                    // Returning true consumes the action even when offline, in which case no
                    // request is made.
                    if (actionId == KeyEvent.KEYCODE_ENTER
                            || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // force 'virtual keyboard' to disappear
                        TextUtility.hideKeyboardFromTextView(mSearchEditText);

                        if (ActivityUtility.isOnlineForAction(mContext)) {
                            showEventsBySearch(mSearchEditText.getText().toString());
                        }
                        return true;
                    }
                    return false;
                }
            });


        //Allows users who are searching for events, but decide they dont want to complete the search to hide the keyboard
        mSwipeRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextUtility.hideKeyboardFromTextView(mSearchEditText);
                // Returning false leaves the touch unconsumed, so the swipe layout and list still
                // scroll and refresh after the keyboard is hidden.
                return false;
            }
        });
    }


    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener(){
        // A tap expands or collapses the row's description. The row id then loads the event from
        // the DAO, and analytics are reported with its app id only if that record exists.
        // `invalidate` releases the loaded model afterwards.
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ContainerQuickEventAdapter adap = (ContainerQuickEventAdapter)mListView.getAdapter();
                adap.toggleDescription(position);
                QMContainerQuickEvent event = mContainerQuickEventDAO.init(id);
                if(event.exists()){
                    reportAnalytics("details:primary", event.getAppId());
                }
                event.invalidate();
            }
        };
    }

    /**
     * Matches come back through `getMatchedEventsList` via the factory's string-search callback.
     */
    private void showEventsBySearch(String stringToMatch) {
        QMContainerComponent containerComponent = (QMContainerComponent) qmComponent;
        containerComponent.getEventsByString(mFactory.getEventsByStringCallback(), stringToMatch);
    }

    @Override
    public void getEventsDidFinishWithLists(ArrayList<QMContainerQuickEvent> lists, Bundle bundle) {
        //Event search never returns listings with this API call response
    }
    @Override
    public void getEventsDidFailWithMessage(String errorString, final Bundle bundle) {
        // Runs on the UI thread because the failure can be reported from a background request. It
        // drops the overlay and shows the list before choosing a toast. The bundle flag
        // "appDeletedFromQP" selects the event-not-available message; a null bundle or an unset
        // flag gives the generic error.
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        loadingViewGroup.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        if(bundle != null && bundle.getBoolean("appDeletedFromQP")){
                            ActivityUtility.showShortToastMessage(mContext, localer.getContainerString(L.ALERT_EVENT_NOT_AVAILABLE, getString(R.string.ALERT_EVENT_NOT_AVAILABLE)));
                        }else{
                            ActivityUtility.showShortToastMessage(mContext, localer.getContainerString(L.ALERT_ERROR_MESSAGE, getString(R.string.ALERT_ERROR_MESSAGE)));
                        }
                        // Reloads from the DAO so the list shows whatever it currently holds after
                        // the failure.
                        if (isAdded()) {
                            refresh();
                        }
                    }
                }
        );
    }
    @Override
    public void getAllPublicEventsList() {
        // The restore runs once per upgrade: it clears the persisted flag itself, so later fetches
        // skip it.
        if (canRestoreMyQuickEventsFromUpgrade()) {
            restoreMyQuickEventsFromUpgrade();
        }
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            refresh();
                        }
                    }
                }
        );
    }
    @Override
    public void getMatchedEventsList() {
        // The DAO cursor decides the outcome. For example, a search that stored three rows gives a
        // count of 3 and a refresh, while zero rows shows the no-match dialog.
        Cursor cursor = mContainerQuickEventDAO.getQuickEventsList();

        if (cursor.getCount() > 0) {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                refresh();
                            }
                        }
                    }
            );
        } else {
            String title = localer.getString(L.ALERT_EVENT_SEARCH_TITLE);
            String message = localer.getString(L.ALERT_EVENT_SEARCH_MESSAGE);
            ContainerErrorDialogFragment dialogFrag = ContainerErrorDialogFragment.newInstance(title, message, null, false);
            // Both dialog buttons put the keyboard back on the search field so the user can retype
            // the query.
            dialogFrag.setCallbackListener(new ContainerErrorDialogFragment.OnButtonClickListener() {
                @Override
                public void onOkButtonClick() {
                    TextUtility.forceKeyboardFrom(mSearchEditText);
                }
                @Override
                public void onCancelButtonClick() {
                    TextUtility.forceKeyboardFrom(mSearchEditText);
                }
            });
            // An answer that comes after the user has left the screen shows no dialog.
            if (isAdded() && !isStateSaved()) {
                dialogFrag.show(getChildFragmentManager(), QMAlertDialogFragment.TAG);
            }
        }
    }

    /**
     * Override to reapply theme color as it will be defaulted to black and container bg image
     */
    @Override
    protected void setListHeaderMessage(int locationMarkerImageResourceId, Drawable backgroundDrawable, String title, String subtitle, boolean showloader) {
        // Always passes false for `showloader`, whatever the caller asked, then re-tints the
        // header that the base call built.
        super.setListHeaderMessage(locationMarkerImageResourceId, backgroundDrawable, title, subtitle, false);
        //reset the markerimage to take on theme tint
        ImageView iconImageView = ((ImageView) mEmptyDetailsView.findViewById(R.id.background_icon_imageView));
        TextView titleTextView = ((TextView) mEmptyDetailsView.findViewById(R.id.title_textView));
        TextView subtitleTextView = ((TextView) mEmptyDetailsView.findViewById(R.id.subtitle_textView));

        TextUtility.setTextColor(titleTextView, getStyleSheet().getTitleColor());
        TextUtility.setTextColor(subtitleTextView, getStyleSheet().getTitleColor());
        BitmapDrawableUtility.styleImageView(iconImageView, getStyleSheet().getTitleColor());

        // A transparent theme gets black at 50% opacity behind the empty state; others use the
        // stylesheet background colour.
        if(getStyleSheet().isThemeTransparent()){
            mEmptyDetailsView.setBackgroundColor(BitmapDrawableUtility.calculateOpacityByPercentage(Color.BLACK, 50.0));
        }else{
            mEmptyDetailsView.setBackgroundColor(getStyleSheet().getBackgroundColor());
        }
    }

    @Override
    protected String getAnalyticsViewKey() {
        // Analytics key for this list view, paired with the "details:primary" and
        // "details:tertiary" keys used on item and scan taps.
        return "listing:primary";
    }


    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    @Override
    public void onRefresh() {
        mSearchEditText.setText("");
        if (ActivityUtility.isOnlineForAction(mContext)) {
            QMContainerComponent containerComponent = (QMContainerComponent) qmComponent;
            containerComponent.getEventsByString(mFactory.getAllPublicEventsCallback(getQMQuickEvent().getQMUserManager().getUserAttendeeId()), null);
            qmQuickEvent.getDataUpdateManager().triggerUpdate();
            mContainerSettingsDAO.setLongValue("lastContainerDataUpdate", System.currentTimeMillis());
        } else {
            mContainerQuickEventDAO.deleteAll();
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                refresh();
                            }
                        }
                    }
            );
        }
    }
    @Override
    public void onActivitySwipeRefreshing() {
        // The swipe layout is only looked up in `setupBaseListFragment`, so a call from the
        // activity before then does nothing.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }
    @Override
    public void onActivitySwipeReset() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The bus delivers this completion event only between `onAttach` and `onDetach`. It stops the
     * swipe spinner through the same path the activity uses.
     */
    @Subscribe public void onRefreshComplete(OnContainerRefreshCompleteEvent containerRefreshCompleteEvent) {
        onActivitySwipeReset();
    }

    @Override
    protected void onHandlerLoaderComplete() {
        // Ends the loading cycle begun in `update`: the overlay, bar and text are hidden, and the
        // spinner is reset. Swipe, which `update` disabled, is enabled again.
        super.onHandlerLoaderComplete();
        TextUtility.setViewVisibility(loadingViewGroup, View.GONE);
        TextUtility.setViewVisibility(mProgressBar, View.GONE);
        TextUtility.setViewVisibility(mLoadingTv, View.GONE);
        onActivitySwipeReset();
        mSwipeRefreshLayout.setEnabled(true);
    }



    @Override
    public void refresh() {
        // The localized hint is reapplied before the base refresh. Both checks let this run before
        // the localizer or views exist.
        if (localer != null) {
            if (mSearchEditText != null) {
                mSearchEditText.setHint(localer.getString(L.LABEL_CONTAINER_SEARCH_PLACEHOLDER));
            }
        }
        super.refresh();
    }

    /**
     * Copies events saved before the app upgrade into the user's my-events list. UUIDs are read
     * from a string set whose key is built from "applicationUpgradeRestoreUuids" and the container
     * attendee id. Each UUID is looked up in the snap event DAO that the public-events fetch has
     * just filled, then saved for that attendee. Finally, the restore flag is cleared and an
     * update notice is shown through the activity's fragment manager.
     */
    private void restoreMyQuickEventsFromUpgrade() {
        /*
         * Needs:
         * - User attendee id to retrieve My Container Quick Event records from the MySnapEventDAO
         * - Container Components from the applications component list to get a QMContainerComponent hold of the Container Components
         * - List of UUIDs from Old Container app to download current data
         */
        QMQuickEvent qmQuickEvent = getMultiEventManager().getContainerQuickEvent();
        // Stays empty when there is no container user manager, and that empty id is then used both
        // in the preference key and for the saved records.
        String containerAttendeeId = "";
        if (qmQuickEvent != null && qmQuickEvent.getQMContainerUserManager() != null) {
            containerAttendeeId = qmQuickEvent.getQMContainerUserManager().getUserAttendeeId();
        }
        QMPersistenceSharedPreferenceManager persistentSPManager = qmQuickEvent.getPersistenceSharedPreferences(
                mContext);

        Set<String> uuids = persistentSPManager.getStringSetSharedPreferences(TextUtility.makeContainerUpgradeKey("applicationUpgradeRestoreUuids", containerAttendeeId));
        QMContainerComponent containerComponent = (QMContainerComponent) qmQuickEvent.getQMComponentsByName().get(QMContainerComponent.getComponentName());
        for(String uuid : uuids) {
            QMContainerQuickEvent quickEvent = containerComponent.getSnapEventDAO().getQuickEventByUuid(uuid);
            containerComponent.getMySnapEventDAO().saveToMySnapEvent(quickEvent, containerAttendeeId);
            quickEvent.invalidate();
        }

        persistentSPManager.putBooleanSharedPreferences("applicationUpgradeRestore",false);
        String okayButtonText = localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK));
        String dialogTitle = localer.getContainerString(L.LABEL_APP_UPDATE_TITLE, getString(R.string.LABEL_APP_UPDATE_TITLE));
        String dialogMessage = localer.getContainerString(L.LABEL_APP_UPDATE_MESSAGE, getString(R.string.LABEL_APP_UPDATE_MESSAGE));

        QMAlertDialogFragment updateAlertDialog = QMAlertDialogFragment.newInstance(
                ContainerMainFragmentActivity.DIALOG_UPGRADE_MESSAGE, null, dialogTitle, dialogMessage, okayButtonText, null);
        updateAlertDialog.show(getActivity().getSupportFragmentManager(), QMAlertDialogFragment.TAG);
    }

    /**
     * Reads the persisted restore flag, which defaults to false when it was never written.
     * `restoreMyQuickEventsFromUpgrade` sets it back to false.
     */
    private boolean canRestoreMyQuickEventsFromUpgrade() {
        QMQuickEvent qmQuickEvent = getMultiEventManager().getContainerQuickEvent();
        return qmQuickEvent.getPersistenceSharedPreferences(mContext).getBooleanSharedPreferences("applicationUpgradeRestore",false);
    }

}
