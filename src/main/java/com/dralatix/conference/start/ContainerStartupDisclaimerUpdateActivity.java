package com.dralatix.conference.start;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

/**
 * Start-up screen that fetches the current disclaimer of the container (the event named by
 * "snapEventAppId") from the server and stores it, so that the disclaimer step that follows shows
 * the latest one. It finishes with RESULT_OK when the fetch is done, whatever its outcome, and at
 * once when offline.
 */
public class ContainerStartupDisclaimerUpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        QMMultiEventManager multiEventManager = ((QMApplication) getApplication()).getAppComponent().getMultiEventManager();
        QMQuickEvent quickEvent = multiEventManager.getQuickEvent(getIntent().getStringExtra("snapEventAppId"));
        if (quickEvent == null) {
            quickEvent = multiEventManager.getContainerQuickEvent();
        }
        QMDisclaimerComponent disclaimerComponent = (QMDisclaimerComponent) quickEvent.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
        if (disclaimerComponent != null && ActivityUtility.isOnline(this)) {
            disclaimerComponent.refresh(getRefreshCallback());
        } else {
            finishUpdate();
        }
    }

    protected QMCallback<Boolean> getRefreshCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception e) {
                finishUpdate();
            }
        };
    }

    private void finishUpdate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
