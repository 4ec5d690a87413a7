/*
 * UnshownAd replaces the ad in tests where the ad never shows. The MyActivity tests start the home
 * screen, online or offline, press buttons and drawer items, and answer each pending camera,
 * gallery or crop request through the activity's shadow, checking that FramesList then starts with
 * Utils.imageUrl set to the final Uri. Other tests cover the offline ad area, the rate fallback,
 * the share and privacy intents, and back with the drawer open.
 */
package com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.Constants.Utils
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.activities.FramesList
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.activities.MyActivity
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.activities.MySavedImages
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.startapp.sdk.adsbase.adlisteners.AdEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import softpro.naseemali.ShapedNavigationView
import java.time.Duration

/** An ad that fails to load or, when it [loads], can't be shown. */
class UnshownAd(context: Context, private val loads: Boolean) : StartAppAd(context) {
    /**
     * The listener is called before loadAd returns.
     */
    override fun loadAd(listener: AdEventListener) =
        if (loads) listener.onReceiveAd(this) else listener.onFailedToReceiveAd(this)

    /**
     * Reports at once that the ad was not shown, so the caller has to go on without it.
     */
    override fun showAd(listener: AdDisplayListener) = listener.adNotDisplayed(this)
}

@RunWith(RobolectricTestRunner::class)
class MyActivityTest {

    /** FileProvider keeps each authority's root from the first test; each test has its own data folder. */
    @Before
    fun forgetFileProviderRoots() {
        // Reads FileProvider's private static sCache by reflection; a renamed field makes
        // getDeclaredField throw and every test fail in setup. Once the cache is cleared,
        // getUriForFile rereads the paths for this test's folder.
        val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        (cache.get(null) as HashMap<*, *>).clear()
    }

    private fun start(online: Boolean = true): MyActivity {
        // Offline is set before the activity is built, so its creation already sees no network.
        if (!online) {
            val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            shadowOf(cm).setActiveNetworkInfo(null)
        }
        return Robolectric.buildActivity(MyActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
            .setup().visible().get()
    }

    /**
     * Runs the item's action as if it were selected, without tapping the drawer.
     */
    private fun MyActivity.menu(id: Int) =
        findViewById<ShapedNavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)

    /** Answers the picker's pending request with [data] and returns the intent that follows. */
    private fun MyActivity.answer(resultCode: Int, data: Intent? = null): Intent? {
        // Takes and removes the oldest pending request, then delivers the result to it by its
        // request code; peek then shows, without removing, what that result started, such as a
        // crop.
        val request = shadowOf(this).nextStartedActivityForResult
        shadowOf(this).receiveResult(request.intent, resultCode, data)
        return shadowOf(this).peekNextStartedActivityForResult()?.intent
    }

    private fun MyActivity.assertFramesListWith(uri: Uri) {
        // nextStartedActivity removes the start it returns, so each call checks the next one.
        assertEquals(FramesList::class.java.name, shadowOf(this).nextStartedActivity.component!!.className)
        assertEquals(uri.toString(), Utils.imageUrl)
    }

    /** Runs the drawer's slide to its end: nothing draws here, and drawing drives the slide. */
    private fun DrawerLayout.settle() = repeat(60) {
        // 60 steps of 16 ms come to 960 ms of slide, and computeScroll moves the drawer one step
        // each time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        computeScroll()
    }

    @Test
    fun homeScreenShowsToolbarDrawerButtonsAndAdAreaOnline() {
        val activity = start()
        for (id in listOf(R.id.toolbar, R.id.drawer_layout, R.id.cameraBtn, R.id.phonegalleryBtn, R.id.mywork, R.id.ADD)) {
            // isShown also needs every ancestor to be visible.
            assertTrue(activity.findViewById<View>(id).isShown)
        }
    }

