/*
 * Stores a per-event message count in event shared preferences under the key
 * "ContainerQuickEventMessageCount_" plus the app id, and reads it back with 0 as default.
 * updateContainerBadgeValueForQuickEvent adds up getNotificationValue from each of the event's
 * components that implements QMNotificationProvider and saves the total under that event's key.
 */
package com.dralatix.core.conference.container;

import com.dralatix.core.data.dao.QMEventSharedPreferences;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMNotificationProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMContainerNotificationProvider{

    private static final String SETTING_MESSAGE_COUNT = "ContainerQuickEventMessageCount";


    private QMEventSharedPreferences qmEventSharedPreferences;

    public QMContainerNotificationProvider(QMEventSharedPreferences qmEventSharedPreferences){
        this.qmEventSharedPreferences = qmEventSharedPreferences;
    }

    private static String getSharedPreferenceSettingId(String snapEventAppId) {
        return SETTING_MESSAGE_COUNT+"_"+snapEventAppId;
    }

    public void setNotificationForQuickEvent(String snapEventAppId,int value){
        qmEventSharedPreferences.setIntValue(getSharedPreferenceSettingId(snapEventAppId), value);
    }

    public int getNotificationValueForQuickEvent(String snapEventAppId){
        return qmEventSharedPreferences.getIntValue(getSharedPreferenceSettingId(snapEventAppId), 0);
    }

    public void updateContainerBadgeValueForQuickEvent(QMQuickEvent snapEvent){
        // An event with no components keeps its stored count rather than being reset to 0.
        if(!snapEvent.getQMComponents().isEmpty()){
            int notificationTotal = 0;

            for(QMComponent qmComponent: snapEvent.getQMComponents()){
                if(qmComponent instanceof QMNotificationProvider){
                    QMNotificationProvider notificationComponent = (QMNotificationProvider)qmComponent;
                    notificationTotal+=notificationComponent.getNotificationValue();
                }
            }

            setNotificationForQuickEvent(snapEvent.getAppId(), notificationTotal);
        }
    }

}
