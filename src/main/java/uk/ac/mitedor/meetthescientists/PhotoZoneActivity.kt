/*
 * Runs a photo booth screen: a live camera view under a chosen overlay frame, a shutter that
 * merges the captured photo and the frame into one bitmap, and share and save actions for that
 * result. onCreate wires every button. The capture callback builds the composite in output, shows
 * it in a preview, replaces the shutter and camera toggle with share and save, and binds those two
 * to the new bitmap; tapping the preview swaps the controls back. A background read of the event
 * database decides whether the fourth frame unlocks. A save that needs storage permission is
 * finished later by onRequestPermissionsResult, and the lifecycle overrides pass each state change
 * on to the camera view.
 */
package uk.ac.mitedor.meetthescientists

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toBitmap

import com.camerakit.CameraKit
import com.camerakit.CameraKitView

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import uk.ac.mitedor.meetthescientists.database.EventDatabase

class PhotoZoneActivity : AppCompatActivity() {
    /**
     * Request code sent with the storage permission request and matched in
     * onRequestPermissionsResult, so only that result triggers a deferred save.
     */
    private val STORAGE_PERMISSION = 942

    /**
     * Latest composite, null until the first capture and replaced on each one; the permission
     * callback reads it to finish a deferred save.
     */
    var output: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_zone)
        overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out)

        // Flips between front and back cameras; the current facing also decides at capture time
        // whether the photo is mirrored.
        findViewById<ImageView>(R.id.swapCameraDirection).setOnClickListener {
            findViewById<CameraKitView>(R.id.cameraView).run {
                facing = if(facing == CameraKit.FACING_FRONT) CameraKit.FACING_BACK else CameraKit.FACING_FRONT
            }
        }

        val b4 = findViewById<ImageView>(R.id.frame4Btn)
        // Locked behaviour: this listener only shows a toast, and is replaced below if the
        // check-in count unlocks the frame.
        b4.setOnClickListener {
            Toast.makeText(this, "Check in to all events to unlock!", Toast.LENGTH_LONG).show()
        }

        val db = EventDatabase.getInstance(this)

        // The database reads run on the IO dispatcher, and the view changes are posted back with
        // runOnUiThread because views may only be touched on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val events = db.eventInfo().getAllEventsDirect()
            // An event with no extras row counts as not checked in.
            val checkedIn = events.map {
                val extras = db.eventExtras().getExtrasDirect(it.eventId)
                extras?.checkedIn ?: false
            }

            val numChecked = checkedIn.map {
                if(it) 1 else 0
            }.sum()

            // Only a count of exactly 3 unlocks; any other count, including 0 for an empty table,
            // keeps the toast listener.
            if(numChecked == 3) {
                runOnUiThread {
                    val b = findViewById<ImageView>(R.id.frame4Btn)
                    b.setImageResource(R.drawable.frame_icon_4)
                    b.setOnClickListener {
                        findViewById<ImageView>(R.id.photoFrame).setImageResource(R.drawable.photo_frame_4)
                    }
                }
            }
        }

        findViewById<ImageView>(R.id.frame1Btn).setOnClickListener {
            findViewById<ImageView>(R.id.photoFrame).setImageResource(R.drawable.photo_frame_1)
        }

        findViewById<ImageView>(R.id.frame2Btn).setOnClickListener {
            findViewById<ImageView>(R.id.photoFrame).setImageResource(R.drawable.photo_frame_2)
        }

        findViewById<ImageView>(R.id.frame3Btn).setOnClickListener {
            findViewById<ImageView>(R.id.photoFrame).setImageResource(R.drawable.photo_frame_3)
        }

        // Share, save and the preview holder stay hidden until a photo has been taken.
        findViewById<ImageView>(R.id.shareBtn).visibility = View.GONE
        findViewById<ImageView>(R.id.saveBtn).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.previewHolder).visibility = View.GONE

        findViewById<ImageView>(R.id.takePhotoButton).setOnClickListener {
            findViewById<CameraKitView>(R.id.cameraView).captureImage { _, bs ->
                val photo = BitmapFactory.decodeByteArray(bs, 0, bs.size)
                val photoFrame  = findViewById<ImageView>(R.id.photoFrame)
                val pfDrawable = photoFrame.drawable
                // Rasterises whichever frame drawable is currently shown, so the composite uses
                // the frame the user last picked.
                val photoFrameBitmap = pfDrawable.toBitmap()

                // The composite is sized to the on-screen frame view, not to the photo, so the
                // frame overlay maps onto it pixel for pixel.
                output = Bitmap.createBitmap(findViewById<ImageView>(R.id.photoFrame).width, findViewById<ImageView>(R.id.photoFrame).height, Bitmap.Config.ARGB_8888)

                val out = output

                out?.let {
                    val canvas = Canvas(out)
                    val paint = Paint()
                    paint.alpha = 255

                    val matrix = Matrix()
                    // A horizontal mirror, used only for front-camera shots; mirroring keeps width
                    // and height, so the crop rectangle below fits either branch.
                    matrix.preScale(-1f, 1f)

                    // Crops the photo vertically to the canvas aspect. Example: a 1000x1000 canvas
                    // gives destAspect 1; a 3000x4000 photo gives srcHeight 3000 and yOffset 500,
                    // so source rows 500 to 3500 are scaled into the canvas.
                    val destAspect = canvas.height.toFloat() / canvas.width
                    val srcHeight = photo.width.toFloat() * destAspect
                    val yOffset = (photo.height - srcHeight) / 2f

                    if (findViewById<CameraKitView>(R.id.cameraView).facing == CameraKit.FACING_FRONT) {
                        canvas.drawBitmap(
                            Bitmap.createBitmap(
                                photo,
                                0,
                                0,
                                photo.width,
                                photo.height,
                                matrix,
                                false
                            ), Rect(0, yOffset.toInt(), photo.width, photo.height - yOffset.toInt()), Rect(0, 0, canvas.width, canvas.height), paint)
                    } else {
                        canvas.drawBitmap(
                            photo,
                            Rect(0, yOffset.toInt(), photo.width, photo.height - yOffset.toInt()), Rect(0, 0, canvas.width, canvas.height), paint)
                    }

                    // The frame is drawn last so it sits over the photo, stretched to the full
                    // canvas.
                    canvas.drawBitmap(photoFrameBitmap, Rect(0, 0, photoFrameBitmap.width, photoFrameBitmap.height), Rect(0, 0, canvas.width, canvas.height), paint)

                    findViewById<ImageView>(R.id.preview).setImageBitmap(out)

                    // Starts the preview transparent and fades it in over 250 ms.
                    findViewById<ImageView>(R.id.preview).alpha = 0f
                    findViewById<ImageView>(R.id.preview).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.preview).animate().alpha(1f).setDuration(250L).start()
                    findViewById<ConstraintLayout>(R.id.previewHolder).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.shareBtn).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.saveBtn).visibility = View.VISIBLE

                    findViewById<ImageView>(R.id.takePhotoButton).visibility = View.GONE
                    findViewById<ImageView>(R.id.swapCameraDirection).visibility = View.GONE

                    // Both listeners are set again on each capture so they hold this capture's
                    // bitmap rather than an earlier one.
                    findViewById<ImageView>(R.id.shareBtn).setOnClickListener {
                        shareImage(out)
                    }

                    findViewById<ImageView>(R.id.saveBtn).setOnClickListener {
                        // Without permission the save is not done here; it runs from
                        // onRequestPermissionsResult once the user grants access.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), STORAGE_PERMISSION)
                        } else {
                            saveImage(out)
                        }
                    }
                }
            }
        }

        // Dismissing the preview returns to camera mode; output keeps the last composite.
        findViewById<ImageView>(R.id.preview).setOnClickListener {
            findViewById<ImageView>(R.id.preview).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.previewHolder).visibility = View.GONE
            findViewById<ImageView>(R.id.shareBtn).visibility = View.GONE
            findViewById<ImageView>(R.id.saveBtn).visibility = View.GONE


            findViewById<ImageView>(R.id.takePhotoButton).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.swapCameraDirection).visibility = View.VISIBLE
        }
    }

    private fun getPublicAlbumStorageDir(albumName: String): File? {
        // Get the directory for the user's public pictures directory.
        val file = File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), albumName)
        // If the directory cannot be created this only logs, and the File is still returned, so
        // the write in saveImage then fails with an IOException.
        if (!file.exists() && !file.mkdirs()) {
            Log.e("getDir", "Directory not created")
        }
        return file
    }

    fun shareImage(image: Bitmap) {
        // The PNG write runs on the IO dispatcher, off the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            var bmpUri: Uri? = null
            val file = File(cacheDir, "images")

            try {
                file.mkdirs()

                // A fixed name, so each share overwrites the previous shared image in the cache.
                val tf = File(file, "shared_image.png")
                val out = FileOutputStream(tf)
                // PNG is lossless, so the quality value 90 has no effect.
                image.compress(Bitmap.CompressFormat.PNG, 90, out)
                out.flush()
                out.close()
                // The authority must match a FileProvider declared in the manifest, and the cache
                // folder must be among its configured paths, or getUriForFile throws.
                bmpUri = FileProvider.getUriForFile(
                    this@PhotoZoneActivity,
                    "uk.ac.mitedor.meetthescientists.fileprovider",
                    tf
                )
            } catch(e: IOException) {
                // On a write failure the user gets a toast and no share intent is sent.
                runOnUiThread { Toast.makeText(this@PhotoZoneActivity, "unable to share", Toast.LENGTH_SHORT).show() }
                return@launch
            }

            val share = Intent(Intent.ACTION_SEND)
            share.putExtra(Intent.EXTRA_STREAM, bmpUri)
            share.putExtra(Intent.EXTRA_TEXT, "#meetthescientists from @LivUniEngageHLS - I ❤ science")
            // Lets the receiving app read the content URI without any storage permission of its
            // own.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            share.type = "image/png"
            startActivity(share)
        }
    }

    override fun onStart() {
        super.onStart()
        // The camera view is started after the activity and, in onPause and onStop, released
        // before it.
        findViewById<CameraKitView>(R.id.cameraView).onStart()
    }

    override fun onResume() {
        super.onResume()
        findViewById<CameraKitView>(R.id.cameraView).onResume()
    }

    override fun onPause() {
        findViewById<CameraKitView>(R.id.cameraView).onPause()
        super.onPause()
    }

    override fun onStop() {
        findViewById<CameraKitView>(R.id.cameraView).onStop()
        super.onStop()
    }

    fun saveImage(image: Bitmap): Boolean {
        val storage = getPublicAlbumStorageDir("Meet The Scientists")
        // The file name is the time in whole seconds; for example 12345678 ms gives "12345.jpg".
        val name = Calendar.getInstance().timeInMillis
        val file = File(storage, "${(name/1000)}.jpg")

        val result = try {
            // use closes the stream even if compress throws; a null output yields false instead of
            // a write.
            FileOutputStream(file).use { fOut -> output?.compress(Bitmap.CompressFormat.JPEG, 75, fOut) ?: false }
        } catch (e: IOException) {
            false
        }
        Log.d("SAVE", "Saved image ${file.absolutePath} ${result}")

        // The outcome is shown to the user as well as returned to the caller.
        if(result) {
            Toast.makeText(this, "Photo saved!", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "Unable to save photo", Toast.LENGTH_SHORT).show()
        }

        return result
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This finishes a save deferred by the save button, once granted, and writes the most
        // recent composite in output.
        if(requestCode == STORAGE_PERMISSION && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            output?.let { saveImage(it) }
        }
        // Every permission result is also passed to the camera view, whatever its request code.
        findViewById<CameraKitView>(R.id.cameraView).onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Reverses the slide-in transition applied in onCreate.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_right)
    }
}
