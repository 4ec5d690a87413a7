/*
 * Makes each cell a square ImageView of 64 density-independent pixels, reusing a passed-in
 * ImageView and otherwise creating one.
 */
package com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView

/** The editor's sticker strip: one image per sticker drawable id. */
class CustomArrayAdapter(context: Context, stickers: Array<Int>) : ArrayAdapter<Int>(context, 0, stickers) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // At density 2.0 this is 128 px; toInt drops any fraction.
        val size = (64 * context.resources.displayMetrics.density).toInt()
        val view = convertView as? ImageView ?: ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(size, size)
        }
        view.setImageResource(getItem(position)!!)
        return view
    }
}
