package com.dralatix.conference.sponsors;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component for sponsors, looked up by its key through the Dagger component module. Its rows are
 * shown by QMSponsorWidget; it provides no screens of its own, so the intent and fragment builders
 * return null.
 */
public class QMSponsorsComponent extends QMComponentBase {
    private static final String COMPONENT_NAME = "Sponsors";
    private static final String COMPONENT_KEY = "sponsors";

    public QMSponsorsComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }

    public static String getComponentName(){
        return COMPONENT_NAME;
    }

    public static String getComponentKey(){
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh(){
    }

    @Override
    public void refresh(QMCallback qmCallback){
    }

    @Override
    public Intent getSearchIntent(Context context){
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context){
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object){
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object){
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle arguments){
        return null;
    }
}
