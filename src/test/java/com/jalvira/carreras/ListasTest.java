/*
 * Covers the four race-list screens over the bundled season data. Each list test stores the
 * background and animation settings, opens Inicio, taps a tile and builds the started activity
 * from its intent. It then checks the subtitle count, background, one row's texts and images, the
 * detail dialog opened by tapping a row, sharing from that dialog, and leaving by back and up.
 * enCursoTerminadaFutura instead inserts dated rows straight into the four tables and checks which
 * rows are highlighted or marked finished. Helpers read texts, colours and drawable resource ids
 * through Robolectric shadows.
 */
package com.jalvira.carreras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.AdView;
import com.jalvira.carreras.db.DbHelper;
import com.jalvira.carreras.fragments.Formula;
import com.jalvira.carreras.fragments.Inicio;
import com.jalvira.carreras.fragments.Motogp;
import com.jalvira.carreras.fragments.Rallyes;
import com.jalvira.carreras.fragments.Varios;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/**
 * Jobs 3-6 and 13: the four race lists, reached from Inicio's tiles over the bundled season.
 */
@RunWith(RobolectricTestRunner.class)
public class ListasTest {

    /**
     * Shared with the activities, so settings and database rows written here are what they read.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void formula() {
        // With "1" and animations off, the test expects drawable bg2 and no layout animation.
        ajustes("1", false);
        Formula f = abrir(R.id.ban_f1, Formula.class, R.id.listaf1);
        assertEquals("6 carreras", texto(f, R.id.toolbar_subtitle));
        assertFondo(f, R.id.bg_formula, R.drawable.bg2);
        ListView list = f.findViewById(R.id.listaf1);
        // Animations off leaves the list without a layout animation.
        assertNull(list.getLayoutAnimation());
        View fila = fila(list, 2);
        assertEquals("Gran Bretaña", texto(fila, R.id.titulo1f1));
        assertEquals("Circuito de Silverstone", texto(fila, R.id.titulo2f1));
        // A race spanning two months shows both month abbreviations.
        assertEquals("31 Jul - 2 Ago", texto(fila, R.id.fechahoraf1));
        assertEquals("16:00h", texto(fila, R.id.horaf1));
        assertEquals("3", texto(fila, R.id.numero));
        assertImagen(fila, R.id.iconoVarios, R.drawable.ic_bandera_gran_bretana);
        assertEquals(color(R.color.color_separador),
                ((ColorDrawable) fila.findViewById(R.id.separador_listas).getBackground()).getColor());

        // Row 3 has a sprint: its line comes between practice 3 and qualifying.
        Dialog d = tocar(list, 2);
        assertEquals("Gran Bretaña", texto(d, R.id.num_carrera));
        assertEquals("3ª Carrera - Circuito de Silverstone\nDel 31 de Julio al 2 de Agosto\n\n"
                + "Libres 1 día 31: 13:30\nLibres 2 día 31: 17:30\nLibres 3 día 1: 11:00\n"
                + "\nCarrera sprint día 1 - 12:00\nClasificación día 1 - 16:00h\nCarrera día 2 - 16:00h",
                texto(d, R.id.ciudad));
        assertEquals("Longitud: 5.891 km\nVueltas: 52", texto(d, R.id.info_circuitos));
        assertImagen(d.findViewById(android.R.id.content), R.id.circ_img, R.drawable.ic_circuito_silverstone);
        // Formula's shared text begins with the country, a blank line, then the race ordinal.
        compartir(f, d, "Fórmula 1", "Gran Bretaña\n\n3ª Carrera");
        // Row 1 has none: no sprint line.
        assertFalse(texto(tocar(list, 0), R.id.ciudad).contains("sprint"));
        // Each resume loads the list again and closes the cursor that it replaces
        Cursor antes = ReflectionHelpers.getField(f, "cursor");
        // Pausing and resuming through instrumentation runs onResume again, which reloads the list
        // and replaces the cursor field.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(f);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(f);
        shadowOf(Looper.getMainLooper()).idle();
        // The replaced cursor must be closed, or every resume would leave one open.
        assertTrue(antes.isClosed());
        salir(f, Formula.class);
    }

    @Test
    public void motogp() {
        // Nothing saved: default background "3" and the layout animation on.
        Motogp m = abrir(R.id.ban_mgp, Motogp.class, R.id.listamgp);
        assertEquals("6 carreras", texto(m, R.id.toolbar_subtitle));
        assertFondo(m, R.id.bg_motos, R.drawable.bg9);
        ListView list = m.findViewById(R.id.listamgp);
        // With nothing stored, animations default to on.
        assertNotNull(list.getLayoutAnimation());
        View fila = fila(list, 4);
        assertEquals("Malasia", texto(fila, R.id.titulo1f1));
        assertEquals("30 Oct - 1 Nov", texto(fila, R.id.fechahoraf1));
        assertEquals("08:00h", texto(fila, R.id.horaf1));
        assertEquals("5", texto(fila, R.id.numero));
        // Colours are compared as resolved ints, since getCurrentTextColor returns a value, not a
        // resource id.
        assertEquals(color(R.color.rojo2), ((TextView) fila.findViewById(R.id.horaf1)).getCurrentTextColor());
        assertImagen(fila, R.id.iconoVarios, R.drawable.ic_bandera_malasia);

        Dialog d = tocar(list, 0);
        assertEquals("Catar", texto(d, R.id.num_carrera));
        assertEquals("1ª Carrera - Circuito Internacional de Lusail\nDel 6 de Marzo al 8 de Marzo\n\n"
                + "Clasificación día 7\nmGP: 16:50 - Sprint: 21:00\nM2: 15:45 - M3: 14:50\n\n"
                + "Carrera: día 8\nmGP: 20:00 - M2: 18:15 - M3: 17:00", texto(d, R.id.ciudad));
        assertEquals("Longitud: 5.380 km\nVueltas: 22", texto(d, R.id.info_circuitos));
        assertImagen(d.findViewById(android.R.id.content), R.id.circ_img, R.drawable.ic_circuito_lusail);
        // Unlike Formula, the MotoGP text puts the ordinal right after the country with no
        // separator.
        compartir(m, d, "MotoGP", "Catar1ª Carrera");
        salir(m, Motogp.class);
    }

    @Test
    public void rallyes() {
        // With "2" and animations on, the test expects bg4.
        ajustes("2", true);
        Rallyes r = abrir(R.id.ban_ral, Rallyes.class, R.id.listaral);
        assertEquals("5 carreras", texto(r, R.id.toolbar_subtitle));
        assertFondo(r, R.id.bg_rallyes, R.drawable.bg4);
        ListView list = r.findViewById(R.id.listaral);
        View fila = fila(list, 1);
        assertEquals("Portugal", texto(fila, R.id.titulo1ral));
        assertEquals("Tierra", texto(fila, R.id.titulo2ral));
        assertEquals("30 Abr - 3 May", texto(fila, R.id.fecharal));
        assertEquals("2", texto(fila, R.id.numero));
        assertImagen(fila, R.id.iconoral, R.drawable.ic_bandera_portugal);

        Dialog d = tocar(list, 1);
        assertEquals("Portugal", texto(d, R.id.num_carrera));
        // The rally dialog has the ordinal with the terrain, then the date span, and no hours.
        assertEquals("2ª Carrera - Tierra\nDel 30 de Abril al 3 de Mayo", texto(d, R.id.ciudad));
        compartir(r, d, "Rallyes", "2ª prueba del Mundial de Rallyes\nPortugal - Tierra");
        salir(r, Rallyes.class);
    }

    @Test
    public void varios() {
        ajustes("4", true);
        Varios v = abrir(R.id.ban_varios, Varios.class, R.id.listavarios);
        assertEquals("4 carreras", texto(v, R.id.toolbar_subtitle));
        assertFondo(v, R.id.bg_varios, R.drawable.bg10);
        ListView list = v.findViewById(R.id.listavarios);
        View fila = fila(list, 0);
        assertEquals("Indianápolis", texto(fila, R.id.tituloVarios));
        assertEquals("500 Millas de Indianápolis", texto(fila, R.id.subtituloVarios));
        assertEquals("22 - 24 Mayo", texto(fila, R.id.fechahoraVarios));
        assertEquals("18:45h", texto(fila, R.id.horaVarios));
        assertEquals("1", texto(fila, R.id.numeroVarios));
        assertEquals(color(R.color.amarillo2), ((TextView) fila.findViewById(R.id.horaVarios)).getCurrentTextColor());
        assertImagen(fila, R.id.iconoVarios, R.drawable.ic_bandera_eeuu);

        Dialog d = tocar(list, 0);
        assertEquals("Indianápolis", texto(d, R.id.num_carrera));
        // Varios puts its details in txtnombre rather than ciudad, with the hour on its own line.
        assertEquals("1ª Carrera - 500 Millas de Indianápolis\n\nDel 22 al 24 de Mayo\nHora: 18:45h",
                texto(d, R.id.txtnombre));
        compartir(v, d, "Varios", "Indianápolis\n1ª Carrera");
        salir(v, Varios.class);
    }

    /**
     * In progress (today), finished (ended yesterday) and future (tomorrow) rows, in each list.
     * The app keeps a single season year, so across New Year yesterday or tomorrow falls at the
     * other end of it.
     */
    @Test
    public void enCursoTerminadaFutura() {
        // All three are cloned from one instant, so they differ only by the day added.
        Calendar hoy = Calendar.getInstance(), ayer = (Calendar) hoy.clone(), manana = (Calendar) hoy.clone();
        ayer.add(Calendar.DATE, -1);
        manana.add(Calendar.DATE, 1);
        SQLiteDatabase db = new DbHelper(ctx).getWritableDatabase();
        // Each pair is a start and end day; they are equal here, so each race lasts one day.
        for (Calendar[] c : new Calendar[][]{{hoy, hoy}, {ayer, ayer}, {manana, manana}}) {
            // Only day of month and month name are stored, never a year, which is why New Year
            // changes the expected marks.
            int ini = c[0].get(Calendar.DATE), fin = c[1].get(Calendar.DATE);
            // MESES is indexed by Calendar.MONTH, which counts from 0.
            String mes = SplashInicioTest.MESES[c[0].get(Calendar.MONTH)], mes2 = SplashInicioTest.MESES[c[1].get(Calendar.MONTH)];
            // Columns differ per table: Formula also needs a qualifying day, rallies a terrain and
            // no hour, and Varios has no second month.
            db.insert("tabla_formula", null, fila("ciudad", "X", "fechaInicio", ini, "fechaClasificacion", ini,
                    "fechaFin", fin, "mes", mes, "mes2", mes2, "horaCarrera", "15:00", "ic_bandera", "ic_bandera_italia"));
            db.insert("tabla_motos", null, fila("ciudad", "X", "fechaInicio", ini, "fechaFin", fin,
                    "mes", mes, "mes2", mes2, "horaCarrera", "14:00", "ic_bandera", "ic_bandera_italia"));
            db.insert("tabla_rallyes", null, fila("ciudad", "X", "terreno", "Tierra", "fechaInicio", ini,
                    "fechaFin", fin, "mes", mes, "mes2", mes2, "ic_bandera", "ic_bandera_italia"));
            db.insert("tabla_varios", null, fila("ciudad", "X", "fechaInicio", ini, "fechaFin", fin,
                    "mes", mes, "horaCarrera", "16:00", "ic_bandera", "ic_bandera_italia"));
        }
        db.close();
        // On 1 January yesterday is 31 December, read as the season's end, so it is not marked
        // finished.
        boolean ayerEsteAnio = ayer.get(Calendar.YEAR) == hoy.get(Calendar.YEAR);
        // On 31 December tomorrow is 1 January, read as the season's start, so it is marked
        // finished.
        boolean mananaOtroAnio = manana.get(Calendar.YEAR) != hoy.get(Calendar.YEAR);
        // Each entry is the activity, its list id and its row-number text id; Varios uses its own
        // number id.
        Object[][] listas = {{Formula.class, R.id.listaf1, R.id.numero}, {Motogp.class, R.id.listamgp, R.id.numero},
                {Rallyes.class, R.id.listaral, R.id.numero}, {Varios.class, R.id.listavarios, R.id.numeroVarios}};
        for (Object[] l : listas) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) l[0]).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = a.findViewById((Integer) l[1]);
            String n = l[0] + " ";
            // Three rows, expected in insertion order: today, yesterday, tomorrow.
            assertEquals(n, 3, list.getAdapter().getCount());
            View enCurso = fila(list, 0), terminada = fila(list, 1), futura = fila(list, 2);
            // The running race is highlighted but not marked finished.
            assertTrue(n, resaltada(enCurso, (Integer) l[2]));
            assertFalse(n, marcada(enCurso));
            assertFalse(n, resaltada(terminada, (Integer) l[2]));
            assertEquals(n, ayerEsteAnio, marcada(terminada));
            assertFalse(n, resaltada(futura, (Integer) l[2]));
            assertEquals(n, mananaOtroAnio, marcada(futura));
        }
    }

    // ---- helpers ----

    private void ajustes(String fondo, boolean animaciones) {
        ctx.getSharedPreferences("Ajustes", Context.MODE_PRIVATE).edit()
                .putString(PrefsDefecto.key_BgListas, fondo).putBoolean(PrefsDefecto.key_animaciones, animaciones).commit();
    }

    /** Starts Inicio (which copies the bundled season in), taps the tile, opens what it started. */
    private <T extends Activity> T abrir(int tile, Class<T> destino, int lista) {
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        inicio.findViewById(tile).performClick();
        Intent i = shadowOf(inicio).getNextStartedActivity();
        // The tile must start exactly the expected activity class.
        assertEquals(destino.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(destino, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AdView ad = a.findViewById(R.id.adView);
        // No ad loads in the test environment, so the ad view has no children.
        assertEquals(0, ad.getChildCount());
        return a;
    }

    private static View fila(ListView list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    private static Dialog tocar(ListView list, int pos) {
        // performItemClick returns true only when a listener handled the click.
        assertTrue(shadowOf(list).performItemClick(pos));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /** The share button closes the dialog and opens the chooser over a plain-text ACTION_SEND. */
    private static void compartir(Activity a, Dialog d, String asunto, String inicioTexto) {
        d.findViewById(R.id.btn_share).performClick();
        // The dialog must close before the chooser starts.
        assertFalse(d.isShowing());
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(asunto, send.getStringExtra(Intent.EXTRA_SUBJECT));
        String cuerpo = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(cuerpo, cuerpo.startsWith(inicioTexto));
        assertTrue(cuerpo, cuerpo.endsWith("Compartido desde la app Carreras"));
    }

    /** Back and the toolbar's up each ask Utils.mostrarInter (no ad loaded) and finish the screen. */
    private static <T extends Activity> void salir(T a, Class<T> c) {
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // A second instance is used for up, because the first is already finishing.
        T otra = Robolectric.buildActivity(c).setup().get();
        assertTrue(shadowOf(otra).clickMenuItem(android.R.id.home));
        assertTrue(otra.isFinishing());
        // Each of the two exits should log the unloaded-interstitial message once.
        long avisos = ShadowLog.getLogsForTag(Utils.TAG).stream()
                .filter(l -> l.msg.equals("Intersticial no cargado")).count();
        assertEquals(2, avisos);
    }

    private boolean resaltada(View fila, int numero) {
        Drawable bg = fila.findViewById(R.id.containergral).getBackground();
        // Highlighted means a verde_trans ColorDrawable background; the number must turn white
        // exactly when the row is highlighted.
        boolean r = bg instanceof ColorDrawable && ((ColorDrawable) bg).getColor() == color(R.color.verde_trans);
        assertEquals(r, ((TextView) fila.findViewById(numero)).getCurrentTextColor() == color(R.color.blanco));
        return r;
    }

    private static boolean marcada(View fila) {
        // A row counts as finished when its completion icon is visible.
        return fila.findViewById(R.id.ic_complete).getVisibility() == View.VISIBLE;
    }

    private static void assertFondo(Activity a, int id, int drawable) {
        assertEquals(drawable, shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId());
    }

    private static void assertImagen(View v, int id, int drawable) {
        assertEquals(drawable, shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId());
    }

    private int color(int res) {
        return ctx.getColor(res);
    }

    private static ContentValues fila(Object... kv) {
        ContentValues cv = new ContentValues();
        // Every value is stored as its String.valueOf text, so numbers are inserted as strings.
        for (int i = 0; i < kv.length; i += 2) cv.put((String) kv[i], String.valueOf(kv[i + 1]));
        return cv;
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String texto(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
