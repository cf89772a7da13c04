/*
 * Shows the user's self check-in state from the shared SelfCheckInService.data flow and asks the
 * service to fetch it once when the screen enters composition. Remembered local states hold the
 * email inputs, the edit toggle and the results of saves and check-ins. They are passed as state
 * objects to saveEmail, saveEditedEmail and performCheckIn, which run in the screen's coroutine
 * scope and share those same objects with the UI. The email section picks its branch from the
 * fetched data. The check-in section reads canCheckIn and nextCheckInTime from the service after
 * data, and the history is sorted newest first on every recomposition.
 */
package com.lanrovel.stillok.ui.selfcheckin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lanrovel.stillok.services.SelfCheckInService
import com.lanrovel.stillok.ui.common.ScreenHeader
import com.lanrovel.stillok.ui.theme.BrandGreen
import java.text.DateFormat
import kotlinx.coroutines.launch

/** Contact email, check in (once an hour) and the check-in history, newest first. */
@Composable
fun SelfCheckInScreen(navController: NavController) {
    // Coroutines launched from the buttons belong to this composition and are cancelled once the
    // screen leaves it.
    val scope = rememberCoroutineScope()
    // This is null until the first fetch delivers data. While it is null the email form branch
    // shows and the next-check-in line stays hidden.
    val data by SelfCheckInService.data.collectAsState()
    val emailInput = remember { mutableStateOf("") }
    // Kept apart from emailInput. Edit fills it with the stored address, so editing starts from
    // the current value.
    val editEmailInput = remember { mutableStateOf("") }
    val showEditEmail = remember { mutableStateOf(false) }
    val saveError = remember { mutableStateOf<String?>(null) }
    val isSaving = remember { mutableStateOf(false) }
    val isCheckingIn = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val showSuccess = remember { mutableStateOf(false) }
    // Keyed on Unit, so the fetch runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { SelfCheckInService.fetch() }
    // A default-locale formatter with a medium date and a short time. It is rebuilt on each
    // recomposition and used by both the next-check-in line and the history rows.
    val format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)

    LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            ScreenHeader(title = { Text("Self Check-In") }, onBack = { navController.popBackStack() })
            Text("Check in regularly so your contact knows you are OK.", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        item {
            // The local copy lets the else branch treat current as non-null, because the delegated
            // data property cannot be smart cast.
            val current = data
            when {
                // This holds when data is still null and when hasEmail is false or null, so the
                // first-time form also shows before the fetch returns.
                current?.hasEmail != true -> {
                    OutlinedTextField(emailInput.value, { emailInput.value = it }, label = { Text("Contact email") }, modifier = Modifier.fillMaxWidth())
                    Button(onClick = { scope.launch { saveEmail(emailInput, saveError, isSaving) } }, enabled = !isSaving.value) { Text("Save Email") }
                }
                // Reached only once an email is stored. Edit sets this flag and Cancel clears it.
                showEditEmail.value -> {
                    OutlinedTextField(editEmailInput.value, { editEmailInput.value = it }, label = { Text("Contact email") }, modifier = Modifier.fillMaxWidth())
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Button(onClick = { scope.launch { saveEditedEmail(isSaving, saveError, editEmailInput, showEditEmail) } }, enabled = !isSaving.value) { Text("Save Email") }
                        TextButton(onClick = { showEditEmail.value = false }) { Text("Cancel") }
                    }
                }
                else -> Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Contact email: ${current.email}", modifier = Modifier.weight(1f))
                    TextButton(onClick = { editEmailInput.value = current.email; showEditEmail.value = true }) { Text("Edit") }
                }
            }
            // Shown below whichever email branch is active.
            saveError.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        }
        item {
            // The success line is cleared before each attempt, so an earlier success does not stay
            // on screen during a new check-in. The button stays disabled while isCheckingIn is
            // true.
            Button(
                onClick = { showSuccess.value = false; scope.launch { performCheckIn(isCheckingIn, errorMessage, showSuccess) } },
                enabled = !isCheckingIn.value,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = BrandGreen),
            ) { Text("I'm OK — Check In", fontWeight = FontWeight.Bold) }
            // Read after data so it follows each fetch.
            if (data != null && !SelfCheckInService.canCheckIn) {
                // A null nextCheckInTime leaves this line out even while check-in is blocked.
                SelfCheckInService.nextCheckInTime?.let { Text("Next check-in from ${format.format(it)}", style = MaterialTheme.typography.bodySmall) }
            }
            if (showSuccess.value) Text("Checked in. Your check-in was recorded.", color = BrandGreen)
            errorMessage.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        }
        item { Text("History", fontWeight = FontWeight.Bold) }
        // Null data or a null history gives an empty list. The sorted copy is rebuilt on each
        // recomposition and leaves the stored list in its original order.
        items(data?.checkInHistory.orEmpty().sortedWith(SelfCheckInEntryTimestampDescending())) { entry ->
            Text(format.format(entry.date))
        }
    }
}
