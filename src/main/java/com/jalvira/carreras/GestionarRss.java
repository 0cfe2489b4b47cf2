package com.jalvira.carreras;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.cursoradapter.widget.CursorAdapter;

import com.jalvira.carreras.db.DbManagerRss;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class GestionarRss extends AppCompatActivity {

    /**
     * Must match the case in onRequestPermissionsResult. ActivityCompat request codes must fit in
     * the lower 16 bits.
     */
    private static final int PERMISO_SD = 6; // Codigo de peticion del permiso de almacenamiento

    Toolbar toolbar;

    public static final String PREFS_NAME = "Ajustes";
    SharedPreferences prefs;

    DbManagerRss managerRss;

    /**
     * Shared by the add and edit dialogs. Each dialog assigns new EditTexts here, and the
     * positive-button listeners read these fields at click time.
     */
    EditText input;
    EditText input2;

    Cursor cursor;

    ListView lv;
    MyCursorAdapter customAdapter;

    TextView emptylist;

    Long mRowId;

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rss_gestionar);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(null);
        toolbar.setBackgroundResource(R.color.bar_negro); // Color barra menu

        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // botón volver
        getSupportActionBar().setDisplayShowHomeEnabled(true); // icono home

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        managerRss = new DbManagerRss(this);

        lv = findViewById(R.id.lista_rss);

        emptylist = findViewById(android.R.id.empty);
        // The list shows android.R.id.empty whenever the adapter has no rows.
        lv.setEmptyView(emptylist);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogoAddRss();
            }
        });

    }

    /**
     * The database is open only between onResume and onPause. The list is reloaded on every resume
     * so it shows the current table contents.
     */
    @Override
    protected void onResume() {
        super.onResume();
        managerRss.open();
        cargarRss();
    }

    /**
     * Pairs with open() in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        managerRss.close();
    }

    // Menu de opciones
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gestionar_rss,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // finish() closes this screen instead of navigating to a parent activity.
            case android.R.id.home:
                finish();
                return false;

            // On API 28 and below, writing to the public backup folder needs
            // WRITE_EXTERNAL_STORAGE. On 29 and above the backup goes to getExternalFilesDir(),
            // which needs no permission. Exactly one of the two version checks below matches.
            case R.id.copiar:  //boton copiar DB

                // Condicion Android 9 e inferior
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {

                    //Si no tiene permiso
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The copy is not retried after a grant. onRequestPermissionsResult only
                        // shows a toast, so the user must pick the menu item again.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISO_SD);

                        //Si tiene permiso
                    } else {

                        // Llamamos al proceso de copiar DB
                        tareaCopiarRss();

                    }
                }

                // Condicion Android 10 y superior
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    // Llamamos al proceso de copiar DB
                    tareaCopiarRss();
                }

                return false;

            // Same permission rule as the copy item. After a grant the user must choose import
            // again.
            case R.id.importar:  //Boton Importar copia de seguridad DB

                // Condicion Android 9 e inferior
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {

                    //Si no tiene permiso
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISO_SD);

                        //Si tiene permiso
                    } else {
                        tareaImportRss();
                    }
                }

                // Condicion Android 10 y superior
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    tareaImportRss();
                }

                return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    //--- METODOS AUXILIARES ---//

    public void tareaCopiarRss() {

        //Si esta vacia
        if (customAdapter.isEmpty()) {
            // aviso de que no tiene sentido hacer una copia de seguridad con la lista vacia
            Log.i(Utils.TAG, "NO hay noticias, lista vacia");
            // A backup of an empty list is refused before any dialog opens. isEmpty() reads the
            // adapter built by cargarRss.
            Toast.makeText(GestionarRss.this, getString(R.string.toast_no_hay_noticias_aguardar), Toast.LENGTH_SHORT).show();

            //Si hay noticias en la lista
        } else {
            Log.i(Utils.TAG, "SI hay Noticias para copiar");

            // llamamos al dialogo para realizar la copia de seguridad
            copiarRss();
        }
    }

    public void tareaImportRss() {
        File dir = null;  // Variable para el directorio

        // Condicion Android 10 y superior
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // App-specific external storage on Android 10 and above. Files there are removed when
            // the app is uninstalled.
            dir = new File(getExternalFilesDir(null) + "/backUp");
            Log.i(Utils.TAG, "DIR Android 10 y superior: " + dir);
        }

        // Condicion Android 9 e inferior, añadimos al PATH el directorio
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // Public storage folder under Utils.directorio on Android 9 and below. This path needs
            // the storage permission.
            dir = Environment.getExternalStoragePublicDirectory(Utils.directorio + "backUp");
            Log.i(Utils.TAG, "DIR Android 9 e inferior: " + dir);
        }

        // The same file name is used by exportarDbRss and importarDbRss. The import dialog is
        // offered only when this file exists.
        File from = new File(dir + "/datosRss.db");

        // Si la copia existe
        if (from.exists()) {
            Log.i(Utils.TAG, "COPIA Si Existe");

            // llamamos al dialogo de aviso para realizar la importacion desde la copia de seguridad
            importarRssBackup();

            // Si la copia NO existe avisamos
        } else {
            Log.i(Utils.TAG, "COPIA No Existe");
            Toast.makeText(GestionarRss.this, getString(R.string.toast_no_hay_copia),
                    Toast.LENGTH_SHORT).show();
        }

    }

    //--- METODOS PRINCIPALES ---/

    // Metodo para cargar las Rss creadas desde la db
    private void cargarRss() {

        //Creamos lista para mostrar el nombre
        cursor = managerRss.mostrarNombres();
        String[] columnas = new String[]{"nombre", "direccion"};

        // Aplicamos el adapter en el hilo principal
        Handler handler = new Handler();

        // Handler() binds to the calling thread's Looper. cargarRss is always called on the main
        // thread, so the adapter is built there on a later pass of the message queue. Until then
        // customAdapter keeps its previous value, which is null before the first load.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The list's previous cursor is closed as the new one replaces it.
                if (customAdapter != null) customAdapter.getCursor().close();
                customAdapter = new MyCursorAdapter(GestionarRss.this, cursor, 0);
                lv.setAdapter(customAdapter);
            }
        };
        handler.post(runnable);

    } //--- Fin metodo CargarRss() ---/

    // Metodo para desplegar un dialogo para añadir una nueva fuente Rss
    public void dialogoAddRss() {

        AlertDialog.Builder builder = new AlertDialog.Builder(GestionarRss.this, R.style.MaterialDialog);
        builder.setTitle(getString(R.string.dialog_title_addRss));
        builder.setMessage(getString(R.string.dialog_msg_addRss));
        // Back press and outside taps do not close the dialog; only its buttons do.
        builder.setCancelable(false);

        LinearLayout layout = new LinearLayout(GestionarRss.this);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Values are pixels, not dp: 45 on each side and 20 above and below.
        params.setMargins(45, 20, 45, 20);

        // Creamos los EditText
        input = new EditText(GestionarRss.this);
        input2 = new EditText(GestionarRss.this);

        layout.addView(input, params);
        layout.addView(input2, params);

        input2.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);

        input.setHint(getString(R.string.hint_nombreRss));
        input2.setHint(getString(R.string.hint_direcRss));

        input.setTextColor(getResources().getColor(R.color.gris_txtpop));
        input2.setTextColor(getResources().getColor(R.color.gris_txtpop));

        // Ponemos el filtro para el primer EditText de 30 caracteres
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        builder.setView(layout);

        // Boton positivo
        builder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            // An empty listener is still needed so the dialog creates a positive button that can
            // be overridden after show().
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Vacio para evitar el cierre instantaneo
            }
        });
        // Boton negativo
        builder.setNegativeButton(getString(R.string.dialog_cancelar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

       final AlertDialog dialog = builder.create();
        dialog.show();

        // Listener del boton positivo para validar sin cerrar el dialog
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Replacing the button's own click listener keeps the dialog open when validation fails.
        // AlertDialog creates its buttons only in show(), so getButton() must come after it. The
        // dialog closes only through the explicit dismiss() below.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sino esta vacio
                if (!"".equals(input.getText().toString().trim()) &&
                    !"".equals(input2.getText().toString().trim()) ) {

                    // Comprobamos que sea una direccion web valida
                    if (URLUtil.isValidUrl(input2.getText().toString())) {

                        // Aviso de noticia guardada
                        Toast.makeText(GestionarRss.this, getString(R.string.toast_noticia_guardada), Toast.LENGTH_SHORT).show();

                        // Variables que se nutren de este input2
                        String nombre = input.getText().toString();
                        // Emptiness is checked on trimmed text, but the URL check and the saved
                        // values use the text as typed, spaces included.
                        String direccion = input2.getText().toString();

                        // Guardamos los datos en la DB
                        managerRss.addRss(nombre, direccion);

                        // Actualizamos la lista
                        cargarRss();

                        Log.i(Utils.TAG, "Noticia guardada");
                        //Cerramos dialog
                        dialog.dismiss();

                    // Si la direccion NO es valida
                    } else {
                        Toast.makeText(GestionarRss.this, getString(R.string.toast_url_no_valida),
                                Toast.LENGTH_SHORT).show();
                    }

                // Si hay algun campo vacio
                } else {
                    Toast.makeText(GestionarRss.this, getString(R.string.toast_rellenar_campos),
                    Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //Dialogo para crear la copia de seguridad
    public void copiarRss() {

        AlertDialog.Builder builder = new AlertDialog.Builder(GestionarRss.this, R.style.MaterialDialog);
        builder.setMessage(getString(R.string.dialog_crearcopia_rss));
        builder.setCancelable(false);

        //Boton positivo
        builder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                final ProgressDialog pdialog = new ProgressDialog(GestionarRss.this, R.style.MaterialDialog);
                pdialog.setMessage(getString(R.string.dialog_creando_copia));
                pdialog.show();

                //Manejador para tiempo de espera (3 segundos)
                final Handler handler = new Handler();
                // The progress dialog stays for a fixed 3 s (3*1000 ms) whatever the copy takes.
                // The copy itself runs on the main thread after the dialog is dismissed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pdialog.dismiss();
                        //Llamamos al metodo de copia de seguridad de la BD SQLite; false si no se ha escrito
                        if (!exportarDbRss()) {
                            Toast.makeText(GestionarRss.this, getString(R.string.toast_error_copiaRss), Toast.LENGTH_LONG).show();

                        // Condicion Android 10 y superior
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // Same folder exportarDbRss writes to, shown so the user can locate
                            // the file.
                            File directorio = new File(getExternalFilesDir(null) + "/backUp");
                            Toast.makeText(GestionarRss.this, getString(R.string.toast_copia_creada_rss)+ "\n"
                                    + (directorio), Toast.LENGTH_LONG).show();
                            Log.i(Utils.TAG, "DIALOGO Copia creada correctamente en el directorio : " + directorio);

                            // Condicion Android 9 e inferior
                        } else {
                            Toast.makeText(GestionarRss.this, getString(R.string.toast_copia_creada_rss)+ "/Carreras/backUp", Toast.LENGTH_LONG).show();
                            Log.i(Utils.TAG, "DIALOGO Copia creada correctamente en el directorio /Carreras/backUp");
                        }
                    }
                }, 3*1000); // Segundos*Mil

            }
        });
        //Boton negativo
        builder.setNegativeButton(getString(R.string.dialog_cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    //Metodo para hacer copia de seguridad DB; devuelve si se ha escrito la copia
    public boolean exportarDbRss() {
        boolean copiada = false;
        // Closed while copying, so rows still in the WAL file are in datosRss.db first.
        managerRss.close();
        try {
            // Condicion Android 10 y superior
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                // Ruta directorio externo de datos
                File carpetabackUp = new File(getExternalFilesDir(null) + "/backUp");

                // Si la carpeta NO existe
                if (!carpetabackUp.exists()) {
                    // getExternalFilesDir() creates its own directory, so mkdir() only has to add
                    // the last "backUp" level.
                    carpetabackUp.mkdir();
                }

                // Ruta  origen db interna: where the app's SQLite database file lives.
                File dbData = getDatabasePath("datosRss.db");

                // Ruta destino directorio externo de datos
                File externo = new File(carpetabackUp, "datosRss.db");

                // Si la db origen existe
                if (dbData.exists()) {
                    // transferFrom copies src.size() bytes starting at destination position 0.
                    // FileOutputStream truncates externo first, so an older backup is overwritten
                    // rather than appended to.
                    FileChannel src = new FileInputStream(dbData).getChannel();
                    // obtenemos el canal de ruta destino
                    FileChannel dst = new FileOutputStream(externo).getChannel();

                    // Copiamos del origen al destino
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    copiada = true;
                    Log.i(Utils.TAG,"TAREA BACKUP Android 10 y superior - Copia DB Rss creada correctamente en: " + carpetabackUp);
                }
            }

            // Condicion Android 9 e inferior
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {

                // Condicion SDcard
                File carpetabackUp = Environment.getExternalStoragePublicDirectory(Utils.directorio + "backUp");

                // Si la carpeta NO existe...
                if (!carpetabackUp.exists()) {
                    // mkdirs() also creates the Utils.directorio parent in the public directory if
                    // it is missing.
                    carpetabackUp.mkdirs();
                }

                // Si tiene permiso de escritura
                if (carpetabackUp.canWrite()) {
                    // If the folder cannot be written, no copy is made and false is returned.
                    File dbData = getDatabasePath("datosRss.db");
                    File externo = new File(carpetabackUp, "datosRss.db");

                    // Si la db origen existe
                    if (dbData.exists()) {
                        FileChannel src = new FileInputStream(dbData).getChannel();
                        // obtenemos el canal de ruta destino
                        FileChannel dst = new FileOutputStream(externo).getChannel();

                        // Copiamos del origen al destino
                        dst.transferFrom(src, 0, src.size());
                        src.close();
                        dst.close();
                        copiada = true;
                        Log.i(Utils.TAG, "Copia DB Rss creada correctamente en: " + carpetabackUp);
                    }
                }
            }

        } catch (Exception e) {
            // Export errors are logged, and false makes the caller show the error toast.
            Log.i(Utils.TAG, "Exception DB Rss Backup: " + e);
        }
        // Reopened, and the list reloaded: its cursor belonged to the closed connection.
        managerRss.open();
        cargarRss();
        return copiada;
    }

    // Metodo para desplegar un dialogo de aviso para realizar la importacion desde la copia de seguridad
    public void importarRssBackup() {

        AlertDialog.Builder builder = new AlertDialog.Builder(GestionarRss.this, R.style.MaterialDialog);
        builder.setMessage(getString(R.string.dialog_importarRss_msg));
        builder.setCancelable(false);

        // Boton positivo
        builder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                final ProgressDialog pdialog = new ProgressDialog(GestionarRss.this, R.style.MaterialDialog);
                pdialog.setMessage(getString(R.string.progressDialog_importarRss));
                pdialog.show();

                //Manejador para tiempo de espera (3 segundos)
                final Handler handler = new Handler();
                // Same fixed 3 s wait as the export. The import then runs on the main thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pdialog.dismiss();
                        importarDbRss(); //Llamamos al metodo de importacion de la BD SQLite
                    }
                }, 3*1000); // Segundos*Mil
            }
        });
        //Boton negativo
        builder.setNegativeButton(getString(R.string.dialog_cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    //Metodo para importar bak DB a partir de la copia de seguridad
    private void importarDbRss() {
        try {

            // Condicion Android 10 y superior
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                // Ruta directorio externo de datos
                File carpetabackUp = new File(getExternalFilesDir(null)+ "/backUp");

                // Si tiene permiso de escritura en la carpeta...
                if (carpetabackUp.canWrite()) {

                    // The import runs only when canWrite() is true for the backup folder.
                    // Otherwise nothing is copied and no toast appears.
                    File dbData = getDatabasePath("datosRss.db");
                    File externo = new File(carpetabackUp, "datosRss.db");
                    // FileOutputStream truncates the internal database before transferFrom writes,
                    // so the backup replaces it completely. As on Android 9, the database is closed
                    // first, so its WAL is written back and removed before the copy, not after.
                    managerRss.close();
                    FileChannel src = new FileInputStream(externo).getChannel();
                    FileChannel dst = new FileOutputStream(dbData).getChannel();

                    // Copiamos del origen al destino
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    managerRss.open();

                    // Actualizamos la lista
                    cargarRss();

                    Toast.makeText(GestionarRss.this, getString(R.string.toast_rss_copiados_correctamente), Toast.LENGTH_SHORT).show();
                    Log.i(Utils.TAG, "TAREA BACKUP Android 10 y superior - Copia Rss importada correctamente");
                }
            }

            // Condicion Android 9 e inferior
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {

                // Ruta directorio datos
                File carpetabackUp = Environment.getExternalStoragePublicDirectory(Utils.directorio + "backUp");

                // Si tiene permiso de escritura
                if (carpetabackUp.canWrite()) {

                    File dbData = getDatabasePath("datosRss.db");
                    File externo = new File(carpetabackUp, "datosRss.db");
                    // FileOutputStream truncates the internal database before transferFrom writes,
                    // so the backup replaces it completely. An empty backup leaves an empty
                    // database file. The database is closed first: closing it afterwards would
                    // write its old WAL over the copied file.
                    managerRss.close();
                    FileChannel src = new FileInputStream(externo).getChannel();
                    FileChannel dst = new FileOutputStream(dbData).getChannel();

                    // Copiamos del origen al destino
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();

                    // Para eliminar temporales wal/shm si hay que resetear la db al importarla
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // This block runs only on API 28, because the enclosing branch already
                        // requires SDK_INT <= 28. Android 9 opens SQLite databases in WAL mode by
                        // default, so leftover -wal and -shm files could be read together with the
                        // copied file. Reopening managerRss below then opens the imported file.
                        File shmTemp = new File(dbData + "-shm");
                        File walTemp = new File(dbData + "-wal");
                        if (shmTemp.exists()) {
                            shmTemp.delete();
                        }
                        if (walTemp.exists()) {
                            walTemp.delete();
                        }
                    }
                    managerRss.open();
                    Toast.makeText(GestionarRss.this, getString(R.string.toast_rss_copiados_correctamente), Toast.LENGTH_SHORT).show();
                    Log.i(Utils.TAG, "TAREA BACKUP Android 9 e inferior - Copia Rss importada correctamente");
                    // Actualizamos la lista
                    cargarRss();
                }
            }
        } catch (Exception e) {
            // Any failure during import, such as a missing or unreadable backup file, ends in this
            // one generic toast.
            Toast.makeText(GestionarRss.this, getString(R.string.toast_error_importar_copiaRss), Toast.LENGTH_SHORT).show();
        }
    }

    //--- CUSTOMADAPTER ROW---//
    public class MyCursorAdapter extends CursorAdapter {

        private LayoutInflater cursorInflater;

        // Get a cursor inflater for the newView() method
        public MyCursorAdapter(Context context, Cursor cursor, int flags) {
            super(context, cursor, flags);
            cursorInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // The newView method is used to inflate a new view and return it,
        // all binding of the cursor data to view fields are done in the bindView method.
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return cursorInflater.inflate(R.layout.rss_gestion_noticias_row, parent, false);
        }

        //Ajustes para elementos
        @Override
        public void bindView(View view, final Context context, final Cursor cursor) {
            // 1-based row position, used only in the edit log line.
            final int rRow = cursor.getPosition() + 1; // Numero de fila
            // CursorAdapter requires an "_id" column. getColumnIndexOrThrow throws
            // IllegalArgumentException if "_id", "nombre" or "direccion" is missing from the
            // cursor.
            final int row_id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));

            TextView tvNombre = view.findViewById(R.id.titulo_noticia);
            final String title = cursor.getString(cursor.getColumnIndexOrThrow("nombre"));
            tvNombre.setText(title);

            TextView tv = view.findViewById(R.id.link_noticia);
            final String link = cursor.getString(cursor.getColumnIndexOrThrow("direccion"));
            tv.setText(link);

            ImageView popM = view.findViewById(R.id.popMenu);

            popM.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    //Variables
                    PopupMenu popMenu = new PopupMenu(GestionarRss.this, v);
                    popMenu.getMenuInflater().inflate(R.menu.menu_popup_rss, popMenu.getMenu());

                    //Menu Listener
                    popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {

                                //Boton borrar
                                case R.id.borrar:
                                    AlertDialog.Builder builder = new AlertDialog.Builder(GestionarRss.this, R.style.MaterialDialog);
                                    // The confirmation shows the name. Deletion passes that name
                                    // to borrarRss, while editing passes row_id.
                                    builder.setMessage(getString(R.string.dialog_borrar_fuente_noticias) +"\n"+title + "?");
                                    builder.setCancelable(false);
                                    builder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            //Borramos la noticia seleccionada llamando al metodo a traves de su nombre
                                            managerRss.borrarRss(title);
                                            //Actualizamos la lista de gestion
                                            cursor.requery();
                                            // requery() reloads the adapter's existing cursor in
                                            // place. notifyDataSetChanged() then redraws the rows
                                            // without building a new adapter.
                                            MyCursorAdapter.this.notifyDataSetChanged();
                                            Log.i(Utils.TAG, "RSS BORRADO: " + title);
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.setNegativeButton(getString(R.string.dialog_cancelar), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog alert11 = builder.create();
                                    alert11.show();
                                    break;

                                // Boton editar
                                case R.id.editar:
                                    AlertDialog.Builder builder2 = new AlertDialog.Builder(GestionarRss.this, R.style.MaterialDialog);

                                    builder2.setTitle(getString(R.string.dialog_editar_rss_titulo));
                                    builder2.setMessage(getString(R.string.dialog_editar_rss_msg));
                                    builder2.setCancelable(false);

                                    LinearLayout layout = new LinearLayout(GestionarRss.this);
                                    layout.setOrientation(LinearLayout.VERTICAL);

                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(45, 20, 45, 20);    // Margenes

                                    // Creamos los EditText
                                    input = new EditText(GestionarRss.this);
                                    input2 = new EditText(GestionarRss.this);

                                    layout.addView(input, params);
                                    layout.addView(input2, params);

                                    input2.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);

                                    // Prefilled with the row's current values so only changed
                                    // fields need typing.
                                    input.setText(title);
                                    input2.setText(link);

                                    input.setTextColor(getResources().getColor(R.color.gris_txtpop)); // Color de texto
                                    input2.setTextColor(getResources().getColor(R.color.gris_txtpop)); // Color de texto

                                    // Ponemos el filtro para el primer EditText de 30 caracteres
                                    input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

                                    builder2.setView(layout);

                                    // An empty listener is still needed so a positive button
                                    // exists to be overridden after show().
                                    builder2.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Dejar vacio para evitar el cierre instantaneo
                                        }
                                    });
                                    builder2.setNegativeButton(getString(R.string.dialog_cancelar), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                                    final AlertDialog dialog2 = builder2.create();
                                    dialog2.show();

                                    // Listener del boton positivo para validar sin cerrar el dialog
                                    Button positiveButton = dialog2.getButton(AlertDialog.BUTTON_POSITIVE);
                                    // Overriding the button listener keeps the edit dialog open
                                    // until both fields pass validation.
                                    positiveButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // Sino esta vacio
                                            if (!"".equals(input.getText().toString().trim()) &&
                                                !"".equals(input2.getText().toString().trim())) {

                                                // Comprobamos que sea una direccion web valida
                                                if (URLUtil.isValidUrl(input2.getText().toString())) {
                                                    // Variables que se nutren de este input2
                                                    String nombre = input.getText().toString();
                                                    // As when adding, the saved values keep any
                                                    // surrounding spaces that the emptiness check
                                                    // ignored.
                                                    String direccion = input2.getText().toString();

                                                    // Guardamos los datos en la DB
                                                    managerRss.updateRss(row_id, nombre, direccion);

                                                    //Actualizamos la lista de gestion
                                                    cursor.requery();
                                                    // Same in-place refresh as after deleting. cargarRss
                                                    // is not needed here.
                                                    MyCursorAdapter.this.notifyDataSetChanged();

                                                    Log.i(Utils.TAG, "EDIT: " + rRow + " -  - " + nombre + " - " + direccion + " - ROW ID : " + row_id);
                                                    //Cerramos dialog
                                                    dialog2.dismiss();

                                                    // Si la direccion NO es valida
                                                } else {
                                                    Toast.makeText(GestionarRss.this, getString(R.string.toast_url_no_valida),
                                                            Toast.LENGTH_SHORT).show();
                                                }

                                                // Si hay algun campo vacio
                                            } else {
                                                Toast.makeText(GestionarRss.this, getString(R.string.toast_rellenar_campos),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    break;

                                //Boton compartir
                                case R.id.compartir:
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    // Shared text is the label, a blank line, then the name and
                                    // the link on separate lines.
                                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.compartir_rss) +"\n"+"\n"+ title +"\n" + link);
                                    intent.setType("text/plain");
                                    startActivity(Intent.createChooser(intent, getString(R.string.compartir_con)));
                                    break;
                                default:
                                    break;
                            }
                            // Returning false leaves the click unconsumed. Every handled case has
                            // already acted.
                            return false;
                        }
                    });
                    popMenu.show();
                }
            });
        }
    }

    //Metodos para los permisos
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case PERMISO_SD:
                // An empty grantResults array means the request was interrupted, and it is handled
                // as a rejection.
                if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)  {
                    permissionGranted();
                }
                else
                    permissionRejected();
                break;

            default:
                // ignore
                break;
        }
    }

    private void permissionGranted() {
        Toast.makeText(this, getString(R.string.toast_permiso_aceptado), Toast.LENGTH_SHORT).show();
    }

    private void permissionRejected() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialDialog);

        builder.setTitle(getString(R.string.dialog_permiso_noAceptado_titulo));

        builder.setMessage(getString(R.string.dialog_permiso_noAceptado_msg));
        builder.setCancelable(false);

        //Boton positivo
        builder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Cerramos el dialog
                dialog.dismiss();
            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    //--- Fin Metodos para los permisos ---//

} //--- Fin Clase GestionarRss ---//
