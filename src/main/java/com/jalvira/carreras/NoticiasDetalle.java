package com.jalvira.carreras;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalvira.carreras.adapters.Noticia;
import com.jalvira.carreras.db.DbManagerRss;

/**
 * Shows one Noticia, passed in the intent as the serializable extra "items". The layout and
 * colours come from the "Ajustes" preferences file.
 */
public class NoticiasDetalle extends AppCompatActivity
{
    //toolbar
    Toolbar toolbar;
    //declaramos los widgets de la interfaz
    ImageView imagen, ic_share, ic_web;
    TextView titulo, fecha, descripcion_compl, txtSeccion;
    Cursor cursor;
    Noticia newsItem;
    DbManagerRss managerRss;
    //seleccion de bg y color texto
    GradientDrawable bgShape;
    LinearLayout lineaImagen;
    //colores/ajustes
    int mDefaultColor;
    int color_defecto = Utils.color_defecto;//color por defecto
    //preferencias
    SharedPreferences prefs;
    // Nombre del archivo de SharedPreference para guardar nuestras variables.
    public static final String PREFS_NAME = "Ajustes";



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //modo compatibilidad preferencias
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //recuperamos la informacion guardada en archivo preferencias
        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        //seleccion forma l noticias array|banner
        String selec_noticia = prefs.getString(PrefsDefecto.key_Noticias, PrefsDefecto.defNoticias);
        // "1" and "2" are the two layouts. Any other stored value sets no content view, and the
        // findViewById calls below then return null.
        if (selec_noticia.equals("1"))
        {
            //cargamos estilo|xml
            setContentView(R.layout.noticias_detalle);
        }
        if (selec_noticia.equals("2"))
        {
            //cargamos estilo|xml
            setContentView(R.layout.noticias_detalle_baner);
        }

        // Glide is given the application context, so the image load follows the application
        // lifecycle rather than this activity's.
        Context cc = getApplicationContext();
        // Overwritten before prefs is read again. The later reads all use the "Ajustes" file.
        prefs = PreferenceManager.getDefaultSharedPreferences(cc);

        //toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must come before getSupportActionBar, which returns null until a toolbar is set.
        setSupportActionBar(toolbar);
        //titulo barra
        getSupportActionBar().setTitle(null);
        toolbar.setBackgroundResource(R.color.bar_negro);
        //icono navegacion
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //referenciamos los widgets de la interfaz
        titulo = (TextView) findViewById(R.id.noticia_detalle_titulo);
        // These views must exist in both layouts, because either one may have been loaded.
        descripcion_compl = (TextView) findViewById(R.id.noticia_detalle_desc_comp);
        fecha = (TextView) findViewById(R.id.date_text);
        imagen = (ImageView) findViewById(R.id.noticia_imagen);

        //obtenemos la noticia recibida en el intent
        newsItem = (Noticia) getIntent().getSerializableExtra("items");

        //cargamos la imagen con Glide
        Glide.with(cc)
                .load(newsItem.getLink_img())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.img_defecto_lista)
                )
                .into(imagen);

        //titulo del contenido de news
        titulo.setText(newsItem.getTitulo());

        //sacamos la descripcion
        newsItem.getDescription_completa();
        //escribimos la descripcion
        descripcion_compl.setText(newsItem.getDescription_completa());

        //fecha noticia
        fecha.setText(newsItem.getFecha());

        //seccion
        txtSeccion = (TextView) findViewById(R.id.txt_seccion_noticias);
        //bgShape para cargar el fondo
        bgShape = (GradientDrawable) txtSeccion.getBackground();
        //nos aseguramos de que nuestro shape no afecte a otros objetos
        bgShape.mutate();

        //obtenemos el color definidoo por defecto y convertimos al valor dle recurso
        mDefaultColor = ContextCompat.getColor(this, color_defecto);
        // Replaced on the next line, so the colour is read from the "Ajustes" file.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        //obtenemos los ajustes
        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        //obtenemos los valores guardados en archivo preferencias
        int sColor_bg = prefs.getInt(PrefsDefecto.key_colorDefecto, mDefaultColor);
        fecha.setTextColor(sColor_bg);
        // bgShape was mutated above, so this colour changes only this view's background and not
        // other views that share the drawable.
        bgShape.setColor(sColor_bg);

        // raya_bajo_imagen exists only in the layout for "1", so it is looked up only then.
        if (selec_noticia.equals("1"))
        {
            lineaImagen = (LinearLayout) findViewById(R.id.raya_bajo_imagen);
            lineaImagen.setBackgroundColor(sColor_bg);
        }

        //seccion
        //modo compatibilidad
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The provider index is read from "Ajustes" and defaults to 0.
        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        //obtenemos informacion proveedor seccion
        int setProveedor = prefs.getInt(PrefsDefecto.key_Proveedor, PrefsDefecto.defProveedor);
        //abrimos db
        managerRss = new DbManagerRss(this);
        // The database must be opened before cargarLinkDb and closed once the text is set.
        managerRss.open();
        //cargamos el seccion=1
        String seccion = managerRss.cargarLinkDb(setProveedor, 1);
        //set seccion
        txtSeccion.setText(seccion);
        //cerramos db
        managerRss.close();
    }

    /**
     * menu dropdown con opcion de compartir, ir enlace
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        //Inflate cargamos menu
        getMenuInflater().inflate(R.menu.menu_noticias_detalle, menu);

        //color drawable compartir
        Drawable iconCompartir = menu.findItem(R.id.compartir).getIcon();
        // The drawable is wrapped so that tinting works on every API level. The wrapped copy is
        // what gets set back on the item.
        iconCompartir = DrawableCompat.wrap(iconCompartir);
        DrawableCompat.setTint(iconCompartir, ContextCompat.getColor(this, R.color.icToolbar));
        menu.findItem(R.id.compartir).setIcon(iconCompartir);

        //icono compartir leer
        Drawable iconLeer = menu.findItem(R.id.leer).getIcon();
        iconLeer = DrawableCompat.wrap(iconLeer);
        DrawableCompat.setTint(iconLeer, ContextCompat.getColor(this, R.color.icToolbar));
        menu.findItem(R.id.leer).setIcon(iconLeer);

        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     *  cerrar el activity y opciones menu|share
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Items not handled here fall through to the superclass.
        switch (item.getItemId())
        {
            //cerrar activity
            case android.R.id.home:
                finish();
                return true;
            //compartir noticia
            case R.id.compartir:
                // Shares the news web link as plain text through a chooser.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Noticias App Carreras");
                i.putExtra(Intent.EXTRA_TEXT, newsItem.getLink_web());
                startActivity(Intent.createChooser(i, getString(R.string.compartir_con)));
                return false;
            //abrir con navegador uri noticia
            case R.id.leer:
                //llamamos al navegador
                Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.getLink_web()));
                // If no app can open the link, startActivity throws ActivityNotFoundException.
                startActivity(web);
                return false;
        }

        return super.onOptionsItemSelected(item);
    }

}
