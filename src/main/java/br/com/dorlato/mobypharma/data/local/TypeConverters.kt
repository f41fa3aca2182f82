/*
 * Room type converters that map Date to epoch milliseconds and back, and map an attachment model
 * to its entity through toEntity().
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.TypeConverter
import br.com.dorlato.mobypharma.data.model.OrderAttachmentEntity
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import java.util.Date

class TypeConverters {
    @TypeConverter
    fun orderAttachmentModelToOrderAttachmentEntity(value: OrderAttachmentModel): OrderAttachmentEntity = value.toEntity()
    
    /**
     * null passes through unchanged in both directions. For example, 0L becomes the epoch Date,
     * and that Date's time gives back 0L.
     */
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}
