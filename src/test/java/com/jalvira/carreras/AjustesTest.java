/*
 * Drives the settings screen the way a user reaches it, through Inicio's menu, and checks what
 * each control writes to the "Ajustes" preferences. The notification tests add a race to each of
 * the four tables and click a switch inside esperarHilos, so the background alarm work has
 * finished. They then compare the alarms held for that switch's receiver with the trigger times
 * esperadas computes from the same tables, both as sets of whole seconds. The other tests read
 * back dialogs, toasts and started intents.
 */
package com.jalvira.carreras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NavUtils;

import com.jalvira.carreras.db.DbHelper;
import com.jalvira.carreras.fragments.Inicio;
import com.jalvira.carreras.notificaciones.NotificacionF1;
import com.jalvira.carreras.notificaciones.NotificacionMgp;
import com.jalvira.carreras.notificaciones.NotificacionRal;
import com.jalvira.carreras.notificaciones.NotificacionVar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Job 11: the settings screen, reached from Inicio's menu item. */
@RunWith(RobolectricTestRunner.class)
public class AjustesTest {

    /** The four notification switches, and the receiver of each one's alarms, in the same order. */
    private static final int[] SWITCHES = {R.id.switch_noti_f1, R.id.switch_noti_mgp, R.id.switch_noti_ral, R.id.switch_noti_var};
    /**
     * Index i here and in SWITCHES belongs to the same championship; the loops pair them by
     * position, so both arrays must keep the same order.
     */
    private static final Class<?>[] RECEPTORES = {NotificacionF1.class, NotificacionMgp.class, NotificacionRal.class, NotificacionVar.class};

