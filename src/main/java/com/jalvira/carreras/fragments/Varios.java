/*
 * Shows a list of races read through DbManager, styling rows for races running today and marking
 * finished ones with an icon. onCreate sets up the toolbar, ad banner, interstitial, optional list
 * animation and a background chosen from the "Ajustes" preferences. onResume opens the manager,
 * shows the race count and reloads the list, and onPause closes the manager, so every query must
 * run between those two calls. Tapping a row opens a dialog describing that race, with a button to
 * share it as plain text. Leaving by the home arrow or back goes through cerrar, which shows the
 * interstitial and then finishes.
 */
package com.jalvira.carreras.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.jalvira.carreras.PrefsDefecto;
import com.jalvira.carreras.R;
import com.jalvira.carreras.Utils;
import com.jalvira.carreras.db.DbManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Activity holding the race list; cursor and adapter are replaced on each cargarDatosVarios call
 * and shared with the item click listener.
 */
public class Varios extends AppCompatActivity {

    /**
     * Opened in onResume and closed in onPause, so the count and list queries only run while the
     * activity is resumed.
     */
    DbManager manager;
    ListView list;
    TextView emptylist, titulo, subtitulo;
    /**
     * Cursor currently bound to the list; the click listener reads the tapped row from it by list
     * position.
     */
    Cursor cursor;
    SimpleCursorAdapter adapter;
    SharedPreferences prefs;
    Toolbar toolbar;
    AdView adView;

    int so = 0;

    //colores completado carreras
    int txtColor = R.color.blanco,
            bgColor = R.drawable.circulo_on,
            lineColor = R.color.verde_trans;

