package com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.collageviews

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.Constants.Utils
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.activities.AllWork
import kotlin.math.abs
import kotlin.math.hypot

/**
 * Moves the touched photo with one finger and scales it with two. While touched, the photo lies
 * above the frame ([frame]); on release the frame comes back on top. Utils.checkLong tells the
 * long-press handler whether the press stayed still. The touch is never consumed, so the view
 * itself still sees the long press.
 */
class MultiTouchListener(private val frame: ImageView?) : View.OnTouchListener {
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var lastSpacing = 0f

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val editor = frame?.context as? AllWork
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                Utils.checkLong = true
                downX = event.rawX
                downY = event.rawY
                lastX = downX
                lastY = downY
                view.bringToFront()
                editor?.showInvisible(view.context)
            }
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) lastSpacing = spacing(event)
            MotionEvent.ACTION_MOVE -> {
                val slop = ViewConfiguration.get(view.context).scaledTouchSlop
                if (abs(event.rawX - downX) > slop || abs(event.rawY - downY) > slop) Utils.checkLong = false
                if (event.pointerCount >= 2) {
                    val spacing = spacing(event)
                    if (lastSpacing > 0f && spacing > 0f) {
                        view.scaleX *= spacing / lastSpacing
                        view.scaleY = view.scaleX
                    }
                    lastSpacing = spacing
                } else {
                    view.translationX += event.rawX - lastX
                    view.translationY += event.rawY - lastY
                }
                lastX = event.rawX
                lastY = event.rawY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> editor?.showvisible(view.context)
        }
        return false
    }

    private fun spacing(event: MotionEvent): Float =
        hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))
}
