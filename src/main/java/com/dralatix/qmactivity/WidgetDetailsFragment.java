/*
 * Detail screen for one record whose ID comes from the arguments. Nearly all behaviour is
 * delegated to a widget detail helper, either set beforehand or taken from the component. The
 * helper builds the widget sections the loader displays, the optional header and footer views, the
 * options menu and the background image, and it handles activity results. setHelper and initData
 * keep helper and the parent's mDetailViewFragmentHelper pointing at the same object.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.QMWidgetDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.quickstart.configuration.QMComponent;

import java.util.ArrayList;

public class WidgetDetailsFragment extends QMDetailsViewFragment {

	/**
	 * Holds only the most recent request code, so results for an earlier, different request go
	 * straight to the parent.
	 */
	private int mRequestCode;
	protected QMWidgetDetailViewFragmentHelper helper;
	protected long mObjectId;

	public QMDetailViewFragmentHelper getHelper() {
		return mDetailViewFragmentHelper;
	}

	public void setHelper(QMWidgetDetailViewFragmentHelper helper) {
		this.helper = helper;
		this.mDetailViewFragmentHelper =helper;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		mRequestCode = requestCode;
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean consumed = false;
		if (requestCode == mRequestCode) {
			// The helper gets a boolean for RESULT_OK instead of the raw code. If it returns
			// false, the parent also sees the result.
			consumed = helper.onActivityResult(requestCode, resultCode == Activity.RESULT_OK, data);
		}
		if (!consumed) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (helper != null) {
			helper.saveWidgetSections(savedInstanceState);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		// The helper is attached before super.initData runs. The component's helper is cast, so a
		// helper of another type throws ClassCastException.
		if (helper == null) {
			helper = (QMWidgetDetailViewFragmentHelper) qmComponent.getDetailFragmentInterface();
		}
		helper.attachFragment(this, savedInstanceState);

		super.initData(savedInstanceState);
		// Reassigned after super.initData so the parent field points at the widget helper,
		// whatever the parent set.
		mDetailViewFragmentHelper = helper;
		if (mDetailViewFragmentHelper == null) {
			throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName()
					+ " must be provided by the "
					+ QMComponent.class.getSimpleName());
		}
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// Bundle.getLong returns 0 for a missing key, so an absent ID loads record 0 and only
			// negative IDs are rejected. With no arguments at all, mDetailObject is not set here.
			this.mObjectId = bundle.getLong("ID");
			if (mObjectId < 0) {
				throw new IllegalArgumentException("No record available.");
			}
			mDetailObject = helper.getQMObject(mObjectId);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public ArrayList<QMWidgetSectionInterface> getLoaderContents() {
		ArrayList<QMWidgetSectionInterface> sections = mDetailViewFragmentHelper.getWidgetSections(mContext, styleSheet, mDetailObject, getFragmentManager());
		return sections;
	}

	@Override
	protected void onHandlerLoaderComplete() {
		super.onHandlerLoaderComplete();
		if (helper != null) {
			helper.onWidgetsLoaded();
		}
	}

	@Override
	protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> widgets) {
		super.onLoaderFinish(widgets);
		QMWidgetSectionInterface header = mDetailViewFragmentHelper.getHeaderSection(mContext, styleSheet, mDetailObject, getFragmentManager());
		if (header != null) {
			// Existing header views are cleared first so repeated loader runs don't stack headers.
			// The view must be created before setupView and bindView use it, and a null header
			// leaves the container as it was.
			mHeaderView.removeAllViews();
			header.createView(null);
			header.setupView(header.getView());
			header.bindView();

            mHeaderView.addView(header.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            mHeaderView.setVisibility(View.VISIBLE);
		}

		QMWidgetSectionInterface footer = mDetailViewFragmentHelper.getFooterSection(mContext, styleSheet, mDetailObject, getFragmentManager());

		if (footer != null) {
			mFooterView.removeAllViews();
			footer.createView(null);
			footer.setupView(footer.getView());
			footer.bindView();

            mFooterView.addView(footer.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            mFooterView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected boolean providesOptionsMenu() {
		// No menu is offered without a helper or while the activity drawer is open; otherwise the
		// helper decides.
		return helper == null ? false : (!getQmFragmentManager().isActivityDrawerOpen()) ? helper.hasOptionsMenu() : false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if(providesOptionsMenu()){
			inflater.inflate(helper.getMenuLayout(), menu);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if(providesOptionsMenu()){
			helper.onPrepareOptionsMenu(menu);
		}
	}

	@Override
	protected boolean getMenuItemIsVisible(int menuId){
		Boolean menuItemIsVisible = helper.getMenuItemIsVisible(menuId);
		// A null answer from the helper counts as hidden.
		return (menuItemIsVisible == null ? false : menuItemIsVisible);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The helper gets the first chance at a selected item, and only items it declines reach
		// the parent.
		if (!helper.onOptionsItemSelected(item))  {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void setupBackgroundImage(){
		// Skipped only when the arguments set fragmentIgnoreBackground to true. Any failure while
		// loading, including a missing event, is caught and logged at info level when an event
		// exists.
		if (null == getArguments() || !getArguments().getBoolean("fragmentIgnoreBackground", false)) {
			try {
                this.qmQuickEvent.getQPicContext().with(mContext).load(helper.getBackgroundImageUrl(mContext)).into(getBackgroundQPicTarget());
			}catch (Exception e){
				if (qmQuickEvent != null)
					QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Style).i(QL.logFragment(this));
			}
		}
	}

	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return true;
	}
}
