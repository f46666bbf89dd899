package com.dralatix.qmactivity.detailwidget.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;

/**
 * Contract for detail widgets; refresh is expected to run setup, bind and style in that order.
 */
public interface QMWidgetInterface {
	//*** Set up the given view
    void setupView(View view);
    
    void bindView(View view);
    
    //*** Add a listener for an action to occur at item click
    void setItemClick(QMWidgetAction func);
    
    /**
     * The view must already exist before refresh is called.
     */
    void refresh();
    
    //*** Set the item background
    void setBackgroundColor(int color);
    void setBackgroundResource(int resId);
	/**
	 * Implementations keep a single background choice, the last set.
	 */
	void setBackgroundDrawable(Drawable drawable);

    void styleView();

	
}
