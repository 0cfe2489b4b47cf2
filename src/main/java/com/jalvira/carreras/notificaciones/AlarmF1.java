/*
 * Schedules and cancels one wake-up alarm per F1 event read from the local database, each sending
 * a broadcast to NotificacionF1 at a user-chosen time of day on the event's start date.
 * startAlarm_f1 reads that hour and minute from the "Ajustes" preferences, then on a new thread
 * walks the rows of notificarEventos_f1 and calls activarNotF1 for each. estopAlarm_f1 walks the
 * same query and calls stopAlarm_f1 for each row. Both sides build the PendingIntent from the same
 * receiver class and the row's _id as request code, which is what lets a cancel find the alarm it
 * scheduled. The last two methods switch the AutoStart component on or off.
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
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jalvira.carreras.AutoStart;
import com.jalvira.carreras.PrefsDefecto;
import com.jalvira.carreras.Utils;
import com.jalvira.carreras.db.DbManager;

import java.util.Calendar;

public class AlarmF1 {

    /**
     * Kept as instance fields, so each start or stop run on this object reassigns them.
     */
    private DbManager manager;
    private Cursor cursor;
    /**
     * Static and shared by every instance: each schedule or cancel call overwrites both, so they
     * only describe the last event handled.
     */
    public static AlarmManager aManager;
    public static PendingIntent pendingIntent;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    /**
     *  Start Alarmas Notificación F1
     */

    public void startAlarm_f1(Context context)
    {
        int not_hora,not_min;

        Calendar calendar = Calendar.getInstance();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs = context.getSharedPreferences("Ajustes",Context.MODE_PRIVATE);

        // Values are stored as strings; one that is not a whole number makes parseInt throw
        // NumberFormatException here, before the thread starts, so no alarm is touched.
        String horaNotifText = prefs.getString(PrefsDefecto.key_horaNotif1,PrefsDefecto.horaNotif1);
        String minNotifText  = prefs.getString(PrefsDefecto.key_minNotif1,PrefsDefecto.minNotif1);
        not_hora = Integer.parseInt(horaNotifText);
        not_min = Integer.parseInt(minNotifText);
        calendar.set(Calendar.HOUR_OF_DAY, not_hora);
        calendar.set(Calendar.MINUTE, not_min);
        calendar.set(Calendar.SECOND, 0);

        // not_hora and not_min are assigned only once, which keeps them effectively final so this
        // Runnable can capture them.
        new Thread(new Runnable()  {
            public void  run() {

                manager = new DbManager(context);
                manager.open();
                cursor = manager.notificarEventos_f1();
                if (cursor != null && cursor.moveToFirst()) {
                    do
                    {
                        // _id becomes the alarm request code, mes is turned into a Calendar month
                        // by Utils.checkMes, and fechaInicio must parse as a day number.
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                        String mes = cursor.getString(cursor.getColumnIndexOrThrow("mes"));
                        String dia = cursor.getString(cursor.getColumnIndexOrThrow("fechaInicio"));
                        int correlativo = Utils.checkMes(mes);
                        int diaInicio = Integer.parseInt(dia);
                        activarNotF1(context,id,correlativo,diaInicio,not_hora,not_min);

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

    public void activarNotF1(Context context,int id,int mes,int dia,int hora,int min){


        // For example month 2, day 15, hour 9 and minute 30 give 15 March 09:30:00 of Utils.anual,
        // since Calendar months count from 0.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,Utils.anual);
        calendar.set(Calendar.MONTH, mes);
        calendar.set(Calendar.DAY_OF_MONTH, dia);
        calendar.set(Calendar.HOUR_OF_DAY, hora);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        // Only a time still in the future gets an alarm.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DATE, 1);
        } else if (calendar.after(Calendar.getInstance())){
            Intent alertIntent = new Intent(context, NotificacionF1.class);
            aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The receiver class and request code id identify this PendingIntent, so
            // FLAG_UPDATE_CURRENT reuses the one for the same event instead of adding another, and
            // stopAlarm_f1 can rebuild an equal one. Apps targeting Android 12 or later must
            // declare mutability, here with FLAG_IMMUTABLE.
            pendingIntent = PendingIntent.getBroadcast(context,id, alertIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                // Without the exact-alarm permission, the system settings screen for it is opened
                // and this event stays unscheduled until startAlarm_f1 runs again.
                if (!aManager.canScheduleExactAlarms()) {

                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    context.startActivity(intent);
                    Log.i(Utils.TAG,"Solicitando permiso para SCHEDULE_EXACT_ALARM");

                } else {

                    // RTC_WAKEUP counts in wall-clock time and wakes the device;
                    // setAndAllowWhileIdle lets the alarm go off during Doze idle.
                    aManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                            pendingIntent);

                    Log.i(Utils.TAG,"AlarmManager F1 ON " + id + " - Dia:" + dia + " - Mes:" + mes);

                }

            } else {

                aManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                        pendingIntent);

                Log.i(Utils.TAG,"AlarmManager F1 ON " + id + " - Dia:" + dia + " - Mes:" + mes);

            }


        }
    }

    /**
     *  Stop Alarmas Notificación F1
     */

    public void estopAlarm_f1(Context context){

        new Thread(new Runnable()  {
            public void  run() {

                manager = new DbManager(context);
                manager.open();
                cursor = manager.notificarEventos_f1();
                if (cursor != null && cursor.moveToFirst()) {
                    do
                    {
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                        String mes = cursor.getString(cursor.getColumnIndexOrThrow("mes"));
                        String dia = cursor.getString(cursor.getColumnIndexOrThrow("fechaInicio"));
                        int correlativo = Utils.checkMes(mes);
                        int diaInicio = Integer.parseInt(dia);
                        stopAlarm_f1(context,id,correlativo,diaInicio);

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
     * before it fires; only earlier days are skipped.
     */
    public void stopAlarm_f1(Context context,int id,int mes,int dia){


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
            // Must use the same receiver class and request code as activarNotF1, or the cancel
            // would not match the scheduled alarm.
            Intent alertIntent = new Intent(context, NotificacionF1.class);
            pendingIntent = PendingIntent.getBroadcast(context,id, alertIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            aManager.cancel(pendingIntent);
            // Cancelling the PendingIntent as well drops the token itself, so a later getBroadcast
            // for this id creates a fresh one.
            pendingIntent.cancel();
            Log.i(Utils.TAG,"AlarmManager F1 OFF " + id);
        }
    }

    /**
     *       Start o Stop Boot Receiver F1
     */

    public void startBootReceiverF1 (Context context) {

        ComponentName componentName = new ComponentName(context, AutoStart.class);
        PackageManager packageManager = context.getPackageManager();
        // DONT_KILL_APP keeps the app process running while the component state changes.
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Log.i(Utils.TAG,"BootReceiver F1 ON ");

    }

    public void stopBootReceiverF1  (Context context) {

        ComponentName componentName = new ComponentName(context, AutoStart.class);
        PackageManager packageManager = context.getPackageManager();
        // AlarmMgp and AlarmRal switch this same AutoStart component, so disabling it here
        // disables it for their alarms too.
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        Log.i(Utils.TAG,"BootReceiver F1 OFF ");

    }

}
