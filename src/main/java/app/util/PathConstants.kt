package app.util

import com.zenreren.libcommon.AppGlobals
import java.io.File

object PathConstants {
    /**
     * Folder for shared images and downloads, inside the app's cache (served by the file provider).
     */
    val FILE_PATH: String
        get() = File(AppGlobals.getApplication().cacheDir, "axz").path
}
