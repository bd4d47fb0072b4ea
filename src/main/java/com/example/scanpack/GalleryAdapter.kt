/*
 * RecyclerView adapter for the shipment's photo rows. Its items list is replaced from outside and
 * is also reordered here while a row is dragged. An ItemTouchHelper, attached when the adapter
 * joins a RecyclerView, drags rows only from their handle. Each step of a drag reorders the local
 * list, moves the row on screen and reports both positions through onMove. A delete press only
 * reports the row's current position through onDelete, leaving the list change to the caller.
 */
package com.example.scanpack

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Rows of item_gallery_image: thumbnail, time, delete, and a handle that drags the row. */
class GalleryAdapter(
    private val onDelete: (Int) -> Unit,
    private val onMove: (Int, Int) -> Unit
) : RecyclerView.Adapter<GalleryAdapter.Holder>() {
    var items: List<GalleryItem> = emptyList()

    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    private val touchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        // Long-press drag is off, so a drag starts only from the handle's ACTION_DOWN set up in
        // onCreateViewHolder.
        override fun isLongPressDragEnabled() = false

        override fun onMove(view: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
            val a = from.bindingAdapterPosition
            val b = to.bindingAdapterPosition
            // Builds a new list with the row taken out at a and put back at b. For example, [x, y,
            // z] moved from 0 to 1 gives [y, x, z].
            items = items.toMutableList().apply { add(b, removeAt(a)) }
            notifyItemMoved(a, b)
            onMove(a, b)
            return true
        }

        override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) = Unit
    })

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onAttachedToRecyclerView(view: RecyclerView) = touchHelper.attachToRecyclerView(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_image, parent, false))
        holder.itemView.requireViewById<View>(R.id.buttonDelete).setOnClickListener { onDelete(holder.bindingAdapterPosition) }
        holder.itemView.requireViewById<View>(R.id.buttonDrag).setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) touchHelper.startDrag(holder)
            false
        }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // Decodes at one eighth of the width and height to keep thumbnails small.
        val options = BitmapFactory.Options().apply { inSampleSize = 8 }
        holder.itemView.requireViewById<ImageView>(R.id.imageThumb).setImageBitmap(BitmapFactory.decodeFile(item.path, options))
        holder.itemView.requireViewById<TextView>(R.id.textTimestamp).text = format.format(Date(item.timestamp))
    }

    override fun getItemCount() = items.size
}