    private Context ctx;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        prefs = ctx.getSharedPreferences("Ajustes", 0);
        // Lets the shadow alarm service report that exact alarms are allowed, for every test in
        // this class.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /** Each switch sets one alarm per future race of its table at its time, and the boot receiver; off undoes both. */
    @Test
    public void interruptoresActivanYDetienenAlarmas() {
        Ajustes a = abrirAjustes();
        // False only on 31 December, when the race lands today and may already be past its
        // notification time, so an empty expected set is then allowed.
        boolean hayFutura = insertarCarrerasFuturas();
        int[] marcas = {R.id.marca_noti_on_f1, R.id.marca_noti_on_mgp, R.id.marca_noti_on_ral, R.id.marca_noti_on_var};
        String[] tablas = {"tabla_formula", "tabla_motos", "tabla_rallyes", "tabla_varios"};
        String[] claves = {PrefsDefecto.key_noti_f1, PrefsDefecto.key_noti_mgp, PrefsDefecto.key_noti_ral, PrefsDefecto.key_noti_var};
        String[][] horas = {{PrefsDefecto.horaNotif1, PrefsDefecto.minNotif1}, {PrefsDefecto.horaNotimgp, PrefsDefecto.minNotimgp},
                {PrefsDefecto.horaNotiral, PrefsDefecto.minNotiral}, {PrefsDefecto.horaNotivar, PrefsDefecto.minNotivar}};
        for (int i = 0; i < 4; i++) {
            View sw = a.findViewById(SWITCHES[i]);
            // Computed before the click from the rows just inserted; the default hour and minute
            // are strings, hence the parsing.
            Set<Long> esperadas = esperadas(tablas[i], Integer.parseInt(horas[i][0]), Integer.parseInt(horas[i][1]));
            assertTrue(tablas[i], !esperadas.isEmpty() || !hayFutura);
            // The click starts alarm work on another thread, so the checks below wait for it.
            esperarHilos(sw::performClick);
            assertTrue(prefs.getBoolean(claves[i], false));
            assertEquals(View.VISIBLE, a.findViewById(marcas[i]).getVisibility());
            // The boot receiver is enabled as soon as any switch is on.
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, estadoAutoStart());
            // Set equality: an extra or missing trigger time for this receiver fails, with the
            // table name as message.
            assertEquals(tablas[i], esperadas, alarmas(RECEPTORES[i]));
        }
        // Second pass turns the four switches off in the same order; each receiver's alarms must
        // be gone at once.
        for (int i = 0; i < 4; i++) {
            esperarHilos(a.findViewById(SWITCHES[i])::performClick);
            assertFalse(prefs.getBoolean(claves[i], true));
            assertEquals(View.INVISIBLE, a.findViewById(marcas[i]).getVisibility());
            assertTrue(alarmas(RECEPTORES[i]).isEmpty());
        }
        // Checked only once all four switches are off.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, estadoAutoStart());
        // A saved "on" is shown when the screen opens, without setting any alarm.
        prefs.edit().putBoolean(PrefsDefecto.key_noti_mgp, true).apply();
        // One-element array so the lambda can hand back the activity; opening it inside
        // esperarHilos also waits for any thread the screen starts.
        Ajustes[] otra = new Ajustes[1];
        esperarHilos(() -> otra[0] = Robolectric.buildActivity(Ajustes.class).setup().get());
        assertTrue(((SwitchCompat) otra[0].findViewById(R.id.switch_noti_mgp)).isChecked());
        assertEquals(View.VISIBLE, otra[0].findViewById(R.id.marca_noti_on_mgp).getVisibility());
        // No alarm of any receiver remains: those of the first part were all cancelled and opening
        // the screen adds none.
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());
    }

    /** The picker opens only while the switch is off, refuses another championship's time, saves a new one that the alarms then use. */
    @Test
    public void horaDeNotificacion() {
        Ajustes a = abrirAjustes();
        // Same race set-up as the switch test; hayFutura again tolerates an empty expected set on
        // 31 December.
        boolean hayFutura = insertarCarrerasFuturas();
        View f1 = a.findViewById(R.id.switch_noti_f1);
        esperarHilos(f1::performClick);
        // Cleared so that the null check below proves no picker dialog opened.
        ShadowDialog.reset();
        // With the switch on, the hour button only shows a toast.
        a.findViewById(R.id.btn_horaf1).performClick();
        assertEquals(a.getString(R.string.notificaciones_alerta_formula), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        esperarHilos(f1::performClick);

        elegirHora(a, R.id.btn_horaf1, 10, 20); // the MotoGP default
        assertEquals("El horario de Motos es igual 10:20. Añade o resta un minuto de diferencia", ShadowToast.getTextOfLatestToast());
        // Refused, so the F1 hour key was never written.
        assertFalse(prefs.contains(PrefsDefecto.key_horaNotif1));

        elegirHora(a, R.id.btn_horaf1, 7, 5);
        // The saved hour has no leading zero and the minute has one, while the label pads both, as
        // 07:05.
        assertEquals("7", prefs.getString(PrefsDefecto.key_horaNotif1, null));
        assertEquals("05", prefs.getString(PrefsDefecto.key_minNotif1, null));
        assertEquals("07:05", ((TextView) a.findViewById(R.id.hora_f1)).getText().toString());
        // The time just saved is already taken for the others
        elegirHora(a, R.id.btn_horamgp, 7, 5);
        // The refusal names the other championship with its saved time, unpadded hour included.
        assertEquals("El horario de Formula es igual 7:05. Añade o resta un minuto de diferencia", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains(PrefsDefecto.key_horaNotimgp));

        // The next alarms are set at the new time.
        esperarHilos(f1::performClick);
        Set<Long> esperadas = esperadas("tabla_formula", 7, 5);
        assertTrue(!esperadas.isEmpty() || !hayFutura);
        assertEquals(esperadas, alarmas(NotificacionF1.class));
    }

    /** Turned off on a race's own day, before its time, each switch cancels that day's alarm too. */
    @Test
    public void apagarElDiaDeLaCarrera() {
        // Kept to restore the zone in the finally block, even when an assertion fails.
        TimeZone zona = TimeZone.getDefault();
        // The races' time, 23:59, must still be ahead: after 23:00 the clock is put two hours back, on the same day
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 23) {
            // A zone two hours behind the current offset: at 23:30 in UTC+1 the new default reads
            // 21:30 on the same date, leaving 23:59 ahead.
            TimeZone.setDefault(new SimpleTimeZone(zona.getOffset(System.currentTimeMillis()) - 2 * 3600000, "-2h"));
        }
        try {
            Ajustes a = abrirAjustes();
            insertarCarreras(0);
            String[][] claves = {{PrefsDefecto.key_horaNotif1, PrefsDefecto.key_minNotif1}, {PrefsDefecto.key_horaNotimgp, PrefsDefecto.key_minNotimgp},
                    {PrefsDefecto.key_horaNotiral, PrefsDefecto.key_minNotiral}, {PrefsDefecto.key_horaNotivar, PrefsDefecto.key_minNotivar}};
            // Today at 23:59:00 in the zone now in force; its milliseconds are the current
            // instant's, which the division by 1000 below drops.
            Calendar hoy = Calendar.getInstance();
            hoy.set(Calendar.HOUR_OF_DAY, 23);
            hoy.set(Calendar.MINUTE, 59);
            hoy.set(Calendar.SECOND, 0);
            for (int i = 0; i < 4; i++) {
                // All four championships use 23:59, but each switch is turned off before the next
                // is turned on.
                prefs.edit().putString(claves[i][0], "23").putString(claves[i][1], "59").apply();
                esperarHilos(a.findViewById(SWITCHES[i])::performClick);
                assertTrue(alarmas(RECEPTORES[i]).contains(hoy.getTimeInMillis() / 1000));
                esperarHilos(a.findViewById(SWITCHES[i])::performClick);
                // Turning off removes today's alarm along with any later one.
                assertTrue(alarmas(RECEPTORES[i]).isEmpty());
            }
        } finally {
            TimeZone.setDefault(zona);
        }
    }

    /** Colour (AmbilWarna), list background (PrefListAdapter), news style and list animation are saved in "Ajustes". */
    @Test
    public void apariencia() {
        Ajustes a = abrirAjustes();

        a.findViewById(R.id.btn_pref_color).performClick();
        android.app.AlertDialog color = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Runs pending layout so the hue bar has a measured size to touch.
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up by name because the id belongs to the picker library's layout.
        View tono = color.findViewById(a.getResources().getIdentifier("ambilwarna_viewHue", "id", a.getPackageName()));
        assertTrue(tono.getMeasuredHeight() > 0);
        long t = SystemClock.uptimeMillis();
        // A touch at x=1, halfway down the hue bar; the check below expects that point to give a
        // hue of 180 within 2 degrees.
        tono.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, tono.getMeasuredHeight() / 2f, 0));
        color.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 0 if nothing was stored, which fails the hue check.
        int guardado = prefs.getInt(PrefsDefecto.key_colorDefecto, 0);
        float[] hsv = new float[3];
        Color.colorToHSV(guardado, hsv);
        assertEquals(180f, hsv[0], 2f); // the hue the user touched, replacing the default red
        // The summary swatch shows the colour that was saved.
        assertEquals(guardado, ((ColorDrawable) a.findViewById(R.id.color_app_sumary).getBackground()).getColor());
        assertEquals(a.getString(R.string.toast_color_cambiado), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btn_pref_fondo_listas).performClick();
        ListView filas = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(4, filas.getAdapter().getCount());
        shadowOf(filas).performItemClick(1);
        assertEquals("2", prefs.getString(PrefsDefecto.key_BgListas, null));

        a.findViewById(R.id.btn_pref_noticias).performClick();
        AlertDialog estilo = (AlertDialog) ShadowDialog.getLatestDialog();
        // No style saved yet, so the first entry starts checked; picking one closes the dialog.
        assertEquals(0, estilo.getListView().getCheckedItemPosition());
        shadowOf(estilo.getListView()).performItemClick(1);
        assertEquals("2", prefs.getString(PrefsDefecto.key_Noticias, null));
        assertFalse(estilo.isShowing());

        SwitchCompat anim = a.findViewById(R.id.switch_animaciones);
        // Animations start on by default; one click stores false.
        assertTrue(anim.isChecked());
        anim.performClick();
        assertFalse(prefs.getBoolean(PrefsDefecto.key_animaciones, true));
    }

    /** About shows the versions, licences show the library texts, rate and share start their intents. */
    @Test
    public void acercaDe() {
        Ajustes a = abrirAjustes();
        a.findViewById(R.id.btn_pref_acerca_de).performClick();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        // The about dialog's text sits in the platform's message view.
        String msg = ((TextView) info.findViewById(android.R.id.message)).getText().toString();
        assertTrue(msg, msg.contains("v.1.25.02") && msg.contains("Datos: v.22"));

        a.findViewById(R.id.btn_pref_licencias).performClick();
        Dialog lic = ShadowDialog.getLatestDialog();
        assertEquals(Utils.txt_Ambilwarna, texto(lic, R.id.license_msg));
        assertEquals(Utils.txt_jSoupLicense, texto(lic, R.id.msg_jsoup));
        assertEquals(Utils.txt_volley, texto(lic, R.id.msg_volley));
        assertEquals(Utils.txt_glide, texto(lic, R.id.msg_glide));
        lic.findViewById(R.id.boton_ok).performClick();
        assertFalse(lic.isShowing());

        a.findViewById(R.id.btn_pref_valorar).performClick();
        // Rating and sharing start activities that Robolectric records instead of launching.
        Intent valorar = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, valorar.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.jalvira.carreras", valorar.getDataString());

        a.findViewById(R.id.btn_pref_compartir).performClick();
        Intent compartir = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, compartir.getAction());
        assertEquals("text/plain", compartir.getType());
        assertTrue(compartir.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.jalvira.carreras"));
    }

    /**
     * Back and the toolbar's up both close the screen through NavUtils to its parent, Inicio (Robolectric
     * does not record navigateUpTo; NavUtils throws if the parent is missing).
     */
    @Test
    public void atrasYArribaVuelvenAInicio() {
        Ajustes a = abrirAjustes();
        // The parent resolves to Inicio, so both exits below lead there.
        assertEquals(Inicio.class.getName(), NavUtils.getParentActivityIntent(a).getComponent().getClassName());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        Ajustes b = abrirAjustes();
        shadowOf(b).clickMenuItem(android.R.id.home);
        assertTrue(b.isFinishing());
    }

    // The user's path: Inicio (which copies the bundled season in), then its menu item.
    private Ajustes abrirAjustes() {
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        shadowOf(inicio).clickMenuItem(R.id.ajustes);
        Intent i = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Ajustes.class.getName(), i.getComponent().getClassName());
        // Built from that intent so the screen sees what Inicio passed.
        return Robolectric.buildActivity(Ajustes.class, i).setup().get();
    }

    /** The bundled season is over by December: adds a race tomorrow (today on 31 December) to each table. */
    private boolean insertarCarrerasFuturas() {
        return insertarCarreras(1);
    }

    /** Adds a race to each table, dias days from today (today, if that is in another year). */
    private boolean insertarCarreras(int dias) {
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DATE, dias);
        // On 31 December with dias 1 the date moves into next year, differs from Utils.anual and
        // is stepped back to today, and false is returned.
        boolean mismoAño = dia.get(Calendar.YEAR) == Utils.anual;
        if (!mismoAño) dia.add(Calendar.DATE, -1);
        SQLiteDatabase db = new DbHelper(ctx).getWritableDatabase();
        for (String t : new String[]{"tabla_formula", "tabla_motos", "tabla_rallyes", "tabla_varios"}) {
            ContentValues v = new ContentValues();
            v.put("ciudad", "Prueba");
            // Only city, day of month and month name are filled; other columns are left unset.
            v.put("fechaInicio", String.valueOf(dia.get(Calendar.DAY_OF_MONTH)));
            // Spanish month name from the platform, matched by Utils.checkMes ignoring case.
            v.put("mes", new SimpleDateFormat("MMMM", new Locale("es")).format(dia.getTime()));
            db.insert(t, null, v);
        }
        db.close();
        return mismoAño;
    }

    /** Trigger times (in seconds) of the table's races whose first day at h:m is still ahead. */
    private Set<Long> esperadas(String tabla, int h, int m) {
        Set<Long> r = new HashSet<>();
        SQLiteDatabase db = new DbHelper(ctx).getReadableDatabase();
        // Reads every row, the bundled season included, not only the races the test added.
        Cursor c = db.query(tabla, new String[]{"fechaInicio", "mes"}, null, null, null, null, null);
        while (c.moveToNext()) {
            Calendar cal = Calendar.getInstance();
            // Year is always Utils.anual, the month comes from the stored name and the day from
            // fechaInicio parsed as a number; milliseconds keep the current instant's.
            cal.set(Utils.anual, Utils.checkMes(c.getString(1)), Integer.parseInt(c.getString(0)), h, m, 0);
            // Times at or before now are dropped; the rest are kept in whole seconds, like
            // alarmas.
            if (cal.after(Calendar.getInstance())) r.add(cal.getTimeInMillis() / 1000);
        }
        c.close();
        db.close();
        return r;
    }

    private Set<Long> alarmas(Class<?> receptor) {
        Set<Long> r = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm al : alarmManager().getScheduledAlarms()) {
            // Matches by the component of the intent saved in each PendingIntent, so each switch
            // sees only its own receiver's alarms.
            if (shadowOf(al.operation).getSavedIntent().getComponent().getClassName().equals(receptor.getName())) {
                // Every matching alarm must wake the device at wall-clock time.
                assertEquals(AlarmManager.RTC_WAKEUP, al.type);
                // Seconds, dropping milliseconds; two alarms in the same second count once.
                r.add(al.triggerAtTime / 1000);
            }
        }
        return r;
    }

    private ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    }

    private int estadoAutoStart() {
        return ctx.getPackageManager().getComponentEnabledSetting(new ComponentName(ctx, AutoStart.class));
    }

    /** Picks h:m in the time picker that the button opens and presses OK. */
    private void elegirHora(Ajustes a, int boton, int h, int m) {
        a.findViewById(boton).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the picker's time directly, then OK hands it to the screen's listener.
        d.updateTime(h, m);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main thread, so toasts and labels are in place before the caller
        // checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alarm helpers query the database on a new thread: run the action and wait for those threads. */
    static void esperarHilos(Runnable accion) {
        // Snapshot of the live threads before the action; any thread not in it was started since.
        Set<Thread> antes = new HashSet<>(Thread.getAllStackTraces().keySet());
        accion.run();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // "Thread-" is the prefix of a thread created without a name, which keeps named
            // threads out of the wait.
            if (!antes.contains(t) && t.getName().startsWith("Thread-")) {
                try {
                    // Waits up to ten seconds per thread; one still running after that is left
                    // running and the test goes on.
                    t.join(10000);
                } catch (InterruptedException e) {
                    // An interrupted wait fails the test instead of being swallowed.
                    throw new AssertionError(e);
                }
            }
        }
    }

    private static String texto(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
