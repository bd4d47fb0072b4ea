/*
 * Settings screen that loads the saved server URL and cloud-storage switch, defaulting to empty
 * and off. The connection test builds a separate ApiService from the typed URL, not the saved one.
 * It calls ping in a lifecycle coroutine and writes success, the HTTP code or the exception
 * message into the status line. Save writes the trimmed URL and the switch in one apply and
 * closes, while Back closes without saving.
 */
package com.example.scanpack

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.example.scanpack.network.ApiClient
import kotlinx.coroutines.launch

/** Server URL and cloud storage, kept in the settings that ApiClient and the main screen read. */
class SettingsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val settings = ApiClient.settings(this)
        val url = requireViewById<EditText>(R.id.editServerUrl)
        val cloud = requireViewById<Switch>(R.id.switchCloudStorage)
        val status = requireViewById<TextView>(R.id.textConnectionStatus)
        url.setText(settings.getString(ApiClient.KEY_SERVER_URL, ""))
        cloud.isChecked = settings.getBoolean(ApiClient.KEY_CLOUD_STORAGE, false)
        requireViewById<View>(R.id.buttonTestConnection).setOnClickListener {
            lifecycleScope.launch {
                status.text = try {
                    // Exceptions from create, such as an invalid base URL, and from the call
                    // itself both land in the catch.
                    val response = ApiClient.create(url.text.toString().trim()).ping()
                    if (response.isSuccessful) "连接成功" else "连接失败：HTTP ${response.code()}"
                } catch (e: Exception) {
                    "连接失败：${e.message}"
                }
            }
        }
        requireViewById<View>(R.id.buttonSaveSettings).setOnClickListener {
            settings.edit()
                .putString(ApiClient.KEY_SERVER_URL, url.text.toString().trim())
                .putBoolean(ApiClient.KEY_CLOUD_STORAGE, cloud.isChecked)
                .apply()
            finish()
        }
        requireViewById<View>(R.id.buttonBack).setOnClickListener { finish() }
    }
}
