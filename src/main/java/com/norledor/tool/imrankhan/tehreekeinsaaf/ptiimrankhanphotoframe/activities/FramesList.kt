/*
 * Shows a two-column grid of 47 frame image names and makes sure each named image exists in a
 * local root folder, downloading the missing ones from a base URL string resource. onCreate fills
 * categoriesList, hands it to ParentAdapter, then calls downloadInFileDir. That method either
 * downloads every entry when the folder is absent, or lists the folder, records the saved names
 * and queues only the names not found. Each completed download is recorded, refreshes the adapter
 * and checks whether saved plus downloaded counts reach the total, which hides the loading layout.
 * An ad object created in onCreate receives the back, resume and pause events.
 */
package com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.activities

import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.Constants.Utils
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.R
import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.adapters.ParentAdapter
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.startapp.sdk.adsbase.StartAppAd
import java.io.File

class FramesList : AppCompatActivity() {
    lateinit var myRecycler: RecyclerView
    /**
     * Holds dirPath + fileName for each download completed in this activity instance; only its
     * size is read, in checkAllPackAvailable.
     */
    val downloadedList: ArrayList<String> = ArrayList()
    var startAppAd: StartAppAd? = null
    /**
     * File names found in the root folder, filled only when the folder exists and its file count
     * differs from the entry count.
     */
    val savedFrames = ArrayList<String>()
    /**
     * Entries of categoriesList whose name is not in savedFrames, in list order.
     */
    val downloadableFrames = ArrayList<String>()
    lateinit var categoriesList: ArrayList<String>
    lateinit var gridLayout: GridLayoutManager
    lateinit var homeadapter: ParentAdapter

