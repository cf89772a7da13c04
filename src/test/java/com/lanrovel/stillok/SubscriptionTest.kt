/*
 * Tests the subscription checkout against a local backend whose endpoint is passed through the
 * stillok.checkoutEndpoint system property. That property must be set before subscribe reaches the
 * Subscribe button. One test follows an unpaid checkout to the app's failure message by playing
 * the WebView's redirect by hand. The other closes the backend first to get the initialization
 * error. stopBackend clears the property and closes the backend after each test, so nothing
 * carries over to the next one.
 */
package com.lanrovel.stillok

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lanrovel.stillok.stubs.StandInBillingBackend
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SubscriptionTest : AppTestBase() {
    private val backend = StandInBillingBackend()

    @After
    fun stopBackend() {
        System.clearProperty("stillok.checkoutEndpoint")
        backend.close()
    }

    private fun subscribe() {
        register("ann@example.com", "Ann")
        waitForText("My Groups")
        click("Profile")
        click("Manage")
        waitForText("Current plan: Free")
        click("Subscribe")
    }

    /**
     * Depth-first search from a view for the first WebView, or null if there is none.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun unpaidCheckoutReportsFailure() {
        System.setProperty("stillok.checkoutEndpoint", backend.endpoint)
        subscribe()
        var webView: WebView? = null
        waitFor { webView = findWebView(compose.activity.window.decorView); webView != null }
        val checkoutUrl = shadowOf(webView).lastLoadedUrl
        // The loaded page must be on the endpoint's host, that is, the part of the endpoint before
        // /api.
        assertTrue(checkoutUrl.startsWith(backend.endpoint.substringBefore("/api")))

        // What the WebView does with the checkout page: follow its redirect to the app scheme.
        val page = URL(checkoutUrl).openConnection() as HttpURLConnection
        // Redirects are not followed, so the 303 and its Location header can be read.
        page.instanceFollowRedirects = false
        assertEquals(303, page.responseCode)
        val redirect = Uri.parse(page.getHeaderField("Location"))
        // Describes the redirect as a WebView would, so it can be handed to the app's
        // WebViewClient.
        val request = object : WebResourceRequest {
            override fun getUrl() = redirect
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // true means the client took over the redirect URL instead of letting the WebView load it.
        compose.runOnUiThread { assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request)) }
        waitForText("Payment was not completed.")
    }

    @Test
    fun backendDownShowsInitializationError() {
        // Keeps the endpoint, then closes the backend so that requests to it fail.
        val port = backend.endpoint
        backend.close()
        System.setProperty("stillok.checkoutEndpoint", port)
        subscribe()
        waitForText("Payment initialization failed. Please try again.")
    }
}
