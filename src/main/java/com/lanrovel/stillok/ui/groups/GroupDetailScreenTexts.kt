/*
 * Holds the fixed captions, icons and small layouts of a group's screen as composable lambdas,
 * ready to pass into the slots of menus, dialogs, cards and buttons. Which slot a value fits
 * depends on its receiver: RowScope for button content, ColumnScope for card-style content, and
 * none for titles, message text and icons. Colours are either fixed (BrandGreen and a literal
 * tint) or read from MaterialTheme when composed. Related values together make up one element,
 * such as a confirmation with a title, a message and two buttons.
 */
package com.lanrovel.stillok.ui.groups

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.RemoveCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanrovel.stillok.ui.theme.BrandGreen

/**
 * Each property holds one lambda, created once when the object is first used, so every composition
 * receives the same instance; an unchanged slot argument then compares equal and lets Compose skip
 * that content.
 */
internal object GroupDetailScreenTexts {
    /**
     * The RowScope receiver lets this fit slots typed RowScope.() -> Unit, such as button
     * content; the plain () -> Unit values fit title, text and icon slots instead.
     */
    val doneButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Done",
            color = BrandGreen,
            fontWeight = FontWeight.SemiBold,
        )
    }

    /**
     * This icon appears with no text beside it, so the description is the only label a screen
     * reader can announce.
     */
    val moreMenuIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.MoreVert,
            contentDescription = "Menu",
        )
    }

    /**
     * No colour is set, so the text takes the content colour of wherever it is placed.
     */
    val inviteMembersText: @Composable () -> Unit = {
        Text(text = "Invite Members")
    }

    val manageMembersText: @Composable () -> Unit = {
        Text(text = "Manage Members")
    }

    /**
     * The error color is read from MaterialTheme inside the lambda, so the shared instance
     * still follows whichever theme is active where it is composed.
     */
    val deleteGroupMenuText: @Composable () -> Unit = {
        Text(
            text = "Delete Group",
            color = MaterialTheme.colorScheme.error,
        )
    }

    /**
     * Same theme error colour as deleteGroupMenuText, so leaving is marked as destructive too.
     */
    val exitGroupText: @Composable () -> Unit = {
        Text(
            text = "Exit Group",
            color = MaterialTheme.colorScheme.error,
        )
    }

    /**
     * The RowScope receiver means this fits a button's content slot rather than a title slot.
     */
    val goBackButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "Go Back")
    }

    /**
     * With leaveGroupMessageText and the two buttons after it, this supplies every caption of the
     * leave confirmation.
     */
    val leaveGroupText: @Composable () -> Unit = {
        Text(text = "Leave Group")
    }

    val leaveGroupMessageText: @Composable () -> Unit = {
        Text(text = "Are you sure you want to leave this group?")
    }

    /**
     * Only the confirming button takes the error colour; its Cancel keeps the default colour, so
     * the two are easy to tell apart.
     */
    val leaveButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Leave",
            color = MaterialTheme.colorScheme.error,
        )
    }

    val cancelLeaveButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    /**
     * Same words as deleteGroupMenuText, but in the default colour.
     */
    val deleteGroupDialogTitle: @Composable () -> Unit = {
        Text(text = "Delete Group")
    }

    val deleteGroupMessageText: @Composable () -> Unit = {
        Text(text = "Are you sure you want to delete this group? All check-in records will be deleted. This action cannot be undone.")
    }

    val deleteButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Delete",
            color = MaterialTheme.colorScheme.error,
        )
    }

    /**
     * Cancel captions are kept per dialog even though their content is identical.
     */
    val cancelDeleteButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    /**
     * Title of the member-removal confirmation; removeButtonText and cancelRemoveButtonText supply
     * its buttons.
     */
    val removeMemberText: @Composable () -> Unit = {
        Text(text = "Remove Member")
    }

    val removeButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Remove",
            color = MaterialTheme.colorScheme.error,
        )
    }

    val cancelRemoveButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    /**
     * The ColumnScope receiver fits content slots that lay their children out in a column; the
     * single row inside is padded 16 dp and spans the width, with icon and label centred
     * vertically.
     */
    val adminCardContent: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // No description, because the "Admin" label beside it already tells screen readers
            // what the row means.
            Icon(
                imageVector = Icons.Filled.Person,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Color(0xFFFF9800),
            )
            // An 8 dp gap separates the 24 dp icon from the label.
            Spacer(modifier = Modifier.width(8.dp))
            // Uses the same colour literal as the icon tint, so the icon and the text match.
            Text(
                text = "Admin",
                color = Color(0xFFFF9800),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }

    /**
     * The icon has no description because the Check In Now text already labels the button; at 20
     * dp it is smaller than the admin icon.
     */
    val checkInButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.CheckCircle,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "Check In Now",
            fontWeight = FontWeight.SemiBold,
        )
    }

    /**
     * Icon-only control, so this description is all a screen reader can announce for it.
     */
    val removeMemberIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.RemoveCircle,
            contentDescription = "Remove",
            tint = MaterialTheme.colorScheme.error,
        )
    }
}
