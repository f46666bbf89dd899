package com.dralatix.conference.start;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.start.startupevents.AppContainerStartupEvent;
import com.dralatix.conference.start.startupevents.QMStartupEvent;
import com.dralatix.conference.start.startupevents.QMStartupEventBase;
import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.conference13.R;
import com.dralatix.core.dagger.components.QMApplicationComponent;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.localization.L;

import java.util.EnumMap;
import java.util.Map;

/**
 * Runs the app start: the chain of AppStartupEvents steps, from the one named by the extra
 * QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME (else the first step) to the event's main screen. Each
 * step decides whether it applies and calls the next one. A step that starts an activity does so
 * under its request code; the result goes back to the same step instance, whose
 * getWaitForResultCallback registers what follows on RxBus, and the runner then posts that step on
 * RxBus. When the main screen (which hands nothing back) returns, the runner finishes.
 */
public class AppStartupFlowActivity extends AppCompatActivity implements StartupRunner {

    private QMMultiEventManager multiEventManager;
    private final Map<AppStartupEvents, QMStartupEventBase<AppStartupEvents>> steps =
            new EnumMap<AppStartupEvents, QMStartupEventBase<AppStartupEvents>>(AppStartupEvents.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        QMApplicationComponent appComponent = ((QMApplication) getApplication()).getAppComponent();
        appComponent.injectFlow(this);
        multiEventManager = appComponent.getMultiEventManager();
        if (savedInstanceState == null) {
            call(getFirstStep());
        }
    }

    /**
     * The step named by the start intent, else AppStartupEvents.FIRST.
     */
    protected AppStartupEvents getFirstStep() {
        String stepName = getIntent().getStringExtra(QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME);
        if (!TextUtils.isEmpty(stepName)) {
            return AppStartupEvents.valueOf(stepName);
        }
        return AppStartupEvents.FIRST;
    }

    /**
     * One instance per step, kept for the whole run, so that a result reaches the instance that
     * started the activity.
     */
    protected QMStartupEventBase<AppStartupEvents> getStep(AppStartupEvents event) {
        QMStartupEventBase<AppStartupEvents> step = steps.get(event);
        if (step == null) {
            step = event.create(this, multiEventManager, this);
            steps.put(event, step);
        }
        return step;
    }

    /**
     * Runs the step on the UI thread (at once when called there).
     */
    @Override
    public void call(final AppStartupEvents nextEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getStep(nextEvent).accept(nextEvent);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppStartupEvents event = AppStartupEvents.fromRequestCode(requestCode);
        if (event == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        Bundle extras = data == null ? null : data.getExtras();
        QMStartupEvent callback = getStep(event).getWaitForResultCallback(resultCode == RESULT_OK, extras);
        if (callback != null) {
            RxBus.getInstance().post(callback);
        } else {
            finish();
        }
    }

    @Override
    public void showEventMismatchDialog(final AppContainerStartupEvent.EventMismatchDialogCallback callback) {
        new AlertDialog.Builder(this)
                .setMessage(L.getString(this, L.ALERT_EVENT_MISMATCH_MESSAGE))
                .setCancelable(false)
                .setPositiveButton(L.getString(this, L.BUTTON_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPositiveButtonPressed();
                    }
                })
                .setNegativeButton(L.getString(this, L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onNegativeButtonPressed();
                    }
                })
                .show();
    }

    @Override
    public void removeDeeplinkIntent() {
        getIntent().removeExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT);
    }
}
