/*
 * Supplies the fixed wording of the emergency plan screens as composable lambdas stored in one
 * object, so screens pass these instances into slots rather than writing the text inline. The type
 * of each lambda decides which slot accepts it: no receiver for dialog titles, field labels, menu
 * entries and the actions icon; RowScope for button content; LazyItemScope for the items of the
 * info screen's lazy list. None of them reads or writes state. Their only inputs are the
 * MaterialTheme colours and typography, a few fixed Color values, BrandGreen and TealText.
 * Changing a label here changes it on every screen that passes that instance.
 */
package com.lanrovel.stillok.ui.emergencyplan

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.lanrovel.stillok.ui.theme.BrandGreen

// Composable lambdas of the emergency plan screens that capture no state, shared as singletons.
object EmergencyPlanScreensTexts {
    /**
     * This has no receiver, so it fits slots typed () -> Unit, such as dialog titles and text
     * field labels.
     */
    internal val createPlanDialogTitle: @Composable () -> Unit = {
        Text("Create a new plan?")
    }

    /**
     * Field label for the plan name. It only names the field; the example value shown inside the
     * empty field comes from planNamePlaceholder.
     */
    internal val planNameLabel: @Composable () -> Unit = {
        Text("Plan name")
    }

    /**
     * Example text shown in the empty name field. It is not a default value.
     */
    internal val planNamePlaceholder: @Composable () -> Unit = {
        Text("e.g. Home — Main Street")
    }

    /**
     * The RowScope receiver matches the content slot of Material3 buttons, which lay their content
     * out in a Row.
     */
    internal val createButtonText: @Composable RowScope.() -> Unit = {
        Text("Create")
    }

    /**
     * Cancel for the create-plan dialog. cancelDeleteButtonText shows the same word but is its own
     * instance, so changing one leaves the other dialog's button as it was.
     */
    internal val cancelCreateButtonText: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    /**
     * Short title for the info screen; the longer heading inside the list comes from
     * infoHeaderItem.
     */
    internal val infoTitle: @Composable () -> Unit = {
        Text("Emergency Plan")
    }

    /**
     * Each "Back" label is a separate instance, the others being myPlansBackButtonText,
     * planDetailsBackButtonText, previousStepButtonText, sharedPlanBackButtonText and
     * openSharedLinkBackButtonText. Changing the wording means editing every one.
     */
    internal val infoBackButtonText: @Composable RowScope.() -> Unit = {
        Text("Back")
    }

