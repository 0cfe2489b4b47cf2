package com.jalvira.carreras;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvira.carreras.fragments.Inicio;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
/**
 * activity Splash con logo|info de 1.700 ms de duracion
 */
public class Splash extends AppCompatActivity
{
    //Duración en milisegundos Splash
    private final static long TIEMPO = 1700;
    //controls
    TextView descripcion, version;
    /**
     * Shown under the description as "v." plus this value.
     */
    String appVersion;
    // Cancelled in onDestroy, so a splash left or recreated before it fires opens nothing
    private Timer timer;

    //onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //setTheme
        setTheme(R.style.SplashTheme);

        // The theme must be set before super.onCreate for it to apply to this window.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        //referenciamos widgets de la actividad Splash
        descripcion = (TextView) findViewById(R.id.descripcion);
        version = (TextView) findViewById(R.id.version);

        appVersion = BuildConfig.VERSION_NAME;
        //año de ejecución
        descripcion.setText(Html.fromHtml(getString(R.string.toolbar_subtitulo) + " " + "<b>" + Utils.anual + "</b>"));
        //versión de la aplicación
        version.setText("v." + appVersion);

        //color de la barra de status en el Splash
        getWindow().setStatusBarColor(getResources().getColor(R.color.bg_splash));

        //Temporizar el Splash
        TimerTask task = new TimerTask()
        {
            // Runs once after TIEMPO (1700 ms) on the Timer's own thread, not the main thread.
            @Override
            public void run()
            {
                // Pasado el tiempo de espera, ejecuta el intent
                Intent intent = new Intent(Splash.this, Inicio.class);
                // The splash is finished right after Inicio starts, so Back does not return to it.
                startActivity(intent);
                //Cerramos esta activity
                finish();
                Log.i(Utils.TAG, "Cerrando Splash...Iniciamos pantalla principal");
            }
        };
        // A new Timer per onCreate; onDestroy cancels the previous one, so only the current
        // activity opens Inicio.
        timer = new Timer();
        //Tiempo que tarmina en ejecutarse
        timer.schedule(task, TIEMPO);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
