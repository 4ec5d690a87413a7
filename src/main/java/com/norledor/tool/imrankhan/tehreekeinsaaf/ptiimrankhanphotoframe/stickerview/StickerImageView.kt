/*
 * Adds the finger's raw screen movement to the view's translation, since raw coordinates don't
 * shift as the view moves under the finger; every event is consumed.
 */
package com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.stickerview

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/** A sticker on the editor's canvas that the user drags around. */
class StickerImageView(context: Context) : AppCompatImageView(context) {
    private var lastX = 0f
    private var lastY = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> bringToFront()
            MotionEvent.ACTION_MOVE -> {
                translationX += event.rawX - lastX
                translationY += event.rawY - lastY
            }
        }
        // Stored on every event, DOWN included, so the first MOVE measures from the touch-down
        // point.
        lastX = event.rawX
        lastY = event.rawY
        return true
    }
}
