/*
 * Creates and versions the SQLite database datosCarreras.db, with one schedule table per category
 * (tabla_formula, tabla_motos, tabla_rallyes, tabla_varios) plus tabla_calendario and
 * porcentajeCarreras. Android calls onCreate the first time the database is opened and onUpgrade
 * when the stored version is lower than DB_VERSION. An upgrade drops all six tables and reruns
 * onCreate, so every stored row is discarded and the tables come back empty with the current
 * columns. The column order in these CREATE statements fixes the column indexes that DbManager
 * reads by number.
 */
package com.jalvira.carreras.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {


    public static final String LOGTAG = "Carreras";

    public static final String DB_NAME = "datosCarreras.db";
    /**
     * Raising this number makes onUpgrade run on devices that already hold an older copy of the
     * database. Lowering it below the stored version makes opening the database fail, because
     * SQLiteOpenHelper's default downgrade handling throws.
     */
    public static final int DB_VERSION = 22;


    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // tabla formula
        db.execSQL("CREATE TABLE IF NOT EXISTS tabla_formula ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ciudad TEXT, "
                + "ciudad2 TEXT, "

                + "fechaInicio TEXT, "
                + "fechaClasificacion TEXT, "
                + "fechaFin TEXT, "

                + "mes TEXT, "
                + "mes2 TEXT, "
                + "horaClasificacion TEXT, "
                + "horaSprint TEXT, "
                + "horaCarrera TEXT, "

                + "ic_bandera TEXT, "
                + "longitud TEXT, "
                + "vueltas TEXT, "
                + "ic_circuito TEXT, "

                + "libres1 TEXT, "
                + "libres2 TEXT, "
                + "libres3 TEXT"
                + ")");

        // tabla motos
        db.execSQL("CREATE TABLE IF NOT EXISTS tabla_motos ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ciudad TEXT, "
                + "ciudad2 TEXT, "

                + "fechaInicio TEXT, "
                + "fechaClasificacion TEXT, "
                + "fechaFin TEXT, "

                + "mes TEXT, "
                + "mes2 TEXT, "

                + "horaCarrera TEXT, "
                + "horaCarreraM2 TEXT, "
                + "horaCarreraM3 TEXT, "

                + "horaClasificacionMgp TEXT, "
                + "horaSprintMgp TEXT, "
                + "horaClasificacionM2 TEXT, "
                + "horaClasificacionM3 TEXT, "

                + "ic_bandera TEXT, "
                + "longitud TEXT, "
                + "vueltas TEXT, "
                + "ic_circuito TEXT"
                + ")");

        // tabla rallyes
        db.execSQL("CREATE TABLE IF NOT EXISTS tabla_rallyes ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ciudad TEXT, "
                + "terreno TEXT, "
                + "fechaInicio TEXT, "
                + "fechaFin TEXT, "
                + "mes TEXT, "
                + "mes2 TEXT, "
                + "ic_bandera TEXT"
                + ")");

        // tabla varios
        db.execSQL("CREATE TABLE IF NOT EXISTS tabla_varios ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ciudad TEXT, "
                + "ciudad2 TEXT, "
                + "fechaInicio TEXT, "
                + "fechaFin TEXT, "
                + "horaCarrera TEXT, "
                + "mes TEXT, "
                + "ic_bandera TEXT"
                + ")");

        // tabla Calendario
        db.execSQL("CREATE TABLE IF NOT EXISTS tabla_calendario ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "mes TEXT, "
                + "diasFormula TEXT, "
                + "diasMgp TEXT, "
                + "diasRallyes TEXT, "
                + "diasVarios TEXT"
                + ")");

        // tabla desarrollo proyectos
        db.execSQL("CREATE TABLE IF NOT EXISTS porcentajeCarreras ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "progMes TEXT, "
                + "progf1 TEXT, "
                + "progmgp TEXT, "
                + "progral TEXT"
                + ")");

        // Logged only when onCreate runs, which happens on a first install and again at the end of
        // each upgrade.
        Log.i(LOGTAG, "DbHelper onCreate, Las tablas se han creado.");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.d(LOGTAG, "DbHelper onUpgrade... ");

        // The drop list names the same six tables onCreate builds, so after an upgrade no table
        // from the old schema remains.
        db.execSQL("DROP TABLE IF EXISTS tabla_formula");
        db.execSQL("DROP TABLE IF EXISTS tabla_motos");
        db.execSQL("DROP TABLE IF EXISTS tabla_rallyes");
        db.execSQL("DROP TABLE IF EXISTS tabla_varios");
        db.execSQL("DROP TABLE IF EXISTS tabla_calendario");
        db.execSQL("DROP TABLE IF EXISTS porcentajeCarreras");

        Log.i(LOGTAG, "DB actualizada de version " + oldVersion + " a " + newVersion);
        // Runs after all the drops so the six tables are rebuilt with the current schema. Without
        // it the database would be left at the new version with no tables.
        onCreate(db);

    }
}
