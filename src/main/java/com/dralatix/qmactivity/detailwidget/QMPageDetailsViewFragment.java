/*
 * Full-page detail screen that stacks QMWidget views into the R.id.activityMain container, with no
 * loader. initUI gets the widgets from the subclass and runs each one through create, setup, style
 * and bind before adding its view. refresh clears the container and runs initUI again. When the
 * style sheet's theme is transparent, styleViews loads the main background image from local
 * artifact storage through the event's Picasso context. The loaded bitmap is then tinted and set
 * as the root view's background.
 */
package com.dralatix.qmactivity.detailwidget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.utility.BitmapDrawableUtility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public abstract class QMPageDetailsViewFragment extends QMFragment {
	
    protected QMObject mDetailObject;
    protected QMDetailViewFragmentHelper<?> mDetailViewFragmentHelper;

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        setupFragment(mView);
        styleViews();
        bindContents();
        ViewGroup parentView = (ViewGroup) mView.findViewById(R.id.activityMain);
        // Stored in the shared field so widgets built here and on refresh use an inflater from the
        // current context.
        mLayoutInflater = LayoutInflater.from(mContext);
        List<QMWidget> widgets = getWidgets();
        for(QMWidget widget : widgets) {
        	// The container is passed for layout params only; the view is added explicitly after
        	// binding.
        	widget.createView(parentView, mLayoutInflater);
            View view = widget.getView();
            widget.setupView(view);
            widget.styleView();
            widget.bindView(view);
            parentView.addView(view);
        }
    }

	@Override
	public void refresh(){
		// Views must be removed first, or the rebuild appends a second copy of every widget.
		ViewGroup parentView = (ViewGroup) mView.findViewById(R.id.activityMain);
        parentView.removeAllViews();
		// Null saved state: a refresh restores nothing.
		initUI(null);
	}

    protected abstract List<QMWidget> getWidgets();

    @Override
    protected void styleViews() {
    	// Non-transparent themes, or no style sheet, leave the layout's own background.
    	if(styleSheet != null && styleSheet.isThemeTransparent()){
    		QMFileManager mFileManager = new QMFileManagerCore(mContext);
    		String imagePath = mFileManager.getCompleteFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, styleSheet.getMainBackground());
    		qmQuickEvent.getQPicContext().with(mContext).load(imagePath).into(getBackgroundQPicTarget());
    	}
    }
    
    /**
     * Created once and kept in a field; Picasso holds targets weakly, so a target held only by the
     * request could be collected before the image arrives.
     */
    @Override
    protected Target getBackgroundQPicTarget(){
    	if(mTarget == null){
    		mTarget = new Target() {
                @SuppressWarnings("deprecation")
				@Override
                public void onBitmapLoaded (Bitmap bitmap, Picasso.LoadedFrom from) {
                	Drawable blur = new BitmapDrawable(mContext.getResources(), bitmap);
                	// The bitmap is wrapped and tinted with the filter color before it becomes the
                	// background.
                	BitmapDrawableUtility.styleDrawable(blur,getResources().getColor(R.color.info_booth_transparent_background_filter));
                	mView.setBackgroundDrawable(blur);
                }
				@Override
				public void onBitmapFailed(Drawable errorDrawable) {}
				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {}
            };
    	}
    	return mTarget;
    }

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}

    @Override
    protected int getFragmentLayout(){
    	return R.layout.qm_page_detail_fragment;
    }

    @Override
    public void onDestroy() {
        if (mDetailObject != null) {
            mDetailObject.invalidate();
        }
        super.onDestroy();
    }

}
