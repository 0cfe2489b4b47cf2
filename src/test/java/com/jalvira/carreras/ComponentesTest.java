/*
 * Exercises two custom views under Robolectric with native graphics. The first test builds an
 * image list preference from an attribute set and a pre-stored value, then shows it in a
 * preference screen. It opens the preference's dialog by clicking its row and checks each adapter
 * row's label, checked state and image. Finally it picks a row and reads the stored value back.
 * The second test draws a rounded image view into a 100×100 bitmap and samples its corner, centre
 * and edge pixels.
 */
package com.jalvira.carreras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job 14: ImageListPreference (with ImageArrayAdapter) and RoundedImageView. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComponentesTest {

    /** A settings screen to hold the preference. */
    public static class Pantalla extends PreferenceActivity {
    }

    /** Built from an attribute set, tapped in its screen: rows with their images, the current value checked. */
    @Test
    @SuppressWarnings("deprecation")
    public void listaConImagenes() {
        PreferenceActivity act = Robolectric.buildActivity(Pantalla.class).setup().get();
        // commit() writes synchronously, so "3" is already stored when the preference is attached
        // below and reads its initial value.
        PreferenceManager.getDefaultSharedPreferences(act).edit().putString("setBgMenu", "3").commit();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.key, "setBgMenu")
                .addAttribute(android.R.attr.entries, "@array/fondo_menu_entradas")
                .addAttribute(android.R.attr.entryValues, "@array/fondo_menu_valores")
                .addAttribute(R.attr.entryImages, "@array/fondo_menu_imagenes")
                .build();
        ImageListPreference pref = new ImageListPreference(act, attrs);
        PreferenceScreen screen = act.getPreferenceManager().createPreferenceScreen(act);
        screen.addPreference(pref);
        act.setPreferenceScreen(screen);
        // Idling the main looper lets the list view bind its rows before the click.
        shadowOf(Looper.getMainLooper()).idle();

        // Position 0 is the only preference on the screen.
        act.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ListAdapter adapter = d.getListView().getAdapter();
        // The arrays named in the attribute set must each hold five items, matching the five
        // images below.
        assertEquals(5, adapter.getCount());
        int[] imagenes = {R.drawable.menu_tumb1, R.drawable.menu_tumb2, R.drawable.menu_tumb3,
                R.drawable.menu_tumb4, R.drawable.menu_tumb5};
        for (int i = 0; i < 5; i++) {
            // A null convertView inflates a fresh row on each pass, so no recycled state carries
            // over.
            View fila = adapter.getView(i, null, d.getListView());
            CheckedTextView texto = fila.findViewById(R.id.check);
            assertEquals("Menú " + (i + 1), texto.getText().toString());
            // The stored "3" checks only index 2; every other row must be unchecked.
            assertEquals(i == 2, texto.isChecked());
            // getCreatedFromResId compares the image by resource id rather than by pixels.
            assertEquals(imagenes[i], shadowOf(((ImageView) fila.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        }
        // choosing a row stores its value
        d.getListView().performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", PreferenceManager.getDefaultSharedPreferences(act).getString("setBgMenu", null));
    }

    /** The image is drawn inside rounded corners: a corner stays transparent, the centre has the image. */
    @Test
    public void imagenRedondeada() {
        RoundedImageView v = new RoundedImageView(RuntimeEnvironment.getApplication());
        v.setImageDrawable(new ColorDrawable(Color.RED));
        // FIT_XY stretches the colour over the whole view, so any pixel that is not clipped is
        // red.
        v.setScaleType(ImageView.ScaleType.FIT_XY);
        v.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Without measure and layout the view has no size and draws nothing.
        v.layout(0, 0, 100, 100);
        Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        // Two opposite corners are sampled, so clipping on more than one side is checked.
        assertEquals(Color.TRANSPARENT, bmp.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, bmp.getPixel(99, 99));
        assertEquals(Color.RED, bmp.getPixel(50, 50));
        assertEquals(Color.RED, bmp.getPixel(50, 0)); // the edges between the corners are kept
    }
}
