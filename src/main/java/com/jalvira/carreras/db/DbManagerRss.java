/*
 * Stores and reads RSS entries, each a name and an address, in tabla_rss of the database that
 * DbHelperRss manages. After open(), callers add, update, list, read a single cell by row
 * position, delete by name and count rows, all through the db field. close() ends the session.
 */
package com.jalvira.carreras.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DbManagerRss {
    public static final String LOGTAG = "Carreras";

    private SQLiteDatabase db;
    private DbHelperRss helper;

    private static final String ROWID_RSS = "_id";
    public static final String TABLA_RSS = "tabla_rss";

    public static final String NOMBRE = "nombre";
    public static final String DIRECCION = "direccion";

     public static final String CREAR_TABLA_RSS = "CREATE TABLE IF NOT EXISTS tabla_rss ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "nombre TEXT, "
            + "direccion TEXT"
            + ")";

    public DbManagerRss(Context context) {
        helper = new DbHelperRss(context);
    }

    public void open() {
        Log.i(LOGTAG, "DB rss abierta");
        // Writes in addRss, updateRss and borrarRss go through this handle. getReadableDatabase
        // normally returns the same writable database that getWritableDatabase would.
        db = helper.getReadableDatabase();
    }

    public void close() {
        Log.i(LOGTAG, "DB rss cerrada");
        helper.close();
    }

    // guardar rss
    public long addRss(String nombre, String direccion){

        ContentValues valoresRss = new ContentValues();

        valoresRss.put(NOMBRE, nombre);
        valoresRss.put(DIRECCION, direccion);

        // Returns the new row's _id, or -1 if the insert fails.
        return db.insert(TABLA_RSS, null, valoresRss);
    }

    // actualizar fila rss por id
    public void updateRss(long id, String nombre, String direccion) {

        ContentValues valoresEditar = new ContentValues();

        valoresEditar.put(NOMBRE, nombre);
        valoresEditar.put(DIRECCION, direccion);
        // The id is a long joined into the where clause, so it matches one row or none; a missing
        // id changes nothing.
        db.update(TABLA_RSS, valoresEditar, ROWID_RSS + "=" + id, null);
    }

    // obtenemos rss
    public Cursor mostrarNombres(){
        return db.query(TABLA_RSS, new String[]{ROWID_RSS, NOMBRE, DIRECCION},
                null, null, null, null, null);
    }

    // cargar link desde columna de base datos
    public String cargarLinkDb(int posicion, int columna){
        // Column 0 _id, 1 nombre, 2 direccion. posicion is a 0-based row position, so
        // cargarLinkDb(0, 2) returns the first row's direccion. Out-of-range positions give null.
        Cursor cursor = db.query(TABLA_RSS, null, null, null, null, null, null);

        if(cursor != null && cursor.moveToPosition(posicion)){
            String link = cursor.getString(columna);
            cursor.close();
            return link;
        }
        cursor.close();
        return null;
    }

    // eliminar filas rss por nombre
    public void borrarRss(String nombre){
        // Deletes every row whose nombre equals the argument, so duplicate names are removed
        // together.
        db.delete(TABLA_RSS, " " + NOMBRE + " = ?", new String[]{nombre});
    }

    // contador filas
    public int contadorRss() {

        // Counts rows by fetching _id and taking the cursor's size, so an empty table gives 0.
        String count = "SELECT " + ROWID_RSS + " FROM " +  TABLA_RSS + " ";
        Cursor contador = db.rawQuery(count, null);
        int contadorRss= contador.getCount();
        contador.close();

        return contadorRss;
    }

}
