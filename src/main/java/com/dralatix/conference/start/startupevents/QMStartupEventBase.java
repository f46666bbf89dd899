/*
 * Common base for startup steps. It holds the context, the multi-event manager and the startup
 * runner that subclasses use to read event state and to call the next step. It implements the
 * RxJava Consumer, so each step's work sits in accept. When the context is an Activity, it also
 * keeps the splash button, which setCurrentQuickEventBackground refreshes with the current
 * QuickEvent's splash image.
 */
package com.dralatix.conference.start.startupevents;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageButton;

import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import io.reactivex.functions.Consumer;

public abstract class QMStartupEventBase<E> implements QMStartupEvent, Consumer<E> {

    private Context context;
    private QMMultiEventManager multiEventManager;
    private StartupRunner startupRunner;
    private Activity activity;
    private ImageButton splashScreenButton;


    public QMStartupEventBase(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        this.context = context;
        this.multiEventManager = multiEventManager;
        this.startupRunner = startupRunner;

        // Only an Activity context gives a view tree in which to find the splash button; with any
        // other context both fields stay null and the splash refresh does nothing.
        if (context instanceof Activity) {
            activity = (Activity) context;
            splashScreenButton = (ImageButton) activity.findViewById(R.id.splashscreenButton);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Replacing the context does not update the activity or splash button captured in the
     * constructor.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public QMMultiEventManager getMultiEventManager() {
        return multiEventManager;
    }

    public void setMultiEventManager(QMMultiEventManager multiEventManager) {
        this.multiEventManager = multiEventManager;
    }

    public StartupRunner getStartupRunner() {
        return startupRunner;
    }

    public void setStartupRunner(StartupRunner startupRunner) {
        this.startupRunner = startupRunner;
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(boolean isSuccess, Bundle responce) {
        // Returns null here; steps that launch a screen override it to register their RxBus
        // continuation and return themselves.
        return null;
    }

    @Override
    public void setCurrentQuickEventBackground() {
        if (activity != null && splashScreenButton != null) {
            // Views may only be changed on the UI thread, so the update is posted there; a null
            // event or null splash image leaves the current image in place.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QMQuickEvent quickEvent = multiEventManager.getCurrentQuickEvent();
                    if (quickEvent != null) {
                        Drawable drawable = quickEvent.getSplash();

                        if (drawable != null) {
                            splashScreenButton.setImageDrawable(drawable);
                        }
                    }
                }
            });
        }
    }
}
