package com.lanrovel.stillok.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import com.lanrovel.stillok.models.CheckInGroup

/** One group row of the dashboard list; a click opens the group's detail screen. */
@Composable
fun LazyItemScope.DashboardGroupItemContent(
    navController: NavController,
    items: List<CheckInGroup>,
    index: Int,
) {
    val group = items[index]
    // group.id becomes the path segment after "group_detail/", so this route must match that
    // destination's pattern.
    GroupCard(group) { navController.navigate("group_detail/${group.id}") }
}
