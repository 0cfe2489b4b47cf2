/*
 * Shows the motorcycle event notification when its broadcast arrives. On Android O and later it
 * first makes sure the "Eventos Motos" channel exists, with high importance, vibration and the
 * fanfarria_moto sound, and then builds the notification on that channel. On earlier versions
 * there are no channels, so the same sound goes on the builder. Tapping the notification opens
 * Inicio. It is posted under NOTIFY_ID 1003, so a newer motorcycle notification replaces an older
 * one still on screen.
 */
package com.jalvira.carreras.notificaciones;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jalvira.carreras.R;
import com.jalvira.carreras.Utils;
import com.jalvira.carreras.db.DbManager;
import com.jalvira.carreras.fragments.Inicio;

public class NotificacionMgp extends BroadcastReceiver {

    /**
     * Kept apart from the other receivers' ids (1002, 1004, 1005), so each event type occupies its
     * own notification slot.
     */
    public static int NOTIFY_ID = 1003;

    DbManager manager;
    Cursor cursor;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Points at the raw fanfarria_moto resource through an android.resource URI built from the
        // package name and resource id.
        Uri notiv = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.fanfarria_moto);

        String title = context.getString(R.string.title_motogp);
        String msg = context.getString(R.string.noti_msgmgp);

        NotificationCompat.Builder build;
        NotificationManager notificar = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            // The channel is created only if missing, because the system keeps a channel's
            // settings once it exists. Edits to the sound, vibration or importance below reach
            // only devices where the channel is not yet created.
            NotificationChannel notificationChannel = notificar.getNotificationChannel("Eventos Motos");
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel("Eventos Motos", "Eventos Motos",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("Notifica si hay eventos de Motos");
                notificationChannel.enableVibration(true);
                notificationChannel.setSound(notiv, audioAttributes);

                notificar.createNotificationChannel(notificationChannel);
            }
            build = new NotificationCompat.Builder(context, "Eventos Motos");
            Intent noti = new Intent(context, Inicio.class);

            // CLEAR_TOP with SINGLE_TOP reuses an existing Inicio instead of opening a second one
            // on top.
            noti.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 and FLAG_UPDATE_CURRENT make every tap share one PendingIntent.
            // FLAG_IMMUTABLE supplies the mutability flag that Android 12 targets require.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, noti,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            build.setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_notificacion_ticker)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_no_event_mgp))
                    .setContentText(msg)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(context.getString(R.string.noti_ticker))
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS) ;
        } else {

            // The builder without a channel id serves pre-O devices, where the notification
            // carries its own sound via setSound.
            build = new NotificationCompat.Builder(context);
            Intent noti = new Intent(context, Inicio.class);

            noti.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, noti, PendingIntent.FLAG_IMMUTABLE);

            build.setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_notificacion_ticker)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_no_event_mgp))
                    .setContentText(msg)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(context.getString(R.string.noti_ticker))
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                    .setSound(notiv);
        }
        // The notification is posted only when a NotificationManager was obtained.
        if (notificar != null) {
            Notification notification = build.build();
            notificar.notify(NOTIFY_ID, notification);
        }
        Log.i(Utils.TAG, "NOTIFICACION MOTOS MOSTRADA...Hay Eventos");
    }

}
