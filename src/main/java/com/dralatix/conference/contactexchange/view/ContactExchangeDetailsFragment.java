/*
 * Shows the contact exchange details screen as a fragment and connects it to QR code scanning.
 * initData gets the component and DAO, attaches the detail view helper that the component
 * provides, and subscribes two consumers on the RxBus, which onDestroyView removes again. A scan
 * event starts a QR scan whose result comes back in onActivityResult. That method submits the
 * scanned text as a pin through the component and reports a Submit/Scan analytics event. A show
 * event opens the component's show-QR intent. Pin entry typed by hand is handled by the helper,
 * which calls back into this fragment's reportV2Analytics.
 */
package com.dralatix.conference.contactexchange.view;

import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.contactexchange.dao.MyContactExchangeDAO;
import com.dralatix.conference.contactexchange.event.QMScanQRCodeEvent;
import com.dralatix.conference.contactexchange.event.QMShowQRCodeEvent;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentIntegratorSupportV4;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class ContactExchangeDetailsFragment extends QMDetailsViewFragment{

    public static final String TAG = ContactExchangeDetailsFragment.class.getName();

    private MyContactExchangeDAO mContactExchangeDAO;
    private QMContactExchangeComponent mContactExchangeComponent;

    @Override
    protected String getAnalyticsKey() {
        return "Listing";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The cast requires the configured component to be a QMContactExchangeComponent; any other
        // type throws ClassCastException here before anything is registered.
        mContactExchangeComponent = (QMContactExchangeComponent) qmComponent;
        mContactExchangeDAO = mContactExchangeComponent.getMyContactExchangeDAO();

        // determines whether we should sync child content.
        mContactExchangeComponent.setShouldSync(mContactExchangeComponent.isSync());

        // Exceptions from getting or attaching the helper are only logged. If
        // getDetailFragmentInterface returned a helper and attachFragment then failed, the helper
        // stays set and the null check below passes.
        try {
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
            mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }

        // A component that provides no helper stops initialisation with IllegalArgumentException,
        // so the bus registrations below never happen.
        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }

        // Registration is keyed by event class and paired with the unregister calls in
        // onDestroyView; both consumer fields are already initialised when the object is
        // constructed.
        RxBus.getInstance().register(QMScanQRCodeEvent.class, onScanQRCodeEvent);
        RxBus.getInstance().register(QMShowQRCodeEvent.class, onShowQRCodeEvent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.getInstance().unregister(QMScanQRCodeEvent.class);
        RxBus.getInstance().unregister(QMShowQRCodeEvent.class);
    }

    @Override
    protected boolean shouldSendV2Analytics() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches the DAO again when the field is still null, so code that runs after resume can
        // rely on it.
        if(mContactExchangeDAO == null) {
            mContactExchangeDAO = ((QMContactExchangeComponent) qmComponent).getMyContactExchangeDAO();
        }
    }

    /**
     * Returns true and starts the log-on activity as a side effect when the component requires
     * login. A true result therefore means navigation has already begun.
     */
    protected boolean isLoginRequired() {
        boolean loginRequired;
        if (mContactExchangeComponent.isLoginRequired()) {
            launchLogOn();
            loginRequired = true;
        } else {
            loginRequired = false;
        }

        return loginRequired;
    }

    private void launchLogOn() {
        //go to log in page
        Intent logOnIntent = qmQuickEvent.getQMUserManager().getLogOnView();
        startActivity(logOnIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Turns the scanner's activity result into an IntentResult; the scanned text is read from
        // its contents.
        IntentResult scanResult =
            IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        String contents = scanResult.getContents();
        // Empty contents only show the empty-code toast; nothing is submitted and no analytics are
        // sent.
        if(TextUtility.isEmpty(contents)){
            ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_EMPTY_CODE_SUBMIT));
        }else {
            mContactExchangeComponent.submitPin(getContext(), contents);

            //analytics events
            QMAnalyticEvent event = new QMAnalyticEvent(qmQuickEvent);
            Map<String, String> extendedDataValue = new HashMap<>();
            extendedDataValue.put("Content", contents);
            Map<String, Object> extendedData = event.getExtendedData("Dictionary", "String", extendedDataValue);
            // The screen id is empty and the element is Scan, which tells this submission apart
            // from the helper's typed PIN submission; the scanned text goes in the Content entry.
            reportV2Analytics(mContactExchangeComponent.getAnalyticComponentType(), "", QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Submit.toString(), QMAnalyticEvent.ELEMENT_VALUES.Scan.toString(), extendedData);
        }
    }

    private Consumer<QMScanQRCodeEvent> onScanQRCodeEvent = new Consumer<QMScanQRCodeEvent>() {
        @Override
        public void accept(@NonNull QMScanQRCodeEvent qmScanQRCodeEvent) throws Exception {
            // Starts the scan through this fragment, so the result is delivered to this fragment's
            // onActivityResult.
            IntentIntegratorSupportV4.initiateScan(ContactExchangeDetailsFragment.this);
        }
    };


    private Consumer<QMShowQRCodeEvent> onShowQRCodeEvent = new Consumer<QMShowQRCodeEvent>() {
        @Override
        public void accept(@NonNull QMShowQRCodeEvent qmShowQRCodeEvent) throws Exception {
            mContext.startActivity(mContactExchangeComponent.getShowQRCodeIntent(mContext));
        }
    };

}
