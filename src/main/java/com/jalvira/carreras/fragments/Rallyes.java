/*
 * Shows the season's rallies in a list backed by a database cursor and opens a detail dialog with
 * a share option when a row is tapped. onCreate sets up the toolbar, the banner ad, the list
 * animation and the background chosen in the "Ajustes" preferences. onResume opens the DbManager,
 * writes the rally count into the subtitle and reloads the cursor through cargarDatosRallyes, and
 * onPause closes the manager again. The inner adapter binds each row and highlights a rally whose
 * dates include today. It also marks a rally as finished once its end date has passed, comparing
 * dates built from the stored day and month names.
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
import android.widget.AdapterView.OnItemClickListener;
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

public class Rallyes extends AppCompatActivity {
	
	/**
	 * Declared but not read anywhere in this class.
	 */
	int so = 0;
	/**
	 * Starts as the default preferences but is replaced in onCreate by the "Ajustes" file, which
	 * the adapter later reads for the background choice.
	 */
	SharedPreferences prefs;
	/**
	 * Holds the current rallies cursor; the adapter reads rows from it and so does the click
	 * listener, so it must stay open while the list is shown.
	 */
	Cursor cursor;
	DbManager manager;
	SimpleCursorAdapter adapter;
	ListView list;
	TextView emptylist;
	private AdView adView;
	TextView titulo, subtitulo;

	//colores para resaltar la carrera en curso
	int txtColor = R.color.blanco;
	/**
	 * These three resource ids are applied only to the row of a rally that is running today.
	 */
	int bgColor = R.drawable.circulo_on;
	int lineColor = R.color.verde_trans;

	Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rallyes);
		manager = new DbManager(this);

		//Inicializamos y cargamos el Interstitial
		Utils.inicializarInter(this);
		// The interstitial loaded here is the one shown in cerrar when the screen is left.
		Utils.cargarInter(this);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The built-in title is cleared so that only the custom toolbar_title and toolbar_subtitle
		// views show text.
		getSupportActionBar().setTitle(null);toolbar.setBackgroundResource(R.color.bar_negro);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		titulo = (TextView) findViewById(R.id.toolbar_title);
		subtitulo = (TextView) findViewById(R.id.toolbar_subtitle);
		titulo.setText(getString(R.string.title_rallyes));

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		list = (ListView) findViewById(R.id.listaral);
		emptylist = (TextView) findViewById(android.R.id.empty);

		// The list shows emptylist in place of rows whenever the adapter has no items.
		list.setEmptyView(emptylist);

		publi();
		
		//leemos los ajustes de la aplicación
		SharedPreferences calendar = getSharedPreferences("Ajustes", Context.MODE_PRIVATE);
		// From here on prefs points to the "Ajustes" file, so both the animation flag and the
		// background value come from it.
		prefs = calendar;

		boolean mostrarAnim = prefs.getBoolean(PrefsDefecto.key_animaciones, PrefsDefecto.deflista);
		// The layout animation plays as rows are first laid out after the adapter is set.
		if(mostrarAnim){
			LayoutAnimationController anim = AnimationUtils.loadLayoutAnimation(this, R.anim.left_in_layout);
			list.setLayoutAnimation(anim);
		}

		RelativeLayout bg = (RelativeLayout) findViewById(R.id.bg_rallyes);
		String fondo = prefs.getString(PrefsDefecto.key_BgListas, PrefsDefecto.defBgListas);
		// Values "1" to "4" pick one of four backgrounds; any other value keeps the layout's own
		// background.
		if(fondo.equals("1")){
			bg.setBackgroundResource(R.drawable.bg2);
		}
		if(fondo.equals("2")){
			bg.setBackgroundResource(R.drawable.bg4);
		}

		if(fondo.equals("3")){
			bg.setBackgroundResource(R.drawable.bg9);
		}
		if(fondo.equals("4")){
			bg.setBackgroundResource(R.drawable.bg10);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		final int id = item.getItemId();

		switch (id) {
			case android.R.id.home:
				// The toolbar's up arrow leaves through cerrar like the back key, so the
				// interstitial is offered in both cases.
				cerrar();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	//cerrar la app desde los botones del dispositivo
	@Override
	public void onBackPressed() {
		// super is not called; cerrar ends the activity itself with finish().
		cerrar();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// The manager must be open before the count and the cursor query below use it.
		manager.open();
		int subtitle = manager.contadorRallyes();
		// For example, a count of 12 gives "12 " followed by the subtitulo_carreras string.
		subtitulo.setText(subtitle+ " " +getString(R.string.subtitulo_carreras));
		cargarDatosRallyes();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		manager.close();
	}

	public void cerrar() {
		// The interstitial is requested before finish(), so it can appear as the screen closes.
		Utils.mostrarInter(this);
		finish();
	}

	/**
	 * Binds rows by hand instead of relying on the from/to mapping, because the date text, flag
	 * icon, highlight and finished icon all need per-row logic.
	 */
	public class AdaptadorRallyes extends SimpleCursorAdapter {
		private final Context mContext;
		private final int mLayout;
		private final Cursor mCursor;
		private final LayoutInflater mLayoutInflater;

		// Constructor

		public AdaptadorRallyes(Context context, int layout, Cursor c,String[] from, int[] to) {
			super(context, layout, c, from, to);
			mContext = context;
			mLayout = layout;
			mCursor = c;
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getViewTypeCount() {

			// One view type per row, with a minimum of one because an empty adapter must still
			// report at least one type.
			final int ITEM_COUNT = getCount();
			return ((ITEM_COUNT > 0) ? ITEM_COUNT : 1);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Nos movemos a la posición que nos pasan por parámetros
			if (mCursor.moveToPosition(position)) {

				// Rows only get a view when moveToPosition succeeds; otherwise convertView is
				// returned as passed in.
				final ViewHolder holder;

				// Si la vista es nula, realizamos el infate y creamos el ViewHolder
				if (convertView == null) {
					// Inflate del LayoutXML
					convertView = mLayoutInflater.inflate(mLayout, null);
					// Creamos el ViewHolder y lo asociamos
					holder = new ViewHolder();

					holder.ciudad = (TextView) convertView.findViewById(R.id.titulo1ral);
					holder.terreno = (TextView) convertView.findViewById(R.id.titulo2ral);
					holder.fecha = (TextView) convertView.findViewById(R.id.fecharal);
					holder.iconoBandera = (ImageView) convertView.findViewById(R.id.iconoral);
					holder.numero = (TextView) convertView.findViewById(R.id.numero);
					holder.rl = (RelativeLayout) convertView.findViewById(R.id.containergral);
					holder.sep = (LinearLayout) convertView.findViewById(R.id.separador_listas);
					holder.iconoCompletado = (ImageView) convertView.findViewById(R.id.ic_complete);

					// The holder is stored on the view so recycled rows skip the findViewById
					// lookups.
					convertView.setTag(holder);
				} else {
					// En el caso de que la vista no sea nula, nos recueramos el
					// ViewHolder y lo seteamos
					holder = (ViewHolder) convertView.getTag();
				}

				// Obtenemos la información del cursor
				int id = mCursor.getColumnIndexOrThrow("_id");
				int idMuestra = mCursor.getColumnIndexOrThrow("ciudad");
				int idTexto = mCursor.getColumnIndexOrThrow("terreno");
				int idTitulo = mCursor.getColumnIndexOrThrow("fechaInicio");
				int idDescripcion = mCursor.getColumnIndexOrThrow("fechaFin");
				int idCalendario = mCursor.getColumnIndexOrThrow("mes");
				int idCalendario2 = mCursor.getColumnIndexOrThrow("mes2");
				int idIcono = mCursor.getColumnIndexOrThrow("ic_bandera");

				// _id is read as a string and shown as the race number.
				String mId = mCursor.getString(id);
				String mMuestra = mCursor.getString(idMuestra);
				String mTexto = mCursor.getString(idTexto);
				String mTitulo = mCursor.getString(idTitulo);
				String mDescripcion = mCursor.getString(idDescripcion);
				String mCalendario = mCursor.getString(idCalendario);
				String mCalendario2 = mCursor.getString(idCalendario2);
				String mIcono = mCursor.getString(idIcono);

				//asigno numero de carrera
				holder.numero.setText(mId);
				//asigno nombre de carrera
				holder.ciudad.setText(mMuestra);
				//asigno nombre del terreno
				holder.terreno.setText(mTexto);
				// fecha del rally

				holder.fecha.setText(mTitulo + " " + Utils.recortar(mCalendario)
						+ " - "
						+ mDescripcion + " " + Utils.recortar(mCalendario2));

				//obtengo el recurso de la bandera a partir de su nombre
				int imageResourceId = getResources().getIdentifier(mIcono, "drawable", getPackageName());
				holder.iconoBandera.setImageResource(imageResourceId);

				// Same background value as onCreate; for "3" and "4" the separator becomes
				// transparent and the number gets the alternative circle background.
				String fondo = prefs.getString(PrefsDefecto.key_BgListas, PrefsDefecto.defBgListas);
				if(fondo.equals("1")){
					holder.sep.setBackgroundColor(getResources().getColor(R.color.color_separador));
				}
				if(fondo.equals("2")){
					holder.sep.setBackgroundColor(getResources().getColor(R.color.color_separador));
				}

				if(fondo.equals("3")){
					holder.sep.setBackgroundColor(getResources().getColor(R.color.transparent_color));
					holder.numero.setBackgroundResource(R.drawable.circulo2_num_listas);
				}
				if(fondo.equals("4")){
					holder.sep.setBackgroundColor(getResources().getColor(R.color.transparent_color));
					holder.numero.setBackgroundResource(R.drawable.circulo2_num_listas);
				}

				// Iluminar la línea que corresponde a la fecha actual
				Calendar calendario = Calendar.getInstance();
				// Calendar.MONTH is zero-based, matching the mesIni and mesFin indices built
				// below.
				int mes = calendario.get(Calendar.MONTH);
				calendario.get(Calendar.YEAR);
				// The year used for every date comparison is taken from Utils.anual, not from the
				// calendar read above.
				int dateOfCurrentYear = Utils.anual;

				Date now = new Date();
				// The "d" pattern gives the day of the month without padding, for example 5 rather
				// than 05.
				int today = Integer.parseInt(new SimpleDateFormat("d", Locale.getDefault()).format(now));
				// Both day columns must hold plain integers; any other text makes parseInt throw
				// NumberFormatException and the row fails to bind.
				int diaInicio = Integer.parseInt(mTitulo);
				int diaFin = Integer.parseInt(mDescripcion);

				//convertimos el nombre del mes de inicio en su índice
				int mesIni, mesFin;
				// Spanish month names map to 0 to 11; for example "Marzo" gives 2, and any
				// unrecognised name falls back to 0, the same as "Enero".
				if (mCalendario.equals("Enero")) {
					mesIni = 0;
				} else if (mCalendario.equals("Febrero")) {
					mesIni = 1;
				} else if (mCalendario.equals("Marzo")) {
					mesIni = 2;
				} else if (mCalendario.equals("Abril")) {
					mesIni = 3;
				} else if (mCalendario.equals("Mayo")) {
					mesIni = 4;
				} else if (mCalendario.equals("Junio")) {
					mesIni = 5;
				} else if (mCalendario.equals("Julio")) {
					mesIni = 6;
				} else if (mCalendario.equals("Agosto")) {
					mesIni = 7;
				} else if (mCalendario.equals("Septiembre")) {
					mesIni = 8;
				} else if (mCalendario.equals("Octubre")) {
					mesIni = 9;
				} else if (mCalendario.equals("Noviembre")) {
					mesIni = 10;
				} else if (mCalendario.equals("Diciembre")) {
					mesIni = 11;
				} else {
					mesIni = 0;
				}
				//convertimos el nombre del mes de fin en su índice
				if (mCalendario2.equals("Enero")) {
					mesFin = 0;
				} else if (mCalendario2.equals("Febrero")) {
					mesFin = 1;
				} else if (mCalendario2.equals("Marzo")) {
					mesFin = 2;
				} else if (mCalendario2.equals("Abril")) {
					mesFin = 3;
				} else if (mCalendario2.equals("Mayo")) {
					mesFin = 4;
				} else if (mCalendario2.equals("Junio")) {
					mesFin = 5;
				} else if (mCalendario2.equals("Julio")) {
					mesFin = 6;
				} else if (mCalendario2.equals("Agosto")) {
					mesFin = 7;
				} else if (mCalendario2.equals("Septiembre")) {
					mesFin = 8;
				} else if (mCalendario2.equals("Octubre")) {
					mesFin = 9;
				} else if (mCalendario2.equals("Noviembre")) {
					mesFin = 10;
				} else if (mCalendario2.equals("Diciembre")) {
					mesFin = 11;
				} else {
					mesFin = 0;
				}

				//formatear una fecha para compararla con el resto de fechas
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

				// A parse failure is only logged, so the row simply keeps its normal colours.
				try {
					// The 0-based month indices take + 1 for the pattern. For example, 12 to 14
					// Marzo gives "yyyy-3-12" and "yyyy-3-14".
					Date initialDate = sdf.parse(dateOfCurrentYear + "-" + (mesIni + 1) + "-" + diaInicio);
					Date endDate = sdf.parse(dateOfCurrentYear + "-" + (mesFin + 1) + "-" + diaFin);
					Date currentDate = sdf.parse(dateOfCurrentYear + "-" + (mes + 1) + "-" + today);
					// The highlight is applied only when Utils.compararFechas returns true for
					// today, the start date and the end date.
					if (Utils.compararFechas(currentDate, initialDate, endDate)) {
						// The test uses the activity's cursor field, which is the cursor this
						// adapter was built with in cargarDatosRallyes.
						if(position==cursor.getPosition()) {
							holder.rl.setBackgroundResource(lineColor);
							holder.numero.setBackgroundResource(bgColor);
							holder.numero.setTextColor(getResources().getColor(txtColor));
						}
					}
				} catch (ParseException e){
					e.printStackTrace();
				}

				//mostrar icono indicando que la lista está completada
				holder.iconoCompletado.setVisibility(View.INVISIBLE);
				sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				try{
					// The comparison is strict: a rally ending on the 14th shows no tick on the
					// 14th and shows it from the 15th.
					if (sdf.parse(dateOfCurrentYear+"-"+(mesFin+1)+"-"+diaFin).before(sdf.parse(dateOfCurrentYear+"-"+(mes+1)+"-"+today))){
						if(position==cursor.getPosition())
							holder.iconoCompletado.setVisibility(View.VISIBLE);
					}
				} catch (ParseException e){
					e.printStackTrace();
				}
			}

			return convertView;
		}

		@Override
		public long getItemId(int position) {

			// Row ids are positions, not the _id column, so the id passed to onItemClick equals
			// its position.
			return position;
		}

		@Override
		public int getItemViewType(int position) {

			// Each position returns its own type, so the ListView hands a recycled view back only
			// to the row at that same position.
			return position;
		}

		/**
		 * ViewHolder Esta es la clase personalizada mediante en patrón ViewHolder
		 * para mejorar el rendiminiento de nuestro ListView.
		 */
		private class ViewHolder {

			ImageView iconoBandera, iconoCompletado;
			TextView terreno, ciudad, fecha, numero;
			RelativeLayout rl;
			LinearLayout sep;
		}

	}

	public void cargarDatosRallyes() {
		// The Handler is created on the main thread, so the posted reload runs there after
		// onResume returns.
		Handler handler = new Handler();
		handler.post(new Runnable() {

			public void run() {
				// The previous load's cursor is closed as this one replaces it.
				if (cursor != null) cursor.close();
				// The new cursor is made the shared field before the adapter is built, so the
				// adapter and the click listener read the same rows.
				cursor = manager.mostrarRallyes();

				String[] from = new String[] { "ciudad", "terreno", "fechaInicio",
						"ic_bandera", "_id" };
				int[] to = new int[] { R.id.titulo1ral, R.id.titulo2ral, R.id.fecharal, R.id.iconoral, R.id.numero};
				adapter = new AdaptadorRallyes(Rallyes.this, R.layout.rallye_adapter, cursor, from, to);
				list = (ListView) findViewById(R.id.listaral);
				list.setAdapter(adapter);

			}
		});

		// The listener is attached right away, before the posted load has run; it reads the cursor
		// field only when a row is tapped.
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View view, final int posicion, long id) {
				// cogemos el item que ha sido seleccionado

				final Dialog dialog = new Dialog(Rallyes.this,R.style.MaterialDialog);

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				dialog.setContentView(R.layout.custom_dialog_rallye);

				// If the cursor is missing or the position cannot be reached, no dialog is shown.
				if (cursor != null && cursor.moveToPosition(posicion)) {

					int id1 = cursor.getColumnIndexOrThrow("_id");
					int idCiudad = cursor.getColumnIndexOrThrow("ciudad");
					int idTerreno = cursor.getColumnIndexOrThrow("terreno");
					int idInicioRal = cursor.getColumnIndexOrThrow("fechaInicio");
					int idFinRal = cursor.getColumnIndexOrThrow("fechaFin");
					int idMes = cursor.getColumnIndexOrThrow("mes");
					int idMes2 = cursor.getColumnIndexOrThrow("mes2");
					int idIcono = cursor.getColumnIndexOrThrow("ic_bandera");

					// Aquí están los datos

					String mNumero = cursor.getString(id1);
					final String mCiudad = cursor.getString(idCiudad);
					String mTerreno = cursor.getString(idTerreno);
					String mFechaInicioRal = cursor.getString(idInicioRal);
					String mFechaFinRal = cursor.getString(idFinRal);
					String mMes = cursor.getString(idMes);
					String mMes2 = cursor.getString(idMes2);

					String mIcono = cursor.getString(idIcono);

					ImageView iconoBandera = (ImageView) dialog.findViewById(R.id.ic_bandera);
					int imageResourceId = getResources().getIdentifier(mIcono, "drawable", getPackageName());
					iconoBandera.setImageResource(imageResourceId);

					// compartir is the text shown in the dialog; for race number 3 it starts with
					// "3ª" followed by the carrera string, the terrain and then a line giving the
					// start and end dates.
					final String compartir = mNumero+"ª"+" "+getString(R.string.carrera) + " - " + mTerreno
							+ "\n" + "Del "+mFechaInicioRal+" de "+mMes+" al "+mFechaFinRal+" de "+mMes2;
					// compartirCarrera adds the city and the marcagua string; it is the text sent
					// when the user shares.
					final String compartirCarrera = mNumero+"ª"+" "+getString(R.string.compral) +"\n" +mCiudad+" - "+mTerreno +"\n" + "Del "+mFechaInicioRal+" de "+mMes+" al "+mFechaFinRal+" de "+mMes2+"\n\n"+getString(R.string.marcagua);

					TextView lblCiudad = (TextView) dialog.findViewById(R.id.num_carrera);
					lblCiudad.setText(mCiudad);

					TextView lblRef = (TextView) dialog.findViewById(R.id.ciudad);
					lblRef.setText(compartir);
					Button btnShare = (Button) dialog.findViewById(R.id.button1);
					btnShare.setBackgroundColor(Color.TRANSPARENT);
					// if button is clicked, close the custom dialog
					btnShare.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// This button only closes the dialog.
							dialog.dismiss();
						}
					});
					Button btnCompartir = (Button) dialog.findViewById(R.id.btn_share);
					btnCompartir.setBackgroundColor(Color.TRANSPARENT);
					// close the dialog and share the race
					btnCompartir.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The dialog closes first, then a plain-text ACTION_SEND chooser opens
							// with the rallies title as subject.
							dialog.dismiss();
							// compartir ahora
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_rallyes));
							intent.putExtra(Intent.EXTRA_TEXT, compartirCarrera);
							startActivity(Intent.createChooser(intent,"Compartir con..."));
						}
					});
					dialog.show();
				}
			}
		});
	}

	//cargar publicidad desde AdMob
	public void publi() {
		AdRequest adRequest;
		// The banner view comes from the rallyes layout, so publi must run after setContentView.
		adView = (AdView) findViewById(R.id.adView);

		// Instruct an ad view to load another ad.
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	}
}
