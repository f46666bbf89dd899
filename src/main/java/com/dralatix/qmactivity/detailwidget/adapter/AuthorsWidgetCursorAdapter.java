/*
 * Cursor-backed list adapter for author rows. Each cursor row becomes a QMAuthor through the DAO
 * and is shown in a QMAuthorWidget. Rows are grouped under headers by the first letter of the
 * accent-stripped last name. Typing a keyword runs a new DAO query whose row count goes to the
 * observer. A click opens author details through the component stored under QMAuthorsComponent's
 * key, going through the logon screen first when that component requires login.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.authors.QMAuthorsComponent;
import com.dralatix.conference.authors.dao.AuthorDAO;
import com.dralatix.conference.authors.model.QMAuthor;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAuthorWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

/**
 * AuthorsWidgetCursorAdapter Class that is intended to be used with the
 * QMAuthorWidget to be put in to a QMWidgetListView.
 * 
 */
public class AuthorsWidgetCursorAdapter extends QMWidgetCursorAdapter<QMAuthor> {

    /** The show social status. */
    private Boolean shouldShowSocial = false;
    
    /** The Author data access object. */
    protected AuthorDAO mAuthorDAO;

    /**
     * Instantiates a new authors widget cursor adapter.
     * 
     * @param ctx the context
     * @param cursor the cursor
     * @param qmEvent the QMEvent object
     * @param styleSheet the style sheet
     * @param authorDAO the Author data access object
     * @param isToShowSocial the flag for showing social
     */
    public AuthorsWidgetCursorAdapter(Context ctx, Cursor cursor, QMQuickEvent qmEvent,
            QMStyleSheet styleSheet, AuthorDAO authorDAO, Boolean isToShowSocial) {
        
        // Both fields are read later: the DAO by getCursorData, getHeaderViewText and filtering,
        // and the social flag by every widget built in initWidget.
        super(ctx, cursor, qmEvent, styleSheet);
        mAuthorDAO = authorDAO;
        shouldShowSocial = isToShowSocial;
    }

    /*
     * (non-Javadoc)
     * @see com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter#getCursorData(android.database.Cursor)
     */
    @Override
    protected QMAuthor getCursorData(Cursor cursor) {
        // Reads the row the cursor is currently on, unlike getHeaderViewText, which asks the DAO
        // for an explicit position.
        QMAuthor author = mAuthorDAO.init(cursor);
        return author;
    }
    
    /*
     * (non-Javadoc)
     * @see com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter#initWidget(java.lang.Object)
     */
    @Override
    protected QMWidget initWidget(QMAuthor object) {
        // The component is looked up again for each widget. The cast throws ClassCastException if
        // the entry under that key is not a QMAuthorsComponent.
        QMAuthorsComponent qmAuthorsComponent = (QMAuthorsComponent) mQMQuickEvent.getQMComponentsByKey().get(QMAuthorsComponent.getComponentKey());
        QMAuthorWidget mWidget = new QMAuthorWidget(getContext(), mQMQuickEvent.getQMContext(),
                mStyleSheet, mQMQuickEvent.getQPicContext(), object, null, qmAuthorsComponent, shouldShowSocial);
        return mWidget;
    }
    
    /*
     * (non-Javadoc)
     * @see com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter#bindContents(com.dralatix.core.view.ViewHolder, android.content.Context, android.database.Cursor)
     */
    @Override
    protected void bindContents(ViewHolder view, Context context, Cursor curs) {
        // Base binding runs first, and the right-hand view is shown afterwards. The cast relies on
        // the row widget being the QMAuthorWidget that initWidget builds.
        super.bindContents(view, context, curs);
        //make the right view show... content is handled by the adapter.
        if (isActionViewVisible()) {
            ((QMAuthorWidget) mWidget).showRightView();
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter#getItemClickListener(java.lang.Object)
     */
    @Override
    public QMWidgetAction<QMAuthor> getItemClickListener (QMAuthor authorObject) {
        // A new action is made for each item. Its click works on the authorObj parameter it
        // receives, not on the object stored in the action.
        return new QMWidgetAction<QMAuthor>( mContext, authorObject ) {
            @Override
            public void click(View theView, QMAuthor authorObj) {
                final QMComponent detailComponent = mQMQuickEvent.getQMComponentsByKey().get(QMAuthorsComponent.getComponentKey());
                
                // When login is required, the logon screen is started with a ResultReceiver under
                // "loginCallback". Details open only once that receiver is called back.
                if( detailComponent.isLoginRequired() ) {
                    Intent i = mQMQuickEvent.getQMUserManager().getLogOnView();
                    i.putExtra( "loginCallback", new ResultReceiver( null ) {

                        @Override
                        protected void onReceiveResult( int calledBackResultCode, Bundle resultData ) {
                            // The callback ignores the result code, so any result opens the detail
                            // intent. The author is passed as a long under "ID", not through
                            // showDetails.
                            Intent jIntent = detailComponent.getDetailIntent( mContext, null );
                            Bundle b = new Bundle();
                            b.putLong( "ID", authorObj.getId());
                            jIntent.putExtras( b );
                            mContext.startActivity( jIntent );
                        }

                    });
                    mContext.startActivity( i );
                } else {
                    // Without a login requirement, the component shows the details directly from
                    // the author object.
                    detailComponent.showDetails(mContext, authorObj);
                }
            }
        };
    }

    @Override
    public long getHeaderId( int position ) {
        // Header ids are hashes of the upper-cased header letter. Last names "smith" and "Stone"
        // give "s" and "S", both become "S", so they share one id and one header.
        return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
    }

    /*
     * (non-Javadoc)
     * @see com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter#getHeaderViewText(int)
     */
    @Override
    protected String getHeaderViewText( int position ) {
        QMAuthor author =  mAuthorDAO.init(getCursor(), position);
        String lastName = TextUtility.removeAccents(author.getLastName());
        // An empty last name gives an empty header text, and those rows all share the hash of "".
        return TextUtils.isEmpty(lastName) ? "" : lastName.substring(0, 1);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence keyword) {
        // Each filter request runs a fresh universal-list query. The row count is reported before
        // the cursor is returned, so the observer sees the count for the keyword just applied.
        Cursor cursor = mAuthorDAO.getUniversalAuthorsListFilter(keyword.toString());
        notifyRowCountToObserver( cursor.getCount() );
        return cursor;
    }

}
