package com.example.scanpack

/** One photo of the current shipment: its file and when it was taken. */
data class GalleryItem(val path: String, val timestamp: Long)
