/*
 * Binds each frame name to a file in Utils.getRootFolderDirectory and decodes it into the item's
 * image, or clears the image while the file is absent. Each bind installs a new click listener on
 * the holder, and the holder's own click handler forwards to it.
 */
package com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.adapters

import android.content.Intent
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.Constants.Utils
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.R
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.Ui.ItemClickListener
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.activities.AllWork
import java.io.File

/**
 * One grid item per frame name, showing the frame file once it has been downloaded. A tap opens
 * the editor with that frame.
 */
class ParentAdapter(private val frames: ArrayList<String>) : RecyclerView.Adapter<ParentAdapter.FrameHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_frame, parent, false)
        return FrameHolder(view)
    }

    override fun onBindViewHolder(holder: FrameHolder, position: Int) {
        val context = holder.itemView.context
        // The folder string and the name are joined as given, with no separator added.
        val file = File(Utils.getRootFolderDirectory(context) + frames[position])
        // Null for a missing file keeps a recycled holder from showing an earlier frame.
        holder.frameImage.setImageBitmap(if (file.exists()) BitmapFactory.decodeFile(file.path) else null)
        // Captures this bind's file, so a recycled holder opens the frame it now shows; frameName
        // is set before the editor starts.
        holder.itemClickListener = ItemClickListener { view, _, _ ->
            Utils.frameName = file.path
            view.context.startActivity(Intent(view.context, AllWork::class.java))
        }
    }

    override fun getItemCount(): Int = frames.size

    class FrameHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val frameImage: ImageView = view.findViewById(R.id.frameImage)
        var itemClickListener: ItemClickListener? = null

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            itemClickListener?.onClick(view, bindingAdapterPosition, false)
        }
    }
}
