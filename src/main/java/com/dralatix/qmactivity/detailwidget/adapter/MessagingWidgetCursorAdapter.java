/*
 * Shows a cursor of messages from one folder as MessagingWidget rows, each read into a QMMessage
 * by the message DAO and drawn in the event's selected language. Filtering reruns the DAO's
 * universal-filter query for the same folder and current user and reports the new row count. A tap
 * opens the message details through the messaging component, with the folder passed along.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.MessagingWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class MessagingWidgetCursorAdapter extends
        QMWidgetCursorAdapter<QMMessage> {

    protected MessageDAO mMessageDAO;
    /**
     * Folder name used by both the filter query and the details bundle, so filtered rows and the
     * opened message refer to the same folder.
     */
    protected String mFolder;
    protected String mCurrentUserId;

    public MessagingWidgetCursorAdapter(
            Context context,
            Cursor data,
            QMQuickEvent qmEvent,
            QMStyleSheet styleSheet,
            MessageDAO messageDAO,
            String folder,
            String currentUserId) {
        super(context, data, qmEvent, styleSheet);
        this.mMessageDAO = messageDAO;
        this.mFolder = folder;
        this.mCurrentUserId = currentUserId;
    }

    @Override
    protected QMMessage getCursorData(Cursor cursor) {
        return mMessageDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMMessage object) {
        return new MessagingWidget(
                mContext,
                mQMQuickEvent.getQMContext(),
                mStyleSheet,
                mQMQuickEvent.getQPicContext(),
                mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage(),
                object,
                mMessageDAO);
    }

    @Override
    public QMWidgetAction<QMMessage> getItemClickListener(QMMessage object) {
        return new QMWidgetAction<QMMessage>(mContext, object) {
            @Override
            public void click(View v, QMMessage obj) throws Exception {
                QMMessagingComponent messagingComponent = mQMQuickEvent.getQuickEventComponent().getMessagingComponent();
                Bundle bundle = new Bundle();
                // The folder goes into the bundle under the "folder" key, next to the message
                // object passed directly.
                bundle.putString("folder", mFolder);
                messagingComponent.showDetails(mContext, bundle, obj, false);
            }
        };
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A null constraint becomes an empty filter string, so the query still runs instead of
        // failing on toString.
        String s = constraint != null ? constraint.toString() : "";
        Cursor c = mMessageDAO.getMessagesListFilterByUniversalFilter(mFolder, s, mCurrentUserId);
        // The observer gets the row count of each new filtered cursor before the list receives it;
        // a cursor with no matches reports 0.
        notifyRowCountToObserver(c.getCount());
        return c;
    }

}
