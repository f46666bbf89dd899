package com.dralatix.qmactivity.detailwidget.action;

import android.content.Context;
import android.view.View;

/**
 * QMWidgetAction 
 * Class that is intended to be used with the QMWidgetListAdapter as a the
 * OnItemClickListener, this one simply is able to be given an object and a context 
 * to perform a given action.
 *
 */
public class QMWidgetAction<T> implements QMWidgetActionInterface<T>{

	/** The context for the action. */
    private Context ctx;

    /**
     * The object the action was created for; click and longClick also receive an object, which
     * need not be this one.
     */
    private T actionObj;
	
    /**
     * Instantiates a new widget action.
     *
     * @param ctx the context for the action
     * @param actionObj the object for the action
     */
    public QMWidgetAction(Context ctx, T actionObj){
    	this.ctx = ctx;
    	this.actionObj = actionObj;
    }
    
    @Override
    public void click(View theView, T actionObject) throws Exception {
    	// Default behaviour fails loudly so that a subclass which forgets to override click is
    	// noticed on first use.
    	throw new Exception("please implement short click");
    }

	@Override
	public boolean longClick(View theView, T actionObject) throws Exception {
		// Same as click: long clicks are unsupported unless a subclass overrides this.
		throw new Exception("please implement long click");
	}
	
	public T getActionObj(){
		return actionObj;
	}
	
	public Context getContext(){
		return ctx;
	}
}
