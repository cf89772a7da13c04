/*
 * Removes a member by uid via GroupService, clears the pending selection and closes its alert. It
 * then reloads the group, check-ins and display names through loadData with the caller's scope and
 * states.
 */
package com.lanrovel.stillok.ui.groups

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

import com.lanrovel.stillok.models.CheckIn
import com.lanrovel.stillok.models.CheckInGroup
import com.lanrovel.stillok.models.MemberData
import com.lanrovel.stillok.services.GroupService

suspend fun removeMemberAndReload(
    groupId: String,
    member: MemberData,
    memberToRemove: MutableState<MemberData?>,
    showRemoveAlert: MutableState<Boolean>,
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    group: MutableState<CheckInGroup?>,
    checkIns: MutableState<List<CheckIn>>,
    memberDisplayNames: MutableState<Map<String, String>>
) {
    GroupService.shared.removeMember(groupId, member.uid)
    // This is reached only after removeMember returns; if it throws, the selection and alert stay
    // as they were.
    memberToRemove.value = null
    showRemoveAlert.value = false
    loadData(scope, groupId, isLoading, group, checkIns, memberDisplayNames)
}
