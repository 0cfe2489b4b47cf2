/*
 * Shows the notification for the varied events when the alarms set in AlarmVar fire this receiver.
 * On Android O and later it first makes sure the "Eventos Varios" channel exists, with high
 * importance, vibration and the fanfarria_var sound, and then builds the notification on it. Older
 * versions have no channels, so the sound is set on the builder. A tap opens Inicio. Every event
 * alarm lands on the same NOTIFY_ID, so alarms firing together leave a single notification.
 */
package com.jalvira.carreras.notificaciones;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jalvira.carreras.R;
import com.jalvira.carreras.Utils;
import com.jalvira.carreras.fragments.Inicio;

public class NotificacionVar extends BroadcastReceiver {

    /**
     * Separate from the ids 1002 to 1004 of the other receivers, so this notification never
     * overwrites theirs.
     */
    public static int NOTIFY_ID = 1005;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The android.resource URI, built from the package name and resource id, locates the raw
        // fanfarria_var sound for both the channel and the builder.
        Uri notiv = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.fanfarria_var);

        String title = context.getString(R.string.title_varios);
        String msg = context.getString(R.string.noti_msgvar);

        NotificationCompat.Builder build;
        NotificationManager notificar = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            // The channel is created only when missing; once it exists the system keeps its
            // settings, so later changes to these values do not reach it.
            NotificationChannel notificationChannel = notificar.getNotificationChannel("Eventos Varios");
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel("Eventos Varios", "Eventos Varios",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("Notifica si hay eventos Varios");
                notificationChannel.enableVibration(true);
                notificationChannel.setSound(notiv, audioAttributes);
                notificar.createNotificationChannel(notificationChannel);
            }
            build = new NotificationCompat.Builder(context, "Eventos Varios");
            Intent noti = new Intent(context, Inicio.class);

            // CLEAR_TOP with SINGLE_TOP reopens an existing Inicio rather than adding a new copy.
            noti.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT makes all taps share one PendingIntent.
            // FLAG_IMMUTABLE meets the Android 12 rule that a mutability flag be given.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, noti,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            build.setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_notificacion_ticker)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_no_event_var))
                    .setContentText(msg)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(context.getString(R.string.noti_ticker))
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS) ;
        } else {
            // The builder without a channel id is for devices before O, where setSound carries the
            // tone.
            build = new NotificationCompat.Builder(context);
            Intent noti = new Intent(context, Inicio.class);

            noti.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, noti, PendingIntent.FLAG_IMMUTABLE);

            build.setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_notificacion_ticker)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_no_event_var))
                    .setContentText(msg)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(context.getString(R.string.noti_ticker))
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                    .setSound(notiv);
        }
        // The notification is posted only when the system returned a NotificationManager.
        if (notificar != null) {
            Notification notification = build.build();
            notificar.notify(NOTIFY_ID, notification);
        }
        Log.i(Utils.TAG, "NOTIFICACION VARIOS MOSTRADA...Hay Eventos");
    }
}
