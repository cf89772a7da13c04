/*
 * Shows the current plan and a Subscribe button; a tap replaces the whole screen with an in-app
 * web view of the checkout page. Subscribe fetches the signed-in user's id token and hands it,
 * together with the url, visibility, error and busy state holders, to startCheckoutSession. While
 * showStripeWebView is true, an early return renders only the web view. Its client's result
 * callback hides the view and sets the outcome line.
 */
package com.lanrovel.stillok.ui.profile

import android.webkit.WebView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import com.lanrovel.stillok.models.UserProfile
import com.lanrovel.stillok.services.AuthService
import com.lanrovel.stillok.ui.common.ScreenHeader
import com.lanrovel.stillok.ui.theme.BrandGreen
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/** The plan on offer and the current subscription; Subscribe opens the checkout page. */
@Composable
fun SubscriptionScreen(navController: NavController) {
    val scope = rememberCoroutineScope()
    // Kept as MutableState objects rather than delegated vars, so the same holders can be passed
    // to startCheckoutSession and StripeCheckoutWebViewClient.
    val idToken = remember { mutableStateOf<String?>(null) }
    val stripeUrl = remember { mutableStateOf("") }
    val showStripeWebView = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }
    val isCreatingSession = remember { mutableStateOf(false) }
    // Starts true; the web view client receives this holder as isLoading.
    val isPageLoading = remember { mutableStateOf(true) }
    var outcome by remember { mutableStateOf<String?>(null) }
    var profile by remember { mutableStateOf<UserProfile?>(null) }
    LaunchedEffect(Unit) { profile = AuthService.shared.getUserProfile() }

    if (showStripeWebView.value) {
        // Remembered so that recomposition keeps one client for the web view instead of building a
        // new one each time.
        val client = remember {
            StripeCheckoutWebViewClient(onResult = { paid ->
                showStripeWebView.value = false
                outcome = if (paid) "Payment successful. Thank you for subscribing!" else "Payment was not completed."
            }, isLoading = isPageLoading)
        }
        // The factory runs only when the view is created, so later changes to stripeUrl do not
        // reload the page.
        AndroidView(
            factory = { ctx ->
                WebView(ctx).apply {
                    settings.javaScriptEnabled = true
                    webViewClient = client
                    loadUrl(stripeUrl.value)
                }
            },
            modifier = Modifier.fillMaxSize(),
        )
        // Returning here skips the plan column, so only the web view is on screen.
        return
    }

    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        ScreenHeader(title = { Text("Subscription") }, onBack = { navController.popBackStack() })
        Text("Current plan: ${profile?.subscriptionType ?: "Free"}")
        Text("StillOK Premium", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        Text("Support StillOK with a monthly subscription.", color = MaterialTheme.colorScheme.onSurfaceVariant)
        Button(
            onClick = {
                scope.launch {
                    isCreatingSession.value = true
                    errorMessage.value = ""
                    outcome = null
                    // Null when nobody is signed in; getIdToken(false) returns the cached token
                    // unless it has expired.
                    idToken.value = AuthService.shared.currentUser.value?.getIdToken(false)?.await()?.token
                    startCheckoutSession(idToken, stripeUrl, showStripeWebView, errorMessage, isCreatingSession)
                }
            },
            enabled = !isCreatingSession.value,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = BrandGreen),
        ) { Text("Subscribe") }
        outcome?.let { Text(it) }
        if (errorMessage.value.isNotEmpty()) Text(errorMessage.value, color = MaterialTheme.colorScheme.error)
    }
}
