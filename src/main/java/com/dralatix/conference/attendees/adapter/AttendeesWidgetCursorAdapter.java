/*
 * Binds cursor rows of attendees into attendee widgets for a list split into sections. The DAO
 * turns each row into a QMAttendee, a QMAttendeeWidget shows it, and a click opens that attendee's
 * detail screen. Section headers come from the first letter of the last name, and text filtering
 * queries the DAO again for a new cursor.
 */
package com.dralatix.conference.attendees.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class AttendeesWidgetCursorAdapter extends QMWidgetCursorAdapter<QMAttendee> {

    /**
     * Turns cursor rows into models and runs the filter queries; set once in the constructor.
     */
    protected AttendeeDAO mAttendeeDAO;

    public AttendeesWidgetCursorAdapter(Context context, Cursor c, QMQuickEvent qmEvent, QMStyleSheet styleSheet, AttendeeDAO attendeeDAO) {
        super(context, c, qmEvent, styleSheet);
        mAttendeeDAO = attendeeDAO;
    }

    @Override
    protected QMAttendee getCursorData(Cursor cursor) {
        return mAttendeeDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMAttendee object) {
        return new QMAttendeeWidget(getContext(), mQMQuickEvent.getQMContext(), mQMQuickEvent, mStyleSheet, mQMQuickEvent.getQPicContext(), object);
    }

    @Override
    protected void bindContents(ViewHolder view, Context context, Cursor cursor) {
        super.bindContents(view, context, cursor);

        // Runs after super.bindContents, so the row's widget is already bound before its right
        // view is shown.
        if(isActionViewVisible()){
            ((QMAttendeeWidget)mWidget).showRightView();
        }
    }

    @Override
    public QMWidgetAction<QMAttendee> getItemClickListener(QMAttendee object) {
        QMComponent component = mQMQuickEvent.getQuickEventComponent().getAttendeesComponent();
        return new QMWidgetComponentDetailsAction<>(mContext, component, object);
    }

    @Override
    public long getHeaderId(int i) {
        // Upper-casing the header text before hashing puts rows whose initials differ only in case
        // under one header id.
        return TextUtility.toUpper(getHeaderViewText(i)).hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        QMAttendee att = mAttendeeDAO.init(getCursor(), position);
        // Accents are stripped before the initial is taken, and an empty result falls back to a
        // single space so the row still gets a header; for example "Nguyen" gives "N".
        String headerKey = TextUtility.removeAccents(att.getLastName());
        return TextUtils.isEmpty(headerKey) ? " " : headerKey.substring(0, 1);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor results;
        results = mAttendeeDAO.getUniversalAttendeesFilter(constraint.toString());
        // Observers get the new row count before the filtered cursor is returned.
        notifyRowCountToObserver(results.getCount());
        return results;
    }
}
