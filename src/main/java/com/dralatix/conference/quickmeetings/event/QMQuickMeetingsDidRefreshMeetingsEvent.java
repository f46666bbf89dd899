/*
 * Event that reports a badge-holder change under the quick meetings component key, for use after
 * meetings are refreshed.
 */
package com.dralatix.conference.quickmeetings.event;

import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.quickstart.configuration.event.QMBadgeHolderChangedEvent;

public class QMQuickMeetingsDidRefreshMeetingsEvent extends QMBadgeHolderChangedEvent {

    public QMQuickMeetingsDidRefreshMeetingsEvent() {
        super(QMQuickMeetingsComponent.getComponentKey());
    }
}
