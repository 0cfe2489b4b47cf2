package com.jalvira.carreras;

import android.app.NotificationChannel;
import android.os.Build;

import androidx.annotation.RequiresApi;

// Clase aparte para que el constructor de API 26 solo se use en Android 8.0+
@RequiresApi(api = Build.VERSION_CODES.O) public final class NotificationChannelFactory {

    /**
     * Crea un canal de notificacion.
     */
    public static NotificationChannel create(String channelId, CharSequence name, int importance) {
        // Call only when SDK_INT is at least O, because this constructor does not exist on older
        // versions.
        return new NotificationChannel(channelId, name, importance);
    }
}
