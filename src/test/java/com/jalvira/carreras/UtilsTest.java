/*
 * Robolectric tests that pin down the Utils helpers. They cover month names mapped to indexes and
 * cut to three letters, an inclusive date-range check, a season percentage written into a
 * ProgressBar and a TextView, and network availability read from the active NetworkInfo. All dates
 * go through the shared Spanish-locale formatter f. The porcentaje helper builds fresh views for
 * each call.
 */
package com.jalvira.carreras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The rules the jobs rest on (issue 3). */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * The Spanish locale lets full lowercase month names such as "marzo" parse. The same formatter
     * is passed into PorcentageCampeonatos, so Utils reads its date strings with this pattern.
     */
    private final SimpleDateFormat f = new SimpleDateFormat("d MMMM yyyy", new Locale("es"));

    @Test
    public void mesesDeLaBaseDeDatos() {
        String[] meses = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto",
                "Septiembre", "Octubre", "Noviembre", "Diciembre"};
        for (int i = 0; i < 12; i++) {
            // The month name is the failure message, and the index is zero-based, so Enero gives 0
            // and Diciembre gives 11.
            assertEquals(meses[i], i, Utils.checkMes(meses[i]));
        }
        // an unknown name falls back to 0 (Enero), as Inicio's own month scan does
        assertEquals(0, Utils.checkMes("Marz"));
        // recortar keeps the first three characters, so "Septiembre" becomes "Sep". Null gives an
        // empty string rather than throwing.
        assertEquals("Mar", Utils.recortar("Marzo"));
        assertEquals("Sep", Utils.recortar("Septiembre"));
        assertEquals("", Utils.recortar(null));
    }

    @Test
    public void carreraEnCursoIncluyeElPrimerYElUltimoDia() throws ParseException {
        Date inicio = f.parse("13 marzo 2030"), fin = f.parse("15 marzo 2030");
        // Both ends of the range count as inside, so the first and last days of a race match.
        assertTrue(Utils.compararFechas(inicio, inicio, fin));
        assertTrue(Utils.compararFechas(f.parse("14 marzo 2030"), inicio, fin));
        assertTrue(Utils.compararFechas(fin, inicio, fin));
        assertFalse(Utils.compararFechas(f.parse("12 marzo 2030"), inicio, fin));
        assertFalse(Utils.compararFechas(f.parse("16 marzo 2030"), inicio, fin));
        // a race over two months (31 Julio - 2 Agosto)
        assertTrue(Utils.compararFechas(f.parse("1 agosto 2030"), f.parse("31 julio 2030"), f.parse("2 agosto 2030")));
    }

    @Test
    public void porcentajeDeLaTemporada() throws ParseException {
        assertEquals(0, porcentaje("1 marzo 2030"));     // before the first race
        assertEquals(0, porcentaje("1 enero 2030"));
        // From 1 to 29 March is 28 days, and 15 March lies 14 days in, so 14/28 gives 50.
        assertEquals(50, porcentaje("15 marzo 2030"));   // 14 of 28 days
        assertEquals(100, porcentaje("29 marzo 2030"));  // the last race
        assertEquals(100, porcentaje("20 diciembre 2030")); // capped
        // A date that will not parse must throw ParseException to the caller instead of leaving
        // the bar at 0.
        try {
            porcentaje("1 Marzzo 2030");
            fail("a bad date must reach the caller");
        } catch (ParseException expected) {
        }
    }

    private int porcentaje(String hoy) throws ParseException {
        Context ctx = RuntimeEnvironment.getApplication();
        // The horizontal style makes the bar determinate. Setting max to 100 makes the progress
        // value equal the percentage.
        ProgressBar bar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        TextView txt = new TextView(ctx);
        Utils.PorcentageCampeonatos(f, "1 marzo 2030", hoy, "29 marzo 2030", bar, txt, "F1");
        // The label must be exactly the progress value followed by "%".
        assertEquals(bar.getProgress() + "%", txt.getText().toString());
        return bar.getProgress();
    }

    @Test
    public void redDisponible() {
        Context ctx = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Utils.isNetDisponible(ctx));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(Utils.isNetDisponible(ctx));
        // A null active network must give false, not an exception.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(Utils.isNetDisponible(ctx));
    }
}
