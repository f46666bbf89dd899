/*
 * Observable holder for one boolean flag state. Every set, including the one in the constructor,
 * notifies data-binding listeners.
 */
package com.dralatix.conference.social.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

public class QMContentFlagObject extends BaseObservable {
	
	private boolean flagStatus;

	public QMContentFlagObject(boolean isFlagEnabled){
		setFlagStatus(isFlagEnabled);
	}

	@Bindable
	public boolean getFlagStatus() {
		return flagStatus;
	}

	public void setFlagStatus(boolean flagStatus) {
		this.flagStatus = flagStatus;
		// binding id of flagStatus
		notifyPropertyChanged(10);
	}
	
}
