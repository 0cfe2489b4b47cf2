/*
 * Robolectric tests for the news screens. Each test serves the same bundled RSS resource from an
 * in-process HTTP server on a free local port and saves feed entries with
 * GestionarRssTest.guardar. It then reaches Noticias the way a user does, through Inicio's news
 * tile. Because the feed answer arrives asynchronously, each check first waits until the list gets
 * a different adapter, then looks at rows, the NoticiasDetalle screen, the provider chooser and
 * the menus. The server records every request path in pedidos, so tests can count fetches and tell
 * which feed URL was asked for.
 */
package com.jalvira.carreras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvira.carreras.adapters.Noticia;
import com.jalvira.carreras.fragments.Inicio;
import com.jalvira.carreras.fragments.Noticias;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Jobs 8 and 9: the news list of a feed served on 127.0.0.1, the item screen, the provider chooser. */
@RunWith(RobolectricTestRunner.class)
public class NoticiasTest {

    /**
     * Stored as the user's default colour in one test; the date text, the section label and the
     * line under the image are all expected to take it.
     */
    private static final int COLOR = 0xFF2E7D32;
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The HTTP handler runs on the server's own thread while the test thread reads the list, so a
     * thread-safe list is needed.
     */
    private final List<String> pedidos = new CopyOnWriteArrayList<>();
    private HttpServer servidor;

    @Before
    public void servir() throws Exception {
        // Read once per test; every request, whatever its path, gets these same bytes, so feeds
        // are told apart only by request path and feed name.
        byte[] rss;
        try (InputStream in = getClass().getResourceAsStream("/noticias.xml")) {
            rss = in.readAllBytes();
        }
        // Port 0 lets the system pick a free port, which url() reads back from the bound address.
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so any saved feed URL on this server is answered.
        servidor.createContext("/", ex -> {
            pedidos.add(ex.getRequestURI().getPath());
            ex.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=UTF-8");
            // The length must be sent before the body is written; a fixed length lets the client
            // know when the feed ends.
            ex.sendResponseHeaders(200, rss.length);
            ex.getResponseBody().write(rss);
            // Closing the exchange ends the response; without it the client would keep waiting.
            ex.close();
        });
        servidor.start();
    }

    @After
    public void parar() {
        // A zero delay stops at once, so the next test's server starts on a fresh port without
        // waiting.
        servidor.stop(0);
    }

