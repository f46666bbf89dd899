/*
 * Binds speaker rows from a cursor to speaker widgets and groups them under section headers by the
 * initial of the last name. A tap opens the speaker's details, going through the login screen
 * first when the speakers component requires it. The speakers component is looked up by key from
 * the quick event both when each widget is built and when a tap is handled. Filtering swaps in a
 * universal speakers query on the typed text.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakerWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class SpeakersWidgetCursorAdapter extends QMWidgetCursorAdapter<QMSpeaker> {

	protected SpeakerDAO mSpeakerDAO;
	/**
	 * Passed through unchanged to every speaker widget.
	 */
	private Boolean shouldShowSocial = false;
	
	public SpeakersWidgetCursorAdapter(Context context, Cursor data, QMQuickEvent qmEvent, QMStyleSheet styleSheet,
										SpeakerDAO speakerDAO, Boolean isToShowSocial) {
		super(context, data, qmEvent, styleSheet);
		mSpeakerDAO = speakerDAO;
		shouldShowSocial = isToShowSocial;
	}
	
	@Override
	protected QMSpeaker getCursorData(Cursor cursor) {
		QMSpeaker qmSpeaker = mSpeakerDAO.init(cursor); 
		return qmSpeaker;
	}
	
	@Override
	protected QMWidget initWidget(QMSpeaker object){
		// The component is fetched again for each widget and passed in along with the social flag.
		QMSpeakersComponent qmSpeakersComponent = (QMSpeakersComponent)mQMQuickEvent.getQMComponentsByKey().
				get(QMSpeakersComponent.getComponentKey());
		QMSpeakerWidget widget = new QMSpeakerWidget( 
				getContext(), 
				mQMQuickEvent.getQMContext(),
				mStyleSheet, 
				mQMQuickEvent.getQPicContext(),
				object, 
				qmSpeakersComponent,
				shouldShowSocial
		);
		return widget;
	}
	
	@Override
	protected void bindContents(ViewHolder view, Context context, Cursor cursor) {
		super.bindContents(view, context, cursor);
		// The right-hand view is shown only while the inherited action-view flag is on.
		if( isActionViewVisible()){
			((QMSpeakerWidget)mWidget).showRightView();
		}
	}
	
	@Override
	public QMWidgetAction<QMSpeaker> getItemClickListener(QMSpeaker object) {
		return new QMWidgetAction<QMSpeaker>(mContext, object) {
					
			@Override
			public void click(View view, final QMSpeaker obj) {
				
				QMComponent detailComponent = mQMQuickEvent.getQMComponentsByKey().get(QMSpeakersComponent.getComponentKey());
				// When login is required, the details are not opened now; they open from the login
				// callback instead.
				if(detailComponent.isLoginRequired()){
					Intent logOnViewIntent = mQMQuickEvent.getQMUserManager().getLogOnView();
					
					// Specify receiver to resume the action after login.
					logOnViewIntent.putExtra("loginCallback", new ResultReceiver(null){
						
						@Override
						protected void onReceiveResult(int resultCode,  final Bundle resultData) {
							// This runs for any result code, and it builds the detail intent with
							// no object, so the speaker reaches the detail screen only through the
							// "ID" long extra.
							final Intent detailIntent = detailComponent.getDetailIntent(mContext, null);
		
							Bundle appData = new Bundle();
							appData.putLong("ID", obj.getId());
							detailIntent.putExtras(appData);
							mContext.startActivity(detailIntent);
						}
					});
					
					// Launch login view.
					mContext.startActivity(logOnViewIntent);
				}else{
					// Without a login requirement, the component shows details straight from the
					// speaker object.
					detailComponent.showDetails(mContext, obj);
				}
			}
		};
	}

	
	@Override
	public long getHeaderId(int position) {
		// The header id is the hash code of the upper-cased header text; for last name "smith" the
		// text is "s" and the id is the hash of TextUtility.toUpper("s").
		return TextUtility.toUpper(getHeaderViewText(position)).hashCode();		
	}

	@Override
	protected String getHeaderViewText(final int position) {
		// Reads the row at the given position straight from the adapter's cursor, independent of
		// which row is currently bound.
		QMSpeaker qSpeaker = mSpeakerDAO.init(getCursor(), position);
		String lastName = TextUtility.removeAccents(qSpeaker.getLastName());
		// An empty last name gives empty header text; otherwise only the first character of the
		// name is kept, after TextUtility.removeAccents.
		return (TextUtils.isEmpty(lastName))? "": lastName.substring(0,1);
	}
	
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// Each filter pass reports the new row count to the observer before returning the cursor.
		Cursor cursor = mSpeakerDAO.getUniversalSpeakersListFilter(constraint.toString());
		notifyRowCountToObserver(cursor.getCount());
		return cursor;
	}	

}