    /**
     * Shown or hidden once, from the connection state at onCreate, and not rechecked afterwards.
     */
    var ADD: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_home)
        startAppAd = StartAppAd(this)
        ADD=findViewById(R.id.ADD)
        if (isOnline) {
            ADD!!.visibility = View.VISIBLE
        } else {
            ADD!!.visibility = View.GONE
        }
        myRecycler = findViewById(R.id.rv_parent)
        gridLayout = GridLayoutManager(applicationContext, 2)
        categoriesList = ArrayList()
        // Each entry is both the adapter's data and a file name and URL suffix. For example,
        // "f_3.png" is fetched from base_url + "f_3.png" and saved under that name in the root
        // folder.
        categoriesList.add("f_1.png")
        categoriesList.add("f_2.png")
        categoriesList.add("f_3.png")
        categoriesList.add("f_4.png")
        categoriesList.add("f_5.png")
        categoriesList.add("f_6.png")
        categoriesList.add("f_7.png")
        categoriesList.add("f_8.png")
        categoriesList.add("f_9.png")
        categoriesList.add("f_10.png")
        categoriesList.add("f_11.png")
        categoriesList.add("f_12.png")
        categoriesList.add("f_13.png")
        categoriesList.add("f_14.png")
        categoriesList.add("f_15.png")
        categoriesList.add("f_16.png")
        categoriesList.add("f_17.png")
        categoriesList.add("f_18.png")
        categoriesList.add("f_19.png")
        categoriesList.add("f_20.png")
        categoriesList.add("f_21.png")
        categoriesList.add("f_22.png")
        categoriesList.add("f_23.png")
        categoriesList.add("f_24.png")
        categoriesList.add("f_25.png")
        categoriesList.add("f_26.png")
        categoriesList.add("f_27.png")
        categoriesList.add("f_28.png")
        categoriesList.add("f_29.png")
        categoriesList.add("f_30.png")
        categoriesList.add("f_31.png")
        categoriesList.add("f_32.png")
        categoriesList.add("f_33.png")
        categoriesList.add("f_34.png")
        categoriesList.add("f_35.png")
        categoriesList.add("f_36.png")
        categoriesList.add("f_37.png")
        categoriesList.add("f_38.png")
        categoriesList.add("f_39.png")
        categoriesList.add("f_40.png")
        categoriesList.add("f_41.png")
        categoriesList.add("f_42.png")
        categoriesList.add("f_43.png")
        categoriesList.add("f_44.png")
        categoriesList.add("f_45.png")
        categoriesList.add("f_46.png")
        categoriesList.add("f_47.png")

        // The adapter is attached before any download starts, so the grid appears at once and
        // later completions only refresh it.
        initRecycler()
        downloadInFileDir()
    }

    fun initRecycler() {
        myRecycler.layoutManager = gridLayout
        homeadapter = ParentAdapter(
            categoriesList
        )
        myRecycler.adapter = homeadapter
        myRecycler.setItemViewCacheSize(20)
    }


    fun downloadInFileDir() {
        val rootFolder = Utils.getRootFolderDirectory(applicationContext)
        val file = File(rootFolder)
        // When the folder is missing, savedFrames stays empty, so all 47 downloads must complete
        // before checkAllPackAvailable hides the loading layout.
        if (file.exists()) {
            Log.e("StickerPackDetail", "Folder Already Exist")
            checkFolderFrames(file)
        } else {
            for (i in categoriesList.indices) {
                val current = categoriesList[i]
                downloadImages(current, Utils.getRootFolderDirectory(applicationContext), getString(R.string.base_url)+categoriesList[i], i)
            }
        }
    }

    fun checkFolderFrames(directory: File) {
        val files = File(directory.absolutePath).listFiles()
        Log.d("Files", "Size: " + files!!.size)
        // Only counts are compared, not names: any 47 files hide the loading layout without a
        // download, while 40 files have all 40 names recorded and compared below.
        if (files.size == categoriesList.size) {
            findViewById<RelativeLayout>(R.id.loadingLayouyt).visibility = View.GONE
        } else {
            for (i in files.indices) {
                Log.e("Files", "FileName:" + files[i].name)
                savedFrames.add(files[i].name)
            }
            setDownloadableFrames()
        }
    }

    fun setDownloadableFrames() {
        // foundIt stays true unless some saved name equals the entry, so true here means missing.
        // With f_1.png through f_40.png saved, the seven entries f_41.png to f_47.png are queued.
        for (j in categoriesList.indices) {
            var foundIt = true
            for (s in savedFrames) {
                if (s == categoriesList[j]) {
                    foundIt = false
                    break
                }
            }
            if (foundIt)
                downloadableFrames.add(categoriesList[j])
        }
        // With nothing missing, no download runs and checkAllPackAvailable is never reached from
        // here, so the loading layout keeps its current visibility.
        if (downloadableFrames.size > 0) {
            for (i in downloadableFrames.indices) {
                val current = downloadableFrames[i]
                downloadImages(current, Utils.getRootFolderDirectory(applicationContext), getString(R.string.base_url)+downloadableFrames[i], i)
            }
        } else {
            Log.e("StickerPackDetail", "ignoreIt")
        }
    }

    var downloadIdOne = 0


    /**
     * Starts one download of url into dirPath/fileName. downloadIdOne keeps only the id of the
     * most recent call, since each call overwrites it.
     */
    fun downloadImages(fileName: String, dirPath: String, url: String, index: Int) {
        downloadIdOne = PRDownloader.download(url, dirPath, fileName).build()
                .setOnProgressListener {}
                .start(object : OnDownloadListener {
                    override fun onDownloadComplete() {
                        downloadedList.add(dirPath + fileName)
                        Log.e("Added Data Size", downloadedList.size.toString())
                        populateRecyclerView()
                    }

                    // A failed download adds nothing to downloadedList, so the total is never
                    // reached: the loading layout is hidden here, and the frame is fetched again
                    // the next time the screen opens.
                    override fun onError(error: com.downloader.Error?) {
                        findViewById<RelativeLayout>(R.id.loadingLayouyt).visibility = View.GONE
                    }
                })
    }

    fun populateRecyclerView() {
        // categoriesList itself never changes, so this rebinds every item after each completed
        // file.
        homeadapter.notifyDataSetChanged()
        checkAllPackAvailable()
    }

    /**
     * Example: 40 saved files plus 7 completed downloads give 47 and hide the layout; with no
     * folder at start, the sum is 0 + 47.
     */
    fun checkAllPackAvailable() {
        // The loading layout is hidden only when the frames already saved plus this run's
        // completed downloads equal the full entry count.
        if (savedFrames.size + downloadedList.size == categoriesList.size) {
            findViewById<RelativeLayout>(R.id.loadingLayouyt).visibility = View.GONE
        }
    }

    val isOnline: Boolean
        get() {
            val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is null when no network is active, which reads as offline.
            val netInfo = cm.activeNetworkInfo
            // A network that is still connecting also counts as online.
            return netInfo != null && netInfo.isConnectedOrConnecting
        }

    override fun onBackPressed() {
        super.onBackPressed()
        // The ad object sees the back event after the default handling, and finish then closes
        // this screen.
        startAppAd!!.onBackPressed()
        finish()
    }

    override fun onResume() {
        super.onResume()
        // startAppAd is assigned in onCreate, which runs before onResume and onPause, so the
        // non-null assertion holds in these callbacks.
        startAppAd!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        startAppAd!!.onPause()
    }
}
