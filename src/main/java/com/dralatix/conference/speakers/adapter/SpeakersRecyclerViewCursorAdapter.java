/*
 * Binds speaker rows from a database cursor to RecyclerView items and groups them under headers
 * taken from the first letter of each speaker's last name. Each row is turned into a QMSpeaker
 * through the speaker DAO. A QMSpeakerWidget created for each view holder renders the row, and a
 * tap builds a details action for that speaker. Search text runs as a filtered DAO query on a
 * background thread, and the number of matching rows is reported to an observer.
 */
package com.dralatix.conference.speakers.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakerWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.utility.TextUtility;

public class SpeakersRecyclerViewCursorAdapter extends
        QMRecyclerViewCursorAdapter<QMSpeakerWidget, QMSpeaker, SpeakersRecyclerViewCursorAdapter.ViewHolder> {

    protected final QMSpeakersComponent qmSpeakersComponent;
    /**
     * Passed unchanged into every QMSpeakerWidget built by initWidget.
     */
    protected final Boolean mShouldShowSocial;

    public SpeakersRecyclerViewCursorAdapter(Context context, Cursor data, QMSpeakersComponent qmSpeakersComponent,
            Boolean isToShowSocial) {
        // The component's quick event goes to the base adapter; initWidget later reads the
        // contexts and style sheet from mQMQuickEvent.
        super(context, data, qmSpeakersComponent.getQMQuickEvent());
        this.qmSpeakersComponent = qmSpeakersComponent;
        mShouldShowSocial = isToShowSocial;
    }

    @Override
    public QMWidgetAction<QMSpeaker> getItemClickListener(QMSpeaker object) {
        // A new details action is built on each call, bound to the clicked speaker and this
        // component.
        return new QMWidgetComponentDetailsAction<>(mContext, qmSpeakersComponent, object);
    }

    @Override
    protected QMSpeakerWidget initWidget() {
        // onCreateViewHolder calls this once per holder, so each holder owns its own widget
        // instance.
        return new QMSpeakerWidget(mContext, mQMQuickEvent.getQMContext(),
                mQMQuickEvent.getStyleSheet(), mQMQuickEvent.getQPicContext(), null, qmSpeakersComponent, mShouldShowSocial);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Escape single quotes for use inside the SQL LIKE literals
        String search = constraint.toString().replace("'", "''");
        // The DAO places the escaped text straight into its LIKE patterns, so "O'Neil" arrives as
        // "O''Neil" and matches the literal O'Neil.
        Cursor cursor = qmSpeakersComponent.getSpeakerDAO().getUniversalSpeakersListFilter(search);
        // The match count is reported before the cursor is handed back to the adapter.
        notifyRowCountToObserver(cursor.getCount());
        return cursor;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QMSpeakerWidget widget = initWidget();
        View view = widget.createView(parent, LayoutInflater.from(mContext));
        return new ViewHolder(view, widget);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
        super.onBindViewHolder(holder, cursor);

        // init(cursor) reads whichever row the cursor is on, so the cursor must already be at the
        // holder's position when this runs.
        QMSpeaker data = qmSpeakersComponent.getSpeakerDAO().init(cursor);
        holder.bind(data);
    }

    /**
     * Uses the hashcode of the uppercased header text as the header id
     */
    @Override
    protected long getHeaderId(int position) {
        // Upper-casing merges letters that differ only in case, so last names "adams" and "Allen"
        // get the same header id as "A".
        return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        // Builds a speaker from the row at position in the adapter's cursor, independent of the
        // row being bound.
        QMSpeaker author = qmSpeakersComponent.getSpeakerDAO().init(getCursor(), position);
        String lastName = TextUtility.removeAccents(author.getLastName());
        // Accents are stripped first, so "Émile" files under "E"; an empty last name gives an
        // empty header text.
        return TextUtils.isEmpty(lastName) ? "" : lastName.substring(0, 1);
    }

    @Override
    public boolean isCollapsible() {
        return false;
    }

    public class ViewHolder extends QMRecyclerViewWidgetHolder<QMSpeaker, QMSpeakerWidget> {
        public ViewHolder(View view, QMSpeakerWidget widget) {
            // An inner, non-static class, so it can hand the enclosing adapter to the base holder.
            super(SpeakersRecyclerViewCursorAdapter.this, view, widget);

        }
    }
}
