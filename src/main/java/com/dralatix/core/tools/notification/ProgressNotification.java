package com.dralatix.core.tools.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dralatix.conference13.R;

/**
 * A single progress notification whose builder is kept, so each update call reposts it with the
 * same tag and id.
 */
public class ProgressNotification {

	private NotificationCompat.Builder mBuilder;
	private Notification notification;
	private NotificationManager notificationManager;
	private int notificationId;
  private String mTag;

	public ProgressNotification(Context ctx, String appId, String tag, int notificationID, String title, Intent notificationIntent) {
		notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationId = notificationID;
    mTag = tag;

		mBuilder = new NotificationCompat.Builder(ctx);
		notification = mBuilder.setContentTitle(title).
        setSmallIcon(R.drawable.icon_notification).
        setProgress(100, 0, true).
        build();
		// These flags apply only to this first built object, which is never posted. The later
		// notify calls build fresh without FLAG_ONGOING_EVENT.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		if (Build.VERSION.SDK_INT < 11) {
			PendingIntent contentIntent = PendingIntent.getActivity(
					ctx,
          0,
					notificationIntent == null ? new Intent() : notificationIntent,
					0);
			mBuilder.setContentIntent(contentIntent);
		}

    // The tag passed in is replaced by a qualified form. For example, tag "sync" and appId "42"
    // give "com.dralatix.snap.sync_42", and cancel() must use this same value.
    mTag = getNotificationTag(appId, tag);
    notificationManager.notify(mTag, notificationId, mBuilder.build());
	}

  public void updatePendingIntent(Context ctx, Intent intent) {
		// Reconstruct the entire PendingIntent:
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Request code 0 with FLAG_UPDATE_CURRENT means a matching existing PendingIntent is reused
		// with its extras replaced by the new ones.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(contentIntent);
    notificationManager.notify(mTag, notificationId, mBuilder.build());
	}

	public void updatePendingIntent(PendingIntent intent) {
		mBuilder.setContentIntent(intent);
    notificationManager.notify(mTag, notificationId, mBuilder.build());
	}

  public void updateProgress(int percentage) {
		// Referesh the ProgressBar by using the Builder:
		mBuilder.setProgress(100, percentage, false);
    notificationManager.notify(mTag, notificationId, mBuilder.build());
	}

	public void updateTitle(String title) {
		// Referesh the progress bar title by using the Builder:
		mBuilder.setContentTitle(title);
    notificationManager.notify(mTag, notificationId, mBuilder.build());
	}

  public void updateContentText(String text) {
    // Referesh the progress bar content text by using the Builder:
    mBuilder.setContentText(text);
    notificationManager.notify(mTag, notificationId, mBuilder.build());
  }

	public void cancel() {
    notificationManager.cancel(mTag, notificationId);
	}

  private String getNotificationTag(String appId, String tag) {
    return String.format("com.dralatix.snap.%s_%s", tag, appId);
  }

}
