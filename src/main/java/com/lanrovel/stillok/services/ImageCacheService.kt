/*
 * Loads one background bitmap into the heroImage StateFlow. It first tries a copy in the app cache
 * directory; otherwise it downloads the image over HTTPS and writes the bytes to that cache file
 * before decoding them. loadOrFetch starts on a Main-based scope and does disk and network work on
 * IO. It switches back to Main to publish the bitmap, so collectors of heroImage receive it there.
 * Failures are logged and leave the flow unchanged.
 */
package com.lanrovel.stillok.services

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import java.io.File
import java.net.URL

import javax.net.ssl.HttpsURLConnection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ImageCacheService {
    fun loadOrFetch(context: Context) {
        scope.launch {
            val cacheFile = File(context.cacheDir, cacheFileName)

            withContext(Dispatchers.IO) {
                // Try to load from disk cache first
                if (cacheFile.exists()) {
                    val bitmap = BitmapFactory.decodeFile(cacheFile.absolutePath)
                    // A cached file that fails to decode falls through to the download, which then
                    // overwrites it.
                    if (bitmap != null) {
                        withContext(Dispatchers.Main) { _heroImage.value = bitmap }
                        return@withContext
                    }
                }

                // Download from network
                try {
                    val url = URL(heroImageURL)
                    // If the connection is not HTTPS, the load ends quietly and nothing is
                    // published.
                    val conn = url.openConnection() as? HttpsURLConnection ?: return@withContext
                    try {
                        conn.apply {
                            requestMethod = "GET"
                            connectTimeout = 15_000
                            readTimeout = 15_000
                            connect()
                        }

                        val bytes = conn.inputStream.readBytes()
                        if (bytes.isEmpty()) {
                            return@withContext
                        }

                        // The bytes are cached before they are decoded, so a body that does not
                        // decode is still stored. On the next call it fails to decode from disk,
                        // and the image is downloaded again.
                        cacheFile.writeBytes(bytes)

                        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        if (bitmap != null) {
                            withContext(Dispatchers.Main) { _heroImage.value = bitmap }
                        }
                    } finally {
                        // This runs on every path, including the early return for an empty body.
                        conn.disconnect()
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "Failed to download hero image", e)
                }
            }
        }
    }

    companion object {
        private const val TAG = "ImageCacheService"

        val shared = ImageCacheService()
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later calls can still
     * run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val _heroImage = MutableStateFlow<Bitmap?>(null)
    val heroImage: StateFlow<Bitmap?> = _heroImage.asStateFlow()

    private val heroImageURL = "https://images.unsplash.com/photo-1506905925346-21bda4d32df4?auto=format&fit=crop&w=1920&q=80"
    private val cacheFileName = "hero_background.jpg"
}
