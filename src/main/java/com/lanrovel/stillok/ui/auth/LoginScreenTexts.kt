/*
 * Holds fixed labels, placeholders and an icon as composable lambda values rather than functions,
 * so callers can pass them straight into Material3 slot parameters without wrapping them again.
 * Values with a RowScope receiver match button content slots, and the plain ones match title,
 * text, icon or placeholder slots.
 */
package com.lanrovel.stillok.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

// Shared composable content used by the login screen and its password reset dialogs.
object LoginScreenTexts {
    /**
     * The RowScope receiver lets this value be passed directly as a button's content argument.
     */
    internal val okButtonText: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    internal val resetEmailSentTitle: @Composable () -> Unit = {
        Text("Reset Email Sent")
    }

    internal val resetEmailSentMessageText: @Composable () -> Unit = {
        Text("Please check your inbox.")
    }

    /**
     * The tint is fixed to gray, so the icon does not follow the surrounding content color.
     */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Close",
            tint = Color.Gray
        )
    }

    internal val namePlaceholder: @Composable () -> Unit = {
        Text("Jordan Lee")
    }

    internal val emailPlaceholder: @Composable () -> Unit = {
        Text("name@example.com")
    }

    /**
     * This is the only label here that sets its own color and weight, using the brand green from
     * the theme package.
     */
    internal val forgotButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Forgot?",
            color = com.lanrovel.stillok.ui.theme.BrandGreen,
            fontWeight = FontWeight.SemiBold
        )
    }

    internal val sendResetLinkButtonText: @Composable RowScope.() -> Unit = {
        Text("Send Reset Link")
    }

    internal val cancelResetButtonText: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    internal val resetPasswordTitle: @Composable () -> Unit = {
        Text("Reset Password")
    }

    internal val resetPasswordMessageText: @Composable () -> Unit = {
        Text("We'll send a password reset link to your email.")
    }
}
