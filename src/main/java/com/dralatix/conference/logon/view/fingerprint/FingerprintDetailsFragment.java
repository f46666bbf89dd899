/*
 * Shows a fingerprint opt-in page built from an HTML body and a two-button row, and reports the
 * choice to an optional ResultReceiver found in the fragment arguments under
 * "activityIsCalledForReturn". Accept opens the fingerprint scan dialog; when that dialog calls
 * back, the page returns to the previous state and sends RESULT_OK on success or RESULT_CANCELED
 * on failure. Decline returns at once and sends RESULT_CANCELED. With no receiver in the
 * arguments, either button just closes the page.
 */
package com.dralatix.conference.logon.view.fingerprint;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;

import com.dralatix.qmactivity.detailwidget.QMPageDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMTwoButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMWebviewWidget;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;
import java.util.List;

public class FingerprintDetailsFragment extends QMPageDetailsViewFragment {

    public static FingerprintDetailsFragment newInstance(Bundle bundle) {
        FingerprintDetailsFragment frag = new FingerprintDetailsFragment();
        // This bundle becomes the arguments that both button paths later read to find the result
        // receiver.
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Create a callback that returns to the previous view and reports the opt-in result to the caller's receiver
     */
    public QMCallback<Boolean> getOptinConfirmCallback(){
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean o, Exception e) {
                // The page is left whatever the scan outcome, and before the result is sent. The
                // exception argument is ignored, so the receiver sees only the result code.
                requestReturnToPreviousState();
                ResultReceiver resultReceiver = getArguments().getParcelable("activityIsCalledForReturn");

                if(resultReceiver != null){
                    // A true result maps to RESULT_OK and false to RESULT_CANCELED, with no data
                    // bundle attached.
                    resultReceiver.send(o ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                }
            }
        };
    }



    public QMWidgetAction getAcceptWidgetAction(){
        return new QMWidgetAction<QMWidget>(mContext, null) {
            @Override
            public void click(View view, QMWidget obj) {
                // The scan dialog is shown from this fragment. It takes its title from the logon
                // component and its prompt from the opt-in confirmation string, and the callback
                // above completes the flow once the dialog reports a result.
                FingerprintLogonFragment.scanFingerprint(
                        FingerprintDetailsFragment.this,
                        getQMQuickEvent().getQMUserManager().getLogOnComponent(),
                        localer,
                        localer.getString(L.ALERT_FINGERPRINT_CONFIRM_ANDROID_OPTIN),
                        getOptinConfirmCallback());

            }
        };
    }

    public QMWidgetAction getDeclineWidgetAction(){
        return new QMWidgetAction<QMWidget>(mContext, null) {
            @Override
            public void click(View view, QMWidget obj) {
                // Decline never touches the fingerprint hardware. It leaves the page and reports a
                // cancel, the same code a failed scan produces.
                requestReturnToPreviousState();

                ResultReceiver receiver = getArguments().getParcelable("activityIsCalledForReturn");
                if(receiver != null){
                    receiver.send(Activity.RESULT_CANCELED, null);
                }
            }
        };
    }

    @Override
    protected List<QMWidget> getWidgets() {

        ArrayList<QMWidget> widgetList = new ArrayList<>();

        //Body
        String body = getLocaler().getString(L.CONTENT_FINGERPRINT_ACTIVATION_BODY);
        QMWebviewWidget webViewWidget = new QMWebviewWidget(mContext, getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet(), body);
        // Relative references inside the localized HTML body resolve against the app's bundled
        // asset folder.
        webViewWidget.setBaseUrl("file:///android_asset/");

        widgetList.add(webViewWidget);

        //Accept / decline
        QMButtonWidgetDataMapper accept = new QMButtonWidgetDataMapper(getQMQuickEvent().getLocaler().getString(L.BUTTON_ACCEPT));
        QMButtonWidgetDataMapper decline = new QMButtonWidgetDataMapper(getQMQuickEvent().getLocaler().getString(L.BUTTON_DECLINE));

        // ButtonMode.BOTH shows both buttons. The accept mapper and action come before the decline
        // ones, so the two pairs must stay in the same order.
        QMWidget button = new QMTwoButtonWidget(mContext,
                getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getStyleSheet(),
                getLocaler(), accept, decline, QMTwoButtonWidget.ButtonMode.BOTH, getAcceptWidgetAction(), getDeclineWidgetAction());
        widgetList.add(button);

        return widgetList;
    }
}