    ImageView mas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.varios);

        manager = new DbManager(this);

        // Initialised and loaded here so the interstitial can be ready by the time cerrar calls
        // Utils.mostrarInter.
        Utils.inicializarInter(this);
        Utils.cargarInter(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is cleared because the layout's own titulo and subtitulo views carry
        // the text.
        getSupportActionBar().setTitle(null);
        toolbar.setBackgroundResource(R.color.bar_negro);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titulo = findViewById(R.id.toolbar_title);
        subtitulo = findViewById(R.id.toolbar_subtitle);
        titulo.setText(getString(R.string.title_varios));

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        list = findViewById(R.id.listavarios);
        emptylist = findViewById(android.R.id.empty);
        // The empty view shows whenever the adapter has no rows, including before the first posted
        // load has run.
        list.setEmptyView(emptylist);

        publi();

        // From here prefs points to the private "Ajustes" file; the animation and background
        // settings below and the adapter's separator styling are all read from it.
        prefs = getSharedPreferences("Ajustes", Context.MODE_PRIVATE);

        // The list animation is applied only when enabled, falling back to PrefsDefecto.deflista
        // when the key is absent.
        boolean animaciones = prefs.getBoolean(PrefsDefecto.key_animaciones, PrefsDefecto.deflista);
        if (animaciones) {

            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.left_in_layout);
            list.setLayoutAnimation(animation);
        }

        // cambio fondo listas + separador
        RelativeLayout rl = findViewById(R.id.bg_varios);
        // The setting is a string key; "1" to "4" pick bg2, bg4, bg9 or bg10, and any other value
        // leaves the layout's own background in place.
        String bg = prefs.getString(PrefsDefecto.key_BgListas, PrefsDefecto.defBgListas);
        if (bg.equals("1")) {
            rl.setBackgroundResource(R.drawable.bg2);
        }
        if (bg.equals("2")) {
            rl.setBackgroundResource(R.drawable.bg4);
        }
        if (bg.equals("3")) {
            rl.setBackgroundResource(R.drawable.bg9);
        }

        if (bg.equals("4")) {
            rl.setBackgroundResource(R.drawable.bg10);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {

            // The toolbar's up arrow goes through cerrar, so it behaves exactly like the back
            // button.
            case android.R.id.home:
                cerrar();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // super is not called because cerrar finishes the activity itself after showing the
        // interstitial.
        cerrar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        manager.open();

        // contadorVarios needs an open database, which is why it follows manager.open(); the
        // subtitle reads as the count followed by subtitulo_carreras.
        int a = manager.contadorVarios();
        subtitulo.setText(a + " " + getString(R.string.subtitulo_carreras));

        // Reloaded on every resume, so data changed while paused appears on return.
        cargarDatosVarios();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with open in onResume; the posted load in cargarDatosVarios must run before this
        // point.
        manager.close();
    }

    public void cerrar() {

        // The interstitial is requested before finish so it is shown on the way out.
        Utils.mostrarInter(this);

        finish();
    }

    public void cargarDatosVarios() {

        // Posting to a Handler created on the UI thread defers the query and adapter setup until
        // the current callback returns, so the click listener below is attached before cursor is
        // set.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                // The previous load's cursor is closed as this one replaces it.
                if (cursor != null) cursor.close();
                cursor = manager.mostrarVarios();
                // These mappings satisfy the SimpleCursorAdapter constructor;
                // AdaptadorVarios.getView fills every row view itself.
                String[] from1 = new String[]{"_id", "ciudad", "ciudad2", "fechaFin", "horaCarrera", "ic_bandera"};
                int[] to1 = new int[]{R.id.numeroVarios, R.id.tituloVarios, R.id.subtituloVarios, R.id.fechahoraVarios, R.id.horaVarios, R.id.iconoVarios};

                adapter = new AdaptadorVarios(Varios.this, R.layout.varios_adapter,
                        cursor, from1, to1);

                list = (ListView) findViewById(R.id.listavarios);
                list.setAdapter(adapter);
            }
        });

        // Set outside the posted runnable on the ListView found in onCreate; findViewById above
        // returns that same view.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final Dialog dialog = new Dialog(Varios.this, R.style.MaterialDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.custom_dialog_varios);

                // List positions map one to one onto cursor rows; if the move fails no dialog is
                // shown.
                if (cursor != null && cursor.moveToPosition(position)) {

                    String id2 = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                    final String mCiudad = cursor.getString(cursor.getColumnIndexOrThrow("ciudad"));
                    String mTxtSubtituloCiudad = cursor.getString(cursor.getColumnIndexOrThrow("ciudad2"));
                    String mTxtFechaInicio = cursor.getString(cursor.getColumnIndexOrThrow("fechaInicio"));
                    String mTxtFecha = cursor.getString(cursor.getColumnIndexOrThrow("fechaFin"));
                    String mTxtHora = cursor.getString(cursor.getColumnIndexOrThrow("horaCarrera"));
                    String mTxtMes = cursor.getString(cursor.getColumnIndexOrThrow("mes"));
                    String banderaResource = cursor.getString(cursor.getColumnIndexOrThrow("ic_bandera"));

                    // ponemos bandera ciudad
                    int resid = getResources().getIdentifier(banderaResource, "drawable", getPackageName());
                    ((ImageView) dialog.findViewById(R.id.ic_bandera)).setImageResource(resid);

                    // ponemos ciudad
                    ((TextView) dialog.findViewById(R.id.num_carrera)).setText(mCiudad);

                    // ponemos nombre
                    final String txtDialog = id2 + "ª " + getString(R.string.carrera) + " - " + mTxtSubtituloCiudad + "\n\nDel " + mTxtFechaInicio + " al " + mTxtFecha + " de " + mTxtMes + "\nHora: " + mTxtHora + "h";
                    ((TextView) dialog.findViewById(R.id.txtnombre)).setText(txtDialog);

                    // ok
                    Button dialogButton = (Button) dialog.findViewById(R.id.button1);
                    dialogButton.setBackgroundColor(Color.TRANSPARENT);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // compartir
                    Button dialogButton2 = (Button) dialog.findViewById(R.id.btn_share);
                    dialogButton2.setBackgroundColor(Color.TRANSPARENT);
                    dialogButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is closed before the chooser opens so it is not left
                            // behind the share sheet.
                            dialog.dismiss();

                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            emailIntent.setType("text/plain");
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.title_varios));
                            // The shared text is the city, the dialog text and then the marcagua
                            // string, separated by line breaks.
                            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mCiudad + "\n" + txtDialog + "\n\n" + getString(R.string.marcagua));
                            startActivity(Intent.createChooser(emailIntent, getString(R.string.compartir_con)));
                        }
                    });

                    dialog.show();
                }
            }
        });
    }

    public void publi() {

        // The banner is requested once, during onCreate.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /**
     * Adapter that binds each row by hand instead of through SimpleCursorAdapter's column mapping,
     * adding background styling and the today and finished markers.
     */
    public class AdaptadorVarios extends SimpleCursorAdapter {

        /**
         * Fixed at construction; a fresh adapter is built for each load, so it always matches the
         * cursor it was created with.
         */
        private final Cursor mCursor;
        private final Context mContext;
        private final int mLayout;
        private final LayoutInflater mLayoutInflater;

        public AdaptadorVarios(Context context, int layout, Cursor cursor, String[] from,
                               int[] to) {
            super(context, layout, cursor, from, to);
            mContext = context;
            mLayout = layout;

            mCursor = cursor;
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Cached in the row's tag so a reused row skips the findViewById lookups.
         */
        private class ViewHolder {
            TextView numero;
            TextView nombre;
            TextView subtitulo;
            TextView fecha;
            TextView hora;
            ImageView iconoBandera;
            RelativeLayout rl;
            LinearLayout sep;
            ImageView iconoCompletado;
        }

        @Override
        public int getViewTypeCount() {
            // With getItemViewType returning the position, each row is its own type and ListView
            // only reuses a view built for that same position; the styles set conditionally below
            // are not cleared, so views from other rows would carry them over. The count is at
            // least 1 because ListView needs a positive type count even when the list is empty.
            return getCount() > 0 ? getCount() : 1;

        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            // If the cursor cannot reach this position, convertView is returned as it came.
            if (mCursor.moveToPosition(position)) {

                ViewHolder holder = null;

                if (v == null) {
                    v = mLayoutInflater.inflate(mLayout, null);
                    holder = new ViewHolder();
                    holder.numero = (TextView) v.findViewById(R.id.numeroVarios);
                    holder.nombre = (TextView) v.findViewById(R.id.tituloVarios);
                    holder.subtitulo = (TextView) v.findViewById(R.id.subtituloVarios);
                    holder.fecha = (TextView) v.findViewById(R.id.fechahoraVarios);
                    holder.hora = (TextView) v.findViewById(R.id.horaVarios);
                    holder.iconoBandera = (ImageView) v.findViewById(R.id.iconoVarios);
                    holder.rl = (RelativeLayout) v.findViewById(R.id.containergral);
                    holder.sep = (LinearLayout) v.findViewById(R.id.separador_listas);
                    holder.iconoCompletado = (ImageView) v.findViewById(R.id.ic_complete);
                    v.setTag(holder);
                } else {
                    holder = (ViewHolder) v.getTag();
                }

                // fechaInicio and fechaFin must be plain day numbers, because they go through
                // Integer.parseInt further down.
                String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                String mTxtCiudad = cursor.getString(cursor.getColumnIndexOrThrow("ciudad"));
                String mTxtSubtitulo = cursor.getString(cursor.getColumnIndexOrThrow("ciudad2"));
                String mTxtFechaInicio = cursor.getString(cursor.getColumnIndexOrThrow("fechaInicio"));
                String mTxtFechaFin = cursor.getString(cursor.getColumnIndexOrThrow("fechaFin"));
                String mTxtHora = cursor.getString(cursor.getColumnIndexOrThrow("horaCarrera"));
                String mTxtMes = cursor.getString(cursor.getColumnIndexOrThrow("mes"));
                String banderaResource = mCursor.getString(mCursor.getColumnIndexOrThrow("ic_bandera"));

                holder.numero.setText(id);
                holder.nombre.setText(mTxtCiudad);
                holder.subtitulo.setText(mTxtSubtitulo);
                // Example: inicio "12", fin "14", mes "Marzo" shows "12 - 14 Marzo".
                holder.fecha.setText(mTxtFechaInicio + " - " + mTxtFechaFin + " " + mTxtMes);

                holder.hora.setText(mTxtHora + "h");

                // ponemos bandera ciudad
                int resid = getResources().getIdentifier(banderaResource, "drawable", getPackageName());
                holder.iconoBandera.setImageResource(resid);

                // cambio fondo listas + separador
                String bg = prefs.getString(PrefsDefecto.key_BgListas, PrefsDefecto.defBgListas);
                if (bg.equals("1")) {
                    holder.sep.setBackgroundColor(getResources().getColor(R.color.color_separador));
                }
                if (bg.equals("2")) {
                    holder.sep.setBackgroundColor(getResources().getColor(R.color.color_separador));
                }
                if (bg.equals("3")) {
                    holder.sep.setBackgroundColor(getResources().getColor(R.color.transparent_color));
                    holder.numero.setBackgroundResource(R.drawable.circulo2_num_listas);
                    holder.hora.setTextColor(getResources().getColor(R.color.rojo2));
                }

                if (bg.equals("4")) {
                    holder.sep.setBackgroundColor(getResources().getColor(R.color.transparent_color));
                    holder.numero.setBackgroundResource(R.drawable.circulo2_num_listas);
                    holder.hora.setTextColor(getResources().getColor(R.color.amarillo2));
                }

                // pintar carreras completadas
                Calendar cal = Calendar.getInstance();
                // a is the zero-based month (January is 0), matching the meses values set below.
                int a = cal.get(Calendar.MONTH);
                int b = cal.get(Calendar.YEAR);

                boolean ano = false;
                // Today's highlight applies only when the current year equals Utils.anual.
                if (b == Utils.anual)
                    ano = true;

                Date mydate = new Date();
                // dia is today's day of the month, taken from the "d" pattern.
                int dia = Integer.parseInt(new SimpleDateFormat("d", Locale.getDefault()).format(mydate));
                int inicio = Integer.parseInt(mTxtFechaInicio);
                int fin = Integer.parseInt(mTxtFechaFin);

                int meses = 0;
                // Maps the Spanish month name to a zero-based month number; a name that matches
                // none leaves 0, the same as Enero.
                if (mTxtMes.equals("Enero")) meses = 0;
                if (mTxtMes.equals("Febrero")) meses = 1;
                if (mTxtMes.equals("Marzo")) meses = 2;
                if (mTxtMes.equals("Abril")) meses = 3;
                if (mTxtMes.equals("Mayo")) meses = 4;
                if (mTxtMes.equals("Junio")) meses = 5;
                if (mTxtMes.equals("Julio")) meses = 6;
                if (mTxtMes.equals("Agosto")) meses = 7;
                if (mTxtMes.equals("Septiembre")) meses = 8;
                if (mTxtMes.equals("Octubre")) meses = 9;
                if (mTxtMes.equals("Noviembre")) meses = 10;
                if (mTxtMes.equals("Diciembre")) meses = 11;

                // Example: today 13 March in Utils.anual gives a = 2; a race in Marzo from 12 to
                // 14 gives meses = 2 and 12 <= 13 <= 14, so the row gets lineColor, the bgColor
                // circle and txtColor text.
                if (ano && a == meses && dia >= inicio && dia <= fin)

                    if (position == cursor.getPosition()) {

                        holder.rl.setBackgroundResource(lineColor);
                        holder.numero.setBackgroundResource(bgColor);
                        holder.numero.setTextColor(getResources().getColor(txtColor));
                    }

                // carrera finalizada y pintar completadas
                holder.iconoCompletado.setVisibility(View.INVISIBLE);

                // Parsing accepts unpadded month and day such as "3" and "5", which the strings
                // built below use.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date dateObj1 = null, dateObj2 = null;

                try {
                    // The zero-based months take + 1 for the pattern. A race counts as finished only from the day
                    // after fechaFin. Example: fin 14, today 14 is not before, so the icon stays
                    // hidden until the 15th.
                    dateObj1 = dateFormat.parse(Utils.anual + "-" + (meses + 1) + "-" + fin);
                    // Both dates use Utils.anual as the year, so only month and day decide the
                    // order.
                    dateObj2 = dateFormat.parse(Utils.anual + "-" + (a + 1) + "-" + dia);

                    if (dateObj1.before(dateObj2)) {
                        if (position == cursor.getPosition()) {
                            holder.iconoCompletado.setVisibility(View.VISIBLE);

                        }
                    }

                } catch (ParseException e) {
                    // On a parse failure the error is only logged and the icon stays hidden.
                    e.printStackTrace();
                }
            }
            return v;
        }

        @Override
        public long getItemId(int position) {
            // Item ids are list positions, not the _id column, so onItemClick's id argument equals
            // its position.
            return position;
        }
    }
}
