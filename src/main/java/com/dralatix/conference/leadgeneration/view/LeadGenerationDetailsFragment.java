/*
 * Shows the lead-generation detail screen, whose widgets come from a detail-view helper supplied
 * by the component, and handles QR scanning and QR display. initData casts qmComponent to the
 * lead-generation component, flags it to sync, attaches the helper, then subscribes two bus
 * consumers. A scan event starts a QR scan whose result comes back through onActivityResult, where
 * non-empty contents are submitted as a pin and reported to analytics. A show event starts the
 * component's QR display activity. Both subscriptions are removed by event class in onDestroyView,
 * so they last from initData until the view is destroyed.
 */
package com.dralatix.conference.leadgeneration.view;

import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.contactexchange.event.QMScanQRCodeEvent;
import com.dralatix.conference.contactexchange.event.QMShowQRCodeEvent;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.leadgeneration.dao.MyLeadGenerationDAO;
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

public class LeadGenerationDetailsFragment extends QMDetailsViewFragment {
	
	public static final String TAG = LeadGenerationDetailsFragment.class.getName();
	private QMLeadGenerationComponent mLeadGenerationComponent;
	private MyLeadGenerationDAO myLeadGenerationDAO;

    @Override
    protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
        // The cast assumes the configured component is a QMLeadGenerationComponent; any other
        // component fails here with a ClassCastException.
        mLeadGenerationComponent = (QMLeadGenerationComponent) qmComponent;
        myLeadGenerationDAO = mLeadGenerationComponent.getMyLeadGenerationDAO();
        mLeadGenerationComponent.setShouldSync(true);
        // Failures while getting or attaching the helper are only logged. The null check below
        // turns a missing helper into an IllegalArgumentException, but a helper that was obtained
        // and then failed to attach still passes it.
        try {
			mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
			mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
		} catch (Exception e) {
			QL.with(qmContext, this).e("Exception during onCreate()", e);
		}
		
		if (mDetailViewFragmentHelper == null) {
			throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
		}

        // Registration comes after the helper check, so a missing helper leaves no bus
        // subscriptions behind.
        RxBus.getInstance().register(QMScanQRCodeEvent.class, onScanQRCodeEvent);
        RxBus.getInstance().register(QMShowQRCodeEvent.class, onShowQRCodeEvent);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters by event class, matching the two register calls in initData.
		RxBus.getInstance().unregister(QMScanQRCodeEvent.class);
		RxBus.getInstance().unregister(QMShowQRCodeEvent.class);
	}

    private Consumer<QMScanQRCodeEvent> onScanQRCodeEvent = new Consumer<QMScanQRCodeEvent>() {
        @Override
        public void accept(@NonNull QMScanQRCodeEvent qmScanQRCodeEvent) throws Exception {
            // Starts the scanner with this fragment as the caller, so the scan result is delivered
            // to onActivityResult below.
            IntentIntegratorSupportV4.initiateScan(LeadGenerationDetailsFragment.this);
        }
    };

    private Consumer<QMShowQRCodeEvent> onShowQRCodeEvent = new Consumer<QMShowQRCodeEvent>() {
        @Override
        public void accept(@NonNull QMShowQRCodeEvent qmShowQRCodeEvent) throws Exception {
            mContext.startActivity(mLeadGenerationComponent.getShowQRCodeIntent(mContext));
        }
    };
    
    @Override 
    public void onResume() { 
    	super.onResume();
        // Re-fetches the DAO when the field is null on resume, reading it from the component as
        // initData does.
        if(myLeadGenerationDAO == null) { 
            myLeadGenerationDAO = ((QMLeadGenerationComponent) qmComponent).getMyLeadGenerationDAO(); 
        } 
    }

	/**
	 * A true result means the log-on screen has already been started.
	 */
	protected boolean isLoginRequired() {
		if (mLeadGenerationComponent.isLoginRequired()) {
			launchLogOn();
			return true;
		} else {
			return false;
		}
	}
	
	private void launchLogOn() {
		Intent intent = qmQuickEvent.getQMUserManager().getLogOnView();
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		String contents = scanResult.getContents();
		// Null or empty contents only show a toast. Unlike the helper's pin callback there is no
		// minimum length, so a one-character scan is submitted.
		if (TextUtility.isEmpty(contents)) {
			ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_EMPTY_CODE_SUBMIT));
		} else {					
			mLeadGenerationComponent.submitPin(getContext(), contents);
			QMAnalyticEvent analyticEvent = new QMAnalyticEvent(qmQuickEvent);
			Map<String, String> contentMap = new HashMap<String, String>();
			contentMap.put("Content", contents);
			Map<String, Object> extendedData = analyticEvent.getExtendedData(
					"Dictionary",
					"String", contentMap);
			// Reports a Submit on the Scan element, with the scanned text under "Content" in a
			// Dictionary of Strings; the helper's pin path sends the same shape with the PIN
			// element.
			reportV2Analytics(mLeadGenerationComponent.getAnalyticComponentType(), "",
					QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Submit.toString(), 
					QMAnalyticEvent.ELEMENT_VALUES.Scan.toString(),
					extendedData);
		}
	}
	
	@Override
	protected boolean shouldSendV2Analytics() {
		return true;
	}

	@Override
	protected String getAnalyticsKey() {
		return "Listing";
	}

}
