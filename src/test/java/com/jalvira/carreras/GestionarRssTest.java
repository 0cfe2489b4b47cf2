/*
 * Drives the feed manager screen end to end under Robolectric. Each test seeds feeds straight into
 * the database with guardar. It then reaches the screen through the home and news activities with
 * the network reported offline, and works the list, the add/edit dialog, the row popup menu and
 * the options menu through shadows. The backup tests copy while "Motor B" is present, delete it,
 * then import and expect it back, so it can only have come from the copy. Write-ahead logging is
 * switched on after opening, so the copy must also capture rows still held in the log.
 */
package com.jalvira.carreras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalvira.carreras.db.DbManagerRss;
import com.jalvira.carreras.fragments.Inicio;
import com.jalvira.carreras.fragments.Noticias;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** Job 10: the saved feeds, add / edit / delete / share, backup and import. */
@RunWith(RobolectricTestRunner.class)
public class GestionarRssTest {

    /**
     * The application context is the one the activities use, so guardar writes the database they
     * read.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void listaYAnadirConSusAvisos() {
        // Pairs are name then address; the test expects rows in insertion order, so "Motor B" is
        // row 1.
        guardar(ctx, "Motor A", "http://127.0.0.1/a.xml", "Motor B", "http://127.0.0.1/b.xml");
        GestionarRss g = abrir().get();
        ListView lv = g.findViewById(R.id.lista_rss);
        assertEquals(2, lv.getCount());
        assertEquals("Motor B", texto(fila(lv, 1), R.id.titulo_noticia));
        assertEquals("http://127.0.0.1/b.xml", texto(fila(lv, 1), R.id.link_noticia));

        g.findViewById(R.id.fab).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // A name of a single space is expected to count as empty: the blank-field toast shows and
        // nothing is saved.
        escribirYAceptar(d, g, " ", "http://127.0.0.1/c.xml");
        assertEquals(g.getString(R.string.toast_rellenar_campos), ShadowToast.getTextOfLatestToast());
        // An address that is not a URL gives its own toast, and the dialog must stay open with the
        // list still at 2 rows.
        escribirYAceptar(d, g, "Motor C", "motor punto com");
        assertEquals(g.getString(R.string.toast_url_no_valida), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals(2, lv.getCount());
        // The same dialog object is reused, since a failed check keeps it showing.
        escribirYAceptar(d, g, "Motor C", "http://127.0.0.1/c.xml");
        assertEquals(g.getString(R.string.toast_noticia_guardada), ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        assertEquals(3, lv.getCount());
        assertEquals("Motor C", texto(fila(lv, 2), R.id.titulo_noticia));
        assertEquals("http://127.0.0.1/c.xml", texto(fila(lv, 2), R.id.link_noticia));
    }

    @Test
    public void editarBorrarYCompartir() {
        guardar(ctx, "Motor A", "http://127.0.0.1/a.xml", "Motor B", "http://127.0.0.1/b.xml");
        GestionarRss g = abrir().get();
        ListView lv = g.findViewById(R.id.lista_rss);

        elegir(g, fila(lv, 0), R.id.editar);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Motor A", g.input.getText().toString());
        assertEquals("http://127.0.0.1/a.xml", g.input2.getText().toString());
        // Editing applies the same checks as adding: a bad address and an empty name each give
        // their toast without closing.
        escribirYAceptar(d, g, "Motor A2", "sin direccion");
        assertEquals(g.getString(R.string.toast_url_no_valida), ShadowToast.getTextOfLatestToast());
        escribirYAceptar(d, g, "", "http://127.0.0.1/a2.xml");
        assertEquals(g.getString(R.string.toast_rellenar_campos), ShadowToast.getTextOfLatestToast());
        escribirYAceptar(d, g, "Motor A2", "http://127.0.0.1/a2.xml");
        assertFalse(d.isShowing());
        assertEquals("Motor A2", texto(fila(lv, 0), R.id.titulo_noticia));
        assertEquals("http://127.0.0.1/a2.xml", texto(fila(lv, 0), R.id.link_noticia));

        elegir(g, fila(lv, 1), R.id.compartir);
        // The send intent is wrapped in a chooser and read from its EXTRA_INTENT.
        Intent enviar = shadowOf(g).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, enviar.getAction());
        // Expected text: the share prefix, a blank line, then the name and the address on their
        // own lines.
        assertEquals(g.getString(R.string.compartir_rss) + "\n\nMotor B\nhttp://127.0.0.1/b.xml",
                enviar.getStringExtra(Intent.EXTRA_TEXT));

        elegir(g, fila(lv, 1), R.id.borrar);
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation names the feed and ends with a question mark.
        assertTrue(mensaje(d).endsWith("Motor B?"));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle so the deletion and list refresh posted by the click finish before the count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lv.getCount());
        assertEquals("Motor A2", texto(fila(lv, 0), R.id.titulo_noticia));
    }

    @Test
    public void copiaDeSeguridadEImportacion() throws Exception {
        ActivityController<GestionarRss> c = abrir();
        GestionarRss g = c.get();
        // With no feeds, copy and import each stop with a toast before any file is touched.
        shadowOf(g).clickMenuItem(R.id.copiar);
        assertEquals(g.getString(R.string.toast_no_hay_noticias_aguardar), ShadowToast.getTextOfLatestToast());
        shadowOf(g).clickMenuItem(R.id.importar);
        assertEquals(g.getString(R.string.toast_no_hay_copia), ShadowToast.getTextOfLatestToast());

        guardar(ctx, "Motor A", "http://127.0.0.1/a.xml", "Motor B", "http://127.0.0.1/b.xml");
        // Pausing and resuming makes the screen reload its list, picking up the two feeds saved
        // after it opened.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        File carpeta = new File(g.getExternalFilesDir(null) + "/backUp");
        // A file where the folder goes: nothing can be written, and the error is shown
        assertTrue(carpeta.createNewFile());
        shadowOf(g).clickMenuItem(R.id.copiar);
        aceptarYEsperar(g.getString(R.string.dialog_crearcopia_rss));
        assertEquals(g.getString(R.string.toast_error_copiaRss), ShadowToast.getTextOfLatestToast());
        // Removing the blocking file lets the next copy create the folder.
        assertTrue(carpeta.delete());
        copiarYBorrarB(g, carpeta);
        // On this SDK the success toast adds a newline and the full folder path.
        assertEquals(g.getString(R.string.toast_copia_creada_rss) + "\n" + carpeta, ShadowToast.getTextOfLatestToast());
        importar(g);
    }

    /** Android 9 (SDK_INT 28 on the SDK 35 runtime): the storage permission is asked for, and its answer handled, before copying. */
    @Test
    @Config(shadows = AlmacenamientoCompartido.class)
    public void android9PermisoCopiaEImportacion() {
        guardar(ctx, "Motor A", "http://127.0.0.1/a.xml");
        GestionarRss g = abrir().get();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static final; ReflectionHelpers overwrites it so runtime checks take the SDK
        // 28 branch. It is restored in finally so later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            // Added after opening, so it may still sit in the WAL file when the copy is made
            g.findViewById(R.id.fab).performClick();
            escribirYAceptar((AlertDialog) ShadowDialog.getLatestDialog(), g, "Motor B", "http://127.0.0.1/b.xml");
            shadowOf(g).clickMenuItem(R.id.copiar);
            // On this branch the copy asks for write permission instead of copying.
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(g).getLastRequestedPermission().requestedPermissions[0]);
            int codigo = shadowOf(g).getLastRequestedPermission().requestCode;
            String[] permiso = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Results are fed in by hand, since no system prompt runs: a denial should bring an
            // explanation dialog and a grant a toast.
            g.onRequestPermissionsResult(codigo, permiso, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals(g.getString(R.string.dialog_permiso_noAceptado_msg), mensaje((AlertDialog) ShadowDialog.getLatestDialog()));
            g.onRequestPermissionsResult(codigo, permiso, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(g.getString(R.string.toast_permiso_aceptado), ShadowToast.getTextOfLatestToast());

            // Granting the permission in the shadow application lets the next copy's permission
            // check pass.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permiso);
            copiarYBorrarB(g, Environment.getExternalStoragePublicDirectory(Utils.directorio + "backUp"));
            // Here the toast shows only the relative "/Carreras/backUp", appended with no newline.
            assertEquals(g.getString(R.string.toast_copia_creada_rss) + "/Carreras/backUp", ShadowToast.getTextOfLatestToast());
            importar(g);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * Robolectric resolves the public folder with Path.resolve, which sends the app's absolute
     * "/Carreras/backUp" to the host's root; Android appends it to the shared storage instead.
     */
    @Implements(Environment.class)
    public static class AlmacenamientoCompartido extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String tipo) {
            // Resolves the requested name as a child of a temp folder, created if missing, so the
            // copy lands in writable test storage.
            return new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("sd").toFile(), tipo);
        }
    }

    /** Copies through the menu and its dialog, checks the file, then deletes "Motor B" through its row menu. */
    private void copiarYBorrarB(GestionarRss g, File carpeta) {
        ListView lv = g.findViewById(R.id.lista_rss);
        // Both feeds must be listed before copying, so the backup holds "Motor B".
        assertEquals(2, lv.getCount());
        shadowOf(g).clickMenuItem(R.id.copiar);
        aceptarYEsperar(g.getString(R.string.dialog_crearcopia_rss));
        // A non-empty file shows the copy actually wrote data.
        assertTrue(new File(carpeta, "datosRss.db").length() > 0);
        // Switched on again for the manager's current connection, so the deletion that follows
        // also goes through the log.
        wal(g);
        elegir(g, fila(lv, 1), R.id.borrar);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One row left; "Motor B" now exists only in the backup.
        assertEquals(1, lv.getCount());
    }

    /** Imports through the menu and its dialog: both feeds are back. */
    private void importar(GestionarRss g) {
        shadowOf(g).clickMenuItem(R.id.importar);
        aceptarYEsperar(g.getString(R.string.dialog_importarRss_msg));
        assertEquals(g.getString(R.string.toast_rss_copiados_correctamente), ShadowToast.getTextOfLatestToast());
        ListView lv = g.findViewById(R.id.lista_rss);
        // Two rows again: the deleted feed can only have been restored from the copy.
        assertEquals(2, lv.getCount());
        assertEquals("Motor B", texto(fila(lv, 1), R.id.titulo_noticia));
    }

    /** Confirms the dialog and lets its 3 s progress wait run. */
    private static void aceptarYEsperar(String mensajeEsperado) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mensajeEsperado, mensaje(d));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first idle runs the click's immediate work; idleFor then advances the looper clock 3
        // s so the delayed tasks fire.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Saves feeds straight into the database, as name and address pairs. */
    static void guardar(Context ctx, String... nombreYDireccion) {
        DbManagerRss m = new DbManagerRss(ctx);
        m.open();
        // Steps by two over name/address pairs; an odd count reads past the array's end.
        for (int i = 0; i < nombreYDireccion.length; i += 2) {
            m.addRss(nombreYDireccion[i], nombreYDireccion[i + 1]);
        }
        // Closed after writing, so the activity opens its own connection to the same file.
        m.close();
    }

    /** Home, news tile, then the news menu's "manage feeds"; offline, so the news screen sends no request. */
    private ActivityController<GestionarRss> abrir() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network is reported active, so connectivity checks see the device
        // offline.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        inicio.findViewById(R.id.btn_rss).performClick();
        // Each activity is built from the intent the previous one started, so extras pass along as
        // in real navigation.
        Noticias n = Robolectric.buildActivity(Noticias.class, shadowOf(inicio).getNextStartedActivity()).setup().get();
        shadowOf(n).clickMenuItem(R.id.add_rss);
        ActivityController<GestionarRss> c =
                Robolectric.buildActivity(GestionarRss.class, shadowOf(n).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Enabled after setup, once the screen's manager has opened its database field.
        wal(c.get());
        return c;
    }

    /** Android 9 and later keep databases in WAL mode, which Robolectric leaves off: turns it on for the open feeds database. */
    private static void wal(GestionarRss g) {
        ((SQLiteDatabase) ReflectionHelpers.getField(g.managerRss, "db")).enableWriteAheadLogging();
    }

    /** Types into the dialog's two fields and presses its OK button. */
    private static void escribirYAceptar(AlertDialog d, GestionarRss g, String nombre, String direccion) {
        g.input.setText(nombre);
        g.input2.setText(direccion);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a row's popup menu and picks one of its items. */
    private static void elegir(GestionarRss g, View fila, int item) {
        // Tapping the row's menu button shows the popup, which ShadowPopupMenu records as the
        // latest.
        fila.findViewById(R.id.popMenu).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the item listener directly with the chosen item, as a tap would.
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
    }

    private static View fila(ListView lv, int pos) {
        // A fresh row view each call, bound from the adapter's current data.
        return lv.getAdapter().getView(pos, null, lv);
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String mensaje(AlertDialog d) {
        // android.R.id.message is the AlertDialog's message view.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }
}
