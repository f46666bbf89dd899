/*
 * Binds leaderboard entries to rows inflated from the leaderboard_row layout, showing rank, total
 * game score and full name. It styles those three texts with the style sheet's default size and
 * title colour. bindContents stores the row's text views in fields that styleContents then reads,
 * so for each row bindContents must run first. Every row reports itself disabled, and
 * invalidateContents invalidates each entry in the list.
 */
package com.dralatix.conference.gamification.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayAdapter2;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class LeaderboardRowArrayAdapter extends QMArrayAdapter2<QMLeaderboardAttendee> {

	/**
	 * These three views are overwritten on every bindContents call and hold only the views of the
	 * most recently bound row.
	 */
	private TextView mRankTextView;
	private TextView mScoreTextView;
	private TextView mNameTextView;
	
	public LeaderboardRowArrayAdapter(Context context, QMQuickEvent qpQuickEvent, ArrayList<QMLeaderboardAttendee> objects) {
		super(context, qpQuickEvent, objects);
	}

	@Override
	protected void bindContents(View vi, int position) {
		QMLeaderboardAttendee item = qList.get(position);

		//Initialize the components
		mRankTextView = (TextView)vi.findViewById(R.id.rowImageLeft);
		mScoreTextView = (TextView)vi.findViewById(R.id.rowTextRight);
		mNameTextView = (TextView)vi.findViewById(R.id.rowAttendeeName);

		//Populate the texts
		TextUtility.setText(mRankTextView, item.getRank());
		TextUtility.setText(mScoreTextView, item.getTotalGameScore());
		TextUtility.setText(mNameTextView, item.getFullName());
	}
	@Override
	protected void styleContents(View view) {
		// The view argument is ignored; styling applies to whatever views the last bindContents
		// call stored in the fields.
		TextUtility.setTextStyle(mRankTextView, styleSheet.getDefaultTextSize(),styleSheet.getTitleColor(), Typeface.NORMAL);
		TextUtility.setTextStyle(mScoreTextView, styleSheet.getDefaultTextSize(),styleSheet.getTitleColor(), Typeface.NORMAL);
		TextUtility.setTextStyle(mNameTextView, styleSheet.getDefaultTextSize(),styleSheet.getTitleColor(), Typeface.NORMAL);
	}
	
	@Override
	public boolean isEnabled(int position) {
		// False for any position, so no leaderboard row is enabled.
		return false;
	}

	@Override
	protected int getLayoutByViewType(int type) {
		return R.layout.leaderboard_row;
	}

	@Override
	public void invalidateContents() {
		for (QMLeaderboardAttendee qmLeaderboardAttendee : qList) {
			qmLeaderboardAttendee.invalidate();
		}
	}
}
