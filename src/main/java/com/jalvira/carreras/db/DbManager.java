/*
 * Gives read access to the race database that DbHelper builds. It offers column-name constants for
 * each table, one cursor method per table returning every row, row counters, and narrow cursors of
 * id, start date and month for notifications. It also looks up single cells by column index for
 * the progress ring. Callers call open() before any query and close() when done, and all queries
 * run on the db field that open() sets. Returned cursors are left open for their callers to close,
 * while the counters and cell lookups close their own cursors.
 */
package com.jalvira.carreras.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DbManager {
    public static final String LOGTAG = "Carreras";

    /**
     * Null until open() runs. Every query method uses it, so calling one before open() throws a
     * NullPointerException.
     */
    private SQLiteDatabase db;
    private DbHelper helper;

    // Constantes Tabla Fórmula 1
    public static final String TABLA_FORMULA = "tabla_formula";
    /**
     * A column named _id lets the returned cursors back Android's CursorAdapter classes, which
     * require that name.
     */
    public static final String ROWID_FORMULA = "_id"; //  INTEGER PRIMARY KEY AUTOINCREMENT

    public static final String CIUDAD_FORMULA = "ciudad";
    public static final String CIUDAD2_FORMULA = "ciudad2";

    public static final String FECHA_INICIO_FORMULA = "fechaInicio";
    public static final String FECHA_CLASIFICACION_FORMULA = "fechaClasificacion";
    public static final String FECHA_FIN_FORMULA = "fechaFin";

    public static final String MES_FORMULA = "mes";
    public static final String MES2_FORMULA = "mes2";
    public static final String HORA_CLASIFICACION_FORMULA= "horaClasificacion";
    public static final String HORA_SPRINT_FORMULA = "horaSprint";
    public static final String HORA_CARRERA_FORMULA= "horaCarrera";

    public static final String IC_BANDERA_FORMULA = "ic_bandera";
    public static final String LONGITUD_FORMULA = "longitud";
    public static final String VUELTAS_FORMULA = "vueltas";
    public static final String IC_CIRCUITO_FORMULA = "ic_circuito";

    public static final String LIBRES1_FORMULA = "libres1";
    public static final String LIBRES2_FORMULA = "libres2";
    public static final String LIBRES3_FORMULA = "libres3";

    //Constantes Tabla Motos
    public static final String TABLA_MOTOS = "tabla_motos";
    public static final String ROWID_MOTOS = "_id"; //  INTEGER PRIMARY KEY AUTOINCREMENT

    public static final String CIUDAD_MOTOS = "ciudad";
    public static final String CIUDAD2_MOTOS = "ciudad2";

    public static final String FECHA_INICIO_MOTOS = "fechaInicio";
    public static final String FECHA_CLASIFICACION_MOTOS = "fechaClasificacion";
    public static final String FECHA_FIN_MOTOS = "fechaFin";

    public static final String MES_MOTOS = "mes";
    public static final String MES2_MOTOS = "mes2";

    /**
     * The MotoGP race hour uses the plain horaCarrera column, while Moto2 and Moto3 use suffixed
     * columns.
     */
    public static final String HORA_CARRERA_MGP = "horaCarrera";
    public static final String HORA_CARRERA_M2 = "horaCarreraM2";
    public static final String HORA_CARRERA_M3 = "horaCarreraM3";

    public static final String HORA_CLASIFICACION_MGP = "horaClasificacionMgp";
    public static final String HORA_SPRINT_MGP = "horaSprintMgp";
    public static final String HORA_CLASIFICACION_M2 = "horaClasificacionM2";
    public static final String HORA_CLASIFICACION_M3 = "horaClasificacionM3";

    public static final String IC_BANDERA_MOTOS = "ic_bandera";
    public static final String LONGITUD_MOTOS = "longitud";
    public static final String VUELTAS_MOTOS = "vueltas";
    public static final String IC_CIRCUITO_MOTOS = "ic_circuito";

    // Constantes Tabla Rallyes
    public static final String TABLA_RALLYES = "tabla_rallyes";
    public static final String ROWID_RALLYES = "_id"; //  INTEGER PRIMARY KEY AUTOINCREMENT

    public static final String CIUDAD_RALLYES = "ciudad";
    public static final String TERRENO = "terreno";

    public static final String FECHA_INICIO_RALLYES = "fechaInicio";
    public static final String FECHA_FIN_RALLYES = "fechaFin";

    public static final String MES_RALLYES = "mes";
    public static final String MES2_RALLYES = "mes2";
    public static final String IC_BANDERA_RALLYES = "ic_bandera";

    // Constantes Tabla Varios
    public static final String TABLA_VARIOS = "tabla_varios";
    public static final String ROWID_VARIOS = "_id"; //  INTEGER PRIMARY KEY AUTOINCREMENT

    public static final String CIUDAD_VARIOS= "ciudad";
    public static final String CIUDAD2_VARIOS = "ciudad2";

    public static final String FECHA_INICIO_VARIOS = "fechaInicio";
    public static final String FECHA_FIN_VARIOS = "fechaFin";

    public static final String MES_VARIOS= "mes";
    public static final String HORA_CARRERA_VARIOS = "horaCarrera";
    public static final String IC_BANDERA_VARIOS = "ic_bandera";


    // Constantes Tabla Calendario
    public static final String TABLA_CALENDARIO = "tabla_calendario";
    public static final String ROWID_CALENDARIO = "_id"; //  INTEGER PRIMARY KEY AUTOINCREMENT

    public static final String MES_CALENDARIO= "mes";
    public static final String DIAS_FORMULA = "diasFormula";
    /**
     * DIAS_MOTOS maps to the diasMgp column.
     */
    public static final String DIAS_MOTOS = "diasMgp";
    public static final String DIAS_RALLYES = "diasRallyes";
    public static final String DIAS_VARIOS = "diasVarios";

    // Constantes tabla Desarrollo de proyectos
    public static final String TABLA_DESARROLLO = "porcentajeCarreras";
    public static final String ROWID_DESARROLLO = "_id"; //  INTEGER PRIMARY KEY AUTOINCREMENT
    /**
     * In a query returning every column of porcentajeCarreras, the indexes are 0 _id, 1 progMes, 2
     * progf1, 3 progmgp and 4 progral. porcentaje(), porcentajeInicio() and porcentajeFin() take
     * these numbers.
     */
    public static final String PROGRESO_MES_DESARROLLO= "progMes";
    public static final String PROG_F1_DESARROLLO = "progf1";
    public static final String PROG_MGP_DESARROLLO = "progmgp";
    public static final String PROG_RAL_DESARROLLO = "progral";

    /**
     * DbHelper's onCreate and onUpgrade do not touch tabla_version, so raising DB_VERSION neither
     * creates nor drops it.
     */
    private static final String ROWID_VERSION = "_id"; // INTEGER PRIMARY KEY AUTOINCREMENT
    public static final String TABLA_VERSION = "tabla_version";
    public static final String VERSION = "version";

    // Crear tabla Fórmula 1
    public static final String CREAR_TABLA_FORMULA = "CREATE TABLE IF NOT EXISTS tabla_formula ("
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
            + ")";

    // Crear tabla Motos
    public static final String CREAR_TABLA_MOTOS = "CREATE TABLE IF NOT EXISTS tabla_motos ("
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
            + ")";

    // Crear tabla Rallyes
    public static final String CREAR_TABLA_RALLYES = "CREATE TABLE IF NOT EXISTS tabla_rallyes ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "ciudad TEXT, "
            + "terreno TEXT, "
            + "fechaInicio TEXT, "
            + "fechaFin TEXT, "
            + "mes TEXT, "
            + "mes2 TEXT, "
            + "ic_bandera TEXT"
            + ")";

    // Crear tabla Varios
    public static final String CREAR_TABLA_VARIOS = "CREATE TABLE IF NOT EXISTS tabla_varios ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "ciudad TEXT, "
            + "ciudad2 TEXT, "
            + "fechaInicio TEXT, "
            + "fechaFin TEXT, "
            + "horaCarrera TEXT, "
            + "mes TEXT, "
            + "ic_bandera TEXT"
            + ")";

    // Crear tabla Calendario
    public static final String CREAR_TABLA_CALENDARIO = "CREATE TABLE IF NOT EXISTS tabla_calendario ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "mes TEXT, "
            + "diasFormula TEXT, "
            + "diasMgp TEXT, "
            + "diasRallyes TEXT, "
            + "diasVarios TEXT"
            + ")";

    // Crear tabla Desarrollo
    public static final String CREAR_TABLA_DESARROLLO = "CREATE TABLE IF NOT EXISTS porcentajeCarreras ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "progMes TEXT, "
            + "progf1 TEXT, "
            + "progmgp TEXT, "
            + "progral TEXT"
            + ")";

    //Crear tabla Versión
    public static final String CREAR_TABLA_VERSION = "CREATE TABLE IF NOT EXISTS tabla_version ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "version TEXT"
            + ")";


    /**
     * Only builds the helper; no database file is opened or created until open() is called.
     */
    public DbManager(Context context) {

        helper = new DbHelper(context);
    }

    public void open() {
        Log.i(LOGTAG, "DB abierta");
        // On the first open this call runs DbHelper.onCreate or onUpgrade, so schema changes take
        // effect here. Later calls return the helper's cached database.
        db = helper.getReadableDatabase();
    }

    public void close() {
        Log.i(LOGTAG, "DB cerrada");
        // Closing the helper closes the database held in db, so queries need another open() before
        // they run.
        helper.close();
    }

    // Tabla Fórmula
    public Cursor mostrarFormula() {

        // Selects every column in table order with no filter, grouping or sort. Cursor index 10 is
        // horaCarrera, 11 is ic_bandera and 15 to 17 are libres1 to libres3.
        return db.query(TABLA_FORMULA,
                new String[]{
                        ROWID_FORMULA,
                        CIUDAD_FORMULA,
                        CIUDAD2_FORMULA,
                        FECHA_INICIO_FORMULA,
                        FECHA_CLASIFICACION_FORMULA,
                        FECHA_FIN_FORMULA,
                        MES_FORMULA,
                        MES2_FORMULA,
                        HORA_CLASIFICACION_FORMULA,
                        HORA_SPRINT_FORMULA,
                        HORA_CARRERA_FORMULA,
                        IC_BANDERA_FORMULA,
                        LONGITUD_FORMULA,
                        VUELTAS_FORMULA,
                        IC_CIRCUITO_FORMULA,
                        LIBRES1_FORMULA,
                        LIBRES2_FORMULA,
                        LIBRES3_FORMULA
                },
                null, null, null, null, null);
    }

    /**
     * Counts rows by fetching only the _id column and taking the cursor's size, so an empty table
     * gives 0. The cursor is closed before returning.
     */
    public int contadorFormula() {

        String count = "SELECT " + ROWID_FORMULA + " FROM " +  TABLA_FORMULA + " ";
        Cursor contador = db.rawQuery(count, null);
        int contadorF= contador.getCount();
        contador.close();
        return contadorF;
    }

    // Cursor F1 para notificar
    public Cursor notificarEventos_f1(){

        Log.i(LOGTAG, "Notificaciones Eventos Formula 1");

        // Returns only _id, fechaInicio and mes for every row, at indexes 0, 1 and 2. The caller
        // walks the cursor and must close it.
        return db.query(TABLA_FORMULA, new String[]{ROWID_FORMULA, FECHA_INICIO_FORMULA, MES_FORMULA},
                null, null, null, null, null);
    }

    // Tabla Motos
    public Cursor mostrarMotos() {

        // Column order matches the CREATE statement: index 8 is horaCarrera, 9 and 10 are the
        // Moto2 and Moto3 race hours, 11 to 14 the qualifying and sprint hours, and 15 is
        // ic_bandera.
        return db.query(TABLA_MOTOS,
                new String[]{
                        ROWID_MOTOS,
                        CIUDAD_MOTOS,
                        CIUDAD2_MOTOS,
                        FECHA_INICIO_MOTOS,
                        FECHA_CLASIFICACION_MOTOS,
                        FECHA_FIN_MOTOS,
                        MES_MOTOS,
                        MES2_MOTOS,

                        HORA_CARRERA_MGP,
                        HORA_CARRERA_M2,
                        HORA_CARRERA_M3,
                        HORA_CLASIFICACION_MGP,
                        HORA_SPRINT_MGP,
                        HORA_CLASIFICACION_M2,
                        HORA_CLASIFICACION_M3,

                        IC_BANDERA_MOTOS,
                        LONGITUD_MOTOS,
                        VUELTAS_MOTOS,
                        IC_CIRCUITO_MOTOS
                },
                null, null, null, null, null);
    }

    /**
     * Same counting scheme as contadorFormula, applied to tabla_motos.
     */
    public int contadorMotos() {

        String count = "SELECT " + ROWID_MOTOS + " FROM " +  TABLA_MOTOS + " ";
        Cursor contador = db.rawQuery(count, null);
        int contadorM= contador.getCount();
        contador.close();

        return contadorM;
    }

    // Cursor Mgp para notificar
    public Cursor notificarEventos_mgp(){
        Log.i(LOGTAG, "Notificaciones Eventos Motos");
        // Same three-column shape as notificarEventos_f1, so one loop can read both cursors by
        // index.
        return db.query(TABLA_MOTOS, new String[]{ROWID_MOTOS, FECHA_INICIO_MOTOS, MES_MOTOS},
                null, null, null, null, null);
    }

    // Tabla Rallyes
    public Cursor mostrarRallyes() {

        // Eight columns: index 2 is terreno and index 7 is ic_bandera. Unlike the other schedule
        // tables, this one has no hour column.
        return db.query(TABLA_RALLYES,
                new String[]{
                        ROWID_RALLYES,
                        CIUDAD_RALLYES,
                        TERRENO,
                        FECHA_INICIO_RALLYES,
                        FECHA_FIN_RALLYES,
                        MES_RALLYES,
                        MES2_RALLYES,
                        IC_BANDERA_RALLYES
                },
                null, null, null, null, null);
    }

    /**
     * Counts tabla_rallyes rows the same way as contadorFormula; an empty table gives 0.
     */
    public int contadorRallyes() {

        String count = "SELECT " + ROWID_RALLYES + " FROM " +  TABLA_RALLYES + " ";
        Cursor contador = db.rawQuery(count, null);
        int contadorR= contador.getCount();
        contador.close();
        return contadorR;
    }

    // Cursor Ral para notificar
    public Cursor notificarEventos_ral(){

        Log.i(LOGTAG, "Notificaciones Eventos Rallyes");

        return db.query(TABLA_RALLYES, new String[]{ROWID_RALLYES, FECHA_INICIO_RALLYES, MES_RALLYES},
                null, null, null, null, null);
    }

    // Tabla Varios
    public Cursor mostrarVarios() {

        // Index 5 is horaCarrera, which comes before mes here, as it does in the table definition.
        return db.query(TABLA_VARIOS,
                new String[]{
                        ROWID_VARIOS,
                        CIUDAD_VARIOS,
                        CIUDAD2_VARIOS,
                        FECHA_INICIO_VARIOS,
                        FECHA_FIN_VARIOS,
                        HORA_CARRERA_VARIOS,
                        MES_VARIOS,
                        IC_BANDERA_VARIOS
                },
                null, null, null, null, null);
    }

    /**
     * Counts tabla_varios rows the same way as the other counters.
     */
    public int contadorVarios() {

        String count = "SELECT " + ROWID_VARIOS + " FROM " +  TABLA_VARIOS + " ";
        Cursor contador = db.rawQuery(count, null);
        int contadorV= contador.getCount();
        contador.close();
        return contadorV;
    }

    // Cursor Var para notificar
    public Cursor notificarEventos_var(){

        Log.i(LOGTAG, "Notificaciones Eventos Varios");

        // Gives the same _id, fechaInicio, mes shape as the other notification cursors.
        return db.query(TABLA_VARIOS, new String[]{ROWID_VARIOS, FECHA_INICIO_VARIOS,
                        MES_VARIOS}, null, null, null, null, null);
    }

    // Tabla calendario
    public Cursor mostrarCalendario() {

        // Indexes 2 to 5 hold the day strings for diasFormula, diasMgp, diasRallyes and
        // diasVarios, alongside mes at index 1.
        return db.query(TABLA_CALENDARIO,
                new String[]{
                        ROWID_CALENDARIO,
                        MES_CALENDARIO,
                        DIAS_FORMULA,
                        DIAS_MOTOS,
                        DIAS_RALLYES,
                        DIAS_VARIOS

                },
                null, null, null, null, null);
    }

   // Métodos progreso anillo

    public String porcentajeInicio(String nombreTabla, int columna) {

        // Loads every column of the named table and reads the cell at index columna from the first
        // row; an empty table returns null. nombreTabla goes into the SQL as given, so it must
        // name an existing table. For example, porcentajeInicio(TABLA_DESARROLLO, 1) returns the
        // first row's progMes.
        Cursor cursor = db.query(nombreTabla, null, null, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            // columna must be a valid index into the table's columns, for example 0 to 4 for
            // porcentajeCarreras.
            String porcentaje = cursor.getString(columna);
            cursor.close();
            return porcentaje;
        }
        cursor.close();
        return null;
    }

    public String porcentajeFin(String nombreTabla, int columna) {
        // Works like porcentajeInicio but reads from the last row, so a table with one row gives
        // the same cell from both methods.
        Cursor cursor = db.query(nombreTabla, null, null, null, null, null, null);

        if (cursor != null && cursor.moveToLast()) {
            String porcentaje = cursor.getString(columna);
            cursor.close();
            return porcentaje;
        }
        cursor.close();
        return null;
    }

    public String porcentaje(int columna, int posicion) {

        // Reads row posicion (0-based) of porcentajeCarreras. moveToPosition returns false for a
        // negative position or one at or past the row count, and then the method returns null. For
        // example, with three rows, porcentaje(2, 1) gives the second row's progf1 and
        // porcentaje(2, 3) gives null.
        Cursor cursor = db.query(TABLA_DESARROLLO, null, null, null, null, null, null);

        if (cursor != null && cursor.moveToPosition(posicion)) {
            String porcentaje = cursor.getString(columna);
            cursor.close();
            return porcentaje;
        }
        cursor.close();
        return null;
    }



}
