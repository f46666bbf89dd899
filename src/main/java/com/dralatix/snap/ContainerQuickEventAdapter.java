/*
 * Adapts container events from a cursor for a list, as either the user's own events or searchable
 * ones, and picks the DAO and row behaviour by adapter type. getView inflates a data-bound row,
 * registers a new download status object under the event's app id in the container component's
 * map, then calls bindView. bindView styles the row from the stylesheet and fills text, thumbnail,
 * notification badge and progress. It also wires click handlers whose action depends on the
 * download state that QuickEventDownloadStateManager reports for the event and attendee. Expanded
 * descriptions are tracked by row position, and a long press on one of the user's own events opens
 * delete or cancel dialogs through SnapFactory, which reports dismissal back through
 * onDialogDismiss.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.conference13.databinding.ContainerEventRowBinding;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.conference.container.QMContainerNotificationProvider;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMContainerQuickEventInterface;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.widget.container.QMContainerSectionListWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.snap.dialogfragment.ContainerErrorDialogFragment;
import com.dralatix.snap.model.QuickEventDownloadingStatusObject;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.HashSet;
import java.util.Locale;

/**
 * Adapts the container quick event objects for the UI.
 */
@SuppressWarnings("deprecation")
public class ContainerQuickEventAdapter extends BaseAdapter implements SnapFactory.OnFragmentDialogClickListener {

    /**
     * Cursor column index read as the row id by getItemId; column 0 must hold a long.
     */
    static final int ROW_ID = 0;
    protected LayoutInflater mLayoutInflater;
    protected Context mContext;
    protected QMQuickEvent mQuickEvent;
    protected QMStyleSheet mStyleSheet;
    /**
     * These three views are reassigned by every bindView call, so they refer to the views of the
     * most recently bound row, not necessarily the row a listener belongs to.
     */
    protected TextView mDetailsTV;
    protected WebView mDescriptionWebView;
    protected TextView mNotificationView;

    protected Localer mLocaler;
    /**
     * Shared cursor that backs count, items and ids; getItemId and the DAOs move its position, so
     * the cursor must stay open while the adapter is in use.
     */
    private Cursor mCursor;
    /**
     * List positions whose description is expanded; keys are positions, not event ids, so an
     * expanded state stays with a position if the cursor contents change.
     */
    private HashSet<Integer> mSelectedSet;
    /**
     * Chooses the DAO in getItem and the binding branch in bindView.
     */
    private ContainerAdapterType mAdapterType;
    private SnapEventStatusListener mStatusListener;
    private ContainerQuickEventDAO mQuickEventDAO;
    private MyContainerQuickEventDAO mMyQuickEventDAO;
    private SnapActionClickCallback mCallback;
    private QMFragment mFragment;
    /**
     * Answers ready, canDownload and download status for an event context plus attendee id, and
     * resets state via markInitialState.
     */
    private QuickEventDownloadStateManager mQuickEventFileManager;
    private QMContainerNotificationProvider qmContainerNotificationProvider;
    private QPicQMContext mQPicContext;
    private SnapFactory mFactory;
    private QMContainerComponent mContainerComponent;

	/**
	 * Replaced on every getView call; bindView's setIsMyEvent and setDownloaded calls act on the
	 * object created by the getView call that invoked it.
	 */
	private QuickEventDownloadingStatusObject mQuickEventDownloadingStatusObject;

    /**
     * Null until setContainerSectionListWidget is called; toggleDescription redraws through it.
     */
    private QMContainerSectionListWidget mListWidget;


    public static enum ContainerAdapterType {
        myEvents, findEvents
    }

    /**
     * When false, bindView hides every description and clears the detail label's arrow drawables;
     * changed through setShowDetails.
     */
    private boolean mShowDetails = true;


    /**
     * Receives the event's numeric id from getId, not its string app id.
     */
    public interface SnapActionClickCallback {
        void onActionButtonClick(long eventId);
    }

