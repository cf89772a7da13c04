/*
 * Keeps the profile screen's fixed captions as composable lambdas, each with the function type of
 * the slot it fills. Values with a RowScope receiver go into button content, and the plain ones go
 * into the header title, the text field label and the dialog's title and text. Colour is fixed for
 * Done and taken from the theme for the rest that set one.
 */
package com.lanrovel.stillok.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.lanrovel.stillok.ui.theme.BrandGreen

// Shared composable content used by the profile screen's title, buttons and delete dialog.
internal object ProfileScreenTexts {

    /**
     * No colour is given, so the surrounding content colour applies.
     */
    internal val profileTitle: @Composable () -> Unit = {
        Text("Profile")
    }

    /**
     * BrandGreen is a fixed colour, so unlike the theme-derived ones below it does not change with
     * the colour scheme.
     */
    internal val doneButtonText: @Composable RowScope.() -> Unit = {
        Text("Done", color = BrandGreen)
    }

    /**
     * Used as the OutlinedTextField label, a slot typed as a plain () -> Unit.
     */
    internal val yourNameLabel: @Composable () -> Unit = {
        Text("Your Name")
    }

    /**
     * The RowScope receiver matches button content slots; onSurfaceVariant keeps these secondary
     * actions muted.
     */
    internal val privacyPolicyButtonText: @Composable RowScope.() -> Unit = {
        Text("Privacy Policy", color = MaterialTheme.colorScheme.onSurfaceVariant)
    }

    /**
     * Same muted colour as the privacy link, so deleting the account looks secondary until its
     * dialog shows the error-coloured Delete.
     */
    internal val deleteAccountButtonText: @Composable RowScope.() -> Unit = {
        Text("Delete Account", color = MaterialTheme.colorScheme.onSurfaceVariant)
    }

    /**
     * Keeps the button's default colour, so only Delete stands out in the dialog.
     */
    internal val cancelDeleteButtonText: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    /**
     * Error colour from the theme marks the only destructive action in the dialog, so it stays
     * distinct from Cancel in both light and dark schemes.
     */
    internal val deleteButtonText: @Composable RowScope.() -> Unit = {
        Text("Delete", color = MaterialTheme.colorScheme.error)
    }

    internal val deleteAccountDialogTitle: @Composable () -> Unit = {
        Text("Delete Account")
    }

    internal val deleteAccountMessageText: @Composable () -> Unit = {
        Text("This will permanently delete your account and data. This action cannot be undone.")
    }
}
