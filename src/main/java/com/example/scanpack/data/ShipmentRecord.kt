/*
 * Room entity of a saved shipment, keyed by uuid. Converters stores its photo path list as a JSON
 * array string and reads it back, for example ["/photos/a.jpg"].
 */
package com.example.scanpack.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import com.google.gson.Gson

@Entity(tableName = "shipments")
data class ShipmentRecord(
    @PrimaryKey val uuid: String,
    val waybillNo: String,
    val product: String,
    val note: String,
    val photos: List<String>,
    val timestamp: Long = System.currentTimeMillis()
)

/** Stores the photo list as a JSON array. */
class Converters {
    @TypeConverter
    fun fromList(photos: List<String>): String = Gson().toJson(photos)

    @TypeConverter
    fun toList(json: String): List<String> = Gson().fromJson(json, Array<String>::class.java).toList()
}
