/*
 * Downloads a batch of image paths named in the input data into the app's files directory,
 * mirroring each path's folders. doWork tries every path through downloadImage and succeeds only
 * when all of them report success. Otherwise WorkManager retries the whole batch, and files
 * already saved are skipped on the next attempt.
 */
package uk.ac.mitedor.meetthescientists.workers

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection

class ImageDownloadWorker(private val ctx: Context, private val params: WorkerParameters) : Worker(ctx, params) {

    override fun doWork(): Result {
        val images = params.inputData.getStringArray("images") ?: arrayOf("")
        Log.d("DOWNLOAD", "Being asked to get ${images.joinToString()}")
        return try {
            var result = true
            images.forEach {
                // Infix and does not short-circuit, so every image is still attempted after an
                // earlier failure.
                result = result and downloadImage(it)
            }

            if(result) {
                Result.success()
            } else {
                Result.retry()
            }
        } catch(e: Exception) {
            Result.retry()
        }

    }

    private fun downloadImage(image: String): Boolean {
        // Strips the last path segment to get the folder, so img/events/a.png gives img/events.
        val dir = File(ctx.filesDir, image.replace(Regex("/[^/]+$"), ""))
        var target = File(ctx.filesDir, image)
        // An existing file counts as done without any network request.
        if(!target.exists()) {
            try {
                dir.mkdirs()
                val urlConnection = URL("https://www.university.example/$image").openConnection() as HttpsURLConnection
                val inputStream = urlConnection.inputStream
                // Each use block closes its stream even if the copy throws.
                inputStream.use { input -> FileOutputStream(target).use { input.copyTo(it) } }
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                // Drop a partial file so a retry downloads it again
                target.delete()
            }
        } else {
            return true
        }
        return false
    }
}
