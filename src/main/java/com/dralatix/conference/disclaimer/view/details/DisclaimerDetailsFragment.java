/*
 * Renders the active disclaimer as a page of two widgets: a web view of its body and a two-button
 * bar. Button labels, and the analytics name each click reports, depend on whether the disclaimer
 * is required (Accept/Decline versus Continue/Back). Which buttons appear depends on the launch
 * arguments. No event chosen at app start shows none. Accept only is the default and also applies
 * to a container disclaimer. Both appear for an enabled container event, where declining also
 * cancels the pending data update and resets the event. Accepting stores that the user has seen
 * the disclaimer and returns RESULT_OK to the host activity.
 */
package com.dralatix.conference.disclaimer.view.details;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.QMPageDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMTwoButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMWebviewWidget;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.List;

public class DisclaimerDetailsFragment extends QMPageDetailsViewFragment {

    @Override
    protected List<QMWidget> getWidgets() {
        // Fetched from the event's component map by key; the click handlers below capture this
        // same instance.
        final QMDisclaimerComponent component = (QMDisclaimerComponent) getQMQuickEvent().getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
        List<QMWidget> widgets = new ArrayList<QMWidget>();
        final QMDisclaimer disclaimer = component.getActiveDisclaimer();

        String bodyString = disclaimer.getBody();
        // An empty body falls back to the localized default disclaimer text.
        if(TextUtility.isEmpty(bodyString)){
            bodyString = getLocaler().getString(L.CONTENT_DISCLAIMER_BODY_DEFAULT);
        }
        QMWebviewWidget bodyWidget = new QMWebviewWidget(mContext, getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet(), bodyString);
        widgets.add(bodyWidget);

        // Prepare the buttons
        QMButtonWidgetDataMapper acceptButtonDataMapper = new QMButtonWidgetDataMapper(getQMQuickEvent().getLocaler().getString(disclaimer.getRequired() ? L.BUTTON_DISCLAIMER_ACCEPT : L.BUTTON_DISCLAIMER_CONTINUE));
        // A required disclaimer is labelled Accept and Decline, an optional one Continue and Back;
        // the click handlers apply the same rule to their analytics names.
        QMButtonWidgetDataMapper declineButtonDataMapper = new QMButtonWidgetDataMapper(getQMQuickEvent().getLocaler().getString(disclaimer.getRequired() ? L.BUTTON_DISCLAIMER_DECLINE : L.BUTTON_DISCLAIMER_BACK));
        // Invalidated once the labels are built; each click handler loads the disclaimer again
        // instead of holding this object.
        disclaimer.invalidate();

        QMWidgetAction<QMWidget> acceptButtonClick = new QMWidgetAction<QMWidget>(mContext, null){
            @Override
            public void click(View v, QMWidget widget) {
                QMDisclaimer disclaimer = component.getActiveDisclaimer();
                    if(disclaimer.getRequired()){
                        reportV2Analytics(component.getAnalyticComponentType(), disclaimer.getDisclaimerId(), QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString(), "AcceptButton");
                    }else{
                        reportV2Analytics(component.getAnalyticComponentType(), disclaimer.getDisclaimerId(), QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString(), "ContinueButton");
                    }
                disclaimer.invalidate();
                // Persists acceptance and hands RESULT_OK to the host activity before navigating
                // back.
                component.setUserHasSeenDisclaimer(true);
                getActivity().setResult(Activity.RESULT_OK);
                requestReturnToPreviousState();
            }
        };

        QMWidgetAction<QMWidget> declineButtonClick = new QMWidgetAction<QMWidget>(mContext, null){
            @Override
            public void click(View v, QMWidget widget) {
                QMDisclaimer disclaimer = component.getActiveDisclaimer();
                if(disclaimer.getRequired()){
                    reportV2Analytics(component.getAnalyticComponentType(), disclaimer.getDisclaimerId(), QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString(), "DeclineButton");
                }else{
                    reportV2Analytics(component.getAnalyticComponentType(), disclaimer.getDisclaimerId(), QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString(), "BackButton");
                }
                disclaimer.invalidate();
                // The default decline only navigates back; it sets no result and leaves the seen
                // flag untouched.
                requestReturnToPreviousState();
            }
        };


        // Accept only is kept when an event was chosen at start but there is no enabled container
        // event.
        QMTwoButtonWidget.ButtonMode mode = QMTwoButtonWidget.ButtonMode.ONLY_ACCEPT;

        Bundle extras = getArguments();
        // Arguments must be non-null here; a missing key reads as false, so no buttons are shown.
        if (!extras.getBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN)) {
            // No event chosen at application start: show no buttons.
            mode = QMTwoButtonWidget.ButtonMode.NONE;
        } else if (getMultiEventManager().getContainerQuickEvent() != null && getMultiEventManager().getContainerQuickEvent().isContainerEnabled()) {
            // Set only by the component's getContainerDetailIntent.
            if (extras.getBoolean("containerDisclaimer")) {
                // Shown for the container: only the accept button.
                mode = QMTwoButtonWidget.ButtonMode.ONLY_ACCEPT;
            } else {
                // Container enabled: both buttons; declining cancels the data update and resets the event.
                mode = QMTwoButtonWidget.ButtonMode.BOTH;
                // Replaces the default decline handler; this must happen before the button widget
                // below is built, since the widget receives whichever handler is current.
                declineButtonClick = new QMWidgetAction<QMWidget>(mContext, null){
                    @Override
                    public void click(View v, QMWidget widget) {
                        QMDisclaimer disclaimer = component.getActiveDisclaimer();
                        if(disclaimer.getRequired()){
                            reportV2Analytics(component.getAnalyticComponentType(), disclaimer.getDisclaimerId(), QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString(), "DeclineButton");
                        }else{
                            reportV2Analytics(component.getAnalyticComponentType(), disclaimer.getDisclaimerId(), QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString(), "BackButton");
                        }
                        disclaimer.invalidate();
                        // Cancels the pending data update for the selected locale, then resets the
                        // event, before returning to the previous state.
                        qmQuickEvent.getDataUpdateManager().cancelUpdate(qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
                        qmQuickEvent.reset();
                        requestReturnToPreviousState();
                    }
                };
            }
        }

        // Both handlers are always passed; the mode alone decides which buttons are shown.
        QMTwoButtonWidget buttonWidget = new QMTwoButtonWidget(mContext, getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet(), getQMQuickEvent().getLocaler(), acceptButtonDataMapper, declineButtonDataMapper, mode, acceptButtonClick, declineButtonClick);
        widgets.add(buttonWidget);

        return widgets;
    }

