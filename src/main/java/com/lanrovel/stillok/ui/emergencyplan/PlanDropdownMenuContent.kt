/*
 * Fills a dropdown menu for one emergency plan with four items: Edit, Share, Save as PDF and
 * Delete. Each item's click handler is a small callable object built from the plan and shared
 * state holders, and every one receives menuPlanIdState. The Delete and PDF handlers clear that id
 * before acting. The PDF handler writes bytes to pendingPdfBytesState before starting
 * savePdfLauncher, while Delete only stages the plan in pendingDeleteState.
 */
package com.lanrovel.stillok.ui.emergencyplan

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.lanrovel.stillok.models.EmergencyPlan
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ColumnScope.PlanDropdownMenuContent(
    navController: NavController,
    plan: EmergencyPlan,
    scope: CoroutineScope,
    savePdfLauncher: ManagedActivityResultLauncher<String, Uri?>,
    menuPlanIdState: MutableState<String?>,
    shareTargetState: MutableState<EmergencyPlan?>,
    pendingPdfBytesState: MutableState<ByteArray?>,
    pendingDeleteState: MutableState<EmergencyPlan?>
) {
      // remember keeps one handler instance per set of keys, so recomposition reuses it until
      // navController or plan changes.
      DropdownMenuItem(text = { Text("Edit") }, onClick = remember(navController, plan) { MyEmergencyPlanEditAction(navController = navController, plan = plan, menuPlanId = menuPlanIdState) })
      DropdownMenuItem(text = { Text("Share") }, onClick = remember(plan) { MyEmergencyPlanShare(plan = plan, menuPlanId = menuPlanIdState, shareTarget = shareTargetState) })
      DropdownMenuItem(text = { Text("Save as PDF") }, onClick = remember(scope, plan, savePdfLauncher) { SavePdfClickAction(scope = scope, menuPlanIdState = menuPlanIdState, plan = plan, savePdfLauncher = savePdfLauncher, pendingPdfBytesState = pendingPdfBytesState) })
      DropdownMenuItem(text = { Text("Delete") }, onClick = remember(plan) { DeleteMenuItemAction(plan = plan, menuPlanIdState = menuPlanIdState, pendingDeleteState = pendingDeleteState) })
}
