/*
 * Event carrying only the key of the component whose badge holder changed, set in the constructor.
 */
package com.dralatix.quickstart.configuration.event;

public class QMBadgeHolderChangedEvent {
    private String componentKey;

    public QMBadgeHolderChangedEvent(String key){
        componentKey = key;
    }

    public String getComponentKey(){
        return componentKey;
    }
}
