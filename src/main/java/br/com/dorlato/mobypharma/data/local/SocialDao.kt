/*
 * Room data access for social rows. It offers the BaseDao writes, bulk replace-on-conflict inserts
 * and reactive reads: one row looked up by nome, or the whole table sorted by nome.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.dorlato.mobypharma.data.model.SocialModel
import io.reactivex.Flowable

@Dao
abstract class SocialDao : BaseDao<SocialModel>() {

    @Query("DELETE FROM ${SocialModel.TABLE_NAME}")
    abstract fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(entity: List<SocialModel>): List<Long>

    @Delete
    abstract fun deleteList(list: List<SocialModel>)

    /**
     * Matches nome exactly. With LIMIT 1 and no ORDER BY, SQLite decides which row is returned
     * when several share a name.
     */
    @Query("SELECT * FROM ${SocialModel.TABLE_NAME} WHERE nome = :nome LIMIT 1")
    abstract fun get(nome: String): Flowable<SocialModel>

    /**
     * Sorts by nome in ascending order using SQLite's default text comparison.
     */
    @Query("SELECT * FROM ${SocialModel.TABLE_NAME} ORDER BY nome ASC")
    abstract fun getList(): Flowable<List<SocialModel>>

    // Rows whose key already exists are replaced
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun upsertAll(courses: List<SocialModel>)

}