    /**
     * Returns a progress value for an app id: -1 means pending, 0 means connecting, 1 to 100 means
     * downloading, and any other value hides the progress views.
     */
    public interface SnapEventStatusListener {
        int onCheckProgressStatus(String id);
    }

    /**
     * Stylesheet and picture loader come from quickEvent; the container component is looked up by
     * component name and the notification provider through the multi-event manager. SnapFactory
     * gets this adapter as its dialog listener so delete dialogs report back here.
     */
    public ContainerQuickEventAdapter(ContainerAdapterType type, Context context, Cursor cursor, QMQuickEvent quickEvent, Localer localer,
                                      SnapActionClickCallback action, SnapEventStatusListener listener,
                                      ContainerQuickEventDAO source, MyContainerQuickEventDAO filter, QMFragment fragment) {

        this.mAdapterType = type;
        this.mContext = context;
        this.mCursor = cursor;
        this.mSelectedSet = new HashSet<>();
        this.mQuickEvent = quickEvent;
        this.mLocaler = localer;
        this.mStyleSheet = quickEvent.getStyleSheet();
        this.mStatusListener = listener;

        this.mQuickEventDAO = source;
        this.mMyQuickEventDAO = filter;
        this.mCallback = action;
        this.mFragment = fragment;
        this.mQuickEventFileManager = new QuickEventDownloadStateManager(context);
        this.mQPicContext = this.mQuickEvent.getQPicContext();
        this.mFactory = new SnapFactory(this.mContext, this.mMyQuickEventDAO, null, null, this);

        // The cast result is null if no component is registered under that name, and getView then
        // fails when it stores a status object.
        this.mContainerComponent = (QMContainerComponent) this.mQuickEvent.getQMComponentsByName().get(QMContainerComponent.getComponentName());
        this.qmContainerNotificationProvider = this.mQuickEvent.getQuickEventComponent().getMultiEventManager().getContainerQuickEvent().getNotificationProvider();
    }

    @Override
    public int getCount() {
        // The cursor must be non-null; a null cursor fails here even though isValid and
        // resetInProgressDownloads check for null.
        return this.mCursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Builds a new model object from the cursor row at position on every call; bindView later
        // casts it to QMMyContainerQuickEvent for myEvents and QMContainerQuickEvent for
        // findEvents.
        return mAdapterType == ContainerAdapterType.myEvents ? this.mMyQuickEventDAO.init(this.mCursor, position) : this.mQuickEventDAO.init(this.mCursor, position);
    }

    @Override
    public long getItemId(int position) {
        // Moves the shared cursor, so other code reading mCursor sees this position afterwards.
        this.mCursor.moveToPosition(position);
        return this.mCursor.getLong(ROW_ID);
    }


    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ContainerEventRowBinding binding;
        // The inflater is created on first use and kept.
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        // Each call inflates a new binding, and convertView is not reused.
        binding = ContainerEventRowBinding.inflate(
                mLayoutInflater, parent, false);

        QMContainerQuickEventInterface event = (QMContainerQuickEventInterface) getItem(position);
        String eventId = event.getAppId();
        // Putting under the app id replaces any earlier status object for that event, so the
        // component keeps the object of the row bound last.
        mQuickEventDownloadingStatusObject =  new QuickEventDownloadingStatusObject(eventId);
        mContainerComponent.getQuickEventStatusHashMap().put(eventId, mQuickEventDownloadingStatusObject);
        binding.setStatusObject(mQuickEventDownloadingStatusObject);
        // Must follow the status object assignment because bindView sets the my-event and
        // downloaded flags on that object.
        bindView(binding.getRoot(), position);


