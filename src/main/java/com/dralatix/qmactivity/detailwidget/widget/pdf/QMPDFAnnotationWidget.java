/*
 * Hosts a PDF view control inside a widget and tells the caller when it is ready. The document and
 * the ready callback arrive through the constructor. setupView takes the PDFViewCtrl from the
 * ViewHolder built on the pdfviewctrl id. bindView then fires the callback so the caller can start
 * working with getPDFViewCtrl.
 */
package com.dralatix.qmactivity.detailwidget.widget.pdf;

import android.content.Context;
import android.view.View;

import com.soldebex.pdf.PDFViewCtrl;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;

public class QMPDFAnnotationWidget extends QMWidget {

	private PDFViewCtrl mPDFViewCtrl;
	private QMDocument mDetailObject;
	private QMCallback<Boolean> mReadyCallback;

	public QMPDFAnnotationWidget(Context ctx, QMContext context,
			QMStyleSheet stylesheet, QMDocument data,
			QMCallback<Boolean> readyCallback) {
		super(ctx, context, stylesheet);
		mDetailObject = data;
		mReadyCallback = readyCallback;
	}
	
	@Override
	protected int getLayout() {
		return R.layout.qm_pdf_annotation_widget;
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();

		viewHolder.putViewFromParent(getView(), R.id.pdfviewctrl);

		return viewHolder;
	}

	@Override
	public void setupView(View view) {
		super.setupView(view);

		View thisView = getView();
		ViewHolder viewHolder = (ViewHolder) thisView.getTag();

		if (viewHolder == null) {
			QL.with(qmContext, this)
					.e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		} else {
			mPDFViewCtrl = (PDFViewCtrl) viewHolder.get(R.id.pdfviewctrl);

		}
	}

	@Override
	public void styleView() {
	}

	@Override
	public void bindView(View v) {
		// Reports success by passing true and a null second argument; this runs on every bind, not
		// only the first.
		mReadyCallback.done(true, null);
	}

	public PDFViewCtrl getPDFViewCtrl() {
		// Stays null until setupView has found the control in the ViewHolder.
		return mPDFViewCtrl;
	}
}
