/*
 * Shows the race calendar as a list read from DbManager, with the race count in the toolbar
 * subtitle. onCreate builds the toolbar, list, animation, ad banner and background; onResume opens
 * the database, sets the count and loads the rows; onPause closes the database. AdaptadorFormula
 * fills each row, marks the race in progress and puts a check icon on races already over. Tapping
 * a row reads the same shared cursor to build a detail dialog with a share button. Leaving by back
 * or home goes through cerrar, which shows an interstitial before finishing.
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
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Formula extends AppCompatActivity {

    /**
     * Queries are only valid between open() in onResume and close() in onPause, so any new query
     * must run inside that window.
     */
    DbManager manager;
    ListView list;
    SimpleCursorAdapter adapter;
    /**
     * Holds the latest cursor from mostrarFormula; the loader replaces it and the click listener
     * reads it at tap time, so a tap always sees the current load.
     */
    Cursor cursor;
    TextView emptylist;
    /**
     * Ends up holding the private "Ajustes" preferences, not the default ones, because onCreate
     * reassigns it; the adapter reads the list background choice from it.
     */
    SharedPreferences prefs;
    TextView titulo, subtitulo;
    Toolbar toolbar;
    /**
     * Resource ids used only to highlight the row of a race in progress: lineColor for the row
     * background, bgColor for the number badge, txtColor for its text.
     */
    int so = 0, txtColor = R.color.blanco, bgColor = R.drawable.circulo_on, lineColor = R.color.verde_trans;
    ImageView mas;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.formula);
        // Only constructed here; onResume opens it before the first query.
        manager = new DbManager(this);

        //Llamada inicializar anuncio intersticial
        Utils.inicializarInter(this);

        //Llamada cargar anuncio intersticial
        Utils.cargarInter(this);

        //Barra
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is cleared because the toolbar's own TextViews show the title and subtitle.
        getSupportActionBar().setTitle(null);
        toolbar.setBackgroundResource(R.color.bar_negro);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titulo = (TextView) findViewById(R.id.toolbar_title);
        subtitulo = (TextView) findViewById(R.id.toolbar_subtitle);
        titulo.setText(getString(R.string.title_formula));

        // This default-preferences instance is replaced below before anything reads it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        list = (ListView) findViewById(R.id.listaf1);

        emptylist = (TextView) findViewById(android.R.id.empty);
        list.setEmptyView(emptylist);

        publi();

        prefs = getSharedPreferences("Ajustes", Context.MODE_PRIVATE);
        // The list slides in only when animations are enabled, with PrefsDefecto.deflista as the
        // default when the key is absent.
        if (prefs.getBoolean(PrefsDefecto.key_animaciones, PrefsDefecto.deflista)) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.left_in_layout);
            list.setLayoutAnimation(controller);
        }

        //BG
        RelativeLayout bgformula = findViewById(R.id.bg_formula);
        // Values "1" to "4" choose one of four backgrounds; any other value leaves the layout's
        // own background. The adapter reads the same key to match separators and colours.
        String sBgListas = prefs.getString(PrefsDefecto.key_BgListas, PrefsDefecto.defBgListas);
        if (sBgListas.equals("1"))
            bgformula.setBackgroundResource(R.drawable.bg2);
        if (sBgListas.equals("2"))
            bgformula.setBackgroundResource(R.drawable.bg4);
        if (sBgListas.equals("3"))
            bgformula.setBackgroundResource(R.drawable.bg9);
        if (sBgListas.equals("4"))
            bgformula.setBackgroundResource(R.drawable.bg10);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This id arrives because the up button is enabled on the action bar above.
            case android.R.id.home:
                cerrar();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Routed through cerrar so back and up behave the same, interstitial included.
        cerrar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must run before the count and the load below, which both query the database.
        manager.open();
        int cantd = manager.contadorFormula();
        // The subtitle reads as the count followed by a localized word, e.g. 22 rows gives "22 "
        // plus subtitulo_carreras.
        String numd = Integer.toString(cantd) + " " + getString(R.string.subtitulo_carreras);
        subtitulo.setText(numd);
        cargarDatosFormula();
    }

    @Override
    public void onPause() {
        super.onPause();
        manager.close();
    }


    /**
     * Shared exit path for back and home: asks Utils to show the interstitial, then finishes the
     * activity.
     */
    public void cerrar() {

        //Anuncio intersticial
        Utils.mostrarInter(this);

        finish();
    }

    /**
     * Reloads the list from the database and installs the tap handler; onResume calls it, so the
     * list is rebuilt every time the screen returns.
     */
    public void cargarDatosFormula() {
        Handler handler = new Handler();
        // The runnable is queued on the thread that created the handler and runs after the current
        // call returns, while the click listener below is set at once; a tap before the post runs
        // finds cursor still null or the previous one.
        handler.post(new Runnable() {
            public void run() {
                // The previous load's cursor is closed as this one replaces it.
                if (cursor != null) cursor.close();
                cursor = manager.mostrarFormula();
                // Column names and target view ids are handed to SimpleCursorAdapter, but the rows
                // are filled by the overridden getView below.
                String from[] = {"ciudad", "ciudad2", "fechaInicio", "horaCarrera", "ic_bandera", "_id"};
                int[] to = {R.id.titulo1f1, R.id.titulo2f1, R.id.fechahoraf1, R.id.horaf1, R.id.iconoVarios, R.id.numero};
                // A new adapter per load keeps getViewTypeCount in step with the new row count,
                // since ListView reads it when an adapter is set.
                adapter = new AdaptadorFormula(Formula.this, R.layout.lista_adapter, cursor, from, to);
                list = (ListView) findViewById(R.id.listaf1);
                list.setAdapter(adapter);
            }
        });

        // Abrir dialogo personalizado
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position is used as the cursor row, which holds because the list shows the cursor
            // rows in order; id equals position as well, since getItemId returns it.
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final Dialog dialog = new Dialog(Formula.this, R.style.MaterialDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog_f1);
                // Identificar elemento en cursor por posición
                if (cursor != null) {
                    // If the cursor cannot reach the row, no dialog is shown.
                    if (cursor.moveToPosition(position)) {

                        //Obtener contenido cursor
                        String num = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                        String ciudad = cursor.getString(cursor.getColumnIndexOrThrow("ciudad"));
                        String ciudad2 = cursor.getString(cursor.getColumnIndexOrThrow("ciudad2"));
                        String fechaInicio = cursor.getString(cursor.getColumnIndexOrThrow("fechaInicio"));
                        String fechaFin = cursor.getString(cursor.getColumnIndexOrThrow("fechaFin"));
                        String mes = cursor.getString(cursor.getColumnIndexOrThrow("mes"));
                        String mes2 = cursor.getString(cursor.getColumnIndexOrThrow("mes2"));
                        String hora = cursor.getString(cursor.getColumnIndexOrThrow("horaCarrera"));
                        String fechaClasificacion = cursor.getString(cursor.getColumnIndexOrThrow("fechaClasificacion"));
                        String horaClasificacion = cursor.getString(cursor.getColumnIndexOrThrow("horaClasificacion"));
                        String horaSprint = cursor.getString(cursor.getColumnIndexOrThrow("horaSprint"));
                        String sprint = "";
                        // The sprint line is added only when horaSprint has non-blank text; e.g.
                        // "15:30" yields a new line with carrera_sprint, dia, the qualifying date
                        // and " - 15:30", otherwise an empty string takes its place.
                        if (horaSprint != null && !horaSprint.trim().isEmpty()) {
                            sprint = "\n" + getString(R.string.carrera_sprint) + " " + getString(R.string.dia) + " " + fechaClasificacion + " - " + horaSprint;
                        }
                        String longitud = cursor.getString(cursor.getColumnIndexOrThrow("longitud"));
                        String vueltas = cursor.getString(cursor.getColumnIndexOrThrow("vueltas"));
                        String icCircuito = cursor.getString(cursor.getColumnIndexOrThrow("ic_circuito"));
                        String icBandera = cursor.getString(cursor.getColumnIndexOrThrow("ic_bandera"));
                        String l1 = cursor.getString(cursor.getColumnIndexOrThrow("libres1"));
                        String l2 = cursor.getString(cursor.getColumnIndexOrThrow("libres2"));
                        String l3 = cursor.getString(cursor.getColumnIndexOrThrow("libres3"));

                        //Asignar valores a dialog
                        TextView textoDlg1 = (TextView) dialog.findViewById(R.id.num_carrera);
                        textoDlg1.setText(ciudad);
                        ImageView bandera = (ImageView) dialog.findViewById(R.id.ic_bandera);
                        // The flag is looked up by drawable name at run time, so ic_bandera must
                        // hold the exact name of a drawable resource.
                        int idImg = getResources().getIdentifier(icBandera, "drawable", getPackageName());
                        bandera.setImageResource(idImg);
                        // Builds the detail text: race number and second city, the date range,
                        // three practice sessions, the optional sprint line, qualifying and the
                        // race, each with its day and time.
                        String txtlista = num + "ª " + getString(R.string.carrera) + " - " + ciudad2 + "\n" + getString(R.string.del) + " " + fechaInicio + " de " + mes + " " + getString(R.string.al) + " " + fechaFin + " " + getString(R.string.de) + " " + mes2 + "\n\n"
                                + getString(R.string.libres1) + " " + getString(R.string.dia) + " " + fechaInicio + ": " + l1 + "\n" + getString(R.string.libres2) + " " + getString(R.string.dia) + " " + fechaInicio + ": " + l2 + "\n"
                                + getString(R.string.libres3) + " " + getString(R.string.dia) + " " + fechaClasificacion + ": " + l3 + "\n" + sprint + "\n" + getString(R.string.dialog_clasificacion) + " " + getString(R.string.dia) + " " + fechaClasificacion + " - " + horaClasificacion + "h" + "\n" + getString(R.string.carrera) + " " + getString(R.string.dia) + " " + fechaFin + " - " + hora + "h";
                        TextView textoDlg2 = (TextView) dialog.findViewById(R.id.ciudad);
                        textoDlg2.setText(txtlista);

                        TextView infoCirc = (TextView) dialog.findViewById(R.id.info_circuitos);
                        infoCirc.setText(getString(R.string.longitud) + " " + longitud + "\n" + getString(R.string.vueltas) + " " + vueltas);

                        ImageView circ_i = (ImageView) dialog.findViewById(R.id.circ_img);
                        int idImg2 = getResources().getIdentifier(icCircuito, "drawable", getPackageName());
                        circ_i.setImageResource(idImg2);

                        //Botones dialogo
                        Button dlg_ok, dlg_share;
                        dlg_ok = (Button) dialog.findViewById(R.id.button1);
                        dlg_ok.setBackgroundColor(Color.TRANSPARENT);
                        dlg_ok.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dlg_share = (Button) dialog.findViewById(R.id.btn_share);
                        dlg_share.setBackgroundColor(Color.TRANSPARENT);
                        // ciudad and txtlista are captured when the dialog is built, so sharing
                        // sends that row's text even if the cursor moves later.
                        dlg_share.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_formula));
                                String shareBody = ciudad + "\n\n" + txtlista + "\n\n" + getString(R.string.marcagua);
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                startActivity(Intent.createChooser(sharingIntent, getString(R.string.compartir_con)));
                            }
                        });

                        dialog.show();
                    }
                }
            }
        });
    }


    /**
     * Caches a row's child views in the row's tag so getView looks them up once per inflated row.
     */
    private class ViewHolder {
        ImageView iconoBandera, iconoCompletado;
        TextView ciudad, ciudad2, fechaF1, horaCarrera, numero;
        RelativeLayout rl;
        LinearLayout sep;
    }

    //Adapter
    public class AdaptadorFormula extends SimpleCursorAdapter {
        //Inicializacion
        private Cursor mCursor;
        /**
         * mCursor is kept apart from the parent's cursor; getView reads rows only through it.
         */
        private final Context mContext;
        private final int mLayout;
        private final LayoutInflater mLayoutInflater;

        public AdaptadorFormula(Context context, int layout, Cursor c,
                                String[] from, int[] to) {
            super(context, layout, c, from, to);
            mContext = context;
            mLayout = layout;
            mCursor = c;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getViewTypeCount() {
            // Gives each position its own view type, so ListView reuses a row view only for the
            // same position and the conditional colours and icons set in getView never appear on
            // another race; an empty cursor still returns 1 because ListView needs at least one
            // type.
            if (getCount() > 0)
                return getCount();
            else
                return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, not the _id column, which is why a tap's id matches its position.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Pairs with getViewTypeCount: type n is position n.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every column read below depends on this move; when it fails, the recycled view is
            // returned as is.
            if (mCursor.moveToPosition(position)) {
                final View row;
                final ViewHolder holder;

                // Rows are inflated with no parent; otherwise the recycled row and its holder are
                // reused.
                if (convertView == null) {
                    row = mLayoutInflater.inflate(mLayout, null);
                    // Usando constructor propio de HOLDER
                    holder = new ViewHolder();
                    holder.ciudad = (TextView) row.findViewById(R.id.titulo1f1);
                    holder.ciudad2 = (TextView) row.findViewById(R.id.titulo2f1);
                    holder.fechaF1 = (TextView) row.findViewById(R.id.fechahoraf1);
                    holder.horaCarrera = (TextView) row.findViewById(R.id.horaf1);
                    holder.iconoBandera = (ImageView) row.findViewById(R.id.iconoVarios);
                    holder.numero = (TextView) row.findViewById(R.id.numero);
                    holder.rl = (RelativeLayout) row.findViewById(R.id.containergral);
                    holder.sep = (LinearLayout) row.findViewById(R.id.separador_listas);
                    holder.iconoCompletado = (ImageView) row.findViewById(R.id.ic_complete);
                    row.setTag(holder);
                } else {
                    row = convertView;
                    holder = (ViewHolder) convertView.getTag();
                }

                //Colocar datos en celdas
                String ciudad = mCursor.getString(mCursor.getColumnIndexOrThrow("ciudad"));
                String ciudad2 = mCursor.getString(mCursor.getColumnIndexOrThrow("ciudad2"));
                String fechaInicio = mCursor.getString(mCursor.getColumnIndexOrThrow("fechaInicio"));
                String fechaFin = mCursor.getString(mCursor.getColumnIndexOrThrow("fechaFin"));
                String horaCarrera = mCursor.getString(mCursor.getColumnIndexOrThrow("horaCarrera"));
                String mes = mCursor.getString(mCursor.getColumnIndexOrThrow("mes"));
                String mes2 = mCursor.getString(mCursor.getColumnIndexOrThrow("mes2"));
                String iconoBandera = mCursor.getString(mCursor.getColumnIndexOrThrow("ic_bandera"));
                String num = mCursor.getString(mCursor.getColumnIndexOrThrow("_id"));

                holder.ciudad.setText(ciudad);
                holder.ciudad2.setText(ciudad2);
                // Shows the date range, e.g. start "12", mes "Marzo", end "14" gives "12 " +
                // Utils.recortar("Marzo") + " - 14 " + Utils.recortar(mes2).
                holder.fechaF1.setText(fechaInicio + " " + Utils.recortar(mes) + " - " + fechaFin + " " + Utils.recortar(mes2));
                holder.horaCarrera.setText(horaCarrera + "h");
                int idImg = getResources().getIdentifier(iconoBandera, "drawable", getPackageName());
                holder.iconoBandera.setImageResource(idImg);
                holder.numero.setText(num);

                //Cargar imagen o color de fondo en lista y color de cada una elegido por usuario
                String sBgListas = prefs.getString(PrefsDefecto.key_BgListas, PrefsDefecto.defBgListas);
                if (sBgListas.equals("1")) {
                    holder.sep.setBackgroundColor(getResources().getColor(R.color.color_separador));
                }
                if (sBgListas.equals("2")) {
                    holder.sep.setBackgroundColor(getResources().getColor(R.color.color_separador));
                }
                if (sBgListas.equals("3")) {
                    holder.sep.setBackgroundColor(getResources().getColor(R.color.transparent_color));
                    holder.numero.setBackgroundResource(R.drawable.circulo2_num_listas);
                    holder.horaCarrera.setTextColor(getResources().getColor(R.color.rojo2));
                }
                if (sBgListas.equals("4")) {
                    holder.sep.setBackgroundColor(getResources().getColor(R.color.transparent_color));
                    holder.numero.setBackgroundResource(R.drawable.circulo2_num_listas);
                    holder.horaCarrera.setTextColor(getResources().getColor(R.color.amarillo2));
                }

                // Fecha actual
                Calendar cal = Calendar.getInstance();
                // Calendar.MONTH is zero-based, matching mes3 and mes4 below.
                int mesActual = cal.get(Calendar.MONTH);
                int anio = Utils.anual;
                Date date = new Date();
                String pat = "d";
                SimpleDateFormat sdf = new SimpleDateFormat(pat, Locale.getDefault());
                String fechaActual = sdf.format(date);
                // Pattern "d" gives the day of month without padding, e.g. "7". fechaInicio and
                // fechaFin must be numeric text; a NumberFormatException here is not caught by the
                // ParseException handlers below.
                int diaActual = Integer.parseInt(fechaActual);
                int fechaInicio2 = Integer.parseInt(fechaInicio);
                int fechaFin2 = Integer.parseInt(fechaFin);
                int mes3 = 0, mes4 = 0;

                // Converts the Spanish start month name to a zero-based month; the match is exact
                // and case-sensitive, and an unmatched name leaves 0.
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


                // Same mapping for the end month, with the same default of 0 for an unmatched
                // name.
                if (mes2.equals("Enero")) {
                    mes4 = 0;
                }
                if (mes2.equals("Febrero")) {
                    mes4 = 1;
                }
                if (mes2.equals("Marzo")) {
                    mes4 = 2;
                }
                if (mes2.equals("Abril")) {
                    mes4 = 3;
                }
                if (mes2.equals("Mayo")) {
                    mes4 = 4;
                }
                if (mes2.equals("Junio")) {
                    mes4 = 5;
                }
                if (mes2.equals("Julio")) {
                    mes4 = 6;
                }
                if (mes2.equals("Agosto")) {
                    mes4 = 7;
                }
                if (mes2.equals("Septiembre")) {
                    mes4 = 8;
                }
                if (mes2.equals("Octubre")) {
                    mes4 = 9;
                }
                if (mes2.equals("Noviembre")) {
                    mes4 = 10;
                }
                if (mes2.equals("Diciembre")) {
                    mes4 = 11;
                }

                //Color para carreras en curso
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                try {
                    // Months here are zero-based, as from Calendar.MONTH, while the pattern
                    // expects 1-based ones, hence the + 1.
                    Date fecha1 = dateformat.parse(anio + "-" + (mes3 + 1) + "-" + fechaInicio2);
                    // The start date uses mes3 and the end date mes4, each with Utils.anual as the
                    // year, e.g. "Marzo" and "14" give Utils.anual + "-3-14".
                    Date fecha2 = dateformat.parse(anio + "-" + (mes4 + 1) + "-" + fechaFin2);
                    Date fechaAct = dateformat.parse(anio + "-" + (mesActual + 1) + "-" + diaActual);
                    // Highlights the row when Utils.compararFechas accepts today against start and
                    // end; the position check holds only while the activity's cursor is this
                    // adapter's cursor, since mCursor was just moved to position.
                    if ((Utils.compararFechas(fechaAct, fecha1, fecha2)) && position == cursor.getPosition()) {// función en Utils
                        holder.rl.setBackgroundResource(lineColor);
                        holder.numero.setBackgroundResource(bgColor);
                        holder.numero.setTextColor(getResources().getColor(txtColor));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Cleared first so a race that is not over shows no check icon on this row's view.
                holder.iconoCompletado.setVisibility(View.INVISIBLE);
                //Color para carreras ya finalizadas
                SimpleDateFormat dateformatA = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    // Only the end date matters for a finished race, built the same way as fecha2.
                    Date fechaAc = dateformatA.parse(Utils.anual + "-" + (mes4 + 1) + "-" + fechaFin2);
                    Date fechaAct = dateformatA.parse(Utils.anual + "-" + (mesActual + 1) + "-" + diaActual);
                    // Example: today in June, day 10, and a race ending 30 "Mayo" parse to month 6
                    // day 10 and month 5 day 30, so the end is before today and the icon shows.
                    if (fechaAc.before(fechaAct) && position == cursor.getPosition()) {
                        // la fecha final es menor que la actual
                        holder.iconoCompletado.setVisibility(View.VISIBLE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return row;
            }
            // Reached only when the cursor cannot move to position; convertView may be null here.
            return convertView;
        }
    }


    /**
     * Finds the banner in the layout and hands it to Utils.publi; onCreate calls this once after
     * the list is set up.
     */
    public void publi() {
        adView = (AdView) findViewById(R.id.adView);
        Utils.publi(adView);
    }
}
