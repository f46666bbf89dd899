/*
 * Shows the user's own container events as a detail-view list and tracks download progress for
 * each app id. initData gets the DAOs from the container component and restores the static
 * mDownloading map from saved state. It then restarts each restored download through the host
 * activity and requires a detail helper from the component. updateMyEventProgress records each
 * progress value in both the component's status map and mDownloading, and the list adapter reads
 * it back through onCheckProgressStatus. An action-button click starts a download by app id and
 * refreshes the list.
 */
package com.dralatix.snap;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.model.QuickEventDownloadingStatusObject;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class ContainerMyQuickEventsFragment extends QMDetailsViewFragment implements View.OnTouchListener, ContainerQuickEventAdapter.SnapEventStatusListener, ContainerQuickEventAdapter.SnapActionClickCallback {
    
    public static final String TAG = ContainerMyQuickEventsFragment.class.getName();
    /**
     * Set as the list view's tag when a download reaches 100, followed by a space and a running
     * count.
     */
    private String AUTOMATION_PROGRESS_BAR_TAG = "DONEDOWNLOADING";
    private ContainerQuickEventDAO mQuickEventDAO;
    private MyContainerQuickEventDAO mMyQuickEventDAO;
    /**
     * Starts at 1, so the first completed download tags the list "DONEDOWNLOADING 1", the next
     * "DONEDOWNLOADING 2", and so on for this instance.
     */
    private int quickEventCompleteCounter = 1;
    private QMContainerComponent mQPContainerComponent;
    ContainerMyEventsDetailsFragmentHelper mDetailsFragmentHelper;

    /**
     * Static, so every instance of this fragment shares it. It maps app id to the last progress
     * below 100, and initData replaces it on every call with either the saved map or a new empty
     * one.
     */
    public static HashMap<String, Integer> mDownloading = new HashMap<String, Integer>();
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qComponentAnalyticsNameOverride = "SnapApp";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // HashMap is Serializable, so the whole map is stored under "downloads", the key initData
        // reads back.
        outState.putSerializable("downloads", mDownloading);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mQPContainerComponent = (QMContainerComponent) qmComponent;
        
        mQuickEventDAO = mQPContainerComponent.getSnapEventDAO();
        mMyQuickEventDAO = mQPContainerComponent.getMySnapEventDAO();

        if(savedInstanceState != null && savedInstanceState.containsKey("downloads")) {
            // Each restored app id is passed back to the host activity to restart its download.
            // The activity must be a ContainerMainFragmentActivity, or the cast throws
            // ClassCastException.
            mDownloading = (HashMap<String, Integer>) savedInstanceState.getSerializable("downloads");
            for (String appId : mDownloading.keySet()) {
                ((ContainerMainFragmentActivity) getActivity()).downloadSnapEvent(appId, "");
            }
        } else {
            mDownloading = new HashMap<String, Integer>();
        }
                
        // Exceptions from the component or attachFragment are only logged. If the cast on the last
        // step fails, mDetailViewFragmentHelper is already set, so the check below passes while
        // mDetailsFragmentHelper stays null.
        try {
            mDetailViewFragmentHelper = mQPContainerComponent.getMyEventsDetailFragmentInterface();
            mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
            mDetailsFragmentHelper = (ContainerMyEventsDetailsFragmentHelper) mDetailViewFragmentHelper;
        } catch(Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }

        // Rejects a component that supplied no detail helper, including when the lookup above
        // threw before assigning it.
        if(mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        setupFragment(mView);
        bindContents();
        styleViews();
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        mListView.setLongClickable(true);
        // onTouch always returns false, so touches still reach the list's own click and long-click
        // handling.
        mListView.setOnTouchListener(this);
    }
    
    @Override
    protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> sections) {
        String message = localer.getString(L.LABEL_EMPTY_CONTAINER_MY_EVENTS_MESSAGE);
        // The empty state shows the bg_container_my_events image, an empty title and the localized
        // empty-list message.
        setListAdapter(mLoaderHelper.getAdapter(), R.drawable.bg_container_my_events, null, "", message);
    }
    
    @Override
    protected int getFragmentLayout() {
        return R.layout.container_my_events;
    }
    
    @Override
    public void onDestroy() {
        // The helper's in-progress downloads are reset before the cursor is closed and the base
        // class tears down.
        if(mDetailViewFragmentHelper != null)
            ((ContainerMyEventsDetailsFragmentHelper) mDetailViewFragmentHelper).resetInProgressDownloads();
        
        if(mCursor != null)
            mCursor.close();
        
        super.onDestroy();
    }
    
    public interface QuickEventActionListener {
        public void onMyQuickEventLaunch(String appId);
        public void onShouldCancelQuickEventDownload(QMMyContainerQuickEvent myQMContainerQuickEvent);
    }

    /**
     * An empty or null appId is only logged, and the method still goes on with that key in both
     * maps.
     */
    public void updateMyEventProgress(int progress, String appId, QMContainerComponent PComponet) {

        if(TextUtils.isEmpty(appId)) {
            QMQuickEvent QuickEvent = getMultiEventManager().getContainerQuickEvent();
            QL.with(QuickEvent.getQMContext(), this).d("--------appId is empty");
        }
        
        HashMap<String, QuickEventDownloadingStatusObject> statusHashMap = PComponet.getQuickEventStatusHashMap();
        // When the map has no entry, a new status object is built and put into statusHashMap,
        // so its progress and downloaded flag are kept.
        QuickEventDownloadingStatusObject quickEventDownloadingStatusObject = statusHashMap.get(appId);
        if (quickEventDownloadingStatusObject == null){
            quickEventDownloadingStatusObject = new QuickEventDownloadingStatusObject(appId);
            statusHashMap.put(appId, quickEventDownloadingStatusObject);
        }

        quickEventDownloadingStatusObject.setProgressPercentage(progress);

        // Only exactly 100 counts as done. For example, progress 100 for "a" removes "a" from
        // mDownloading, marks its status downloaded and, on the first completion, tags the list
        // "DONEDOWNLOADING 1". Any other value, including one above 100, is stored as still in
        // progress.
        if (progress == 100) {
            mListView.setTag(AUTOMATION_PROGRESS_BAR_TAG + " " + quickEventCompleteCounter);
            quickEventCompleteCounter++;
            mDownloading.remove(appId);

            quickEventDownloadingStatusObject.setDownloaded(true);
        } else {
            mDownloading.put(appId, progress);
        }
    }
    
    /**
     * Sends the download to the host activity with an empty second argument, the same call
     * initData uses for restored downloads.
     */
    private void downloadQuickEvent(String appId) {
        ((ContainerMainFragmentActivity) getActivity()).downloadSnapEvent(appId, "");
    }
    
    @Override
    protected void styleViews() {
        // A transparent theme gets the blurred container background; any other theme gets
        // bg_master_app.
        if (getStyleSheet().isThemeTransparent()) {
            Drawable background = BitmapDrawableUtility.getBlurredContainerBackground(mContext, qmContext);
            mView.setBackgroundDrawable(background);
        } else {
            @SuppressWarnings("deprecation")
            Drawable background = getResources().getDrawable(R.drawable.bg_master_app);
            mView.setBackgroundDrawable(background);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public int onCheckProgressStatus(String appid) {
        // Returns -2 when no progress is recorded for the id. With mDownloading = {"a": 40}, "a"
        // gives 40 and "b" gives -2.
        int statusPercent = -2;
        if(mDownloading.get(appid) != null) {
            statusPercent = mDownloading.get(appid);
        }
        return statusPercent;
    }

    @Override
    public void onActionButtonClick(long id) {
        
        // Loads the event row by id, starts the download for its app id, invalidates the loaded
        // model and refreshes the list so row states redraw.
        QMContainerQuickEvent sEvent = mQuickEventDAO.init(id);
        downloadQuickEvent(sEvent.getAppId());
        sEvent.invalidate();
        refresh();
    }

    @Override
    protected void setListHeaderMessage(int emptyImageId,
            Drawable emptyImageDrawable, String emptyTitleText,
            String emptyDescText, boolean isLoaderPressable) {
        // Always passes false for isLoaderPressable, whatever the caller gave.
        super.setListHeaderMessage(emptyImageId, emptyImageDrawable,
                emptyTitleText, emptyDescText, false);
        
        ImageView emptyBackgroundIcon = (ImageView) mEmptyDetailsView.findViewById(R.id.background_icon_imageView);
        TextView title = (TextView) mEmptyDetailsView.findViewById(R.id.title_textView);
        TextView subtitle = (TextView) mEmptyDetailsView.findViewById(R.id.subtitle_textView);
        
        TextUtility.setTextColor(title, getStyleSheet().getTitleColor());
        TextUtility.setTextColor(subtitle, getStyleSheet().getTitleColor());
        
        BitmapDrawableUtility.styleImageView(emptyBackgroundIcon, getStyleSheet().getTitleColor());

        // A transparent theme shows black at 50% opacity behind the empty view; otherwise the
        // style sheet's background color is used.
        if (getStyleSheet().isThemeTransparent()) {
            mEmptyDetailsView.setBackgroundColor(BitmapDrawableUtility.calculateOpacityByPercentage(Color.BLACK, 50.0));
        } else {
            mEmptyDetailsView.setBackgroundColor(getStyleSheet().getBackgroundColor());
        }
        
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "listing:secondary";
    }
    
    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }
}
