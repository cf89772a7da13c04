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
object `ComposableSingletons$LoginScreenKt` {
    /**
     * Each value is created once when the object loads, so every caller shares the same lambda
     * instance. Content here takes no parameters or state, so it never changes between uses.
     */
    internal val `lambda$_773736638`: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    internal val `lambda$1547053769`: @Composable () -> Unit = {
        Text("Reset Email Sent")
    }

    internal val `lambda$_356406326`: @Composable () -> Unit = {
        Text("Please check your inbox.")
    }

    /**
     * "Close" is the label screen readers announce for this icon.
     */
    internal val `lambda$610533345`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Close",
            tint = Color.Gray
        )
    }

    internal val `lambda$_839558121`: @Composable () -> Unit = {
        Text("Jordan Lee")
    }

    internal val `lambda$_48394327`: @Composable () -> Unit = {
        Text("name@example.com")
    }

    /**
     * The RowScope receiver lets this fill a Row-based slot such as a button's content. The color
     * comes from the shared theme.
     */
    internal val `lambda$681679151`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Forgot?",
            color = com.lanrovel.stillok.ui.theme.BrandGreen,
            fontWeight = FontWeight.SemiBold
        )
    }

    internal val `lambda$963837099`: @Composable RowScope.() -> Unit = {
        Text("Send Reset Link")
    }

    internal val `lambda$1825670701`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    internal val `lambda$_2139575694`: @Composable () -> Unit = {
        Text("Reset Password")
    }

    internal val `lambda$_1708658893`: @Composable () -> Unit = {
        Text("We'll send a password reset link to your email.")
    }
}
