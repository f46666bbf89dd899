/*
 * Operations through which startup events drive the app's startup sequence: call hands over to a
 * named next event, and the other methods start activities for result, show the event mismatch
 * dialog, and access, clear or finish the launching intent.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Intent;

import com.dralatix.conference.start.AppStartupEvents;

public interface StartupRunner {
    void showEventMismatchDialog(AppContainerStartupEvent.EventMismatchDialogCallback callback);

    void startActivityForResult(Intent checkIntent, int requestCode);

    void call(AppStartupEvents nextEvent);

    void removeDeeplinkIntent();

    Intent getIntent();

    void finish();
}
