/*
 * Builds a picture from layers and saves it as a PNG. A frame image, read from the path in
 * Utils.frameName and stretched to the screen size, goes into bgImageView. A photo from
 * Utils.imageUrl goes into imgCollageHair, and stickers picked from a horizontal list are added to
 * canvasLayout. Saving copies canvasLayout's drawing cache into final_bitmap and writes it into a
 * private app directory. When a network is reported, the save button first loads and shows a
 * StartApp ad and saves only after that flow ends. savebool, set in onCreate and cleared when the
 * photo is removed, gates every save path.
 */
package com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.format.DateFormat
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.Constants.Utils
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.R
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.Ui.HorizontalListView
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.adapters.CustomArrayAdapter
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.collageviews.CollageView
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.collageviews.MultiTouchListener
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.stickerview.StickerImageView
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.startapp.sdk.adsbase.adlisteners.AdEventListener

import es.dmoral.toasty.Toasty

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

/**
 * Uses itself as the click listener for the category, save, clear and sticker buttons, and
 * dispatches them by view id in onClick.
 */
class AllWork : AppCompatActivity(), View.OnClickListener {

    var bgImageView: ImageView? = null

    var categoryBtn: ImageView? = null

    var saveBtn: ImageView? = null

    var clearBtn: ImageView? = null

    /**
     * Sticker strip, shown and hidden by the sticker button. setStickers fills it again each time
     * it opens.
     */
    var hlvframes: HorizontalListView? = null

    val checkDirectoryList = ArrayList<String>()
    val savedStickers = ArrayList<String>()
    val downloadableStickers = ArrayList<String>()

    var canvasLayout: RelativeLayout? = null
    var downloadIdOne = 0

    var imgCollageHair: CollageView? = null
    var screenHeight = 0
    var screenWidth = 0
    var frameBgBitmap: Bitmap? = null
    /**
     * Assigned in onCreate and replaced with an empty map in onDestroy.
     */
    lateinit var replaceMap: HashMap<Int, Int>
    val myBitmap: Bitmap? = null

    /**
     * Holds the last rendered canvas. onDestroy does its work only when this is non-null, that is,
     * after at least one save reached createBitmap.
     */
    var final_bitmap: Bitmap? = null
    val index = 0
    /**
     * Refers only to the most recently added sticker. Earlier stickers stay in canvasLayout, but
     * the z-order calls before a save raise only this one.
     */
    var iv_sticker: StickerImageView? = null
    var stickers: ImageView? = null
    val x = 0
    /**
     * Index into faceflagsarray, taken from the tapped list position.
     */
    var stickerPosition = 0

    /**
     * False while the strip is hidden. The first tap shows it because the field starts false.
     */
    var isClicked = false
    val isClickedTwo = false

    /**
     * Must be true for any save to run. removeImage clears it and nothing here sets it again, so
     * after a removal each save shows "First Set Image".
     */
    var savebool = false

    var ADD: RelativeLayout? = null
    var startAppAd: StartAppAd? = null

    /**
     * Sticker drawables s_22 to s_75, 54 entries. List position 0 maps to s_22 and position 53 to
     * s_75.
     */
    val faceflagsarray = arrayOf(
        R.drawable.s_22,
        R.drawable.s_23,
        R.drawable.s_24,
        R.drawable.s_25,
        R.drawable.s_26,
        R.drawable.s_27,
        R.drawable.s_28,
        R.drawable.s_29,
        R.drawable.s_30,
        R.drawable.s_31,
        R.drawable.s_32,
        R.drawable.s_33,
        R.drawable.s_34,
        R.drawable.s_35,
        R.drawable.s_36,
        R.drawable.s_37,
        R.drawable.s_38,
        R.drawable.s_39,
        R.drawable.s_40,
        R.drawable.s_41,
        R.drawable.s_42,
        R.drawable.s_43,
        R.drawable.s_44,
        R.drawable.s_45,
        R.drawable.s_46,
        R.drawable.s_47,
        R.drawable.s_48,
        R.drawable.s_49,
        R.drawable.s_50,
        R.drawable.s_51,
        R.drawable.s_52,
        R.drawable.s_53,
        R.drawable.s_54,
        R.drawable.s_55,
        R.drawable.s_56,
        R.drawable.s_57,
        R.drawable.s_58,
        R.drawable.s_59,
        R.drawable.s_60,
        R.drawable.s_61,
        R.drawable.s_62,
        R.drawable.s_63,
        R.drawable.s_64,
        R.drawable.s_65,
        R.drawable.s_66,
        R.drawable.s_67,
        R.drawable.s_68,
        R.drawable.s_69,
        R.drawable.s_70,
        R.drawable.s_71,
        R.drawable.s_72,
        R.drawable.s_73,
        R.drawable.s_74,
        R.drawable.s_75
    )

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before setContentView, so this and the fullscreen
        // flags come before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.image_settingactivity)
        startAppAd = StartAppAd(this)
        ADD = findViewById<RelativeLayout>(R.id.Ad_Load_layout)
        // Connectivity is checked only here. The ad container keeps this visibility even if the
        // network changes later.
        if (isOnline) {
            ADD!!.visibility = View.VISIBLE
        } else {
            ADD!!.visibility = View.GONE
        }
        replaceMap = HashMap()
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels

