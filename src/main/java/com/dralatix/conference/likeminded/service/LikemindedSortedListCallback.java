/*
 * Supplies ordering and identity rules for the SortedList of like-mindedness results, reading
 * attendee records through the DAO only when scores tie.
 */
package com.dralatix.conference.likeminded.service;

import android.support.v7.util.SortedList;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.conference.attendees.model.QMAttendee;

/**
 * Orders like-minded attendees by descending like-mindedness, then by attendee sort order,
 * then by last and first name.
 */
class LikemindedSortedListCallback extends SortedList.Callback<QMAttendeeLikeMindedness>  {

    private AttendeeDAO attendeeDAO;

    public LikemindedSortedListCallback(AttendeeDAO attendeeDAO) {
        this.attendeeDAO = attendeeDAO;
    }

    /**
     * Example of the tie-breaks: two scores of 0.7 fall through to sort order; if both are 3, last
     * names "lee" and "Lee" compare equal ignoring case, so the first names decide.
     */
    @Override
    public int compare(QMAttendeeLikeMindedness o1, QMAttendeeLikeMindedness o2) {
        int compareNum;
        double likeMindedness1 = o1.getLikeMindedness();
        double likeMindedness2 = o2.getLikeMindedness();
        // Reversed so that higher scores come first: 0.8 against 0.5 returns -1, placing 0.8
        // ahead.
        if (likeMindedness1 < likeMindedness2) {
           compareNum = 1;
        } else if(likeMindedness1 > likeMindedness2) {
            compareNum = -1;
        } else {
            QMAttendee attendee1 = attendeeDAO.init(o1.getAttendeeId());
            QMAttendee attendee2 = attendeeDAO.init(o2.getAttendeeId());
            int sortOrder1 =  attendee1.getSortOrder();
            int sortOrder2 =  attendee2.getSortOrder();
            // A lower sort order is placed first, for example 2 ahead of 5.
            if (sortOrder1 < sortOrder2) {
                compareNum = -1;
            } else if(sortOrder1 > sortOrder2) {
                compareNum = 1;
            } else
                {
                    String lastName1 = attendee1.getLastName();
                    String lastName2 = attendee2.getLastName();
                    String firstName1 = attendee1.getFirstName();
                    String firstName2 = attendee2.getFirstName();
                    attendee1.invalidate();
                    attendee2.invalidate();
                    compareNum = lastName1.compareToIgnoreCase(lastName2);
                    if (compareNum ==0) {
                        compareNum = firstName1.compareToIgnoreCase(firstName2);
                    }
                }
        }
        return compareNum;

    }

    /**
     * Every change notification is empty, so the list triggers no UI update itself; whoever
     * receives the finished list decides how to show it.
     */
    @Override
    public void onChanged(int position, int count) {}

    @Override
    public boolean areContentsTheSame(QMAttendeeLikeMindedness oldItem, QMAttendeeLikeMindedness newItem) {
        // Contents match only for the same attendee id and exactly equal scores.
        return oldItem.getAttendeeId().equals(newItem.getAttendeeId()) && oldItem.getLikeMindedness() == newItem.getLikeMindedness();
    }

    @Override
    public boolean areItemsTheSame(QMAttendeeLikeMindedness item1, QMAttendeeLikeMindedness item2) {
        // SortedList.add replaces an existing item only when this is true, so separate objects for
        // the same attendee become separate rows.
        return item1 == item2;
    }

    @Override
    public void onInserted(int position, int count) {}

    @Override
    public void onRemoved(int position, int count) {}

    @Override
    public void onMoved(int fromPosition, int toPosition) {}
}
