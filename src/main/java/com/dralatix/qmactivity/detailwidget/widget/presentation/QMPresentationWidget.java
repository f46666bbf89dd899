/*
 * Base for presentation widgets. It declares the text and image views that subclasses fill in
 * setupView, holds the data mapper that supplies their content, and keeps the image-loading
 * context passed in at construction. Subclasses set text through setTextData, which picks plain or
 * HTML rendering, and can style a text view from a QMWidgetStyle through setTextStyle.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapperInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public abstract class QMPresentationWidget extends QMWidget{
	
	//TextViews
	protected TextView textView1;
	protected TextView textView2;
	protected TextView textView3;
	protected TextView textView4;
	protected TextView textView5;
	
	protected TextView rightTextView;
	
	protected ImageView rightTopCornerIndicator;
	protected ImageView rightMenuView;
	protected ImageView imageView1;
	
	//Data Layer
	protected QMPresentationWidgetDataMapperInterface dataMapper;

    protected QPicQMContext mQPicContext;

    public QMPresentationWidget(Context ctx, QMContext qmContext,
            QMStyleSheet stylesheet, QPicQMContext qPicQMContext) {
        super(ctx, qmContext, stylesheet);
        mQPicContext = qPicQMContext;

    }

	protected QMPresentationWidget(){
		super();
	};

	/**
	 * Sets the mapper that supplies the data shown by this widget.
	 */
	public void setDataMapper(QMPresentationWidgetDataMapperInterface mapperInterface){
		// Must be set before a subclass binds, because subclasses read their content from this
		// field.
		this.dataMapper = mapperInterface;
	}

    protected void setTextStyle(TextView tv, QMWidgetStyle style){
    	// A null style leaves the text view untouched.
    	if(style != null){
	    	TextUtility.setTextColor(tv, style.textColor);
	    	TextUtility.setTextGravity(tv, style.textAlignment);
	    	TextUtility.setTextTypeFace(tv, style.textTypeface);
	    	TextUtility.setTextSize(tv, style.textSize);
	    	TextUtility.setLineSpacing(tv, 0, style.lineSpacingMultiplier);
	    	if(style.textUnderline){
	    		// Replaces all paint flags with the underline flag alone; a false textUnderline
	    		// does not clear an underline set earlier.
	    		tv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
	    	}

            // -1 keeps the view's own line settings; any other value allows several lines up to
            // that count and ends cut-off text with an ellipsis.
            if(style.maxLines != -1){
                tv.setSingleLine(false);
                tv.setMaxLines(style.maxLines);
                tv.setEllipsize(TextUtils.TruncateAt.END);
            }

    	}
    }
    
    /**
     * The pattern matches any text that holds a '<' followed later by a '>', across newlines; e.g.
     * "a <b>x</b>" goes to HTML, while "3 < 4" and null stay plain.
     */
    protected void setTextData(TextView tv, CharSequence data){
        // Text containing markup tags is rendered as clickable HTML
        if(!TextUtils.isEmpty(data) && data.toString().matches("(?s:.*<[^>]*>.*)")){
            TextUtility.setHtmlTextInTextViewClickable(tv, data.toString());
        }else{
            TextUtility.setText(tv, data);
        }
    }

}