    @Test
    public void listaRefrescoYNoticiaDesdeInicio() throws Exception {
        GestionarRssTest.guardar(ctx, "Motor", url("/motor.xml"));
        // commit writes synchronously, so the colour is stored before Noticias is built and reads
        // it.
        ctx.getSharedPreferences("Ajustes", 0).edit().putInt(PrefsDefecto.key_colorDefecto, COLOR).commit();
        Noticias n = abrirNoticias();
        // A null previous adapter means any adapter counts as the first load.
        ListView lista = esperarLista(n, null);
        // Opening the screen fetches the only saved feed exactly once.
        assertEquals(List.of("/motor.xml"), pedidos);
        assertEquals("Motor", texto(n, R.id.toolbar_subtitle));
        // The bundled feed holds two items.
        assertEquals(2, lista.getAdapter().getCount());

        View fila = fila(lista, 0);
        assertEquals("Victoria en Bahréin", texto(fila, R.id.title_text));
        assertEquals("Resumen de la carrera.", texto(fila, R.id.des_text).trim());
        // Only the end of the date line is compared: the date and time, then the author.
        assertTrue(texto(fila, R.id.date_text).endsWith("08 de diciembre 10:30:00 | por Ana Pérez"));
        assertEquals(COLOR, ((TextView) fila.findViewById(R.id.date_text)).getCurrentTextColor());
        // list style "1": the text sits in a column beside the image, not in the row itself
        assertNotSame(fila, fila.findViewById(R.id.title_text).getParent());
        assertTrue(texto(fila(lista, 1), R.id.date_text).endsWith("09 de diciembre 18:05:00 | por Luis Gil"));
        // The image link of each item is read from the feed and kept on the Noticia object the
        // adapter returns.
        assertEquals("http://127.0.0.1/img1.jpg", ((Noticia) lista.getAdapter().getItem(0)).getLink_img());
        assertEquals("http://127.0.0.1/img2.jpg", ((Noticia) lista.getAdapter().getItem(1)).getLink_img());

        // pull to refresh: the list empties, the feed is asked for again and the list comes back
        ListAdapter antes = lista.getAdapter();
        SwipeRefreshLayout refresco = n.findViewById(R.id.swiperefresh);
        // tirar runs the app's refresh listener directly; the adapter being null right after shows
        // the list is cleared synchronously, before the new fetch.
        tirar(refresco);
        assertNull(lista.getAdapter());
        // Waiting for an adapter different from the one before refresh ensures the new response,
        // not the old list, is checked.
        esperarLista(n, antes);
        assertEquals(2, pedidos.size());
        assertEquals(2, lista.getAdapter().getCount());
        // Once the reload is shown, the refresh spinner must be off again.
        assertFalse(refresco.isRefreshing());

        // Opens the first item's detail from the intent the list click produced.
        NoticiasDetalle d = abrirNoticia(n, lista, 0);
        assertEquals("Victoria en Bahréin", texto(d, R.id.noticia_detalle_titulo));
        assertEquals("Resumen de la carrera.", texto(d, R.id.noticia_detalle_desc_comp).trim());
        assertTrue(texto(d, R.id.date_text).endsWith("| por Ana Pérez"));
        assertEquals(COLOR, ((TextView) d.findViewById(R.id.date_text)).getCurrentTextColor());
        assertEquals("Motor", texto(d, R.id.txt_seccion_noticias));
        // The section label's background is a GradientDrawable whose fill is tinted with the saved
        // colour.
        GradientDrawable fondo = (GradientDrawable) d.findViewById(R.id.txt_seccion_noticias).getBackground();
        assertEquals(COLOR, fondo.getColor().getDefaultColor());
        // This line under the image exists only in list style "1"; in style "2" it is absent.
        assertEquals(COLOR, ((ColorDrawable) d.findViewById(R.id.raya_bajo_imagen).getBackground()).getColor());

        // Share wraps an ACTION_SEND in a chooser intent; the text sent is the item's link.
        shadowOf(d).clickMenuItem(R.id.compartir);
        Intent elegir = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
        Intent enviar = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, enviar.getAction());
        assertEquals("http://127.0.0.1/n1", enviar.getStringExtra(Intent.EXTRA_TEXT));
        // Read opens the item's link directly with ACTION_VIEW.
        shadowOf(d).clickMenuItem(R.id.leer);
        Intent web = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://127.0.0.1/n1", web.getDataString());
    }

    @Test
    public void estiloBannerEnFilaYNoticia() {
        GestionarRssTest.guardar(ctx, "Motor", url("/motor.xml"));
        // Style "2" is stored as a string under key_Noticias; in it the texts sit directly in the
        // row, unlike style "1".
        ctx.getSharedPreferences("Ajustes", 0).edit().putString(PrefsDefecto.key_Noticias, "2").commit();
        Noticias n = abrirNoticias();
        ListView lista = esperarLista(n, null);
        View fila = fila(lista, 1);
        assertSame(fila, fila.findViewById(R.id.title_text).getParent());
        assertEquals("Nuevo calendario de rallies", texto(fila, R.id.title_text));
        NoticiasDetalle d = abrirNoticia(n, lista, 1);
        assertNull(d.findViewById(R.id.raya_bajo_imagen));
        assertEquals("Nuevo calendario de rallies", texto(d, R.id.noticia_detalle_titulo));
        assertEquals("Seis pruebas en la temporada.", texto(d, R.id.noticia_detalle_desc_comp));
        assertEquals("Motor", texto(d, R.id.txt_seccion_noticias));
    }

    @Test
    public void cadaProveedorElegidoCargaSuFeed() {
        // Three feeds are saved in order; the screen loads the first one on opening.
        GestionarRssTest.guardar(ctx, "Feed A", url("/a.xml"), "Feed B", url("/b.xml"), "Feed C", url("/c.xml"));
        Noticias n = abrirNoticias();
        ListView lista = esperarLista(n, null);
        assertEquals("/a.xml", pedidos.get(0));
        assertEquals("Feed A", texto(n, R.id.toolbar_subtitle));
        String[] nombres = {"Feed A", "Feed B", "Feed C"};
        // Positions 2, 0, 1 pick each feed once, and every pick differs from the feed shown before
        // it, so each click must trigger a new fetch.
        for (int pos : new int[]{2, 0, 1}) {
            shadowOf(n).clickMenuItem(R.id.info_proveedor);
            AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
            // The chooser lists all three saved feeds.
            assertEquals(3, dialogo.getListView().getCount());
            // Captured before the click so that esperarLista waits for the adapter of the newly
            // chosen feed.
            ListAdapter antes = lista.getAdapter();
            dialogo.getListView().performItemClick(null, pos, pos);
            // a row tapped before the new feed arrives opens the item it shows
            assertEquals("Victoria en Bahréin", texto(abrirNoticia(n, lista, 0), R.id.noticia_detalle_titulo));
            esperarLista(n, antes);
            // The position maps to a letter: for pos 2, 'a' + 2 is 'c', so the last request must
            // be "/c.xml".
            assertEquals("/" + (char) ('a' + pos) + ".xml", pedidos.get(pedidos.size() - 1));
            assertEquals(nombres[pos], texto(n, R.id.toolbar_subtitle));
            // The detail screen's section label carries the name of the feed chosen, not the first
            // one.
            assertEquals(nombres[pos], texto(abrirNoticia(n, lista, 0), R.id.txt_seccion_noticias));
        }
    }

    @Test
    public void sinFeedAvisoYMenuGestionar() {
        Noticias n = abrirNoticias();
        // With no feed saved, the provider item shows a message dialog instead of a list.
        shadowOf(n).clickMenuItem(R.id.info_proveedor);
        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(n.getString(R.string.no_hay_noticias_rss),
                ((TextView) aviso.findViewById(android.R.id.message)).getText().toString());
        shadowOf(n).clickMenuItem(R.id.add_rss);
        assertEquals(GestionarRss.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedInalcanzableYSinRed() throws Exception {
        int cerrado;
        // The socket is closed when the try block ends, so nothing from this test listens on that
        // port and the request fails.
        try (ServerSocket s = new ServerSocket(0)) {
            cerrado = s.getLocalPort();
        }
        GestionarRssTest.guardar(ctx, "Caido", "http://127.0.0.1:" + cerrado + "/rss.xml");
        Noticias n = abrirNoticias();
        String error = n.getString(R.string.toast_error_consultaWeb);
        // The error toast appears only after the failed request is delivered, so it is polled for.
        esperar(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) n.findViewById(R.id.listaNoticias)).getCount());

        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as disconnected for the next opening.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        abrirNoticias();
        // No wait is used here, so this message must already be shown by the end of the activity's
        // setup, before any request.
        assertEquals("No hay acceso a internet, no se pueden mostrar las noticias", ShadowToast.getTextOfLatestToast());
    }

    private String url(String ruta) {
        // Built from the port the server actually bound to, which differs on each run.
        return "http://127.0.0.1:" + servidor.getAddress().getPort() + ruta;
    }

    /** Home screen, then its news tile. */
    private Noticias abrirNoticias() {
        // setup() drives the activity to the resumed state; the tile's intent is recorded by the
        // shadow rather than launched, so it is replayed below.
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        inicio.findViewById(R.id.btn_rss).performClick();
        Intent i = shadowOf(inicio).getNextStartedActivity();
        // Building Noticias from the recorded intent keeps any extras Inicio put on it.
        return Robolectric.buildActivity(Noticias.class, i).setup().get();
    }

    private NoticiasDetalle abrirNoticia(Noticias n, ListView lista, int pos) {
        // A freshly built row is passed as the clicked view; the resulting intent is replayed to
        // build the detail screen.
        lista.performItemClick(fila(lista, pos), pos, pos);
        Intent i = shadowOf(n).getNextStartedActivity();
        return Robolectric.buildActivity(NoticiasDetalle.class, i).setup().get();
    }

    /** Waits (bounded) until Volley's answer, delivered on the main looper, sets a new adapter. */
    private ListView esperarLista(Noticias n, ListAdapter anterior) {
        ListView lista = n.findViewById(R.id.listaNoticias);
        // Both conditions matter: a null adapter means still loading, and the previous adapter
        // means the new answer has not been applied yet.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter() != anterior);
        return lista;
    }

    private static void esperar(BooleanSupplier hecho) {
        // Fifteen seconds of wall time bound the wait, since the network work runs on real
        // threads.
        long fin = System.currentTimeMillis() + 15000;
        while (true) {
            // Running the main looper on each pass executes tasks that other threads posted since
            // the last pass, such as the delivery of a response.
            shadowOf(Looper.getMainLooper()).idle();
            if (hecho.getAsBoolean()) return;
            // Fails the test with this message once the deadline has passed without the condition
            // holding.
            assertTrue("sin respuesta a tiempo", System.currentTimeMillis() < fin);
            try {
                // The short sleep gives the network threads time to progress between looper runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private static View fila(ListView lista, int pos) {
        // A null convertView makes the adapter build a new row each call, so repeated calls return
        // separate views.
        return lista.getAdapter().getView(pos, null, lista);
    }

    /** Pull to refresh: the drag's end runs on a view animation Robolectric doesn't draw, so the
     *  app's listener is called as the widget would call it. */
    private static void tirar(SwipeRefreshLayout v) throws Exception {
        // The listener is kept in a private field; reading it by reflection fails with
        // NoSuchFieldException if the widget stops using that field name.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(v)).onRefresh();
        // The app's listener is expected to turn the spinner on as it starts reloading.
        assertTrue(v.isRefreshing());
    }

    private static String texto(Activity a, int id) {
        // Both overloads cast to TextView, so the id must name a text view or the cast fails.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
