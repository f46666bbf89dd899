package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dralatix.conference.networkstatus.OnNetworkConnectedEvent;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.squareup.otto.Subscribe;

/**
 * 	QMQuickEventCoreImpl
 *
 * 	Quick event configuration with a settable component factory; background and splash
 * 	drawables are loaded from the event's artifacts folder.
 *
 */
public class QMQuickEventCoreImpl extends QMQuickEventBase{

    /**
     * Holds whatever factory was last set and stays null until setQPComponentFactory is called.
     */
    protected QMComponentFactory QPComponentFactory;

    public QMQuickEventCoreImpl(Context context) {
    	super(context);
    }

    public void setQPComponentFactory(QMComponentFactory QPComponentFactory) {
        this.QPComponentFactory = QPComponentFactory;
    }

    @Override
    public QMComponentFactory getQMComponentFactory() {
        return QPComponentFactory;
    }

    @Override
	public Drawable getDefaultBackground() {
		QMFileManager fileManager = new QMFileManagerCore(context);
		// The file name comes from the event's layout and is resolved inside the event's Artifacts
		// storage folder.
		String bgFileName = getLayout().getBackground();
		String bgFilePath = fileManager.getFile(
				getQMContext(),
				QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, bgFileName)
				.getAbsolutePath();
        // Android's createFromPath yields null when the file can't be decoded, so callers may get
        // null.
        Drawable drawable = Drawable.createFromPath(bgFilePath);
        return drawable;
	}

	@Override
	public Drawable getSplash() {
		QMFileManager fileManager = new QMFileManagerCore(context);
		// Uses the portrait splash only; the path is built as in getDefaultBackground.
		String splashFileName = getLayout().getSplashPortrait();
		String splashFilePath = fileManager.getFile(getQMContext(),
				QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, splashFileName)
				.getAbsolutePath();
        Drawable drawable = Drawable.createFromPath(splashFilePath);
        return drawable;
	}

    @Override
    @Subscribe
    public void onNetworkConnectedEvent(OnNetworkConnectedEvent onNetworkConnectedEvent) {
        // Runs when Otto delivers a network-connected event to this subscriber, starting the cache
        // worker held in the base class.
        mCacheWorker.start();
    }

}
