/*
 * Shared camera start-up for the capture and scan screens. startCamera binds at once when CAMERA
 * is already granted; otherwise it asks, and the answer leads to bindCamera or onCameraFailed.
 * bindCamera waits on the main thread for the process camera provider, then binds a preview shown
 * in previewView, together with the subclass's useCase, to this activity's lifecycle. It keeps the
 * returned Camera for toggleTorch, and any exception while binding goes to onCameraFailed.
 */
package com.example.scanpack

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

/**
 * The camera screens' shared set-up: asks for the CAMERA permission, then binds the back camera's preview in
 * previewView, with the screen's own [useCase], to the activity's lifecycle.
 */
abstract class CameraActivity : ComponentActivity() {
    private var camera: Camera? = null

    /**
     * Registered as a field, so the launcher exists before the activity starts, as the Activity
     * Result API requires; a refusal is reported as a SecurityException.
     */
    private val permission = registerForActivityResult(RequestPermission()) { granted ->
        if (granted) bindCamera() else onCameraFailed(SecurityException("未获得相机权限"))
    }

    protected abstract val useCase: UseCase

    /** The camera could not start. */
    protected abstract fun onCameraFailed(e: Exception)

    protected fun startCamera() {
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) bindCamera()
        else permission.launch(Manifest.permission.CAMERA)
    }

    private fun bindCamera() {
        val future = ProcessCameraProvider.getInstance(this)
        future.addListener({
            try {
                val preview = Preview.Builder().build()
                preview.setSurfaceProvider(requireViewById<PreviewView>(R.id.previewView).surfaceProvider)
                camera = future.get().bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, useCase)
            } catch (e: Exception) {
                onCameraFailed(e)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    protected fun toggleTorch() {
        // Does nothing until a bind has succeeded and set camera.
        val camera = camera ?: return
        camera.cameraControl.enableTorch(camera.cameraInfo.torchState.value != TorchState.ON)
    }
}
