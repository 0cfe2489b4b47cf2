/*
 * Schedules and cancels one wake-up alarm per MGP event from the local database, each broadcasting
 * to NotificacionMgp at a stored time of day on the event's start date. startAlarm_mgp reads the
 * hour and minute from the "Ajustes" preferences, then a background thread walks
 * notificarEventos_mgp and calls activarNotMgp per row. estopAlarm_mgp walks the same rows and
 * calls stopAlarm_Mgp. Scheduling and cancelling match because both build the PendingIntent from
 * NotificacionMgp and the row's _id. The boot-receiver pair enables or disables AutoStart.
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

public class AlarmMgp {

    /**
     * Instance fields, reassigned by every background run on this object.
     */
    private DbManager manager;
    private Cursor cursor;
    /**
     * Static and shared by all instances; each call overwrites them with the last event's alarm.
     */
    public static AlarmManager aManager;
    public static PendingIntent pendingIntent;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    /**
     *  Start Alarmas Notificación MGP
     */

    public void startAlarm_mgp(Context context)
    {
        int not_hora,not_min;

        Calendar calendar = Calendar.getInstance();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs = context.getSharedPreferences("Ajustes",Context.MODE_PRIVATE);

        // A stored value that is not a whole number makes parseInt throw NumberFormatException
        // before any database work starts.
        String horaNotifText = prefs.getString(PrefsDefecto.key_horaNotimgp,PrefsDefecto.horaNotimgp);
        String minNotifText  = prefs.getString(PrefsDefecto.key_minNotimgp,PrefsDefecto.minNotimgp);
        not_hora = Integer.parseInt(horaNotifText);
        not_min = Integer.parseInt(minNotifText);
        calendar.set(Calendar.HOUR_OF_DAY, not_hora);
        calendar.set(Calendar.MINUTE, not_min);
        calendar.set(Calendar.SECOND, 0);

        // not_hora and not_min are assigned once, so they are effectively final and the Runnable
        // can capture them.
        new Thread(new Runnable()  {
            public void  run() {

                manager = new DbManager(context);
                manager.open();
                cursor = manager.notificarEventos_mgp();
                if (cursor != null && cursor.moveToFirst()) {
                    do
                    {
                        // Each row gives the request code (_id), a month name or code for
                        // Utils.checkMes, and a day string that must parse as an int.
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                        String mes = cursor.getString(cursor.getColumnIndexOrThrow("mes"));
                        String dia = cursor.getString(cursor.getColumnIndexOrThrow("fechaInicio"));
                        int correlativo = Utils.checkMes(mes);
                        int diaInicio = Integer.parseInt(dia);
                        activarNotMgp(context,id,correlativo,diaInicio,not_hora,not_min);

                    } while (cursor.moveToNext());
                }
                cursor.close();

                try {
                    Thread.sleep(1000); // Delay is in milliseconds
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                manager.close();
            }
        }).start();

    }

    public void activarNotMgp(Context context,int id,int mes,int dia,int hora,int min){

        // For example month 0, day 5, hour 18, minute 0 give 5 January 18:00:00 of Utils.anual,
        // since Calendar months start at 0.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,Utils.anual);
        calendar.set(Calendar.MONTH, mes);
        calendar.set(Calendar.DAY_OF_MONTH, dia);
        calendar.set(Calendar.HOUR_OF_DAY, hora);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        // Past times are not scheduled; only a time after now reaches the scheduling branch.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DATE, 1);
        } else if (calendar.after(Calendar.getInstance())){
            Intent alertIntent = new Intent(context, NotificacionMgp.class);
            // Request code id plus receiver class identify this PendingIntent, so
            // FLAG_UPDATE_CURRENT replaces any earlier one for the same event rather than adding a
            // duplicate.
            pendingIntent = PendingIntent.getBroadcast(context,id, alertIntent,  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The alarm is set without checking the exact-alarm permission; RTC_WAKEUP wakes the
            // device at wall-clock time and setAndAllowWhileIdle lets it fire during Doze idle.
            aManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    pendingIntent);
            Log.i(Utils.TAG,"AlarmManager MGP ON " + id + " - Dia:" + dia + " - Mes:" + mes);
        }
    }

    /**
     *  Stop Alarmas Notificación MGP
     */

    public void estopAlarm_mgp(Context context){

        new Thread(new Runnable()  {
            public void  run() {

                manager = new DbManager(context);
                manager.open();
                cursor = manager.notificarEventos_mgp();
                if (cursor != null && cursor.moveToFirst()) {
                    do
                    {
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                        String mes = cursor.getString(cursor.getColumnIndexOrThrow("mes"));
                        String dia = cursor.getString(cursor.getColumnIndexOrThrow("fechaInicio"));
                        int correlativo = Utils.checkMes(mes);
                        int diaInicio = Integer.parseInt(dia);
                        stopAlarm_Mgp(context,id,correlativo,diaInicio);

                    } while (cursor.moveToNext());
                }
                cursor.close();

                try {
                    Thread.sleep(1000); // Delay is in milliseconds
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                manager.close();
            }
        }).start();

    }

    /**
     * The time is set to the end of the event's day, so its alarm is still cancelled on that day
     * before it fires.
     */
    public void stopAlarm_Mgp(Context context,int id,int mes,int dia){


        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,Utils.anual);
        calendar.set(Calendar.MONTH, mes);
        calendar.set(Calendar.DAY_OF_MONTH, dia);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DATE, 1);
        } else if (calendar.after(Calendar.getInstance())) {
            // Same receiver class and request code as activarNotMgp, which is required for cancel
            // to find the alarm.
            Intent alertIntent = new Intent(context, NotificacionMgp.class);
            pendingIntent = PendingIntent.getBroadcast(context,id, alertIntent,  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            aManager.cancel(pendingIntent);
            // Also cancels the PendingIntent token, so a later getBroadcast for this id builds a
            // new one.
            pendingIntent.cancel();
            Log.i(Utils.TAG,"AlarmManager MGP OFF " + id);
        }
    }

    public void startBootReceiverMgp (Context context) {

        ComponentName componentName = new ComponentName(context, AutoStart.class);
        PackageManager packageManager = context.getPackageManager();
        // DONT_KILL_APP keeps the app process alive while AutoStart's enabled state changes.
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Log.i(Utils.TAG,"BootReceiver MGP ON ");

    }

    public void stopBootReceiverMgp  (Context context) {

        ComponentName componentName = new ComponentName(context, AutoStart.class);
        PackageManager packageManager = context.getPackageManager();
        // AlarmF1 and AlarmRal switch this same AutoStart component, so this disables it for their
        // alarms as well.
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        Log.i(Utils.TAG,"BootReceiver MGP OFF ");

    }
}
