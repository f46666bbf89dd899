/*
 * List adapter for documents. Each row is a two-text widget whose first text is the document
 * title. A click opens the documents component's detail screen with the document id. It goes
 * through the logon screen first only when that component requires login and the adapter was not
 * built with the bypass flag.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTwoTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.List;

public class DocumentsWidgetListAdapter extends QMWidgetListAdapter<QMDocument>{

    /** Whether a document can be opened without logging in even if the component requires login. */
    private boolean mCanByPassLogin = false;
    
    /**
     * Leaves mCanByPassLogin false, so the component's login requirement always applies to clicks.
     */
    public DocumentsWidgetListAdapter(QMQuickEvent qmEvent, Context context,
            int resource, int textViewResourceId,
            List<QMDocument> objects, QMStyleSheet styleSheet) {

        super(qmEvent, context, resource, textViewResourceId, objects, styleSheet);
    }
    
    /**
     * @param qmEvent
     * @param context
     * @param resource
     * @param textViewResourceId
     * @param objects
     * @param styleSheet
     * @param canByPassLogin
     */
    public DocumentsWidgetListAdapter(QMQuickEvent qmEvent, Context context,
            int resource, int textViewResourceId,
            List<QMDocument> objects, QMStyleSheet styleSheet, boolean canByPassLogin) {

        super(qmEvent, context, resource, textViewResourceId, objects, styleSheet);
        
        // When true, clicks skip the logon screen even if the component requires login.
        this.mCanByPassLogin = canByPassLogin;
    }

    @Override
    public QMSmartTextBlockWidget createRowWidget(QMDocument aDocument) {
        QMTwoTextWidget aWidget = new QMTwoTextWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet);
        
        // Only the first text view gets data, which is the title. The second text is not set here.
        QMPresentationWidgetDataMapper<String, Void, Void> aDataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        aDataMapper.setTextView1Data(aDocument.getTitle());
        
        aWidget.setDataMapper(aDataMapper);
        return aWidget;
    }

    @Override
    public QMWidgetAction<QMDocument> getItemClickListener(QMDocument aDocument) {
        return new QMWidgetAction<QMDocument>( mContext, aDocument ) {
            @Override
            public void click(View theView, final QMDocument obj) throws Exception {
               
                final QMComponent detailComponent = mQMQuickEvent.getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());
                
                // One Runnable is shared by the direct path and the login callback, so both open
                // the same intent with the same "ID" extra.
                final Runnable openDocumentDetailsView = new Runnable() {

                    @Override
                    public void run() {

                        Intent jIntent = detailComponent.getDetailIntent( mContext, null );
                        Bundle b = new Bundle();
                        b.putLong( "ID", obj.getId());
                        jIntent.putExtras( b );
                        mContext.startActivity( jIntent );
                    }
                    
                };
                
                // Required with no bypass goes to logon. Required with bypass opens details
                // directly. Not required opens directly whatever the flag.
                if (detailComponent.isLoginRequired() && !mCanByPassLogin ) {

                    Intent logonIntent = mQMQuickEvent.getQMUserManager().getLogOnView();
                    // The callback runs the detail Runnable whatever result code it receives.
                    logonIntent.putExtra( "loginCallback", new ResultReceiver( null ) {

                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {

                            openDocumentDetailsView.run();
                        }
                    });
                    mContext.startActivity( logonIntent );
                    
                } else {
                    openDocumentDetailsView.run();
                }
            }
        };
    }

}
