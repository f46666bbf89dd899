/*
 * Row that shows one category's title on its first line and maps nothing else; the row is made
 * long-clickable before the base bind runs.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;

import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMCategoryWidget extends QMStandardRowWidget<QMCategoryObject> {


	public QMCategoryWidget(Context context, QMContext pcontext, QMStyleSheet styleSheet, QPicQMContext mPic) {
		super(context, pcontext, styleSheet, mPic);
		this.mStyleSheet = styleSheet;
	}

	

	@Override
	public void setDataMapper() {
		// When there is no category object, an empty mapper is still set, so the row binds with no
		// text.
		QMPresentationWidgetDataMapper<String, Void, Void> dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);

		if (mQMObject != null) {
			dataMapper.setTextView1Data(mQMObject.getTitle());
		}

		setDataMapper(dataMapper);
	}


	@Override
	public void bindView(View v) {
		v.setLongClickable(true);
		super.bindView(v);
	}

}
