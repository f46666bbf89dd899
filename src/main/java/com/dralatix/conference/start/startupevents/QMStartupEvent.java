/*
 * Contract every startup step shares: a start check, a result callback and splash refresh.
 */
package com.dralatix.conference.start.startupevents;

import android.os.Bundle;

public interface QMStartupEvent {
	public boolean shouldStart();

	public QMStartupEvent getWaitForResultCallback(boolean isSuccess, Bundle responce);

	public void setCurrentQuickEventBackground();
}
