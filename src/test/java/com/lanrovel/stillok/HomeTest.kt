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
        waitFor { ImageCacheService.shared.heroImage.value != null }

        compose.onNodeWithText("Login").performClick()
        compose.onNodeWithText("Welcome back").assertIsDisplayed()
        compose.onNodeWithContentDescription("Close").performClick()

        // Signed in while on a route the redirect leaves alone, then back to home.
        compose.onNodeWithText("Open a shared emergency plan link").performClick()
        register("ann@example.com", "Ann")
        compose.onNodeWithText("Back").performClick()
        compose.onNodeWithText("Dashboard").performClick()
        compose.onNodeWithText("My Groups").assertIsDisplayed()
    }
}
