/*
 * Shows the MotoGP race calendar as a list read from a database cursor, styles each row from the
 * saved list theme, highlights the race whose dates include today and marks races whose last day
 * has passed. The database is opened in onResume and closed in onPause, and each resume reloads
 * the count and the list. Tapping a row re-reads that row from the shared cursor field and opens a
 * dialog with the qualifying and race times, which can be shared as plain text. Leaving the screen
 * by the Up button or Back goes through cerrar, which shows an interstitial before finishing.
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
 * The cursor field is shared by the list adapter and the item click listener, so both read rows
 * from the most recently loaded query.
 */
public class Motogp extends AppCompatActivity {
	
	AdView adView;

	/**
	 * First holds the default preferences, then is replaced in onCreate by the "Ajustes" file; the
	 * adapter later reads the list theme from whichever object is here, which is the "Ajustes"
	 * one.
	 */
	SharedPreferences prefs;
	DbManager manager;
	Cursor cursor;
	ListView list;
	TextView titulo, subtitulo,emptylist;
	int so = 0;
	SimpleCursorAdapter adapter;
	ImageView mas;
	Toolbar toolbar;
	
	/**
	 * Resource ids applied to the row of the race running today: row background, number badge
	 * background and number text colour.
	 */
	int txtColor=R.color.blanco;
	int bgColor=R.drawable.circulo_on;
	int lineColor=R.color.verde_trans;
	
