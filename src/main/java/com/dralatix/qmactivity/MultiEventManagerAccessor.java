/*
 * Fetches a QMMultiEventManager once, when constructed, through an AppComponentAccessor built from
 * the given context, and its getter returns that same instance on every later call.
 */
package com.dralatix.qmactivity;

import android.content.Context;

import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

public class MultiEventManagerAccessor {
    QMMultiEventManager multiEventManager;

    public MultiEventManagerAccessor(Context context){
        AppComponentAccessor appComponentAccessor = new AppComponentAccessor(context);
        this.multiEventManager = appComponentAccessor.getMultiEventManager();
    }

    public QMMultiEventManager getMultiEventManager(){
        return multiEventManager;
    }
}
