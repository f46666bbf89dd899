/*
 * Shows the session Q&A list under a text header that holds instructions when there are questions
 * and is hidden when there are none. initUI runs setup, styling and binding in that order.
 * setupFragment must come first because it finds the header views that styleViews and bindContents
 * use, and it caches the component used later. The component's fragment manager is set both when
 * the adapter is built and on every resume. setSessionQAComponent always throws, so the component
 * comes only from getQMComponent.
 */
package com.dralatix.conference.sessionqa.view;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class SessionQAListFragment  extends QMStandardListFragment<QMCursorBaseAdapter2, Cursor> {
	
	private TextView mQAInstructionTextView;
	private View mHeaderLayout;
	private QMSessionQAComponent mSessionQAComponent;
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);
		setupFragment(mView);
		styleViews();
		bindContents();
	}
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.list_view_sticky_with_text_header;
	}
	
	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mSessionQAComponent = (QMSessionQAComponent) getQMComponent();
		mHeaderLayout = view.findViewById(R.id.listViewTextHeader);
		mQAInstructionTextView = (TextView) mHeaderLayout.findViewById(R.id.rowTextTop);
		// The header takes the style sheet's background so it matches the list behind it.
		mHeaderLayout.setBackgroundColor(styleSheet.getBackgroundColor());
	}
	
	@Override
	protected void styleViews() {
		// One point larger than the default text size, in the title colour.
		TextUtility.setTextStyle(mQAInstructionTextView, styleSheet.getDefaultTextSize() + 1, styleSheet.getTitleColor(), Typeface.NORMAL);
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();
		QMSessionQAComponent qmSessionQAComponent = (QMSessionQAComponent) getQMComponent();
		// This cursor is used only to count rows and is closed right after. The rows shown come
		// through createListAdapter instead.
		Cursor c = qmSessionQAComponent.getListData(mContext);
		// With zero rows the whole header is hidden rather than left as an empty line.
		if(c.getCount() > 0){
			TextUtility.setText(mQAInstructionTextView, localer.getString(L.LABEL_SESSION_QA_INSTRUCTIONS));
		}else{
			TextUtility.setViewVisibility(mHeaderLayout, View.GONE);
		}
		c.close();
	}
	
	@Override
	protected QMCursorBaseAdapter2 createListAdapter(Cursor data) {
		// Set before the base class builds the adapter, so the component already has a manager
		// when the adapter is created.
		mSessionQAComponent.setFragmentManager(getFragmentManager());
		return super.createListAdapter(data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set again on each resume so the component holds this fragment's current manager.
		mSessionQAComponent.setFragmentManager(getFragmentManager());
	}

	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return false;
	}

    @Override
    protected boolean shouldSendV2Analytics() {
        return true;
    }

    public void setSessionQAComponent(QMSessionQAComponent sessionQAComponent) {
        throw new IllegalStateException("this method can only be used in debug or test build");
    }
	
}
