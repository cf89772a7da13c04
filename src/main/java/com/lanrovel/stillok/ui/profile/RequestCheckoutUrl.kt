/*
 * Sends an authenticated POST to the billing backend and takes the checkout page's url from the
 * JSON reply. All network work runs on the IO dispatcher. A non-2xx status, a JSON error or an I/O
 * failure reaches the caller as an exception.
 */
package com.lanrovel.stillok.ui.profile

import com.lanrovel.stillok.StillOKWebLinks
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The billing backend's checkout-session endpoint. The system property stillok.checkoutEndpoint
 * overrides it, so a run or test can point it at its own backend.
 */
internal val checkoutEndpoint: String
    get() = System.getProperty("stillok.checkoutEndpoint") ?: "${StillOKWebLinks.ORIGIN}/api/create-checkout-session"

/** Asks the billing backend for a checkout session and returns the checkout page's url. */
internal suspend fun requestCheckoutUrl(idToken: String): String = withContext(Dispatchers.IO) {
    val conn = URL(checkoutEndpoint).openConnection() as HttpURLConnection
    try {
        conn.requestMethod = "POST"
        conn.connectTimeout = 15_000
        conn.readTimeout = 15_000
        conn.doOutput = true
        conn.setRequestProperty("Authorization", "Bearer $idToken")
        conn.setRequestProperty("Content-Type", "application/json")
        conn.outputStream.use { it.write("{}".toByteArray()) }
        // Checked before reading, because inputStream throws on error statuses; for example, a 401
        // becomes an IOException naming HTTP 401.
        if (conn.responseCode !in 200..299) throw IOException("Checkout session request failed with HTTP ${conn.responseCode}")
        JSONObject(conn.inputStream.bufferedReader().readText()).getString("url")
    } finally {
        // Runs on success and on every exception path, releasing the connection.
        conn.disconnect()
    }
}
