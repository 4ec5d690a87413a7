/*
 * Checks, under Robolectric, the screen that lists pictures from the app's private folder. Each
 * test copies pictures in with save() before opening the screen, then waits in loaded() for the
 * grid's background load. The delete test also runs the detail screen and feeds its result back,
 * so the list loads again.
 */
package com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.GridView
import android.widget.ListAdapter
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.activities.MySavedImages
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.activities.ShowingImageDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MySavedImagesTest {
    /**
     * A getter, so each use asks the current test's application; getDir creates the folder if it
     * is missing.
     */
    private val folder get() = RuntimeEnvironment.getApplication().getDir("Pti Photo Maker", Context.MODE_PRIVATE)

    /**
     * The source path is relative to the project root; copyTo throws if the name already exists,
     * and the files come back in argument order.
     */
    private fun save(vararg names: String) = names.map { name ->
        File(folder, name).also { File("stubs/frames/f_1.png").copyTo(it) }
    }

    /** Runs the main thread until [done] or ten seconds pass: loads and decodes run on other threads. */
    private fun waitFor(done: () -> Boolean) {
        // Gives up silently after ten seconds; a timeout then shows only as a failing assertion.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Waits for a new list from the grid's background load, then lets the grid lay out its items. */
    private fun MySavedImages.loaded(previous: ListAdapter? = null): GridView {
        val grid = findViewById<GridView>(R.id.gridView)
        // Compared by identity: a reload must set a new adapter object, and the default null
        // accepts the first one.
        waitFor { grid.adapter != null && grid.adapter !== previous }
        // One more idle runs the layout pass, so childCount counts laid-out items.
        shadowOf(Looper.getMainLooper()).idle()
        return grid
    }

    /**
     * visible() attaches the window; without it isShown would be false for every view.
     */
    private fun open() = Robolectric.buildActivity(MySavedImages::class.java).setup().visible().get()

    @Test
    fun theGridShowsTheSavedPictures() {
        val saved = save("IMG_1.jpg", "IMG_2.jpg")
        val activity = open()
        val grid = activity.loaded()
        assertEquals(2, grid.adapter.count)
        assertEquals(2, grid.childCount)
        // The app's Fresco set-up decodes the thumbnails here too.
        val thumbnail = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.fromFile(saved[0])), null)
        waitFor { thumbnail.isFinished }
        assertNotNull(thumbnail.result)
        assertTrue(grid.isShown)
        assertFalse(activity.findViewById<View>(R.id.emptyMedia).isShown)
    }

    @Test
    fun withNoPicturesTheNoMediaImageShowsAndTheGridIsHidden() {
        val activity = open()
        val grid = activity.loaded()
        assertEquals(View.GONE, grid.visibility)
        assertTrue(activity.findViewById<View>(R.id.emptyMedia).isShown)
    }

    @Test
    fun deletingATappedPictureListsTheRest() {
        val (first, second) = save("IMG_1.jpg", "IMG_2.jpg")
        val activity = open()
        val grid = activity.loaded()
        // Items are path strings and their order is not assumed, so the test finds the first
        // file's position.
        val position = (0 until grid.adapter.count).first { grid.adapter.getItem(it) == first.path }
        grid.performItemClick(grid.getChildAt(position), position, position.toLong())
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(ShowingImageDetail::class.java.name, request.component!!.className)
        assertEquals(first.path, request.getStringExtra("ImgUrl"))

        // Built from the captured intent, so the detail screen gets the same ImgUrl extra.
        val detail = Robolectric.buildActivity(ShowingImageDetail::class.java, request).setup().get()
        detail.findViewById<View>(R.id.deleteBtn).performClick()
        assertFalse(first.exists())
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        assertTrue(detail.isFinishing)

        // Kept so loaded() waits for a replacement adapter instead of returning this one.
        val shown = grid.adapter
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        val reloaded = activity.loaded(shown).adapter
        assertEquals(listOf(second.path), (0 until reloaded.count).map { reloaded.getItem(it) })
    }
}
