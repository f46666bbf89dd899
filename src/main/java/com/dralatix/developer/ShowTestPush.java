/*
 * Posts a local test notification with a fixed title, short text and a long expanded text, either
 * when a view is clicked or when run directly, as onClick does nothing but call run. The context
 * and component kept by the constructor are what run uses to find the notification manager and to
 * get the channel id the builder is created with.
 */
package com.dralatix.developer;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.notification.QMNotificationChannel;
import com.dralatix.quickstart.configuration.QMComponent;

import java.security.SecureRandom;
import java.util.Random;

public class ShowTestPush implements View.OnClickListener, Runnable {

    private final Context mContext;
    private final QMComponent mComponent;

    /**
     * Supplies notification ids. A fresh random id on each call means a new test push normally
     * sits beside earlier ones rather than replacing one posted under the same id.
     */
    private final Random mRandom = new SecureRandom();

    /*package*/ ShowTestPush(Context context, QMComponent component) {
        mContext = context;
        mComponent = component;
    }

    @Override
    public void onClick(View view) {
        run();
    }

    @Override
    public void run() {
        final NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        QMNotificationChannel channel = new QMNotificationChannel(mContext, mComponent);

        // The channel id comes from a QMNotificationChannel built for the same context and
        // component, so the notification is posted on that channel.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, channel.getId());
        notificationBuilder.setContentTitle("Test Push")
                .setContentText("This is a test")
                .setSmallIcon(R.drawable.icon_notification)
                .setStyle(new NotificationCompat.BigTextStyle().bigText("Capicola swine sausage chuck meatloaf pork loin alcatra ball tip pastrami short loin. Ham hock filet mignon pork belly beef, pork loin bacon shoulder t-bone landjaeger tongue. Frankfurter strip steak t-bone picanha, meatball alcatra jerky tri-tip buffalo. Beef doner filet mignon strip steak leberkas jowl buffalo salami fatback meatball sausage capicola corned beef. Boudin hamburger filet mignon, beef ribs biltong pig short ribs. Ham ball tip pancetta ground round fatback. Chicken landjaeger tenderloin, venison sirloin jerky prosciutto short loin pastrami."));

        notificationManager.notify(mRandom.nextInt(), notificationBuilder.build());
    }

}