    @Test
    fun offlineTheAdAreaIsGoneAndCameraOpensAtOnce() {
        val activity = start(online = false)
        // Offline the ad area is gone and the click starts the capture with no ad step.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ADD).visibility)
        activity.findViewById<View>(R.id.cameraBtn).performClick()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun cameraButtonAfterTheAdTakesCropsAndOpensFrames() {
        val activity = start()
        activity.findViewById<View>(R.id.cameraBtn).performClick()
        // Peek leaves the request in place for answer to take.
        val capture = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // A capture reports only success; the picture is in its EXTRA_OUTPUT file.
        val crop = activity.answer(Activity.RESULT_OK)!!
        assertEquals("com.android.camera.action.CROP", crop.action)
        // The crop's source is the Uri the camera was told to write into.
        assertEquals(capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT), crop.data)
        val cropped = crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Answering the crop passes on the cropped Uri, which must reach Utils.imageUrl.
        activity.answer(Activity.RESULT_OK)
        activity.assertFramesListWith(cropped)
    }

    @Test
    fun withNoAdLoadedOrShownTheButtonsStillOpen() {
        val activity = start()
        // Swapped in after setup, so only later clicks use it; a failed load must not block the
        // saved-images, camera or gallery buttons.
        activity.startAppAd = UnshownAd(activity, loads = false)
        activity.findViewById<View>(R.id.mywork).performClick()
        assertEquals(MySavedImages::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.cameraBtn).performClick()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).nextStartedActivityForResult.intent.action)
        activity.findViewById<View>(R.id.phonegalleryBtn).performClick()
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).nextStartedActivityForResult.intent.action)
        // An ad that loads but is never shown must not block the camera either.
        activity.startAppAd = UnshownAd(activity, loads = true)
        activity.findViewById<View>(R.id.cameraBtn).performClick()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun galleryDrawerItemPicksCropsOpensFramesAndClosesTheDrawer() {
        val activity = start()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Opened without animation, so it is fully open at once.
        drawer.openDrawer(GravityCompat.START, false)
        activity.menu(R.id.nav_gallery)
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).peekNextStartedActivityForResult().intent.action)
        assertEquals("image/*", shadowOf(activity).peekNextStartedActivityForResult().intent.type)
        val picked = Uri.parse("content://media/external/images/media/7")
        // GetContent reads the picked Uri from the result intent's data.
        val crop = activity.answer(Activity.RESULT_OK, Intent().setData(picked))!!
        assertEquals(picked, crop.data)
        activity.answer(Activity.RESULT_OK)
        activity.assertFramesListWith(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)
        // Choosing an item closes the drawer with a slide, which is run to its end first.
        drawer.settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun cancelledPickOpensNothing() {
        val activity = start()
        activity.findViewById<View>(R.id.phonegalleryBtn).performClick()
        // A cancelled pick gives GetContent a null Uri, so the picker returns nothing.
        activity.answer(Activity.RESULT_CANCELED)
        // ?. keeps the check valid when nothing started at all.
        assertNotEquals(FramesList::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun withoutACropAppTheUncroppedImageGoesOn() {
        val activity = start()
        activity.findViewById<View>(R.id.phonegalleryBtn).performClick()
        // From here an intent that no activity handles throws ActivityNotFoundException; it is set
        // after the click so the gallery request isn't checked. No crop app is registered, so the
        // picked Uri goes on uncropped.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val picked = Uri.parse("content://media/external/images/media/9")
        activity.answer(Activity.RESULT_OK, Intent().setData(picked))
        activity.assertFramesListWith(picked)
    }

    @Test
    fun rateFallsBackToTheWebPageWithoutAStoreApp() {
        val activity = start()
        val browser = ComponentName("browser.app", "browser.app.Browser")
        val packages = shadowOf(activity.packageManager)
        // A fake browser handles only http VIEW intents, so with checks on, any other intent the
        // rate item starts has no handler and the item must fall back to the web page.
        packages.addActivityIfNotPresent(browser)
        packages.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
        })
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        activity.menu(R.id.nav_rate)
        assertEquals("http://play.google.com/store/apps/details?id=" + activity.packageName,
            shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun shareAndPrivacyStartTheirIntents() {
        val activity = start()
        activity.menu(R.id.nav_share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share intent is wrapped in a chooser and held in its EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=" + activity.packageName))
        activity.menu(R.id.nav_policy)
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun backClosesAnOpenDrawerBeforeLeaving() {
        val activity = start()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        // The first back only closes the drawer, and the activity stays.
        activity.onBackPressed()
        drawer.settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(activity.isFinishing)
        // With the drawer shut, back finishes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