        return binding.getRoot();
    }

    /**
     * Binds the data with the row view.
     */
    protected void bindView(View view, int position) {
        // Calls getItem again, which builds a second model object for the same position.
        Object obj = getItem(position);
        if (obj instanceof QMContainerQuickEventInterface) {
            QMContainerQuickEventInterface event = (QMContainerQuickEventInterface) obj;

            // Every state query pairs this per-event context with the current attendee id.
            QMContext qmContext = new QMContext(event.getAppId());
            LinearLayout mLayoutBody = (LinearLayout) view.findViewById(R.id.snap_event_desc);
            mLayoutBody.setVisibility(View.VISIBLE);
            mLayoutBody.setTag(position);
            TextView mEventTitleTextView = (TextView) view.findViewById(R.id.snap_event_name);
            TextView mDateTextView = (TextView) view.findViewById(R.id.snap_event_date);
            TextView mLocationTextView = (TextView) view.findViewById(R.id.snap_event_location);
            ImageView mQuickImageView = (ImageView) view.findViewById(R.id.snap_event_image);
            ImageView mActionImageView = (ImageView) view.findViewById(R.id.snap_event_action);
            ProgressBar mProgressBar = (ProgressBar) view.findViewById(com.facebook.R.id.progress_bar);
            TextView mProgressText = (TextView) view.findViewById(R.id.snap_event_progress);

            // When the event can be downloaded, the logo area gets the logo background color at 36
            // percent opacity.
            if(mQuickEventFileManager.canDownload(qmContext, getAttendeeID()))
            {
                LinearLayout eventLogoLayout = (LinearLayout) view.findViewById(R.id.event_row_logo_layout);
                eventLogoLayout.setBackgroundColor(BitmapDrawableUtility.calculateOpacityByPercentage(mContext.getResources().getColor(R.color.event_logo_background_color), 36.0));
            }

            mDetailsTV = (TextView) view.findViewById(R.id.snap_event_detail_btn);

            mDescriptionWebView = (WebView) view.findViewById(R.id.snap_event_description);
            mNotificationView = (TextView) view.findViewById(R.id.snap_event_notification);


            TextUtility.setTextTypeFace(mLocationTextView, Typeface.ITALIC);


            // Layer 1 of the progress drawable is tinted with the header bar color using SRC,
            // which replaces its pixels. Wrapping it in a horizontal ClipDrawable anchored at the
            // start makes the visible fill width follow the bar's progress level.
            LayerDrawable progressDrawable = (LayerDrawable) mProgressBar.getProgressDrawable();
            Drawable primaryColor = progressDrawable.getDrawable(1);
            primaryColor.setColorFilter(mStyleSheet.getHeaderBarColor(), PorterDuff.Mode.SRC);
            progressDrawable.setDrawableByLayerId(progressDrawable.getId(1), new ClipDrawable(primaryColor, Gravity.START, ClipDrawable.HORIZONTAL));
            mProgressBar.setProgressDrawable(progressDrawable);


            // A transparent theme forces white text and the transparent selector; otherwise the
            // stylesheet's title and body colors apply and the opaque selector is tinted with the
            // background color.
            if (mStyleSheet.isThemeTransparent()) {
                TextUtility.setTextColor(mEventTitleTextView, android.graphics.Color.WHITE);
                TextUtility.setTextColor(mDateTextView, android.graphics.Color.WHITE);
                TextUtility.setTextColor(mDetailsTV, android.graphics.Color.WHITE);
                TextUtility.setTextColor(mProgressText, android.graphics.Color.WHITE);
                TextUtility.setTextColor(mLocationTextView, android.graphics.Color.WHITE);
                Drawable background = mContext.getResources().getDrawable(R.drawable.container_transparent_selector);
                mLayoutBody.setBackgroundDrawable(background);
            } else {
                TextUtility.setTextColor(mEventTitleTextView, mStyleSheet.getTitleColor());
                TextUtility.setTextColor(mDateTextView, mStyleSheet.getBodyTextColor());
                TextUtility.setTextColor(mDetailsTV, mStyleSheet.getBodyTextColor());
                TextUtility.setTextColor(mProgressText, mStyleSheet.getBodyTextColor());
                TextUtility.setTextColor(mLocationTextView, mStyleSheet.getBodyTextColor());
                Drawable background = mContext.getResources().getDrawable(R.drawable.container_opaque_selector);
                BitmapDrawableUtility.styleDrawable(background, mStyleSheet.getBackgroundColor());
                mLayoutBody.setBackgroundDrawable(background);
            }

            // A count above zero shows a scaled count string, and zero or a negative count hides
            // the badge.
            int count = qmContainerNotificationProvider.getNotificationValueForQuickEvent(event.getAppId());
            if (count > 0) {
                TextUtility.setText(mNotificationView, TextUtility.getScaledCountInString(count));
                TextUtility.setViewVisibility(mNotificationView, View.VISIBLE);
            } else {
                TextUtility.setViewVisibility(mNotificationView, View.GONE);
            }

            // Locale is built from the selected language code and used only to format the merged
            // date.
            Locale eventLocale = new Locale(mQuickEvent.getQMEventLocaleManager().getSelectedLanguage());

            TextUtility.setText(mEventTitleTextView, (event).getName());

            // Loads the thumbnail asynchronously, with the default logo shown until it arrives or
            // if it fails.
            mQPicContext
                    .with(mContext)
                    .load(event.getThumbnailUrl())
                    .placeholder(R.drawable.event_default_logo)
                    .into(mQuickImageView);


            // Example: prg 45 shows the bar at 45 with the downloading label, 0 shows an empty bar
            // with the connecting label, -1 hides the bar and shows pending, and 150 or -5 hide
            // both views. With -1 and 0 handled first, the third branch covers 1 to 100. For
            // myEvents this is later overridden by the state manager's status.
            if (mStatusListener != null) {

                int prg = mStatusListener.onCheckProgressStatus(event.getAppId());
                if (prg == -1) {
                    mProgressBar.setVisibility(View.GONE);
                    TextUtility.setText(mProgressText, mLocaler.getString(L.LABEL_PENDING));
                } else if (prg == 0) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(prg);
                    TextUtility.setText(mProgressText, mLocaler.getString(L.ALERT_CONNECTING));


                } else if (prg > -1 && prg < 101) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(prg);
                    TextUtility.setText(mProgressText, mLocaler.getString(L.ALERT_DOWNLOADING));
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mProgressText.setVisibility(View.GONE);
                }
            } else {
                mProgressBar.setVisibility(View.GONE);
                mProgressText.setVisibility(View.GONE);
            }


            // In the search list the action button is hidden when the event is ready, shows the
            // redownload icon when the event is already among the user's events, and otherwise
            // shows the add icon, enabled only for an active status.
            if (mAdapterType == ContainerAdapterType.findEvents) {

                mQuickEventDownloadingStatusObject.setIsMyEvent(false);
                TextUtility.setText(mDateTextView, (event).getMergedDate(eventLocale, mContext));
                TextUtility.setText(mLocationTextView, event.getLocation());
                TextUtility.setText(mDetailsTV, mQuickEvent.getLocaler().getString(L.LABEL_DETAILS));


                if (mQuickEventFileManager.isReady(qmContext, getAttendeeID())) {
                    TextUtility.setViewVisibility(mActionImageView, View.GONE);
                } else {

                    if (mMyQuickEventDAO.isMySnapEvent(event.getAppId())) {
                        mActionImageView.setImageResource(R.drawable.button_redownload_selector);
                        TextUtility.setViewVisibility(mActionImageView, View.VISIBLE);
                    } else {
                        mActionImageView.setEnabled(SnapEventStatusUtil.getInstance().isActive(event.getStatus()));
                        TextUtility.setViewVisibility(mActionImageView, View.VISIBLE);
                        mActionImageView.setImageResource(R.drawable.button_add_snap_event_selector);
                    }
                }

                // Assumes the findEvents DAO yields QMContainerQuickEvent objects.
                QMContainerQuickEvent sEvent = (QMContainerQuickEvent) obj;

                mLayoutBody.setOnClickListener(getSearchEventsListener(event.getAppId()));
                // With no description, the detail label and web view are hidden and no detail
                // listeners are attached.
                if (TextUtility.isEmpty(sEvent.getDescription())) {
                    TextUtility.setViewVisibility(View.GONE, mDetailsTV, mDescriptionWebView);
                } else {
                    // Title, location and detail label each get a listener and an Integer position
                    // tag, which getDetailsClickListener reads back to toggle this row.
                    mDetailsTV.setOnClickListener(getDetailsClickListener());
                    mDetailsTV.setTag(position);
                    mLocationTextView.setOnClickListener(getDetailsClickListener());
                    mLocationTextView.setTag(position);
                    mEventTitleTextView.setOnClickListener(getDetailsClickListener());
                    mEventTitleTextView.setTag(position);
                }

            } else if (mAdapterType == ContainerAdapterType.myEvents) {

                // Rows in the user's list always show the redownload icon when visible, open or
                // download on tap, and offer delete or cancel on long press.
                mQuickEventDownloadingStatusObject.setIsMyEvent(true);
                TextUtility.setText(mDateTextView, (event).getMergedDate(eventLocale, mContext));
                TextUtility.setText(mLocationTextView, event.getLocation());
                TextUtility.setText(mDetailsTV, mQuickEvent.getLocaler().getString(L.LABEL_DETAILS));
                mActionImageView.setImageResource(R.drawable.button_redownload_selector);
                mLayoutBody.setOnClickListener(getMyEventsListener(event.getAppId()));
                mLayoutBody.setLongClickable(true);
                mLayoutBody.setOnLongClickListener(getOnItemLongClickListener(event));

                // Only events the state manager reports as downloadable show the action button
                // here.
                if(mQuickEventFileManager.canDownload(qmContext, getAttendeeID()))
                {
                    TextUtility.setViewVisibility(mActionImageView, View.VISIBLE);
                }
                else
                {
                    TextUtility.setViewVisibility(mActionImageView, View.GONE);
                }

                // Overrides the visibility set from the status listener. Any status other than
                // inProgress hides the progress views and marks the status object downloaded, and
                // inProgress shows both with the connecting label and keeps the progress value set
                // above.
                QuickEventDownloadStatus downloadStatus = mQuickEventFileManager.getDownloadStatus(qmContext, getAttendeeID());
                if(!(QuickEventDownloadStatus.inProgress.equals(downloadStatus)))
                {
                    mProgressBar.setVisibility(View.GONE);
                    mProgressText.setVisibility(View.GONE);

                    mQuickEventDownloadingStatusObject.setDownloaded(true);
                }

                else
                {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressText.setVisibility(View.VISIBLE);
                    TextUtility.setText(mProgressText, mLocaler.getString(L.ALERT_CONNECTING));
                }


                // Assumes the myEvents DAO yields QMMyContainerQuickEvent objects.
                final QMMyContainerQuickEvent sEvent = (QMMyContainerQuickEvent) obj;
                if (TextUtility.isEmpty(sEvent.getDescription())) {
                    TextUtility.setViewVisibility(View.GONE, mDetailsTV, mDescriptionWebView);
                } else {
                    mDetailsTV.setOnClickListener(getDetailsClickListener());
                    mDetailsTV.setTag(position);
                    mLocationTextView.setOnClickListener(getDetailsClickListener());
                    mLocationTextView.setTag(position);
                    mEventTitleTextView.setOnClickListener(getDetailsClickListener());
                    mEventTitleTextView.setTag(position);
                }
            }


            // onActionClickListener reads this app id back from the tag to load the event.
            mActionImageView.setTag(event.getAppId());
            mActionImageView.setOnClickListener(onActionClickListener);


            // Expanded state is restored from mSelectedSet on each bind, so a row scrolled back
            // into view keeps its expanded or collapsed description.
            if (mShowDetails) {
                setDescriptionVisible(mSelectedSet.contains(position), position, mDescriptionWebView);
            } else {
                mDescriptionWebView.setVisibility(View.GONE);
                mDetailsTV.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    protected int getRowLayoutResource() {
        return R.layout.container_event_row;
    }

    /**
     * One listener is shared by all rows and does nothing without a callback. If the event is
     * ready it only invalidates the event. If the event is not ready and the device is online for
     * the action, it passes the numeric id to the callback and then invalidates the event.
     */
    View.OnClickListener onActionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mCallback != null) {
                QMContainerQuickEvent sEvent = mQuickEventDAO.init(v.getTag().toString());


                QMContext qmContext = new QMContext(sEvent.getAppId());
                if (mQuickEventFileManager.isReady(qmContext, getAttendeeID())) {

                    sEvent.invalidate();
                }
                 else if (ActivityUtility.isOnlineForAction(mContext)) {
                    mCallback.onActionButtonClick(sEvent.getId());
                    sEvent.invalidate();
                }
            }
        }
    };

    /**
     * Creates a new listener per call; the view's tag must be the Integer position set in
     * bindView, or the cast fails.
     */
    private View.OnClickListener getDetailsClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleDescription((Integer) v.getTag());
            }
        };
    }

    /**
     * Checks are ordered so that a ready event launches first; mContext must be a
     * ContainerMainFragmentActivity. A downloadable event goes through the callback by numeric id,
     * or straight to downloadSnapEvent with an empty second argument when there is no callback. An
     * in-progress download shows a short toast, and any other state shows the failure message.
     */
    private View.OnClickListener getMyEventsListener(final String appID){
        return  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check to see if the event is downloaded. If it is, open it.
                QMContext qmContext = new QMContext(appID);
                // The status is read up front but only used by the inProgress branch.
                QuickEventDownloadStatus downloadStatus = mQuickEventFileManager.getDownloadStatus(qmContext, getAttendeeID());
                if (mQuickEventFileManager.isReady(qmContext, getAttendeeID())) {

                    ((ContainerMainFragmentActivity)mContext).onMyQuickEventLaunch(appID);

                    // Check if the event is available to download
                } else if (mQuickEventFileManager.canDownload(qmContext, getAttendeeID())) {
                    if (mCallback != null) {
                        QMContainerQuickEvent sEvent = mQuickEventDAO.init(appID);
                        mCallback.onActionButtonClick(sEvent.getId());
                    }
                    else
                    {
                        ((ContainerMainFragmentActivity)mContext).downloadSnapEvent(appID, "");
                    }

                } else if (QuickEventDownloadStatus.inProgress.equals(downloadStatus)) {
                    ActivityUtility.showShortToastMessage(mContext, mLocaler.getContainerString(L.ALERT_DATABASE_DOWNLOAD,
                            mContext.getString(R.string.ALERT_DATABASE_DOWNLOAD)));
                } else {
                    ActivityUtility.showSmartToastMessage(mContext,
                    mLocaler.getContainerString(L.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE,
                            mContext.getString(R.string.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE)));
                }
            }
        };
    }


    /**
     * In the search list a tap launches a ready event, toasts for an in-progress download, and
     * starts a download only for events already among the user's events; other taps do nothing.
     */
    private View.OnClickListener getSearchEventsListener(final String appID){
        return  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check to see if the event is downloaded. If it is, open it.
                QMContext qmContext = new QMContext(appID);
                QuickEventDownloadStatus downloadStatus = mQuickEventFileManager.getDownloadStatus(qmContext, getAttendeeID());

                if (mQuickEventFileManager.isReady(qmContext, getAttendeeID())) {

                    ((ContainerMainFragmentActivity)mContext).onMyQuickEventLaunch(appID);


                } else if (QuickEventDownloadStatus.inProgress.equals(downloadStatus)) {
                    ActivityUtility.showShortToastMessage(mContext, mLocaler.getContainerString(L.ALERT_DATABASE_DOWNLOAD,
                            mContext.getString(R.string.ALERT_DATABASE_DOWNLOAD)));
                }
                else if(mMyQuickEventDAO.isMySnapEvent(appID)){
                    ((ContainerMainFragmentActivity)mContext).downloadSnapEvent(appID, "");
                }
            }
        };
    }

    /**
     * Ready or downloadable events open the delete dialog, in-progress downloads open the cancel
     * dialog, and other states show nothing. Returning true consumes the long press in every case.
     */
    private View.OnLongClickListener getOnItemLongClickListener(final QMContainerQuickEventInterface obj) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final QMMyContainerQuickEvent quickevent = (QMMyContainerQuickEvent) obj;

                final QMContext qmContext = new QMContext(quickevent.getAppId());
                QuickEventDownloadStatus downloadStatus = mQuickEventFileManager.getDownloadStatus(qmContext, getAttendeeID());
                if ((QuickEventDownloadStatus.ready.equals(downloadStatus)) || (QuickEventDownloadStatus.downloadable.equals(downloadStatus))) {

                    mFactory.showDeleteEventDialog(quickevent.getAppId());
                } else if (QuickEventDownloadStatus.inProgress.equals(downloadStatus)) {
                    mFactory.showCancelDownloadDialog(new ContainerErrorDialogFragment.OnButtonClickListener()
                    {

                        @Override
                        public void onCancelButtonClick() {
                        }

                        @Override
                        public void onOkButtonClick() {
                            // On confirm, the state is reset to initial, the app id is removed
                            // from the fragment's static downloading collection, and the host
                            // activity is asked to cancel the download. The list is then redrawn
                            // on the UI thread. mContext must implement QuickEventActionListener
                            // for the cast.
                            mQuickEventFileManager.markInitialState(qmContext, getAttendeeID());
                            ContainerMyQuickEventsFragment.mDownloading.remove(quickevent.getAppId());


                            ContainerMyQuickEventsFragment.QuickEventActionListener containerActionListener =

                                    (ContainerMyQuickEventsFragment.QuickEventActionListener) mContext;

                            if (containerActionListener != null) {
                                containerActionListener.onShouldCancelQuickEventDownload(quickevent);
                            }

                            ((Activity)mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });

                        }
                    });
                }

                return true;
            }
        };
    }

    /**
     * Flips membership and redraws only that position. Example: position 3 absent is added,
     * draw(3) rebinds the row, and bindView sees contains(3) and expands it. The list widget must
     * be set first.
     */
    public void toggleDescription(int position) {
        if (mSelectedSet.contains(position)) {
            mSelectedSet.remove(position);
        } else {
            mSelectedSet.add(position);
        }
        mListWidget.draw(position);
    }

    /**
     * Makes the details view visible
     */
    private void setDescriptionVisible(boolean flag, int position, WebView webview) {
        // When flag is true, both model branches load the description, or the localized no-details
        // label if it is empty, into the web view. Text is white under a transparent theme and the
        // body color otherwise, links use the stylesheet link color, and the detail label shows
        // the up drawable. When flag is false the view is hidden, the hide drawable is shown and
        // the position is removed.
        if (flag) {
            Object obj = getItem(position);
            if (obj instanceof QMContainerQuickEvent) {
                QMContainerQuickEvent sEvent = (QMContainerQuickEvent) obj;


                // setLayerType exists from API 11, so older devices skip the software layer.
                if (Build.VERSION.SDK_INT >= 11) {

                    mDescriptionWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                String content;
                if (TextUtils.isEmpty(sEvent.getDescription())) {
                    content = mLocaler.getString(L.LABEL_NO_DETAILS_AVAILABLE);
                } else {
                    content = ((QMContainerQuickEvent) obj).getDescription();
                }
                TextUtility.setTextInContainerDetailsWebView(webview, content, mStyleSheet.isThemeTransparent() ? mStyleSheet.toHexString(android.graphics.Color.WHITE) : mStyleSheet.toHexString(mStyleSheet.getBodyTextColor()),mStyleSheet.toHexString(mStyleSheet.getURLLinksColor()));
                webview.setBackgroundColor(Color.TRANSPARENT);

                webview.setVisibility(View.VISIBLE);
                Drawable upDrawable = mContext.getResources().getDrawable(R.drawable.button_event_detail);

                mDetailsTV.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);
                // Adding the position keeps the set in step even when the row is expanded directly
                // rather than through toggleDescription.
                mSelectedSet.add(position);
            } else if (obj instanceof QMMyContainerQuickEvent) {
                QMMyContainerQuickEvent sEvent = (QMMyContainerQuickEvent) obj;

                if (Build.VERSION.SDK_INT >= 11) {

                    mDescriptionWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                String content;
                if (TextUtils.isEmpty(sEvent.getDescription())) {
                    content = mLocaler.getString(L.LABEL_NO_DETAILS_AVAILABLE);
                } else {
                    content = ((QMMyContainerQuickEvent) obj).getDescription();
                }
                TextUtility.setTextInContainerDetailsWebView(webview, content, mStyleSheet.isThemeTransparent() ? mStyleSheet.toHexString(android.graphics.Color.WHITE) : mStyleSheet.toHexString(mStyleSheet.getBodyTextColor()),mStyleSheet.toHexString(mStyleSheet.getURLLinksColor()));
                webview.setBackgroundColor(Color.TRANSPARENT);

                webview.setVisibility(View.VISIBLE);
                Drawable upDrawable = mContext.getResources().getDrawable(R.drawable.button_event_detail);

                mDetailsTV.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);
                mSelectedSet.add(position);
            }

        } else {

            webview.setVisibility(View.GONE);
            Drawable downDrawable = mContext.getResources().getDrawable(R.drawable.button_event_detail_hide);
            mDetailsTV.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
            mSelectedSet.remove(position);

        }
        // Index 2 is the right compound drawable, which both branches above have just set, so it
        // is tinted white or with the body color to match the label.
        if (mStyleSheet.isThemeTransparent()) {
            BitmapDrawableUtility.styleDrawable(mDetailsTV.getCompoundDrawables()[2], android.graphics.Color.WHITE);
        } else {
            BitmapDrawableUtility.styleDrawable(mDetailsTV.getCompoundDrawables()[2], mStyleSheet.getBodyTextColor());
        }

        // Keeps the description web view from taking focus.
        mDescriptionWebView.setFocusable(false);
        mDescriptionWebView.setFocusableInTouchMode(false);
    }

    /**
     * Takes effect the next time rows are bound.
     */
    public void setShowDetails(boolean flag) {
        mShowDetails = flag;
    }

    /**
     * Walks cursor rows from position 0 and resets every existing event whose status is inProgress
     * back to its initial state. The loop ends only when mCursor is after its last row, so it
     * relies on mMyQuickEventDAO.init moving the cursor.
     */
    public void resetInProgressDownloads() {

        if (mCursor != null) {
            int i =0;
            while (!mCursor.isAfterLast()) {
                QMMyContainerQuickEvent event = mMyQuickEventDAO.init(mCursor, i);
                if (event != null && event.exists()) {
                    QMContext qmContext = new QMContext(event.getAppId());
                    QuickEventDownloadStatus downloadStatus = mQuickEventFileManager.getDownloadStatus(qmContext, getAttendeeID());
                    if (QuickEventDownloadStatus.inProgress.equals(downloadStatus)) {
                        mQuickEventFileManager.markInitialState(qmContext, getAttendeeID());
                    }
                }

                i++;
            }
        }
    }

    /**
     * True only for a non-null cursor that has not been closed.
     */
    public boolean isValid() {
        return mCursor != null && !mCursor.isClosed();
    }

    @Override
    public void onDialogDismiss(String tag) {
        // Only the delete dialog's tag triggers a fragment refresh, and tag must be non-null.
        if (tag.equals("deletedialog")) {
            mFragment.refresh();
        }

    }

    public void setContainerSectionListWidget(QMContainerSectionListWidget listWidget) {
        this.mListWidget = listWidget;
    }
    /**
     * The current user's attendee id is paired with each event context in every download state
     * query.
     */
    private String getAttendeeID() {
        return mQuickEvent.getQMUserManager().getUserAttendeeId();
    }
}
