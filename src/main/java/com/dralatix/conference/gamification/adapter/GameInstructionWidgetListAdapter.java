/*
 * Supplies a list adapter whose rows each render one game instruction through a
 * QMGameInstructionWidget. Each widget is built from the event's contexts, the adapter's style
 * sheet and the gamification component passed in at construction, and instruction rows get no
 * click action.
 */
package com.dralatix.conference.gamification.adapter;

import android.content.Context;

import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMGameInstructionWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.List;

public class GameInstructionWidgetListAdapter extends QMWidgetListAdapter<QMGameInstruction>{
	
    /**
     * Shared by every row widget created in createRowWidget; it is set once in the constructor and
     * never reassigned.
     */
    protected final QMGamificationComponent mGamificationComponent;

	public GameInstructionWidgetListAdapter(QMQuickEvent qmEvent, Context context, int resource, int textViewResourceId,
			List<QMGameInstruction> objects, QMStyleSheet styleSheet, QMGamificationComponent gameComponent) {
		super(qmEvent, context, resource, textViewResourceId, objects, styleSheet);
		mGamificationComponent = gameComponent;
	}
	
	@Override
	public QMSmartTextBlockWidget createRowWidget(QMGameInstruction object) {
		// A new widget is built on each call, and each one receives the same gamification
		// component along with the instruction for that row.
		return new QMGameInstructionWidget(mContext, mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), object, mGamificationComponent);
	}


	@Override
	public QMWidgetAction<QMGameInstruction> getItemClickListener(QMGameInstruction object) {
		// No click action is supplied for instruction rows; null is returned for every object.
		return null;
	}

}
