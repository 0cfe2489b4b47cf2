/*
 * Home screen activity. On each resume it opens the database and, if the Formula table is empty,
 * copies a bundled database file over the app's database. It then resets each of four category
 * cards to a "no event" state and scans that category's rows, switching the card to show any race
 * whose date range contains today. Afterwards it writes race counts, season ranges and
 * championship progress bars. Every database call runs between `manager.open()` in onResume and
 * `manager.close()` in onPause. The four eventos_ methods take turns reassigning and closing the
 * shared `cursor` field.
 */
package com.jalvira.carreras.fragments;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalvira.carreras.Ajustes;
import com.jalvira.carreras.AppRater;
import com.jalvira.carreras.Notificacion;
import com.jalvira.carreras.PrefsDefecto;
import com.jalvira.carreras.R;
import com.jalvira.carreras.Utils;
import com.jalvira.carreras.db.DbManager;
import com.google.android.gms.ads.AdView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The activity shown at launch. onCreate only builds the toolbar and click navigation; all
 * data-driven content is rebuilt in onResume, so returning from another screen refreshes the
 * cards.
 */
public class Inicio extends AppCompatActivity{


    /**
     * Created in onCreate but opened only in onResume and closed in onPause. Every method below
     * that queries it assumes it is open, so none of them may be called outside that window.
     */
    DbManager manager;
    /**
     * Shared by eventos_formula, eventos_motos, eventos_rallyes and eventos_varios. Each assigns
     * its own query result here and closes it before the next method reuses the field.
     */
    Cursor cursor;
    Toolbar toolbar;
    TextView titulo, subtitulo, inf,
            cabF1, cabMgp, cabRal, cabVar;
    RelativeLayout ban2f1, ban2mgp, ban2ral, ban2var, ban_info1, ban_info2,
            ban_info3,ban_info4, btnCalendario, btnRss,
            noEventF1, noEventMgp, noEventRal, noEventVar;
    ImageView bandera_f1, circuito_f1, bandera_mgp, circuito_mgp, imgBaner_f1, imgBaner_mgp, bandera_ral,
            imgBaner_ral, bandera_var, imgBaner_var, ic;
    LinearLayout marcaDia;
    TextView ciudadf1, ciudadmgp, fechaf1, horacarreraf1, fecharal,
            horacarreramgp, fechamgp, ciudadral, inforal, ciudadvar, fechavar, infovar, ciudad2f1, ciudad2mgp;
    TextView info_f1, duracion_f1, info_mgp, duracion_mgp, info_ral, duracion_ral, info_var,
            numf1, nummgp, numral;
    TextView toolbarTit, toolbarSub, txtpercf1, txtpercmgp, txtpercral;
    AdView adView;
    /**
     * A color resource id, not a color value. It is turned into an ARGB int with
     * ContextCompat.getColor before use as a fallback.
     */
    int color_defecto = Utils.color_defecto;
    /**
     * Resolved color used as the default when the "Ajustes" preferences hold no saved color under
     * PrefsDefecto.key_colorDefecto.
     */
    int mDefaultColor;
    /**
     * Overwritten with the current time at the start of each eventos_ method.
     */
    Calendar today;
    /**
     * Set to the default shared preferences in onCreate, then replaced by the "Ajustes"
     * preferences file in onResume and desarrolloCampeonato. From the first resume on it points at
     * "Ajustes".
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the views inflated from
        // R.layout.inicio use TemaInicio.
        setTheme(R.style.TemaInicio);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inicio);

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted under Notificacion.NOTIFY_ID whenever this screen is
        // created.
        notificationManager.cancel(Notificacion.NOTIFY_ID);

        prefs = PreferenceManager.getDefaultSharedPreferences(Inicio.this);

        // Only constructs the manager. No query is valid until onResume opens it.
        manager = new DbManager(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clears the built-in action bar title so only the custom title and subtitle TextViews
        // inside the toolbar show text.
        getSupportActionBar().setTitle(null);
        toolbar.setBackgroundResource(R.color.bar_negro);
        titulo = (TextView) findViewById(R.id.toolbar_title);
        subtitulo = (TextView) findViewById(R.id.toolbar_subtitle);
        titulo.setText(getString(R.string.app_name));
        // The subtitle ends with the season year held in Utils.anual, not with the device year.
        subtitulo.setText(getString(R.string.toolbar_subtitulo) + " " + String.valueOf(Utils.anual));

        // Runs on every creation of the activity, including re-creation after a configuration
        // change.
        AppRater.app_launched(this);


        //Mostramos el dia y el mes en curso
        TextView tvDia = (TextView) findViewById(R.id.dia);
        TextView tvMes = (TextView) findViewById(R.id.mes);
        Date date1 = new Date();
        // "EEEE" yields the full weekday name in the device locale, for example "martes" on a
        // Spanish device.
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("EEEE", Locale.getDefault());
        String nombreDia = simpleDateFormat1.format(date1);
        tvDia.setText(nombreDia);
        // 'de' is a quoted literal. With a Spanish locale, the fifth of March formats as "5 de
        // marzo".
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("d 'de' MMMM", Locale.getDefault());
        String fechaCompleta = simpleDateFormat2.format(date1);
        tvMes.setText(fechaCompleta);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Looked up inside the toolbar view. These two fields are not used again in the code shown
        // here.
        toolbarTit = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarSub = (TextView) toolbar.findViewById(R.id.toolbar_subtitle);


        ban_info1 = (RelativeLayout) findViewById(R.id.ban_f1);
        // Each card or button below starts one screen with a plain Intent carrying no extras, so
        // the target activity decides what to load.
        ban_info1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Inicio.this, Formula.class);
                startActivity(intent);

            }
        });

        // MotoGP card, opening Motogp.
        ban_info2 = (RelativeLayout) findViewById(R.id.ban_mgp);
        ban_info2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Inicio.this, Motogp.class);
                startActivity(intent);

            }
        });

        // Rallies card, opening Rallyes.
        ban_info3 = (RelativeLayout) findViewById(R.id.ban_ral);
        ban_info3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Inicio.this, Rallyes.class);
                startActivity(intent);

            }
        });

        // Miscellaneous events card, opening Varios.
        ban_info4 = (RelativeLayout) findViewById(R.id.ban_varios);
        ban_info4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Inicio.this, Varios.class);
                startActivity(intent);

            }
        });

        // Opens the Calendario screen.
        btnCalendario = (RelativeLayout) findViewById(R.id.btn_calendario);
        btnCalendario.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Inicio.this, Calendario.class);
                startActivity(intent);

            }
        });

        // Opens the Noticias screen.
        btnRss = (RelativeLayout) findViewById(R.id.btn_rss);
        btnRss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Inicio.this, Noticias.class);
                startActivity(intent);

            }
        });
    }

    /**
     * Sets or clears the given flag bits on the activity's window. For example, with on true the
     * bits are ORed into the flags. With on false they are removed with AND-NOT, leaving the other
     * flags untouched.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The attributes object changes nothing by itself. Writing it back with setAttributes is
        // what makes the new flags take effect.
        win.setAttributes(winParams);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Opened on every resume and paired with the close in onPause, so the queries below always
        // run against an open database.
        manager.open();

        // Only the Formula table count decides whether the database is empty. If it has rows, the
        // asset copy is skipped even when other tables are empty.
        if (manager.contadorFormula() == 0){
            Log.i(Utils.TAG, "DB VACIA...copiando datos de Assets");

            //Si el OS instalado es Android 9.0 o superior cerramos BD, copiamos y volvemos a abrir
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Log.i(Utils.TAG, "Usando Android 9.0 Pie o Superior");

                // After closing and copying, the manager is reopened because everything after this
                // block in onResume queries it.
                manager.close();
                copyDatabase();
                manager.open();
            }
            else {
                Log.i(Utils.TAG, "Usando Android 8.0 o Anterior");
                // On older versions the file is overwritten while the manager stays open.
                copyDatabase();
            }
        }
        else{
            Log.i(Utils.TAG, "DB Existe, TIENE DATOS...No hacemos Nada");
        }


        Log.i(Utils.TAG, "BASE DE DATOS: Version Actual v.22");

        // no() must run before the four eventos_ methods. It resets the headline to "nothing on",
        // and any method that finds a current race calls si(). Running it later would erase a
        // positive result.
        no();
        // Each of these resets its card to the no-event layout first, then switches it to the
        // event layout only if a row's dates contain today.
        eventos_formula();
        eventos_motos();
        eventos_rallyes();
        eventos_varios();
        // A ParseException from the championship progress code is only printed. Bars and
        // percentages not yet reached keep the "0%" text set at its start.
        try {
            desarrolloCampeonato();
        } catch (ParseException e) {
            e.printStackTrace();
        }


        marcaDia = (LinearLayout) findViewById(R.id.marca_dia);

        mDefaultColor = ContextCompat.getColor(Inicio.this, color_defecto);
        // Reassigns the shared prefs field to the "Ajustes" file, the file the saved accent color
        // lives in.
        prefs = getSharedPreferences("Ajustes", Context.MODE_PRIVATE);

        int defaultColor = prefs.getInt(PrefsDefecto.key_colorDefecto, mDefaultColor);
        // The day banner takes the saved accent color, or the color_defecto resource when none is
        // saved.
        marcaDia.setBackgroundColor(defaultColor);


        // Counts are read after any asset copy above, so a freshly copied database is reflected
        // here.
        int f1 = manager.contadorFormula();
        int mgp = manager.contadorMotos();
        int ral = manager.contadorRallyes();
        int var = manager.contadorVarios();

        info_f1 = (TextView) findViewById(R.id.informacion_f1);
        duracion_f1 = (TextView) findViewById(R.id.duracion_f1);
        info_mgp = (TextView) findViewById(R.id.informacion_mgp);
        duracion_mgp = (TextView) findViewById(R.id.duracion_mgp);
        info_ral = (TextView) findViewById(R.id.informacion_ral);
        duracion_ral = (TextView) findViewById(R.id.duracion_ral);
        info_var = (TextView) findViewById(R.id.informacion_var);


        // Html markup that shows the count in a light color. With 22 Formula rows, the text is the
        // num_carreras string followed by a font tag wrapping 22.
        String carrerasF1 = getString(R.string.num_carreras) + " <font color=#f4f4f4>" + f1 + "</font>";
        String carrerasMgp = getString(R.string.num_carreras) + " <font color=#f4f4f4>" + mgp + "</font>";
        String carrerasRal = getString(R.string.num_carreras) + " <font color=#f4f4f4>" + ral + "</font>";
        String carrerasVar = getString(R.string.num_carreras) + " <font color=#f4f4f4>" + var + "</font>";
        String cero = getString(R.string.num_carreras) + " <font color=#f4f4f4>" + 0 + "</font>";



        // Season start and end pieces used as the day and month words in the range texts below.
        // The second arguments are passed exactly as given, and the rallies table uses different
        // ones from the other two.
        String dia_inicio_f1 = manager.porcentajeInicio("tabla_formula", 3);
        String dia_fin_f1 = manager.porcentajeFin("tabla_formula", 5);
        String mes_inicio_f1 = manager.porcentajeInicio("tabla_formula", 6);
        String mes_fin_f1  = manager.porcentajeFin("tabla_formula", 6);

        String dia_inicio_m = manager.porcentajeInicio("tabla_motos", 3);
        String dia_fin_m = manager.porcentajeFin("tabla_motos", 5);
        String mes_inicio_m  = manager.porcentajeInicio("tabla_motos", 6);
        String mes_fin_m   = manager.porcentajeFin("tabla_motos", 6);

        String dia_inicio_r = manager.porcentajeInicio("tabla_rallyes", 3);
        String dia_fin_r = manager.porcentajeFin("tabla_rallyes", 4);
        String mes_inicio_r  = manager.porcentajeInicio("tabla_rallyes", 5);
        String mes_fin_r  = manager.porcentajeFin("tabla_rallyes", 5);


        // Only the Formula, MotoGP and Rallies counts are tested. When all three are zero, the
        // Varios card also shows zero, whatever its own count.
        if (f1 == 0 && mgp == 0 && ral == 0 ){
            info_f1.setText(Html.fromHtml(cero));
            info_mgp.setText(Html.fromHtml(cero));
            info_ral.setText(Html.fromHtml(cero));
            info_var.setText(Html.fromHtml(cero));

            // Only three categories have a duration view. The Varios card gets no range text.
            duracion_f1.setText(getString(R.string.no_hayDatos));
            duracion_mgp.setText(getString(R.string.no_hayDatos));
            duracion_ral.setText(getString(R.string.no_hayDatos));
        }
        else {
            // These run after the eventos_ methods, so they replace the count and range texts that
            // nof1, nomgp, noral and novar wrote, including the bold count those helpers used.
            info_f1.setText(Html.fromHtml(carrerasF1));
            // The range reads as del, start day, de, start month, al, end day, de, end month. For
            // example, with start 3 Marzo and end 24 Noviembre, the text is those four values
            // joined by those localized words.
            duracion_f1.setText(getString(R.string.del) + " " + dia_inicio_f1 + " " + getString(R.string.de) + " " + mes_inicio_f1 + " " + getString(R.string.al) + " " + dia_fin_f1 + " " + getString(R.string.de) + " " + mes_fin_f1);
            info_mgp.setText(Html.fromHtml(carrerasMgp));
            duracion_mgp.setText(getString(R.string.del) + " " + dia_inicio_m + " " + getString(R.string.de) + " " + mes_inicio_m + " " + getString(R.string.al) + " " + dia_fin_m + " " + getString(R.string.de) + " " + mes_fin_m);
            info_ral.setText(Html.fromHtml(carrerasRal));
            duracion_ral.setText(getString(R.string.del) + " " + dia_inicio_r + " " + getString(R.string.de) + " " + mes_inicio_r + " " + getString(R.string.al) + " " + dia_fin_r + " " + getString(R.string.de) + " " + mes_fin_r);
            info_var.setText(Html.fromHtml(carrerasVar));

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the database whenever the screen leaves the foreground. onResume reopens it.
        manager.close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_inicio, menu);

        // Tints the settings icon with the icToolbar color. DrawableCompat.wrap lets the tint
        // apply through the compat path on every API level, and the tinted drawable is set back on
        // the item.
        Drawable drawable = menu.findItem(R.id.ajustes).getIcon();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(Inicio.this, R.color.icToolbar));
        menu.findItem(R.id.ajustes).setIcon(drawable);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item opens Ajustes with a slide transition and returns false from inside
        // this branch. Other items go to the superclass.
        if (id == R.id.ajustes){

            Intent intent = new Intent(this, Ajustes.class);
            startActivity(intent);
            overridePendingTransition(R.anim.dcha_in, R.anim.dcha_out);


        return false;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Overwrites the database file named "datosCarreras.db" with the asset of the same name. Any
     * exception is printed and swallowed, so onResume carries on and queries whatever the file
     * then holds.
     */
    private void copyDatabase() {
        try {

            //Almacenamos la base de datos que pensamos copiar como un InputStream: entrada
            InputStream entrada = this.getAssets ().open ("datosCarreras.db");
            //Obtenemos la ruta al archivo de la BD vacia
            String rutaSalida = getDatabasePath("datosCarreras.db").getPath();
            // FileOutputStream truncates an existing file, so the copy replaces the old content
            // rather than appending to it.
            OutputStream salida = new FileOutputStream (rutaSalida);

            byte[] buffer = new byte[1024];
            int tamanoBuffer;
            // read returns -1 at end of stream, which ends the loop. Only the bytes actually read
            // are written, so a 2500-byte file is copied as chunks of 1024, 1024 and 452.
            while ( (tamanoBuffer = entrada.read(buffer)) > 0 ) {
                salida.write (buffer, 0, tamanoBuffer);

            }

            // Buffered bytes are flushed before the output stream is closed. The input asset
            // stream is closed last.
            salida.flush();
            salida.close();
            entrada.close();

            Log.i(Utils.TAG, "DB copiada desde Assets");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Headline for "there are races now": the ini_haycarreras text in bold italic with its own
     * color. Each eventos_ method calls it on every matching row.
     */
    public void si(){

        inf = (TextView) findViewById(R.id.info_titulo);
        inf.setText(getString(R.string.ini_haycarreras));
        inf.setTypeface(null, Typeface.BOLD_ITALIC);
        inf.setTextColor(getResources().getColor(R.color.ini_color_txt_haycarreras));
    }

    /**
     * Headline for "nothing on": the ini_nada text in italic. onResume calls it before the
     * category scans so it is the default.
     */
    public void no(){

        inf = (TextView) findViewById(R.id.info_titulo);
        inf.setText(getString(R.string.ini_nada));
        inf.setTextColor(getResources().getColor(R.color.ini_color_txt_no_haycarreras));
        inf.setTypeface(null, Typeface.ITALIC);
    }

    /**
     * Switches the Formula card to the event layout: info banner and header shown, no-event panel
     * hidden, and the "si" banner image set.
     */
    public void sif1(){

        ban2f1 = (RelativeLayout) findViewById(R.id.baner_f1_info);
        ban2f1.setVisibility(View.VISIBLE);
        noEventF1 = (RelativeLayout) findViewById(R.id.no_hayevento_f1);
        noEventF1.setVisibility(View.INVISIBLE);
        // Setting INVISIBLE and then GONE leaves the view GONE, which also frees its space in the
        // layout.
        noEventF1.setVisibility(View.GONE);

        cabF1 = (TextView) findViewById(R.id.cab_formula);
        cabF1.setVisibility(View.VISIBLE);
        imgBaner_f1 = (ImageView) findViewById(R.id.imgf1);
        imgBaner_f1.setBackgroundResource(R.drawable.ini_f1_si);

    }

    /**
     * Resets the Formula card to the no-event layout and fills its count and season range.
     * eventos_formula calls it before scanning, so a later match can switch the card back on.
     */
    public void nof1(){

        ban2f1 = (RelativeLayout) findViewById(R.id.baner_f1_info);
        ban2f1.setVisibility(View.INVISIBLE);
        ban2f1.setVisibility(View.GONE);

        noEventF1 = (RelativeLayout) findViewById(R.id.no_hayevento_f1);
        noEventF1.setVisibility(View.VISIBLE);
        imgBaner_f1 = (ImageView) findViewById(R.id.imgf1);
        imgBaner_f1.setBackgroundResource(R.drawable.ini_f1_no);


        // Row count of the Formula table. It decides below between the zero text and the
        // count-plus-range text.
        int carreras = manager.contadorFormula();
        info_f1 = (TextView) findViewById(R.id.informacion_f1);
        duracion_f1 = (TextView) findViewById(R.id.duracion_f1);

        // This text is replaced immediately by one of the two branches below.
        info_f1.setText(getString(R.string.no_event) + " " + getString(R.string.title_formula));

        String dia_inicio_f1 = manager.porcentajeInicio("tabla_formula", 3);
        String dia_fin_f1 = manager.porcentajeFin("tabla_formula", 5);
        String mes_inicio_f1 = manager.porcentajeInicio("tabla_formula", 6);
        String mes_fin_f1  = manager.porcentajeFin("tabla_formula", 6);

        String carrerasF1 = getString(R.string.num_carreras) + " <font color=#f4f4f4><b>" + carreras + "<b/></font>";
        String cero = getString(R.string.num_carreras) + " <font color=#f4f4f4>" + 0 + "</font>";


        // An empty table shows a zero count and the no_hayDatos text instead of a range built from
        // empty query results.
        if (carreras == 0 ){
            info_f1.setText(Html.fromHtml(cero));
            duracion_f1.setText(getString(R.string.no_hayDatos));
        }
        else {
            info_f1.setText(Html.fromHtml(carrerasF1));
            duracion_f1.setText(getString(R.string.del) + " " + dia_inicio_f1 + " " + getString(R.string.de) + " " + mes_inicio_f1 + " " + getString(R.string.al) + " " + dia_fin_f1 + " " + getString(R.string.de) + " " + mes_fin_f1);
        }

        // The Formula header is hidden in the no-event state; sif1 shows it again.
        cabF1 = (TextView) findViewById(R.id.cab_formula);
        cabF1.setVisibility(View.INVISIBLE);
        cabF1.setVisibility(View.GONE);
    }





    /**
     * Scans every Formula row and checks whether today falls in that race's date range. Any
     * matching row fills the card, so with several matches the last row read wins. Rows with a
     * non-numeric day are logged and skipped.
     */
    public void eventos_formula(){

        // Only the current month is used from here, as a 0-based Calendar month. The day comes
        // from the formatter below.
        today = Calendar.getInstance();
        int dia2 = today.get(Calendar.DAY_OF_MONTH); //Obtenemos la fecha actual, del sistema
        int mes_actual = today.get(Calendar.MONTH); //obtenemos el mes actual, del sistema
        int anio2 = today.get(Calendar.YEAR); //obtenemos el año actual, del sistema

        int anual = Utils.anual;


        ciudadf1 = (TextView) findViewById(R.id.ciudadf1);
        ciudad2f1 = (TextView) findViewById(R.id.ciudad2f1);
        fechaf1 = (TextView) findViewById(R.id.fecha_f1);
        horacarreraf1 = (TextView) findViewById(R.id.horaf1);
        numf1 = (TextView) findViewById(R.id.numeroF1);
        bandera_f1 = (ImageView) findViewById(R.id.banderaf1);


        circuito_f1 = (ImageView) findViewById(R.id.circuito_f1);

        // Resets the card before scanning, so with no matching row it stays in the no-event state.
        nof1();

        Date date = new Date();
        SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("d", Locale.getDefault());
        SimpleDateFormat simpleDateFormatMonth = new SimpleDateFormat("MMMM", Locale.getDefault());
        String mesCompleto = simpleDateFormatMonth.format(date);
        // The current day of month is taken by formatting with "d" and parsing the result. For
        // example, the fifth day gives "5" and then 5.
        String mesDigitos = simpleDateFormatDay.format(date);

        int dia_f1 = Integer.parseInt(mesDigitos);


        // The cursor is checked for null, but the close at the end of the method runs either way.
        cursor = manager.mostrarFormula();


        //Obtenemos los datos de la BD
        if (cursor != null ) {
            if (cursor.moveToFirst()) {
                do {
                    // getColumnIndexOrThrow throws IllegalArgumentException for a missing column,
                    // and nothing in this loop catches it.
                    String id = cursor.getString(cursor.getColumnIndexOrThrow ("_id"));
                    final String ciudad = cursor.getString(cursor.getColumnIndexOrThrow ("ciudad"));
                    final String ciudad2 = cursor.getString(cursor.getColumnIndexOrThrow ("ciudad2"));
                    final String dia_inicio = cursor.getString(cursor.getColumnIndexOrThrow ("fechaInicio"));
                    final String dia_final = cursor.getString(cursor.getColumnIndexOrThrow ("fechaFin"));
                    String mes = cursor.getString(cursor.getColumnIndexOrThrow ("mes"));
                    String mes2 = cursor.getString(cursor.getColumnIndexOrThrow ("mes2"));
                    final String horacarrera = cursor.getString(cursor.getColumnIndexOrThrow ("horaCarrera"));
                    String fechaclas = cursor.getString(cursor.getColumnIndexOrThrow ("fechaClasificacion"));
                    String horaclas = cursor.getString(cursor.getColumnIndexOrThrow ("horaClasificacion"));
                    String bandera = cursor.getString(cursor.getColumnIndexOrThrow ("ic_bandera"));
                    String circuit = cursor.getString(cursor.getColumnIndexOrThrow ("ic_circuito"));


                    // Only NumberFormatException from the day parsing is caught, per row, so one
                    // bad row does not stop the loop.
                    try {
                        int dia_inicio_f1 = Integer.parseInt(dia_inicio);
                        int dia_fin_f1 = Integer.parseInt(dia_final);

                        // Maps the Spanish start month name to a 0-based index by exact,
                        // case-sensitive match. "Marzo" gives 2. A name matching none of the
                        // twelve leaves 0, the same as "Enero".
                        int mes1 = 0;
                        if (mes.equals("Enero")) {
                            mes1 = 0;
                        }
                        if (mes.equals("Febrero")) {
                            mes1 = 1;
                        }
                        if (mes.equals("Marzo")) {
                            mes1 = 2;
                        }
                        if (mes.equals("Abril")) {
                            mes1 = 3;
                        }
                        if (mes.equals("Mayo")) {
                            mes1 = 4;
                        }
                        if (mes.equals("Junio")) {
                            mes1 = 5;
                        }
                        if (mes.equals("Julio")) {
                            mes1 = 6;
                        }
                        if (mes.equals("Agosto")) {
                            mes1 = 7;
                        }
                        if (mes.equals("Septiembre")) {
                            mes1 = 8;
                        }
                        if (mes.equals("Octubre")) {
                            mes1 = 9;
                        }
                        if (mes.equals("Noviembre")) {
                            mes1 = 10;
                        }
                        if (mes.equals("Diciembre")) {
                            mes1 = 11;
                        }

                        // The end month is mapped the same way, so a race can start in one month
                        // and end in the next, for example "Julio" to "Agosto".
                        int mes_fin = 0;
                        if (mes2.equals("Enero")) {
                            mes_fin = 0;
                        }
                        if (mes2.equals("Febrero")) {
                            mes_fin = 1;
                        }
                        if (mes2.equals("Marzo")) {
                            mes_fin = 2;
                        }
                        if (mes2.equals("Abril")) {
                            mes_fin = 3;
                        }
                        if (mes2.equals("Mayo")) {
                            mes_fin = 4;
                        }
                        if (mes2.equals("Junio")) {
                            mes_fin = 5;
                        }
                        if (mes2.equals("Julio")) {
                            mes_fin = 6;
                        }
                        if (mes2.equals("Agosto")) {
                            mes_fin = 7;
                        }
                        if (mes2.equals("Septiembre")) {
                            mes_fin = 8;
                        }
                        if (mes2.equals("Octubre")) {
                            mes_fin = 9;
                        }
                        if (mes2.equals("Noviembre")) {
                            mes_fin = 10;
                        }
                        if (mes2.equals("Diciembre")) {
                            mes_fin = 11;
                        }


                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());


                            // Months are 0-based here (Enero = 0), the same as Calendar.MONTH used
                            // for today, and take + 1 for the pattern. For example, a race
                            // from 5 to 7 of "Marzo" gives the strings "<anual>-3-5" and
                            // "<anual>-3-7". Today's year is also taken as Utils.anual, so the
                            // device year plays no part in this check.
                            Date date1 = sdf.parse(anual + "-" + (mes1 + 1) + "-" + dia_inicio_f1);
                            // End date built the same way, from the end month and the end day.
                            Date date2 = sdf.parse(anual + "-" + (mes_fin + 1) + "-" + dia_fin_f1);

                                // Today's date uses Utils.anual as its year, the current 0-based
                                // month plus 1, and the formatted day.
                                Date date3 = sdf.parse(anual + "-" + (mes_actual + 1) + "-" + dia_f1);
                                // The card is filled only when Utils.compararFechas returns true
                                // for today against the start and end dates.
                                if (Utils.compararFechas(date3, date1, date2)) {

                                    // si() switches the headline and sif1() switches the card
                                    // before the row's values are written into it.
                                    si();
                                    sif1();

                                    ciudadf1.setText(ciudad);
                                    ciudad2f1.setText(ciudad2);
                                    // The row's _id is shown as the race number.
                                    numf1.setText(id);
                                    // The visible date text names only the start month mes, even
                                    // when mes2 differs.
                                    fechaf1.setText("Del " + dia_inicio + " al " + dia_final + " de " + mes);
                                    horacarreraf1.setText("Carrera: " + horacarrera);

                                    // The flag drawable is looked up by the name stored in
                                    // ic_bandera. getIdentifier returns 0 when no drawable has
                                    // that name.
                                    int imageResource1 = getResources().getIdentifier(bandera, "drawable", getPackageName());
                                    bandera_f1.setImageResource(imageResource1);

                                    // Circuit image, found by the name stored in ic_circuito.
                                    int imageResource2 = getResources().getIdentifier(circuit, "drawable", getPackageName());
                                    circuito_f1.setImageResource(imageResource2);

                                }
                        }

                        catch(ParseException e){e.printStackTrace();
                        }

                    }
                    catch (NumberFormatException mf) {
                        mf.printStackTrace();
                        // Logged under Utils.TAG with the exception message.
                        Log.i(Utils.TAG, "Inicio:643 - Error NumberformatException Formula - " + mf.getMessage());

                    }
                } while (cursor.moveToNext());
            }
        }
        // Closing here lets the next eventos_ method reuse the shared cursor field.
        cursor.close();
    }

