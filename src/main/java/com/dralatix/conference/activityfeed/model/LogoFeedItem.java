/*
 * Feed card for the event's main logo. It has no time or date and keeps a fixed priority just
 * below Long.MAX_VALUE, which FeedItemComparator puts first. It looks for the logo image in the
 * artifacts storage folder first and then among the app's drawable resources.
 */
package com.dralatix.conference.activityfeed.model;

import android.content.Context;

import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.io.File;

public class LogoFeedItem<T extends QMObject> extends FeedItem<T> {

    public static final int TYPE = 5;
    public static final long LOGO_ITEM_PRIORITY = Long.MAX_VALUE - 2000;

    public LogoFeedItem(Context context, QMQuickEvent qmQuickEvent){
        super(context, qmQuickEvent);
        setPriority(LOGO_ITEM_PRIORITY);
    }

    @Override
    public String getTimeDisplayValue(){
        return null;
    }
    
    @Override
    public String getDateDisplayValue(){
        return null;
    }

    @Override
	public DataSourceFeedItemLink.ComponentType getComponentType() {
		return DataSourceFeedItemLink.ComponentType.LOGOFEEDITEM;
	}
    
    @Override
    protected long calculatePriorityBasedOnDisplayTime(){
    	return LOGO_ITEM_PRIORITY;
    }
    
    public String getLogoName(){
    	return "image_main_logo.png";
    }
    
    public String getLogoPath(Context context){
    	QMFileManager fileManager = new QMFileManagerCore(context);
    	return fileManager.getFilePath(mQMQuickEvent.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, getLogoName());	
    }
    
    public boolean logoExists(Context context){
    	File f = new File(getLogoPath(context));
    	if(!f.exists()){
    		// look to the resources
    		String resourceName = getLogoName().replaceAll(".png", "");
    		int resourceId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    		return resourceId != 0;
    	}
    	return true;
    }
}
