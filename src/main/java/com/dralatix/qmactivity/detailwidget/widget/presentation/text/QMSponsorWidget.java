/*
 * Shows a sponsor as a large-image row whose only text is the company name and whose image comes
 * from the sponsor's image URL, with the given placeholder drawable passed along for the image.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSponsorWidget extends QMLargeImageRowWidget<QMSponsor> {

	public QMSponsorWidget(Context context,  QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext, Localer localer,
						   QMSponsor data, Drawable placeholderDrawable, boolean useList) {
		super(context, qmContext, styleSheet, qPicContext, localer, data, placeholderDrawable, useList);
	}
	
	/**
	 * Takes the context, style sheet, image context and localer from the event and attaches no
	 * sponsor. While mQMObject is null, setDataMapper leaves the mapper empty.
	 */
	public QMSponsorWidget(Context context, QMQuickEvent quickEvent, Drawable placeholderDrawable, boolean useList) {
		super(context, quickEvent.getQMContext(), quickEvent.getStyleSheet(), quickEvent.getQPicContext(), quickEvent.getLocaler(), null, placeholderDrawable, useList);
	}
	
	@Override
	protected void setDataMapper() {
		QMPresentationWidgetDataMapper<String, Void, Void> dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);

		if (mQMObject != null) {
			dataMapper.setTextView1Data(mQMObject.getCompany());
			dataMapper.setImageView1(mQMObject.getImageUrl(), mPlaceholderDrawable, "", null);
		}
		// The mapper is stored even when no sponsor is attached.
		setDataMapper(dataMapper);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.qm_sponsor_widget;
	}
}
