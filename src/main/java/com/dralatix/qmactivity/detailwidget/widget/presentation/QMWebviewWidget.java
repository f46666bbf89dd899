/*
 * Renders HTML text in a WebView, taking the text from a presentation data mapper built in the
 * constructor. bindView converts deep link tags, renders the text with the stylesheet's body and
 * link colors, sets a minimum font size and the content description. styleView sets only the
 * WebView background.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.QMWebViewClient;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

/**
 * <p>
 * Widget that contains a WebView with standard styling.
 * </p>
 * 
 * <p>
 * The given text is rendered in the WebView relative to the base URL set with
 * setBaseUrl(String baseUrl).
 * </p>
 */
public class QMWebviewWidget extends QMWidget { 
	/**
	 * Base URL passed to the renderer; it stays null unless setBaseUrl is called before bindView.
	 */
	private String mBaseUrl;	
	protected WebView mWebView;
	protected QMPresentationWidgetDataMapper dataMapper;

	public QMWebviewWidget(Context context, QMContext qmContext,
			QMStyleSheet eventStyleSheet, String url) {
		super(context, qmContext, eventStyleSheet);
		// The string passed as url is stored as the mapper's first text and later rendered as the
		// page content.
		QMPresentationWidgetDataMapper data = new QMPresentationWidgetDataMapper(eventStyleSheet);
		data.setTextView1Data(url);
		dataMapper=data;
	}	

	public void setBaseUrl(String baseUrl) {
		mBaseUrl = baseUrl;
	}

	protected int getLayout() {
		return R.layout.webview_widget;
	}

	@Override public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.putViewFromParent(getView(), R.id.textBlock);
		return viewHolder;
	}

	@Override public void setupView(View v) {
		super.setupView(v);
		View thisView = getView();
		ViewHolder viewHolder = (ViewHolder) thisView.getTag();
		if(viewHolder != null){
			mWebView = (WebView) viewHolder.get(R.id.textBlock);
		}else{
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}

	public void styleView() {
		mWebView.setBackgroundColor(mStyleSheet.getBackgroundColor());
	}

	public void bindView(View v) {
		String field = dataMapper.getTextView1Data();
		// A new client is set on every bind.
		mWebView.setWebViewClient(new QMWebViewClient(mContext));
		// Deep link div tags in the text become URIs before rendering.
		field = TextUtility.convertDeepLinkDivTagsToURIs(field);
		 
		// Colors are passed as hex strings; the boolean after the link color is true only when the
		// text has no "<html" marker, so a full document and a fragment are passed differently.
		TextUtility.setTextInWebView(mWebView, mBaseUrl, field, mStyleSheet.toHexString(mStyleSheet.getBodyTextColor()), mStyleSheet.toHexString(mStyleSheet.getURLLinksColor()), !field.contains("<html"),true, (View) null);
		WebSettings ws = mWebView.getSettings();
        // The minimum font size comes from the same normal_text_size integer resource that
        // QMTextWithIconWidget uses for its edit text.
        ws.setMinimumFontSize(mContext.getResources().getInteger(R.integer.normal_text_size));
        bindContentDescriptor();
	}
	
	@Override
	public void bindContentDescriptor(){
		
		mWebView.setContentDescription(getContentDescriptor());
	}

}
