package com.lanrovel.stillok.ui.dashboard

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanrovel.stillok.models.CheckInGroup
import com.lanrovel.stillok.models.CheckInStatus
import com.lanrovel.stillok.services.AuthService
import com.lanrovel.stillok.ui.theme.BrandGreen

/** Colour for a status's colorName. */
internal fun CheckInStatus.color(): Color = when (colorName) {
    "green" -> BrandGreen
    "red" -> Color(0xFFD32F2F)
    else -> Color.Gray
}

/** A group's name, frequency, member count and the signed-in member's status. */
@Composable
fun GroupCard(group: CheckInGroup, onClick: () -> Unit) {
    val user by AuthService.shared.currentUser.collectAsState()
    val status = group.membersData.firstOrNull { it.uid == user?.uid }?.calculateStatus(group.frequency)
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        Column(Modifier.padding(16.dp)) {
            Text(group.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Text("${group.frequency.displayName} · ${group.members.size} members", style = MaterialTheme.typography.bodySmall)
            status?.let { Text(it.displayName, color = it.color(), fontWeight = FontWeight.SemiBold) }
        }
    }
}