    /**
     * MotoGP counterpart of sif1: shows the info banner and header, hides the no-event panel and
     * sets the "si" image.
     */
    public void simgp(){

        ban2mgp = (RelativeLayout) findViewById(R.id.baner_mgp_info);
        ban2mgp.setVisibility(View.VISIBLE);
        noEventMgp = (RelativeLayout) findViewById(R.id.no_hayevento_mgp);
        noEventMgp.setVisibility(View.INVISIBLE);
        noEventMgp.setVisibility(View.GONE);
        cabMgp = (TextView) findViewById(R.id.cab_mgp);
        cabMgp.setVisibility(View.VISIBLE);
        imgBaner_mgp = (ImageView) findViewById(R.id.imgmgp);
        imgBaner_mgp.setBackgroundResource(R.drawable.ini_mgp_si);

    }

    /**
     * MotoGP counterpart of nof1. It resets the card to no-event and writes the MotoGP count and
     * season range.
     */
    public void nomgp(){

        ban2mgp = (RelativeLayout) findViewById(R.id.baner_mgp_info);
        ban2mgp.setVisibility(View.INVISIBLE);
        ban2mgp.setVisibility(View.GONE);

        noEventMgp = (RelativeLayout) findViewById(R.id.no_hayevento_mgp);
        noEventMgp.setVisibility(View.VISIBLE);
        imgBaner_mgp = (ImageView) findViewById(R.id.imgmgp);
        imgBaner_mgp.setBackgroundResource(R.drawable.ini_mgp_no);

        // Count from the motos table. Zero selects the no_hayDatos branch below.
        int carreras = manager.contadorMotos();
        info_mgp = (TextView) findViewById(R.id.informacion_mgp);
        duracion_mgp = (TextView) findViewById(R.id.duracion_mgp);


        String dia_inicio_m = manager.porcentajeInicio("tabla_motos", 3);
        String dia_fin_m = manager.porcentajeFin("tabla_motos", 5);
        String mes_inicio_m  = manager.porcentajeInicio("tabla_motos", 6);
        String mes_fin_m   = manager.porcentajeFin("tabla_motos", 6);


        String carrerasMgp = getString(R.string.num_carreras) + " <font color=#f4f4f4><b>" + carreras + "<b/></font>";
        String cero = getString(R.string.num_carreras) + " <font color=#f4f4f4>" + 0 + "</font>";

        // An empty motos table shows a zero count and no_hayDatos instead of a range.
        if (carreras == 0 ){
            info_mgp.setText(Html.fromHtml(cero));
            duracion_mgp.setText(getString(R.string.no_hayDatos));
        }
        else {
            info_mgp.setText(Html.fromHtml(carrerasMgp));
            duracion_mgp.setText(getString(R.string.del) + " " + dia_inicio_m + " " + getString(R.string.de) + " " + mes_inicio_m + " " + getString(R.string.al) + " " + dia_fin_m + " " + getString(R.string.de) + " " + mes_fin_m);
        }

        // Header hidden in the no-event state until simgp shows it.
        cabMgp = (TextView) findViewById(R.id.cab_mgp);
        cabMgp.setVisibility(View.INVISIBLE);
        cabMgp.setVisibility(View.GONE);
    }

