package br.com.dorlato.mobypharma.core.utils.IonicMigrator

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Version 1 with empty onCreate and onUpgrade: the helper is used only to reach an existing file,
 * never to create or migrate a schema.
 */
class IonicDatabaseHelper(context: Context, val name: String) : SQLiteOpenHelper(context, name, null, 1) {
    lateinit var database: SQLiteDatabase
    /**
     * The app's own database folder, where SplashActivity checks that the old file exists.
     */
    val DB_PATH = context.getDatabasePath(name).parent + "/"

    fun openDatabase(): SQLiteDatabase {
        // Opened read-only, so this helper never writes to the source file.
        database = SQLiteDatabase.openDatabase(DB_PATH + name, null, SQLiteDatabase.OPEN_READONLY)
        return database
    }

    /**
     * database must have been set by openDatabase first, otherwise the lateinit access throws.
     */
    fun closeDatabase() {
        database.close()
        super.close()
    }

    override fun onCreate(db: SQLiteDatabase) {
        // O método onCreate é chamado apenas quando o banco de dados está sendo criado pela primeira vez.
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // O método onUpgrade é chamado quando a versão do banco de dados é incrementada.
    }
}
