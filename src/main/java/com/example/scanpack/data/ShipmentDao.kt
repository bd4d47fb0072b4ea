package com.example.scanpack.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy

@Dao
interface ShipmentDao {
    /** Replaces the record of the same waybill, so a retry after a failed upload saves again. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(record: ShipmentRecord)
}
