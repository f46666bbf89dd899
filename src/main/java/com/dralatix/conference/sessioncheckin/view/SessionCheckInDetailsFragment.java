/*
 * Hosts the session check-in detail screen. In initData it takes the session check-in component
 * from qmComponent, turns on its sync flag, and gets and attaches the detail-view helper that
 * builds the widgets; with no helper it throws. Between onStart and onStop the helper is
 * registered on QMEventBus, so its @Subscribe handlers for alert, refresh and success events can
 * be called. A QMScanQRCodeEvent on RxBus starts the QR scanner, and onActivityResult submits any
 * scanned code and reports it to analytics. The confirm dialog raised by the helper returns
 * through onPositiveButtonClicked, which resubmits as a forced check-in.
 */
package com.dralatix.conference.sessioncheckin.view;

import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.contactexchange.event.QMScanQRCodeEvent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAO;
import com.dralatix.conference.sessioncheckin.model.CheckInStatus;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentIntegratorSupportV4;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.utility.TextUtility;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class SessionCheckInDetailsFragment extends QMDetailsViewFragment implements AlertDialogFragmentListener {

    public static final String TAG = SessionCheckInDetailsFragment.class.getName();

    /**
     * Same object as qmComponent, cast once in initData; used for the login check, code submission
     * and the analytics component type.
     */
    private QMSessionCheckInComponent qmSessionCheckInComponent;
    /**
     * Set in initData and fetched again in onResume if it is still null at that point.
     */
    private MySessionCheckInDAO mySessionCheckInDAO;

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so the helper only gets bus events
        // while this fragment is started.
        QMEventBus.getInstance().register(mDetailViewFragmentHelper);
    }

    @Override
    public void onStop() {
        super.onStop();
        QMEventBus.getInstance().unregister(mDetailViewFragmentHelper);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        qmSessionCheckInComponent = (QMSessionCheckInComponent) qmComponent;
        mySessionCheckInDAO = qmSessionCheckInComponent.getMySessionCheckInDAO();

        // Sets syncing on the component every time the screen data is initialised, including after
        // recreation from saved state.
        qmSessionCheckInComponent.setShouldSync(true);
        try {
            // Errors while getting or attaching the helper are only logged; if no helper was
            // obtained, the null check below stops the screen.
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
            mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }

        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName()
                    + " must be provided by the " + QMComponent.class.getSimpleName());
        }
        // The onScanQRCodeEvent consumer is unregistered in onDestroyView by event class, not by
        // this consumer instance.
        RxBus.getInstance().register(QMScanQRCodeEvent.class, onScanQRCodeEvent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.getInstance().unregister(QMScanQRCodeEvent.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mySessionCheckInDAO == null) {
            mySessionCheckInDAO = ((QMSessionCheckInComponent)qmComponent).getMySessionCheckInDAO();
        }
    }

    private Consumer<QMScanQRCodeEvent> onScanQRCodeEvent = new Consumer<QMScanQRCodeEvent>() {
        @Override
        public void accept(@NonNull QMScanQRCodeEvent qmScanQRCodeEvent) throws Exception {
            // The scanner result comes back to this fragment through onActivityResult.
            IntentIntegratorSupportV4.initiateScan(SessionCheckInDetailsFragment.this);
        }
    };

    /**
     * Launches the log-on screen if the component requires login.
     *
     * @return true if the log-on screen was launched
     */
    protected boolean isLoginRequired() {
        boolean launchedLogin = false;
        if (qmSessionCheckInComponent.isLoginRequired()) {
            launchedLogin = true;
            launchLogOn();
        }
        return launchedLogin;
    }

    private void launchLogOn() {
        Intent intent = qmQuickEvent.getQMUserManager().getLogOnView();
        startActivity(intent);
    }

    @Override
    protected String getAnalyticsKey() {
        return "Listing";
    }

    @Override
    protected boolean shouldSendV2Analytics() {
        return true;
    }

    /**
     * Process activity results.  If a QR Code was scanned, submit the Code and report it to analytics.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only non-empty scanned contents are submitted; the analytics payload matches the
        // helper's PIN callback except that the element is Scan rather than PIN.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        final String contents = scanResult.getContents();
        if(!TextUtility.isEmpty(contents)) {
            qmSessionCheckInComponent.submitPin(getContext(), contents);

            QMAnalyticEvent qmAnalyticEvent = new QMAnalyticEvent(qmQuickEvent);
            Map<String, String> extenedDataValue = new HashMap<>();
            extenedDataValue.put("Content", contents);
            Map<String, Object> extendedData = qmAnalyticEvent.getExtendedData("Dictionary", "String", extenedDataValue);
            reportV2Analytics(qmSessionCheckInComponent.getAnalyticComponentType(),
                    "",
                            QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Submit.toString(),
                    QMAnalyticEvent.ELEMENT_VALUES.Scan.toString(),
                                    extendedData);
        }
    }

    @Override
    public void onPositiveButtonClicked(int dialogId, Bundle extras) {
        // The Arguments were stored under EXTRA_ARGUMENTS by the helper's onSessionCheckInAlert
        // when it built this dialog.
        QMSessionCheckInComponent.Arguments arguments = (QMSessionCheckInComponent.Arguments) extras.getSerializable(SessionCheckInViewFragmentHelper.EXTRA_ARGUMENTS);
        if(arguments != null) {
            // Only a PROCEED status leads to a forced resubmission; any other status or missing
            // arguments makes the button do nothing.
            if (arguments.status == CheckInStatus.PROCEED) {
                qmSessionCheckInComponent.submitPin(mContext, arguments.forceCheckIn(true));
            }
        }
    }

    @Override
    public void onNegativeButtonClicked(int dialogId, Bundle extras) {
        //no-op
    }
}
