/*
 * Renders one emergency plan as a card row: a clickable text column on the left and an overflow
 * icon with a dropdown menu on the right. State holders are passed in by the caller and forwarded
 * unchanged to PlanDropdownMenuContent, which builds the menu items. The shared menuPlanId decides
 * which card's menu is expanded, so cards sharing one holder can have at most one menu open at a
 * time. Content is an extension on ColumnScope, so it can only be called inside a Column.
 */
package com.lanrovel.stillok.ui.emergencyplan

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lanrovel.stillok.models.EmergencyPlan
import com.lanrovel.stillok.ui.theme.BrandGreen
import kotlinx.coroutines.CoroutineScope

/**
 * Bundles the inputs for one card so Content needs no parameters; the MutableState fields are
 * owned by the caller and shared with the menu.
 */
internal class PlanCardContent(
    private val navController: NavController,
    private val plan: EmergencyPlan,
    private val menuPlanId: MutableState<String?>,
    private val scope: CoroutineScope,
    private val savePdfLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val shareTarget: MutableState<EmergencyPlan?>,
    private val pendingPdfBytes: MutableState<ByteArray?>,
    private val pendingDelete: MutableState<EmergencyPlan?>,
) {
    @Composable
    fun ColumnScope.Content() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clickable(onClick = remember(navController, plan) { MyEmergencyPlanDetailAction(navController, plan) })
                    .padding(12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    plan.name.ifEmpty { "Untitled plan" },
                    fontWeight = FontWeight.Bold,
                )
                // With no createdAt the prefix is empty, so the line reads just "Private" or "Link
                // sharing on".
                val createdLabel = plan.createdAt?.let { "Created ${formatEnDate(it)} · " } ?: ""
                // Only the exact value "link" counts as shared; any other value, including null,
                // shows "Private".
                val shareLabel = if (plan.shareVisibility == "link") "Link sharing on" else "Private"
                Text(
                    createdLabel + shareLabel,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Text(
                    "View details →",
                    style = MaterialTheme.typography.labelSmall,
                    color = BrandGreen,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            Box {
                IconButton(
                    onClick = remember(plan) { MyEmergencyPlanMenuSelect(plan, menuPlanId) }
                ) {
                    Icon(Icons.Outlined.MoreVert, contentDescription = null)
                }
                // Expanded only when the shared id equals this plan's id; a null id closes the
                // menu on every card.
                val menuOpen = menuPlanId.value == plan.id
                DropdownMenu(
                    expanded = menuOpen,
                    onDismissRequest = remember { MyEmergencyPlanMenuClear(menuPlanId) },
                ) {
                    PlanDropdownMenuContent(
                        navController, plan, scope, savePdfLauncher, menuPlanId,
                        shareTarget, pendingPdfBytes, pendingDelete,
                    )
                }
            }
        }
    }
}
