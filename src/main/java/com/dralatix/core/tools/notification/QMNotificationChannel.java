/*
 * Resolves the id of the notification channel to post on and, on Android 8.0 and later, makes sure
 * that channel exists. Construction does the work. It picks a per-component id or the shared
 * default. Then initChannel creates the channel only if the system has none with that id, first
 * attaching it to a group for the current event when there is one.
 */
package com.dralatix.core.tools.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.MultiEventManagerAccessor;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMNotificationChannel {

  private static final String DEFAULT_CHANNEL_ID = "com.dralatix.conference.notifier.default";

  private final Context mContext;
  private final NotificationManager mNotificationManager;
  private final String mChannelId;

  public QMNotificationChannel(Context context) {
    mContext = context;
    mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    mChannelId = DEFAULT_CHANNEL_ID;
    initChannel(mContext.getString(R.string.AppName));
  }

  public QMNotificationChannel(Context context, QMComponent component) {
    mContext = context;
    mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // A null component falls back to the default channel, named after the AppName string resource.
    if (component != null) {
      mChannelId = getQualifiedComponentId(component);
      initChannel(component.getTitle());
    } else {
      mChannelId = DEFAULT_CHANNEL_ID;
      initChannel(mContext.getString(R.string.AppName));
    }
  }

  public static QMNotificationChannel init(Context context, QMComponent component) {
    return new QMNotificationChannel(context, component);
  }

  public String getId() {
    return mChannelId;
  }

  @TargetApi(26)
  private void initChannel(String channelName) {
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      NotificationChannel mChannel = mNotificationManager.getNotificationChannel(mChannelId);
      // An existing channel is left untouched, so a later change of name or importance here does
      // not reach channels already created.
      if (mChannel == null) {
        int importance = NotificationManager.IMPORTANCE_HIGH;
        mChannel = new NotificationChannel(mChannelId, channelName, importance);
        // The group is set before createNotificationChannel, since that call hands the channel
        // object to the system.
        setChannelGroup(mChannel);
        mNotificationManager.createNotificationChannel(mChannel);
      }
    }
  }

  @TargetApi(26)
  private void setChannelGroup(NotificationChannel channel) {
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      MultiEventManagerAccessor multiEventManagerAccessor = new MultiEventManagerAccessor(mContext);
      QMMultiEventManager multiEventManager = multiEventManagerAccessor.getMultiEventManager();
      QMQuickEvent currentQuickEvent = multiEventManager.getCurrentQuickEvent();
      // With no current event the channel gets no group.
      if (currentQuickEvent != null) {
        NotificationChannelGroup group = new NotificationChannelGroup(
            currentQuickEvent.getAppId(),
            currentQuickEvent.getAppShortName());
        mNotificationManager.createNotificationChannelGroup(group);
        channel.setGroup(currentQuickEvent.getAppId());
      }
    }
  }

  private String getQualifiedComponentId(QMComponent component) {
    // For example, package "com.example.app" and component id "news" give "com.example.app.news".
    return mContext.getPackageName() + "." + component.getComponentId();
  }
}
