/*
 * Row for one document, with its title on the first line and its download state on the second.
 * setDataMapper asks the component's file downloader for the progress of this document's
 * notification tag and turns that number into a label. createView inflates the document binding
 * and lets the base class build the row from it. The right action view is always shown.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.documents.QMDocumentBinding;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.text.MessageFormat;

public class QMDocumentWidget extends QMStandardRowWidget<QMDocument> {
	
	private QMDocumentsComponent mDocumentComponent;
	protected QMDocumentBinding mDocumentBinding;
	

	
	public QMDocumentWidget(Context context, QMContext pcontext, QMStyleSheet styleSheet, QPicQMContext mPic, QMDocumentsComponent documentComponent) {
		super(context, pcontext, styleSheet, mPic);
		this.mStyleSheet = styleSheet;
		this.mDocumentComponent = documentComponent;
	}
	
	@Override
	public View createView(ViewGroup parentView, LayoutInflater layoutInflater) {
		mDocumentBinding = QMDocumentBinding.inflate(layoutInflater, parentView, false);
		// Returns mView, so the base overload taking the binding must set it.
		createView(mDocumentBinding);
		return mView;
	}

	@Override
	public void setDataMapper() {
		QMPresentationWidgetDataMapper<String, Void, Void> dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);

		if (mQMObject != null) {
			dataMapper.setTextView1Data(mQMObject.getTitle());
			int notificationBarPercentage = mDocumentComponent.getQMQuickEvent().getFileDownloader().getDownloadFileProgress(mDocumentComponent.getDocumentNotificationTag(mQMObject));
			// Progress of 100 or more shows the localized downloaded label, and 0 to 99 shows a
			// percentage. A negative value falls back to the cache: a cached copy still shows as
			// downloaded, otherwise the line is left empty.
			if (notificationBarPercentage >= 100) {
				String downloaded = mDocumentComponent.getQMQuickEvent().getLocaler().getString(L.LABEL_DOWNLOADED);
				dataMapper.setTextView2Data(downloaded);
			} else if (notificationBarPercentage >= 0) {
				// MessageFormat formats the Integer as a locale number, so 42 gives "42 %".
				final String percentage = MessageFormat.format("{0} %", Integer.valueOf(notificationBarPercentage));
				dataMapper.setTextView2Data(percentage);
			} else {
				if (mDocumentComponent.getCachedDocument(mContext, mQMObject) != null) {
					String downloaded = mDocumentComponent.getQMQuickEvent().getLocaler().getString(L.LABEL_DOWNLOADED);
					dataMapper.setTextView2Data(downloaded);
				} else {
					dataMapper.setTextView2Data("");
				}
			}
		}

		setDataMapper(dataMapper);
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_document_row_widget;
	}

	

	@Override
	public void bindView(View v) {
		v.setLongClickable(true);
		super.bindView(v);
	}

	@Override
	public void showRightView() {
		// Overrides the base so the right action is always made visible.
		TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
	}

}
