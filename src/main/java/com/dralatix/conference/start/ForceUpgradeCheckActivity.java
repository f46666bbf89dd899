package com.dralatix.conference.start;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dralatix.application.QMApplication;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.update.DataUpdateCheckVersionStatusType;
import com.dralatix.core.conference.update.QMVersionStatusChecker;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Start-up screen shown after a previous run was told to upgrade or that the app is archived (the
 * flags have just been cleared): it asks the server for the app's status again, which stores the
 * flags anew, and finishes with RESULT_OK once the answer (or the failure) is in. The archived
 * check that follows acts on the stored flags.
 */
public class ForceUpgradeCheckActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        // Also on recreation: the earlier instance's check answers that instance, not this one.
        QMMultiEventManager multiEventManager = ((QMApplication) getApplication()).getAppComponent().getMultiEventManager();
        QMQuickEvent quickEvent = multiEventManager.getQuickEvent(getIntent().getStringExtra("snapEventAppId"));
        if (quickEvent == null) {
            quickEvent = multiEventManager.getContainerQuickEvent();
        }
        new QMVersionStatusChecker(this, quickEvent, quickEvent, getStatusCheckCallback()).execute();
    }

    protected QMVersionStatusChecker.SimpleStatusCheckCallback getStatusCheckCallback() {
        return new QMVersionStatusChecker.SimpleStatusCheckCallback() {
            @Override
            public void AppStatusResponse(DataUpdateCheckVersionStatusType statusType, boolean forceUpgrade) {
                setResult(RESULT_OK);
                finish();
            }
        };
    }
}
