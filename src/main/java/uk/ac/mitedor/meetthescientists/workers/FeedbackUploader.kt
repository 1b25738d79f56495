/*
 * Sends one visitor's feedback for an event to a remote server as a WorkManager job. doWork pulls
 * the event id and two answers from the input data, and uploadFeedback posts them as a
 * form-encoded body built by getPostDataString. A false result becomes a retry, so WorkManager
 * schedules the job again.
 */
package uk.ac.mitedor.meetthescientists.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.io.OutputStreamWriter
import java.net.URL
import java.net.URLEncoder
import javax.net.ssl.HttpsURLConnection

// Class responsible for syncing the feedback to the live database
class FeedbackUploader(ctx: Context, private val params: WorkerParameters) : Worker(ctx, params) {

    override fun doWork(): Result {
        // Missing keys become empty strings rather than failing, so the upload still goes out with
        // blank fields.
        val eventId = params.inputData.getString("eventId") ?: ""
        val enjoy = params.inputData.getString("enjoy") ?: ""
        val comeAgain = params.inputData.getString("comeAgain") ?: ""

        return if(uploadFeedback(eventId, enjoy, comeAgain)) {
            Result.success()
        } else {
            Result.retry()
        }
    }

    /**
     * Returns true only when the server answers with status 200; any other code, or any exception
     * while connecting or writing, is printed and yields false.
     */
    private fun uploadFeedback(eventId: String, enjoy: String, comeAgain: String): Boolean {
        try {
            val urlConnection = URL("https://appadmin.university.example/appdb/meetthescientists/mts_feedback/insert").openConnection() as HttpsURLConnection
            urlConnection.doInput = true
            urlConnection.doOutput = true
            urlConnection.requestMethod = "POST"
            val params = hashMapOf<String, String>()
            params["eventId"] = eventId
            // The server-side field name differs from the input key: enjoy is sent as enjoyed.
            params["enjoyed"] = enjoy
            params["comeAgain"] = comeAgain
            OutputStreamWriter(urlConnection.outputStream, Charsets.UTF_8).use { writer ->
                writer.write(getPostDataString(params))
                writer.close()
            }
            urlConnection.connect()
            if (urlConnection.responseCode == 200) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Joins URL-encoded key=value pairs with &, so eventId 7 and comeAgain yes give
     * eventId=7&comeAgain=yes. Pairs follow HashMap iteration order rather than insertion order,
     * and spaces are encoded as +.
     */
    private fun getPostDataString(params: HashMap<String, String>): String {
        val result = StringBuilder()
        // The flag keeps a separator off the front of the first pair.
        var first = true
        for (entry in params.entries) {
            if(first) {
                first = false
            } else {
                result.append("&")
            }
            result.append(URLEncoder.encode(entry.key, "UTF-8"))
            result.append("=")
            result.append(URLEncoder.encode(entry.value, "UTF-8"))
        }
        return result.toString()
    }

}
