/*
 * Robolectric tests that drive the editor AllWork through view clicks, dispatched touches and
 * dialog buttons, after setting the shared Utils.frameName and Utils.imageUrl to files under
 * stubs/frames. The main looper is advanced by hand with idle, so posted work and long-press
 * timeouts run. Saves are checked in the app's private folder "Pti Photo Maker", which must then
 * hold exactly one PNG, and by the latest toast.
 */
package com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.Constants.Utils
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.Ui.HorizontalListView
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.activities.AllWork
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.activities.FramesList
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.stickerview.StickerImageView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AllWorkTest {
    private lateinit var editor: AllWork

    /** Opens the editor as the frames screen does, with a frame file and a photo chosen. */
    @Before
    fun open() {
        // Set before the activity is built so its creation sees them; the relative paths resolve
        // against the test's working directory.
        Utils.frameName = File("stubs/frames/f_1.png").absolutePath
        Utils.imageUrl = Uri.fromFile(File("stubs/frames/f_2.png")).toString()
        // visible attaches the window, so views are laid out and accept touches.
        editor = Robolectric.buildActivity(AllWork::class.java).setup().visible().get()
    }

    /**
     * Runs all main-looper work due within millis; 2000 is well past the long-press timeout.
     */
    private fun idle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * One gesture's DOWN, MOVE and UP must share downTime; x and y are in the view's own
     * coordinates.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float, downTime: Long) =
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0))

    private fun click(id: Int) = editor.findViewById<View>(id).performClick()

    private fun answer(button: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        idle()
    }

    private fun assertSavedOnce() {
        // Callers saving more than once empty this folder first, since exactly one file is
        // expected.
        val saved = editor.getDir("Pti Photo Maker", Context.MODE_PRIVATE).listFiles()!!
        assertEquals(1, saved.size)
        // The first four bytes are the start of the PNG signature.
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()),
            saved[0].readBytes().copyOf(4))
        assertEquals("Image Saved Successfully..!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theFrameIsShownAtScreenSizeOverThePhoto() {
        val frame = (editor.bgImageView!!.drawable as BitmapDrawable).bitmap
        val screen = editor.resources.displayMetrics
        // The frame bitmap is scaled to the display's full pixel size.
        assertEquals(screen.widthPixels, frame.width)
        assertEquals(screen.heightPixels, frame.height)
        assertNotNull(editor.imgCollageHair!!.drawable)
    }

    @Test
    fun aStillLongPressAsksToDeleteThePhotoAndAPressAfterADragDoesNot() {
        val photo = editor.imgCollageHair!!
        var down = SystemClock.uptimeMillis()
        touch(photo, MotionEvent.ACTION_DOWN, 200f, 200f, down)
        // The finger stays still for two seconds, so the long press fires and asks to delete.
        idle(2000)
        val asked = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(asked.isShowing)
        answer(AlertDialog.BUTTON_POSITIVE)
        assertNull(photo.drawable)
        touch(photo, MotionEvent.ACTION_UP, 200f, 200f, down)

        down = SystemClock.uptimeMillis()
        touch(photo, MotionEvent.ACTION_DOWN, 200f, 200f, down)
        // A 60 px move on each axis passes the touch slop, so the later hold must not count as a
        // still press.
        touch(photo, MotionEvent.ACTION_MOVE, 260f, 260f, down)
        idle(2000)
        // No dialog is newer than the first one, so no second prompt appeared.
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog())
        touch(photo, MotionEvent.ACTION_UP, 260f, 260f, down)
    }

    @Test
    fun theStickerButtonShowsTheStripAndATapAddsASticker() {
        click(R.id.stickers)
        idle()
        val strip = editor.findViewById<HorizontalListView>(R.id.hlvframes)
        assertEquals(View.VISIBLE, strip.visibility)
        assertEquals(54, strip.adapter.count)
        val canvas = editor.canvasLayout!!
        val before = canvas.childCount
        // Child 1 is also adapter position 1, since the strip adds one child per item in order;
        // the tap aims at its horizontal centre.
        val item = strip.getChildAt(1)
        val x = (item.left + item.right) / 2f
        val down = SystemClock.uptimeMillis()
        touch(strip, MotionEvent.ACTION_DOWN, x, 10f, down)
        // DOWN then UP with no move is a single tap, which the strip turns into an item click.
        touch(strip, MotionEvent.ACTION_UP, x, 10f, down)
        assertEquals(before + 1, canvas.childCount)
        val sticker = editor.iv_sticker as StickerImageView
        assertSame(canvas, sticker.parent)
        assertEquals(1, editor.stickerPosition)
        click(R.id.stickers)
        assertEquals(View.GONE, strip.visibility)
    }

    @Test
    fun clearRemovesThePhotoAndALaterSaveSaysFirstSetImage() {
        click(R.id.clearBtn)
        answer(AlertDialog.BUTTON_POSITIVE)
        // Clearing detaches the photo view, and saving afterwards refuses with a toast.
        assertNull(editor.imgCollageHair!!.parent)
        click(R.id.saveBtn)
        assertEquals("First Set Image", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun framesOpensTheFramesScreen() {
        click(R.id.categoryBtn)
        assertEquals(FramesList::class.java.name, shadowOf(editor).nextStartedActivity.component!!.className)
    }

    @Test
    fun saveOnlineWritesOnePngAfterTheAd() {
        click(R.id.saveBtn)
        assertSavedOnce()
    }

    @Test
    fun saveOnlineWritesOnePngWhenNoAdLoadsOrShows() {
        for (loads in listOf(false, true)) {
            editor.getDir("Pti Photo Maker", Context.MODE_PRIVATE).listFiles()!!.forEach { it.delete() }
            // Swapped in after setup, so only the next save uses it; false fails at load, true
            // loads but is never shown.
            editor.startAppAd = UnshownAd(editor, loads)
            click(R.id.saveBtn)
            assertSavedOnce()
        }
    }

    @Test
    fun saveOfflineWritesOnePngAtOnce() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the device read as offline.
        shadowOf(cm).setActiveNetworkInfo(null)
        click(R.id.saveBtn)
        assertSavedOnce()
    }
}
