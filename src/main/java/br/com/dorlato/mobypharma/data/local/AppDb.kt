/*
 * Defines the app's one Room database: eleven entity tables, two converter classes and one
 * accessor per DAO. It also holds a lazily built instance shared by the whole process. Callers get
 * the database through getInstance, which builds it on first use and then returns the same object.
 * They reach tables only through the DAO accessors.
 */
package br.com.dorlato.mobypharma.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.SkipQueryVerification
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.data.model.DoseModel
import br.com.dorlato.mobypharma.data.model.OrderAttachmentEntity
import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel
import br.com.dorlato.mobypharma.data.model.OrderItemModel
import br.com.dorlato.mobypharma.data.model.OrderMessageModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.data.model.SocialModel
import br.com.dorlato.mobypharma.data.model.StoreContactModel
import br.com.dorlato.mobypharma.data.model.StoreContactPhoneModel

/**
 * The schema is at version 38 and no migrations are registered. A schema change therefore needs a
 * version bump, and with the destructive fallback below it wipes local data on upgrade.
 * exportSchema makes Room write the schema as JSON at build time.
 */
@Database(
        version = 38,
        entities = [
            AddressModel::class,
            DoseModel::class,
            OrderModel::class,
            OrderItemModel::class,
            StoreContactModel::class,
            StoreContactPhoneModel::class,
            SocialModel::class,
            AlarmModel::class,
            OrderMessageModel::class,
            OrderAttachmentEntity::class,
            OrderDadosPagamentoModel::class
        ],
        exportSchema = true,
        autoMigrations = [ ]
)
/**
 * TypeConverters::class here is this package's converter class. That is why the Room annotation is
 * written with its full name.
 */
@androidx.room.TypeConverters(
        TypeConverters::class,
        DataConverter::class
)
@SkipQueryVerification
abstract class AppDb : RoomDatabase() {
    abstract fun doseDao(): DoseDao
    abstract fun orderDao(): OrderDao
    abstract fun orderItemDao(): OrderItemDao
    abstract fun storeContactDao(): StoreContactDao
    abstract fun storeContactPhoneDao(): StoreContactPhoneDao
    abstract fun socialDao(): SocialDao
    abstract fun alarmDao(): AlarmDao
    abstract fun addressDao(): AddressDao
    abstract fun orderMessageDao(): OrderMessageDao
    abstract fun orderAttachmentDao(): OrderAttachmentDao
    abstract fun orderDadosPagamentoDao(): OrderDadosPagamentoDao

    companion object {

        val dbName = "app.db"

        @Volatile
        private var instance: AppDb? = null

        /**
         * Double-checked locking. The unlocked read serves the common case. The second read inside
         * synchronized stops two threads that both saw null from building two databases.
         */
        fun getInstance(context: Context): AppDb {
            return instance ?: synchronized(this) {
                instance
                    ?: buildDb(context).also {
                        instance = it
                    }
            }
        }

        /**
         * Uses the application context, so the database does not keep alive the Activity or
         * Service it was first given. addMigrations() is called with no migrations. As a result,
         * fallbackToDestructiveMigration makes Room drop and recreate every table when it opens a
         * file with an older schema version.
         */
        private fun buildDb(context: Context): AppDb {
            val database = Room.databaseBuilder(
                context.applicationContext,
                AppDb::class.java,
                dbName
            )
                .addMigrations()
                .fallbackToDestructiveMigration()
                .build()

            return database
        }

    }
}
