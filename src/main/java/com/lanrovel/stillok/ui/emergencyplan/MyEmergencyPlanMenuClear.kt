/*
 * Dismiss handler that closes the plan menu by clearing the shared menuPlanId.
 */
package com.lanrovel.stillok.ui.emergencyplan

import androidx.compose.runtime.MutableState

class MyEmergencyPlanMenuClear(
    private val menuPlanId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        menuPlanId.value = null
    }
}