    /**
     * Heading item of the info list: a bold titleLarge line, then a bodyMedium summary in
     * onSurfaceVariant, the muted colour that planningAheadItem and the steps also use.
     */
    internal val infoHeaderItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Emergency Communication Plan",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge,
        )
        Text(
            text = "Guidance and tips to help you prepare before an emergency.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }

    /**
     * Only "What if?" is bold. The leading sentence and its trailing space stay in the regular
     * style.
     */
    internal val whatIfItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text =
                buildAnnotatedString {
                    append("Start your emergency communication plan with a simple question: ")
                    // withStyle pushes the bold SpanStyle, runs the block and pops the style
                    // again, so only text appended inside the block is bold and anything appended
                    // after it would be regular.
                    withStyle(
                        SpanStyle(
                            fontWeight = FontWeight.Bold,
                        ),
                    ) {
                        // The escaped quotes show as literal quote marks around the phrase.
                        append("\"What if?\"")
                    }
                },
            style = MaterialTheme.typography.bodyMedium,
        )
    }

    /**
     * The four questions sit in their own Column so spacedBy(6.dp) can set the gap between them.
     * The steps list below uses 10 dp.
     */
    internal val whatIfQuestionsItem: @Composable LazyItemScope.() -> Unit = {
        Column(
            verticalArrangement =
                Arrangement.spacedBy(6.dp),
        ) {
            // Each question is a separate Text, so a long question wraps inside its own Text and
            // the 6 dp gap falls only between questions, never between the wrapped lines of one
            // question.
            Text(
                text = "\"What if something happens and I'm not with my family?\"",
                style = MaterialTheme.typography.bodyMedium,
            )
            Text(
                text = "\"Can I reach them?\"",
                style = MaterialTheme.typography.bodyMedium,
            )
            Text(
                text = "\"How will I know they're safe?\"",
                style = MaterialTheme.typography.bodyMedium,
            )
            Text(
                text = "\"How can I let them know I'm okay?\"",
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }

    /**
     * Uses the default text colour, unlike the onSurfaceVariant of the header summary,
     * planningAheadItem and the steps, so this sentence is not muted.
     */
    internal val disasterItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "In a disaster, you will need to send and receive information with your family.",
            style = MaterialTheme.typography.bodyMedium,
        )
    }

    /**
     * The closing colon leads into the numbered steps item, so keep these two items next to each
     * other.
     */
    internal val planningAheadItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Communication networks such as mobile phones and computers may be unreliable during disasters, and power may go out. Planning ahead helps ensure everyone in your household—including children, people with disabilities and others with access and functional needs, and external caregivers—knows how to contact one another and where to meet in an emergency. Begin planning with three simple steps:",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }

    /**
     * Each step is a single Text whose number, bold keyword and body form one paragraph, so a step
     * wraps as a whole and the 10 dp gap separates steps rather than lines.
     */
    internal val planningStepsItem: @Composable LazyItemScope.() -> Unit = {
        Column(
            verticalArrangement =
                Arrangement.spacedBy(10.dp),
        ) {
            Text(
                text =
                    buildAnnotatedString {
                        // Step numbers are typed into the text, not counted. Reordering or adding
                        // a step means renumbering all three by hand.
                        append("1. ")
                        withStyle(
                            SpanStyle(
                                fontWeight = FontWeight.Bold,
                            ),
                        ) {
                            append("Collect.")
                        }
                        // The body starts with a space because the bold block ends right after the
                        // period; without it the text would read "Collect.Make copies…".
                        append(
                            " Make copies of contact information for your family and other important people or offices (such as medical settings, doctors, schools, or service providers).",
                        )
                    },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Same pattern as the first step: a regular number, a bold keyword ending in a period,
            // and a body that starts with a space.
            Text(
                text =
                    buildAnnotatedString {
                        append("2. ")
                        withStyle(
                            SpanStyle(
                                fontWeight = FontWeight.Bold,
                            ),
                        ) {
                            append("Share.")
                        }
                        append(
                            " Make sure everyone has a copy. You can print it on wallet-sized cards. You should also post a copy in a central location at home.",
                        )
                    },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            Text(
                text =
                    buildAnnotatedString {
                        append("3. ")
                        withStyle(
                            SpanStyle(
                                fontWeight = FontWeight.Bold,
                            ),
                        ) {
                            append("Practice.")
                        }
                        append(" Meet regularly to review and practice your plan.")
                    },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }

    /**
     * height(IntrinsicSize.Min) bounds the row to its tallest child. Lazy list items get unbounded
     * height, so without it the stripe's fillMaxHeight would have nothing to fill and the stripe
     * would not show.
     */
    internal val textingCalloutItem: @Composable LazyItemScope.() -> Unit = {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFFF0FDF4))
                    .height(IntrinsicSize.Min),
            verticalAlignment = Alignment.Top,
        ) {
            // The 4 dp accent stripe rounds only its start corners, at the same 12 dp as the row's
            // clip, so its edge lines up with the card outline.
            Box(
                modifier =
                    Modifier
                        .width(4.dp)
                        .fillMaxHeight()
                        .background(
                            Color(0xFF00E676),
                            RoundedCornerShape(topStart = 12.dp, bottomStart = 12.dp),
                        ),
            )
            // The 16 dp padding belongs to the Column, not the Row, so the stripe stays flush with
            // the card's start edge and only the text is inset.
            Column(modifier = Modifier.padding(16.dp)) {
                // The title colour and the card background are fixed Color values, so they stay
                // the same whatever colour scheme MaterialTheme provides, unlike the body text
                // below, which follows the theme.
                Text(
                    text = "Texting is best!",
                    color = Color(0xFF1B5E20),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
                // This fixed 8 dp gap separates the callout title from its body inside the 16 dp
                // padding.
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "If you use a mobile phone, text messages may get through when voice calls cannot. A text message uses far less bandwidth than a phone call. Messages can also be queued and sent automatically when capacity becomes available.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }

    /**
     * No colour is set, so the text takes the content colour of the button it sits in, unlike the
     * labels that set BrandGreen or TealText themselves.
     */
    internal val viewMyPlansButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "View my plans",
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * TealText has no import, so it resolves from this package, unlike BrandGreen.
     */
    internal val openSharedPlanLinkButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Open a shared plan link",
            color = TealText,
            fontWeight = FontWeight.SemiBold,
        )
    }

    /**
     * BrandGreen comes from the shared theme package; newPlanButtonText, createFirstPlanButtonText
     * and editButtonText use it too.
     */
    internal val createPlanButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Create a new plan",
            color = BrandGreen,
            fontWeight = FontWeight.SemiBold,
        )
    }

    /**
     * Title for the delete confirmation. It has no receiver, so it fits AlertDialog's title slot
     * like createPlanDialogTitle.
     */
    internal val deletePlanDialogTitle: @Composable () -> Unit = {
        Text("Delete this plan?")
    }

    /**
     * "Permanently" in the confirm label warns that the delete asked about in the "Delete this
     * plan?" title cannot be undone.
     */
    internal val deletePermanentlyButtonText: @Composable RowScope.() -> Unit = {
        Text("Delete permanently")
    }

    internal val cancelDeleteButtonText: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    internal val shareManageDialogTitle: @Composable () -> Unit = {
        Text("Share manage")
    }

    internal val copyLinkButtonText: @Composable RowScope.() -> Unit = {
        Text("Copy link")
    }

    internal val openInBrowserButtonText: @Composable RowScope.() -> Unit = {
        Text("Open in browser")
    }

    internal val shareDoneButtonText: @Composable RowScope.() -> Unit = {
        Text("Done")
    }

    internal val myPlansTitle: @Composable () -> Unit = {
        Text("My plans")
    }

    internal val myPlansBackButtonText: @Composable RowScope.() -> Unit = {
        Text("Back")
    }

    /**
     * Bold BrandGreen, the same styling as createFirstPlanButtonText; the two differ only in
     * wording.
     */
    internal val newPlanButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "New plan",
            color = BrandGreen,
            fontWeight = FontWeight.Bold,
        )
    }

    internal val createFirstPlanButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Create your first plan",
            color = BrandGreen,
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * The ⋮ glyph stands for the MoreVert icon at the Actions button. The four actions listed here
     * match the menu entries Edit, Share manage, Download PDF and Delete, so if a menu entry
     * changes, change this text too.
     */
    internal val myPlansHintItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Sign in required. Use ⋮ for share manage, edit, PDF, or delete.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }

    /**
     * The button shows only an icon, so contentDescription is the only label screen readers get
     * for it.
     */
    internal val actionsIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.MoreVert,
            contentDescription = "Actions",
        )
    }

    /**
     * Menu entries have no receiver because the text slot of a Material3 DropdownMenuItem is a
     * plain () -> Unit.
     */
    internal val editMenuText: @Composable () -> Unit = {
        Text("Edit")
    }

    /**
     * Uses the same wording as the share dialog title "Share manage". Rename both together so the
     * menu and the dialog agree.
     */
    internal val shareManageMenuText: @Composable () -> Unit = {
        Text("Share manage")
    }

    internal val downloadPdfMenuText: @Composable () -> Unit = {
        Text("Download PDF")
    }

    /**
     * Uses the theme error color to mark this as the destructive entry among the menu items.
     */
    internal val deleteMenuText: @Composable () -> Unit = {
        Text(
            text = "Delete",
            color = MaterialTheme.colorScheme.error,
        )
    }

    internal val planDetailsTitle: @Composable () -> Unit = {
        Text("Plan details")
    }

    internal val planDetailsBackButtonText: @Composable RowScope.() -> Unit = {
        Text("Back")
    }

    /**
     * The Edit button text is bold BrandGreen, while the Edit entry of the actions menu uses the
     * plain editMenuText instead.
     */
    internal val editButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Edit",
            color = BrandGreen,
            fontWeight = FontWeight.Bold,
        )
    }

    internal val editPlanTitle: @Composable () -> Unit = {
        Text("Edit plan")
    }

    /**
     * This one reads Close; the separate previousStepButtonText reads Back.
     */
    internal val closeEditorButtonText: @Composable RowScope.() -> Unit = {
        Text("Close")
    }

    internal val previousStepButtonText: @Composable RowScope.() -> Unit = {
        Text("Back")
    }

    internal val sharedPlanTitle: @Composable () -> Unit = {
        Text("Shared plan")
    }

    internal val sharedPlanBackButtonText: @Composable RowScope.() -> Unit = {
        Text("Back")
    }

    internal val openSharedLinkTitle: @Composable () -> Unit = {
        Text("Open shared link")
    }

    internal val openSharedLinkBackButtonText: @Composable RowScope.() -> Unit = {
        Text("Back")
    }

    /**
     * Label of a text field, shaped like planNameLabel with no receiver.
     */
    internal val urlLabel: @Composable () -> Unit = {
        Text("URL")
    }

    /**
     * Bold with no colour, so like viewMyPlansButtonText it takes the content colour of its
     * button.
     */
    internal val openButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Open",
            fontWeight = FontWeight.Bold,
        )
    }
}
