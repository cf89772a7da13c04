/*
 * Shows one emergency plan from a shared list as a rounded, lightly raised card and hands its body
 * to PlanCardContent. Each card passes PlanCardContent the same navigation controller, coroutine
 * scope, PDF save launcher and mutable states for the open menu, share target, pending PDF bytes
 * and pending delete. So every card reads and writes one shared set of screen state.
 */
package com.lanrovel.stillok.ui.emergencyplan

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.lanrovel.stillok.models.EmergencyPlan

import kotlinx.coroutines.CoroutineScope

class EmergencyPlanCardItem(
    private val items: List<EmergencyPlan>,
    private val navController: NavController,
    private val menuPlanId: MutableState<String?>,
    private val coroutineScope: CoroutineScope,
    private val savePdfLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val shareTarget: MutableState<EmergencyPlan?>,
    private val pendingPdfBytes: MutableState<ByteArray?>,
    private val pendingDelete: MutableState<EmergencyPlan?>
) {
    /**
     * The operator lets a list item call an instance like a function with its scope and position.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // index must lie within items, or the lookup throws.
        val plan = items[index]
        Card(
            shape = RoundedCornerShape(16.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            // A new PlanCardContent is built on each recomposition, and Content() runs with it as
            // receiver.
            with(PlanCardContent(
                navController = navController,
                plan = plan,
                menuPlanId = menuPlanId,
                scope = coroutineScope,
                savePdfLauncher = savePdfLauncher,
                shareTarget = shareTarget,
                pendingPdfBytes = pendingPdfBytes,
                pendingDelete = pendingDelete
            )) { Content() }
        }
    }
}
