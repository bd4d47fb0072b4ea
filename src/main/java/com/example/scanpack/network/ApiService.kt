/*
 * Retrofit interface relative to ApiClient's base URL. A multipart photo upload is answered with
 * the stored photo's URL, a JSON post sends the shipment, and ping checks that the server answers.
 */
package com.example.scanpack.network

import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/** The shipment server: photos first, then the record that names their URLs. */
interface ApiService {
    @Multipart
    @POST("api/photos")
    suspend fun uploadPhoto(@Part photo: MultipartBody.Part): Response<PhotoUploadResponse>

    @POST("api/shipments")
    suspend fun uploadShipment(@Body request: ShipmentUploadRequest): Response<Unit>

    /** The Settings screen's connection test. */
    @GET("api/ping")
    suspend fun ping(): Response<Unit>
}

/**
 * Filled from the server's JSON, where data or photoUrl may be absent and are then read as null.
 */
data class PhotoUploadResponse(val success: Boolean, val data: PhotoData?)

data class PhotoData(val photoUrl: String?)

data class ShipmentUploadRequest(
    val uuid: String,
    val waybillNo: String,
    val product: String,
    val note: String,
    val timestamp: Long,
    val photos: List<String>,
    val deviceId: String
)