    @Override
    protected void styleViews() {
        Bundle extras = getArguments();
        // Container disclaimers skip default styling. With a transparent theme they get a blurred
        // container background tinted with the web view filter colour; otherwise the view keeps
        // its current background.
        if (extras != null && extras.getBoolean("containerDisclaimer")) {
            if(getStyleSheet().isThemeTransparent()){
                Drawable drawable = BitmapDrawableUtility.getBlurredContainerBackground(mContext, qmContext);

                BitmapDrawableUtility.styleDrawable(drawable, getResources().getColor(R.color.webview_transparent_background_filter));

                mView.setBackgroundDrawable(drawable);
            }
        }else {
            super.styleViews();
        }

    }

    @Override
    protected boolean shouldSendV2Analytics() {
        // Opts this page in to V2 analytics reporting.
        return true;
    }

    @Override
    protected String getComponentObjectId() {
        // Reaches the component through the event's component accessor instead of the key map used
        // in getWidgets; the id is read before the disclaimer is invalidated.
        QMDisclaimerComponent component = getQMQuickEvent().getQuickEventComponent().getDisclaimerComponent();
        QMDisclaimer disclaimer = component.getActiveDisclaimer();
        String objectId = disclaimer.getDisclaimerId();
        disclaimer.invalidate();
        return objectId;
    }
}
