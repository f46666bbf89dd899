package com.dralatix.qmactivity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

/**
 * Use this class to create all your dialogs, no worries
 * on attaching the listener, you can get access to the stylesheet
 * and ui facets of the component
 *
 */
@SuppressWarnings({"deprecation", "WeakerAccess"})
public class QMDialogFragment extends DialogFragment implements QMDialogFragmentInterface {

    // Set only when the host Activity is an ObservableSubject; onDestroy unregisters through it.
    protected ObservableSubject mObserverable;
    protected Handler mHandlerRefresh;
    protected QMFragmentManager mQMFragmentManager;
    protected QMComponent qpComponent;
    protected QMQuickEvent qmQuickEvent;
    protected Localer mLocaler;
    protected Context mContext;
    protected View mView;
    private TextView mTitle = null;

    /**
     * Runs the runnable on the hosting activity's UI thread through the
     * QMFragmentManager. Does nothing if no QMFragmentManager is attached.
     *
     * @param runnable the work to run on the UI thread
     */
    public void runOnUiThread(Runnable runnable) {
        if (mQMFragmentManager != null) {
            mQMFragmentManager.runOnActivityUiThread(runnable);
        }
    }

    // Runs twice, from onAttach and again from onActivityCreated with getActivity(). Each cast
    // failure is only logged, leaving the related fields null, so subclasses must cope with a
    // missing fragment manager, event or localer.
    private void initializeDialog(Context activity) {
        mContext = activity;
        try {
            // The host activity provides the fragment manager, component and event
            mQMFragmentManager = ((QMFragmentManager) activity);
            qpComponent = mQMFragmentManager.getQMComponent();
            qmQuickEvent = mQMFragmentManager.getQMQuickEvent();
            if (qmQuickEvent != null) {
                mLocaler = qmQuickEvent.getLocaler();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mObserverable = ((ObservableSubject) activity);
            // Registration is keyed by this object's tag, so the second call from
            // onActivityCreated reuses the same handler and the same key that onDestroy removes.
            mObserverable.registerObserver(ActivityUtility.getObjectTag(this), getFragmentObserverHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @CallSuper
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        initializeDialog(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Repeated here so the fields are filled before initData and initUI run.
        initializeDialog(getActivity());
        initData();
        initUI();
    }


    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        // reportAnalytics needs qmQuickEvent, so a host that is not a QMFragmentManager, or
        // returns no event, reports nothing here.
        reportAnalytics();
    }

    protected void initData(){}
    protected void initUI(){}
    protected void setupFragment(View view){}
    protected void bindContents(){}
    protected void styleViews() {}

    public void setTitle(View v, String title) {
        mTitle = ((TextView) v.findViewById(R.id.titleTextView));
        if (mTitle != null) {
            TextUtility.setText(mTitle, title);
            mTitle.setTextColor(Color.BLACK);
        }
    }

    public void setBackground(View v, int color) {
        v.setBackgroundColor(color);
    }

    public void setDefaultBackground(View v) {
        // Before Ice Cream Sandwich the fallback Theme_Dialog is used, so the view gets an
        // explicit white background; later versions keep the Holo light background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setBackground(v, Color.WHITE);
        }
    }

    private Handler getFragmentObserverHandler() {
        // Created once and cached, so repeated registrations hand over the same handler.
        if (mHandlerRefresh == null) {
            // A Handler made without a Looper binds to the calling thread's Looper, here the UI
            // thread that runs attach.
            mHandlerRefresh = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    boolean wasHandled = handleObserverMessage(msg);
                    if(!wasHandled){
                        super.handleMessage(msg);
                    }
                }
            };
        }
        return mHandlerRefresh;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mObserverable != null) {
            mObserverable.unRegisterObserver(ActivityUtility.getObjectTag(this));
        }
    }

    /**
     * Override this to capture incoming observer messages sent to this dialog.
     *
     * @param msg the message received by this dialog's observer handler
     * @return true if handled; otherwise the Handler's default handling runs.
     */
    protected boolean handleObserverMessage(Message msg) {
        int what = msg.what;
        return false;
    }

    @Override
    public String getComponentAnalyticsName() {
        return null;
    }

    @Override
    public String getAnalyticsViewKey() {
        return null;
    }

    @Override
    public String[] getAnalyticsParams() {
        return null;
    }

    @Override
    public boolean shouldReportAnalytics() {
        // if any of these are not null, that means we expect to report analytics
        return getComponentAnalyticsName() != null || getAnalyticsViewKey() != null || getAnalyticsParams() != null;
    }

    private void reportAnalytics() {
        if (qmQuickEvent == null) {
            return;
        }
        if (shouldReportAnalytics()) {
            qmQuickEvent.getQMAnalyticsHelper().reportAnalyticsByKey(getComponentAnalyticsName(), getAnalyticsViewKey(), getAnalyticsParams());
        } else {
            QL.with(qmQuickEvent.getQMContext(), this)
                    .d("This dialog Fragment does not report analytics");
        }
    }

    protected QMStyleSheet getStyleSheet() {
        return qmQuickEvent == null ? null : qmQuickEvent.getStyleSheet();
    }
}
