/*
 * Hosts the game QR zone detail screen, whose widgets come from GameQRZoneViewFragmentHelper, and
 * sends each entered or scanned code to the game. initData creates and attaches the helper, then
 * registers on RxBus for QMScanQRCodeEvent; that event launches the QR scanner with this fragment
 * as the result target. onActivityResult reads the scan and calls sendGameActivityCode, which
 * posts a QMGameActivitySubmitEvent on QMEventBus. The helper's pin-submit callback calls the same
 * method, so typed and scanned codes leave through one path.
 */
package com.dralatix.conference.gamification.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.contactexchange.event.QMScanQRCodeEvent;
import com.dralatix.conference.gamification.event.QMGameActivitySubmitEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentIntegratorSupportV4;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class GameQRZoneFragment extends QMDetailsViewFragment {

    public static final String TAG = "GameQRZoneFragment";
    private Localer mLocaler;

    private Activity mActivity;

    public static GameQRZoneFragment newInstance(Bundle bundle) {
        GameQRZoneFragment gameQRZoneFragment = new GameQRZoneFragment();
        gameQRZoneFragment.setArguments(bundle);
        return gameQRZoneFragment;
    }

    public static GameQRZoneFragment newInstance(String quickEventKey, String componentKey) {
        Bundle bundle = new Bundle();

        bundle.putString("component_id", componentKey);
        bundle.putString("snapEventAppId", quickEventKey);

        return newInstance(bundle);
    }

    /**
     * {Fragment Lifecycle}
     ******************************************************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout in onCreate so it is in place before the base class inflates the view.
        mLayout = getFragmentLayout();
    }

    /**
     * {FragmentHelper Lifecycle}
     ******************************************************************************************************************/
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        mLocaler = qmQuickEvent.getLocaler();

        // Failures while building or attaching the helper are logged rather than rethrown; the
        // null check below turns a missing helper into an IllegalArgumentException.
        try {
            mDetailViewFragmentHelper = new GameQRZoneViewFragmentHelper(qmQuickEvent);
            mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);

        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }

        if(mDetailViewFragmentHelper == null){
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName()+" must be provided by the "+ QMComponent.class.getSimpleName());
        }

        // A QMScanQRCodeEvent on RxBus starts the scanner with this fragment as the result target.
        // onDestroyView unregisters it.
        RxBus.getInstance().register(QMScanQRCodeEvent.class, onScanQRCodeEvent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the registration made in initData, so a scan event arriving after the view is
        // gone does not start the scanner.
        RxBus.getInstance().unregister(QMScanQRCodeEvent.class);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    /**
     * Methods
     ******************************************************************************************************************/
    public void sendGameActivityCode(String code) {
        // Only posts the code on QMEventBus; whatever submits it to the game server subscribes to
        // that event elsewhere.
        QMGameActivitySubmitEvent qmGameActivitySubmitEvent = new QMGameActivitySubmitEvent(code);
        QMEventBus.getInstance().post(qmGameActivitySubmitEvent);
    }


    /**
     * RXBUS RECEIVER
     ******************************************************************************************************************/
    private Consumer<QMScanQRCodeEvent> onScanQRCodeEvent = new Consumer<QMScanQRCodeEvent>() {
        @Override
        public void accept(@NonNull QMScanQRCodeEvent qmScanQRCodeEvent) throws Exception {
            // Passing this fragment means the scanner result is delivered to this fragment's
            // onActivityResult rather than only to the activity's.
            IntentIntegratorSupportV4.initiateScan(GameQRZoneFragment.this);
        }
    };

    /**
     * QR CODE RECEIVER:
     * input from a QRCode is submitted as a game activity code
     ******************************************************************************************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled scans and results for other request codes are ignored without a message.
        if (resultCode == Activity.RESULT_OK) {
            // request code of the QR scanner
            if (requestCode == IntentIntegrator.REQUEST_CODE) {
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

                // An empty scan result gets the invalid-QR toast and nothing is posted.
                if (TextUtils.isEmpty(scanResult.getContents())) {
                    ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.LABEL_INVALID_QR_MSG));
                } else {

                    // When offline the no-connection toast is shown, but the code is still posted
                    // on the next lines.
                    if (!ActivityUtility.isOnline(mContext)) {
                        ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_NO_CONNECTION_GAME_MESSAGE));
                    }
                    String pinData = scanResult.getContents();
                    sendGameActivityCode(pinData);
                }
            }
        }
    }

    /**
     * Override Lifecycle
     ******************************************************************************************************************/
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The context passed in must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) activity;
    }
}
