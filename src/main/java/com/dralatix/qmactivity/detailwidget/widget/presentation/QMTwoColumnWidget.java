/*
 * Shows two text columns filled from a QMMultiTextDataMapper, both colored with the stylesheet
 * body text color.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMTwoColumnWidget extends QMPresentationWidget{

	private TextView mLeftTextView;
	private TextView mRightTextView;
	
	/**
	 * Holds values under the keys "Text1" and "Text2"; bindView reads the first into the left
	 * column and the second into the right one.
	 */
	private QMMultiTextDataMapper mDataMapper;
	public QMTwoColumnWidget(Context context, QMContext qmContext, QMStyleSheet eventStyleSheet, QPicQMContext mQPic) {
		super(context, qmContext, eventStyleSheet, mQPic);
		mContext = context;
	}
	
	@Override public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.putViewFromParent(getView(), R.id.leftText);
		viewHolder.putViewFromParent(getView(), R.id.rightText);
		return viewHolder;
	}
	
	@Override public void setupView(View v) {
		super.setupView(v);
		View thisView = getView();
		ViewHolder viewHolder = (ViewHolder) thisView.getTag();
		if(viewHolder != null){
			mLeftTextView = (TextView) viewHolder.get(R.id.leftText);
			mRightTextView = (TextView) viewHolder.get(R.id.rightText);
		}else{
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}

	public void styleView() {
		super.styleView();
		// Both columns use the body text color, applied after the parent's styling.
		TextUtility.setTextColor(mLeftTextView,mStyleSheet.getBodyTextColor());
		TextUtility.setTextColor(mRightTextView, mStyleSheet.getBodyTextColor());
	}
	
	public void bindView(View v) {
		// With no mapper set, bindView leaves both views as they are, so setDataMapper must come
		// before binding for text to appear.
		if(mDataMapper != null){
			TextUtility.setText(mLeftTextView, mDataMapper.getData("Text1"));
			TextUtility.setText(mRightTextView, mDataMapper.getData("Text2"));
		}
	}
	public QMMultiTextDataMapper getDataMapper(){
		return mDataMapper;
	}
	
	public void setDataMapper(QMMultiTextDataMapper d){
		this.mDataMapper = d;
	}

	protected int getLayout() {
		return R.layout.qm_two_column_widget;
	}

}
