/*
 * Installs a support Toolbar as the activity's action bar and colors the action bar, task entry
 * and status bar from the style sheet's header bar color. setupActivity must run once the
 * activity's layout is set, because it looks up the toolbar and progress bar views and stores them
 * in mToolbar and mProgressBar. The methods that use these fields skip their work when a view is
 * missing.
 */
package com.dralatix.qmactivity;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.linkedin.platform.LISessionManager;
import com.dralatix.conference13.R;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.localization.L;

public abstract class QMToolbarFragmentActivity extends QMActionBarFragmentActivity  implements QMInterface, QMFragmentManager,
		ObservableSubject, AlertDialogFragmentListener {

	protected Toolbar mToolbar;
	
	protected ProgressBar mProgressBar;
		
	
	@Override
	public void onCreate(Bundle savedInstanceBundle) {
		super.onCreate(savedInstanceBundle);
	}
	
	@Override
	protected void setupActivity(){
		// The toolbar is installed first so that getSupportActionBar below returns it.
		setToolbar();
		setTitle(qmComponent); 
		setBackground();
		
		ActionBar ab = getSupportActionBar();
        // Styling is skipped when there is no action bar or it is hidden.
        if (ab != null && ab.isShowing()) {
        	
        	ab.setBackgroundDrawable(new ColorDrawable(styleSheet.getHeaderBarColor()));
        		        	
            ab.setHomeButtonEnabled(true);
			
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setHomeActionContentDescription(getQMQuickEvent().getLocaler().getString(L.BUTTON_BACK));
        }
        
        // Task descriptions and status bar colors need API 21, so older devices keep the theme's
        // colors.
        if (Build.VERSION.SDK_INT >= 21) {
            int styleColor = qmQuickEvent.getStyleSheet().getHeaderBarColor();

            ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(null, null, styleColor);
            setTaskDescription(td);

            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar backgrounds
            // and the status bar is not translucent.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Status bar uses a darker shade of the header bar color
            float[] hsvArray = new float[3];
            Color.colorToHSV(styleColor, hsvArray);
            // Only the HSV value is scaled to 75 percent; for example, a header color with value
            // 0.8 gives a status bar value of 0.6 with the same hue and saturation.
            hsvArray[2] *= 0.75;
            hsvArray[2] = Math.max(hsvArray[2], 0);
            int statusBarColor = Color.HSVToColor(hsvArray);
            window.setStatusBarColor(statusBarColor);
        }
	}
	
	protected void setToolbar(){
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar2);
		if(mProgressBar!=null){
			// SRC_IN tints the spinner white while keeping its own alpha shape.
			mProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		}
		if(mToolbar!=null){
			setSupportActionBar(mToolbar);
		}else{
			// Without a toolbar, the action bar is left as the theme provides it, so setupActivity
			// may find no bar to style.
			QL.with(qmQuickEvent.getQMContext(), this).w("Toolbar not found");
		}
	}
	
	@Override
	public void resetActionBarCustomView() {
		   ActionBar ab = getSupportActionBar();
	        if (ab != null && ab.isShowing()) { 		        
	            ab.setDisplayShowCustomEnabled(false);
	            
	        }
	}
	
	public  @UiThread void removeToolbarSubtitle(){
		if(mToolbar!=null){
			
			// An empty subtitle clears it, and this must be called on the UI thread.
			mToolbar.setSubtitle("");
		}
	}
	

	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Every result is also passed to the LinkedIn session manager so that a LinkedIn
	        // sign-in started from this activity can complete.
	        LISessionManager.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
	    }
	      
	    @Override
	    public void setLoadingProgressBarVisible(final boolean isVisible) {
		    // The change is posted to the UI thread so callers on any thread can toggle the bar.
		    // GONE removes the bar from the layout instead of leaving an empty gap.
		    runOnUiThread(new Runnable(){
		    	@Override
		    	public void run(){
		    	    if(mProgressBar!=null)
		    	    if(isVisible){    

		    	    	mProgressBar.setVisibility(View.VISIBLE);
		    	    }else{    
		    	    	mProgressBar.setVisibility(View.GONE);
		    	    }

		    }	
		    });
	    }
}
