/*
 * Reads the latest published Android release from a Firestore config document and compares its
 * versionCode with the installed package's code. A newer build yields a VersionInfo, and every
 * other outcome yields null. Text fields that are missing or not strings become empty strings
 * rather than failing the check.
 */
package com.lanrovel.stillok.utils

import android.content.Context
import android.util.Log
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

/** A published version newer than the installed one. */
data class VersionInfo(
    val versionName: String,
    val downloadUrl: String,
    val releaseNotes: String
)

object VersionManager {
    /** The latest published Android version lives in appConfig/android. */
    private const val CONFIG_COLLECTION = "appConfig"
    private const val CONFIG_DOCUMENT = "android"

    /**
     * Returns the published version when its versionCode is newer than the installed one; same or
     * older, a missing document or any failure gives null.
     */
    suspend fun checkVersion(context: Context): VersionInfo? {
        return try {
            val doc = FirebaseFirestore.getInstance().collection(CONFIG_COLLECTION).document(CONFIG_DOCUMENT).get().await()
            val data = doc.data ?: return null
            // Firestore may hand back a Long or a Double, and both pass as Number. toLong
            // truncates, so 12.0 becomes 12. A missing or non-numeric field ends the check with
            // null.
            val latestCode = (data["versionCode"] as? Number)?.toLong() ?: return null
            val installedCode = context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
            // Equal codes count as not newer, so a build that matches the published one gets null.
            if (latestCode <= installedCode) return null
            VersionInfo(
                versionName = data["versionName"] as? String ?: "",
                downloadUrl = data["downloadUrl"] as? String ?: "",
                releaseNotes = data["releaseNotes"] as? String ?: ""
            )
        } catch (e: Exception) {
            // Fetch failures and package lookup failures both end here. They are logged as a
            // warning and not rethrown.
            Log.w("VersionManager", "Version check failed", e)
            null
        }
    }
}
