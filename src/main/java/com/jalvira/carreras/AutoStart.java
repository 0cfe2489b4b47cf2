/*
 * Restarts the race notification alarms after the device boots. For each of four categories it
 * reads an on/off flag from the private Ajustes preferences, falling back to the defaults in
 * PrefsDefecto, and starts that category's alarm only when the flag is true. Broadcasts with any
 * other action only create the four alarm objects and do nothing else.
 */
package com.jalvira.carreras;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jalvira.carreras.notificaciones.AlarmF1;
import com.jalvira.carreras.notificaciones.AlarmMgp;
import com.jalvira.carreras.notificaciones.AlarmRal;
import com.jalvira.carreras.notificaciones.AlarmVar;

public class AutoStart extends BroadcastReceiver {
	private static final String TAG = "Carreras";


	public void onReceive(Context context, Intent intent) {
		AlarmF1 alarmf1 = new AlarmF1();
		AlarmMgp alarmmgp = new AlarmMgp();
		AlarmRal alarmral = new AlarmRal();
		AlarmVar alarmvar = new AlarmVar();

		// Only the boot-completed action leads to rescheduling. Each category below is checked on
		// its own, so any mix of the four can be restarted.
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			Log.d(TAG, "Dispositivo Encendido: BOOT_COMPLETED");

			PreferenceManager.getDefaultSharedPreferences(context);
			// The keys and defaults come from PrefsDefecto, so a category whose setting was never
			// saved follows its default.
			SharedPreferences prefs_a = context.getSharedPreferences("Ajustes", Activity.MODE_PRIVATE);
			boolean notif_f1 = prefs_a.getBoolean(PrefsDefecto.key_noti_f1, PrefsDefecto.defnotif1);

			// The else branch only logs: a disabled category is not cancelled here, only left
			// unstarted.
			if (notif_f1 == true) {
				alarmf1.startAlarm_f1(context);
				Log.i(TAG, "Notificaciones F1 Activadas desde Autoarranque");
			} else if (notif_f1 != true) { 
				Log.i(TAG, "AUTOARRANQUE F1 OFF, Notificaciones F1 desactivadas en Preferencias");
			}

			boolean notif_mgp = prefs_a.getBoolean(PrefsDefecto.key_noti_mgp, PrefsDefecto.defnotimgp);

			if (notif_mgp == true) {
				alarmmgp.startAlarm_mgp(context);
				Log.i(TAG, "Notificaciones MGP Activadas desde Autoarranque");
			} else if (notif_mgp != true) {
				Log.i(TAG, "AUTOARRANQUE MGP OFF, Notificaciones MGP desactivadas en Preferencias");
			}

			boolean notif_ral = prefs_a.getBoolean(PrefsDefecto.key_noti_ral, PrefsDefecto.defnotiral);

			if (notif_ral == true) {
				alarmral.startAlarm_ral(context);
				Log.i(TAG, "Notificaciones RALLYES Activadas desde Autoarranque");
			} else if (notif_ral != true) {
				Log.i(TAG, "AUTOARRANQUE RALLYES OFF, Notificaciones RALLYES desactivadas en Preferencias");
			}

			boolean notif_var = prefs_a.getBoolean(PrefsDefecto.key_noti_var, PrefsDefecto.defnotivar);

			if (notif_var == true) {
				alarmvar.startAlarm_var(context);
				Log.i(TAG, "Notificaciones VARIOS Activadas desde Autoarranque");
			} else if (notif_var != true) {
				Log.i(TAG, "AUTOARRANQUE VARIOS OFF, Notificaciones VARIOS desactivadas en Preferencias");
			}
		}
	}
}