    /**
     * Same flow as eventos_formula, over the motos table. Each row's start and end dates are built
     * in year Utils.anual, and the card is filled for any row where Utils.compararFechas accepts
     * today.
     */
    public void eventos_motos(){

        today = Calendar.getInstance();
        int dia2 = today.get(Calendar.DAY_OF_MONTH); //Obtenemos la fecha actual, del sistema
        int mes_actual = today.get(Calendar.MONTH); //obtenemos el mes actual, del sistema
        int anio2 = today.get(Calendar.YEAR); //obtenemos el año actual, del sistema

        int anual = Utils.anual;

        ciudadmgp = (TextView) findViewById(R.id.ciudadmgp);
        ciudad2mgp = (TextView) findViewById(R.id.ciudad2mgp);
        fechamgp = (TextView) findViewById(R.id.fecha_mgp);
        horacarreramgp = (TextView) findViewById(R.id.horamgp);
        nummgp = (TextView) findViewById(R.id.numeromgp);
        bandera_mgp = (ImageView) findViewById(R.id.banderamgp);

        circuito_mgp = (ImageView) findViewById(R.id.circuito_mgp);

        // Puts the MotoGP card in the no-event state before any row is tested.
        nomgp();

        Date date = new Date();
        SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("d", Locale.getDefault());
        SimpleDateFormat simpleDateFormatMonth = new SimpleDateFormat("MMMM", Locale.getDefault());
        String mesCompleto = simpleDateFormatMonth.format(date);
        String mesDigitos = simpleDateFormatDay.format(date);

        // Current day of month from the "d" formatter, as in the Formula scan.
        int dia_motos = Integer.parseInt(mesDigitos);


        // Rows come from mostrarMotos. This table also has extra class-specific time columns,
        // which are read below.
        cursor = manager.mostrarMotos();


        //Obtenemos los datos de la BD
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndexOrThrow ("_id"));
                    final String ciudad = cursor.getString(cursor.getColumnIndexOrThrow ("ciudad"));
                    final String ciudad2 = cursor.getString(cursor.getColumnIndexOrThrow ("ciudad2"));
                    final String dia_inicio = cursor.getString(cursor.getColumnIndexOrThrow ("fechaInicio"));
                    final String dia_final = cursor.getString(cursor.getColumnIndexOrThrow ("fechaFin"));
                    String mes = cursor.getString(cursor.getColumnIndexOrThrow ("mes"));
                    String mes2 = cursor.getString(cursor.getColumnIndexOrThrow ("mes2"));
                    final String horacarrera = cursor.getString(cursor.getColumnIndexOrThrow ("horaCarrera"));
                    // These class-specific times are read from each row but not written to any
                    // view in this method.
                    String horacarreram2 = cursor.getString(cursor.getColumnIndexOrThrow ("horaCarreraM2"));
                    String horacarreram3 = cursor.getString(cursor.getColumnIndexOrThrow ("horaCarreraM3"));
                    String fechaclas = cursor.getString(cursor.getColumnIndexOrThrow ("fechaClasificacion"));
                    String horaclasmgp = cursor.getString(cursor.getColumnIndexOrThrow ("horaClasificacionMgp"));
                    String horaclasm2 = cursor.getString(cursor.getColumnIndexOrThrow ("horaClasificacionM2"));
                    String horaclasm3 = cursor.getString(cursor.getColumnIndexOrThrow ("horaClasificacionM3"));
                    String bandera = cursor.getString(cursor.getColumnIndexOrThrow ("ic_bandera"));
                    String circuit = cursor.getString(cursor.getColumnIndexOrThrow ("ic_circuito"));



