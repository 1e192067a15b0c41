/*
 * Booking reminder alarm (set by homeView2 one hour before each booking): posts the notification
 * with the extras topic, msg and id, and sends the local broadcast "myFunction" with value1 = msg,
 * which the open home page shows as an alert.
 */
package com.gartafen.ideastore;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "bookingReminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra("msg");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.Reminder), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.home_reminder)
                .setContentTitle(intent.getStringExtra("topic"))
                .setContentText(msg)
                .setAutoCancel(true);
        manager.notify(Integer.parseInt(intent.getStringExtra("id")), builder.build());

        Intent local = new Intent("myFunction");
        local.putExtra("value1", msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(local);
    }
}
