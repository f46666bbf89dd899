/*
 * Shows one Button labelled from a data mapper and coloured from the style sheet, optionally with
 * a caller-supplied background image. setupView must run before styleView and bindView, because
 * setupView takes the Button from the ViewHolder in the view tag and stores it in mButton.
 * styleView sets the background colour, white text and, for narrow styles, the layout params.
 * bindView sets the image, label, content description and visibility, and it reads the data mapper
 * without a null check, so setDataMapper must be called first.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class QMButtonWidget<ImageType> extends QMWidget {

	//data fields
	protected QMButtonWidgetDataMapper mDataMapper;

	protected Button mButton;

    protected int mButtonBackgroundColour = -1;

	private boolean isPrimary = true;

	/**
	 * Accepted as an Integer drawable resource id or a Drawable. bindView logs any other type, and
	 * leaves the background alone when this is null.
	 */
	protected ImageType mButtonButtonImageRsc;

	public QMButtonWidget(Context ctx, QMContext qmContext, QMStyleSheet qmStyleSheet, ImageType buttonImageRsc) {
		super(ctx, qmContext, qmStyleSheet);
		mButtonButtonImageRsc = buttonImageRsc;
	}
	
	public QMButtonWidget(Context ctx, QMContext qmContext, QMStyleSheet qmStyleSheet) {
		// The literal 0 is an int, so overload resolution picks the int colour constructor rather
		// than boxing into ImageType. The result has no image and a background colour field of 0.
		this(ctx,qmContext, qmStyleSheet, 0);
	}

    public QMButtonWidget(Context ctx,QMContext qmContext, QMStyleSheet qmStyleSheet, int colorRsc) {
        // Casting null to ImageType selects the generic constructor, not this one again.
        this(ctx,qmContext, qmStyleSheet, (ImageType) null);
        mButtonBackgroundColour = colorRsc;
    }
	
	//layout of widget
	@Override
	protected int getLayout(){
		return R.layout.qm_button_widget;
	}
	
	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder h = new ViewHolder();
		h.putViewFromParent(getView(), R.id.qmButton); // Mandatory
		return h;
	}
	
	@Override
	public void setupView(View view) {
		super.setupView(view);
		View v = getView();
		ViewHolder h = (ViewHolder) v.getTag();
		if (h != null) {
			mButton = (Button) h.get(R.id.qmButton);
		} else {
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}
	
	@Override
	public void styleView() {
		// Primary buttons take the header bar colour; others use the fixed non-primary colour
		// resource.
		if (isPrimary) {
			BitmapDrawableUtility.styleButton(mButton, mStyleSheet.getHeaderBarColor());
		} else {
			BitmapDrawableUtility.styleButton(mButton, mContext.getResources().getColor(R.color.bg_non_primary_button_normal));
		}
		TextUtility.setTextColor(mButton, Color.WHITE);
		QMWidgetStyle style = null;
		if (mDataMapper != null) {
			style = mDataMapper.getWidgetStyle();
		}
		if (style != null) {
			if (style.isNarrowWidget) {
				mButton.setLayoutParams(style.layoutParams);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void bindView(View v) {
		if (mButtonButtonImageRsc != null){
			if (mButtonButtonImageRsc instanceof Integer){
				mButton.setBackgroundResource((Integer) mButtonButtonImageRsc);
			} else if (mButtonButtonImageRsc instanceof Drawable) {
				mButton.setBackgroundDrawable((Drawable) mButtonButtonImageRsc);
			} else {
				QL.with(qmContext, this).e("The image resource set for QMButtonWidget is not supported.");
			}
		}
        TextUtility.setText(mButton, mDataMapper.getText());
        mButton.setContentDescription(getContentDescriptor());
        mButton.setVisibility(mVisibility);
	}
	
	/***SETTERS***/
	public void setDataMapper(QMButtonWidgetDataMapper dataMapper){
		this.mDataMapper = dataMapper;
	}

	public void setPrimary(boolean isPrimary) {
		this.isPrimary = isPrimary;
	}

	public boolean isPrimary() {
		return this.isPrimary;
	}

}
