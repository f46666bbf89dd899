/*
 * Shows an icon-and-text item for a landmark whose icon is tinted on each bind and can serve as a
 * click target. The tint is fixed at construction: translucent white on transparent themes, the
 * header bar color otherwise. setLandmarkItemClickListener stores the listener and recolors the
 * first text line to the link color; setupView attaches the stored listener to the icon, so the
 * listener must be set before setupView runs.
 */
package com.dralatix.qmactivity.detailwidget.widget.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetActionListener;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleItemIconAndTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLandmarkLocationWidget extends QMSingleItemIconAndTextWidget {
	
	int tintColor;
	QMWidgetActionListener landmarkClickListener;

	public QMLandmarkLocationWidget(Context context, QMContext qmContext,
			QMStyleSheet styleSheet, String data, Object imageSrc,
			int imagePlaceholder, QPicQMContext mPic) {
		super(context, qmContext, styleSheet, data, imageSrc, imagePlaceholder, mPic, false);
		tintColor = styleSheet.isThemeTransparent() ? Color.parseColor("#ccffffff") : styleSheet.getHeaderBarColor();
	}
	
	@Override
	public void bindView(View v) {
		super.bindView(v);
		// Applied after super.bindView so the tint lands on the icon as the parent bind left it.
		BitmapDrawableUtility.styleImageView(imageView1, tintColor);
	}

	@Override
    public void setupView(View view) {
        super.setupView(view);
        // Without a listener set beforehand, the icon gets no click handler.
        if(imageView1 != null && landmarkClickListener != null) {
			imageView1.setOnClickListener(landmarkClickListener);
		}
    }
	
	public <T> void setLandmarkItemClickListener(final QMWidgetAction<T> value){
        dataMapper.getTextView1Style().textColor = mStyleSheet.getURLLinksColor();
        landmarkClickListener = new QMWidgetActionListener(mContext){

			@Override
			public void onClick(View v) {
		        try{
		        	value.click(v, value.getActionObj());
		        } catch(Exception e){
		        	QL.with(QMLandmarkLocationWidget.this.qmContext, this).e("QMWidgetAction onClick is not defined");
		        }								
				
			}
		};
		
	}

}
