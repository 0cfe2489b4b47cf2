/*
 * Builds and posts one notification each time the receiver gets a broadcast, with a title and
 * message from string resources, a raw sound resource and a tap action that opens Inicio. Below
 * Android 8.0 the builder gets the sound directly; on 8.0 and above, sound, vibration and
 * importance are set on a channel that is created once and reused. Every call posts with the same
 * NOTIFY_ID, so a new notification replaces the previous one instead of adding another.
 */
package com.jalvira.carreras;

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

import com.jalvira.carreras.fragments.Inicio;

//servicio notificacion|broadcastreceiver permanece en segundo plano para ejecutar notificaciones
public class Notificacion extends BroadcastReceiver
{
    //id unico notificacion
    public static int NOTIFY_ID = 1002;

    /**
     * Used both to look up and to create the channel; since the channel is only built when the
     * lookup returns null, edits to the settings below reach only devices that never registered
     * this id.
     */
    private static String ID_CHANNEL = "Eventos Viernes 1";


    @Override
    public void onReceive(Context context, Intent intent)
    {
        //sonido raw de la notificacion
        Uri path = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.fanfarria_var);
        //Titulo notificacion y mensaje
        String mTitle = context.getString(R.string.noti_titulo);
        String mMessage = context.getString(R.string.noti_msg);
        //NotificationManager
        NotificationManager mNotification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        //anterior a android 8.0: sin canales
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            // Pre-8.0 builder without a channel id, so the sound and vibration set on the builder
            // are what the system uses.
            builder = new NotificationCompat.Builder(context);
            final Intent notificationIntent = new Intent(context, Inicio.class);
            // With CLEAR_TOP and SINGLE_TOP, if Inicio is already in the task, the activities
            // above it are finished and that instance receives the intent instead of a new one
            // being created.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 and the same target on every call mean the system matches and reuses
            // one PendingIntent; FLAG_IMMUTABLE keeps its intent from being altered when it is
            // sent.
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            // The later setDefaults call overrides DEFAULT_ALL, so lights and vibration come from
            // the defaults and the sound comes from setSound(path).
            builder
                    .setContentTitle(mTitle)
                    .setSmallIcon(R.drawable.ic_notificacion_ticker)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notificacion_big)) //imagen notificacion
                    .setContentText(mMessage)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(context.getString(R.string.noti_ticker))
                    .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                    .setSound(path);
        }

        //si estamos a 8+ aplicamos nuevos canales
        else
        {
            //declaramos atributos
            CharSequence name = "Eventos Viernes";
            String description = "Notifica si hay eventos los Viernes";
            final int importance = NotificationManager.IMPORTANCE_HIGH;
            // getNotificationChannel below returns null when no channel with this id is registered
            // yet.
            NotificationChannel mChannel = null;
            //canal de audio
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            //pasamos datos
            mChannel = mNotification.getNotificationChannel(ID_CHANNEL);
            if (mChannel == null)
            {
                mChannel = NotificationChannelFactory.create(ID_CHANNEL, name, importance);
                mChannel.setDescription(description);
                //vibrar
                mChannel.enableVibration(true);
                //sonido
                mChannel.setSound(path, audioAttributes);
                //registramos canal
                mNotification.createNotificationChannel(mChannel);
            }
            //creamos notification con canal
            builder = new NotificationCompat.Builder(context, ID_CHANNEL);
            // Set up an intent so that tapping the notifications returns to this  inicio
            Intent resultIntent = new Intent(context, Inicio.class);
            // Same flags as the pre-8.0 branch, so tapping behaves alike on both.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            //accion a ejecutar|entrada menu
            final PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0,  resultIntent,  PendingIntent.FLAG_IMMUTABLE);
            //pasamos por orden
            builder
                    .setContentTitle(mTitle)
                    .setSmallIcon(R.drawable.ic_notificacion_ticker)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notificacion_big))
                    .setContentText(mMessage)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)
                    .setTicker(context.getString(R.string.noti_ticker))
                    .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
        }

        // If the service lookup gave null nothing is posted, yet the log line below still runs.
        if (mNotification != null)
        {
            //mostramos notificacion ok
            Notification notific = builder.build();
            //enviamos con el id unico
            mNotification.notify(NOTIFY_ID, notific);
        }
        Log.i(Utils.TAG, "NOTIFICACION MOSTRADA...Hay Eventos");
    }
}
