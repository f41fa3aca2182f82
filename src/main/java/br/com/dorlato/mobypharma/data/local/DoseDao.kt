package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.dorlato.mobypharma.data.model.DoseModel
import br.com.dorlato.mobypharma.data.model.DoseTotalizadoresModel
import io.reactivex.Flowable

/**
 * Room DAO for doses. Each dose refers to an alarm through its alarm column.
 */
@Dao
abstract class DoseDao : BaseDao<DoseModel>() {
    @Query("DELETE FROM ${DoseModel.TABLE_NAME}")
    abstract fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(entity: List<DoseModel>): List<Long>

    @Delete
    abstract fun deleteList(list: List<DoseModel>)

    /**
     * Removes all doses linked to one alarm. Other alarms' doses are left alone.
     */
    @Query("DELETE FROM ${DoseModel.TABLE_NAME} WHERE alarmID = :alarmID")
    abstract fun deleteByAlarmID(alarmID: Long)

    @Query("SELECT * FROM ${DoseModel.TABLE_NAME} WHERE id = :id LIMIT 1")
    abstract fun get(id: Long): Flowable<DoseModel>

    /**
     * Newest doses come first, ordered by taken_at.
     */
    @Query("SELECT * FROM ${DoseModel.TABLE_NAME} ORDER BY taken_at DESC")
    abstract fun getList(): Flowable<List<DoseModel>>

    /**
     * Same order as getList(), limited to one alarm.
     */
    @Query("SELECT * FROM ${DoseModel.TABLE_NAME} WHERE alarmID = :alarmID ORDER BY taken_at DESC")
    abstract fun getList(alarmID: Long): Flowable<List<DoseModel>>

    // Rows whose key already exists are replaced
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun upsertAll(courses: List<DoseModel>)

    /**
     * Counts the doses of one alarm. A null id matches no rows, because alarmID = NULL is never true
     * in SQL, so the count is 0.
     */
    @Query("SELECT count(*) AS total FROM ${DoseModel.TABLE_NAME} WHERE alarmID = :id")
    abstract fun getTotalizadores(id: Long? = 0): Flowable<DoseTotalizadoresModel>
}
