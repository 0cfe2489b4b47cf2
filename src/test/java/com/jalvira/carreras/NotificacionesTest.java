/*
 * Tests of the notification receivers and of AutoStart. Each receiver's onReceive is called
 * directly with an empty intent, and the shadow NotificationManager is then checked for channel
 * id, title, channel importance, sound resource and the activity the notification opens. The
 * AutoStart test first adds a race dated tomorrow to each table and turns on two of the four
 * switches with their times. It then delivers two boot actions and reads which receivers the
 * scheduled alarms point at.
 */
package com.jalvira.carreras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.jalvira.carreras.db.DbHelper;
import com.jalvira.carreras.fragments.Inicio;
import com.jalvira.carreras.notificaciones.NotificacionF1;
import com.jalvira.carreras.notificaciones.NotificacionMgp;
import com.jalvira.carreras.notificaciones.NotificacionRal;
import com.jalvira.carreras.notificaciones.NotificacionVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Job 12: the race notifications, the general one, and AutoStart at boot. */
@RunWith(RobolectricTestRunner.class)
public class NotificacionesTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Taken from the application context so that notifications and channels created by the
     * receivers land in this same shadow.
     */
    private final NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Each race receiver posts on its own channel, with its own sound, opening Inicio on tap. */
    @Test
    public void cadaReceptorPublicaEnSuCanal() {
        // These five arrays are parallel: index i describes the same receiver in each.
        BroadcastReceiver[] receptores = {new NotificacionF1(), new NotificacionMgp(), new NotificacionRal(), new NotificacionVar()};
        int[] ids = {NotificacionF1.NOTIFY_ID, NotificacionMgp.NOTIFY_ID, NotificacionRal.NOTIFY_ID, NotificacionVar.NOTIFY_ID};
        String[] canales = {"Eventos Formula 1", "Eventos Motos", "Eventos Rallyes", "Eventos Varios"};
        String[] sonidos = {"fanfarria_coche", "fanfarria_moto", "fanfarria_ral", "fanfarria_var"};
        int[] titulos = {R.string.title_formula, R.string.title_motogp, R.string.title_rallyes, R.string.title_varios};
        for (int i = 0; i < 4; i++) {
            // An empty intent is enough here; each receiver posts its notification from it.
            receptores[i].onReceive(ctx, new Intent());
            // Looks the notification up by the receiver's own id.
            Notification n = shadowOf(nm).getNotification(ids[i]);
            assertEquals(canales[i], n.getChannelId());
            assertEquals(ctx.getString(titulos[i]), n.extras.getString(Notification.EXTRA_TITLE));
            comprobarCanal(canales[i], sonidos[i]);
            abreInicio(n);
        }
        // Four notifications remain only if the four ids differ, since posting under an existing
        // id replaces it.
        assertEquals(4, shadowOf(nm).size());
    }

    /** Notificacion's sound is fanfarria_var, on its own channel. */
    @Test
    public void notificacionGeneral() {
        new Notificacion().onReceive(ctx, new Intent());
        Notification n = shadowOf(nm).getNotification(Notificacion.NOTIFY_ID);
        assertEquals("Eventos Viernes 1", n.getChannelId());
        assertEquals(ctx.getString(R.string.noti_titulo), n.extras.getString(Notification.EXTRA_TITLE));
        comprobarCanal("Eventos Viernes 1", "fanfarria_var");
        abreInicio(n);
    }

    /** At boot AutoStart starts the alarms of the switches that are on, and only those; another action does nothing. */
    @Test
    public void autoStartArrancaSoloLasActivadas() {
        // The bundled season is over by December: one race per table tomorrow (today on 31 December, at 23:59).
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DATE, 1);
        // If adding a day moves into a year other than Utils.anual, the date steps back to today
        // so the row stays within the season.
        if (dia.get(Calendar.YEAR) != Utils.anual) dia.add(Calendar.DATE, -1);
        SQLiteDatabase db = new DbHelper(ctx).getWritableDatabase();
        for (String t : new String[]{"tabla_formula", "tabla_motos", "tabla_rallyes", "tabla_varios"}) {
            ContentValues v = new ContentValues();
            // Only the start day and the month name are filled in; the month name is formatted in
            // Spanish.
            v.put("fechaInicio", String.valueOf(dia.get(Calendar.DAY_OF_MONTH)));
            v.put("mes", new SimpleDateFormat("MMMM", new Locale("es")).format(dia.getTime()));
            db.insert(t, null, v);
        }
        // The database is closed before AutoStart opens it on its own threads.
        db.close();
        // The shadow AlarmManager reports exact alarms as allowed for this test.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Only the F1 and rally switches are on, with times near the end of the day; the other two
        // switches are left unset.
        ctx.getSharedPreferences("Ajustes", 0).edit()
                .putBoolean(PrefsDefecto.key_noti_f1, true).putBoolean(PrefsDefecto.key_noti_ral, true)
                .putString(PrefsDefecto.key_horaNotif1, "23").putString(PrefsDefecto.key_minNotif1, "59")
                .putString(PrefsDefecto.key_horaNotiral, "23").putString(PrefsDefecto.key_minNotiral, "58").apply();

        arrancar(Intent.ACTION_LOCKED_BOOT_COMPLETED);
        // The locked-boot action must schedule nothing.
        assertEquals(0, alarmas().getScheduledAlarms().size());

        arrancar(Intent.ACTION_BOOT_COMPLETED);
        List<String> destinos = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarmas().getScheduledAlarms()) {
            // Each alarm's PendingIntent is read back to the receiver class it will start.
            destinos.add(shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        }
        // Sorting removes any dependence on the order in which the alarms were scheduled.
        destinos.sort(null);
        // Exactly two alarms exist, one for each switch that is on.
        assertEquals(Arrays.asList(NotificacionF1.class.getName(), NotificacionRal.class.getName()), destinos);
    }

    private void comprobarCanal(String id, String sonido) {
        // Each channel must have high importance and a sound taken from the app's raw resources.
        NotificationChannel c = nm.getNotificationChannel(id);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, c.getImportance());
        Uri u = c.getSound();
        assertEquals("android.resource", u.getScheme());
        assertEquals(ctx.getPackageName(), u.getAuthority());
        // The URI's last segment is a numeric resource id; parseInt throws if it is a name
        // instead, failing the test.
        int res = Integer.parseInt(u.getLastPathSegment());
        assertEquals("raw", ctx.getResources().getResourceTypeName(res));
        assertEquals(sonido, ctx.getResources().getResourceEntryName(res));
    }

    private static void abreInicio(Notification n) {
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        // The content intent must start an activity, Inicio, not a broadcast or a service.
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(Inicio.class.getName(), i.getComponent().getClassName());
    }

    private ShadowAlarmManager alarmas() {
        return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    }

    /** Delivers the action to AutoStart and waits for the database threads the alarm helpers start. */
    private void arrancar(String accion) {
        AjustesTest.esperarHilos(() -> new AutoStart().onReceive(ctx, new Intent(accion)));
    }
}