        stickers = findViewById<ImageView>(R.id.stickers)
        bgImageView = findViewById<ImageView>(R.id.bgImageView)
        hlvframes = findViewById<HorizontalListView>(R.id.hlvframes)

        canvasLayout = findViewById<RelativeLayout>(R.id.canvasLayout)
        categoryBtn = findViewById<ImageView>(R.id.categoryBtn)
        saveBtn = findViewById<ImageView>(R.id.saveBtn)
        clearBtn = findViewById<ImageView>(R.id.clearBtn)
        categoryBtn!!.setOnClickListener(this)
        saveBtn!!.setOnClickListener(this)
        clearBtn!!.setOnClickListener(this)
        stickers!!.setOnClickListener(this)
        savebool = true
        // This needs bgImageView and the screen size, which are both set above, so it cannot move
        // earlier. It also brings the frame to the front before the photo is raised below.
        if (Utils.frameName != null) setFrameBitmapFromGallery(Utils.frameName)
        imgCollageHair = findViewById<CollageView>(R.id.imgCollageHair)
        // Without an image URL, the photo view gets no touch listener and stays empty.
        if (Utils.imageUrl != null) {
            imgCollageHair!!.setImageBitmap(getPreviousPicture(Utils.imageUrl))
            imgCollageHair!!.bringToFront()
            imgCollageHair!!.setOnTouchListener(MultiTouchListener(bgImageView))
        }
        imgCollageHair!!.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                imgCollageHair!!.bringToFront()
                // The delete prompt appears only when Utils.checkLong is true. Returning false
                // leaves the long press unconsumed either way.
                if (Utils.checkLong) {
                    val alertDialogBuilder = AlertDialog.Builder(this@AllWork)
                    alertDialogBuilder
                        .setMessage("Are you sure to delete?")
                        .setPositiveButton("YES", object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, arg: Int) {
                                // A resource id of 0 gives the view no drawable, which clears the
                                // photo but keeps the view in the layout.
                                imgCollageHair!!.setImageResource(0)
                            }
                        })
                        .setNegativeButton("NO", object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, arg0: Int) {
                                di.cancel()
                            }
                        })
                    val alertDialog = alertDialogBuilder.create()
                    alertDialog.show()
                }
                return false
            }
        })
    }

    /**
     * Turns a plain file path into a file URI and decodes the whole image. It scales the image to
     * exactly screenWidth by screenHeight, ignoring aspect ratio, so a 1000x1000 image on a
     * 1080x2160 screen is stretched about twice as much vertically. Only IOException is caught and
     * printed. The stored frameBgBitmap is what lets removeImage act later.
     */
    fun setFrameBitmapFromGallery(dirPath: String) {
        val uri = Uri.fromFile(File(dirPath))
        try {
            val myBitmap: Bitmap? = MediaStore.Images.Media.getBitmap(
                this@AllWork.contentResolver,
                uri
            )
            if (myBitmap != null) {
                val resizedFrameBgBitmap: Bitmap = Bitmap.createScaledBitmap(
                    myBitmap, screenWidth, screenHeight, true
                )
                bgImageView!!.setImageBitmap(resizedFrameBgBitmap)
                frameBgBitmap = resizedFrameBgBitmap
                bgImageView!!.bringToFront()
            } else {
                Toast.makeText(applicationContext, "Bitmap is empty", Toast.LENGTH_SHORT).show()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @SuppressLint("SetTextI18n")
    fun getPreviousPicture(uri: String?): Bitmap? {
        // The argument is parsed as a URI string, unlike setFrameBitmapFromGallery, which takes a
        // plain file path. A photo that can no longer be read gives null.
        return try {
            MediaStore.Images.Media.getBitmap(this@AllWork.contentResolver, Uri.parse(uri))
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Raises the frame above the photo and then, if one exists, the latest sticker above the
     * frame. This is the same order the save paths use.
     */
    fun showvisible(context: Context?) {
        if (iv_sticker == null) {
            bgImageView!!.bringToFront()
            canvasLayout!!.invalidate()
        } else if (iv_sticker != null) {
            bgImageView!!.bringToFront()
            canvasLayout!!.invalidate()
            iv_sticker!!.bringToFront()
        }
    }

    /**
     * Keeps the current frame position and only raises the latest sticker, if there is one.
     */
    fun showInvisible(context: Context?) {
        if (iv_sticker == null) {
            canvasLayout!!.invalidate()
        } else if (iv_sticker != null) {
            canvasLayout!!.invalidate()
            iv_sticker!!.bringToFront()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.stickers -> {
                // Works as a toggle. The flag is flipped after the branch runs, so a tap that
                // opens the strip also rebuilds its adapter.
                if (isClicked) {
                    hlvframes!!.visibility = View.GONE
                } else {
                    hlvframes!!.visibility = View.VISIBLE
                    setStickers()
                }
                isClicked = !isClicked
            }
            R.id.categoryBtn -> startActivity(Intent(applicationContext, FramesList::class.java))
            R.id.clearBtn -> removeImage()
            // When online, saving runs in adHidden, after the ad has loaded, been shown and been
            // closed, or at once when no ad loads or it can't be shown.
            R.id.saveBtn -> if (isOnline) {
                // Loads an ad, shows it when it arrives, and saves once it is hidden. If loading
                // fails, the save runs in onFailedToReceiveAd instead.
                startAppAd!!.loadAd(object : AdEventListener {
                    override fun onReceiveAd(arg0: Ad) {
                        startAppAd!!.showAd(object : AdDisplayListener {
                            override fun adHidden(ad: Ad) {
                                if (savebool) {
                                    bgImageView!!.bringToFront()
                                    if (iv_sticker != null) {
                                        iv_sticker!!.bringToFront()
                                    }
                                    canvasLayout!!.invalidate()
                                    saveImage()
                                } else {
                                    Toasty.error(
                                        applicationContext,
                                        "First Set Image",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }

                            override fun adDisplayed(arg0: Ad) {}
                            override fun adClicked(arg0: Ad) {}
                            // When the ad cannot be shown, this hands off to adHidden so the save
                            // still happens.
                            override fun adNotDisplayed(arg0: Ad) { adHidden(arg0) }
                        })
                    }

                    override fun onFailedToReceiveAd(ad: Ad) {
                        if (savebool) {
                            bgImageView!!.bringToFront()
                            if (iv_sticker != null) {
                                iv_sticker!!.bringToFront()
                            }
                            canvasLayout!!.invalidate()
                            saveImage()
                        } else {
                            Toasty.error(applicationContext, "First Set Image", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            } else {
                // Offline path. It runs the same steps as the ad callbacks, but at once.
                if (savebool) {
                    bgImageView!!.bringToFront()
                    if (iv_sticker != null) {
                        iv_sticker!!.bringToFront()
                    }
                    canvasLayout!!.invalidate()
                    saveImage()
                } else {
                    Toasty.error(
                        applicationContext,
                        "First Set Image",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Creates a new adapter over faceflagsarray and looks up the strip again each time it is
     * opened. A tap on an item places that sticker.
     */
    fun setStickers() {
        val adapter = CustomArrayAdapter(applicationContext, faceflagsarray)
        hlvframes = findViewById<HorizontalListView>(R.id.hlvframes)
        hlvframes!!.visibility = View.VISIBLE
        hlvframes!!.adapter = adapter // set list Adaptor

        hlvframes!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                arg0: AdapterView<*>?,
                arg1: View,
                pos: Int,
                arg3: Long
            ) {
                stickerPosition = pos
                setLogo()
            }
        }
    }

    /**
     * Decodes the chosen drawable and wraps it in a new StickerImageView. Each tap adds another
     * sticker rather than replacing the last one. addView without an index appends the child, so
     * it is drawn above the existing children.
     */
    fun setLogo() {
        val bitmap = BitmapFactory.decodeResource(
            this@AllWork.resources,
            faceflagsarray[stickerPosition]
        )
        iv_sticker = StickerImageView(applicationContext)
        iv_sticker!!.setImageBitmap(bitmap)
        iv_sticker!!.bringToFront()
        canvasLayout!!.addView(iv_sticker)
    }

    /**
     * The OK action does something only when a frame bitmap was loaded. It then takes the photo
     * view out of canvasLayout and disables saving. Cancel just dismisses the dialog.
     */
    fun removeImage() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle("Remove Image!")
        alertDialogBuilder
            .setMessage("Are you sure to want to remove selected image?")
            .setPositiveButton(
                "Ok"
            ) { dialog, id ->
                if (frameBgBitmap != null) {
                    canvasLayout!!.removeViewInLayout(imgCollageHair)
                    this.savebool = false
                }
            }
            .setNegativeButton(
                "Cancel"
            ) { dialog, id -> }
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    // Renders the canvas layout to a bitmap and stores it
    internal fun saveImage() {
        try {
            // The copy is made while the drawing cache is enabled, and caching is switched off
            // right after. Any exception thrown while rendering or writing shows the "Error!"
            // toast.
            canvasLayout!!.isDrawingCacheEnabled = true
            final_bitmap = Bitmap.createBitmap(canvasLayout!!.drawingCache)
            canvasLayout!!.isDrawingCacheEnabled = false

            // saveToInternalStorage catches its own write errors, so the success toast follows
            // whenever rendering succeeds.
            saveToInternalStorage(final_bitmap!!)
            Toasty.success(this, "Image Saved Successfully..!", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toasty.error(this, "Error!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Writes into a private directory obtained by getDir, which creates it if needed. The return
     * value is the directory path, not the file path.
     */
    fun saveToInternalStorage(bitmapImage: Bitmap): String {
        val cw = ContextWrapper(applicationContext)
        val directory = cw.getDir("Pti Photo Maker", Context.MODE_PRIVATE)
        val imageName = generateImageName()
        val mypath = File(directory, imageName)
        var fileOutputStream: FileOutputStream? = null
        try {
            fileOutputStream = FileOutputStream(mypath)

            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // Closed in finally so the stream is released after a successful or failed
                // compress.
                fileOutputStream!!.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return directory.absolutePath
    }

    /**
     * Produces names like "IMG_" followed by eight date digits, an underscore, six time digits and
     * ".png". The k pattern gives hours 1 to 24. With one-second resolution, two saves in the same
     * second get the same name, and the second write replaces the first file.
     */
    fun generateImageName(): String {
        return "IMG_" + DateFormat.format(
            "yyyyMMdd_kkmmss", Date()
        ) + ".png"
    }

    /**
     * Runs only after a save. It empties bgImageView, drops its drawing cache, shows the saved
     * bitmap, replaces replaceMap and requests garbage collection.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (final_bitmap != null) {
            bgImageView!!.setImageBitmap(null)
            bgImageView!!.destroyDrawingCache()
            bgImageView!!.setImageBitmap(final_bitmap)
            replaceMap = HashMap()
            System.gc()
        }
    }

    /**
     * Lets the StartApp SDK handle the back press after the activity's own handling, then finishes
     * the activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startAppAd!!.onBackPressed()
        finish()
    }

    /**
     * Forwards the resume and pause lifecycle to the ad object created in onCreate.
     */
    override fun onResume() {
        super.onResume()
        startAppAd!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        startAppAd!!.onPause()
    }

    /**
     * Computed anew on every read. A missing active network gives false, and a network that is
     * still connecting already counts as online.
     */
    val isOnline: Boolean
        get() {
            val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = cm.activeNetworkInfo

            // Returns a boolean
            return netInfo != null && netInfo.isConnectedOrConnecting
        }
}
