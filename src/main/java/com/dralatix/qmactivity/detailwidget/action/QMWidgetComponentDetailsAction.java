package com.dralatix.qmactivity.detailwidget.action;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * QMWidgetComponentDetailsAction 
 * Class that is intended to be used with the QMWidgetListAdapter as a the
 * OnItemClickListener, this one simply is able to be given an object, a QMComponent
 * and a context to perform the showDetails action.
 *
 */
public class QMWidgetComponentDetailsAction<T extends QMObject> extends QMWidgetAction<T>{

	/** The component for the action. */
    QMComponent component;
    
    /** The bundle for the action. */
    Bundle bundle;
    
    /** whether the show details for this quick event is the third panel*/
    boolean thirdPanel;
    
    /**
     * Instantiates a new widget component details action.
     *
     * @param ctx the context for the action
     * @param component the component
     * @param query the query
     * @param actionObj the object for the action
     * @param thirdPanel the third panel
     */
    public QMWidgetComponentDetailsAction(Context ctx, QMComponent component, Bundle query, T actionObj, boolean thirdPanel){
    	
    	// Context and the item are stored by the base class; click reads the item back through
    	// getActionObj, not its actionObject parameter.
    	super(ctx, actionObj);
    	
    	this.component = component;
    	
    	this.bundle = query;
    	
    	this.thirdPanel = thirdPanel;
    }
    
	/**
     * Instantiates a new widget component details action.
     *
     * @param ctx the context for the action
     * @param component the component
     * @param query the query
     * @param actionObj the object for the action
     */
    public QMWidgetComponentDetailsAction(Context ctx, QMComponent component, Bundle query, T actionObj){
    	
    	// Defaults to showing details outside the third panel.
    	this(ctx, component, query, actionObj, false);
    }
    
    /**
     * Instantiates a new widget component details action.
     *
     * @param ctx the context for the action
     * @param component the component
     * @param actionObj the object for the action
     */
    public QMWidgetComponentDetailsAction(Context ctx, QMComponent component, T actionObj){
  
    	// No query bundle; showDetails receives null for it.
    	this(ctx, component, null, actionObj, false);
    }
    
    @Override
    public void click(View theView, T actionObject) throws Exception {
    	// A missing component is logged and the click does nothing, rather than throwing.
    	if (null == component){
    		Log.d("WidgetDetailsClick", "No component");
    	} else {
    		// Uses the object given at construction, so the clicked-view argument and actionObject
    		// are ignored.
    		component.showDetails(getContext(), bundle, (QMObject) getActionObj(), thirdPanel);
    	}
    }

	@Override
	public boolean longClick(View theView, T actionObject) throws Exception {
		// Long clicks are unsupported for this action, as in the base class.
		throw new Exception("please implement long click");
	}
	
	/**
	 * Gets the component.
	 *
	 * @return the component
	 */
	public QMComponent getComponent(){
		return component;
	}
	
	/**
	 * Gets the bundle.
	 *
	 * @return the bundle
	 */
	public Bundle getBundle(){
		return bundle;
	}
	
	/**
	 * Checks if is the third panel.
	 *
	 * @return true, if is the third panel
	 */
	public boolean isThirdPanel(){
		return thirdPanel;
	}
}
