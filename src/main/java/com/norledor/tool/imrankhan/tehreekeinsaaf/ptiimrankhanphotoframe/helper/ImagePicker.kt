/*
 * Both launchers are registered in the constructor, so the picker must be built before its
 * lifecycle owner reaches STARTED. A capture or pick reaches picked, which either returns the Uri
 * or launches a crop whose result the host activity has to pass to onActivityResult. Captures and
 * crops use two fixed files under filesDir/picker, so each new one overwrites the last.
 */
package com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.helper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.LifecycleOwner
import java.io.File

/**
 * Takes a photo with the camera or picks one from the gallery, optionally crops it with the
 * system's crop action, and hands the resulting Uri to [OnResult.returnString].
 */
class ImagePicker(
    private val activity: Activity,
    private val onResult: OnResult,
    registry: ActivityResultRegistry,
    lifecycleOwner: LifecycleOwner
) {
    interface OnResult {
        fun returnString(item: Uri?)
    }

    /**
     * Read when a result arrives, not at launch.
     */
    private var crop = false
    private val cameraUri = fileUri("camera.jpg")
    private val croppedUri = fileUri("cropped.jpg")

    /**
     * TakePicture yields only success; the picture itself is in the file behind cameraUri.
     */
    private val camera = registry.register("ImagePicker.camera", lifecycleOwner,
        ActivityResultContracts.TakePicture()) { taken -> if (taken) picked(cameraUri) }

    /**
     * A null Uri means the user backed out, and nothing is returned.
     */
    private val gallery = registry.register("ImagePicker.gallery", lifecycleOwner,
        ActivityResultContracts.GetContent()) { uri -> if (uri != null) picked(uri) }

    fun cropOptions(crop: Boolean) {
        this.crop = crop
    }

    fun takePhotoFromCamera() {
        camera.launch(cameraUri)
    }

    fun choosePhotoFromGallery() {
        gallery.launch("image/*")
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The data intent is ignored because the crop was told to write into croppedUri; a
        // cancelled crop or another request code returns nothing.
        if (requestCode == CROP_REQUEST && resultCode == Activity.RESULT_OK) {
            onResult.returnString(croppedUri)
        }
    }

    private fun picked(uri: Uri) {
        if (!crop) {
            onResult.returnString(uri)
            return
        }
        // The grant flags let the crop app open the Uri it is given, and croppedUri is where it is
        // told to write.
        val intent = Intent("com.android.camera.action.CROP")
            .setDataAndType(uri, "image/*")
            .putExtra("crop", "true")
            .putExtra(MediaStore.EXTRA_OUTPUT, croppedUri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        try {
            activity.startActivityForResult(intent, CROP_REQUEST)
        } catch (e: ActivityNotFoundException) {
            // No app answers the crop action: the image goes on uncropped.
            onResult.returnString(uri)
        }
    }

    private fun fileUri(name: String): Uri {
        val folder = File(activity.filesDir, "picker").apply { mkdirs() }
        return FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(folder, name))
    }

    companion object {
        const val CROP_REQUEST = 203
    }
}
