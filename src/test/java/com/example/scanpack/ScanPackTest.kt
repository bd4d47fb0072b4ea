/*
 * Robolectric tests that drive MainActivity, SettingsActivity and the camera screens through their
 * views and activity results. Each test builds a fresh main activity and takes its view binding
 * and ShipmentViewModel. Work that finishes off the main thread, such as Room writes and HTTP
 * calls, is awaited with waitUntil, which keeps idling the main looper. Upload and connection
 * tests run the Java shipment server from stubs in a child process on a free local port. Tests
 * that need no server point at a freed port that nothing listens on.
 */
package com.example.scanpack

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import com.example.scanpack.data.AppDatabase
import com.example.scanpack.databinding.ActivityMainBinding
import com.example.scanpack.network.ApiClient
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.Code128Writer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class ScanPackTest {
    /**
     * setup() runs create, start and resume, so the content view is set and ApiClient is
     * initialised.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val views = ActivityMainBinding.bind(activity.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    /**
     * Uses the activity as owner, so this is the same instance the screen observes.
     */
    private val viewModel = ViewModelProvider(activity)[ShipmentViewModel::class.java]

    /** Runs the main looper until [done] holds, while Room and OkHttp work in the background. */
    private fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
            // Idling after each sleep delivers what background work posted to the main thread,
            // such as LiveData updates and coroutine resumptions.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Binding port 0 lets the system pick a free port, which is closed again so it can be reused
     * or left unused.
     */
    private fun freePort() = ServerSocket(0).use { it.localPort }

    /** Runs stubs/ShipmentServer.java on this machine for [block], with its URL and folder. */
    private fun withStubServer(block: (url: String, dir: File) -> Unit) {
        val port = freePort()
        val dir = Files.createTempDirectory("stub").toFile()
        val java = File(System.getProperty("java.home"), "bin/java").path
        // Runs the source file directly with the test JVM's own java, using a path relative to the
        // working directory.
        val server = ProcessBuilder(java, "../stubs/ShipmentServer.java", "$port", dir.path).inheritIO().start()
        try {
            waitUntil { runCatching { Socket("127.0.0.1", port).close() }.isSuccess }
            block("http://127.0.0.1:$port/", dir)
        } finally {
            server.destroy()
        }
    }

    /** The newest TopToast banner's text (an older one may still be fading out). */
    private fun banner(): String? = activity.requireViewById<ViewGroup>(android.R.id.content).children
        .lastOrNull { it.tag == "top_toast" }?.let { ((it as ViewGroup).getChildAt(0) as TextView).text.toString() }

    /**
     * Queries Room's database directly, matching the waybill against uuid, so these checks expect
     * a record's uuid to be its waybill. Product, note and the photos JSON are joined with spaces.
     */
    private fun stored(waybill: String): String? = AppDatabase.getInstance(activity).openHelper.readableDatabase
        .query("SELECT product, note, photos FROM shipments WHERE uuid = ?", arrayOf(waybill))
        .use { if (it.moveToFirst()) "${it.getString(0)} ${it.getString(1)} ${it.getString(2)}" else null }

    private fun fillAndSave(waybill: String) {
        views.editWaybill.setText(waybill)
        views.editProduct.setText("杯子")
        views.editNote.setText("易碎")
        views.buttonSave.performClick()
    }

    @Test
    fun startsReadyAndSavesLocally() {
        assertEquals(activity.getString(R.string.status_ready), views.textStatus.text.toString())
        viewModel.addPhoto("/photos/a.jpg", 1)
        fillAndSave("SF100")
        waitUntil { views.textStatus.text.toString() == "记录保存成功，本地存档完成。" }
        assertEquals("记录保存成功，本地存档完成。", banner())
        assertEquals("杯子 易碎 [\"/photos/a.jpg\"]", stored("SF100"))
        // The counter back at 0 shows that a successful save cleared the photo list.
        assertEquals(activity.getString(R.string.photo_count, 0), views.photoCounter.text.toString())
    }

    @Test
    fun uploadsPhotosThenRecordToTheServerSetInSettings() = withStubServer { url, dir ->
        views.buttonSettings.performClick()
        // Robolectric records started intents instead of launching them, so the settings screen is
        // built from that intent.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        settings.requireViewById<EditText>(R.id.editServerUrl).setText(url)
        settings.requireViewById<Switch>(R.id.switchCloudStorage).isChecked = true
        settings.requireViewById<View>(R.id.buttonSaveSettings).performClick()
        // Each temp file's text is its own prefix, so the server's copy can be compared by
        // content.
        val photos = listOf("one", "two").map { File.createTempFile(it, ".jpg").apply { writeText(it) } }
        photos.forEach { viewModel.addPhoto(it.path) }

        fillAndSave("SF200")
        assertEquals(View.VISIBLE, views.uploadProgressLayout.visibility)
        waitUntil { views.uploadProgressLayout.visibility == View.GONE }
        assertEquals("云端同步完成！", views.textStatus.text.toString())
        assertEquals(activity.getString(R.string.upload_complete), views.uploadProgressText.text.toString())
        val record = File(dir, "shipments.jsonl").readText()
        assertTrue(record, record.contains("\"waybillNo\":\"SF200\""))
        for (photo in photos) {
            // The record names each photo by the server's /photos/ URL plus the file name, not by
            // its local path.
            assertTrue(record, record.contains("\"${url}photos/${photo.name}\""))
            assertEquals(photo.readText(), File(dir, "photos/${photo.name}").readText())
        }
    }

    @Test
    fun uploadWithNoServerStillSavesLocally() {
        // commit writes at once, so the next Save reads these values.
        ApiClient.settings(activity).edit().putString(ApiClient.KEY_SERVER_URL, "http://127.0.0.1:${freePort()}")
            .putBoolean(ApiClient.KEY_CLOUD_STORAGE, true).commit()
        fillAndSave("SF300")
        waitUntil { views.uploadProgressLayout.visibility == View.GONE }
        // The local-save text comes first and the cloud failure second, so the record was kept
        // even though the upload failed.
        assertTrue(views.textStatus.text.startsWith("本地存档完成。云端同步失败"))
        assertEquals("杯子 易碎 []", stored("SF300"))
    }

    @Test
    fun capturedPhotosJoinTheListWhereRowsMoveAndDelete() {
        views.buttonCapture.performClick()
        // The capture screen is not started; its result is delivered by hand below.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(CameraCaptureActivity::class.java.name, request.component?.className)
        val result = Intent().putExtra(CameraCaptureActivity.EXTRA_PATHS, arrayOf("a", "b"))
            .putExtra(CameraCaptureActivity.EXTRA_TIMES, longArrayOf(1, 2))
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result)
        assertEquals(listOf(GalleryItem("a", 1), GalleryItem("b", 2)), viewModel.photos.value)

        // Drag the first row by its handle below the second.
        waitUntil { views.photoRecycler.childCount == 2 && !views.photoRecycler.isLayoutRequested }
        // Touch coordinates are the RecyclerView's, so the handle's offsets are added to the
        // row's. The press lands 1 pixel inside the handle at its vertical middle.
        val row = views.photoRecycler.getChildAt(0)
        val handle = row.requireViewById<View>(R.id.buttonDrag)
        var y = row.top + handle.top + handle.height / 2f
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int) = views.photoRecycler.dispatchTouchEvent(
            MotionEvent.obtain(start, start, action, row.left + handle.left + 1f, y, 0))
        touch(MotionEvent.ACTION_DOWN)
        // Eight moves of a quarter row each carry the finger two rows down, past the second row,
        // so ItemTouchHelper swaps the rows.
        repeat(8) { y += row.height / 4f; touch(MotionEvent.ACTION_MOVE) }
        touch(MotionEvent.ACTION_UP)
        assertEquals(listOf("b", "a"), viewModel.photos.value!!.map { it.path })

        views.photoRecycler.findViewHolderForAdapterPosition(0)!!.itemView.requireViewById<View>(R.id.buttonDelete).performClick()
        assertEquals(listOf("a"), viewModel.photos.value!!.map { it.path })
        assertEquals(activity.getString(R.string.photo_count, 1), views.photoCounter.text.toString())
        assertEquals(activity.getString(R.string.photo_deleted), banner())
    }

    @Test
    fun scannedCodeFillsTheWaybillAndAFailedCameraSaysSo() {
        views.buttonScan.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(CameraScanActivity.EXTRA_CODE, "SF123"))
        assertEquals("SF123", views.editWaybill.text.toString())
        assertEquals(activity.getString(R.string.scan_success), banner())

        // This host has no camera: the scan screen fails to start one and reports that.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        views.buttonScan.performClick()
        val again = shadowOf(activity).nextStartedActivityForResult.intent
        val scan = Robolectric.buildActivity(CameraScanActivity::class.java, again).setup().get()
        waitUntil { scan.isFinishing }
        // The scan screen's own result code and intent are passed back, so the main screen sees
        // RESULT_CAMERA_FAILED with no code.
        shadowOf(activity).receiveResult(again, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        assertEquals(activity.getString(R.string.scan_failed), banner())
    }

    @Test
    fun scanDecodesAFrameHeldEitherWay() {
        val (width, height) = 400 to 120
        val matrix = Code128Writer().encode("SF1234567890", BarcodeFormat.CODE_128, width, height)
        // Set matrix bits become black (0) and the others white (-1, byte 255), row by row with a
        // row stride equal to the width.
        val upright = ByteArray(width * height) { if (matrix[it % width, it / width]) 0 else -1 }
        assertEquals("SF1234567890", CameraScanActivity.decode(upright, width, width, height))
        // The sensor of a phone held upright sees the code turned by a quarter.
        val turned = ByteArray(width * height) { upright[(it % height) * width + it / height] }
        // This frame is the upright one transposed, height wide with stride height, which decode's
        // turned retry maps back to upright.
        assertEquals("SF1234567890", CameraScanActivity.decode(turned, height, height, width))
    }

    @Test
    fun settingsConnectionTestReportsARunningServerAndAMissingOne() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val status = settings.requireViewById<TextView>(R.id.textConnectionStatus)
        fun testConnection(url: String) {
            status.text = ""
            settings.requireViewById<EditText>(R.id.editServerUrl).setText(url)
            settings.requireViewById<View>(R.id.buttonTestConnection).performClick()
            waitUntil { status.text.isNotEmpty() }
        }
        // The first check runs while the server is up; the second runs after it is destroyed,
        // against another freed port.
        withStubServer { url, _ -> testConnection(url) }
        assertEquals("连接成功", status.text.toString())
        // Nothing listens on a freed port, so the status shows the failure text.
        testConnection("http://127.0.0.1:${freePort()}")
        assertTrue(status.text.startsWith("连接失败"))
    }
}
