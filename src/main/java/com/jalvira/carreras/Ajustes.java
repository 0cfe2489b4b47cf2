/*
 * Settings screen that reads and writes user choices in the private "Ajustes" SharedPreferences
 * file. It covers four notification switches with their daily times, the app colour, a
 * list-background image, a news-sheet style and a list-animation flag, plus about, licence, rating
 * and share actions. onCreate binds every view, paints the stored values and calls
 * cargarPreferencias, and only after that attaches the listeners, so loading saved state never
 * triggers them. Each notification switch saves its flag and starts or stops its alarm helper.
 * Each time picker saves hour and minute as separate strings and refuses a time already held by
 * another notification, comparing against the txt_hora_* and txt_min_* fields that all four
 * pickers share.
 */
package com.jalvira.carreras;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import com.jalvira.carreras.adapters.PrefListAdapter;
import com.jalvira.carreras.adapters.PrefListItem;
import com.jalvira.carreras.db.DbHelper;
import com.jalvira.carreras.db.DbManager;
import com.jalvira.carreras.notificaciones.AlarmF1;
import com.jalvira.carreras.notificaciones.AlarmMgp;
import com.jalvira.carreras.notificaciones.AlarmRal;
import com.jalvira.carreras.notificaciones.AlarmVar;

import java.util.ArrayList;
import java.util.Locale;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Ajustes extends AppCompatActivity {

    // VARIABLES
    int dbVersion;
    /**
     * Filled in onCreate from BuildConfig.VERSION_NAME, with dbVersion taken from
     * DbHelper.DB_VERSION; the about summary line shows only appVersion, while dialog_acercaDe
     * shows both versions.
     */
    String appVersion;

    /**
     * Rebuilt each time dialogoListas opens, from the four rows made by datosDialogoListas.
     */
    PrefListAdapter adapter;
    Cursor cursor;
    DbManager manager;

    /**
     * One helper per notification switch. The switch listeners call each helper's boot-receiver
     * and alarm start or stop methods with this activity as the Context.
     */
    AlarmF1 alarmF1 = new AlarmF1();
    AlarmMgp alarmMgp = new AlarmMgp();
    AlarmRal alarmRal = new AlarmRal();
    AlarmVar alarmVar = new AlarmVar();

    //MI MENU
    int menu1 = R.drawable.menu_tumb1;
    int menu2 = R.drawable.menu_tumb2;
    int menu3 = R.drawable.menu_tumb3;
    int menu4 = R.drawable.menu_tumb4;
    int menu5 = R.drawable.menu_tumb5;
    /**
     * lista1 to lista4 turn the stored list-background values "1" to "4" into thumbnails, in the
     * same order as the rows of datosDialogoListas, so dialog row 0 (menu_tumb6) is lista1 and row
     * 1 (menu_tumb5) is lista2.
     */
    int lista1 = R.drawable.menu_tumb6;
    int lista2 = R.drawable.menu_tumb5;
    int lista3 = R.drawable.menu_tumb7;
    int lista4 = R.drawable.menu_tumb8;

    // PREFERENCIAS //
    //NOTIFICACIONES
    SwitchCompat noti_f1, noti_mgp, noti_ral, noti_var;
    /**
     * Each mark is visible only while its notification switch is on. They start invisible in
     * onCreate; cargarPreferencias and the switch listeners keep them in step with the saved
     * flags.
     */
    LinearLayout marca_f1, marca_mgp, marca_ral, marca_var;
    LinearLayout btnHoraF1, btnHoraMgp, btnHoraRal, btnHoraVar;
    TextView horaF1, horaMgp, horaRal, horaVar;

    /**
     * Hour and minute of each notification as last read from or written to preferences. Saved
     * hours are unpadded (String.valueOf) and saved minutes are two digits, so 9:05 is held as "9"
     * and "05". The clash checks in HoraF1, HoraMgp, HoraRal and HoraVar compare these pairs
     * joined with a colon, so all four fields must be loaded before any picker confirms.
     */
    String txt_hora_f1, txt_min_f1;
    String txt_hora_mgp, txt_min_mgp;
    String txt_hora_ral, txt_min_ral;
    String txt_hora_var, txt_min_var;

    //APARIENCIA
    RelativeLayout btnColor, btnFondoListas, btnMenuLateral;
    LinearLayout btnEstiloNoticias, colorSumary;

    //LISTAS
    ImageView ic_menulateral, ic_fondolistas;
    SwitchCompat switchAnimaciones;

    //ACERCA DE
    LinearLayout btnAcercaDe, btnLicencias, btnValorar, btnCompartir;
    TextView txt_acerca_de_sumary;

    // PREFERENCIAS Y COLOR PRINCIPAL
    SharedPreferences.Editor editor;
    /**
     * Reassigned many times below, but every read and write in this class ends up on the private
     * "Ajustes" file. editor is likewise replaced by a fresh edit() before each write and
     * committed with apply().
     */
    SharedPreferences prefs;
    /**
     * Starts as the default colour resolved from a colour resource; the colour picker's onOk
     * overwrites it with the picked colour just before saving it.
     */
    int mDefaultColor;

    // TOOLBAR
    Toolbar toolbar;


    // ON CREATE PRINCIPAL *************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below, or those lookups return null
        // and the casts and setters that follow fail.
        setContentView(R.layout.ajustes);

        // TOOLBAR
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar installed the
        // toolbar on the line before.
        getSupportActionBar().setTitle(R.string.ajustes);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //NOTIFICACIONES: Switch de Notificaciones
        noti_f1 = (SwitchCompat) findViewById(R.id.switch_noti_f1);
        noti_mgp = (SwitchCompat) findViewById(R.id.switch_noti_mgp);
        noti_ral = (SwitchCompat) findViewById(R.id.switch_noti_ral);
        noti_var = (SwitchCompat) findViewById(R.id.switch_noti_var);

        switchAnimaciones = (SwitchCompat) findViewById(R.id.switch_animaciones);

        //NOTIFICACIONES: Sumario Notificaciones
        marca_f1 = (LinearLayout) findViewById(R.id.marca_noti_on_f1);
        marca_mgp = (LinearLayout) findViewById(R.id.marca_noti_on_mgp);
        marca_ral = (LinearLayout) findViewById(R.id.marca_noti_on_ral);
        marca_var = (LinearLayout) findViewById(R.id.marca_noti_on_var);

        // Hidden first; cargarPreferencias, called further down, shows the marks whose
        // notification flag is on.
        marca_f1.setVisibility(View.INVISIBLE);
        marca_mgp.setVisibility(View.INVISIBLE);
        marca_ral.setVisibility(View.INVISIBLE);
        marca_var.setVisibility(View.INVISIBLE);

        //NOTIFICACIONES: Botones para seleccionar hora.
        btnHoraF1 = (LinearLayout) findViewById(R.id.btn_horaf1);
        btnHoraMgp = (LinearLayout) findViewById(R.id.btn_horamgp);
        btnHoraRal = (LinearLayout) findViewById(R.id.btn_horaral);
        btnHoraVar = (LinearLayout) findViewById(R.id.btn_horavar);

        horaF1 = (TextView) findViewById(R.id.hora_f1);
        horaMgp = (TextView) findViewById(R.id.hora_mgp);
        horaRal = (TextView) findViewById(R.id.hora_ral);
        horaVar = (TextView) findViewById(R.id.hora_var);

        //APARIENCIA: preferencia color, listas, estilo
        btnColor = (RelativeLayout) findViewById (R.id.btn_pref_color);
        btnFondoListas = (RelativeLayout) findViewById (R.id.btn_pref_fondo_listas);
        btnEstiloNoticias = (LinearLayout) findViewById (R.id.btn_pref_noticias);

        //ACERCA DE: Acerca de, licencias, valorar, compartir
        btnAcercaDe = (LinearLayout) findViewById (R.id.btn_pref_acerca_de);
        btnLicencias = (LinearLayout) findViewById (R.id.btn_pref_licencias);
        btnValorar = (LinearLayout) findViewById (R.id.btn_pref_valorar);
        btnCompartir = (LinearLayout) findViewById (R.id.btn_pref_compartir);
        txt_acerca_de_sumary = (TextView) findViewById (R.id.pref_sumary_acerca_de);


        ic_fondolistas = (ImageView) findViewById (R.id.listas_icon_sumary);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // PREF HORA NOTIF
        prefs = getSharedPreferences("Ajustes", MODE_PRIVATE);
        txt_hora_f1 = prefs.getString(PrefsDefecto.key_horaNotif1, PrefsDefecto.horaNotif1);
        txt_min_f1 = prefs.getString(PrefsDefecto.key_minNotif1, PrefsDefecto.minNotif1);
        horaF1.setText(txt_hora_f1 + ":" + txt_min_f1);

        txt_hora_mgp = prefs.getString(PrefsDefecto.key_horaNotimgp, PrefsDefecto.horaNotimgp);
        txt_min_mgp = prefs.getString(PrefsDefecto.key_minNotimgp, PrefsDefecto.minNotimgp);
        horaMgp.setText(txt_hora_mgp + ":" + txt_min_mgp);

        txt_hora_ral = prefs.getString(PrefsDefecto.key_horaNotiral, PrefsDefecto.horaNotiral);
        txt_min_ral = prefs.getString(PrefsDefecto.key_minNotiral, PrefsDefecto.minNotiral);
        horaRal.setText(txt_hora_ral + ":" + txt_min_ral);

        txt_hora_var = prefs.getString(PrefsDefecto.key_horaNotivar, PrefsDefecto.horaNotivar);
        txt_min_var = prefs.getString(PrefsDefecto.key_minNotivar, PrefsDefecto.minNotivar);
        horaVar.setText(txt_hora_var + ":" + txt_min_var);

        // PREFERENCIA DEL COLOR
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs = getSharedPreferences("Ajustes", MODE_PRIVATE);
        colorSumary = (LinearLayout) findViewById(R.id.color_app_sumary);

        //Recuperar las preferencias del color elegido y ponerlo en el cuadro color.
        mDefaultColor = ContextCompat.getColor(this, Utils.color_defecto);
        int colorint = prefs.getInt(PrefsDefecto.key_colorDefecto, mDefaultColor);
        colorSumary.setBackgroundColor(colorint);

        // PREF FONDO DE LISTAS
        prefs = getSharedPreferences("Ajustes", MODE_PRIVATE);
        // The stored value is the list row plus one, as written by dialogoListas. A value other
        // than "1" to "4" matches none of the checks, so the icon keeps whatever the layout gives
        // it.
        String numlista = prefs.getString(PrefsDefecto.key_BgListas, PrefsDefecto.defBgListas);
        if (numlista.equals("1")) {
            ic_fondolistas.setBackgroundResource(lista1);
        }

        if (numlista.equals("2")) {
            ic_fondolistas.setBackgroundResource(lista2);
        }

        if (numlista.equals("3")) {
            ic_fondolistas.setBackgroundResource(lista3);
        }

        if (numlista.equals("4")) {
            ic_fondolistas.setBackgroundResource(lista4);
        }

        // ACERCA DE: Version de la aplicación, version de la base de datos, año de rallyes.
        dbVersion = DbHelper.DB_VERSION;
        appVersion = BuildConfig.VERSION_NAME;

        txt_acerca_de_sumary.setText(getString(R.string.cat_acercade_sum) +" "+ Integer.toString(Utils.anual) +" - v."+appVersion);

        prefs = getSharedPreferences("Ajustes", MODE_PRIVATE);

        // Must run before the listeners below are attached. setChecked fires
        // OnCheckedChangeListener when the state changes, so doing this later would start or stop
        // alarms just by opening the screen.
        cargarPreferencias();

        // NOTIFICACION: ACTIVAR/DESACTIVAR F1
        noti_f1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    editor = getSharedPreferences("Ajustes", MODE_PRIVATE).edit();
                    editor.putBoolean(PrefsDefecto.key_noti_f1, noti_f1.isChecked());
                    editor.apply();
                    marca_f1.setVisibility(View.VISIBLE);
                    Log.i(Utils.TAG, "Notificacion Formula1 Activada desde Preferencias.");

                    // ALARMA ACTIVADA
                    alarmF1.startBootReceiverF1(Ajustes.this);
                    alarmF1.startAlarm_f1(Ajustes.this);

                } else {
                    editor = getSharedPreferences("Ajustes", MODE_PRIVATE).edit();
                    editor.putBoolean(PrefsDefecto.key_noti_f1, noti_f1.isChecked());
                    editor.apply();
                    marca_f1.setVisibility(View.INVISIBLE);
                    Log.i(Utils.TAG, "Notificacion Formula1 Desactivada desde Preferencias.");

                    // ALARMA DESACTIVADA
                    alarmF1.stopBootReceiverF1(Ajustes.this);
                    alarmF1.estopAlarm_f1(Ajustes.this);

                }
            }
        });

        // NOTIFICACION: ACTIVAR/DESACTIVAR MOTOS
        noti_mgp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    editor = getSharedPreferences("Ajustes", MODE_PRIVATE).edit();
                    editor.putBoolean(PrefsDefecto.key_noti_mgp, noti_mgp.isChecked());
                    editor.apply();
                    marca_mgp.setVisibility(View.VISIBLE);
                    Log.i(Utils.TAG, "Notificacion Motos activada desde Preferencias.");

                    // ALARMA ACTIVADA
                    alarmMgp.startBootReceiverMgp(Ajustes.this);
                    alarmMgp.startAlarm_mgp(Ajustes.this);

                } else {
                    editor = getSharedPreferences("Ajustes", MODE_PRIVATE).edit();
                    editor.putBoolean(PrefsDefecto.key_noti_mgp, noti_mgp.isChecked());
                    editor.apply();
                    marca_mgp.setVisibility(View.INVISIBLE);
                    Log.i(Utils.TAG, "Notificacion Motos desactivada desde Preferencias.");

                    // ALARMA DESACTIVADA
                    alarmMgp.stopBootReceiverMgp(Ajustes.this);
                    alarmMgp.estopAlarm_mgp(Ajustes.this);
                }
            }
        });

        // NOTIFICACION: ACTIVAR/DESACTIVAR RALLYES
        noti_ral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    editor = getSharedPreferences("Ajustes", MODE_PRIVATE).edit();
                    editor.putBoolean(PrefsDefecto.key_noti_ral, noti_ral.isChecked());
                    editor.apply();
                    marca_ral.setVisibility(View.VISIBLE);
                    Log.i(Utils.TAG, "Notificacion Rallyes activada desde Preferencias.");

                    // ALARMA ACTIVADA
                    alarmRal.startBootReceiverRal(Ajustes.this);
                    alarmRal.startAlarm_ral(Ajustes.this);

                } else {
                    editor = getSharedPreferences("Ajustes", MODE_PRIVATE).edit();
                    editor.putBoolean(PrefsDefecto.key_noti_ral, noti_ral.isChecked());
                    editor.apply();
                    marca_ral.setVisibility(View.INVISIBLE);
                    Log.i(Utils.TAG, "Notificacion Rallyes desactivada desde Preferencias.");

                    // ALARMA DESACTIVADA
                    alarmRal.stopBootReceiverRal(Ajustes.this);
                    alarmRal.estopAlarm_ral(Ajustes.this);
                }
            }
        });

        // NOTIFICACION: ACTIVAR/DESACTIVAR VARIOS
        noti_var.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor = getSharedPreferences("Ajustes", MODE_PRIVATE).edit();
                    editor.putBoolean(PrefsDefecto.key_noti_var, noti_var.isChecked());
                    editor.apply();
                    marca_var.setVisibility(View.VISIBLE);
                    Log.i(Utils.TAG, "Notificacion Varios activada desde Preferencias.");


                    // ALARMA ACTIVADA
                    alarmVar.startBootReceiverVar(Ajustes.this);
                    alarmVar.startAlarm_var(Ajustes.this);

                } else {
                    editor = getSharedPreferences("Ajustes", MODE_PRIVATE).edit();
                    editor.putBoolean(PrefsDefecto.key_noti_var, noti_var.isChecked());
                    editor.apply();
                    marca_var.setVisibility(View.INVISIBLE);
                    Log.i(Utils.TAG, "Notificacion Varios desactivada desde Preferencias.");

                    // ALARMA DESACTIVADA
                    alarmVar.stopBootReceiverVar(Ajustes.this);
                    alarmVar.estopAlarm_var(Ajustes.this);

                }
            }
        });

        // NOTIFICACION: CAMBIAR HORA F1
        btnHoraF1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HoraF1();
            }
        });

        // NOTIFICACION: CAMBIAR HORA MGP
        btnHoraMgp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HoraMgp();
            }
        });

        // NOTIFICACION: CAMBIAR HORA RAL
        btnHoraRal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HoraRal();
            }
        });

        // NOTIFICACION: CAMBIAR HORA VAR
        btnHoraVar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HoraVar();
            }
        });


        //APARIENCIA: CAMBIAR COLOR
        mDefaultColor = ContextCompat.getColor(this, PrefsDefecto.colorDefecto);
        btnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker starts at colorint, the colour read in onCreate. On OK the colour is
                // stored under key_colorDefecto and the swatch is repainted; on cancel nothing is
                // written and the swatch keeps its colour.
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(Ajustes.this, colorint, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                        //si se cierra el dialog sin seleccionar color
                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        //seleccionar el color
                        mDefaultColor = color;

                        //ponemos el color seleccionado en las Preferencias
                        prefs = getSharedPreferences("Ajustes", MODE_PRIVATE);
                        // Saved with apply(). The getInt just below still sees the new value,
                        // because apply() updates the in-memory preferences at once and only
                        // writes to disk later.
                        prefs.edit().putInt(PrefsDefecto.key_colorDefecto, mDefaultColor).apply();

                        //Recuperar las preferencias del color elegido y ponerlo en el cuadro color.
                        int colorint = prefs.getInt(PrefsDefecto.key_colorDefecto, PrefsDefecto.colorDefecto);
                        colorSumary.setBackgroundColor(colorint);

                        Toast.makeText(Ajustes.this, getString(R.string.toast_color_cambiado), Toast.LENGTH_SHORT).show();

                    }
                });
                dialog.show();
            }
        });

        //APARIENCIA: CAMBIAR IMAGEN FONDO
        btnFondoListas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogoListas();
            }
        });

        //APARIENCIA: CAMBIAR ESTILO HOJA DE NOTICIAS
        btnEstiloNoticias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogoNoticias();
            }
        });

        //Animación listas
        switchAnimaciones.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor = getSharedPreferences("Ajustes", MODE_PRIVATE).edit();
                    editor.putBoolean(PrefsDefecto.key_animaciones, true);
                    editor.apply();
                } else {
                    editor = getSharedPreferences("Ajustes", MODE_PRIVATE).edit();
                    editor.putBoolean(PrefsDefecto.key_animaciones, false);
                    editor.apply();
                }
            }
        });

