/*
 * Shows the details of one record as a list of widget sections. initData reads the record id from
 * the arguments and fetches the record through a helper. The helper is set by setHelper or else
 * taken from the component. The loader gets the sections from getLoaderContents, and
 * onLoaderFinish then sets the adapter and builds the optional header and footer views outside the
 * list. Menus, the background image and activity results are handed to the helper. onDestroy
 * invalidates the record and closes the helper's cursors and objects.
 */
package com.dralatix.qmactivity.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMRecyclerViewDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;

import java.util.ArrayList;

public class QMRecyclerViewDetailsFragment
        extends
        QMRecyclerViewLoaderFragment<QMRecyclerViewDetailsAdapter, ArrayList<QMWidgetSectionInterface>>{
    /**
     * The id comes from the "ID" argument, and negative ids are rejected.
     */
    protected long mObjectId;
    protected QMObject mDetailObject;
    protected QMRecyclerViewDetailViewFragmentHelper mDetailViewFragmentHelper;
    protected LinearLayoutManager mLayoutManager;
    protected ViewGroup mHeaderView;
    protected ViewGroup mFooterView;
    /**
     * The decoration is given the adapter in setListViewAdapter.
     */
    QMRowItemDecoration<QMRecyclerViewDetailsAdapter> mItemDecoration;

    public QMRecyclerViewDetailViewFragmentHelper getHelper(){
        return mDetailViewFragmentHelper;
    }

    public void setHelper(QMRecyclerViewDetailViewFragmentHelper helper){
        mDetailViewFragmentHelper = helper;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A helper injected through setHelper wins; otherwise the component supplies one, and it
        // is cast to the detail helper type.
        if(mDetailViewFragmentHelper == null){
            mDetailViewFragmentHelper = (QMRecyclerViewDetailViewFragmentHelper) qmComponent.getDetailFragmentInterface();
        }
        // The helper is attached before super.initData and before the record lookup below, which
        // uses it.
        mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);

        super.initData(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mObjectId = bundle.getLong("ID");

            // A missing "ID" key makes Bundle.getLong return 0, which passes this check.
            if (mObjectId < 0) {
                throw new IllegalArgumentException("No record available.");
            } else {
                mDetailObject = mDetailViewFragmentHelper.getQMObject(mObjectId);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState){
        super.onSaveInstanceState(saveInstanceState);
        if(mDetailViewFragmentHelper != null){
            // The helper writes its widget sections into the saved state.
            mDetailViewFragmentHelper.saveWidgetSections(saveInstanceState);
        }
    }

    @Override
    public void onDestroy(){
    	if(mDetailObject != null){
    		// The record is invalidated first, then the helper closes its cursors and objects, and
    		// only after that does super.onDestroy run.
    		mDetailObject.invalidate();
    	}
    	if(mDetailViewFragmentHelper!=null){
            mDetailViewFragmentHelper.closeCursors();
            mDetailViewFragmentHelper.closeObjects();
        }
    	super.onDestroy();
    }

    @Override
    protected void setupBaseListFragment(){
        super.setupBaseListFragment();
        // The layout manager is kept in a field for the position queries and scrolling below.
        mLayoutManager = new QMRecyclerViewFragment.CustomLinearLayoutManager(mContext);
        this.mRecyclerView.setLayoutManager(mLayoutManager);
        mItemDecoration = new QMRowItemDecoration<>(mContext);
        this.mRecyclerView.addItemDecoration(mItemDecoration);
        // The header and footer containers sit outside the list and are filled in onLoaderFinish.
        mHeaderView = (ViewGroup) mView.findViewById(R.id.header);
        mFooterView = (ViewGroup) mView.findViewById(R.id.footer);
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getLoaderContents() {
        // This uses the record loaded in initData, which is still null if the fragment had no
        // arguments.
        ArrayList<QMWidgetSectionInterface> sections = mDetailViewFragmentHelper.getWidgetSections(mContext, styleSheet, mDetailObject, getFragmentManager());
        return sections;
    }

    @Override
    protected QMRecyclerViewLoaderHelper<QMRecyclerViewDetailsAdapter, ArrayList<QMWidgetSectionInterface>> getLoaderHelper() {
        return new QMRecyclerViewDetailsViewLoaderHelper();
    }

    @Override
    protected QMRecyclerViewDetailsAdapter createRecyclerViewAdapter(ArrayList<QMWidgetSectionInterface> qmWidgetSectionInterface) {
        return new QMRecyclerViewDetailsAdapter(mContext, qmWidgetSectionInterface);
    }

    @Override
    protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> arrayData){
        // arrayData is not read here; the adapter comes from the loader helper, which already
        // holds the data.
        setListAdapter(mLoaderHelper.getAdapter());


        QMWidgetSectionInterface headerSection = mDetailViewFragmentHelper.getHeaderSection(mContext, styleSheet, mDetailObject, getFragmentManager());
        if (headerSection!= null) {
            // The old header is cleared so that a reload does not stack views. The view is created
            // before setupView and bindView use it.
            mHeaderView.removeAllViews();
            headerSection.createView(null);
            headerSection.setupView(headerSection.getView());
            headerSection.bindView();
            mHeaderView.addView(headerSection.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mHeaderView.setVisibility(View.VISIBLE);
        }



        QMWidgetSectionInterface footerSection = mDetailViewFragmentHelper.getFooterSection(mContext, styleSheet, mDetailObject, getFragmentManager());
        if (footerSection!= null) {
            // The footer is built with the same steps as the header.
            mFooterView.removeAllViews();
            footerSection.createView(null);
            footerSection.setupView(footerSection.getView());
            footerSection.bindView();
            mFooterView.addView(footerSection.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mFooterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.standard_recycler_view;
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected int getListViewFirstVisiblePosition(){
        // This returns 0 until setupBaseListFragment has created the layout manager.
        return mLayoutManager == null ? 0 : mLayoutManager.findFirstVisibleItemPosition();
    }

    @Override
    protected QMRecyclerViewDetailsAdapter getListViewAdapter(){
        return (QMRecyclerViewDetailsAdapter)this.mRecyclerView.getAdapter();
    }

    @Override
    protected void setListViewSelectionFromTop(int position, int top){
        if (mLayoutManager != null) {
            // top is used as a pixel offset from the top of the list.
            mLayoutManager.scrollToPositionWithOffset(position, top);
        }
    }

    @Override
    protected void smoothScrollToPosition(int position){
        //do nothing
    }

    @Override
    protected void setListViewAdapter(QMRecyclerViewDetailsAdapter adapter){
        // The decoration and the list are given the same adapter.
        mItemDecoration.setAdapter(adapter);
        this.mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // The window resizes for the soft keyboard while the fragment is attached; onDetach
        // switches it back to pan mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onHandlerLoaderComplete(){
        super.onHandlerLoaderComplete();
        if(mDetailViewFragmentHelper != null){
            // The helper is told once the loader has finished.
            mDetailViewFragmentHelper.onWidgetsLoaded();
        }
    }

    @Override
    protected boolean providesOptionsMenu() {

        // A menu is offered only when a helper exists, the drawer is closed and the helper has a
        // menu.
        return mDetailViewFragmentHelper != null && !getQmFragmentManager().isActivityDrawerOpen() ? mDetailViewFragmentHelper.hasOptionsMenu() : false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        if (providesOptionsMenu()) {
            inflater.inflate(mDetailViewFragmentHelper.getMenuLayout(), menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu){
        super.onPrepareOptionsMenu(menu);
        if(providesOptionsMenu()) {
            mDetailViewFragmentHelper.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    protected boolean getMenuItemIsVisible(int itemId){
        Boolean isMenuItemVisible;
        // The helper may return null; null and false both give false.
        isMenuItemVisible = mDetailViewFragmentHelper.getMenuItemIsVisible(itemId);
        if(isMenuItemVisible != null && isMenuItemVisible == true){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper handles the item first, and super is called only when the helper does not
        // consume it.
        if(!mDetailViewFragmentHelper.onOptionsItemSelected(item)) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void setupBackgroundImage() {
        // The background is loaded unless the "fragmentIgnoreBackground" argument is true; missing
        // arguments mean it loads.
        if(getArguments() == null || !getArguments().getBoolean("fragmentIgnoreBackground", false)) {
            try {
                qmQuickEvent.getQPicContext().with(mContext).load(mDetailViewFragmentHelper.getBackgroundImageUrl(mContext)).into(getBackgroundQPicTarget());
            } catch (Exception e) {
                // Any failure while loading is logged as a Style info entry, but only when
                // qmQuickEvent exists.
                if (qmQuickEvent != null)
                    QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Style).i(QL.logFragment(this));
            }
        }
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details:primary";
    }

    @Override
    public String[] getAnalyticsParams() {
        // There is a single analytics parameter: the record's object id, or "" when there is no
        // record.
        return new String[]{(mDetailObject == null) ? "": mDetailObject.getObjectId()};
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is reduced to whether it equals RESULT_OK.
        getHelper().onActivityResult(requestCode, resultCode == Activity.RESULT_OK, data);
    }
}
