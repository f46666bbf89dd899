/*
 * Message-only beacon event whose notification offers just a tap action. It posts the title and
 * message in all three layouts, with no ignore, cancel or OK buttons and no delete intent. It
 * checks the same manager preconditions as BeaconEvent.notify but does not touch the ignore state.
 */
package com.dralatix.conference.beacons.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dralatix.core.view.NotificationView;

public class BeaconMessageEvent extends BeaconEvent {

	public BeaconMessageEvent(Intent hrefIntent, String title, String message){
		super(hrefIntent, title, message);
	}

	@Override
	public boolean notify(QMBeaconManager beaconMng, boolean entering) {
		boolean result = false;
		// entering is not used; false is returned without posting when the manager, its
		// qmQuickEvent or its context is missing.
		if (beaconMng != null && beaconMng.qmQuickEvent != null && beaconMng.mContext != null) {
			final Intent yesIntent = beaconMng.createIntent(QMBeaconManager.ACTION_BEACON_YES,this);
			yesIntent.putExtra("beaconIntent", this.getEntityIntent());
			// The notification id is used as request code, so each message event keeps its own
			// extras for its pending tap.
			int notificationId = this.createNotificationId();
			PendingIntent yesPendingIntent = PendingIntent.getBroadcast(beaconMng.mContext, notificationId, yesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = beaconMng.getAlertPriorityNotification(beaconMng.mContext);
			builder.setContentIntent(yesPendingIntent);
			RemoteViews smallContent = new NotificationView.Builder(beaconMng.mContext)
				.setMessage(this.getNotificationMessage())
				.setTitle(this.getNotificationTitle())
					.build();
			builder.setCustomContentView(smallContent);
			RemoteViews bigContent = new NotificationView.BigBuilder(beaconMng.mContext)
				.setMessage(this.getNotificationMessage())
				.setTitle(this.getNotificationTitle())
					.build();
			builder.setCustomBigContentView(bigContent);
			RemoteViews headsUpContent = new NotificationView.HeadsUpBuilder(beaconMng.mContext)
				.setMessage(this.getNotificationMessage())
				.setTitle(this.getNotificationTitle())
				.build();
			builder.setCustomHeadsUpContentView(headsUpContent);

			// Posting under the same derived id replaces this event's earlier notification instead
			// of adding a second one.
			beaconMng.mNotificationManager
					.notify(notificationId, builder.build());
			result = true;
		}
		return result;
	}
}
