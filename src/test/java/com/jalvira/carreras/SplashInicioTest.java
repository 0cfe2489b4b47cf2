/*
 * Tests that start the app from Splash, follow its timed intent to Inicio, and check the home
 * screen against the bundled season database. The database is edited directly through DbHelper,
 * and Inicio is then paused and resumed so that the screen re-reads it. That covers today's
 * heading, the race banners, the "no event" panels and the season progress bars. The user colour
 * is stored under the "setColor2" key before the screens are built.
 */
package com.jalvira.carreras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.jalvira.carreras.db.DbHelper;
import com.jalvira.carreras.fragments.Calendario;
import com.jalvira.carreras.fragments.Formula;
import com.jalvira.carreras.fragments.Inicio;
import com.jalvira.carreras.fragments.Motogp;
import com.jalvira.carreras.fragments.Noticias;
import com.jalvira.carreras.fragments.Rallyes;
import com.jalvira.carreras.fragments.Varios;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Jobs 1 (Splash) and 2 (Inicio, the home screen), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SplashInicioTest {

    private static final int COLOR = 0xFF3366CC;
    /**
     * Capitalised Spanish month names indexed by Calendar.MONTH, which counts from zero; they are
     * written into the month columns and used to build the expected texts.
     */
    static final String[] MESES = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio",
            "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};

    /** Splash's texts, its timer opening Inicio, and the first run of the home screen (bundled season). */
    @Test
    public void arranqueYPrimeraVezEnInicio() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // commit is synchronous, so the colour is stored before any screen reads it.
        ctx.getSharedPreferences("Ajustes", Context.MODE_PRIVATE).edit().putInt("setColor2", COLOR).commit();

        // Left with Back before its timer fires: that splash opens nothing
        ActivityController<Splash> dejada = Robolectric.buildActivity(Splash.class).setup();
        dejada.get().onBackPressed();
        dejada.pause().stop().destroy();

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals("Temporada " + Utils.anual, texto(splash, R.id.descripcion));
        assertEquals("v.1.25.02", texto(splash, R.id.version));
        ShadowActivity s = shadowOf(splash);
        // Polls for up to 50 × 100 ms = 5 s and stops as soon as the timer's intent appears.
        for (int i = 0; i < 50 && s.peekNextStartedActivity() == null; i++) Thread.sleep(100);
        Intent siguiente = s.getNextStartedActivity();
        assertNotNull("Splash no abrió nada", siguiente);
        assertEquals(Inicio.class.getName(), siguiente.getComponent().getClassName());
        // After opening Inicio the splash must also finish itself.
        assertTrue(splash.isFinishing());
        // Extra wait so that the abandoned splash's timer, started earlier, would have had time to
        // fire before it is checked.
        Thread.sleep(200);
        assertNull(shadowOf(dejada.get()).getNextStartedActivity());

        // Inicio is built from the splash's own intent, as the app would open it.
        ActivityController<Inicio> c = Robolectric.buildActivity(Inicio.class, siguiente).setup();
        Inicio inicio = c.get();
        assertEquals("Temporada " + Utils.anual, texto(inicio, R.id.toolbar_subtitle));
        Date hoy = new Date();
        Locale es = new Locale("es");
        assertEquals(new SimpleDateFormat("EEEE", es).format(hoy), texto(inicio, R.id.dia));
        // Both date lines use the Spanish locale: the day name alone, and the day number with the
        // month name.
        assertEquals(new SimpleDateFormat("d 'de' MMMM", es).format(hoy), texto(inicio, R.id.mes));

        // the bundled database was copied in (counts and date ranges)
        assertEquals("Carreras: 6", texto(inicio, R.id.informacion_f1));
        // Each date range runs from the first to the last race of that table in the bundled
        // database.
        assertEquals("Del 13 de Marzo al 15 de Noviembre", texto(inicio, R.id.duracion_f1));
        assertEquals("Carreras: 6", texto(inicio, R.id.informacion_mgp));
        assertEquals("Del 6 de Marzo al 22 de Noviembre", texto(inicio, R.id.duracion_mgp));
        assertEquals("Carreras: 5", texto(inicio, R.id.informacion_ral));
        assertEquals("Del 12 de Marzo al 8 de Noviembre", texto(inicio, R.id.duracion_ral));
        assertEquals("Carreras: 4", texto(inicio, R.id.informacion_var));

        // no race on today: the heading and the four "no event" panels
        int mes = alejarCarreras(inicio);
        // The pause and resume make Inicio read the changed rows again; the checks below depend on
        // it.
        c.pause().resume();
        assertEquals("Hoy no hay carreras", texto(inicio, R.id.info_titulo));
        for (int id : new int[]{R.id.no_hayevento_f1, R.id.no_hayevento_mgp, R.id.no_hayevento_ral, R.id.no_hayevento_var}) {
            assertEquals(View.VISIBLE, inicio.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, inicio.findViewById(R.id.baner_f1_info).getVisibility());

        assertEquals(COLOR, ((ColorDrawable) inicio.findViewById(R.id.marca_dia).getBackground()).getColor());
        // the bars: user's colour, 0% before the season starts, 100% once it is over
        int esperado = mes > Calendar.getInstance().get(Calendar.MONTH) ? 0 : 100;
        int[][] barras = {{R.id.progressf1, R.id.txtf1perc}, {R.id.progressmgp, R.id.txtmgperc}, {R.id.progressral, R.id.txtralperc}};
        for (int[] b : barras) {
            ProgressBar bar = inicio.findViewById(b[0]);
            // The progress layer is a wrapper; the colour filter sits on the drawable inside it,
            // and PorterDuffColorFilter equality compares both the colour and the mode.
            Drawable progreso = ((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
            assertEquals(new PorterDuffColorFilter(COLOR, PorterDuff.Mode.SRC_IN), ((DrawableWrapper) progreso).getDrawable().getColorFilter());
            assertEquals(esperado, bar.getProgress());
            assertEquals(esperado + "%", texto(inicio, b[1]));
        }
    }

    /** Moves every race to the month six months from now, so that none is on today; returns that month. */
    private static int alejarCarreras(Context ctx) {
        // Adding six and wrapping at 12 always gives a month other than this one; in November (10)
        // it gives 4, Mayo.
        int mes = (Calendar.getInstance().get(Calendar.MONTH) + 6) % 12;
        String nombre = MESES[mes];
        SQLiteDatabase db = new DbHelper(ctx).getWritableDatabase();
        // These three tables have both month columns; tabla_varios is updated below with mes only.
        for (String tabla : new String[]{"tabla_formula", "tabla_motos", "tabla_rallyes"}) {
            db.execSQL("UPDATE " + tabla + " SET mes = ?, mes2 = ?", new Object[]{nombre, nombre});
        }
        db.execSQL("UPDATE tabla_varios SET mes = ?", new Object[]{nombre});
        db.close();
        return mes;
    }

    /** A row covering today, in F1 and in MotoGP: the heading and both banners show it. */
    @Test
    public void carreraHoy() {
        ActivityController<Inicio> c = Robolectric.buildActivity(Inicio.class).setup();
        // All bundled races are moved away first, so only the rows inserted below fall on today.
        alejarCarreras(c.get());
        Calendar hoy = Calendar.getInstance();
        // The day number is written without padding, matching the expected "Del d al d de mes"
        // text.
        String d = String.valueOf(hoy.get(Calendar.DAY_OF_MONTH));
        String mes = MESES[hoy.get(Calendar.MONTH)];
        SQLiteDatabase db = new DbHelper(c.get()).getWritableDatabase();
        for (String tabla : new String[]{"tabla_formula", "tabla_motos"}) {
            ContentValues v = new ContentValues();
            v.put("ciudad", "Prueba");
            v.put("ciudad2", "Circuito de Prueba");
            v.put("fechaInicio", d);
            v.put("fechaFin", d);
            v.put("mes", mes);
            v.put("mes2", mes);
            v.put("horaCarrera", "15:00");
            // Flag and circuit icons are stored as drawable names; the banner check below shows
            // the name is resolved to the matching drawable resource.
            v.put("ic_bandera", "ic_bandera_espana");
            v.put("ic_circuito", "ic_circuito_barcelona");
            db.insert(tabla, null, v);
        }
        db.close();
        // Pausing and resuming makes Inicio read the inserted rows.
        Inicio inicio = c.pause().resume().get();

        assertEquals("¡Hoy hay carreras!", texto(inicio, R.id.info_titulo));
        assertEquals(View.VISIBLE, inicio.findViewById(R.id.baner_f1_info).getVisibility());
        assertEquals(View.GONE, inicio.findViewById(R.id.no_hayevento_f1).getVisibility());
        assertEquals("Prueba", texto(inicio, R.id.ciudadf1));
        assertEquals("Circuito de Prueba", texto(inicio, R.id.ciudad2f1));
        // Each test starts from the bundled six F1 rows, so the inserted row is the seventh and
        // the banner shows that number.
        assertEquals("7", texto(inicio, R.id.numeroF1));
        assertEquals("Del " + d + " al " + d + " de " + mes, texto(inicio, R.id.fecha_f1));
        assertEquals("Carrera: 15:00", texto(inicio, R.id.horaf1));
        assertEquals(R.drawable.ic_bandera_espana, shadowOf(((ImageView) inicio.findViewById(R.id.banderaf1)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, inicio.findViewById(R.id.baner_mgp_info).getVisibility());
        assertEquals("Prueba", texto(inicio, R.id.ciudadmgp));
        // Rallies got no row for today, so their "no event" panel stays visible.
        assertEquals(View.VISIBLE, inicio.findViewById(R.id.no_hayevento_ral).getVisibility());
    }

    /** The six tiles and the settings menu item open their screens. */
    @Test
    public void baldosasYMenu() {
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        ShadowActivity s = shadowOf(inicio);
        // The ids and destination classes are parallel arrays; each click's intent is consumed
        // before the next one, so every check reads its own click.
        int[] ids = {R.id.ban_f1, R.id.ban_mgp, R.id.ban_ral, R.id.ban_varios, R.id.btn_calendario, R.id.btn_rss};
        Class<?>[] destinos = {Formula.class, Motogp.class, Rallyes.class, Varios.class, Calendario.class, Noticias.class};
        for (int i = 0; i < ids.length; i++) {
            inicio.findViewById(ids[i]).performClick();
            assertEquals(destinos[i].getName(), s.getNextStartedActivity().getComponent().getClassName());
        }
        s.clickMenuItem(R.id.ajustes);
        assertEquals(Ajustes.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
    }

    private static String texto(android.app.Activity a, int id) {
        // Casts to TextView, so the id must name a text view.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
