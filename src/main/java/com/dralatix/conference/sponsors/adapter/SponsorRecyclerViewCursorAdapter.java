/*
 * Fills recycler rows from a sponsor cursor. onCreateViewHolder builds one QMSponsorWidget and its
 * view for each holder. onBindViewHolder turns the cursor row into a QMSponsor through the DAO and
 * hands it to the holder. The DAO is the one owned by the component that created the adapter.
 */
package com.dralatix.conference.sponsors.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.sponsors.dao.SponsorDAO;
import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSponsorWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * RecyclerView adapter that maps each cursor row to a QMSponsor and shows it in a QMSponsorWidget
 * (company name and logo); a sponsor row has no details to open.
 */
public class SponsorRecyclerViewCursorAdapter extends QMRecyclerViewCursorAdapter<QMSponsorWidget, QMSponsor, SponsorRecyclerViewCursorAdapter.ViewHolder> {

    /**
     * Used only to build a QMSponsor from the cursor passed to onBindViewHolder.
     */
    private SponsorDAO mSponsorDAO;

    public SponsorRecyclerViewCursorAdapter(Context context, Cursor data, QMQuickEvent qmEvent, SponsorDAO sponsorDAO) {
        super(context, data, qmEvent);
        this.mSponsorDAO = sponsorDAO;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
        // The base bind runs first; the sponsor is then read from the same cursor.
        super.onBindViewHolder(holder, cursor);
        final QMSponsor sponsor = mSponsorDAO.init(cursor);
        holder.bind(sponsor);
    }

    @Override
    protected QMSponsorWidget initWidget() {
        // Returns a new widget on each call; onCreateViewHolder calls it once per holder.
        return new QMSponsorWidget(getContext(), mQMQuickEvent, null, true);
    }

    @Override
    public QMWidgetAction<QMSponsor> getItemClickListener(QMSponsor object) {
        // No click action, so tapping a row does nothing.
        return null;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Filtering returns null; no filtered query is offered.
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QMSponsorWidget widget = initWidget();
        // Inflated against the parent so that its layout params apply.
        View view = widget.createView(parent, LayoutInflater.from(mContext));
        return new ViewHolder(view, widget);
    }

    @Override
    public boolean isCollapsible() {
        return false;
    }

    public class ViewHolder extends QMRecyclerViewWidgetHolder<QMSponsor, QMSponsorWidget> {
        public ViewHolder(View view, QMSponsorWidget widget) {
            // The holder is tied to this adapter instance, which is why it is an inner class.
            super(SponsorRecyclerViewCursorAdapter.this, view, widget);
        }
    }
}
