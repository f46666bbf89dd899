/*
 * Holds one push message read from a Bundle: the command, the message id and the ack flag. The app
 * id is used only to build the context for the log call in init. wipe() clears the upgrade type
 * and runs the upgrade. A completed upgrade ends in an exception.
 */
package com.dralatix.s2mc;

import android.content.Context;
import android.os.Bundle;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.upgrade.AppUpgradeImpl;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.core.upgrade.AppUpgradeType;

/**
 * Generic S2MC event.
 */
public class QMS2MC {
    public static final String COMMAND = "command";
    public static final String MESSAGE_ID = "message_id";
    public static final String APP_ID = "appId";
    public static final String WIPE_COMMAND = "WIPE";
    public static final String ACK = "ack";


    private Context mContext;
    private String mCommand;
    private String mMessageId;
    private boolean mAck;

    public QMS2MC(Bundle intent, Context context) {
        init(intent, context);
    }

    /**
     * Called from the constructor. Missing string keys give null from Bundle.getString, and a
     * missing ack gives false from Bundle.getBoolean.
     */
    protected void init(Bundle intent, Context context) {
        mContext = context;

        mCommand = intent.getString(COMMAND);
        mMessageId = intent.getString(MESSAGE_ID);
        mAck = intent.getBoolean(ACK);
        String appId = intent.getString(APP_ID);
        QL.with(new QMContext(appId), this).key("[Push]").i("Push for appId " + appId +
                ", mCommand is " + mCommand + " mMessageId is " + mMessageId);
    }

    public void wipe(AppUpgradeImpl appUpgradeImpl) {
        AppUpgradeStatus appUpgradeStatus = appUpgradeImpl.getAppUpgradeStatus();
        appUpgradeStatus.setUpgradeType(AppUpgradeType.unset);
        // When performUpgrade returns false the method just returns. When it returns true, the
        // thrown RuntimeException ends the calling thread unless the caller catches it.
        boolean isUpgradeComplete = appUpgradeImpl.performUpgrade(appUpgradeStatus);
        if (isUpgradeComplete) {
            throw new RuntimeException("S2MC Wipe command forced exit");
        }
    }
    public String getCommand() {
        return mCommand;
    }
}