                    // A non-numeric start or end day skips only this row, through the catch below.
                    try {
                        int dia_inicio_m = Integer.parseInt(dia_inicio);
                        int dia_fin_m = Integer.parseInt(dia_final);

                        // Start month name to 0-based index. An unmatched name falls back to 0.
                        int mes3 = 0;
                        if (mes.equals("Enero")) {
                            mes3 = 0;
                        }
                        if (mes.equals("Febrero")) {
                            mes3 = 1;
                        }
                        if (mes.equals("Marzo")) {
                            mes3 = 2;
                        }
                        if (mes.equals("Abril")) {
                            mes3 = 3;
                        }
                        if (mes.equals("Mayo")) {
                            mes3 = 4;
                        }
                        if (mes.equals("Junio")) {
                            mes3 = 5;
                        }
                        if (mes.equals("Julio")) {
                            mes3 = 6;
                        }
                        if (mes.equals("Agosto")) {
                            mes3 = 7;
                        }
                        if (mes.equals("Septiembre")) {
                            mes3 = 8;
                        }
                        if (mes.equals("Octubre")) {
                            mes3 = 9;
                        }
                        if (mes.equals("Noviembre")) {
                            mes3 = 10;
                        }
                        if (mes.equals("Diciembre")) {
                            mes3 = 11;
                        }

                        // End month index. Together with the start index it lets a race range
                        // cross a month boundary.
                        int mes_fin = 0;
                        if (mes2.equals("Enero")) {
                            mes_fin = 0;
                        }
                        if (mes2.equals("Febrero")) {
                            mes_fin = 1;
                        }
                        if (mes2.equals("Marzo")) {
                            mes_fin = 2;
                        }
                        if (mes2.equals("Abril")) {
                            mes_fin = 3;
                        }
                        if (mes2.equals("Mayo")) {
                            mes_fin = 4;
                        }
                        if (mes2.equals("Junio")) {
                            mes_fin = 5;
                        }
                        if (mes2.equals("Julio")) {
                            mes_fin = 6;
                        }
                        if (mes2.equals("Agosto")) {
                            mes_fin = 7;
                        }
                        if (mes2.equals("Septiembre")) {
                            mes_fin = 8;
                        }
                        if (mes2.equals("Octubre")) {
                            mes_fin = 9;
                        }
                        if (mes2.equals("Noviembre")) {
                            mes_fin = 10;
                        }
                        if (mes2.equals("Diciembre")) {
                            mes_fin = 11;
                        }


                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());



