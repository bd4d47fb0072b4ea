/*
 * Main shipment screen. It shows ShipmentViewModel's photos through GalleryAdapter, whose delete
 * and drag callbacks change the view model. The scan and capture screens are launched for results
 * that fill the waybill field or add photos. ApiClient.init runs first in onCreate, so later
 * network calls can read the saved settings. Save takes the trimmed fields and current photos and,
 * depending on the cloud-storage setting, either saves locally or saves and uploads with progress;
 * both paths end in the same done callback.
 */
package com.example.scanpack

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.scanpack.databinding.ActivityMainBinding
import com.example.scanpack.network.ApiClient

/** The app's start: the shipment form, its photo list and Save. */
class MainActivity : ComponentActivity() {
    private lateinit var binding: ActivityMainBinding
    private val viewModel: ShipmentViewModel by viewModels()
    private val adapter = GalleryAdapter(
        onDelete = { position ->
            viewModel.removePhoto(position)
            TopToast.show(this, getString(R.string.photo_deleted))
        },
        onMove = { from, to -> viewModel.movePhoto(from, to) }
    )

    private val capture = registerForActivityResult(StartActivityForResult()) { result ->
        val times = result.data?.getLongArrayExtra(CameraCaptureActivity.EXTRA_TIMES)
        // Paths and times arrive as parallel arrays, so entry i of one pairs with entry i of the
        // other; a result that has no paths adds nothing.
        result.data?.getStringArrayExtra(CameraCaptureActivity.EXTRA_PATHS)?.forEachIndexed { i, path ->
            viewModel.addPhoto(path, times!![i])
        }
    }

    private val scan = registerForActivityResult(StartActivityForResult()) { result ->
        val code = result.data?.getStringExtra(CameraScanActivity.EXTRA_CODE)
        if (code != null) {
            binding.editWaybill.setText(code)
            TopToast.show(this, getString(R.string.scan_success), TopToast.Type.SUCCESS)
        } else if (result.resultCode == CameraScanActivity.RESULT_CAMERA_FAILED) {
            TopToast.show(this, getString(R.string.scan_failed), TopToast.Type.ERROR)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ApiClient.init(this)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.photoRecycler.layoutManager = LinearLayoutManager(this)
        binding.photoRecycler.adapter = adapter
        viewModel.photos.observe(this) { photos ->
            binding.photoCounter.text = getString(R.string.photo_count, photos.size)
            // A drag has already moved the row; anything else redraws the list.
            if (photos != adapter.items) {
                adapter.items = photos
                // Redraws every row, because the change may be an add, a delete or a whole
                // replacement.
                adapter.notifyDataSetChanged()
            }
        }
        binding.buttonScan.setOnClickListener { scan.launch(Intent(this, CameraScanActivity::class.java)) }
        binding.buttonCapture.setOnClickListener { capture.launch(Intent(this, CameraCaptureActivity::class.java)) }
        binding.buttonSettings.setOnClickListener { startActivity(Intent(this, SettingsActivity::class.java)) }
        binding.buttonSave.setOnClickListener { save() }
    }

    private fun save() {
        val waybill = binding.editWaybill.text.toString().trim()
        val product = binding.editProduct.text.toString().trim()
        val note = binding.editNote.text.toString().trim()
        val photos = viewModel.photos.value.orEmpty()
        // done hides the progress area, which only the upload path shows, then puts the message in
        // the status line and in a toast styled by success.
        val done = { success: Boolean, message: String ->
            binding.uploadProgressLayout.visibility = View.GONE
            binding.textStatus.text = message
            TopToast.show(this, message, if (success) TopToast.Type.SUCCESS else TopToast.Type.ERROR)
        }
        // Off by default, so Save stays local until the setting has been saved as on.
        if (ApiClient.settings(this).getBoolean(ApiClient.KEY_CLOUD_STORAGE, false)) {
            binding.uploadProgressLayout.visibility = View.VISIBLE
            viewModel.saveAndUploadShipment(waybill, product, note, photos, ::showProgress, done)
        } else {
            viewModel.saveShipment(waybill, product, note, photos, done)
        }
    }

    private fun showProgress(current: Int, total: Int) {
        binding.uploadProgressBar.max = total
        binding.uploadProgressBar.progress = current
        // When current equals total, as in 2 of 2, the text reads as complete instead of showing a
        // count.
        binding.uploadProgressText.text = if (current == total) getString(R.string.upload_complete)
            else getString(R.string.uploading_photo, current, total)
    }
}
