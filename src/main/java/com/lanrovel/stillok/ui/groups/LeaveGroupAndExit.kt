/*
 * Leaves a group via GroupService, then closes the leave alert and navigates back.
 */
package com.lanrovel.stillok.ui.groups

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.lanrovel.stillok.services.GroupService

suspend fun leaveGroupAndExit(
    groupId: String,
    navController: NavController,
    showLeaveAlert: MutableState<Boolean>
) {
    GroupService.shared.leaveGroup(groupId)
    // This runs only after leaveGroup returns without throwing.
    showLeaveAlert.value = false
    navController.popBackStack()
}
