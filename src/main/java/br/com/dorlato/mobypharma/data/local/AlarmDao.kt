/*
 * Room data access for alarm rows. On top of the BaseDao writes it adds bulk replace-on-conflict
 * inserts and reactive reads. Two SQL updates count down the dosesRestantes column in place,
 * without loading the row.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.dorlato.mobypharma.data.model.AlarmModel
import io.reactivex.Flowable

@Dao
abstract class AlarmDao : BaseDao<AlarmModel>() {

    @Query("DELETE FROM ${AlarmModel.TABLE_NAME}")
    abstract fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(entity: List<AlarmModel>): List<Long>

    @Delete
    abstract fun deleteList(list: List<AlarmModel>)

    @Query("SELECT * FROM ${AlarmModel.TABLE_NAME} WHERE id = :id LIMIT 1")
    abstract fun get(id: Long): Flowable<AlarmModel>

    @Query("SELECT * FROM ${AlarmModel.TABLE_NAME}")
    abstract fun getList(): Flowable<List<AlarmModel>>

    // Rows whose key already exists are replaced
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun upsertAll(courses: List<AlarmModel>)

    /**
     * Decrements only rows whose count is non-null and positive, so the count stops at 0. For
     * example, a count of 1 becomes 0, and later calls leave it at 0. An unknown id updates no
     * row.
     */
    @Query("UPDATE ${AlarmModel.TABLE_NAME} SET dosesRestantes = dosesRestantes - 1 WHERE id = :id AND dosesRestantes is not null AND dosesRestantes > 0")
    abstract fun updateDosesRestantes(id: Long)

    /**
     * Sets next_dose_at to SQLite's current UTC date, a space, and the row's hora run through
     * time(). For example, hora '08:30' gives the date followed by ' 08:30:00'. If time() cannot
     * read hora, the joined value is NULL. Unlike updateDosesRestantes, this decrement runs
     * without the null or positive filter.
     */
    @Query("UPDATE ${AlarmModel.TABLE_NAME} SET next_dose_at = date('now')||' '||time(hora),  dosesRestantes = dosesRestantes - 1 WHERE id = :id")
    abstract fun updateNextDose(id: Long)

}
