/*
 * Shows document rows from a cursor as document widgets in a list with section headers and a title
 * filter. Each row is read into a QMDocument by the DAO, drawn by a QMDocumentWidget with its
 * right-side action view shown, and grouped under a header built from the document's category
 * type. Tapping a row opens the documents component's detail screen, passing through the log-on
 * screen first when that component requires login. Filtering re-queries the DAO by title and
 * reports the new row count before the cursor is returned.
 */
package com.dralatix.conference.documents.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMDocumentWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

@Deprecated
public class DocumentWidgetCursorAdapter extends QMWidgetCursorAdapter<QMDocument> {

    private DocumentDAO mDocumentDAO;
    /**
     * Taken from the event's component map at construction and handed to every widget this adapter
     * creates.
     */
    private QMDocumentsComponent mDocumentsComponent;
    /**
     * Set only by the second constructor; it stays null when the first constructor is used.
     */
    private QMMyDocumentsComponent mMyDocumentsComponent;

    public DocumentWidgetCursorAdapter (Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet stylesheet,DocumentDAO documentDAO) {
        super(context, cursor, quickEvent, stylesheet);
        mDocumentDAO = documentDAO;
        // A missing map entry yields null here, and that null is then passed on to each widget.
        mDocumentsComponent = (QMDocumentsComponent) quickEvent.getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());
    }

    public DocumentWidgetCursorAdapter (Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet stylesheet,DocumentDAO documentDAO, QMMyDocumentsComponent usersDocumentsComponent) {
        // Delegates so the DAO and documents component are set up in one place before the extra
        // component is stored.
        this(context, cursor, quickEvent, stylesheet, documentDAO);
        mMyDocumentsComponent = usersDocumentsComponent;
    }


    @Override
    protected QMDocument getCursorData(Cursor cursor) {
        // Builds one QMDocument from the row the cursor currently points at.
        return mDocumentDAO.init(cursor);
    }


    @Override
    protected QMWidget initWidget(QMDocument document) {
        return new QMDocumentWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), mDocumentsComponent);
    }

    @Override
    public boolean isActionViewVisible() {
        // Always true, so bindContents shows the right view on every bound row.
        return true;
    }

    @Override
    protected void bindContents(ViewHolder viewHolder, Context context, Cursor cursor) {
        super.bindContents(viewHolder, context, cursor);
        // The cast relies on initWidget having produced a QMDocumentWidget.
        if (isActionViewVisible()) {
            ((QMDocumentWidget) mWidget).showRightView();
        }
    }

    @Override
    public QMWidgetAction<QMDocument> getItemClickListener(final QMDocument document) {
        return new QMWidgetAction<QMDocument>(mContext, document) {
            @Override
            public void click(View view, final QMDocument document) throws Exception {

                final QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());

                // When login is required, opening the details is deferred: the log-on intent
                // carries a ResultReceiver under "loginCallback", and details open once a result
                // is sent, whatever its result code.
                if (component.isLoginRequired()) {
                    Intent lastScreen = mQMQuickEvent.getQMUserManager().getLogOnView();
                    // With a null handler, onReceiveResult runs on the thread that calls send on
                    // the receiver.
                    ResultReceiver callback = new ResultReceiver(null) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            component.showDetails(DocumentWidgetCursorAdapter.this.mContext, document);
                        }
                    };
                    lastScreen.putExtra("loginCallback", callback);
                    DocumentWidgetCursorAdapter.this.mContext.startActivity(lastScreen);
                }else{
                    component.showDetails(DocumentWidgetCursorAdapter.this.mContext, document);
                }



            }
        };
    }

    @Override
    public long getHeaderId(int position) {
        // Upper-casing first gives titles that differ only in case one header id, so "Posters" and
        // "posters" fall under the same header.
        return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        QMDocument document = mDocumentDAO.init(getCursor(), position);
        String title = document.getCategoryType();
        // A null or empty category type puts the row under the localized L.LABEL_GENERAL header.
        if(TextUtils.isEmpty(title)){
            title = mQMQuickEvent.getLocaler().getString(L.LABEL_GENERAL);
        }
        return title;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor cursor = mDocumentDAO.getDocumentsByTitle(constraint.toString());
        // The observer gets the filtered row count before the cursor is handed back to the filter.
        notifyRowCountToObserver(cursor.getCount());
        return cursor;
    }
}
