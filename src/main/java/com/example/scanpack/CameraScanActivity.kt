package com.example.scanpack

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.camera.core.ImageAnalysis
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import java.util.concurrent.Executors

/** Reads a barcode from the camera's frames with ZXing and returns the first code to the main screen. */
class CameraScanActivity : CameraActivity() {
    private val executor = Executors.newSingleThreadExecutor()
    override val useCase = ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_scan)
        requireViewById<View>(R.id.buttonClose).setOnClickListener { finish() }
        requireViewById<View>(R.id.buttonFlash).setOnClickListener { toggleTorch() }
        useCase.setAnalyzer(executor) { image ->
            val plane = image.planes[0]
            val y = ByteArray(plane.buffer.remaining()).also { plane.buffer.get(it) }
            val code = decode(y, plane.rowStride, image.width, image.height)
            image.close()
            if (code != null) runOnUiThread {
                if (!isFinishing) {
                    setResult(RESULT_OK, Intent().putExtra(EXTRA_CODE, code))
                    finish()
                }
            }
        }
        startCamera()
    }

    override fun onCameraFailed(e: Exception) {
        setResult(RESULT_CAMERA_FAILED)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        executor.shutdown()
    }

    companion object {
        const val EXTRA_CODE = "code"
        const val RESULT_CAMERA_FAILED = RESULT_FIRST_USER

        /**
         * Decodes a frame's luminance (Y) plane to a code's text, or null. A phone held upright sees the sensor's
         * frame turned by a quarter, so a frame that gives nothing is tried again turned.
         */
        fun decode(y: ByteArray, rowStride: Int, width: Int, height: Int): String? =
            read(PlanarYUVLuminanceSource(y, rowStride, height, 0, 0, width, height, false)) ?: run {
                val turned = ByteArray(width * height)
                for (row in 0 until height) for (col in 0 until width) turned[col * height + row] = y[row * rowStride + col]
                read(PlanarYUVLuminanceSource(turned, height, width, 0, 0, height, width, false))
            }

        private fun read(source: PlanarYUVLuminanceSource): String? = try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            null
        }
    }
}
