package com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.collageviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The photo's image view in the editor, moved and scaled by [MultiTouchListener]. */
class CollageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs)
