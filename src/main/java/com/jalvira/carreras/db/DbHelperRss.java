/*
 * Creates the separate datosRss.db database with a single tabla_rss table of nombre and direccion
 * text columns. An upgrade drops that table and recreates it empty through onCreate.
 */
package com.jalvira.carreras.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelperRss extends SQLiteOpenHelper {

    public static final String LOGTAG = "Carreras";

    public static final String DB_NAME = "datosRss.db";
    public static final int DB_VERSION = 1;

    public DbHelperRss(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // tabla Rss
        db.execSQL("CREATE TABLE IF NOT EXISTS tabla_rss ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "nombre TEXT, "
                + "direccion TEXT"
                + ")");

        Log.i(LOGTAG, "La tabla rss se ha creado");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any saved feeds are deleted when DB_VERSION is raised, since the table is recreated with
        // no rows copied.
        db.execSQL("DROP TABLE IF EXISTS tabla_rss");

        Log.i(LOGTAG, "DB actualizada de version " + oldVersion + " a " + newVersion);
        onCreate(db);
    }
}
