/*
 * Runs the app's home screen, which leads to taking a photo, picking one from the gallery or
 * opening saved images, with StartApp ads placed around these actions. onCreate starts the ad SDK
 * and splash, shows the ad container only when a network is present, builds the ImagePicker and
 * wires the drawer and three buttons. Online, a button press first loads an ad and runs its action
 * from the ad callbacks; drawer items act at once. A picked image comes back through returnString,
 * which stores its URI in Utils.imageUrl and opens FramesList. onCreate must run before the
 * lifecycle and click code, since that code dereferences imagePicker and startAppAd.
 */
package com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.Constants.Utils
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.R
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.Ui.HoverClickImage
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.helper.ImagePicker
import com.google.android.material.navigation.NavigationView
import com.startapp.sdk.ads.splash.SplashConfig
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.startapp.sdk.adsbase.adlisteners.AdEventListener
import softpro.naseemali.ShapedNavigationView

class MyActivity : AppCompatActivity(),ImagePicker.OnResult,NavigationView.OnNavigationItemSelectedListener{

    /**
     * Assigned only in onCreate, and every click, drawer item and activity result reaches it
     * through this field.
     */
    lateinit var  imagePicker: ImagePicker

    /**
     * Declared nullable but set in onCreate, and onResume, onPause, onBackPressed and the buttons
     * all use !!, so it must be created before any of them run.
     */
    var startAppAd: StartAppAd? = null


    override fun onCreate(savedInstanceState: Bundle?) {



        // The SDK setup and splash request come before super.onCreate and setContentView, so they
        // are called ahead of the layout. The splash call also receives savedInstanceState.
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID")
        StartAppAd.showSplash(this, savedInstanceState, SplashConfig().setTheme(SplashConfig.Theme.OCEAN))



        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        startAppAd = StartAppAd(this)

        // Connectivity is checked once, at creation, so the container keeps this visibility if the
        // network changes later.
        if (isOnline()){
            findViewById<RelativeLayout>(R.id.ADD).visibility = View.VISIBLE
        }else{
            findViewById<RelativeLayout>(R.id.ADD).visibility = View.GONE
        }

            // The picker gets this activity and its activityResultRegistry. Because the activity
            // implements ImagePicker.OnResult, a chosen image arrives at returnString.
            imagePicker= ImagePicker(this,this,
                activityResultRegistry, this)
            imagePicker.cropOptions(true)


        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // The toggle ties the drawer to the toolbar's navigation button. syncState matches the
        // indicator to the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        val navigationView = findViewById<ShapedNavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        // A null tint list leaves the menu icons in their own colours instead of one shared tint.
        navigationView.itemIconTintList = null

        navigationView.settings.setShapeType(6)

        findViewById<HoverClickImage>(R.id.cameraBtn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {


                // Offline, the camera opens at once. Online, it opens after the ad has been shown
                // and closed, or at once when no ad loads or it can't be shown.
                if (isOnline()){


                    // An ad is loaded on every press. The action then runs from whichever callback
                    // ends the attempt: adHidden, adNotDisplayed or onFailedToReceiveAd.
                    startAppAd!!.loadAd(object : AdEventListener {
                        override fun onReceiveAd(ad: Ad) {

                            startAppAd!!.showAd(object : AdDisplayListener {
                                override fun adHidden(arg0: Ad) {




                                    imagePicker.takePhotoFromCamera()

                                }

                                override fun adDisplayed(arg0: Ad) {
                                }

                                override fun adClicked(arg0: Ad) {
                                }

                                // When a loaded ad cannot be shown, this delegates to adHidden, so
                                // the camera still opens.
                                override fun adNotDisplayed(arg0: Ad) { adHidden(arg0) }
                            })
                        }

                        override fun onFailedToReceiveAd(ad: Ad) {
                            imagePicker.takePhotoFromCamera()
                        }
                    })









                }else{
                    imagePicker.takePhotoFromCamera()


                }

            }
        })

