/*
 * Walks the home screen. It waits for the hero image that AppTestBase placed in the cache, then
 * opens and closes the login screen. Finally it registers while the shared-plan screen is showing
 * and checks that home then offers the dashboard.
 */
package com.lanrovel.stillok

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import com.lanrovel.stillok.services.ImageCacheService
import org.junit.Test

class HomeTest : AppTestBase() {
    @Test
    fun homeOpensLoginAndOffersTheDashboardWhenSignedIn() {
        compose.onNodeWithText("Get Started").assertIsDisplayed()
        // The cached image arrives after the screen shows, so the test polls for it.
        waitFor { ImageCacheService.shared.heroImage.value != null }

        click("Login")
        compose.onNodeWithText("Welcome back").assertIsDisplayed()
        compose.onNodeWithContentDescription("Close").performClick()

        // Signed in while on a route the redirect leaves alone, then back to home.
        click("Open a shared emergency plan link")
        // Registration happens through AuthService, not the UI, while the shared-plan screen is
        // showing.
        register("ann@example.com", "Ann")
        click("Back")
        click("Dashboard")
        compose.onNodeWithText("My Groups").assertIsDisplayed()
    }
}