	/**
	 * Builds the toolbar, the list with its empty view, the banner ad, the optional row animation
	 * and the screen background; data loading waits for onResume.
	 */
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motogp);
		manager = new DbManager(this);
		
		// The interstitial is prepared here so that cerrar can show it when the screen is left.
		Utils.inicializarInter(this);
		Utils.cargarInter(this);
		
		toolbar=(Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(null);
		toolbar.setBackgroundResource(R.color.bar_negro);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		titulo=(TextView)findViewById(R.id.toolbar_title);
		subtitulo=(TextView) findViewById(R.id.toolbar_subtitle);
		titulo.setText(getString(R.string.title_motogp));
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		list = (ListView) findViewById(R.id.listamgp);
		emptylist=(TextView)findViewById(android.R.id.empty);
		list.setEmptyView(emptylist);
		
		publi();

		// From here on, every preference read, including the one in the adapter, comes from the
		// "Ajustes" file.
		prefs = getSharedPreferences("Ajustes", Context.MODE_PRIVATE);
		if (prefs.getBoolean(PrefsDefecto.key_animaciones, PrefsDefecto.deflista)) {
			LayoutAnimationController controller = AnimationUtils
					.loadLayoutAnimation(this, R.anim.left_in_layout);
			list.setLayoutAnimation(controller);
		}

		// The theme value "1" to "4" picks one of four backgrounds; any other value keeps the
		// background set by the layout.
		RelativeLayout fondo = (RelativeLayout) findViewById(R.id.bg_motos);
		String bglistas = prefs.getString(PrefsDefecto.key_BgListas, PrefsDefecto.defBgListas);

		if (bglistas.equals("1")) {
			fondo.setBackgroundResource(R.drawable.bg2);
		}

		if (bglistas.equals("2")) {
			fondo.setBackgroundResource(R.drawable.bg4);
		}
		if (bglistas.equals("3")) {
			fondo.setBackgroundResource(R.drawable.bg9);
		}
		
		if (bglistas.equals("4")) {
			fondo.setBackgroundResource(R.drawable.bg10);
		}
		
	}
	/**
	 * The Up arrow ends the screen the same way as Back, so both routes show the interstitial.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()){
		case android.R.id.home:
			cerrar();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public void onBackPressed() {
		cerrar();
	}


	/**
	 * Runs on every return to the screen, so the subtitle count and the list reflect the current
	 * table contents.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Must come before contadorMotos and mostrarMotos, since both query through the manager,
		// and onPause closes it again.
		manager.open();
		int nuemro_carreras_motogp = manager.contadorMotos();
		subtitulo.setText(nuemro_carreras_motogp+ " " + getString(R.string.subtitulo_carreras));
		cargarDatosMotos();
	}

	@Override
	public void onPause() {
		super.onPause();
		manager.close();
	}
	
	/**
	 * Shows the interstitial, then finishes the activity.
	 */
	public void cerrar() {
		Utils.mostrarInter(this);
		finish();
	}
	
	/**
	 * Row loading is posted to the main thread's queue, while the click listener below is attached
	 * right away to the same ListView, which the runnable looks up again by the same id.
	 */
	public void cargarDatosMotos() {
		new Handler().post(new Runnable() {
			public void run() {
				
				// The previous load's cursor is closed as this one replaces it.
				if (cursor != null) cursor.close();
				cursor = manager.mostrarMotos();
				
				String[] from = new String[] {"ciudad", "ciudad2", "fechaInicio", "horaCarrera", "ic_bandera", "_id"};
				int[] to = new int[] { R.id.titulo1f1, R.id.titulo2f1, R.id.fechahoraf1, R.id.horaf1, R.id.iconoVarios, R.id.numero };

			// getView is overridden and fills the row views itself, so the from/to arrays above
			// only satisfy the base constructor.
			adapter = new AdaptadorMotos(Motogp.this, R.layout.lista_adapter, cursor, from, to);

				list = (ListView) findViewById(R.id.listamgp);
				list.setAdapter(adapter);

			}
		});
		
		
		// aPos indexes the cursor field directly; the row id passed as aArg3 is the position as
		// well, because the adapter's getItemId returns the position.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> aView, View aView2, int aPos,
					final long aArg3) {

				final Dialog clasif_carre = new Dialog(Motogp.this, R.style.MaterialDialog);
				clasif_carre.requestWindowFeature(Window.FEATURE_NO_TITLE);
				clasif_carre.setContentView(R.layout.motos_dialog); 
				
				// If the cursor is missing or the position is out of range, no dialog is shown.
				if (cursor != null) {
					if (cursor.moveToPosition(aPos)) {

						// Every column used below must exist in the cursor's result;
						// getColumnIndexOrThrow throws otherwise.
						final String id = cursor.getString(cursor
								.getColumnIndexOrThrow("_id"));
						final String ciudad1 = cursor.getString(cursor
								.getColumnIndexOrThrow("ciudad"));
						final String ciudad2 = cursor.getString(cursor
								.getColumnIndexOrThrow("ciudad2"));
						final String dia_inicio_motos = cursor.getString(cursor
								.getColumnIndexOrThrow("fechaInicio"));
						final String dia_fin_motos = cursor.getString(cursor
								.getColumnIndexOrThrow("fechaFin"));
						final String mes_motos = cursor.getString(cursor
								.getColumnIndexOrThrow("mes"));
						final String mes_diferente_motos = cursor.getString(cursor
								.getColumnIndexOrThrow("mes2"));
						final String hora_motos = cursor.getString(cursor
								.getColumnIndexOrThrow("horaCarrera"));
						final String hora_moto2 = cursor.getString(cursor
								.getColumnIndexOrThrow("horaCarreraM2"));
						final String hora_moto3 = cursor.getString(cursor
								.getColumnIndexOrThrow("horaCarreraM3"));
						final String dia_clasif = cursor.getString(cursor
								.getColumnIndexOrThrow("fechaClasificacion"));
						final String hora_clasif = cursor.getString(cursor
								.getColumnIndexOrThrow("horaClasificacionMgp"));
						final String hora_sprint = cursor.getString(cursor
								.getColumnIndexOrThrow("horaSprintMgp"));
						final String hora_clasif2 = cursor.getString(cursor
								.getColumnIndexOrThrow("horaClasificacionM2"));
						final String hora_clasif3 = cursor.getString(cursor
								.getColumnIndexOrThrow("horaClasificacionM3"));
						final String km = cursor.getString(cursor
								.getColumnIndexOrThrow("longitud"));
						final String vueltas = cursor.getString(cursor
								.getColumnIndexOrThrow("vueltas"));
						final String circuito = cursor.getString(cursor
								.getColumnIndexOrThrow("ic_circuito"));
						final String imagen_carre_digalog = cursor
								.getString(cursor
										.getColumnIndexOrThrow("ic_bandera"));

						

						TextView txtciudad = (TextView) clasif_carre
								.findViewById(R.id.num_carrera);
						txtciudad.setText(ciudad1);
						
						
						ImageView banderas = (ImageView) clasif_carre
								.findViewById(R.id.ic_bandera);
						// The flag and circuit columns hold drawable resource names, resolved to
						// ids at runtime; an unknown name resolves to 0.
						int idb = getResources().getIdentifier(
								imagen_carre_digalog, "drawable",
								getPackageName());
						banderas.setImageResource(idb);
						
						ImageView img = (ImageView) clasif_carre
								.findViewById(R.id.circ_img);
						int ids = getResources().getIdentifier(circuito,
								"drawable", getPackageName());
						img.setImageResource(ids);
						

						String carrera = getString(R.string.carrera);
						String al = getString(R.string.al);
						String del = getString(R.string.del);
						String dia = getString(R.string.dia);
						String de = getString(R.string.de);
						String dialog_clasificacion = getString(R.string.dialog_clasificacion);
						
						// Example: _id "3", start "8", mes "Marzo", end "10", mes2 "Marzo" gives
						// "3ª <carrera> - <ciudad2>" on the first line and "<del> 8 de Marzo <al>
						// 10 <de> Marzo" on the second, where bracketed parts are string
						// resources.
						String dialog_motos = id + "ª " + carrera +" - "+ ciudad2 + "\n" + del +" "
								+ dia_inicio_motos + " de " + mes_motos + " "
								+ al + " " + dia_fin_motos + " " + de + " "
								+ mes_diferente_motos;
						
						// Qualifying lines show the MotoGP qualifying and sprint times, then Moto2
						// and Moto3 qualifying; the race line uses the end day as the race day.
						String dialog_clasif = dialog_clasificacion+" "+dia+" "+dia_clasif+"\nmGP: "+hora_clasif+" - Sprint: "+hora_sprint+"\nM2: "+hora_clasif2+" - M3: "+hora_clasif3;
						String dialog_carre = carrera+": "+dia+" "+dia_fin_motos+"\nmGP: "+hora_motos+" - M2: "+hora_moto2+" - M3: "+hora_moto3;
						String dialog_infocircuito = getString(R.string.longitud)+ " " +km+"\n"+getString(R.string.vueltas)+" "+vueltas;
						
						TextView txt_circuito = (TextView) clasif_carre
								.findViewById(R.id.info_circuitos);
						txt_circuito.setText(dialog_infocircuito);
						
						TextView txtid = (TextView) clasif_carre
								.findViewById(R.id.ciudad);
						txtid.setText(dialog_motos + "\n\n"+dialog_clasif+"\n\n"+dialog_carre);
						
						Button btnClose = (Button)clasif_carre.findViewById(R.id.button1);
						btnClose.setBackgroundColor(Color.TRANSPARENT);
						btnClose.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								clasif_carre.dismiss();
							}
						});
						
						Button btnShare = (Button)clasif_carre.findViewById(R.id.btn_share);
						btnShare.setBackgroundColor(Color.TRANSPARENT);
		                btnShare.setOnClickListener(new View.OnClickListener() {
		                    @Override
		                    public void onClick(View v) {
		    					clasif_carre.dismiss();
		                        Intent iShare = new Intent(Intent.ACTION_SEND);
		                        iShare.setType("text/plain");
		                        iShare.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.title_motogp));
		                        // The shared text puts the city name straight before the race
		                        // header with no separator, then the same three blocks as the
		                        // dialog and a trailing marcagua string.
		                        iShare.putExtra(Intent.EXTRA_TEXT, ciudad1+dialog_motos + "\n\n"+dialog_clasif+"\n\n"+dialog_carre+"\n\n"+getString(R.string.marcagua) );
		                        startActivity(Intent.createChooser(iShare, "Compartir con..."));
		                    }
		                });
		                
		                clasif_carre.show();
					}

				}

			}
		});

	}
	
    /**
     * Loads a banner ad into the layout's AdView.
     */
    public void publi() {
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
	
	/**
	 * Binds race rows by hand from its own cursor reference instead of the base class's column
	 * mapping, adding theme colours and date-based markers.
	 */
	public class AdaptadorMotos extends SimpleCursorAdapter {

	    private final Context mContext;
	    private final LayoutInflater mLayoutInflater;
	    private final int mLayout;
	    /**
	     * Same cursor object as the activity's cursor field at construction time; getView moves it
	     * to each row.
	     */
	    private Cursor mCursor;
	    
	    public AdaptadorMotos(Context context, int layout, Cursor c,
	                       String[] from, int[] to) {
	    	super(context, layout, c, from, to); 
	        this.mContext = context;
	        this.mLayout = layout;
	        this.mCursor = c;
	        this.mLayoutInflater = LayoutInflater.from(context);
	    }

	    /**
	     * Uses the position as the id, so click listeners receive positions rather than database
	     * ids.
	     */
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    /**
	     * Every position is its own view type, so a recycled view handed back to getView was
	     * always built for that same row. That matters because the highlight and theme styling
	     * below is only ever set, never reset.
	     */
	    @Override
		public int getItemViewType(int position) {
			return position;
		}
	    /**
	     * ListView needs at least one view type, so an empty list reports 1 instead of 0.
	     */
	    @Override
		public int getViewTypeCount() {
			if (getCount() > 0) {
				return getCount();
			}
			return 1; 
		}
	    
	    /**
	     * Builds or reuses a row view, fills text and flag, applies the theme, then checks today's
	     * date against the race's start and end dates.
	     */
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // An out-of-range position returns the recycled view untouched.
	        if (!mCursor.moveToPosition(position)) {
	            return convertView;
	        }
	        View v;
	        final ViewHolder vh;

	        // The holder caches the row's child views so findViewById runs once per inflated row.
	        if (convertView == null) {
	            v = mLayoutInflater.inflate(mLayout, null);
	            vh = new ViewHolder();

	            vh.ciudad = (TextView) v.findViewById(R.id.titulo1f1);
	            vh.ciudad2 = (TextView) v.findViewById(R.id.titulo2f1);
	            vh.fechaMotos = (TextView) v.findViewById(R.id.fechahoraf1);
	            vh.horaCarrera = (TextView) v.findViewById(R.id.horaf1);
	            vh.iconoBandera = (ImageView) v.findViewById(R.id.iconoVarios);
	            vh.numero = (TextView) v.findViewById(R.id.numero);
	            vh.rl=(RelativeLayout) v.findViewById(R.id.containergral);
	            vh.sep=(LinearLayout)v.findViewById(R.id.separador_listas);
	            vh.iconoCompletado=(ImageView)v.findViewById(R.id.ic_complete);

	            v.setTag(vh);
	        } else {
	            v = convertView;
	            vh = (ViewHolder) v.getTag();
	        }
	        
	        String ciudad = mCursor.getString(mCursor.getColumnIndexOrThrow("ciudad"));
	        String ciudad2 = mCursor.getString(mCursor.getColumnIndexOrThrow("ciudad2"));
	        String dia_inicio = mCursor.getString(mCursor.getColumnIndexOrThrow("fechaInicio"));
	        String dia_fin = mCursor.getString(mCursor.getColumnIndexOrThrow("fechaFin"));
	        String hora_carrera = mCursor.getString(mCursor.getColumnIndexOrThrow("horaCarrera"));
	        String mes = mCursor.getString(mCursor.getColumnIndexOrThrow("mes"));
	        String mes_posterior = mCursor.getString(mCursor.getColumnIndexOrThrow("mes2"));
	        String icono = mCursor.getString(mCursor.getColumnIndexOrThrow("ic_bandera"));
	        String c_id =  mCursor.getString(mCursor.getColumnIndexOrThrow("_id"));

	        vh.ciudad.setText(ciudad);
	        vh.ciudad2.setText(ciudad2);
	        // Shows e.g. "8 Mar - 10 Mar" if Utils.recortar shortens "Marzo" that way; each month
	        // is passed through it separately.
	        vh.fechaMotos.setText(dia_inicio+" "+Utils.recortar(mes)+" - "+dia_fin+" "+Utils.recortar(mes_posterior));
	        vh.horaCarrera.setText(hora_carrera+"h");
	        
			// Resolves the flag drawable from its resource name, as the dialog does.
			final int idb = getResources().getIdentifier(icono, "drawable", getPackageName());
			vh.iconoBandera.setImageResource(idb);
			vh.numero.setText(c_id);
			
	        // Read on each row bind: "1" and "2" use the plain separator colour, while "3" and "4"
	        // hide the separator, swap the number badge and colour the race time red or yellow.
	        String bglistas = prefs.getString(PrefsDefecto.key_BgListas, PrefsDefecto.defBgListas);
	        if(bglistas.equals("1")){
	        	vh.sep.setBackgroundColor(getResources().getColor(R.color.color_separador));
	        }
	        if(bglistas.equals("2")){
	        	vh.sep.setBackgroundColor(getResources().getColor(R.color.color_separador));
	        }
	        if(bglistas.equals("3")){
	        	vh.sep.setBackgroundColor(getResources().getColor(R.color.transparent_color));
	        	vh.numero.setBackgroundResource(R.drawable.circulo2_num_listas);
	        	vh.horaCarrera.setTextColor(getResources().getColor(R.color.rojo2));
	        }
	        if(bglistas.equals("4")){
	        	vh.sep.setBackgroundColor(getResources().getColor(R.color.transparent_color));
	        	vh.numero.setBackgroundResource(R.drawable.circulo2_num_listas);
	        	vh.horaCarrera.setTextColor(getResources().getColor(R.color.amarillo2));
	        }
	        
		    // Calendar.MONTH is zero-based, so one is added when it goes into a date string below.
		    final Calendar time = Calendar.getInstance();
			int mes_act=time.get(Calendar.MONTH);
			
			int		anual=Utils.anual;
		    
		    Date dt = new Date();
		    // Today's day of the month without padding, e.g. 5 rather than 05.
		    int dia_actual = Integer.parseInt(new SimpleDateFormat("d", Locale.getDefault()).format(dt));
		    
		    // Day columns must hold plain integers; any other text makes parseInt throw
		    // NumberFormatException, which is not caught here.
		    int dia_inicio_final=Integer.parseInt(dia_inicio);
		    int dia_fin_final=Integer.parseInt(dia_fin);
	    		

			// A month name that matches none of the twelve Spanish names below leaves the index at
			// 0, so it is treated as January.
			int mesinicio=0;
			int mesfin=0;
			
			if(mes.equals("Enero")){
				mesinicio=0;
			}
			if(mes.equals("Febrero")){
				mesinicio=1;
			}
			if(mes.equals("Marzo")){
				mesinicio=2;
			}
			if(mes.equals("Abril")){
				mesinicio=3;
			}
			if(mes.equals("Mayo")){
				mesinicio=4;
			}
			if(mes.equals("Junio")){
				mesinicio=5;
			}
			if(mes.equals("Julio")){
				mesinicio=6;
			}
			if(mes.equals("Agosto")){
				mesinicio=7;
			}
			if(mes.equals("Septiembre")){
				mesinicio=8;
			}
			if(mes.equals("Octubre")){
				mesinicio=9;
			}
			if(mes.equals("Noviembre")){
				mesinicio=10;
			}
			if(mes.equals("Diciembre")){
				mesinicio=11;
			}
			
			if(mes_posterior.equals("Enero")){
				mesfin=0;
			}
			if(mes_posterior.equals("Febrero")){
				mesfin=1;
			}
			if(mes_posterior.equals("Marzo")){
				mesfin=2;
			}
			if(mes_posterior.equals("Abril")){
				mesfin=3;
			}
			if(mes_posterior.equals("Mayo")){
				mesfin=4;
			}
			if(mes_posterior.equals("Junio")){
				mesfin=5;
			}
			if(mes_posterior.equals("Julio")){
				mesfin=6;
			}
			if(mes_posterior.equals("Agosto")){
				mesfin=7;
			}
			if(mes_posterior.equals("Septiembre")){
				mesfin=8;
			}
			if(mes_posterior.equals("Octubre")){
				mesfin=9;
			}
			if(mes_posterior.equals("Noviembre")){
				mesfin=10;
			}
			if(mes_posterior.equals("Diciembre")){
				mesfin=11;
			}
			
		    // The same year, Utils.anual, is used for the start, end and today dates, so only
		    // month and day decide the comparison.
		    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	        
	        // Resalta la carrera que se está disputando hoy
	        Date d;
			try {
		        // Example: "Marzo" gives index 2, so start day 8 builds anual+"-3-8"; the parser
		        // accepts single-digit months and days.
		        Date min = dateFormat.parse(anual+"-"+(mesinicio+1)+"-"+dia_inicio_final);
		        Date max = dateFormat.parse(anual+"-"+(mesfin+1)+"-"+dia_fin_final);
		        d = dateFormat.parse(anual+"-"+(mes_act+1)+"-"+dia_actual);
		        
		         boolean dateIntervalRespond = Utils.compararFechas(d,min,max);
				// Highlights the row only when compararFechas accepts today against start and end,
				// and when the activity's cursor is positioned on this row, which holds while it
				// is the same object as mCursor just moved here.
				if((dateIntervalRespond == true) && (position == cursor.getPosition())){
					
					
						vh.rl.setBackgroundResource(lineColor);
						vh.numero.setBackgroundResource(bgColor);
						vh.numero.setTextColor(getResources().getColor(txtColor));
					
				}
				
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			// Marca como completadas las carreras ya terminadas
			vh.iconoCompletado.setVisibility(View.INVISIBLE);
			
			// Marks a race as finished only when its end date is strictly before today, so on the
			// final day itself the icon stays hidden.
			SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	        
			try {

				// End date is built from the second month name and end day, e.g. "Marzo" and 10
				// give anual+"-3-10".
				Date date = dateFormat2.parse(anual+"-"+(mesfin+1)+"-"+dia_fin_final);
				Date curren_date = dateFormat2.parse(anual+"-"+(mes_act+1)+"-"+dia_actual);
				
		        // Uses the same cursor-position condition as the highlight above.
		        if(date.before(curren_date) && (position == cursor.getPosition())){
		        	vh.iconoCompletado.setVisibility(View.VISIBLE);
		        }
				
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
	        
	        return v;
	    }

	    /**
	     * Holds the child views of one inflated row, stored as the row's tag.
	     */
	    private class ViewHolder {

		    TextView ciudad;
		    TextView ciudad2;
		    TextView fechaMotos;
		    TextView horaCarrera;    
		    ImageView iconoBandera;
		    TextView numero;
		    RelativeLayout rl;
		    LinearLayout sep;
		    ImageView iconoCompletado;
	    }
	}

}
