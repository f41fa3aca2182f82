package br.com.dorlato.mobypharma.data.local

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Update

/**
 * Shared single-row insert, update and delete. insert uses Room's default ABORT strategy, so a
 * duplicate key throws.
 */
public abstract class BaseDao<T> {
    @Insert
    abstract fun insert(entity : T) : Long

    @Delete
    abstract fun delete(entity: T)

    @Update
    abstract fun update(entity : T)
}
