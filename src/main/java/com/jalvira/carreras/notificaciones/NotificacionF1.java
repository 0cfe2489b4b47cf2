/*
 * Shows the Formula 1 event notification when its broadcast arrives. On Android O and later it
 * first makes sure the "Eventos Formula 1" channel exists, with high importance, vibration and the
 * fanfarria_coche sound, and then builds the notification on that channel. On older versions there
 * is no channel, and the sound goes on the builder itself. Either way, tapping the notification
 * opens Inicio, and it is posted under the fixed NOTIFY_ID.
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

public class NotificacionF1 extends BroadcastReceiver {

    /**
     * Differs from the ids of the other receivers (1003 to 1005), so notifications of different
     * event types can show side by side, while a new Formula 1 one replaces the last.
     */
    public static int NOTIFY_ID = 1002;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Refers to the raw sound resource by package name and resource id, a URI that both the
        // channel and the builder accept.
        Uri notiv = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.fanfarria_coche);

        String title = context.getString(R.string.title_formula);
        String msg = context.getString(R.string.noti_msgf1);

        NotificationCompat.Builder build;
        NotificationManager notificar = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            // The system keeps a channel's sound, vibration and importance once the channel is
            // created. Changing these values here therefore has no effect on devices where the
            // channel already exists.
            NotificationChannel notificationChannel = notificar.getNotificationChannel("Eventos Formula 1");
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel("Eventos Formula 1", "Eventos Formula 1",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("Notifica si hay eventos de Formula 1");
                notificationChannel.enableVibration(true);
                notificationChannel.setSound(notiv, audioAttributes);
                notificar.createNotificationChannel(notificationChannel);
            }
            build = new NotificationCompat.Builder(context, "Eventos Formula 1");
            Intent noti = new Intent(context, Inicio.class);

            // CLEAR_TOP with SINGLE_TOP brings an existing Inicio forward rather than stacking a
            // second copy.
            noti.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every tap. A
            // mutability flag such as FLAG_IMMUTABLE must be given when targeting Android 12 or
            // later.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, noti,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            build.setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_notificacion_ticker)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_no_event_f1))
                    .setContentText(msg)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(context.getString(R.string.noti_ticker))
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        } else {
            // Before O the builder takes no channel id, so sound comes from setSound at the end of
            // this chain.
            build = new NotificationCompat.Builder(context);
            Intent noti = new Intent(context, Inicio.class);

            noti.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, noti, PendingIntent.FLAG_IMMUTABLE);

            build.setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_notificacion_ticker)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_no_event_f1))
                    .setContentText(msg)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(context.getString(R.string.noti_ticker))
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                    .setSound(notiv);
        }
        // The notification is built and posted only when the system returned a
        // NotificationManager.
        if (notificar != null) {
            Notification notification = build.build();
            notificar.notify(NOTIFY_ID, notification);
        }
        Log.i(Utils.TAG, "NOTIFICACION F1 MOSTRADA...Hay Eventos");
    }
}
