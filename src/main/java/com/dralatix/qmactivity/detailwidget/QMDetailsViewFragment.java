/*
 * Abstract list-based detail screen whose rows are widget sections built by the helper in
 * mDetailViewFragmentHelper. The loader calls getLoaderContents, which has the helper build
 * sections for mDetailObject. createListAdapter wraps them in a QMWidgetAdapter, and
 * onLoaderFinish attaches that adapter on the first result. After a load the helper gets
 * onWidgetsLoaded to restore saved section state, and on state save it gets saveWidgetSections. On
 * destroy the detail object is invalidated and the helper releases its cursors and objects.
 * Subclasses must assign the helper and the detail object, since this class never does.
 */
package com.dralatix.qmactivity.detailwidget;

import android.os.Bundle;
import android.widget.AdapterView;

import com.dralatix.adapter.QMArrayViewHolderAdapter2;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.ArrayViewHolderListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMClassicListLoaderFragment2;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetAdapter;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;

import java.util.ArrayList;

public abstract class QMDetailsViewFragment
        extends QMClassicListLoaderFragment2<QMArrayViewHolderAdapter2<QMWidgetSectionInterface>, ArrayList<QMWidgetSectionInterface>> {

    /**
     * Invalidated in onDestroy; a null object gives an empty analytics parameter.
     */
    protected QMObject mDetailObject;
    protected QMDetailViewFragmentHelper mDetailViewFragmentHelper;

    @Override
    protected void styleViews() {
    }

    /**
     * Setup runs before styling and binding, so both see the views setupFragment prepared.
     */
    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    protected QMArrayViewHolderAdapter2 createListAdapter(ArrayList<QMWidgetSectionInterface> data) {
        QMWidgetAdapter widgetAdapter = new QMWidgetAdapter(mContext, getQMQuickEvent(), data);
        return widgetAdapter;
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        // Super runs first; the helper then adds its section state to the same bundle.
        super.onSaveInstanceState(saveInstanceState);
        if (mDetailViewFragmentHelper != null) {
            mDetailViewFragmentHelper.saveWidgetSections(saveInstanceState);
        }
    }


    /**
     * Runs through the loader; mDetailViewFragmentHelper must be set by then or this throws a
     * NullPointerException. A refresh during a load starts another load while the cancelled one
     * runs on, and the helper builds its sections in its own fields: one load at a time.
     */
    @Override
    public ArrayList<QMWidgetSectionInterface> getLoaderContents() {
        synchronized (mDetailViewFragmentHelper) {
            // styleSheet and getFragmentManager come from the base class and are read on the
            // loader's thread at call time.
            ArrayList<QMWidgetSectionInterface> list = mDetailViewFragmentHelper.getWidgetSections(mContext, styleSheet, mDetailObject, getFragmentManager());
            return list;
        }
    }

    @Override
    protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> data) {
        // Only the first completed load installs the adapter; later loads leave the attached
        // adapter in place.
        if (mListView.getAdapter() == null) {
            setListAdapter(mLoaderHelper.getAdapter());
        }
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return null;
    }

    @Override
    protected ListAdapterLoaderHelper<QMArrayViewHolderAdapter2<QMWidgetSectionInterface>, ArrayList<QMWidgetSectionInterface>> getLoaderHelper() {
        return new ArrayViewHolderListLoaderHelperImpl2<>(true);
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }


    @Override
    protected int getFragmentLayout() {
        return R.layout.qm_detail_fragment;
    }

    @Override
    protected void onHandlerLoaderComplete() {
        super.onHandlerLoaderComplete();
        // Null-checked because a load can finish before a subclass assigns the helper; a null
        // helper skips the restore.
        if(mDetailViewFragmentHelper != null){
            mDetailViewFragmentHelper.onWidgetsLoaded();
        }
    }

    @Override
    public void onDestroy() {
        // Resources are released before super.onDestroy so the helper still has its fragment state
        // while closing.
        if (mDetailObject != null) {
            mDetailObject.invalidate();
        }
        if (mDetailViewFragmentHelper != null) {
            mDetailViewFragmentHelper.closeCursors();
            mDetailViewFragmentHelper.closeObjects();
        }
        super.onDestroy();
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details:primary";
    }

    @Override
    public String[] getAnalyticsParams() {
        // Always one entry, so the parameter count is the same with or without a detail object.
        return new String[]{mDetailObject == null ? "" : mDetailObject.getObjectId()};
    }
    @Override
    protected String getAnalyticsKey() {
        return "Details";
    }

}
