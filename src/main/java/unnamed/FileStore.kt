/*
 * Writes and reads UTF-8 text files in the app's private files directory. writeFile replaces the
 * file's contents and ignores any failure, so callers get no signal when it fails. readFile
 * returns null when the file is missing or when reading throws; otherwise it returns the whole
 * text.
 */
package unnamed

import android.content.Context
import com.fentavio.appsprize.data.storage.AppCampaignsStorage
import java.io.File
import java.io.InputStreamReader

internal open class FileStore(val context: Context) {

     fun writeFile(fileName: String, data: String) {
        try {
            context.openFileOutput(fileName, Context.MODE_PRIVATE).use { stream ->
                stream.write(data.toByteArray(Charsets.UTF_8))
                stream.flush()
            }
        } catch (_: Exception) {
        }
    }

    companion object {
        @JvmStatic
        internal fun readFile(storage: AppCampaignsStorage, fileName: String): String? {
            val file = File(storage.context.filesDir, fileName)
            if (!file.exists()) {
                return null
            }
            return try {
                storage.context.openFileInput(fileName).use { stream ->
                    InputStreamReader(stream, Charsets.UTF_8).buffered(DEFAULT_BUFFER_SIZE).readText()
                }
            } catch (_: Exception) {
                null
            }
        }
    }
}
