/*
 * Backs a list of exhibitor widgets with a cursor. Each row becomes a QMExhibitor through the
 * exhibitor DAO, is shown by a QMExhibitorWidget, and opens a component details action when
 * clicked. Rows are grouped under headers keyed by the upper-cased first letter of the
 * accent-stripped company name. Filtering swaps in the DAO's universal filter cursor and tells the
 * observer how many rows it holds.
 */
package com.dralatix.conference.exhibitors.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMExhibitorWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

@Deprecated
public class ExhibitorWidgetCursorAdapter extends QMWidgetCursorAdapter<QMExhibitor> {

    private ExhibitorDAO mExhibitorDAO;
    private Drawable mPlaceholder;
    /**
     * This component is passed to every widget and to every click action. The first constructor
     * looks it up in the event's component map under the exhibitors key, while the second uses the
     * given shortlist component instead.
     */
    private QMExhibitorsComponent mExhibitorsComponent;

    public ExhibitorWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent qmEvent, QMStyleSheet style,
            ExhibitorDAO exhibitorDAO, Drawable placeholderDrawable) {
        super(context, cursor, qmEvent, style);
        this.mExhibitorDAO = exhibitorDAO;
        this.mPlaceholder = placeholderDrawable;
        this.mExhibitorsComponent = (QMExhibitorsComponent) qmEvent.getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());
    }
    
    public ExhibitorWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent qmEvent, QMStyleSheet style,
            ExhibitorDAO exhibitorDAO, Drawable placeholderDrawable, QMMyExhibitorsComponent shortlistedExhibitorsComponent) {
        super(context, cursor, qmEvent, style);
        this.mExhibitorDAO = exhibitorDAO;
        this.mPlaceholder = placeholderDrawable;
        this.mExhibitorsComponent = shortlistedExhibitorsComponent;
    }

    @Override
    protected QMExhibitor getCursorData(Cursor cursor) {
        return mExhibitorDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMExhibitor object) {
        return new QMExhibitorWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(),
                mLocaler, object, true, mExhibitorsComponent);
    }

    @Override
    public QMWidgetAction<QMExhibitor> getItemClickListener(QMExhibitor object) {
        return new QMWidgetComponentDetailsAction<QMExhibitor>(mContext, mExhibitorsComponent, object);
    }

    @Override
    public long getHeaderId(int position) {
        // Hashing the upper-cased letter lets "acme" and "Acme" share one header; all rows with no
        // company name share the header id of the empty string.
        return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        // Reads the row at this position from the current cursor, so the position must lie within
        // its row count.
        QMExhibitor qmExhibitor = mExhibitorDAO.init(getCursor(), position);
        String company = TextUtility.removeAccents(qmExhibitor.getCompany());
        // An empty company name gives an empty header text instead of failing in substring; for
        // example "Acme" gives "A".
        return TextUtils.isEmpty(company)? "" : company.substring(0,1);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor cursor = mExhibitorDAO.getUniversalExhibitorsFilter(constraint.toString());
        // The new row count is reported before the cursor is handed back for display.
        notifyRowCountToObserver(cursor.getCount());
        return cursor;
    }

}
