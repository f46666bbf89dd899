/*
 * Registers an HTML page component that has no list screen of its own. Its main and detail entry
 * points both open the same details activity, which shows a web fragment built from the launching
 * intent's extras. The component owns one DAO, which the fragment later uses to read the page.
 * Refresh and search are not supported and only log a warning.
 */
package com.dralatix.conference.htmlpageview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.htmlpageview.dao.HtmlPageViewDao;
import com.dralatix.conference.htmlpageview.view.details.HtmlPageDetailsActivity;
import com.dralatix.conference.htmlpageview.view.details.HtmlPageDetailsWebFragment;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMHTMLPageViewComponent extends QMComponentBase {

	private static final String COMPONENT_NAME = "HTMLPageView";
	private static final String COMPONENT_KEY = "html-page-view";

	private HtmlPageViewDao dao;

	public QMHTMLPageViewComponent(Context context, QMQuickEvent quickevent) {
		super(context,quickevent);
		// The DAO is built in the constructor rather than in setup, so getHtmlPageViewDao returns
		// it as soon as the component exists.
		dao = new HtmlPageViewDao(quickevent.getQMContext(),quickevent.getQMLocaleAccessor(),quickevent.getDatabaseManager());
	}

	public static String getComponentName(){
		return COMPONENT_NAME;
	}
	public static String getComponentKey(){
		return COMPONENT_KEY;
	}

	@Override
	public void setup(Context context) {
		//no setup for HTMLPageViewComponent
		return;
	}

	@Override
	public void tearDown() {
		//no tear down for HTMLPageViewComponent
		return;
	}

	public HtmlPageViewDao getHtmlPageViewDao(){
		return dao;
	}

	@Override
	public void refresh() {
		QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the HTMLPageView Component");
	}

	@Override
	public void refresh(QMCallback callback) {
		QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the HTMLPageView Component");
	}

	@Override
	public Intent getDetailIntent(Context context, QMObject object) {
		// The object argument is ignored, and the extras carry only the component id and the app
		// id, so every detail request opens the same screen.
		Intent detailIntent = new Intent(context, HtmlPageDetailsActivity.class);
		detailIntent.putExtra("component_id", this.getComponentId());
		detailIntent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return detailIntent;
	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject object) {
		QMFragment frag = null;
		Bundle intentAndViewArgs = null;
		if(context != null){
			// Casts the context to Activity and reuses its intent extras; with a null context, or
			// an intent without extras, the method returns null.
			intentAndViewArgs = ((Activity)context).getIntent().getExtras();
		}
		if(intentAndViewArgs != null){
			frag = HtmlPageDetailsWebFragment.newInstance(intentAndViewArgs);
		}
		return frag;
	}

	@Override
	public Intent getMainViewIntent(Context context) {
		// No home view. Send to the detail activity.
		Intent mainViewIntent = new Intent(context, HtmlPageDetailsActivity.class);
		mainViewIntent.putExtra("component_id", this.getComponentId());
		mainViewIntent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return mainViewIntent;
	}

	@Override
	public QMFragment getMainFragment(Bundle intentAndViewArgs) {
		// Unlike getDetailFragment, the bundle comes from the caller and goes through the
		// inherited prepareBundle before the fragment is built.
		intentAndViewArgs = prepareBundle(intentAndViewArgs);
		QMFragment frag = HtmlPageDetailsWebFragment.newInstance(intentAndViewArgs);
		return frag;
	}

	@Override
	public Intent getSearchIntent(Context context) {
		QL.with(getQMQuickEvent().getQMContext(), this).w("search is unsupported for the HTMLPageView Component");
		// Callers receive null rather than an intent, so they have to check before launching it.
		return null;
	}
}
