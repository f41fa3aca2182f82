package br.com.dorlato.mobypharma.data.local

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

/**
 * Shared single-row insert, update and delete. insert replaces a row whose key already exists, as
 * the kept AlarmDao_Impl and DoseDao_Impl do.
 */
public abstract class BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(entity : T) : Long

    @Delete
    abstract fun delete(entity: T)

    @Update
    abstract fun update(entity : T)
}
