/*
 * Schedule operations that report through a QMCallback instead of returning: the fetch gives a
 * count, while add and delete give a success flag.
 */
package com.dralatix.conference.myschedule.service;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.quickstart.configuration.QMCallback;

public interface MyScheduleNetworkHelper {
	void getMySchedule(QMCallback<Integer> callback);
	void addToMySchedule(QMEvent qEvent, QMCallback<Boolean> callback);
	void deleteFromMySchedule(QMMySchedule qm, QMCallback<Boolean> callback);
}
