/*
 * Robolectric tests for the frames screen FramesList, fed by FramesServer, a local HTTP server
 * that serves stubs/frames on base_url's port. Each test lets the screen work until its loading
 * overlay hides, then compares the download folder byte for byte with the served files or checks
 * that the folder is empty. Tests that need the server start it, and stopServer closes it after
 * each one.
 */
package com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe

import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.Constants.Utils
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.activities.AllWork
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.activities.FramesList
import com.sun.net.httpserver.HttpServer
import framesserver.FramesServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FramesListTest {
    private val served = File("stubs/frames")
    private var server: HttpServer? = null
    /**
     * A getter, so the folder is looked up again on every use, from the current test's
     * application.
     */
    private val folder get() = File(Utils.getRootFolderDirectory(RuntimeEnvironment.getApplication()))

    @After
    fun stopServer() {
        // stop(0) closes at once, without waiting for open exchanges.
        server?.stop(0)
    }

    private fun startServer() {
        val port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).port
        server = FramesServer.start(port, served)
    }

    /** Opens the frames screen and lets it work until the overlay hides or [seconds] pass. */
    private fun open(seconds: Int = 30): FramesList {
        val activity = Robolectric.buildActivity(FramesList::class.java).setup().visible().get()
        val overlay = activity.findViewById<View>(R.id.loadingLayouyt)
        val end = System.currentTimeMillis() + seconds * 1000
        // Alternates a 20 ms real sleep with idling the main looper, so work done on other threads
        // and posted back gets run; on timeout it returns anyway and the overlay assertion fails.
        while (overlay.visibility == View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    private fun FramesList.overlay() = findViewById<View>(R.id.loadingLayouyt).visibility

    @Test
    fun withoutAFolderAllFramesDownloadAndTheOverlayHides() {
        startServer()
        val activity = open()
        assertEquals(View.GONE, activity.overlay())
        for (i in 1..47) assertArrayEquals(File(served, "f_$i.png").readBytes(), File(folder, "f_$i.png").readBytes())
    }

    @Test
    fun withSomeFramesSavedOnlyTheMissingOnesDownloadAndTheOverlayHides() {
        folder.mkdirs()
        // Content unlike any served file, so an overwrite would show.
        val kept = "kept".toByteArray()
        for (i in 1..10) File(folder, "f_$i.png").writeBytes(kept)
        startServer()
        val activity = open()
        assertEquals(View.GONE, activity.overlay())
        for (i in 1..10) assertArrayEquals(kept, File(folder, "f_$i.png").readBytes())
        for (i in 11..47) assertArrayEquals(File(served, "f_$i.png").readBytes(), File(folder, "f_$i.png").readBytes())
    }

    @Test
    fun withTheServerDownTheOverlayHidesAndNothingIsWritten() {
        // No server is started, so every download fails.
        val activity = open()
        assertEquals(View.GONE, activity.overlay())
        // ?: 0 covers the folder never having been created.
        assertEquals(0, folder.listFiles()?.size ?: 0)
    }

    @Test
    fun tappingADownloadedFrameOpensTheEditorWithIt() {
        folder.mkdirs()
        // Every frame is already in place, so nothing needs downloading and each bind finds its
        // file.
        served.listFiles()!!.forEach { it.copyTo(File(folder, it.name)) }
        // Cleared so the last check sees the value the tap sets.
        Utils.frameName = null
        val activity = open()
        assertEquals(View.GONE, activity.overlay())
        val grid = activity.findViewById<RecyclerView>(R.id.rv_parent)
        val item = grid.findViewHolderForAdapterPosition(2)!!.itemView as ImageView
        assertNotNull(item.drawable)
        item.performClick()
        assertEquals(AllWork::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(File(folder, "f_3.png").path, Utils.frameName)
    }
}
