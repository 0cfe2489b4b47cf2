package com.jalvira.carreras;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Utilidades comunes de la aplicación: etiquetas de log, año de la temporada, fechas, red,
 * publicidad y textos de licencias.
 */
public class Utils {

    //etiquetas de log
    public static final String TAG = "Carreras";
    public static final String TAG_PROGRESO = "CarrerasProgreso";

    //año de ejecución, leído del calendario del dispositivo
    public static int anual = Calendar.getInstance().get(Calendar.YEAR);

    //recurso de color por defecto (igual que PrefsDefecto.colorDefecto)
    public static int color_defecto = R.color.defecto;

    //carpeta de la copia de seguridad en el almacenamiento público
    public static String directorio = "/Carreras/";

    //meses tal y como se guardan en la base de datos
    private static final String[] MESES = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio",
            "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};

    //bloque de anuncios intersticial (id de prueba)
    private static final String ID_INTERSTICIAL = "ca-app-pub-3940256099942544/1033173712";
    //intersticial cargado, null si no hay ninguno
    private static InterstitialAd mInterstitialAd;

    //licencias
    public static String txt_Ambilwarna = "Apache License 2.0\nCopyright (c) Yuku Sugianto";
    public static String txt_jSoupLicense = "MIT License\nCopyright (c) Jonathan Hedley";
    public static String txt_volley = "Apache License 2.0\nCopyright (c) The Android Open Source Project";
    public static String txt_glide = "BSD, MIT y Apache License 2.0\nCopyright (c) Google, Inc. y Bump Technologies";


    // Nombre del mes ("Enero".."Diciembre") a su número en Calendar.MONTH (0..11).
    // Un nombre desconocido devuelve 0, como "Enero".
    public static int checkMes(String mes) {
        for (int i = 0; i < MESES.length; i++) {
            if (MESES[i].equalsIgnoreCase(mes)) {
                return i;
            }
        }
        return 0;
    }

    // True si hoy está entre inicio y fin, ambos días incluidos
    public static boolean compararFechas(Date hoy, Date inicio, Date fin) {
        return !hoy.before(inicio) && !hoy.after(fin);
    }

    // Mes abreviado para las listas: "Marzo" -> "Mar"
    public static String recortar(String mes) {
        if (mes == null) {
            return "";
        }
        return mes.length() > 3 ? mes.substring(0, 3) : mes;
    }

    // Porcentaje transcurrido del campeonato entre la primera y la última carrera (0..100)
    public static void PorcentageCampeonatos(SimpleDateFormat formato, String inicio, String hoy, String fin,
                                             ProgressBar bar, TextView txt, String etiqueta) throws ParseException {
        Date fechaInicio = formato.parse(inicio);
        Date fechaHoy = formato.parse(hoy);
        Date fechaFin = formato.parse(fin);

        long total = fechaFin.getTime() - fechaInicio.getTime();
        long transcurrido = fechaHoy.getTime() - fechaInicio.getTime();

        int porcentaje;
        if (transcurrido <= 0) {
            porcentaje = 0;//antes de la primera carrera
        } else if (total <= 0 || transcurrido >= total) {
            porcentaje = 100;
        } else {
            porcentaje = (int) (transcurrido * 100 / total);
        }

        bar.setProgress(porcentaje);
        txt.setText(porcentaje + "%");
        Log.i(TAG_PROGRESO, "Progreso " + etiqueta + ": " + porcentaje + "% (" + inicio + " - " + fin + ")");
    }

    // True si el dispositivo tiene una red conectada
    @SuppressWarnings("deprecation")
    public static boolean isNetDisponible(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Carga el banner en la vista
    public static void publi(AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    // Inicializa el SDK de anuncios
    public static void inicializarInter(Context context) {
        MobileAds.initialize(context);
    }

    // Pide un intersticial; si llega se guarda para mostrarlo al salir
    public static void cargarInter(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, ID_INTERSTICIAL, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
        });
    }

    // Muestra el intersticial si hay uno cargado; si no, no hace nada
    public static void mostrarInter(Activity activity) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
            mInterstitialAd = null;
        } else {
            Log.i(TAG, "Intersticial no cargado");
        }
    }
}
