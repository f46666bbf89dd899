/*
 * RecyclerView adapter that shows notes from a database cursor. The notes component given to the
 * constructor supplies the DAO, the event context and the click target. Each new holder gets its
 * own widget, which inflates that holder's view. Binding runs the base bind, then rebuilds the
 * note from the bound cursor row and hands it to the holder. Section headers come from DAO header
 * text, with ids that are hashes of the upper-cased text; rows are never collapsible and no filter
 * query is run.
 */
package com.dralatix.conference.mynotes.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMMyNoteWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.utility.TextUtility;

public class QMMyNotesRecyclerViewCursorAdapter extends QMRecyclerViewCursorAdapter<QMMyNoteWidget, QMMyNote, QMMyNotesRecyclerViewCursorAdapter.QMMyNotesViewHolder> {

    protected MyNoteDAO mDao;
    protected QMMyNotesComponent mComponent;

    public QMMyNotesRecyclerViewCursorAdapter(Context context, Cursor cursor, QMMyNotesComponent component) {
        super(context, cursor, component.getQMQuickEvent());
        // The DAO is taken from the component once and reused for every bind and header lookup.
        mDao = component.getMyNoteDAO();
        mComponent = component;
    }

    @Override
    public QMMyNotesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder needs its own widget, because the widget owns the view it inflates.
        QMMyNoteWidget widget = initWidget();
        View layout = widget.createView(parent, LayoutInflater.from(mContext));
        QMMyNotesViewHolder holder = new QMMyNotesViewHolder(layout, widget);
        return holder;
    }

    @Override
    public void onBindViewHolder(QMMyNotesViewHolder holder, Cursor cursor) {
        // The base bind runs before the note is rebuilt from the cursor row passed in and bound to
        // the holder.
        super.onBindViewHolder(holder, cursor);
        QMMyNote qmMyNote = mDao.init(cursor);
        holder.bind(qmMyNote);
    }

    @Override
    protected QMMyNoteWidget initWidget() {
        return new QMMyNoteWidget(mContext, mQMQuickEvent);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence charSequence) {
        // Returns null for any filter text, so no filtered cursor is ever produced here.
        return null;
    }

    @Override
    public boolean isCollapsible() {
        return false;
    }

    @Override
    public QMWidgetAction<QMMyNote> getItemClickListener(QMMyNote object) {
        // A click opens the details of the component this adapter was built with, not one looked
        // up by key.
        return new QMWidgetComponentDetailsAction<>(mContext, mComponent, object);
    }

    @Override
    public long getHeaderId(int position) {
        // Headers that differ only in letter case share one id, so their notes fall into one
        // group.
        return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        QMMyNote qmMyNote = mDao.init(getCursor(), position);
        // The header shows the localized general label for general notes, or the parent's name,
        // title or company.
        return mDao.getHeaderText(getContext(), mComponent, qmMyNote);
    }

    public class QMMyNotesViewHolder extends QMRecyclerViewWidgetHolder<QMMyNote, QMMyNoteWidget> {

        public QMMyNotesViewHolder(View itemView, QMMyNoteWidget widget) {
            // The holder is an inner class so that it can pass the enclosing adapter instance to
            // the base holder.
            super(QMMyNotesRecyclerViewCursorAdapter.this, itemView, widget);
        }
    }

}