//ACERCA DE: Acerca de
        btnAcercaDe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_acercaDe();
            }
        });

//ACERCA DE: Licencias
        btnLicencias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_Licencias();
            }
        });

//ACERCA DE: Valorar
        btnValorar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the app's store page through an ACTION_VIEW intent. startActivity throws
                // ActivityNotFoundException if no installed app can handle the URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.jalvira.carreras")));
            }
        });

//ACERCA DE: Compartir
        btnCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_Compartir();
            }
        });

    } // ON CREATE PRINCIPAL

    // MENU ACTIONBAR***********************************************************
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated; returning true still lets the options menu be shown, with
        // no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow goes through cerrar, so leaving by up and by back takes the same
        // path and animation.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            cerrar();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Back does not call super and uses cerrar instead, so the parent is started explicitly
        // rather than simply popped.
        cerrar();
    }

    public void cerrar(){
        // Starts the parent activity declared for this screen and finishes this one.
        // overridePendingTransition takes effect because it comes right after finish(), giving the
        // izda_in/izda_out slide.
        NavUtils.navigateUpFromSameTask(this);
        finish();
        overridePendingTransition(R.anim.izda_in, R.anim.izda_out);
    }


    // CARGAR PREFERENCIAS *********************************************************************************************************

    public void cargarPreferencias() {
        // Each switch and its mark follow the stored flag, or the PrefsDefecto default when no
        // flag is saved. Because onCreate calls this before any listener is attached, these
        // setChecked calls change only the UI and never start or stop alarms.
        prefs = getSharedPreferences("Ajustes", MODE_PRIVATE);

        // NOTIFICACION: MARCA ON/OFF F1
        if (prefs.getBoolean(PrefsDefecto.key_noti_f1, PrefsDefecto.defnotif1)) {
            noti_f1.setChecked(true);
            marca_f1.setVisibility(View.VISIBLE);
        } else {
            noti_f1.setChecked(false);
            marca_f1.setVisibility(View.INVISIBLE);
        }

        // NOTIFICACION: MARCA ON/OFF MGP
        if (prefs.getBoolean(PrefsDefecto.key_noti_mgp, PrefsDefecto.defnotimgp)) {
            noti_mgp.setChecked(true);
            marca_mgp.setVisibility(View.VISIBLE);
        } else {
            noti_mgp.setChecked(false);
            marca_mgp.setVisibility(View.INVISIBLE);
        }

        // NOTIFICACION: MARCA ON/OFF RAL
        if (prefs.getBoolean(PrefsDefecto.key_noti_ral, PrefsDefecto.defnotiral)) {
            noti_ral.setChecked(true);
            marca_ral.setVisibility(View.VISIBLE);
        } else {
            noti_ral.setChecked(false);
            marca_ral.setVisibility(View.INVISIBLE);
        }

        // NOTIFICACION: MARCA ON/OFF VAR
        if (prefs.getBoolean(PrefsDefecto.key_noti_var, PrefsDefecto.defnotivar)) {
            noti_var.setChecked(true);
            marca_var.setVisibility(View.VISIBLE);
        } else {
            noti_var.setChecked(false);
            marca_var.setVisibility(View.INVISIBLE);
        }

        // LISTAS: ANIMACION LISTAS
        if (prefs.getBoolean(PrefsDefecto.key_animaciones, PrefsDefecto.deflista)) {
            switchAnimaciones.setChecked(true);
        } else {
            switchAnimaciones.setChecked(false);
        }

    }

    // NOTIFICACION: HORA F1 *******************************************************************************************************
    public void HoraF1() {
        // The time can only be changed while this notification is switched off. Otherwise a toast
        // appears and no picker opens, so the time is edited only while this screen has stopped
        // the F1 alarm.
        if (noti_f1.isChecked()) {
            Toast.makeText(this, getString(R.string.notificaciones_alerta_formula), Toast.LENGTH_SHORT).show();
            return;
        }

        // hora guardada de esta notificación
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Reloads this notification's own time so the picker starts at the saved value, and
        // refreshes txt_hora_f1 and txt_min_f1 for the other pickers' checks.
        prefs = getSharedPreferences("Ajustes", MODE_PRIVATE);
        txt_hora_f1 = prefs.getString(PrefsDefecto.key_horaNotif1, PrefsDefecto.horaNotif1);
        txt_min_f1 = prefs.getString(PrefsDefecto.key_minNotif1, PrefsDefecto.minNotif1);

        // Both stored strings must be decimal digits: "9" and "05" give 9 and 5, and anything else
        // makes parseInt throw NumberFormatException before the picker opens.
        int hora = Integer.parseInt(txt_hora_f1);
        int minuto = Integer.parseInt(txt_min_f1);


        // Opens a 24-hour picker (last argument true) at the saved time. The listener runs only
        // when the user confirms, so dismissing the picker changes nothing.
        TimePickerDialog timePickerdialog = new TimePickerDialog(this, R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                // los minutos se guardan con dos cifras
                String hora = String.valueOf(hourOfDay) + ":" + String.format(Locale.getDefault(), "%02d", minute);
                // hora is built the same way as the saved form, with an unpadded hour and a
                // two-digit minute, so picking 9:05 gives "9:05". That equals h, h1 or h2 whenever
                // another notification holds "9" and "05".
                String h = (txt_hora_mgp + ":" + txt_min_mgp);
                String h1 = (txt_hora_ral + ":" + txt_min_ral);
                String h2 = (txt_hora_var + ":" + txt_min_var);

                // Only the other three notifications are compared, using the values held in the
                // txt_ fields (loaded in onCreate or when that notification's picker was last
                // opened, and set again when its time is saved). On a clash a toast asks for a
                // one-minute shift and nothing is saved.
                // Re-picking this notification's own current time is never a clash.
                if (hora.equals(h)) {
                    Log.i("min", "El horario de Motos es igual " + hora);
                    Toast.makeText(Ajustes.this, "El horario de Motos es igual " + hora + ". Añade o resta un minuto de diferencia", Toast.LENGTH_LONG).show();
                } else if (hora.equals(h1)) {
                    Log.i("min", "El horario de Rallyes es igual " + hora);
                    Toast.makeText(Ajustes.this, "El horario de Rallyes es igual " + hora + ". Añade o resta un minuto de diferencia", Toast.LENGTH_LONG).show();
                } else if (hora.equals(h2)) {
                    Log.i("min", "El horario de Varios es igual " + hora);
                    Toast.makeText(Ajustes.this, "El horario de Varios es igual " + hora + ". Añade o resta un minuto de diferencia", Toast.LENGTH_LONG).show();
                } else {
                    prefs = getSharedPreferences("Ajustes", MODE_PRIVATE);
                    editor = prefs.edit();

                    // After all three checks pass, saves hour and minute with apply(), then
                    // updates the txt_ fields so later checks in the other pickers see the new
                    // time without rereading preferences.
                    String minutesStr = String.format(Locale.getDefault(), "%02d", minute);

                    editor.putString(PrefsDefecto.key_horaNotif1, String.valueOf(hourOfDay));
                    editor.putString(PrefsDefecto.key_minNotif1, minutesStr);
                    editor.apply();
                    txt_hora_f1 = String.valueOf(hourOfDay);
                    txt_min_f1 = minutesStr;
                    // The label pads both parts, so 9:05 shows as 09:05 while the stored hour
                    // stays "9".
                    horaF1.setText(String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute));
                    Log.i(Utils.TAG, "Hora F1 Establecida: " + String.format(Locale.getDefault(),"%02d:%02d", hourOfDay, minute));

                }

            }
        }, hora, minuto, true);

        timePickerdialog.show();
    }

    // NOTIFICACION: HORA MGP ******************************************************************************************************
    public void HoraMgp() {
        // Same flow as HoraF1 for the Motos notification. It is blocked while noti_mgp is on and
        // opens at the saved time. A confirmed time is checked against Formula, Rallyes and Varios
        // in that order; the first match shows its toast and nothing is saved.
        if (noti_mgp.isChecked()) {
            Toast.makeText(this, getString(R.string.notificaciones_alerta_motos), Toast.LENGTH_SHORT).show();
            return;
        }

        // hora guardada de esta notificación
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Reloading here also refreshes txt_hora_mgp and txt_min_mgp, which the other three
        // pickers read in their clash checks.
        prefs = getSharedPreferences("Ajustes", MODE_PRIVATE);
        txt_hora_mgp = prefs.getString(PrefsDefecto.key_horaNotimgp, PrefsDefecto.horaNotimgp);
        txt_min_mgp = prefs.getString(PrefsDefecto.key_minNotimgp, PrefsDefecto.minNotimgp);

        int hora = Integer.parseInt(txt_hora_mgp);
        int minuto = Integer.parseInt(txt_min_mgp);

        TimePickerDialog timePickerdialog = new TimePickerDialog(this, R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                // los minutos se guardan con dos cifras
                String hora = String.valueOf(hourOfDay) + ":" + String.format(Locale.getDefault(), "%02d", minute);
                // Compared against the stored forms of the other three times: for example, if
                // Formula holds "20" and "00", picking 20:00 matches h and shows the Formula
                // toast.
                String h = (txt_hora_f1 + ":" + txt_min_f1);
                String h1 = (txt_hora_ral + ":" + txt_min_ral);
                String h2 = (txt_hora_var + ":" + txt_min_var);

                if (hora.equals(h)) {
                    Log.i("min", "El horario de Formula es igual " + hora);
                    Toast.makeText(Ajustes.this, "El horario de Formula es igual " + hora + ". Añade o resta un minuto de diferencia", Toast.LENGTH_LONG).show();
                } else if (hora.equals(h1)) {
                    Log.i("min", "El horario de Rallyes es igual " + hora);
                    Toast.makeText(Ajustes.this, "El horario de Rallyes es igual " + hora + ". Añade o resta un minuto de diferencia", Toast.LENGTH_LONG).show();
                } else if (hora.equals(h2)) {
                    Log.i("min", "El horario de Varios es igual " + hora);
                    Toast.makeText(Ajustes.this, "El horario de Varios es igual " + hora + ". Añade o resta un minuto de diferencia", Toast.LENGTH_LONG).show();
                } else {
                    prefs = getSharedPreferences("Ajustes", MODE_PRIVATE);
                    editor = prefs.edit();

                    // The hour is saved unpadded and the minute with two digits, matching what the
                    // checks above and in the other pickers build.
                    String minutesStr = String.format(Locale.getDefault(), "%02d", minute);
                    editor.putString(PrefsDefecto.key_horaNotimgp, String.valueOf(hourOfDay));
                    editor.putString(PrefsDefecto.key_minNotimgp, (minutesStr));
                    editor.apply();
                    txt_hora_mgp = String.valueOf(hourOfDay);
                    txt_min_mgp = minutesStr;
                    // Displayed padded as HH:mm, while the stored hour keeps no leading zero.
                    horaMgp.setText(String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute));
                    Log.i(Utils.TAG, "Hora MGP Establecida: " + String.format(Locale.getDefault(),"%02d:%02d", hourOfDay, minute));

                }
            }
        }, hora, minuto, true);

        timePickerdialog.show();

    }

    // NOTIFICACION: HORA RAL ******************************************************************************************************
    public void HoraRal() {
        // Same flow as HoraF1 for the Rallyes notification. It is blocked while noti_ral is on and
        // opens at the saved time. A confirmed time is checked against Formula, Motos and Varios
        // in that order, and only a time matching none of them is saved.
        if (noti_ral.isChecked()) {
            Toast.makeText(this, getString(R.string.notificaciones_alerta_rallyes), Toast.LENGTH_SHORT).show();
            return;
        }

        // hora guardada de esta notificación
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs = getSharedPreferences("Ajustes", MODE_PRIVATE);
        txt_hora_ral = prefs.getString(PrefsDefecto.key_horaNotiral, PrefsDefecto.horaNotiral);
        txt_min_ral = prefs.getString(PrefsDefecto.key_minNotiral, PrefsDefecto.minNotiral);

        // parseInt throws NumberFormatException if either stored string is not a decimal number;
        // "07" parses as 7.
        int hora = Integer.parseInt(txt_hora_ral);
        int minuto = Integer.parseInt(txt_min_ral);

        TimePickerDialog timePickerdialog = new TimePickerDialog(this, R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                // los minutos se guardan con dos cifras
                String hora = String.valueOf(hourOfDay) + ":" + String.format(Locale.getDefault(), "%02d", minute);
                // Only the other three notifications are compared, so confirming the Rallyes time
                // it already had is saved again without a toast.
                String h = (txt_hora_f1 + ":" + txt_min_f1);
                String h1 = (txt_hora_mgp + ":" + txt_min_mgp);
                String h2 = (txt_hora_var + ":" + txt_min_var);

                if (hora.equals(h)) {
                    Log.i("min", "El horario de Formula es igual " + hora);
                    Toast.makeText(Ajustes.this, "El horario de Formula es igual " + hora + ". Añade o resta un minuto de diferencia", Toast.LENGTH_LONG).show();
                } else if (hora.equals(h1)) {
                    Log.i("min", "El horario de Motos es igual " + hora);
                    Toast.makeText(Ajustes.this, "El horario de Motos es igual " + hora + ". Añade o resta un minuto de diferencia", Toast.LENGTH_LONG).show();
                } else if (hora.equals(h2)) {
                    Log.i("min", "El horario de Varios es igual " + hora);
                    Toast.makeText(Ajustes.this, "El horario de Varios es igual " + hora + ". Añade o resta un minuto de diferencia", Toast.LENGTH_LONG).show();
                } else {
                    prefs = getSharedPreferences("Ajustes", MODE_PRIVATE);
                    editor = prefs.edit();

                    // Saved in the same split format as the other notifications, which keeps the
                    // string comparisons in all four pickers consistent.
                    String minutesStr = String.format(Locale.getDefault(), "%02d", minute);
                    editor.putString(PrefsDefecto.key_horaNotiral, String.valueOf(hourOfDay));
                    editor.putString(PrefsDefecto.key_minNotiral, (minutesStr));
                    editor.apply();
                    txt_hora_ral = String.valueOf(hourOfDay);
                    txt_min_ral = minutesStr;
                    horaRal.setText(String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute));
                    // The log prints the raw ints, so 9:05 is logged as 9:5, unlike the padded
                    // label above.
                    Log.i(Utils.TAG, "Hora WRC Establecida: " + hourOfDay +":"+minute);
                }
            }
        }, hora, minuto, true);

        timePickerdialog.show();

    }

    // NOTIFICACION: HORA VAR ******************************************************************************************************
    public void HoraVar() {
        // Same flow as HoraF1 for the Varios notification. It is blocked while noti_var is on and
        // opens at the saved time. A confirmed time is checked against Formula, Rallyes and Motos
        // in that order; the first match shows its toast and nothing is saved.
        if (noti_var.isChecked()) {
            Toast.makeText(this, getString(R.string.notificaciones_alerta_varios), Toast.LENGTH_SHORT).show();
            return;
        }
        // hora guardada de esta notificación
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Reloading here also refreshes txt_hora_var and txt_min_var, which the other pickers
        // compare against.
        prefs = getSharedPreferences("Ajustes", MODE_PRIVATE);
        txt_hora_var = prefs.getString(PrefsDefecto.key_horaNotivar, PrefsDefecto.horaNotivar);
        txt_min_var = prefs.getString(PrefsDefecto.key_minNotivar, PrefsDefecto.minNotivar);

        int hora = Integer.parseInt(txt_hora_var);
        int minuto = Integer.parseInt(txt_min_var);

        TimePickerDialog timePickerdialog = new TimePickerDialog(this, R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // los minutos se guardan con dos cifras
                String hora = String.valueOf(hourOfDay) + ":" + String.format(Locale.getDefault(), "%02d", minute);
                // The check order here is Formula, Rallyes, then Motos, so that order decides
                // which toast appears when more than one stored time matches.
                String h = (txt_hora_f1 + ":" + txt_min_f1);
                String h1 = (txt_hora_ral + ":" + txt_min_ral);
                String h2 = (txt_hora_mgp + ":" + txt_min_mgp);

                if (hora.equals(h)) {
                    Log.i("min", "El horario de Formula es igual " + hora);
                    Toast.makeText(Ajustes.this, "El horario de Formula es igual " + hora + ". Añade o resta un minuto de diferencia", Toast.LENGTH_LONG).show();
                } else if (hora.equals(h1)) {
                    Log.i("min", "El horario de Rallyes es igual " + hora);
                    Toast.makeText(Ajustes.this, "El horario de Rallyes es igual " + hora + ". Añade o resta un minuto de diferencia", Toast.LENGTH_LONG).show();
                } else if (hora.equals(h2)) {
                    Log.i("min", "El horario de Motos es igual " + hora);
                    Toast.makeText(Ajustes.this, "El horario de Motos es igual " + hora + ". Añade o resta un minuto de diferencia", Toast.LENGTH_LONG).show();
                } else {
                    prefs = getSharedPreferences("Ajustes", MODE_PRIVATE);
                    editor = prefs.edit();

                    // Saves the split hour and padded minute, then updates the shared txt_ fields
                    // and the padded label.
                    String minutesStr = String.format(Locale.getDefault(), "%02d", minute);

                    editor.putString(PrefsDefecto.key_horaNotivar, String.valueOf(hourOfDay));
                    editor.putString(PrefsDefecto.key_minNotivar, (minutesStr));
                    editor.apply();
                    txt_hora_var = String.valueOf(hourOfDay);
                    txt_min_var = minutesStr;
                    horaVar.setText(String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute));
                    Log.i(Utils.TAG, "Hora VARIOS Establecida: " + hourOfDay +":"+minute);

                }
            }
        }, hora, minuto, true);

        timePickerdialog.show();
    }

    // ACERCA DE: Acerca de..
    public void dialog_acercaDe() {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(this, R.style.MaterialDialog);
        dialogo.setIcon(R.drawable.icono_header_drawer);

        dialogo.setTitle(getString(R.string.info_titulo));
        // The message is HTML, so <br/> and <b> render as line breaks and bold. It shows the about
        // text with Utils.anual, the app version, the data version from DbHelper.DB_VERSION, and
        // then the app name with the info text.
        dialogo.setMessage(Html.fromHtml(getString(R.string.cat_acercade_sum) +
                " " + Integer.toString(Utils.anual) +
                "<br/>Version : <b>v." + appVersion + "</b><br/>" + getString(R.string.datos) + ": <b>v." + dbVersion + "</b><br/>" +
                "<br/>" + getString(R.string.app_name) + " " + getString(R.string.info_msg)));
        // Not cancelable, so back or an outside tap does not close it; only the Aceptar button
        // does.
        dialogo.setCancelable(false);
        dialogo.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                dialogo1.dismiss();

            }
        });
        dialogo.create().show();
    }

    // ACERCA DE: Compartir..
    public void dialog_Compartir() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        // A plain-text ACTION_SEND carrying the share text and then the store link after a blank
        // line; startActivity hands it to whichever app the system resolves for it.
        i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.compartir_texto) + "\n\n http://play.google.com/store/apps/details?id=com.jalvira.carreras");
        i.setType("text/plain");
        startActivity(i);
    }

    // ACERCA DE: Licencias..
    public void dialog_Licencias() {

        // A plain Dialog with no title bar, filled from the license_dialog layout. Every view is
        // looked up in the dialog's own tree, so each id used below must exist in that layout or
        // the setText calls fail.
        final Dialog dialog = new Dialog(this, R.style.MaterialDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.license_dialog);

        TextView dialogo_titulo = (TextView) dialog.findViewById(R.id.dialogo_titulo);
        TextView license_title_campo = (TextView) dialog.findViewById(R.id.license_title_camp);
        TextView license_msg_campo = (TextView) dialog.findViewById(R.id.license_msg_camp);
        TextView license_titulo = (TextView) dialog.findViewById(R.id.license_title);
        TextView license_title_imgs = (TextView) dialog.findViewById(R.id.license_title_imgs);
        TextView license_msg_imgs = (TextView) dialog.findViewById(R.id.license_msg_imgs);
        TextView license_msg = (TextView) dialog.findViewById(R.id.license_msg);
        TextView license_title_rss = (TextView) dialog.findViewById(R.id.license_title_rss);
        TextView license_msg_rss = (TextView) dialog.findViewById(R.id.license_msg_rss);
        TextView license_title_jsoup = (TextView) dialog.findViewById(R.id.title_jsoup);
        TextView license_msg_jsoup = (TextView) dialog.findViewById(R.id.msg_jsoup);
        TextView license_title_volley = (TextView) dialog.findViewById(R.id.title_volley);
        TextView license_msg_volley = (TextView) dialog.findViewById(R.id.msg_volley);
        TextView license_title_glide = (TextView) dialog.findViewById(R.id.title_glide);
        TextView license_msg_glide = (TextView) dialog.findViewById(R.id.msg_glide);

        dialogo_titulo.setText(getString(R.string.info_titulolic));
        // Section titles are prefixed with a bullet symbol; titles and notices for the app data,
        // images and RSS come from string resources, and the library notices come from Utils
        // constants.
        license_title_campo.setText("\u25c9 " + getString(R.string.info_titulolic_dialog));
        license_msg_campo.setText(getString(R.string.info_msglic));

        license_title_imgs.setText("\u25c9 " + getString(R.string.dialog_tituloImgs));
        license_msg_imgs.setText(getString(R.string.dialog_msgImgs));

        license_title_rss.setText("\u25c9 " + getString(R.string.dialog_rsstitulo) + " (Beta)");
        license_msg_rss.setText(getString(R.string.dialog_rssmensaje));

        license_titulo.setText("\u25c9 Color Picker Ambilwarna");
        license_msg.setText(Utils.txt_Ambilwarna);

        license_title_jsoup.setText("\u25c9 JSoup");
        license_msg_jsoup.setText(Utils.txt_jSoupLicense);

        license_title_volley.setText("\u25c9 Volley");
        license_msg_volley.setText(Utils.txt_volley);

        license_title_glide.setText("\u25c9 Glide");
        license_msg_glide.setText(Utils.txt_glide);

        Button bot = (Button) dialog.findViewById(R.id.boton_ok);
        // The OK button gets a transparent background and simply dismisses the dialog.
        bot.setBackgroundColor(Color.TRANSPARENT);
        bot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    // APARIENCIA : Cambiar Listas
    public void dialogoListas() {
        // Rows come from datosDialogoListas. Tapping a row stores row + 1 as a string and shows
        // the matching thumbnail, so the third row saves "3" and shows lista3 (menu_tumb7). A tap
        // on an adapter list closes the AlertDialog by itself.
        ArrayList<PrefListItem> listitem = datosDialogoListas();

        adapter = new PrefListAdapter(this, listitem);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialDialog);

            builder.setTitle(getString(R.string.cat_imginicio_titulo_dialog))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        // Only rows 0 to 3 exist, so img is always one of "1" to "4" and exactly
                        // one of the checks below applies.
                        String img = String.valueOf(which + 1);
                        prefs = getSharedPreferences("Ajustes", MODE_PRIVATE);
                        editor = prefs.edit();
                        editor.putString(PrefsDefecto.key_BgListas, img);
                        editor.apply();

                        if (img.equals("1")) {
                            ic_fondolistas.setBackgroundResource(lista1);
                        }

                        if (img.equals("2")) {
                            ic_fondolistas.setBackgroundResource(lista2);
                        }

                        if (img.equals("3")) {
                            ic_fondolistas.setBackgroundResource(lista3);
                        }

                        if (img.equals("4")) {
                            ic_fondolistas.setBackgroundResource(lista4);
                        }
                    }
                })

                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.create().show();

    }

    /**
     * The order here defines the stored values: rows 0 to 3 become "1" to "4" and use the same
     * drawables as lista1 to lista4, so reordering rows here means updating those fields and the
     * checks in onCreate as well.
     */
    private ArrayList<PrefListItem> datosDialogoListas() {
        //MENUS
        ArrayList<PrefListItem> listitem = new ArrayList<>();
        listitem.add(new PrefListItem(getString(R.string.cat_imglistas1), R.drawable.menu_tumb6));
        listitem.add(new PrefListItem(getString(R.string.cat_imglistas2), R.drawable.menu_tumb5));
        listitem.add(new PrefListItem(getString(R.string.cat_imglistas3), R.drawable.menu_tumb7));
        listitem.add(new PrefListItem(getString(R.string.cat_imglistas4), R.drawable.menu_tumb8));

        return listitem;
    }

    // APARIENCIA : Cambiar Estilo Hoja Noticias
    public void dialogoNoticias(){
        // The style names come from the estilo_noticias_array resource; item positions 0 and 1
        // correspond to the stored values "1" and "2".
        final String[] items = getResources().getStringArray(R.array.estilo_noticias_array);

        // Preselects the stored style: "1" marks item 0, "2" marks item 1, and any other value
        // leaves item 0 marked.
        int seleccion = 0;
        prefs = getSharedPreferences("Ajustes", MODE_PRIVATE);
        String listaNoticias = prefs.getString(PrefsDefecto.key_Noticias,PrefsDefecto.defNoticias);
        if (listaNoticias.equals("1")) seleccion = 0;
        if (listaNoticias.equals("2")) seleccion = 1;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialDialog);
        builder.setTitle(getString(R.string.cat_estilo_noticia_dialog));
        builder.setSingleChoiceItems(items, seleccion, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saves the choice as position + 1, so picking item 1 stores "2", then closes the
                // dialog at once with no separate confirm step.
                int opcion = which + 1;
                prefs = getSharedPreferences("Ajustes", MODE_PRIVATE);
                editor = prefs.edit();
                editor.putString(PrefsDefecto.key_Noticias,String.valueOf(opcion));
                editor.apply();
                dialog.dismiss();
                Log.i(Utils.TAG,""+ opcion);
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }
}
