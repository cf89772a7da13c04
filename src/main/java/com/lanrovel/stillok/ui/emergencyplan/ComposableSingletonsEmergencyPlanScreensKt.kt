package com.lanrovel.stillok.ui.emergencyplan

import androidx.compose.foundation.background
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
@Suppress("ktlint:standard:class-naming", "ktlint:standard:function-naming", "ktlint:standard:property-naming")
object `ComposableSingletons$EmergencyPlanScreensKt` {
    /**
     * This has no receiver, so it fits slots typed () -> Unit, such as dialog titles and text
     * field labels.
     */
    internal val `lambda$2134275793`: @Composable () -> Unit = {
        Text("Create a new plan?")
    }

    internal val `lambda$1080167266`: @Composable () -> Unit = {
        Text("Plan name")
    }

    /**
     * Example text shown in the empty name field. It is not a default value.
     */
    internal val `lambda$-1417349567`: @Composable () -> Unit = {
        Text("e.g. Home — Main Street")
    }

    /**
     * The RowScope receiver matches the content slot of Material3 buttons, which lay their content
     * out in a Row.
     */
    internal val `lambda$1221748810`: @Composable RowScope.() -> Unit = {
        Text("Create")
    }

    internal val `lambda$-1176239028`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    internal val `lambda$585999808`: @Composable () -> Unit = {
        Text("Emergency Plan")
    }

    /**
     * Each "Back" label is a separate instance, the others being at 289, 347, 367, 375 and 383.
     * Changing the wording means editing every one.
     */
    internal val `lambda$1968374527`: @Composable RowScope.() -> Unit = {
        Text("Back")
    }

    internal val `lambda$-1105964059`: @Composable LazyItemScope.() -> Unit = {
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
    internal val `lambda$1530668508`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text =
                buildAnnotatedString {
                    append("Start your emergency communication plan with a simple question: ")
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
    internal val `lambda$-600996579`: @Composable LazyItemScope.() -> Unit = {
        androidx.compose.foundation.layout.Column(
            verticalArrangement =
                androidx.compose.foundation.layout.Arrangement
                    .spacedBy(6.dp),
        ) {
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

    internal val `lambda$1562305630`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "In a disaster, you will need to send and receive information with your family.",
            style = MaterialTheme.typography.bodyMedium,
        )
    }

    /**
     * The closing colon leads into the numbered steps item, so keep these two items next to each
     * other.
     */
    internal val `lambda$-569359457`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Communication networks such as mobile phones and computers may be unreliable during disasters, and power may go out. Planning ahead helps ensure everyone in your household—including children, people with disabilities and others with access and functional needs, and external caregivers—knows how to contact one another and where to meet in an emergency. Begin planning with three simple steps:",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }

    internal val `lambda$1593942752`: @Composable LazyItemScope.() -> Unit = {
        androidx.compose.foundation.layout.Column(
            verticalArrangement =
                androidx.compose.foundation.layout.Arrangement
                    .spacedBy(10.dp),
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
                        append(
                            " Make copies of contact information for your family and other important people or offices (such as medical settings, doctors, schools, or service providers).",
                        )
                    },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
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
    internal val `lambda$-537722335`: @Composable LazyItemScope.() -> Unit = {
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
            Column(modifier = Modifier.padding(16.dp)) {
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

    internal val `lambda$240268372`: @Composable RowScope.() -> Unit = {
        Text(
            text = "View my plans",
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * TealText has no import, so it resolves from this package, unlike BrandGreen.
     */
    internal val `lambda$26522656`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Open a shared plan link",
            color = TealText,
            fontWeight = FontWeight.SemiBold,
        )
    }

    internal val `lambda$-2105142431`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Create a new plan",
            color = BrandGreen,
            fontWeight = FontWeight.SemiBold,
        )
    }

    internal val `lambda$1695066480`: @Composable () -> Unit = {
        Text("Delete this plan?")
    }

    /**
     * "Permanently" in the confirm label warns that the delete asked about in the "Delete this
     * plan?" title cannot be undone.
     */
    internal val `lambda$1063279895`: @Composable RowScope.() -> Unit = {
        Text("Delete permanently")
    }

    internal val `lambda$989695317`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    internal val `lambda$1205067047`: @Composable () -> Unit = {
        Text("Share manage")
    }

    internal val `lambda$911013299`: @Composable RowScope.() -> Unit = {
        Text("Copy link")
    }

    internal val `lambda$-1330974692`: @Composable RowScope.() -> Unit = {
        Text("Open in browser")
    }

    internal val `lambda$-351452402`: @Composable RowScope.() -> Unit = {
        Text("Done")
    }

    internal val `lambda$-1050235897`: @Composable () -> Unit = {
        Text("My plans")
    }

    internal val `lambda$-867095832`: @Composable RowScope.() -> Unit = {
        Text("Back")
    }

    internal val `lambda$2147401209`: @Composable RowScope.() -> Unit = {
        Text(
            text = "New plan",
            color = BrandGreen,
            fontWeight = FontWeight.Bold,
        )
    }

    internal val `lambda$-1119698561`: @Composable RowScope.() -> Unit = {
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
    internal val `lambda$-925490402`: @Composable LazyItemScope.() -> Unit = {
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
    internal val `lambda$-1565920943`: @Composable () -> Unit = {
        Icon(
            Icons.Default.MoreVert,
            contentDescription = "Actions",
        )
    }

    internal val `lambda$-541472167`: @Composable () -> Unit = {
        Text("Edit")
    }

    /**
     * Uses the same wording as the share dialog title "Share manage". Rename both together so the
     * menu and the dialog agree.
     */
    internal val `lambda$59800784`: @Composable () -> Unit = {
        Text("Share manage")
    }

    internal val `lambda$891866577`: @Composable () -> Unit = {
        Text("Download PDF")
    }

    /**
     * Uses the theme error color to mark this as the destructive entry among the menu items.
     */
    internal val `lambda$1723932370`: @Composable () -> Unit = {
        Text(
            text = "Delete",
            color = MaterialTheme.colorScheme.error,
        )
    }

    internal val `lambda$-1218617408`: @Composable () -> Unit = {
        Text("Plan details")
    }

    internal val `lambda$314800481`: @Composable RowScope.() -> Unit = {
        Text("Back")
    }

    internal val `lambda$887676685`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Edit",
            color = BrandGreen,
            fontWeight = FontWeight.Bold,
        )
    }

    internal val `lambda$1486672860`: @Composable () -> Unit = {
        Text("Edit plan")
    }

    internal val `lambda$-1274876547`: @Composable RowScope.() -> Unit = {
        Text("Close")
    }

    internal val `lambda$431413563`: @Composable RowScope.() -> Unit = {
        Text("Back")
    }

    internal val `lambda$780883187`: @Composable () -> Unit = {
        Text("Shared plan")
    }

    internal val `lambda$-1503374286`: @Composable RowScope.() -> Unit = {
        Text("Back")
    }

    internal val `lambda$-988958275`: @Composable () -> Unit = {
        Text("Open shared link")
    }

    internal val `lambda$-1612586052`: @Composable RowScope.() -> Unit = {
        Text("Back")
    }

    internal val `lambda$-743399906`: @Composable () -> Unit = {
        Text("URL")
    }

    internal val `lambda$130644724`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Open",
            fontWeight = FontWeight.Bold,
        )
    }
}
