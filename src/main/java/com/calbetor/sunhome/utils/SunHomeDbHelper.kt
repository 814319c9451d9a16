/*
 * Opens the app's SQLite database (version 1) through Anko's managed helper and defines one table
 * of saved locations. getInstance gives every caller one shared helper built from the application
 * context. onCreate builds the table and onUpgrade drops it.
 */
package com.calbetor.sunhome.utils

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.REAL
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.UNIQUE
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.dropTable

class SunHomeDbHelper (ctx: Context) : ManagedSQLiteOpenHelper(ctx, "SunHomeDatabase", null, 1) {

    companion object {
        private var instance :SunHomeDbHelper? = null
        /**
         * Synchronized so concurrent first calls cannot build two helpers.
         */
        @Synchronized
        fun getInstance(ctx: Context) : SunHomeDbHelper {
            if (instance == null) {
                instance = SunHomeDbHelper(ctx.applicationContext)
            }
            return instance!!
        }
    }


    override fun onCreate(db: SQLiteDatabase) {
        // ifNotExists is true, so an existing table is left untouched.
        db.createTable("favorLocation", true,
                "id" to INTEGER + PRIMARY_KEY + UNIQUE,
                "location" to TEXT + UNIQUE,
                "address" to TEXT,
                "lati" to REAL,
                "long" to REAL)


    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // ifExists is true, so a missing table raises no error.
        db.dropTable("favorLocation", true);
    }
}
