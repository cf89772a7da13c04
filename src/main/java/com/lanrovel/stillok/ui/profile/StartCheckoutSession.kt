/*
 * Requests a checkout URL with the current ID token and reports the outcome through shared Compose
 * states.
 */
package com.lanrovel.stillok.ui.profile

import android.util.Log
import androidx.compose.runtime.MutableState

internal suspend fun startCheckoutSession(
    idToken: MutableState<String?>,
    stripeUrl: MutableState<String>,
    showStripeWebView: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    isCreatingSession: MutableState<Boolean>
) {
    try {
        // A null token throws here and ends in the catch, like any request failure.
        stripeUrl.value = requestCheckoutUrl(idToken.value!!)
        showStripeWebView.value = true
    } catch (exception: Exception) {
        Log.e("SubscriptionScreen", "Failed to create checkout session", exception)
        errorMessage.value = "Payment initialization failed. Please try again."
    } finally {
        // Runs on success and failure alike, so the busy flag never stays set.
        isCreatingSession.value = false
    }
}
