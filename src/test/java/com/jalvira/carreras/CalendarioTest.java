/*
 * Opens the season calendar from Inicio's tile and checks three things. The column headers take
 * the colour saved under "setColor2", each month row lists the bundled races per championship, and
 * only the current month is highlighted. Rows are built straight from the adapter with fila, so
 * they do not depend on what the ListView has laid out.
 */
package com.jalvira.carreras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvira.carreras.fragments.Calendario;
import com.jalvira.carreras.fragments.Inicio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** Job 7: the season calendar, reached from Inicio's tile. */
@RunWith(RobolectricTestRunner.class)
public class CalendarioTest {

    /**
     * Header text views that must all show the chosen colour.
     */
    private static final int[] CABECERAS = {R.id.tmeses, R.id.tf, R.id.tm, R.id.tr, R.id.tv};

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void calendario() {
        // Opaque blue, saved before any screen opens.
        int color = 0xFF1E88E5;
        ctx.getSharedPreferences("Ajustes", Context.MODE_PRIVATE).edit().putInt("setColor2", color).commit();
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        inicio.findViewById(R.id.btn_calendario).performClick();
        Intent i = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Calendario.class.getName(), i.getComponent().getClassName());
        Calendario c = Robolectric.buildActivity(Calendario.class, i).setup().get();
        // Runs posted main-thread work before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertColor(c, color);

        ListView list = c.findViewById(R.id.lista_calendario);
        assertEquals(12, list.getAdapter().getCount());
        // Position 10 is November: rows follow month order from 0.
        View noviembre = fila(list, 10);
        assertEquals("Noviembre", texto(noviembre, R.id.smes));
        assertEquals("13-15", texto(noviembre, R.id.s1));
        assertEquals("1, 20-22", texto(noviembre, R.id.s2));
        assertEquals("5-8", texto(noviembre, R.id.s3));
        // "-" where the championship has no race that month.
        assertEquals("-", texto(noviembre, R.id.s4));

        // Only the current month's row is marked.
        int mes = Calendar.getInstance().get(Calendar.MONTH);
        // Six months on is never the current month: March, 2, pairs with September, 8.
        View actual = fila(list, mes), otra = fila(list, (mes + 6) % 12);
        assertEquals(ctx.getColor(R.color.verde2), ((ColorDrawable) actual.findViewById(R.id.marca).getBackground()).getColor());
        assertEquals(ctx.getColor(R.color.verde_trans), ((ColorDrawable) actual.findViewById(R.id.containergral).getBackground()).getColor());
        // Other rows keep no background at all.
        assertNull(otra.findViewById(R.id.containergral).getBackground());
    }

    @Test
    public void colorPorDefecto() {
        // Opened directly with no colour saved, the headers use R.color.defecto.
        Calendario c = Robolectric.buildActivity(Calendario.class).setup().get();
        assertColor(c, ctx.getColor(R.color.defecto));
    }

    private static void assertColor(Activity a, int color) {
        for (int id : CABECERAS) {
            assertEquals(color, ((TextView) a.findViewById(id)).getCurrentTextColor());
        }
    }

    private static View fila(ListView list, int pos) {
        // Asks for a new row with no view to reuse, independent of what the list shows.
        return list.getAdapter().getView(pos, null, list);
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
