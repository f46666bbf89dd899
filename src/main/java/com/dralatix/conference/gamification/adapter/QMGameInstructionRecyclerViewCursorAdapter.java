/*
 * Feeds a RecyclerView from a database cursor of game instructions. onCreateViewHolder builds a
 * QMGameInstructionWidget with no data, inflates its view and wraps both in a holder.
 * onBindViewHolder then turns the cursor's row into a QMGameInstruction through the gamification
 * component's game center DAO and binds it to the holder. No click action is supplied, and
 * background queries return no cursor.
 */
package com.dralatix.conference.gamification.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMGameInstructionWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;

public class QMGameInstructionRecyclerViewCursorAdapter extends QMRecyclerViewCursorAdapter<QMGameInstructionWidget,QMGameInstruction, QMGameInstructionRecyclerViewCursorAdapter.QMGameInstructionViewHolder>{

    protected final QMGamificationComponent gamificationComponent;
	
	public QMGameInstructionRecyclerViewCursorAdapter(Context ctx,
			Cursor cursor, QMGamificationComponent mGamificationComponent) {
		// The event is taken from the gamification component, so the adapter and its widgets share
		// that component's event.
		super(ctx, cursor, mGamificationComponent.getQMQuickEvent());
		gamificationComponent = mGamificationComponent;
    }



    @Override
	public QMWidgetAction<QMGameInstruction> getItemClickListener(
			QMGameInstruction object) {
		return null;
	}


    @Override
	protected QMGameInstructionWidget initWidget() {
		// The widget starts with null data because the instruction is known only when a cursor row
		// is bound.
		return new QMGameInstructionWidget(mContext, mQMQuickEvent, gamificationComponent, null);
	}


    @Override
	public QMGameInstructionViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		QMGameInstructionWidget widget = initWidget();
		View view = widget.createView(parent, LayoutInflater.from(mContext));
		
        return new QMGameInstructionViewHolder(view, widget);
	}


    @Override
	public void onBindViewHolder(QMGameInstructionViewHolder holder,
			Cursor cursor) {
		// The base class binding runs first; only then is the cursor row converted through the DAO
		// and bound to the holder.
		super.onBindViewHolder(holder,cursor);

        QMGameInstruction data = gamificationComponent.getGameCenterDAO().init(cursor);
        holder.bind(data);
	}



    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence charSequence) {
        return null;
    }


    /**
     * Adds no behaviour of its own: bind only delegates to the base holder.
     */
    public class QMGameInstructionViewHolder extends QMRecyclerViewWidgetHolder<QMGameInstruction,QMGameInstructionWidget> {

        public QMGameInstructionViewHolder(View root, QMGameInstructionWidget widget) {
            super(QMGameInstructionRecyclerViewCursorAdapter.this, root, widget);
        }

        @Override
        public void bind(QMGameInstruction data) {
            super.bind(data);
        }
    }


}
