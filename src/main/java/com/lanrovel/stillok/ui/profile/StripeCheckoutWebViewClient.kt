/*
 * Watches checkout web view navigation, turning app-scheme redirects into a success or failure
 * callback and clearing the loading flag as pages finish.
 */
package com.lanrovel.stillok.ui.profile

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

class StripeCheckoutWebViewClient(
    private val onResult: (Boolean) -> Unit,
    private val isLoading: MutableState<Boolean>
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString().orEmpty()
        // Checkout redirects back to the app scheme; report the payment outcome instead of loading it
        if (url.startsWith("stillok://")) {
            onResult(url.contains("payment_success=true"))
            return true
        }
        // All other URLs load normally in the web view.
        return false
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        isLoading.value = false
    }
}
