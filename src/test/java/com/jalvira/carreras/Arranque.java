/*
 * Prints, rather than asserts, what a fresh start shows: Splash's texts, then those of the
 * activity Splash starts, built from that very intent. It fails only if no intent was started, or
 * if a listed view is missing or not a TextView.
 */
package com.jalvira.carreras;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): Robolectric is the host. It launches Splash, lets its timer fire,
 * follows the intent it started into Inicio and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        System.out.println(texto(splash, R.id.descripcion) + "  " + texto(splash, R.id.version));
        // Real time, not Robolectric's clock; the started intent is read only after this wait.
        Thread.sleep(2000);
        Intent siguiente = shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> destino = (Class<Activity>) Class.forName(siguiente.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(destino, siguiente).setup().get();
        int[] ids = {R.id.toolbar_title, R.id.toolbar_subtitle, R.id.dia, R.id.mes, R.id.info_titulo,
                R.id.informacion_f1, R.id.duracion_f1, R.id.informacion_mgp, R.id.duracion_mgp,
                R.id.informacion_ral, R.id.duracion_ral, R.id.informacion_var,
                R.id.txtf1perc, R.id.txtmgperc, R.id.txtralperc};
        for (int id : ids) {
            System.out.println(a.getResources().getResourceEntryName(id) + ": " + texto(a, id));
        }
    }

    private static CharSequence texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText();
    }
}