        findViewById<HoverClickImage>(R.id.phonegalleryBtn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {


                // Same pattern as the camera button: online, the gallery opens after the ad is
                // closed, or when no ad loads or shows.
                if (isOnline()) {


                    startAppAd!!.loadAd(object : AdEventListener {
                        override fun onReceiveAd(ad: Ad) {

                            startAppAd!!.showAd(object : AdDisplayListener {
                                override fun adHidden(arg0: Ad) {




                                    imagePicker.choosePhotoFromGallery()

                                }

                                override fun adDisplayed(arg0: Ad) {
                                }

                                override fun adClicked(arg0: Ad) {
                                }

                                // Delegating to adHidden means a failed display still opens the
                                // gallery.
                                override fun adNotDisplayed(arg0: Ad) { adHidden(arg0) }
                            })
                        }

                        override fun onFailedToReceiveAd(ad: Ad) {
                            imagePicker.choosePhotoFromGallery()
                        }
                    })


                }else{
                    imagePicker.choosePhotoFromGallery()


                }

            }
        })

        findViewById<HoverClickImage>(R.id.mywork).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Same pattern: online, the saved-images screen opens after the ad is closed, or
                // when no ad loads or shows.
                if (isOnline()) {


                    startAppAd!!.loadAd(object : AdEventListener {
                        override fun onReceiveAd(ad: Ad) {

                            startAppAd!!.showAd(object : AdDisplayListener {
                                override fun adHidden(arg0: Ad) {




                                    // this@MyActivity is needed because, inside the listener
                                    // objects, plain this is the listener, not the activity.
                                    startActivity(Intent(this@MyActivity, MySavedImages::class.java))

                                }

                                override fun adDisplayed(arg0: Ad) {
                                }

                                override fun adClicked(arg0: Ad) {
                                }

                                override fun adNotDisplayed(arg0: Ad) { adHidden(arg0) }
                            })
                        }

                        override fun onFailedToReceiveAd(ad: Ad) {
                            startActivity(Intent(this@MyActivity, MySavedImages::class.java))
                        }
                    })


                }else{
                    startActivity(Intent(this@MyActivity, MySavedImages::class.java))


                }
            }
        })

    }


    /**
     * Only forwards to super; the activity adds no permission handling of its own.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)


    }

    /**
     * Every result is handed to imagePicker after super, so captures and picks it started can
     * reach returnString.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        imagePicker.onActivityResult(requestCode,resultCode,data)


    }

    /**
     * The URI is passed on through the shared Utils.imageUrl field rather than as an intent extra.
     * Since item is nullable, a null item turns into the text "null" here, and FramesList still
     * starts.
     */
    override fun returnString(item: Uri?) {

                        Utils.imageUrl = item.toString()
                        startActivity(Intent(applicationContext, FramesList::class.java))

    }






    /**
     * Unlike the buttons, drawer items skip the ad step. After any item, even an unmatched id, the
     * drawer closes and true marks the selection as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.nav_camera -> {
                imagePicker.takePhotoFromCamera()


            }
            R.id.nav_gallery -> {
                imagePicker.choosePhotoFromGallery()

            }
            R.id.nav_work -> {
                startActivity(Intent(this, MySavedImages::class.java))

            }

            R.id.nav_rate -> {
                // The market: scheme targets an installed store app. The package name comes from
                // the running app's context.
                val uri: Uri = Uri.parse("market://details?id=" + applicationContext.packageName)
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // NO_HISTORY keeps the store screen out of this app's back stack. NEW_DOCUMENT
                // with MULTIPLE_TASK opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                try {
                    startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    // No market app installed: fall back to the store web page
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse(
                                "http://play.google.com/store/apps/details?id="
                                        + applicationContext.packageName
                            )
                        )
                    )
                }

            }

            // Any exception raised while building or starting the share chooser is caught and
            // ignored, and the drawer then closes as usual.
            R.id.nav_share -> try {
                val i = Intent(Intent.ACTION_SEND)
                i.type = "text/plain"
                i.putExtra(Intent.EXTRA_SUBJECT, "Pti Photo Frames")
                // trimIndent removes the common indentation and the blank first and last lines of
                // this raw string. The link is then appended directly after what remains.
                val sAux = """
              
              Let me recommend you this application
              
              
              """.trimIndent()
                // Unlike the rate item, this link uses a fixed package string rather than
                // applicationContext.packageName.
                val URL = ("https://play.google.com/store/apps/details?id="
                        + "com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe")
                val sAux2 = "$sAux$URL\n\n"
                i.putExtra(Intent.EXTRA_TEXT, sAux2)
                // The chooser lets the user pick which app receives the subject and text.
                startActivity(Intent.createChooser(i, "choose one"))
            } catch (e: Exception) {
            }


            R.id.nav_policy -> {
                // Opens the policy page in whatever app handles a VIEW intent for that URL.
                val browserIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/home"))
                startActivity(browserIntent)
            }


        }

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }


    /**
     * Returns false when there is no active network (netInfo is null). A network that is still
     * connecting counts as online, which sends the buttons down the ad path.
     */
    fun isOnline(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.activeNetworkInfo
        return netInfo != null && netInfo.isConnectedOrConnecting
    }


    override fun onResume() {
        super.onResume()
        // Forwards the resume to the ad object, which depends on onCreate having created it.
        startAppAd!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Forwards the pause to the ad object, which depends on onCreate having created it.
        startAppAd!!.onPause()
    }


    /**
     * Back first closes an open drawer. Only when the drawer is already closed does the default
     * back run, followed by the ad object's own back handling.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()


            startAppAd!!.onBackPressed()


        }
    }
    /**
     * Adds nothing beyond super.
     */
    override fun onDestroy() {
        super.onDestroy()
    }




}
