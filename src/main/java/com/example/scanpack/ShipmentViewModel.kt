/*
 * Holds the in-progress photo list for a shipment as LiveData, and saves shipments to a local
 * database with an optional upload to the server. The photo methods always publish a new list, so
 * observers see every change. When a save succeeds, the list is cleared. Both save methods run in
 * viewModelScope. They report the result through a (success, message) callback, and an exception
 * thrown by that callback is only logged.
 */
package com.example.scanpack

import android.app.Application
import android.provider.Settings
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.example.scanpack.data.AppDatabase
import com.example.scanpack.data.ShipmentRecord
import com.example.scanpack.network.ApiClient
import com.example.scanpack.network.ShipmentUploadRequest
import kotlinx.coroutines.launch
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class ShipmentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The DAO comes from the shared database instance and serves both save paths.
     */
    private val shipmentDao = AppDatabase.getInstance(application).shipmentDao()

    /**
     * Starts empty, but each reader still falls back to an empty list.
     */
    private val _photos = MutableLiveData<List<GalleryItem>>(emptyList())
    val photos: LiveData<List<GalleryItem>> = _photos

    /**
     * Builds a new list with the item appended instead of changing the old one in place. LiveData
     * setValue must run on the main thread.
     */
    fun addPhoto(path: String, timestamp: Long = System.currentTimeMillis()) {
        val current = _photos.value ?: emptyList()
        _photos.value = current + GalleryItem(path, timestamp)
    }

    /**
     * An out-of-range position is ignored and nothing is emitted.
     */
    fun removePhoto(pos: Int) {
        val current = (_photos.value ?: emptyList()).toMutableList()
        if (pos in current.indices) {
            current.removeAt(pos)
            _photos.value = current
        }
    }

    /**
     * Both indices are checked against the current size before anything changes. For example,
     * [A,B,C] with from=0 and to=2 removes A to give [B,C], then inserts it at index 2 to give
     * [B,C,A].
     */
    fun movePhoto(from: Int, to: Int) {
        val current = (_photos.value ?: emptyList()).toMutableList()
        if (from in current.indices && to in current.indices) {
            val item = current.removeAt(from)
            current.add(to, item)
            _photos.value = current
        }
    }

    fun clearPhotos() {
        _photos.value = emptyList()
    }

    // 1. 仅保存本地数据库（不联网）
    fun saveShipment(waybill: String, productName: String, note: String, galleryItems: List<GalleryItem>, callback: (Boolean, String) -> Unit) {
        // The coroutine is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            try {
                val record = ShipmentRecord(
                    uuid = waybill, // UUID uses waybill string
                    waybillNo = waybill,
                    product = productName,
                    note = note,
                    photos = galleryItems.map { it.path }
                )
                shipmentDao.insert(record)
                // The callback has its own try block. Otherwise an exception thrown by a
                // successful callback would reach the outer catch and report a failure as well.
                try {
                    callback(true, "记录保存成功，本地存档完成。")
                } catch (e: Exception) {
                    android.util.Log.e("ShipmentVM", "saveShipment callback crash", e)
                }
                // The list is cleared only after the insert succeeds, so the photos stay for a
                // retry if it fails.
                clearPhotos()
            } catch (e: Exception) {
                try {
                    callback(false, "保存失败：${e.message}")
                } catch (e2: Exception) {
                    android.util.Log.e("ShipmentVM", "saveShipment error callback crash", e2)
                }
            }
        }
    }

    // 2. 本地保存 + 联网上传 (含进度回调)
    fun saveAndUploadShipment(
        waybill: String,
        productName: String,
        note: String,
        galleryItems: List<GalleryItem>,
        onProgress: (current: Int, total: Int) -> Unit,
        callback: (Boolean, String) -> Unit
    ) {
        viewModelScope.launch {
            // Failures before the upload, such as the insert or a progress callback inside the
            // photo loop, are stored here and reported once at the end.
            var fatalError: Exception? = null
            try {
                // 第一步：保存到本地
                val record = ShipmentRecord(
                    uuid = waybill,
                    waybillNo = waybill,
                    product = productName,
                    note = note,
                    photos = galleryItems.map { it.path }
                )
                shipmentDao.insert(record)

                // 第二步：尝试联网上传
                val totalSteps = galleryItems.size + 1
                val uploadedPhotoUrls = mutableListOf<String>()

                // 步骤2.1: 上传所有照片
                for ((index, item) in galleryItems.withIndex()) {
                    // With 3 photos, totalSteps is 4, so this reports 1/4, 2/4 and 3/4. Step 4/4
                    // is reported after the shipment request.
                    onProgress(index + 1, totalSteps)
                    try {
                        val file = File(item.path)
                        // A file that no longer exists adds no entry, so the URL list can be
                        // shorter than the gallery.
                        if (file.exists()) {
                            val requestFile = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
                            val part = MultipartBody.Part.createFormData("photo", file.name, requestFile)
                            val response = ApiClient.apiService.uploadPhoto(part)
                            if (response.isSuccessful && response.body()?.success == true) {
                                // Uses the server URL when one is returned. Otherwise it keeps the
                                // local path.
                                uploadedPhotoUrls.add(response.body()?.data?.photoUrl ?: item.path)
                            } else {
                                uploadedPhotoUrls.add(item.path) // 上传失败就暂存本地路径
                            }
                        }
                    } catch (_: Exception) {
                        uploadedPhotoUrls.add(item.path)
                    }
                }

                // 步骤2.2: 上传结构化数据
                val deviceId = Settings.Secure.getString(getApplication<Application>().contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown_device"
                val uploadRequest = ShipmentUploadRequest(
                    uuid = waybill,
                    waybillNo = waybill,
                    product = productName,
                    note = note,
                    timestamp = record.timestamp,
                    photos = uploadedPhotoUrls,
                    deviceId = deviceId
                )
                var networkError: Exception? = null
                // The exception is caught and stored rather than thrown, so it never reaches the
                // outer catch, which would report the save as failed.
                val response = try {
                    ApiClient.apiService.uploadShipment(uploadRequest)
                } catch (e: Exception) {
                    networkError = e
                    null
                }

                // Any HTTP response, even one that is not successful, still reports true because
                // the local record exists.
                if (response != null) {
                    try {
                        onProgress(totalSteps, totalSteps)
                        try {
                            if (response.isSuccessful) {
                                callback(true, "云端同步完成！")
                            } else {
                                callback(true, "本地存档完成。云端同步失败，请检查网络连接。")
                            }
                        } catch (e: Exception) {
                            android.util.Log.e("ShipmentVM", "upload callback crash", e)
                        }
                    } catch (e: Exception) {
                        // If onProgress throws here, the error falls through to the
                        // network-failure callback below.
                        networkError = e
                    }
                }

                // Local save already succeeded, so a network failure is still reported as success
                if (networkError != null) {
                    // The progress bar still completes when the upload fails.
                    onProgress(totalSteps, totalSteps)
                    try {
                        callback(true, "本地存档完成。云端同步失败：${networkError.message}")
                    } catch (e: Exception) {
                        android.util.Log.e("ShipmentVM", "upload error callback crash", e)
                    }
                }

                // Cleared after any network outcome, because the local save has already succeeded.
                clearPhotos()

            } catch (e: Exception) {
                fatalError = e
            }

            // Only failures that happen before or outside the network request reach this point,
            // and they report false.
            if (fatalError != null) {
                try {
                    callback(false, "保存失败：${fatalError.message}")
                } catch (e: Exception) {
                    android.util.Log.e("ShipmentVM", "saveAndUpload error callback crash", e)
                }
            }
        }
    }
}
