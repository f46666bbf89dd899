/*
 * Interface for the host that lets a QMFragment reach the activity's action bar, dialogs, UI
 * thread and shared event objects. QMFragment takes it from a parent QMFragment, or from its
 * context when that implements it, and skips each call while it is null.
 */
package com.dralatix.qmactivity;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dralatix.application.QMApplication;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public interface QMFragmentManager {

    public void resetActivityActionBarTitle();

    /**
     * QMFragment forwards titles here only while it is visible.
     */
    public void setActivityTitle(String title);

    public void setActivitySubTitle(String title);

    public void showActionBarCustomView(boolean show);

    public void setActivityCustomView(View view);

    public void toggleActionBar();

    public void invalidateActivityOptionsMenu();

    public void requestReturnToPreviousState();

    public void runOnActivityUiThread(Runnable runnable);

    public boolean isActivityDrawerOpen();

    public QMApplication getQMApplication();

    public void showActionBar();

    public void hideActionBar();

    public void updateActivityTitle();

    public QMQuickEvent getQMQuickEvent();

    public QMDatabaseManager getDatabaseManager();

    public QMMultiEventManager getMultiEventManager();

    /**
     * QMFragment uses this only when its arguments resolve no component.
     */
    public QMComponent getQMComponent();

    public void launchDialog(DialogFragment f, String fragTag);
}
