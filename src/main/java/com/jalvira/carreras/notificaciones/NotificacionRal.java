/*
 * Shows the rally event notification when its broadcast arrives. On Android O and later it first
 * makes sure the "Eventos Rallyes" channel exists, with high importance, vibration and the
 * fanfarria_ral sound, and then builds the notification on that channel. Older versions have no
 * channels, so the sound is attached to the builder instead. In both cases a tap opens Inicio, and
 * the notification is posted under the fixed NOTIFY_ID.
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

public class NotificacionRal extends BroadcastReceiver {

    /**
     * Unlike the ids 1002, 1003 and 1005 of the other receivers, so a new rally notification
     * replaces only the previous rally one.
     */
    public static int NOTIFY_ID = 1004;


    @Override
    public void onReceive(Context context, Intent intent) {

        // The android.resource URI, built from the package name and resource id, lets the channel
        // and the builder play the raw fanfarria_ral file.
        Uri notiv = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.fanfarria_ral);

        String title = context.getString(R.string.title_rallyes);
        String msg = context.getString(R.string.noti_msgral);

        NotificationCompat.Builder build;
        NotificationManager notificar = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            // The channel is created only when absent, because the system keeps a channel's
            // settings from then on. Changing the sound or importance here does not alter an
            // existing channel.
            NotificationChannel notificationChannel = notificar.getNotificationChannel("Eventos Rallyes");
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel("Eventos Rallyes", "Eventos Rallyes",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("Notifica si hay eventos de Rallyes");
                notificationChannel.enableVibration(true);
                notificationChannel.setSound(notiv, audioAttributes);
                notificar.createNotificationChannel(notificationChannel);
            }
            build = new NotificationCompat.Builder(context, "Eventos Rallyes");
            Intent noti = new Intent(context, Inicio.class);

            // CLEAR_TOP with SINGLE_TOP brings an Inicio that is already open to the front instead
            // of creating another.
            noti.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every tap share one PendingIntent.
            // FLAG_IMMUTABLE gives the mutability flag needed when targeting Android 12 or later.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, noti,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            build.setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_notificacion_ticker)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_no_event_ral))
                    .setContentText(msg)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(context.getString(R.string.noti_ticker))
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS) ;
        } else {
            // The builder without a channel id is for pre-O devices, where setSound at the end of
            // the chain supplies the tone.
            build = new NotificationCompat.Builder(context);
            Intent noti = new Intent(context, Inicio.class);

            noti.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, noti, PendingIntent.FLAG_IMMUTABLE);

            build.setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_notificacion_ticker)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_no_event_ral))
                    .setContentText(msg)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(context.getString(R.string.noti_ticker))
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                    .setSound(notiv);
        }
        // The notification is built and posted only if a NotificationManager was returned.
        if (notificar != null) {
            Notification notification = build.build();
            notificar.notify(NOTIFY_ID, notification);
        }
        Log.i(Utils.TAG, "NOTIFICACION RALLYES MOSTRADA...Hay Eventos");
    }
}
