/*
 * Launches Inicio again and again and checks when its rating dialog appears and what each of its
 * buttons does, through the "rate_app" preferences that hold the launch count, the first-launch
 * time and the stop flag. lanzar rebuilds Inicio after clearing recorded dialogs and returns the
 * dialog only if it is showing. haceDias moves the first-launch time back instead of waiting real
 * days.
 */
package com.jalvira.carreras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.jalvira.carreras.fragments.Inicio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rating prompt (AppRater), run by Inicio at each launch; days are simulated through "date_first_launch". */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    /**
     * Read and written directly; each test starts from empty preferences under Robolectric.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("rate_app", Context.MODE_PRIVATE);
    private Inicio inicio;

    private Dialog lanzar() {
        ShadowDialog.reset();
        inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog created but not showing counts as none.
        return d != null && d.isShowing() ? d : null;
    }

    private void haceDias(int dias) {
        // One minute more than the requested days, so the elapsed time is just past the boundary;
        // commit writes before the next launch reads it.
        prefs.edit().putLong("date_first_launch", System.currentTimeMillis() - dias * DateUtils.DAY_IN_MILLIS - 60_000).commit();
    }

    /** Three launches and two days are both needed. */
    @Test
    public void terceraVezTrasDosDias() {
        assertNull(lanzar());
        assertNull(lanzar());
        assertNull("third launch on the first day", lanzar());
        // Clearing resets both count and first-launch time, so the second half starts from day
        // one.
        prefs.edit().clear().commit();

        assertNull(lanzar());
        haceDias(2);
        assertNull("second launch, two days later", lanzar());
        Dialog d = lanzar();
        assertTrue("third launch, two days later", d != null);
        assertEquals("Valora Carreras", ((TextView) d.findViewById(R.id.rate_titulo)).getText().toString());
        assertEquals(3, prefs.getLong("launch_count", 0));
    }

    /** "Later" starts the count again, "no" stops it for good. */
    @Test
    public void despuesYNo() {
        // Seeded at 2 so the next launch is the third.
        prefs.edit().putLong("launch_count", 2).commit();
        haceDias(3);
        lanzar().findViewById(R.id.rat_despues).performClick();
        assertEquals("Te lo recordaremos más adelante", ShadowToast.getTextOfLatestToast());
        // "Later" removes the count, so the next launch counts from 1 again.
        assertFalse(prefs.contains("launch_count"));
        assertNull(lanzar());
        assertEquals(1, prefs.getLong("launch_count", 0));

        prefs.edit().putLong("launch_count", 2).commit();
        haceDias(3);
        Dialog d = lanzar();
        d.findViewById(R.id.rat_no).performClick();
        assertFalse(d.isShowing());
        assertEquals("No volveremos a preguntarte", ShadowToast.getTextOfLatestToast());
        assertNull(lanzar());
        assertNull(lanzar());
        assertEquals(3, prefs.getLong("launch_count", 0)); // no longer counted
    }

    /** "Rate" opens the store page and stops the prompt. */
    @Test
    public void valorar() {
        prefs.edit().putLong("launch_count", 2).commit();
        haceDias(3);
        lanzar().findViewById(R.id.rat_aceptar).performClick();
        Intent i = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.jalvira.carreras", i.getDataString());
        assertEquals("¡Gracias por tu valoración!", ShadowToast.getTextOfLatestToast());
        // The flag that keeps later launches from showing the dialog.
        assertTrue(prefs.getBoolean("dontshowagain", false));
        assertNull(lanzar());
    }
}
