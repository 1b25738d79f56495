/*
 * Exercises the photo zone under Robolectric with native graphics, so bitmaps hold real pixels.
 * The tests switch camera facing and frames, with the fourth frame locked until three events are
 * checked in. They take a photo from the home screen's button, then check the composited preview,
 * the share intent and its cached PNG, a failing share, and saving a JPEG after the storage
 * permission request.
 */
package uk.ac.mitedor.meetthescientists

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.View
import android.widget.ImageView
import com.camerakit.CameraKit
import com.camerakit.CameraKitView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoZoneTest {

    private val db = freshDatabase()

    private fun PhotoZoneActivity.view(id: Int) = findViewById<View>(id)
    /**
     * Returns the resource id the frame overlay's drawable was created from.
     */
    private fun PhotoZoneActivity.frame() = shadowOf((view(R.id.photoFrame) as ImageView).drawable).createdFromResId
    private fun PhotoZoneActivity.shown(vararg ids: Int) = ids.map { view(it).visibility == View.VISIBLE }

    /** Opens the photo zone from the home screen's button and takes a photo. */
    private fun photo(): PhotoZoneActivity {
        val home = open<MainActivity>()
        home.findViewById<View>(R.id.photoZoneBtn).performClick()
        val zone = open<PhotoZoneActivity>(intent = started(home))
        zone.view(R.id.takePhotoButton).performClick()
        // The photo is produced after the tap, so the helper waits until output is set.
        waitFor { zone.output != null }
        return zone
    }

    @Test
    fun framesSwapAndTheFourthFrameUnlocksWithThreeCheckIns() {
        db.store(event("1", 3), checkedIn = true)
        db.store(event("2", 4), checkedIn = true)
        val zone = open<PhotoZoneActivity>()
        // Before a photo exists, the share and save buttons and the preview are hidden.
        assertEquals(listOf(false, false, false), zone.shown(R.id.shareBtn, R.id.saveBtn, R.id.previewHolder))

        // Each tap toggles between back and front facing.
        zone.view(R.id.swapCameraDirection).performClick()
        assertEquals(CameraKit.FACING_FRONT, zone.findViewById<CameraKitView>(R.id.cameraView).facing)
        zone.view(R.id.swapCameraDirection).performClick()
        assertEquals(CameraKit.FACING_BACK, zone.findViewById<CameraKitView>(R.id.cameraView).facing)

        zone.view(R.id.frame3Btn).performClick()
        assertEquals(R.drawable.photo_frame_3, zone.frame())
        // Idles the main looper once, so the activity's pending main-thread work has run before
        // frame 4 is tapped.
        waitFor { true }
        zone.view(R.id.frame4Btn).performClick()
        assertEquals("Check in to all events to unlock!", ShadowToast.getTextOfLatestToast())
        // With only two check-ins the locked frame is refused with a toast, and frame 3 stays.
        assertEquals(R.drawable.photo_frame_3, zone.frame())

        db.store(event("3", 5), checkedIn = true)
        // A fresh activity reads the three check-ins, and its icon switches to frame_icon_4 once
        // the count is loaded.
        val unlocked = open<PhotoZoneActivity>()
        val icon = unlocked.view(R.id.frame4Btn) as ImageView
        waitFor { shadowOf(icon.drawable).createdFromResId == R.drawable.frame_icon_4 }
        icon.performClick()
        assertEquals(R.drawable.photo_frame_4, unlocked.frame())
    }

    @Test
    fun takingAPhotoPutsTheFrameOverThePictureUntilThePreviewIsTapped() {
        val zone = photo()
        val picture = ((zone.view(R.id.preview) as ImageView).drawable as BitmapDrawable).bitmap
        // The composited picture matches the overlay view's size, with the given frame colour at
        // the left edge and a mostly green middle from the photo beneath.
        assertEquals(zone.view(R.id.photoFrame).width, picture.width)
        assertEquals(zone.view(R.id.photoFrame).height, picture.height)
        assertEquals(Color.parseColor("#E57373"), picture.getPixel(2, picture.height / 2))
        val middle = picture.getPixel(picture.width / 2, picture.height / 2)
        assertTrue(Color.green(middle) > Color.red(middle) + 30)
        // While the preview shows, the capture controls are hidden.
        assertEquals(listOf(true, true, true, false, false),
            zone.shown(R.id.previewHolder, R.id.shareBtn, R.id.saveBtn, R.id.takePhotoButton, R.id.swapCameraDirection))

        // Tapping the preview returns to capture mode.
        zone.view(R.id.preview).performClick()
        assertEquals(listOf(false, false, false, true, true),
            zone.shown(R.id.previewHolder, R.id.shareBtn, R.id.saveBtn, R.id.takePhotoButton, R.id.swapCameraDirection))
    }

    @Test
    fun sharingSendsThePictureThroughTheFileProvider() {
        val zone = photo()
        zone.view(R.id.shareBtn).performClick()
        val share = started(zone)

        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("image/png", share.type)
        assertEquals("#meetthescientists from @LivUniEngageHLS - I ❤ science", share.getStringExtra(Intent.EXTRA_TEXT))
        // The read grant lets the receiving app open the content URI.
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://uk.ac.mitedor.meetthescientists.fileprovider/shared_images/shared_image.png", uri.toString())
        val png = File(zone.cacheDir, "images/shared_image.png").readBytes()
        // The cached PNG decodes to the width of the captured output.
        assertEquals(zone.output!!.width, BitmapFactory.decodeByteArray(png, 0, png.size).width)
    }

    @Test
    fun aShareThatCannotWriteItsFileSaysSo() {
        val zone = photo()
        // A plain file where the images folder should be makes writing the shared PNG fail.
        File(zone.cacheDir, "images").apply { deleteRecursively(); writeText("not a folder") }
        zone.view(R.id.shareBtn).performClick()
        // The failure toast can come later, so the test waits for it.
        waitFor { ShadowToast.getTextOfLatestToast() == "unable to share" }
    }

    @Test
    fun savingAsksForStorageThenWritesAJpegToPictures() {
        val zone = photo()
        zone.view(R.id.saveBtn).performClick()
        val asked = shadowOf(zone).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        val album = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Meet The Scientists")
        // -1 is PERMISSION_DENIED, so nothing is written; if the album folder does not exist,
        // listFiles() is null and the whole check is null as well.
        zone.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(-1))
        assertEquals(null, album.listFiles()?.singleOrNull())

        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // 0 is PERMISSION_GRANTED, after which exactly one .jpg appears in the album.
        zone.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))
        val saved = album.listFiles()!!.single()
        assertTrue(saved.name.endsWith(".jpg"))
        // Every JPEG file begins with the 0xFF byte of its start-of-image marker.
        assertEquals(0xFF.toByte(), saved.readBytes()[0])
        assertEquals("Photo saved!", ShadowToast.getTextOfLatestToast())
    }
}
