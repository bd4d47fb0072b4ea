package com.example.scanpack.network

import android.content.Context
import android.content.SharedPreferences
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The server at the URL that the Settings screen saves; [init] must run before [apiService] is used. */
object ApiClient {
    const val KEY_SERVER_URL = "server_url"
    const val KEY_CLOUD_STORAGE = "cloud_storage"

    private lateinit var settings: SharedPreferences
    private var current: Pair<String, ApiService>? = null

    fun settings(context: Context): SharedPreferences =
        context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    fun init(context: Context) {
        settings = settings(context)
    }

    /** Built again whenever the saved URL changes, so a new setting takes effect without a restart. */
    val apiService: ApiService
        get() {
            val url = settings.getString(KEY_SERVER_URL, "").orEmpty()
            current?.let { if (it.first == url) return it.second }
            return create(url).also { current = url to it }
        }

    fun create(url: String): ApiService = Retrofit.Builder()
        .baseUrl(if (url.endsWith("/")) url else "$url/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
