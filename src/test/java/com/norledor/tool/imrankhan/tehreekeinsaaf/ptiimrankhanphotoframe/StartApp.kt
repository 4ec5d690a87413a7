/*
 * Starts the launcher activity as the home screen would, lists each view with an id that is shown,
 * and saves a drawing of the whole window to target/screen.png.
 */
package com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.activities.MyActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: `mvn -B test -Dtest=StartApp` launches the app in its host, Robolectric. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun launch() {
        // visible() gives the decor view a size; createBitmap below throws on a zero width or
        // height.
        val activity = Robolectric.buildActivity(MyActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().visible().get()
        val screen = activity.window.decorView
        printShown(screen)
        val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(picture))
        // The target folder must already exist, or the stream fails to open.
        File("target/screen.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved a picture of the screen to target/screen.png")
    }

    private fun printShown(view: View) {
        // Views without an id are skipped, as they have no resource name; isShown also needs every
        // ancestor to be visible.
        if (view.id != View.NO_ID && view.isShown) {
            println("shown: " + view.resources.getResourceEntryName(view.id) + " (" + view.javaClass.simpleName + ")")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printShown(view.getChildAt(i))
    }
}
