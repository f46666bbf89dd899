/*
 * Event carrying one mutable value, the name of the component whose social status it concerns.
 */
package com.dralatix.conference.social.event;

public class QMSocialStatusUpdateEvent {
    private String targetComponentName;
    
    public void setTargetComponentName(String targetComponentName){
        this.targetComponentName = targetComponentName;
    }
    
    public String getTargetComponentName(){
        return targetComponentName;
    }
}
