package com.dralatix.core;

import android.text.TextUtils;

import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Identifies an app by app id and optional uuid.
 */
public class QMContext {

	private String mAppId = null;
	private String mUuid = null;

	public QMContext(){
	}

	public QMContext(QMQuickEvent qQPQuickEvent){
		this.mAppId = qQPQuickEvent.getAppId();
		this.mUuid = qQPQuickEvent.getAppUuid();
	}
	
	public QMContext(String appId, String uuid){
		this.mAppId = appId;
		this.mUuid = uuid;
	}
	
	public QMContext(String appId){
		this.mAppId = appId;
	}

	public String getAppId() {
		return mAppId;
	}

	public QMContext setAppId(String appId) {
		this.mAppId = appId;
		return this;
	}

	public String getUuid() {
		return mUuid;
	}

	public QMContext setUuid(String value) {
		this.mUuid = value;
		return this;
	}

    @Override
    public boolean equals(Object o) {
    	boolean val = (o == this);
        if (o != null && o instanceof QMContext) {
        	QMContext qmContext = (QMContext)o;
        	// Equality uses only the app id. A context with an empty or null app id is
        	// equal only to itself. hashCode is not overridden, so hashed sets hold contexts by
        	// identity.
        	if(!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(qmContext.getAppId())){
        		val = (mAppId.equals(qmContext.getAppId())) ? true : super.equals(o);
        	}
        }
        return val;
    }

}
