/*
 * Posts, updates and removes system notifications through one NotificationManager obtained from
 * the injected context. Both showNotification overloads end in the full one. It picks a channel
 * for the component, builds the text, attaches a tap action resolved by getDeepLinkPendingIntent,
 * and posts under the package-name tag. updateProgress posts on the default channel under that
 * same tag, so messages and progress bars share one id space. Reusing an id replaces the earlier
 * notification, and dismissNotification must get the id used to post.
 */
package com.dralatix.core.tools.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.push.QMFirebaseMessagingService;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.utility.ActivityUtility;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifierImpl implements Notifier {

  private final Context mContext;
  private final NotificationManager mNotificationManager;
  private QMFirebaseMessagingService mFCMIntentService;

  @Inject
  public NotifierImpl(Context context) {
    this.mContext = context;
    mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  @Override
  public void setFCMIntentService(QMFirebaseMessagingService fcmIntentService) {
    mFCMIntentService = fcmIntentService;
  }

  @Override
  public void showNotification(Context context, QMComponent component, int
      notificationId, String title, String message, Intent notificationIntent) {
    // Passing null icons makes the full overload use the default small icon and show no large
    // icon.
    showNotification(context, component, notificationId,
        title, message, notificationIntent, null, null);
  }

  @Override
  public void showNotification(Context context, QMComponent component,
                               int notificationId, String title,
                               String message, Intent notificationIntent, Integer smallIcon, Bitmap largeIcon) {

    // Constructing the channel also registers it with the system on Android 8.0 and later, so it
    // happens before the notification is built and posted.
    QMNotificationChannel channel = new QMNotificationChannel(context, component);

    NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(context, channel.getId());

    // The collapsed text keeps only the first line, so message must not be null. For example,
    // "Sale today\nDetails inside" shows as "Sale today..." while the expanded BigTextStyle shows
    // the whole trimmed text.
    String shortMsg = message.trim();
    if (shortMsg.contains("\n")) {
      shortMsg = shortMsg.substring(0, shortMsg.indexOf("\n")) + "...";
    }

    mNotificationBuilder
            .setContentTitle(title)
            .setContentText(shortMsg)
            .setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(message.trim()));

    PendingIntent contentIntent = getDeepLinkPendingIntent(context, notificationIntent, notificationId);

    if(contentIntent != null) {
      mNotificationBuilder.setContentIntent(contentIntent);
    }

    if (smallIcon != null) {
      mNotificationBuilder.setSmallIcon(smallIcon);
    } else {
      mNotificationBuilder.setSmallIcon(R.drawable.icon_notification);
    }

    if (largeIcon != null) {
      mNotificationBuilder.setLargeIcon(largeIcon);
    }

    Notification notification = mNotificationBuilder.build();
    // Auto-cancel removes the notification when it is tapped; alert-once keeps a re-post with the
    // same id from alerting again.
    notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
    notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

    mNotificationManager.notify(getNotificationTag(), notificationId, notification);
  }

  @Override
  public void dismissNotification(int notificationId) {
    mNotificationManager.cancel(getNotificationTag(), notificationId);
  }

  @Override
  public void updateProgress(Context context, QMContext qmContext, int notificationId, String title, int percentage) {

    // The channel comes from the injected context and is always the default one, while the builder
    // uses the context argument.
    QMNotificationChannel channel = new QMNotificationChannel(mContext);

    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channel.getId());
    notificationBuilder.setContentTitle(title)
            .setSmallIcon(R.drawable.icon_notification)
            .setProgress(100, percentage, false);

    Notification notification = notificationBuilder.build();
    notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;

    mNotificationManager.notify(getNotificationTag(), notificationId, notification);
  }

  /**
   * Every notify and cancel here uses this tag, so a cancel finds only notifications posted
   * through this class.
   */
  private String getNotificationTag() {
    return mContext.getPackageName();
  }

  /**
   * Resolves the tap action in order: first a "custom" extra holding JSON with deepLinkTarget,
   * then an intent whose data starts with "qmlink", else the initial load activity. A custom extra
   * that yields no intent also falls to that default. Using notificationId as the request code
   * keeps PendingIntents of different notifications from matching each other, and FLAG_ONE_SHOT
   * lets each be sent once.
   */
  private PendingIntent getDeepLinkPendingIntent(Context context, Intent intent, int notificationId) {
    if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("custom")) {
      String customBundle = intent.getExtras().getString("custom");

      Intent launchIntent = getIntentFromPushNotification(customBundle);
      if (launchIntent != null) {
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, notificationId, launchIntent, PendingIntent.FLAG_ONE_SHOT);
      }
    } else if (intent != null && intent.getData() != null && intent.getData().toString().startsWith("qmlink")) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      return PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
    }
    return PendingIntent.getActivity(context, notificationId, new Intent(context, ApplicationInitialLoadActivity.class), PendingIntent.FLAG_ONE_SHOT);
  }

  @Nullable
  private Intent getIntentFromPushNotification(String pushNotificationString) {
    Intent intent = null;
    try {
      JSONObject jsonObject = new JSONObject(pushNotificationString);
      if (jsonObject.has("deepLinkTarget")) {
        String target = jsonObject.getString("deepLinkTarget");
        intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory("com.dralatix.cepmeetings17");
        intent.setData(ActivityUtility.getDeeplinkUri(target, true));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return intent;
  }
}
