/*
 * Schedules and cancels one exact alarm per event, each firing NotificacionVar, and switches the
 * AutoStart receiver on or off. startAlarm_var reads the notification hour and minute from the
 * "Ajustes" preferences. On a background thread it walks the rows from
 * DbManager.notificarEventos_var and hands each row's id, month and start day to activarNotVar.
 * estopAlarm_var walks the same rows into stopAlarm_Var, which rebuilds the matching PendingIntent
 * and cancels it. Each alarm is keyed by the event's _id as its request code, so scheduling and
 * cancelling an event must use the same id to meet.
 */
package com.jalvira.carreras.notificaciones;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jalvira.carreras.AutoStart;
import com.jalvira.carreras.PrefsDefecto;
import com.jalvira.carreras.Utils;
import com.jalvira.carreras.db.DbManager;

import java.util.Calendar;

public class AlarmVar{

    /**
     * Static, so these hold the PendingIntent and AlarmManager from the latest activarNotVar or
     * stopAlarm_Var call, across all instances.
     */
    public static PendingIntent pendingIntent;
    public static AlarmManager aManager;
    private DbManager manager;
    private Cursor cursor;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public void startAlarm_var(final Context context) {
        Calendar calendar = Calendar.getInstance();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs = context.getSharedPreferences("Ajustes", Context.MODE_PRIVATE);
        String horaNotivar =  prefs.getString(PrefsDefecto.key_horaNotivar, PrefsDefecto.horaNotivar);
        String minNotivar =  prefs.getString(PrefsDefecto.key_minNotivar, PrefsDefecto.minNotivar);
        // Integer.parseInt throws NumberFormatException unless the stored values are plain integer
        // strings such as "9" and "30".
        final int not_hora = Integer.parseInt(horaNotivar);
        final int not_min = Integer.parseInt(minNotivar);

        calendar.set(Calendar.HOUR_OF_DAY, not_hora);
        calendar.set(Calendar.MINUTE, not_min);
        calendar.set(Calendar.SECOND, 0);

        // The database work runs off the calling thread, so this method returns before any alarm
        // is set.
        new Thread(new Runnable() {
            public void run() {
                manager = new DbManager(context);
                manager.open();

                cursor = manager.notificarEventos_var();
                int id;
                int diaInicio;
                int mesInicio;
                String mesEv;
                String diaEv;
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                        mesEv = cursor.getString(cursor.getColumnIndexOrThrow("mes"));
                        diaEv = cursor.getString(cursor.getColumnIndexOrThrow("fechaInicio"));

                        // The month name becomes the value later set as Calendar.MONTH, and
                        // fechaInicio is parsed as the day of month; a non-numeric day throws
                        // NumberFormatException and ends the thread.
                        mesInicio = Utils.checkMes(mesEv);
                        diaInicio = Integer.parseInt(diaEv);
                        activarNotVar(context, id, mesInicio, diaInicio, not_hora, not_min);

                    } while (cursor.moveToNext());
                }
                cursor.close();
                try {
                    Thread.sleep(1000);
                } catch ( InterruptedException e) {
                    e.printStackTrace();
                }
                manager.close();
            }
        }).start();
    }

    /**
     * Builds the fire time from Utils.anual, month m on Calendar's zero-based scale, day d and
     * h:mi:00. For example m=4, d=10, h=9, mi=30 gives 10 May at 09:30:00.
     */
    public void activarNotVar(Context context, int id, int m, int d, int h, int mi) {
        Calendar cNV = Calendar.getInstance();
        cNV.set(Calendar.YEAR, Utils.anual);
        cNV.set(Calendar.MONTH, m);
        cNV.set(Calendar.DAY_OF_MONTH, d);
        cNV.set(Calendar.HOUR_OF_DAY, h);
        cNV.set(Calendar.MINUTE, mi);
        cNV.set(Calendar.SECOND, 0);

        // A time already past schedules nothing, so an event whose hour has gone by today gets no
        // alarm. Only the seconds are zeroed, and a time exactly equal to now matches neither
        // branch.
        if (cNV.before(Calendar.getInstance())) {
            cNV.add(Calendar.DATE, 1);
            return;
        } else if (cNV.after(Calendar.getInstance())) {
            // The event id is the request code, so each event gets its own PendingIntent. A repeat
            // call for the same id reuses that PendingIntent and replaces the earlier alarm.
            int request_code = id;
            pendingIntent = PendingIntent.getBroadcast(context, request_code,
                    new Intent(context, NotificacionVar.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP fires at wall-clock time and wakes the device; setAndAllowWhileIdle
                // lets it fire while the device is idle.
                aManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cNV.getTimeInMillis(), pendingIntent);
            Log.i(Utils.TAG, "AlarmManager VAR ON " + id +" - Dia:" + d + " - Mes:" + m);
        }
    }

    /**
     * Cancels, on a background thread, the alarm of every event that notificarEventos_var returns,
     * reading the rows the same way startAlarm_var does.
     */
    public void estopAlarm_var(final Context context) {
        new Thread(new Runnable() {
            public void run() {
                manager = new DbManager(context);
                manager.open();

                cursor = manager.notificarEventos_var();
                int id;
                int diaInicio;
                int mesInicio;
                String mesEv;
                String diaEv;
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                        mesEv = cursor.getString(cursor.getColumnIndexOrThrow("mes"));
                        diaEv = cursor.getString(cursor.getColumnIndexOrThrow("fechaInicio"));

                        mesInicio = Utils.checkMes(mesEv);
                        diaInicio = Integer.parseInt(diaEv);
                        stopAlarm_Var(context, id, mesInicio, diaInicio);

                    } while (cursor.moveToNext());
                }
                cursor.close();
                try {
                    Thread.sleep(1000);
                } catch ( InterruptedException e) {
                    e.printStackTrace();
                }
                manager.close();

            }
        }).start();

    }

    /**
     * Same lookup as activarNotVar, but the time is set to the end of the event's day, so an event
     * dated today is still cancelled before it fires; only earlier dates are skipped.
     */
    public void stopAlarm_Var(Context context, int id, int m, int d) {
        Calendar cNV = Calendar.getInstance();
        cNV.set(Calendar.YEAR, Utils.anual );
        cNV.set(Calendar.MONTH, m);
        cNV.set(Calendar.DAY_OF_MONTH, d);
        cNV.set(Calendar.HOUR_OF_DAY, 23);
        cNV.set(Calendar.MINUTE, 59);
        cNV.set(Calendar.SECOND, 59);

        if (cNV.before(Calendar.getInstance())) {
            cNV.add(Calendar.DATE, 1);
            return;
        } else if (cNV.after(Calendar.getInstance())) {
            int request_code = id;
            // Same request code and target class as in activarNotVar, so the system matches this
            // to the PendingIntent already scheduled. Cancelling both the alarm and the
            // PendingIntent stops it from firing.
            pendingIntent = PendingIntent.getBroadcast(context, request_code,
                    new Intent(context, NotificacionVar.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            aManager.cancel(pendingIntent);
            pendingIntent.cancel();
            Log.i(Utils.TAG, "AlarmManager VAR OFF " + id);
        }
    }

    /**
     * Enables the AutoStart component; DONT_KILL_APP keeps the app process alive while the
     * component state changes.
     */
    public void startBootReceiverVar(Context context) {
        ComponentName receiver = new ComponentName(context, AutoStart.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        Log.i(Utils.TAG, "BootReceiver VAR ON ");
    }

    /**
     * Disables AutoStart in the same way, so it stops receiving broadcasts until
     * startBootReceiverVar runs again.
     */
    public void stopBootReceiverVar(Context context) {
        ComponentName receiver = new ComponentName(context, AutoStart.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        Log.i(Utils.TAG, "BootReceiver VAR OFF ");
    }
}
