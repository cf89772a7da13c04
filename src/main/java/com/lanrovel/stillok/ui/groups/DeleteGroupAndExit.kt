/*
 * Deletes a group via GroupService, then closes the alert and navigates back.
 */
package com.lanrovel.stillok.ui.groups

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.lanrovel.stillok.services.GroupService

suspend fun deleteGroupAndExit(
    groupId: String,
    navController: NavController,
    showDeleteAlert: MutableState<Boolean>
) {
    GroupService.shared.deleteGroup(groupId)
    // This is skipped if deleteGroup throws, so the alert stays open.
    showDeleteAlert.value = false
    navController.popBackStack()
}
