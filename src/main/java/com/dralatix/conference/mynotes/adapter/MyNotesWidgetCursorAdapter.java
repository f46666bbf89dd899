/*
 * Backs a list of notes with a database cursor. Each row becomes a note through the DAO and is
 * drawn by a note widget. A click opens the detail view of the notes component looked up by its
 * key. Rows are grouped under section headers whose ids are hashes of the upper-cased header text
 * that the DAO builds for each row's note.
 */
package com.dralatix.conference.mynotes.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMMyNoteWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

@Deprecated
public class MyNotesWidgetCursorAdapter extends QMWidgetCursorAdapter<QMMyNote> {

    /**
     * The DAO builds notes from cursor rows, both for widget data and for header text, so it has
     * to be set before any row is read.
     */
    MyNoteDAO mMyNoteDAO;

    public MyNotesWidgetCursorAdapter(Context context, Cursor mCursor, QMQuickEvent qmEvent, QMStyleSheet mStyleSheet, MyNoteDAO myNoteDAO, boolean useBigText) {
        super(context, mCursor, qmEvent, mStyleSheet);

        this.mMyNoteDAO = myNoteDAO;
    }

    @Override
    protected QMMyNote getCursorData(Cursor cursor) {
        // Builds the note from whatever row the cursor is on when the base class calls this.
        return mMyNoteDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMMyNote myNoteObject) {
        return new QMMyNoteWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage(), myNoteObject);
    }

    @Override
    public QMWidgetAction<QMMyNote> getItemClickListener(QMMyNote object) {
        // The notes component is fetched from the event's key map on each click rather than being
        // held by this adapter.
        QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMMyNotesComponent.getComponentKey());
        return new QMWidgetComponentDetailsAction<QMMyNote>(mContext, component, object);
    }

    @Override
    public long getHeaderId(int i) {
        // Upper-casing first gives "General" and "GENERAL" the same id, so they fall under one
        // header.
        return TextUtility.toUpper(getHeaderViewText(i)).hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        QMMyNotesComponent mComponent = (QMMyNotesComponent) mQMQuickEvent.getQMComponentsByKey().get(QMMyNotesComponent.getComponentKey());
        // Reads the note at an explicit position, because header lookups can come for any row, not
        // only the one being bound.
        QMMyNote qMyNote = mMyNoteDAO.init(getCursor(), position);
        return mMyNoteDAO.getHeaderText(getContext(), mComponent, qMyNote);
    }

}
