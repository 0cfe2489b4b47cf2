/*
 * Shows a month-by-month calendar list read from the local database, with a toolbar that gives
 * today's date, a banner ad and header texts coloured from the "Ajustes" preferences. onCreate
 * builds the fixed screen once, while onResume opens the DbManager and reloads the list; onPause
 * closes it again. Each row is bound by the inner adapter, which calls marca_mes to highlight the
 * row whose position matches the current month. Back and the toolbar up button both go through
 * cerrar, which shows the interstitial that onCreate prepared and then finishes.
 */
package com.jalvira.carreras.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.jalvira.carreras.PrefsDefecto;
import com.jalvira.carreras.R;
import com.jalvira.carreras.Utils;
import com.jalvira.carreras.db.DbManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Calendario extends AppCompatActivity {

    // TOOLBAR
    TextView titulo, subtitulo;
    Toolbar toolbar;
    int so=0;
    /**
     * Colour resource id that marca_mes sets as the row background for the current month.
     */
    int lineColor= R.color.verde_trans;
    // COLOR TEXTOS
    SharedPreferences prefs;
    int mDefaultColor;
    /**
     * A colour resource id, not a colour value; colorTextos resolves it with
     * ContextCompat.getColor.
     */
    int color_defecto= Utils.color_defecto;
    AdView adView;
    DbManager manager;
    /**
     * Holds the cursor from the latest load so that the next load can close it before replacing
     * it.
     */
    Cursor cursor;
    SimpleCursorAdapter adapter;
    ListView list;
    TextView emptylist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_calendario);
        // DB
        manager = new DbManager(this);
       // The interstitial is set up and loaded here so that cerrar can show it when the screen is
       // left.
       Utils.inicializarInter(this);
        Utils.cargarInter(this);
        // TOOLBAR //
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        toolbar.setBackgroundResource(R.color.bar_negro);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titulo = (TextView) findViewById(R.id.toolbar_title);
        subtitulo = (TextView) findViewById(R.id.toolbar_subtitle);
        titulo.setText(getString(R.string.title_calendario));
        Date date= new Date();
        // The "d MMMM" pattern in the default locale gives, for example, "5 March" in English, so
        // the subtitle reads "Hoy 5 March - " followed by the subtitle string.
        SimpleDateFormat dateFormat= new SimpleDateFormat( "d MMMM", Locale.getDefault());
        String fecha= dateFormat.format(date);
        subtitulo.setText("Hoy "+fecha+ " - "+getString( R.string.subtitle_calendario));
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        list=(ListView)findViewById(R.id.lista_calendario);
        TextView emptyView = (TextView) findViewById(android.R.id.empty);
        emptylist=emptyView;
         // The ListView shows this view instead of rows while it has no adapter or the adapter has
         // zero rows.
         list.setEmptyView(emptylist);
        publi();
        // This replaces the default preferences read above. The animation flag comes from the
        // "Ajustes" file, like the colour that colorTextos reads.
        prefs = getSharedPreferences("Ajustes", Context.MODE_PRIVATE);
        colorTextos();
        // The layout animation is attached here, before onResume sets the adapter, so that it can
        // run when the rows are first laid out.
        if (prefs.getBoolean( PrefsDefecto.key_animaciones, PrefsDefecto.deflista)) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.left_in_layout);
            list.setLayoutAnimation(controller);
        }

    }
    // TOOLBAR // Atrás
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This id belongs to the up arrow enabled on the action bar in onCreate.
            case android.R.id.home:
                cerrar();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
            // Back goes through cerrar as well, so the interstitial can show before the activity
            // finishes.
            cerrar();

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The manager is opened on every resume and closed in onPause, so the list is queried
        // again each time the screen returns.
        manager.open();
        cargarDatosCalendario();

    }
    @Override
    public void onPause() {
        super.onPause();
        manager.close();
    }
    public void cerrar() {
        Utils.mostrarInter(this);
        finish();
    }

    // DATOS
    public void cargarDatosCalendario() {
        // The Handler is bound to the thread that runs onResume, so the query and the adapter swap
        // run later as a posted message on that thread.
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                // The previous load's cursor is closed as this one replaces it.
                if (cursor != null) cursor.close();
                cursor = manager.mostrarCalendario();
                // The two arrays pair by index, so the column at position i goes to the view at
                // position i; for example "diasMgp" maps to R.id.s2.
                String[] from = new String[] {"mes", "diasFormula", "diasMgp","diasRallyes","diasVarios" };
                int[] to = new int[] { R.id.smes, R.id.s1,R.id.s2,R.id.s3,R.id.s4 };
                adapter = new AdaptadorCalendario( Calendario.this, R.layout.calendario_adapter,cursor , from, to);
                // The list is looked up again by id before the new adapter is attached.
                list = (ListView) findViewById(R.id.lista_calendario);
                list.setAdapter(adapter);
            }
        };
        handler.post(r);
    }
    public void publi(){
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
   // COLOR TEXTOS
    public void colorTextos(){
        // These are the header labels above the list; all of them receive the same stored colour.
        TextView tmeses= (TextView)findViewById(R.id.tmeses);
        TextView tf = (TextView)findViewById(R.id.tf);
        TextView tm= (TextView)findViewById(R.id.tm);
        TextView tr= (TextView)findViewById(R.id.tr);
        TextView tv= (TextView)findViewById(R.id.tv);

        // The text colour falls back to Utils.color_defecto when no colour has been stored.
        mDefaultColor = ContextCompat.getColor(this, color_defecto);
        prefs = getSharedPreferences("Ajustes", Context.MODE_PRIVATE);
        // The stored colour int is used when present; otherwise the resolved default colour is
        // used.
        int colores= prefs .getInt(PrefsDefecto.key_colorDefecto, mDefaultColor);
        tmeses .setTextColor(colores);
        tf .setTextColor(colores);
        tm .setTextColor(colores);
        tr .setTextColor(colores);
        tv .setTextColor(colores);
    }

    /**
     * Calendar.MONTH is zero-based, so in March it returns 2 and only the row at position 2 is
     * highlighted. This relies on the cursor rows being ordered January first, and positions above
     * 11 are never marked.
     */
    public void marca_mes(RelativeLayout contenedor, LinearLayout marca,int position){
        // Marca el mes
        Calendar calendar= Calendar.getInstance();
        int mes = calendar.get(Calendar.MONTH);
        if (mes==0&&position==0){
            marca.setBackgroundResource(R.color.verde2);
            contenedor.setBackgroundResource(lineColor);}
        if (mes==1&&position==1){
            marca.setBackgroundResource(R.color.verde2);
            contenedor.setBackgroundResource(lineColor);}
        if (mes==2&&position==2){
            marca.setBackgroundResource(R.color.verde2);
            contenedor.setBackgroundResource(lineColor);}
        if (mes==3&&position==3){
            marca.setBackgroundResource(R.color.verde2);
            contenedor.setBackgroundResource(lineColor);}
        if (mes==4&&position==4){
            marca.setBackgroundResource(R.color.verde2);
            contenedor.setBackgroundResource(lineColor);}
        if (mes==5&&position==5){
            marca.setBackgroundResource(R.color.verde2);
            contenedor.setBackgroundResource(lineColor);}
        if (mes==6&&position==6){
            marca.setBackgroundResource(R.color.verde2);
            contenedor.setBackgroundResource(lineColor);}
        if (mes==7&&position==7){
            marca.setBackgroundResource(R.color.verde2);
            contenedor.setBackgroundResource(lineColor);}
        if (mes==8&&position==8){
            marca.setBackgroundResource(R.color.verde2);
            contenedor.setBackgroundResource(lineColor);}
        if (mes==9&&position==9){
            marca.setBackgroundResource(R.color.verde2);
            contenedor.setBackgroundResource(lineColor);}
        if (mes==10&&position==10){
            marca.setBackgroundResource(R.color.verde2);
            contenedor.setBackgroundResource(lineColor);}
        if (mes==11&&position==11){
            marca.setBackgroundResource(R.color.verde2);
            contenedor.setBackgroundResource(lineColor);}
    }

    //ADAPTADORES
    public class AdaptadorCalendario extends SimpleCursorAdapter {

        private final Context mContext;
        private final int mLayout;
        private final LayoutInflater mLayoutInflater;
        private final Cursor mCursor;

        public AdaptadorCalendario(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to);
            mContext = context;
            mLayout = layout;
            mCursor = c;
            mLayoutInflater = LayoutInflater.from(context);
        }
        @Override
        public int getViewTypeCount() {
            // Each row gets its own view type, so the ListView recycles a view only back into the
            // same position, and a highlighted month row is never reused for another month. With
            // zero rows the count is 1, because a view type count must be at least one.
            return getCount() > 0 ? getCount() : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position keeps every row's view type unique within the range set by
            // getViewTypeCount.
            return position;
        }
        private class ViewHolder {
            TextView mes, diasFormula,diasMotos, diasRallyes, diasVarios;
            RelativeLayout layout;
            LinearLayout marca;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A row is filled only when the adapter's cursor can move to that position; otherwise
            // convertView is returned unchanged.
            if (mCursor.moveToPosition(position)) {
                ViewHolder holder;
                if (convertView == null) {
                    // The row is inflated without a parent, and the holder is created only once
                    // per new view, then kept as the view's tag.
                    convertView = mLayoutInflater.inflate(mLayout, null);
                    holder = new ViewHolder();
                    holder.mes = (TextView) convertView.findViewById(R.id.smes);
                    holder.diasFormula= (TextView) convertView.findViewById(R.id.s1);
                    holder.diasMotos= (TextView) convertView.findViewById(R.id.s2);
                    holder.diasRallyes= (TextView) convertView.findViewById(R.id.s3);
                    holder.diasVarios= (TextView) convertView.findViewById(R.id.s4);
                    holder.layout=(RelativeLayout)convertView.findViewById(R.id.containergral);
                    holder.marca=(LinearLayout)convertView.findViewById(R.id.marca);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // getColumnIndexOrThrow throws IllegalArgumentException when the query result
                // lacks the named column.
                String mes = mCursor.getString(mCursor.getColumnIndexOrThrow("mes"));
                String diasFormula = mCursor.getString(mCursor.getColumnIndexOrThrow("diasFormula"));
                String diasMgp = mCursor.getString(mCursor.getColumnIndexOrThrow("diasMgp"));
                String diasRallyes = mCursor.getString(mCursor.getColumnIndexOrThrow("diasRallyes"));
                String diasVarios = mCursor.getString(mCursor.getColumnIndexOrThrow("diasVarios"));

                holder.mes.setText(mes);
                holder.diasFormula.setText(diasFormula);
                // The "diasMgp" column fills the view held as diasMotos, which is R.id.s2.
                holder.diasMotos.setText(diasMgp);
                holder.diasRallyes.setText(diasRallyes);
                holder.diasVarios.setText(diasVarios);
                // The highlight is applied on every bind, so a view that is recycled into its own
                // position keeps its month marking.
                marca_mes(holder.layout, holder.marca,position);
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // The item id is the list position rather than any row id taken from the cursor.
            return position;
        }
    }

}
