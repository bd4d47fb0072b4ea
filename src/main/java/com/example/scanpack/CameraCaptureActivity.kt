/*
 * Photo screen built on CameraActivity's binding, with an ImageCapture use case. Each press of the
 * capture button writes a JPEG into filesDir. A path and its time are appended to two parallel
 * lists, and the counter updated, only after that file has been saved. Every exit goes through
 * finish, which returns both lists as a string array and a long array of equal length that the
 * main screen pairs by index.
 */
package com.example.scanpack

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.core.content.ContextCompat
import java.io.File

/** Takes JPEG photos into the app's storage and hands them (path and time of each) to the main screen. */
class CameraCaptureActivity : CameraActivity() {
    override val useCase = ImageCapture.Builder().build()
    private val paths = ArrayList<String>()
    private val times = ArrayList<Long>()
    private lateinit var counter: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_capture)
        counter = requireViewById(R.id.photoCounter)
        counter.text = getString(R.string.photo_count, 0)
        requireViewById<View>(R.id.buttonCapture).setOnClickListener { takePhoto() }
        requireViewById<View>(R.id.buttonFlash).setOnClickListener { toggleTorch() }
        requireViewById<View>(R.id.buttonBack).setOnClickListener { finish() }
        startCamera()
    }

    private fun takePhoto() {
        // One millisecond value both names the file and becomes the photo's time, so time 42 gives
        // photo_42.jpg.
        val time = System.currentTimeMillis()
        val file = File(filesDir, "photo_$time.jpg")
        val options = ImageCapture.OutputFileOptions.Builder(file).build()
        // The callbacks run on the main executor, so the lists and the counter are only changed on
        // the UI thread.
        useCase.takePicture(options, ContextCompat.getMainExecutor(this), object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                paths += file.path
                times += time
                counter.text = getString(R.string.photo_count, paths.size)
            }

            override fun onError(e: ImageCaptureException) =
                TopToast.show(this@CameraCaptureActivity, "拍照失败：${e.message}", TopToast.Type.ERROR)
        })
    }

    override fun onCameraFailed(e: Exception) = TopToast.show(this, "相机启动失败：${e.message}", TopToast.Type.ERROR)

    /** Both back buttons end here, so the photos taken always reach the main screen. */
    override fun finish() {
        setResult(RESULT_OK, Intent().putExtra(EXTRA_PATHS, paths.toTypedArray()).putExtra(EXTRA_TIMES, times.toLongArray()))
        super.finish()
    }

    companion object {
        const val EXTRA_PATHS = "paths"
        const val EXTRA_TIMES = "times"
    }
}
