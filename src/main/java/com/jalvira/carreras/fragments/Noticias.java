/*
 * Shows the news of a chosen RSS provider in a list. The chosen provider index is kept in the
 * private Ajustes preferences. cargarDatos opens the feed database, looks up that provider's feed
 * address and name, fetches the feed with Volley, parses each item with Jsoup and fills the list
 * through NoticiaAdapter; tapping a row opens NoticiasDetalle with that item. mostrarRss lets the
 * user pick another provider from the names in the database, saves the chosen position and
 * reloads. If the device was online at start, swipe-to-refresh also reloads.
 */
package com.jalvira.carreras.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalvira.carreras.GestionarRss;
import com.jalvira.carreras.NoticiasDetalle;
import com.jalvira.carreras.PrefsDefecto;
import com.jalvira.carreras.R;
import com.jalvira.carreras.Utils;
import com.jalvira.carreras.adapters.Noticia;
import com.jalvira.carreras.adapters.NoticiaAdapter;
import com.jalvira.carreras.db.DbManagerRss;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Noticias extends AppCompatActivity {

    ArrayList<Noticia> newsItemList;
    NoticiaAdapter adapter;
    SharedPreferences prefs;
    /**
     * Name of the private preferences file that holds the chosen provider index; the provider
     * reads in cargarDatos and mostrarRss end up using this file.
     */
    public static final String PREFS_NAME = "Ajustes";
    SharedPreferences.Editor editor;
    AdView adView;
    DbManagerRss managerRss;
    ArrayList<String> nombres;
    Cursor cursor;
    String linkDb;
    private Long mRowId;

    /**
     * Jsoup selectors: a comma lists alternatives and ns|tag matches a prefixed tag such as
     * dc:creator, so the author comes from dc:creator or author and the body from content:encoded
     * or description; when several match, text() joins their texts with spaces.
     */
    String match_general_item = "item";
    String match_autor = "dc|creator,author";
    String match_date = "pubDate,dc|date";
    String match_title = "title";
    String match_description = "content|encoded,description";
    /**
     * Only the url attribute of these is read, so the image address comes from the first matching
     * element, in document order, that carries one, and is empty when none does.
     */
    String match_img = "enclosure,media|content,description";

    ImageView imgNoticia;
    Toolbar toolbar;
    TextView titulo;
    TextView subtitulo;
    EditText input;
    EditText input2;
    SwipeRefreshLayout refreshLayout;
    ListView list;
    TextView emptyText;

    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.noticias);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A null title hides the default action bar title, so the custom title and subtitle views
        // are what show.
        getSupportActionBar().setTitle(null);
        toolbar.setBackgroundResource(R.color.bar_negro);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Prepares and preloads the interstitial ad that cerrar shows when leaving.
        Utils.inicializarInter(this);
        Utils.cargarInter(Noticias.this);

        managerRss = new DbManagerRss(this);

        titulo = findViewById(R.id.toolbar_title);
        subtitulo = findViewById(R.id.toolbar_subtitle);
        titulo.setText(getString(R.string.title_noticias));
        subtitulo.setText(getString(R.string.subtitle_noticias));


        prefs = PreferenceManager.getDefaultSharedPreferences(this);


        // Lifts StrictMode thread checks for this thread, so disk or network work on the main
        // thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Connectivity is checked only here. Online, the feed loads now and a swipe reloads it;
        // offline, nothing loads and a swipe only shows a message and stops the spinner. The
        // refresh colour tells the two cases apart.
        if (Utils.isNetDisponible(this)){
            // cargarDatos runs before refreshLayout is assigned; the Volley callbacks that use it
            // run later on the main thread, by which time it is set.
            cargarDatos();
            refreshLayout = findViewById(R.id.swiperefresh);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A null adapter empties the rows, so the empty view shows while the new feed
                    // loads.
                    list.setAdapter(null);
                    refreshLayout.setRefreshing(true);
                    cargarDatos();
                }
            });
            refreshLayout.setColorSchemeResources(R.color.azul_ajustes);
        }else {
            Toast.makeText(this,"No hay acceso a internet, no se pueden mostrar las noticias",Toast.LENGTH_SHORT).show();
            Log.i(Utils.TAG, "NOTICIAS: No hay internet, no se pueden mostrar las noticias");
            refreshLayout = findViewById(R.id.swiperefresh);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Toast.makeText(Noticias.this,"No hay internet, revise su conexion",Toast.LENGTH_SHORT).show();
                    Log.i(Utils.TAG, "NOTICIAS Refresh: No hay internet, revise su conexion");
                    refreshLayout.setRefreshing(false);
                }
            });
            refreshLayout.setColorSchemeResources(R.color.rojo);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_noticias, menu);

        // Icons are wrapped before tinting so the icToolbar colour applies to the menu's
        // drawables.
        Drawable drawable_info = DrawableCompat.wrap(menu.findItem(R.id.info_proveedor).getIcon());
        DrawableCompat.setTint(drawable_info, ContextCompat.getColor(this, R.color.icToolbar));
        menu.findItem(R.id.info_proveedor).setIcon(drawable_info);

        Drawable drawable_rss = DrawableCompat.wrap(menu.findItem(R.id.add_rss).getIcon());
        DrawableCompat.setTint(drawable_rss, ContextCompat.getColor(this, R.color.icToolbar));
        menu.findItem(R.id.add_rss).setIcon(drawable_rss);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case R.id.info_proveedor: {
                mostrarRss();
                return false;
            }

            case R.id.add_rss:{
                Intent intent = new Intent(this, GestionarRss.class);
                startActivity(intent);
                // The database is closed when leaving for GestionarRss; the next cargarDatos or
                // mostrarRss reopens it.
                managerRss.close();
                return false;
            }

            case android.R.id.home:{
                cerrar();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        cerrar();
    }

    /**
     * Shared exit path for back and the home arrow: shows the interstitial prepared in onCreate,
     * then finishes.
     */
    public void cerrar(){
        Utils.mostrarInter(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the feed database that cargarDatos leaves open.
        managerRss.close();
    }

    public void cargarDatos() {

        // A new list on every load, and again in each response, so overlapping loads don't add to
        // one list. The click listener reads the item from the list's adapter, the one shown.
        newsItemList = new ArrayList<>();

        // setEmptyView makes the empty text show whenever the list has no adapter or no rows.
        list = findViewById(R.id.listaNoticias);
        emptyText = findViewById(android.R.id.empty);
        list.setEmptyView(emptyText);

        // A new Volley queue is created for each load.
        final RequestQueue queue = Volley.newRequestQueue(Noticias.this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The provider index comes from the Ajustes file; with nothing saved it is
        // PrefsDefecto.defProveedor.
        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        final int proveedor = prefs.getInt( PrefsDefecto.key_Proveedor, PrefsDefecto.defProveedor);

        // Opened before both lookups below and left open after this method returns.
        managerRss.open();

        // 2 = enlace del feed, 1 = nombre del proveedor
        linkDb = managerRss.cargarLinkDb(proveedor, 2);

        Log.i(Utils.TAG, "CARGAR URL : "+ proveedor + " - "+ linkDb);

        // The provider name replaces the subtitle set in onCreate at once, before the feed
        // arrives.
        final String textoSubtitulo = managerRss.cargarLinkDb(proveedor, 1);
        subtitulo.setText(textoSubtitulo);

        // Volley fetches linkDb as text and calls exactly one of the two listeners on the main
        // thread.
        StringRequest request = new StringRequest(linkDb, new Response.Listener<String>() {
            @Override
            public void onResponse(String respuesta) {

                newsItemList = new ArrayList<>();
                // The feed goes through Jsoup's HTML parser, and each item element becomes one
                // Noticia, in feed order.
                Document document = Jsoup.parse(respuesta);

                Elements items = document.select(match_general_item);

                for (int i = 0; i < items.size(); i++) {

                    final Element item = items.get(i);

                    String title = removeCdata(item.select(match_title).text());

                    // The short summary comes from description only, with CDATA markers and tags
                    // stripped.
                    String descripcion = removeCdata(item.select("description").text()).replaceAll("<[^>]*>","");

                    String fecha = null;

                    // pubDate is read in English and rewritten in Spanish with the author
                    // appended, so Tue, 05 Mar 2019 10:15:00 becomes the weekday, then 05 de marzo
                    // 10:15:00 | por and the author. A trailing time zone is not read; if parsing
                    // fails, fecha stays null and no author is shown.
                    try {

                        SimpleDateFormat time = new SimpleDateFormat("EEEE, dd MMMM yyyy kk:mm:ss", Locale.ENGLISH);
                        Date fecha2 = time.parse(item.select(match_date).text());
                        SimpleDateFormat time2 = new SimpleDateFormat("EE, dd 'de' MMMM kk:mm:ss", new Locale("es","ES"));
                        String fechaStr = time2.format(fecha2);
                        fecha = fechaStr + " | por "+removeCdata(item.select(match_autor).text());

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The full text uses content:encoded or description, with tags stripped; if
                    // both exist, their texts are joined.
                    String description_completa = removeCdata(item.select(match_description).text()).replaceAll("<[^>]*>","");
                    // The web link is taken from guid.
                    String link_web = removeCdata(item.select("guid").text());

                    String link_img = item.select(match_img).attr("url");

                    Noticia newsItem = new Noticia(title,descripcion,fecha,description_completa,link_web,link_img);
                    newsItem.titulo = title;
                    newsItem.descripcion = descripcion;
                    newsItem.fecha = fecha;
                    newsItem.description_completa = description_completa;
                    newsItem.link_web = link_web;
                    newsItem.link_img = link_img;

                    newsItemList.add(newsItem);
                }

                Log.i(Utils.TAG, "Noticias Encontradas: "+items.size() + " - Noticias en Lista: "+ newsItemList.size());

                // A new adapter replaces the old one, so a reload shows only this response's
                // items.
                adapter = new NoticiaAdapter(Noticias.this, newsItemList);
                list.setAdapter(adapter);

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The list has no headers, so the row position indexes its adapter directly.
                        Noticia item = (Noticia) parent.getItemAtPosition(position);
                        Intent intent = new Intent(Noticias.this, NoticiasDetalle.class);
                        intent.putExtra("items",item);
                        startActivity(intent);
                    }
                });

                // Stops the spinner after a swipe refresh; it has no effect when the load came
                // from onCreate.
                refreshLayout.setRefreshing(false);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the list is left as it was, empty if a refresh had
                // cleared it, and the spinner stops.
                Toast.makeText(Noticias.this,getString(R.string.toast_error_consultaWeb),Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
            }
        });
        // The updating message shows as soon as the request is queued, before any reply.
        Toast.makeText(Noticias.this,getString(R.string.toast_actualizandoDatos),Toast.LENGTH_SHORT).show();
        queue.add(request);
    }

    /**
     * Strips CDATA markers, then any tag with a non-greedy match, so <![CDATA[<b>Hola</b>]]>
     * becomes Hola; text with neither is returned unchanged.
     */
    String removeCdata(String text) {
        return text.replace("<![CDATA[", "").replace("]]>", "").replaceAll("\\<.*?>", "");
    }


    /**
     * Shows a single-choice dialog of provider names from the database, with the saved index
     * checked; a pick saves it and reloads. With no providers, noRss is shown instead.
     */
    private void mostrarRss() {
        managerRss.open();
        if (managerRss.contadorRss() == 0) {
            noRss();
            return;
        }
        try {
            // Names are added in cursor order, so a choice's position in the dialog is also its
            // row in mostrarNombres; the click handler relies on this when it moves to pos.
            cursor = managerRss.mostrarNombres();

            nombres = new ArrayList<>();

            if (cursor.moveToFirst()) {
                do {
                    String nombre = cursor.getString(cursor.getColumnIndexOrThrow("nombre"));
                    nombres.add(nombre);
                } while (cursor.moveToNext());
            }

            cursor.close();

        }catch (Exception e){
            e.printStackTrace();
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        int proveedor = prefs.getInt( PrefsDefecto.key_Proveedor, PrefsDefecto.defProveedor);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Noticias.this, R.style.MaterialDialog);
        // Not cancelable: it closes only through a choice or Cancelar, and both close the manager.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setTitle("Selecciona un proveedor");

        alertDialogBuilder.setSingleChoiceItems(nombres.toArray(new String[nombres.size()]), proveedor, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int pos) {

                // A fresh cursor is needed because the first was closed after the names were read;
                // this one only feeds the log line.
                cursor = managerRss.mostrarNombres();
                cursor.moveToPosition(pos);

                String nombre = cursor.getString(cursor.getColumnIndexOrThrow("nombre"));
                String direccion = cursor.getString(cursor.getColumnIndexOrThrow("direccion"));
                int posicion = cursor.getPosition();
                cursor.close();

                Log.i(Utils.TAG, "CLICK URL : " + nombre + " - "+ direccion + " - Posicion: " + posicion);

                editor = prefs.edit();
                // The list position itself is saved as the provider: the same number cargarDatos
                // passes to cargarLinkDb and this dialog checks next time.
                editor.putInt(PrefsDefecto.key_Proveedor, pos);
                editor.apply();

                // Closed before cargarDatos, which reopens it.
                managerRss.close();

                dialogInterface.cancel();

                cargarDatos();
            }

        });

        alertDialogBuilder.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                managerRss.close();
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Tells the user there are no RSS providers; OK only dismisses the dialog.
     */
    public void noRss(){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MaterialDialog);
        alertDialogBuilder.setMessage(getString(R.string.no_hay_noticias_rss));
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton(getString(R.string.dialog_ok),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface di, int i) {
                di.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }
}
