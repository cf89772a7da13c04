/*
 * Handles the Delete menu click without deleting anything: it clears the open-menu id and stores
 * the plan in pendingDeleteState for later handling.
 */
package com.lanrovel.stillok.ui.emergencyplan

import androidx.compose.runtime.MutableState
import com.lanrovel.stillok.models.EmergencyPlan

internal class DeleteMenuItemAction(
    private val plan: EmergencyPlan,
    private val menuPlanIdState: MutableState<String?>,
    private val pendingDeleteState: MutableState<EmergencyPlan?>
) : () -> Unit {
    override fun invoke() {
        menuPlanIdState.value = null
        pendingDeleteState.value = plan
    }
}
