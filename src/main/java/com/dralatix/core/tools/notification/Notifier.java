/*
 * Declares the notification operations the app calls: posting a titled message whose tap opens an
 * activity, optionally with custom small and large icons; showing a percentage progress bar;
 * removing a notification by id; and attaching a Firebase messaging service.
 */
package com.dralatix.core.tools.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dralatix.core.QMContext;
import com.dralatix.push.QMFirebaseMessagingService;
import com.dralatix.quickstart.configuration.QMComponent;

public interface Notifier {

  void showNotification(Context context, QMComponent component, int notificationId,
      String title, String message, Intent notificationIntent);

  void showNotification(Context context, QMComponent component, int notificationId,
      String title, String message, Intent notificationIntent,
      Integer notificationIcon, Bitmap largeIcon);

  void updateProgress(Context context, QMContext qmContext, int notificationId, String title, int percentage);

  void dismissNotification(int notificationId);

  void setFCMIntentService(QMFirebaseMessagingService service);

}
