package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class MessagingWidget extends QMStandardRowWidget<QMMessage> {

	protected MessageDAO mMessageDAO;

	private String mLanguage;
	public MessagingWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, String language, QMMessage qmMessage, MessageDAO messageDAO) {
		super(context, qmContext, styleSheet, mPic, qmMessage);
		mMessageDAO = messageDAO;
		mLanguage = language;
	}

	@Override
	public void setDataMapper() {
		QMPresentationWidgetDataMapper<String, Void, Void> mapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
		String dateTimeString = DateTimeExtensions.formatLocaleDateTime(mContext, Long.parseLong(mQMObject.getSentTime()), DateTimeExtensions.FORMAT_FULL, mLanguage);
		if(QMMessagingComponent.QMFolderType.QMInboxFolderType.name().equals(mQMObject.getFolderType())){
			mapper.setTextView1Data(mQMObject.getSenderName());
		} else {
			mapper.setTextView1Data(mQMObject.getReceipientName());
		}
        mapper.setTextView2Data(mQMObject.getSubject());
        mapper.setTextView2Style(new QMWidgetStyle()
                .setTextAlignment(Gravity.START)
                .setTextSize(mContext.getResources().getInteger(R.integer.large_text_size))
                .setTextColor(mStyleSheet.getSubtitleColor())
                .setMaxLines( 2));

        mapper.setTextView3Data(dateTimeString);
		setDataMapper(mapper);
	}

	@Override
	public void bindView(View v) {
		super.bindView(v);
		 v.setLongClickable(true);
		 mRightActionView.setMinimumHeight(0);
		 mRightActionView.setMinimumWidth(0);
	    if(QMMessagingComponent.QMFolderType.QMInboxFolderType.name().equals(mQMObject.getFolderType())){
	    	if (!mQMObject.getIsRead()){
                Drawable unreadImage = mContext.getResources().getDrawable(R.drawable.image_unread_ind);
                com.dralatix.utility.BitmapDrawableUtility.styleDrawable(unreadImage, mStyleSheet.getHeaderBarColor());
				mRightActionView.setBackground(unreadImage);
				TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
			} else {
				mRightActionView.setBackgroundResource(0);
				TextUtility.setViewVisibility(mRightActionView, View.GONE);
			}
		} else {
			mRightActionView.setBackgroundResource(0);
			TextUtility.setViewVisibility(mRightActionView, View.GONE);
		}
	}

	@Override
	public void styleView() {
		super.styleView();
		
		TextUtility.setTextStyle(textView1, mContext.getResources().getInteger(R.integer.subtitle_text_size), mStyleSheet.getTitleColor(), Typeface.NORMAL);

		TextUtility.setTextStyle(textView2, mContext.getResources().getInteger(R.integer.large_text_size), mStyleSheet.getSubtitleColor(), Typeface.NORMAL);
		TextUtility.setTextStyle(textView3, mContext.getResources().getInteger(R.integer.normal_text_size), mStyleSheet.getBodyTextColor(), Typeface.NORMAL);
	}


}
