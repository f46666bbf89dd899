/*
 * Web fragment variant using an info layout with a section header above the page. After the parent
 * binds its contents, the header shows the activity_title argument in the stylesheet's subtitle
 * color at the default text size plus 3. It opts out of fragment-active analytics and leaves
 * styleViews empty.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.view.View;

import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMWebSectionFragment extends QMWebFragment {

	protected View mSectionHeader;

	public static QMWebSectionFragment newInstance(Bundle bundle) {
		QMWebSectionFragment fragment = new QMWebSectionFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.qmwebview_info_fragment;
	}

	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mSectionHeader = view.findViewById(R.id.qmWebViewHeaderSection);
	}

	@Override
	protected void bindContents() {
		super.bindContents();
		String sectionTitle = getArguments().getString("activity_title");
		QMStyleSheet styleSheet = getStyleSheet();
		TextUtility.setSectionHeaderView(mSectionHeader, sectionTitle,
				styleSheet.getSubtitleColor(),
				styleSheet.getDefaultTextSize() + 3, 0, 0);
	}

	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return false;
	}

	@Override
	protected void styleViews() {
	}
}