                                Date date1 = sdf.parse(anual + "-" + (mes3 + 1) + "-" + dia_inicio_m);
                                Date date2 = sdf.parse(anual + "-" + (mes_fin + 1) + "-" + dia_fin_m);

                                // Today in season year Utils.anual, using the Calendar month and
                                // the formatted day.
                                Date date3 = sdf.parse(anual + "-" + (mes_actual + 1) + "-" + dia_motos);

                                // On a match the headline and the MotoGP card switch to the event
                                // state and the row's values are shown.
                                if (Utils.compararFechas(date3, date1, date2)){

                                    si();
                                    simgp();

                                    ciudadmgp.setText(ciudad);
                                    ciudad2mgp.setText(ciudad2);
                                    nummgp.setText(id);
                                    // Date text with the start month only.
                                    fechamgp.setText("Del " + dia_inicio + " al " + dia_final + " de " + mes);
                                    horacarreramgp.setText("Carrera: " + horacarrera);




                                    // Flag and circuit images resolved by drawable name, as in the
                                    // Formula card.
                                    int imageResource1 = getResources().getIdentifier(bandera, "drawable", getPackageName());
                                    bandera_mgp.setImageResource(imageResource1);

                                    int imageResource2 = getResources().getIdentifier(circuit, "drawable", getPackageName());
                                    circuito_mgp.setImageResource(imageResource2);

                                }
                        }

                        catch(ParseException e){e.printStackTrace();
                        }

                    }
                    catch (NumberFormatException mf) {
                        mf.printStackTrace();
                        Log.i(Utils.TAG, "Inicio:769 - Error NumberformatException Motos - " +mf.getMessage());
                    }
                } while (cursor.moveToNext());
            }

        }
        // Shared cursor closed before the rallies scan reassigns it.
        cursor.close();
    }

    /**
     * Rallies counterpart of sif1.
     */
    public void siral(){

        ban2ral = (RelativeLayout) findViewById(R.id.baner_ral_info);
        ban2ral.setVisibility(View.VISIBLE);
        noEventRal = (RelativeLayout) findViewById(R.id.no_hayevento_ral);
        noEventRal.setVisibility(View.INVISIBLE);
        noEventRal.setVisibility(View.GONE);
        cabRal = (TextView) findViewById(R.id.cab_ral);
        cabRal.setVisibility(View.VISIBLE);
        imgBaner_ral = (ImageView) findViewById(R.id.imgral);
        imgBaner_ral.setBackgroundResource(R.drawable.ini_ral_si);

    }

    /**
     * Rallies counterpart of nof1. It resets the card to no-event and writes the rallies count and
     * season range.
     */
    public void noral(){

        ban2ral = (RelativeLayout) findViewById(R.id.baner_ral_info);
        ban2ral.setVisibility(View.INVISIBLE);
        ban2ral.setVisibility(View.GONE);

        noEventRal = (RelativeLayout) findViewById(R.id.no_hayevento_ral);
        noEventRal.setVisibility(View.VISIBLE);
        imgBaner_ral = (ImageView) findViewById(R.id.imgral);
        imgBaner_ral.setBackgroundResource(R.drawable.ini_ral_no);

        int carreras = manager.contadorMotos();

        info_ral = (TextView) findViewById(R.id.informacion_ral);
        duracion_ral = (TextView) findViewById(R.id.duracion_ral);


        // The rallies row count decides between the zero branch and the range branch below.
        int carreras_ral = manager.contadorRallyes();

        info_ral = (TextView) findViewById(R.id.informacion_ral);
        duracion_ral = (TextView) findViewById(R.id.duracion_ral);

        // Rallies pieces use different second arguments from the Formula and MotoGP calls,
        // matching the ones onResume uses for this table.
        String dia_inicio_r = manager.porcentajeInicio("tabla_rallyes", 3);
        String dia_fin_r = manager.porcentajeFin("tabla_rallyes", 4);
        String mes_inicio_r  = manager.porcentajeInicio("tabla_rallyes", 5);
        String mes_fin_r  = manager.porcentajeFin("tabla_rallyes", 5);


        // Unlike the Formula and MotoGP helpers, the count here is not wrapped in bold markup.
        String carrerasRal = getString(R.string.num_carreras) + " <font color=#f4f4f4>" + carreras_ral + "</font>";
        String cero = getString(R.string.num_carreras) + " <font color=#f4f4f4>" + 0 + "</font>";

        // An empty rallies table shows zero and no_hayDatos.
        if (carreras_ral == 0 ){
            info_ral.setText(Html.fromHtml(cero));
            duracion_ral.setText(getString(R.string.no_hayDatos));

        }
        else {
            info_ral.setText(Html.fromHtml(carrerasRal));
            duracion_ral.setText(getString(R.string.del) + " " + dia_inicio_r + " " + getString(R.string.de) + " " + mes_inicio_r + " " + getString(R.string.al) + " " + dia_fin_r + " " + getString(R.string.de) + " " + mes_fin_r);

        }

        // Header hidden until siral runs.
        cabRal = (TextView) findViewById(R.id.cab_ral);
        cabRal.setVisibility(View.INVISIBLE);
        cabRal.setVisibility(View.GONE);
    }



    /**
     * Same date-range scan for the rallies table. A matching row shows the city, dates, surface
     * type, number and flag; there is no second city, race time or circuit image.
     */
    public void eventos_rallyes(){

        today = Calendar.getInstance();
        int dia2 = today.get(Calendar.DAY_OF_MONTH); //Obtenemos la fecha actual, del sistema
        int mes_actual = today.get(Calendar.MONTH); //obtenemos el mes actual, del sistema
        int anio2 = today.get(Calendar.YEAR); //obtenemos el año actual, del sistema


        int anual = Utils.anual;

        ciudadral = (TextView) findViewById(R.id.ciudadral);
        fecharal = (TextView) findViewById(R.id.fechahoraral);
        inforal = (TextView) findViewById(R.id.tipo_pista_ral);
        numral = (TextView) findViewById(R.id.numeroral);
        bandera_ral = (ImageView) findViewById(R.id.banderaral);

        // Resets the rallies card before scanning.
        noral();

        Date date = new Date();
        SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("d", Locale.getDefault());
        SimpleDateFormat simpleDateFormatMonth = new SimpleDateFormat("MMMM", Locale.getDefault());
        String mesCompleto = simpleDateFormatMonth.format(date);
        String mesDigitos = simpleDateFormatDay.format(date);

        // Today's day of month from the "d" formatter.
        int dia_ral = Integer.parseInt(mesDigitos);


        // Rows include a terreno column, shown as the track type on a match.
        cursor = manager.mostrarRallyes();


        //Obtenemos los datos de la BD
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndexOrThrow ("_id"));
                    final String ciudad = cursor.getString(cursor.getColumnIndexOrThrow ("ciudad"));
                    final String terreno = cursor.getString(cursor.getColumnIndexOrThrow ("terreno"));
                    final String dia_inicio = cursor.getString(cursor.getColumnIndexOrThrow ("fechaInicio"));
                    final String dia_final = cursor.getString(cursor.getColumnIndexOrThrow ("fechaFin"));
                    String mes = cursor.getString(cursor.getColumnIndexOrThrow ("mes"));
                    String mes2 = cursor.getString(cursor.getColumnIndexOrThrow ("mes2"));
                    String bandera = cursor.getString(cursor.getColumnIndexOrThrow ("ic_bandera"));


                    // Day parsing failures skip the row and are logged.
                    try {
                        int dia_inicio_r = Integer.parseInt(dia_inicio);
                        int dia_fin_r = Integer.parseInt(dia_final);

                        // Start month name to index, defaulting to 0 when unmatched.
                        int mes4 = 0;
                        if (mes.equals("Enero")) {
                            mes4 = 0;
                        }
                        if (mes.equals("Febrero")) {
                            mes4 = 1;
                        }
                        if (mes.equals("Marzo")) {
                            mes4 = 2;
                        }
                        if (mes.equals("Abril")) {
                            mes4 = 3;
                        }
                        if (mes.equals("Mayo")) {
                            mes4 = 4;
                        }
                        if (mes.equals("Junio")) {
                            mes4 = 5;
                        }
                        if (mes.equals("Julio")) {
                            mes4 = 6;
                        }
                        if (mes.equals("Agosto")) {
                            mes4 = 7;
                        }
                        if (mes.equals("Septiembre")) {
                            mes4 = 8;
                        }
                        if (mes.equals("Octubre")) {
                            mes4 = 9;
                        }
                        if (mes.equals("Noviembre")) {
                            mes4 = 10;
                        }
                        if (mes.equals("Diciembre")) {
                            mes4 = 11;
                        }

                        // End month name to index, so ranges may span two months.
                        int mes_fin = 0;
                        if (mes2.equals("Enero")) {
                            mes_fin = 0;
                        }
                        if (mes2.equals("Febrero")) {
                            mes_fin = 1;
                        }
                        if (mes2.equals("Marzo")) {
                            mes_fin = 2;
                        }
                        if (mes2.equals("Abril")) {
                            mes_fin = 3;
                        }
                        if (mes2.equals("Mayo")) {
                            mes_fin = 4;
                        }
                        if (mes2.equals("Junio")) {
                            mes_fin = 5;
                        }
                        if (mes2.equals("Julio")) {
                            mes_fin = 6;
                        }
                        if (mes2.equals("Agosto")) {
                            mes_fin = 7;
                        }
                        if (mes2.equals("Septiembre")) {
                            mes_fin = 8;
                        }
                        if (mes2.equals("Octubre")) {
                            mes_fin = 9;
                        }
                        if (mes2.equals("Noviembre")) {
                            mes_fin = 10;
                        }
                        if (mes2.equals("Diciembre")) {
                            mes_fin = 11;
                        }


                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());


                            Date date1 = sdf.parse(anual + "-" + (mes4 + 1) + "-" + dia_inicio_r);
                            Date date2 = sdf.parse(anual + "-" + (mes_fin + 1) + "-" + dia_fin_r);

                                // Today's date in year Utils.anual, compared against the row's
                                // range.
                                Date date3 = sdf.parse(anual + "-" + (mes_actual + 1) + "-" + dia_ral);
                                // A match switches the headline and the rallies card on.
                                if (Utils.compararFechas(date3, date1, date2)){

                                    si();
                                    siral();

                                    ciudadral.setText(ciudad);
                                    fecharal.setText("Del " + dia_inicio + " al " + dia_final + " de " + mes);
                                    // Surface type shown after a fixed Spanish label.
                                    inforal.setText("Tipo de pista: " + terreno);
                                    numral.setText(id);
                                    // Flag resolved by drawable name.
                                    int imageResource1 = getResources().getIdentifier(bandera, "drawable", getPackageName());
                                    bandera_ral.setImageResource(imageResource1);


                                }
                        }

                        catch(ParseException e){
                            e.printStackTrace();
                        }

                    }
                    catch (NumberFormatException mf) {
                        mf.printStackTrace();
                        Log.i(Utils.TAG, "Inicio:548 - Error NumberformatException Rallyes - " +mf.getMessage());
                    }
                } while (cursor.moveToNext());
            }

        }
        // Cursor closed before eventos_varios reuses the field.
        cursor.close();
    }

    /**
     * Varios counterpart of sif1: shows the info banner and header, hides the no-event panel and
     * sets the "si" image.
     */
    public void sivar() {

        ban2var = (RelativeLayout) findViewById(R.id.baner_var_info);
        ban2var.setVisibility(View.VISIBLE);
        noEventVar = (RelativeLayout) findViewById(R.id.no_hayevento_var);
        noEventVar.setVisibility(View.INVISIBLE);
        noEventVar.setVisibility(View.GONE);
        cabVar = (TextView) findViewById(R.id.cab_var);
        cabVar.setVisibility(View.VISIBLE);
        imgBaner_var = (ImageView) findViewById(R.id.imgvar);
        imgBaner_var.setBackgroundResource(R.drawable.ini_var_si);

    }

    /**
     * Resets the Varios card to no-event. Unlike the other three resets, it always shows the row
     * count, with no zero branch and no range text.
     */
    public void novar(){

        ban2var = (RelativeLayout) findViewById(R.id.baner_var_info);
        ban2var.setVisibility(View.INVISIBLE);
        ban2var.setVisibility(View.GONE);

        noEventVar = (RelativeLayout) findViewById(R.id.no_hayevento_var);
        noEventVar.setVisibility(View.VISIBLE);
        imgBaner_var = (ImageView) findViewById(R.id.imgvar);
        imgBaner_var.setBackgroundResource(R.drawable.ini_var_no);


        // Varios row count, written into the count text below.
        int varios = manager.contadorVarios();

        info_var = (TextView) findViewById(R.id.informacion_var);


        String carrerasVar = getString(R.string.num_carreras) + " <font color=#f4f4f4>" + varios + "</font>";
        String cero = getString(R.string.num_carreras);

        // The count is shown even when it is zero, as a plain number inside the font markup.
        info_var.setText(Html.fromHtml(carrerasVar));

        // Header hidden until sivar runs.
        cabVar = (TextView) findViewById(R.id.cab_var);
        cabVar.setVisibility(View.INVISIBLE);
        cabVar.setVisibility(View.GONE);
    }

    /**
     * Uses a simpler check than the other scans. The device year must equal Utils.anual, the
     * current month must equal the row's single month, and today's day must lie between the start
     * and end days inclusive.
     */
    public void eventos_varios(){


        today = Calendar.getInstance();
        int dia2 = today.get(Calendar.DAY_OF_MONTH);
        int mes2 = today.get(Calendar.MONTH);
        // A true result here requires the device clock year to match the season year, which the
        // other three scans never test.
        boolean anio2 = today.get(Calendar.YEAR) == Utils.anual;


        ciudadvar = (TextView) findViewById(R.id.ciudadvar);
        fechavar = (TextView) findViewById(R.id.fechahoravar);
        infovar = (TextView) findViewById(R.id.ciudad2var);
        bandera_var = (ImageView) findViewById(R.id.banderavar);

        // The card starts in the no-event state.
        novar();



        Date date = new Date();
        SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("d", Locale.getDefault());
        SimpleDateFormat simpleDateFormatMonth = new SimpleDateFormat("MMMM", Locale.getDefault());

        String mesDigitos = simpleDateFormatDay.format(date);

        // Today's day of month, compared directly against the row's start and end days below.
        int dia_ral = Integer.parseInt(mesDigitos);


        // This cursor is used without a null check.
        cursor = manager.mostrarVarios();


        if (cursor.moveToFirst()){
            do {
                String id = cursor.getString(cursor.getColumnIndexOrThrow ("_id"));
                final String ciudad = cursor.getString(cursor.getColumnIndexOrThrow ("ciudad"));
                final String ciudad2 = cursor.getString(cursor.getColumnIndexOrThrow ("ciudad2"));
                final String dia_inicio = cursor.getString(cursor.getColumnIndexOrThrow ("fechaInicio"));
                final String dia_final = cursor.getString(cursor.getColumnIndexOrThrow ("fechaFin"));
                final String hora_carrera = cursor.getString(cursor.getColumnIndexOrThrow ("horaCarrera"));
                final String mes = cursor.getString(cursor.getColumnIndexOrThrow ("mes"));
                String bandera = cursor.getString(cursor.getColumnIndexOrThrow ("ic_bandera"));



                // Non-numeric start or end days skip the row through the catch below.
                try {
                    int dia_inicio_r = Integer.parseInt(dia_inicio);
                    int dia_fin_r = Integer.parseInt(dia_final);

                    // Start month name to 0-based index. Varios rows carry only this one month, so
                    // a range cannot cross into the next month.
                    int mes4 = 0;
                    if (mes.equals("Enero")) {
                        mes4 = 0;
                    }
                    if (mes.equals("Febrero")) {
                        mes4 = 1;
                    }
                    if (mes.equals("Marzo")) {
                        mes4 = 2;
                    }
                    if (mes.equals("Abril")) {
                        mes4 = 3;
                    }
                    if (mes.equals("Mayo")) {
                        mes4 = 4;
                    }
                    if (mes.equals("Junio")) {
                        mes4 = 5;
                    }
                    if (mes.equals("Julio")) {
                        mes4 = 6;
                    }
                    if (mes.equals("Agosto")) {
                        mes4 = 7;
                    }
                    if (mes.equals("Septiembre")) {
                        mes4 = 8;
                    }
                    if (mes.equals("Octubre")) {
                        mes4 = 9;
                    }
                    if (mes.equals("Noviembre")) {
                        mes4 = 10;
                    }
                    if (mes.equals("Diciembre")) {
                        mes4 = 11;
                    }


                    // For example, with the season year current, month index 5 and day 12, a row
                    // in "Junio" from 10 to 14 matches: 5 equals 5, and 12 lies between 10 and 14.
                    if (anio2 && mes2 == mes4 && dia_ral >= dia_inicio_r && dia_ral <= dia_fin_r){

                        si();
                        sivar();

                        ciudadvar.setText(ciudad);
                        // Only the final day and the month are shown as the date.
                        fechavar.setText(dia_final + " de " + mes);
                        infovar.setText(ciudad2);
                        // Flag resolved by drawable name. The second city goes to the view held in
                        // infovar.
                        int imageResource1 = getResources().getIdentifier(bandera, "drawable", getPackageName());
                        bandera_var.setImageResource(imageResource1);
                        // Logged under the literal tag "Carreras" rather than Utils.TAG.
                        Log.i("Carreras", "MOSTRANDO: " + ciudad + " - " + dia_inicio + " al " + dia_final + " de " + mes);

                        }
                } catch (NumberFormatException mf) {
                    mf.printStackTrace();
                    Log.i(Utils.TAG, "Inicio:548 - Error NumberformatException Varios - " + mf.getMessage());
                }
                } while (cursor.moveToNext());
            }
        // Closes the shared cursor after the last scan.
        cursor.close();
        }

    // Hacemos la comprobación del porcentaje del desarrolla de los diferentes campeonatos, teniendo en cuenta
    // la fecha de inicio de la primera carrera y la fecha de la ultima carrera
    public void desarrolloCampeonato() throws ParseException {

        //BARRA1 - FÓRMULA 1
        ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressf1);
        // Each bar runs from 0 to 100, so the progress value is a whole percentage.
        progressBar1.setMax(100);
        //BARRA2 - MOTOGP
        ProgressBar progressBar2 = (ProgressBar) findViewById(R.id.progressmgp);
        progressBar2.setMax(100);
        //BARRA3 - RALLYES
        ProgressBar progressBar3 = (ProgressBar) findViewById(R.id.progressral);
        progressBar3.setMax(100);



        txtpercf1 = (TextView) findViewById(R.id.txtf1perc);
        txtpercmgp = (TextView) findViewById(R.id.txtmgperc);
        txtpercral = (TextView) findViewById(R.id.txtralperc);

        // Starting texts. If an exception leaves the method early, bars not yet reached keep "0%".
        txtpercf1.setText("0%");
        txtpercmgp.setText("0%");
        txtpercral.setText("0%");



        mDefaultColor = ContextCompat.getColor(Inicio.this, color_defecto);
        // Reads the saved accent color from "Ajustes", falling back to the color_defecto resource.
        prefs = this.getSharedPreferences("Ajustes", Context.MODE_PRIVATE);
        int color = prefs.getInt(PrefsDefecto.key_colorDefecto, mDefaultColor); //Le damos valor a color

        //Comprobamos qué color guardado tenemos en las preferencias compartidas y se lo asignamos al progressbar
        progressBar1.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        progressBar2.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        progressBar3.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);


        Calendar calendar = Calendar.getInstance();
        int dia = calendar.get(Calendar.DAY_OF_MONTH); //Obtenemos la fecha actual, del sistema
        int mes = calendar.get(Calendar.MONTH); //obtenemos el mes actual, del sistema
        int anio = calendar.get(Calendar.YEAR); //obtenemos el año actual, del sistema

        int anual = Utils.anual;


        // Stay 0 when parsing fails, since the assignments run in order and the first
        // NumberFormatException skips the rest. For example, if only the motos start day is
        // non-numeric, mgp1, dia_inicio3 and ral all remain 0.
        int f1 = 0;
        int mgp1 = 0;
        int ral = 0;

        int dia_inicio1 = 0;
        int dia_inicio2 = 0;
        int dia_inicio3 = 0;



        try {
             // The start and end day numbers of each season come from porcentajeInicio and
             // porcentajeFin as text and are parsed to int.
             dia_inicio1 = Integer.parseInt(manager.porcentajeInicio("tabla_formula", 3));
             f1 = Integer.parseInt(manager.porcentajeFin("tabla_formula", 5));
             dia_inicio2 = Integer.parseInt(manager.porcentajeInicio("tabla_motos", 3));
             mgp1 = Integer.parseInt(manager.porcentajeFin("tabla_motos", 5));
             dia_inicio3 = Integer.parseInt(manager.porcentajeInicio("tabla_rallyes", 3));
             ral = Integer.parseInt(manager.porcentajeFin("tabla_rallyes", 4));
        }
        catch(NumberFormatException nu){
            Log.i(Utils.TAG, "Inicio:1210 - Error NumberformatException Desarrollo - " + nu.getMessage());
            nu.printStackTrace();
        }



        Date date = new Date();
        SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("MMMM", Locale.getDefault());
        String nombreMes = simpleDateFormatDay.format(date);

        // Row counts for the three tables with a progress bar. Varios has none.
        int formula = manager.contadorFormula();
        int motos = manager.contadorMotos();
        int ralis = manager.contadorRallyes();

        manager.porcentaje(1, mes);


        //Comprobar si hay tablas vacias o no
        if (formula == 0 && motos == 0 && ralis == 0 ){
            Log.i(Utils.TAG, "Inicio 1227: PORCENTAJE, No hay datos en la tabla");
            progressBar1.setProgress(0);
            progressBar2.setProgress(0);
            progressBar3.setProgress(0);
            txtpercf1.setText("0%");
            txtpercmgp.setText("0%");
            txtpercral.setText("0%");
        }
        else {
            Log.i(Utils.TAG, "PORCENTAJE, Si hay datos en la tabla");

            String new_mes_inicio_f1, new_mes_fin_f1, new_mes_inicio_m, new_mes_fin_m, new_mes_inicio_r, new_mes_fin_r;
            // Season month words for each range. The second arguments differ from the ones
            // onResume passes, and are used as given.
            new_mes_inicio_f1 = manager.porcentajeInicio("tabla_formula", 6);
            new_mes_fin_f1 = manager.porcentajeFin("tabla_formula", 7);
            new_mes_inicio_m = manager.porcentajeInicio("tabla_motos", 6);
            new_mes_fin_m = manager.porcentajeFin("tabla_motos", 7);
            new_mes_inicio_r = manager.porcentajeInicio("tabla_rallyes", 5);
            new_mes_fin_r  = manager.porcentajeFin("tabla_rallyes", 6);

            //Fecha al día de hoy
            Date a = new Date();
            //Formato de la fecha y la pasamos a un String
            SimpleDateFormat formato = new SimpleDateFormat("d MMMM yyyy", new Locale("es"));
            String fecha_curso = formato.format(a);

            //Concatenamos el dia, mes y año con un espacio entre ellos. Esto lo pasamos a un SimpleDateFormat
            String dia_inicio_1 = dia_inicio1 + " " + new_mes_inicio_f1 + " " + anual;
            String dia_final_1 = f1 + " " + new_mes_fin_f1 + " " + anual;
            String dia_inicio_2 = dia_inicio2 + " " + new_mes_inicio_m + " " + anual;
            String dia_final_2 = mgp1 + " " + new_mes_fin_m + " " + anual;
            String dia_inicio_3 = dia_inicio3 + " " + new_mes_inicio_r + " " + anual;
            String dia_final_3 = ral + " " + new_mes_fin_r  + " " + anual;
            // Parsed with "d MMMM yyyy" in Spanish, the language of the month names read from the
            // database, whatever the device's language. A name that is not a Spanish month makes
            // parse throw ParseException, which reaches onResume.
            String fecha_final_campeonato = "31 diciembre " + anual;

            // Despite their names, these three dates are parsed from the dia_final strings, so
            // each is the last race date of its championship.
            Date dia_inicio_f1 = formato.parse(dia_final_1);
            Date dia_inicio_mot = formato.parse(dia_final_2);
            Date dia_inicio_ral = formato.parse(dia_final_3);
            // Midnight at the start of 31 December in the season year, used as the upper bound of
            // the "finished" window.
            Date fin_anual_campeonatos = formato.parse(fecha_final_campeonato);


            /**
             * Si la fecha de hoy es posterior a la fecha de la última carrera del campeonato pero
             * anterior al 31 de Diciembre, el campeonato ya ha terminado y se muestra el 100%;
             * de lo contrario, se calcula el porcentaje de desarrollo
             * */

            if (a.after(dia_inicio_f1) && a.before(fin_anual_campeonatos)) {

                Log.i(Utils.TAG_PROGRESO, "Mundial F1 acabado, progreso 100% hasta " + fecha_final_campeonato);

                txtpercf1.setText("100" + "%");
                progressBar1.setProgress(100);
            } else {

                // Utils.PorcentageCampeonatos gets the formatter, the start, today and end
                // strings, this championship's bar and text view, and a label.
                Utils.PorcentageCampeonatos(formato, dia_inicio_1, fecha_curso, dia_final_1, progressBar1, txtpercf1, "F1");
                Log.i(Utils.TAG_PROGRESO, "Mundial F1 en curso");
            }


            // The same finished-or-in-progress test for MotoGP, against its last race date.
            if (a.after(dia_inicio_mot) && a.before(fin_anual_campeonatos)) {

                Log.i(Utils.TAG_PROGRESO, "Mundial MGP acabado, progreso 100% hasta " + fecha_final_campeonato);

                txtpercmgp.setText("100" + "%");
                progressBar2.setProgress(100);
            } else {

                // MotoGP progress computed from its start and end strings.
                Utils.PorcentageCampeonatos(formato, dia_inicio_2, fecha_curso, dia_final_2, progressBar2, txtpercmgp, "MGP");
                Log.i(Utils.TAG_PROGRESO, "Mundial MGP en curso");
            }

            // The same test for rallies, using the rallies end date.
            if (a.after(dia_inicio_ral) && a.before(fin_anual_campeonatos)) {

                Log.i(Utils.TAG_PROGRESO, "Mundial RAL acabado, progreso 100% hasta " + fecha_final_campeonato);

                txtpercral.setText("100" + "%");
                progressBar3.setProgress(100);
            } else {

                // Rallies progress is computed under the label "WRC".
                Utils.PorcentageCampeonatos(formato, dia_inicio_3, fecha_curso, dia_final_3, progressBar3, txtpercral, "WRC");
                Log.i(Utils.TAG_PROGRESO, "Mundial RAL en curso");
            }
        }

    }
}
