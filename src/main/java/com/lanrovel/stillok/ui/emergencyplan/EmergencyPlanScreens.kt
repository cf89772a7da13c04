package com.lanrovel.stillok.ui.emergencyplan

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lanrovel.stillok.StillOKWebLinks
import com.lanrovel.stillok.models.EmergencyPlan
import com.lanrovel.stillok.services.EmergencyPlanLoadResult
import com.lanrovel.stillok.services.EmergencyPlanService
import com.lanrovel.stillok.ui.common.ScreenHeader
import com.lanrovel.stillok.ui.theme.BrandGreen
import kotlinx.coroutines.launch

private val texts = EmergencyPlanScreensTexts

/** One editable plan field: its label, how to read it and how to set it on a copy. */
private class PlanField(val label: String, val get: (EmergencyPlan) -> String, val set: (EmergencyPlan, String) -> EmergencyPlan)

/** The plan's fields by the five sections of the PDF; the editor takes one section a step. */
private val planSections: List<Pair<String, List<PlanField>>> = listOf(
    "1. Household information" to listOf(
        PlanField("Plan name", { it.name }) { p, v -> p.copy(name = v) },
        PlanField("Home", { it.home }) { p, v -> p.copy(home = v) },
        PlanField("Address", { it.address }) { p, v -> p.copy(address = v) },
        PlanField("Name", { it.contactName }) { p, v -> p.copy(contactName = v) },
        PlanField("Mobile", { it.mobile }) { p, v -> p.copy(mobile = v) },
        PlanField("Email", { it.email }) { p, v -> p.copy(email = v) },
        PlanField("Important medical or other information", { it.importantMedicalOrOther }) { p, v -> p.copy(importantMedicalOrOther = v) },
        PlanField("Other # or social media", { it.otherSocialMedia }) { p, v -> p.copy(otherSocialMedia = v) },
        PlanField("Number of people in household", { it.numberOfPeopleInHousehold }) { p, v -> p.copy(numberOfPeopleInHousehold = v) },
    ),
    "2. In case of emergency (ICE) contact" to listOf(
        PlanField("ICE name", { it.iceName }) { p, v -> p.copy(iceName = v) },
        PlanField("ICE mobile", { it.iceMobile }) { p, v -> p.copy(iceMobile = v) },
        PlanField("ICE home", { it.iceHome }) { p, v -> p.copy(iceHome = v) },
        PlanField("ICE email", { it.iceEmail }) { p, v -> p.copy(iceEmail = v) },
        PlanField("ICE address", { it.iceAddress }) { p, v -> p.copy(iceAddress = v) },
    ),
    "3. Out-of-town contact" to listOf(
        PlanField("Out-of-town name", { it.outOfTownName }) { p, v -> p.copy(outOfTownName = v) },
        PlanField("Out-of-town mobile", { it.outOfTownMobile }) { p, v -> p.copy(outOfTownMobile = v) },
        PlanField("Out-of-town home", { it.outOfTownHome }) { p, v -> p.copy(outOfTownHome = v) },
        PlanField("Out-of-town email", { it.outOfTownEmail }) { p, v -> p.copy(outOfTownEmail = v) },
        PlanField("Out-of-town address", { it.outOfTownAddress }) { p, v -> p.copy(outOfTownAddress = v) },
    ),
    "4. Emergency meeting places" to listOf(
        PlanField("Indoor and instructions", { it.meetingIndoorInstructions }) { p, v -> p.copy(meetingIndoorInstructions = v) },
        PlanField("Neighborhood and instructions", { it.meetingNeighborhoodInstructions }) { p, v -> p.copy(meetingNeighborhoodInstructions = v) },
        PlanField("Out-of-neighborhood and instructions", { it.meetingOutOfNeighborhoodInstructions }) { p, v -> p.copy(meetingOutOfNeighborhoodInstructions = v) },
        PlanField("Out-of-town address and instructions", { it.meetingOutOfTownInstructions }) { p, v -> p.copy(meetingOutOfTownInstructions = v) },
    ),
    "5. Important numbers or information" to listOf(
        PlanField("Police — dial 911 or #", { it.police }) { p, v -> p.copy(police = v) },
        PlanField("Fire — dial 911 or #", { it.fire }) { p, v -> p.copy(fire = v) },
        PlanField("Poison control", { it.poisonControl }) { p, v -> p.copy(poisonControl = v) },
        PlanField("Doctor", { it.doctor }) { p, v -> p.copy(doctor = v) },
        PlanField("Pediatrician", { it.pediatrician }) { p, v -> p.copy(pediatrician = v) },
        PlanField("Dentist", { it.dentist }) { p, v -> p.copy(dentist = v) },
        PlanField("Hospital / clinic", { it.hospitalClinic }) { p, v -> p.copy(hospitalClinic = v) },
        PlanField("Pharmacy", { it.pharmacy }) { p, v -> p.copy(pharmacy = v) },
        PlanField("Policy #", { it.policyNumber }) { p, v -> p.copy(policyNumber = v) },
        PlanField("Medical insurance", { it.medicalInsurance }) { p, v -> p.copy(medicalInsurance = v) },
        PlanField("Homeowner / rental insurance", { it.homeownerRentalInsurance }) { p, v -> p.copy(homeownerRentalInsurance = v) },
        PlanField("Flood insurance", { it.floodInsurance }) { p, v -> p.copy(floodInsurance = v) },
        PlanField("Veterinarian", { it.veterinarian }) { p, v -> p.copy(veterinarian = v) },
        PlanField("Kennel", { it.kennel }) { p, v -> p.copy(kennel = v) },
        PlanField("Electric company", { it.electricCompany }) { p, v -> p.copy(electricCompany = v) },
        PlanField("Gas company", { it.gasCompany }) { p, v -> p.copy(gasCompany = v) },
        PlanField("Water company", { it.waterCompany }) { p, v -> p.copy(waterCompany = v) },
        PlanField("Alternate / accessible transportation", { it.alternateTransportation }) { p, v -> p.copy(alternateTransportation = v) },
    ),
)

/** Every field of the plan by section, read-only; out-of-town follows ICE when "same as ICE" is set. */
private fun LazyListScope.planSectionItems(plan: EmergencyPlan) {
    val shown = plan.mirrorOutOfTownFromIce()
    planSections.forEachIndexed { index, (title, fields) ->
        item {
            Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(top = 12.dp))
            if (index == 2 && plan.outOfTownSameAsIce) Text("Same as ICE contact", style = MaterialTheme.typography.bodySmall)
        }
        fields.forEach { field ->
            item {
                Text(field.label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text(field.get(shown).ifBlank { "—" })
            }
        }
    }
}

/** A lazy screen with the usual header. */
@Composable
private fun PlanScreen(
    navController: NavController,
    title: @Composable () -> Unit,
    back: @Composable RowScope.() -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
    content: LazyListScope.() -> Unit,
) {
    LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item { ScreenHeader(title = title, onBack = { navController.popBackStack() }, back = back, actions = actions) }
        content()
    }
}

/** The "Create a new plan?" dialog; Create makes the plan and opens its editor. */
@Composable
private fun CreatePlanDialog(navController: NavController, showCreate: MutableState<Boolean>) {
    val scope = rememberCoroutineScope()
    val newPlanName = remember { mutableStateOf("") }
    if (!showCreate.value) return
    AlertDialog(
        onDismissRequest = { showCreate.value = false },
        title = texts.createPlanDialogTitle,
        text = {
            OutlinedTextField(
                value = newPlanName.value, onValueChange = { newPlanName.value = it },
                label = texts.planNameLabel, placeholder = texts.planNamePlaceholder,
            )
        },
        confirmButton = {
            TextButton(onClick = {
                val uid = EmergencyPlanService.currentUid() ?: return@TextButton
                scope.launch { emergencyPlanInfoCreate(navController, uid, newPlanName.value, showCreate, newPlanName) }
            }, content = texts.createButtonText)
        },
        dismissButton = { TextButton(onClick = { showCreate.value = false }, content = texts.cancelCreateButtonText) },
    )
}

/** Guidance for an emergency communication plan, with ways to create, list and open plans. */
@Composable
fun EmergencyPlanInfoScreen(navController: NavController) {
    val showCreate = remember { mutableStateOf(false) }
    PlanScreen(navController, texts.infoTitle, texts.infoBackButtonText) {
        item(content = texts.infoHeaderItem)
        item(content = texts.whatIfItem)
        item(content = texts.whatIfQuestionsItem)
        item(content = texts.disasterItem)
        item(content = texts.planningAheadItem)
        item(content = texts.planningStepsItem)
        item(content = texts.textingCalloutItem)
        item {
            Button(
                onClick = { navController.navigate("ecp_plans") }, modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = BrandGreen), content = texts.viewMyPlansButtonText,
            )
            TextButton(onClick = { navController.navigate("ecp_open_shared") }, content = texts.openSharedPlanLinkButtonText)
            TextButton(onClick = { showCreate.value = true }, content = texts.createPlanButtonText)
        }
    }
    CreatePlanDialog(navController, showCreate)
}

/** The user's plans, newest first, with each row's menu: edit, share, PDF, delete. */
@Composable
fun MyEmergencyPlansScreen(navController: NavController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val uid = EmergencyPlanService.currentUid()
    val plans = remember { mutableStateOf<List<EmergencyPlan>>(emptyList()) }
    val menuPlanId = remember { mutableStateOf<String?>(null) }
    val shareTarget = remember { mutableStateOf<EmergencyPlan?>(null) }
    val pendingPdfBytes = remember { mutableStateOf<ByteArray?>(null) }
    val pendingDelete = remember { mutableStateOf<EmergencyPlan?>(null) }
    val showCreate = remember { mutableStateOf(false) }
    val savePdfLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/pdf")) { uri ->
        val bytes = pendingPdfBytes.value
        if (uri != null && bytes != null) context.contentResolver.openOutputStream(uri)?.use { it.write(bytes) }
        pendingPdfBytes.value = null
    }
    LaunchedEffect(uid) { if (uid != null) plans.value = EmergencyPlanService.listPlans(uid) }

    val newPlan: @Composable RowScope.() -> Unit = {
        if (uid != null) TextButton(onClick = { showCreate.value = true }, content = texts.newPlanButtonText)
    }
    PlanScreen(navController, texts.myPlansTitle, texts.myPlansBackButtonText, newPlan) {
        if (uid == null) {
            item(content = texts.myPlansHintItem)
            return@PlanScreen
        }
        if (plans.value.isEmpty()) item { TextButton(onClick = { showCreate.value = true }, content = texts.createFirstPlanButtonText) }
        val rows = plans.value
        val card = EmergencyPlanCardItem(rows, navController, menuPlanId, scope, savePdfLauncher, shareTarget, pendingPdfBytes, pendingDelete)
        items(
            rows.size,
            key = MyEmergencyPlansItemsKeyAdapter({ (it as EmergencyPlan).id }, rows),
            contentType = MyEmergencyPlansItemsContentTypeAdapter(MyEmergencyPlansItemsDefaultContentType, rows),
        ) { index -> card(this, index) }
    }
    CreatePlanDialog(navController, showCreate)

    pendingDelete.value?.let { plan ->
        AlertDialog(
            onDismissRequest = { pendingDelete.value = null },
            title = texts.deletePlanDialogTitle,
            text = { Text(plan.name.ifEmpty { "Untitled plan" }) },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch { myEmergencyPlansReload(uid, plan.id, plans); pendingDelete.value = null }
                }, content = texts.deletePermanentlyButtonText)
            },
            dismissButton = { TextButton(onClick = { pendingDelete.value = null }, content = texts.cancelDeleteButtonText) },
        )
    }
    val sharing = shareTarget.value
    if (sharing != null && uid != null) {
        val link = StillOKWebLinks.emergencyPlanShare(uid, sharing.id)
        AlertDialog(
            onDismissRequest = { shareTarget.value = null },
            title = texts.shareManageDialogTitle,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Link sharing", modifier = Modifier.weight(1f))
                        Switch(checked = sharing.shareVisibility == "link", onCheckedChange = { on ->
                            scope.launch {
                                EmergencyPlanService.setShareVisibility(uid, sharing.id, if (on) "link" else "private")
                                plans.value = EmergencyPlanService.listPlans(uid)
                                shareTarget.value = plans.value.firstOrNull { it.id == sharing.id }
                            }
                        })
                    }
                    Text(if (sharing.shareVisibility == "link") link else "Turn on link sharing to let others open this plan.")
                    if (sharing.shareVisibility == "link") {
                        Row {
                            TextButton(onClick = {
                                context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText("Plan link", link))
                            }, content = texts.copyLinkButtonText)
                            TextButton(onClick = {
                                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                            }, content = texts.openInBrowserButtonText)
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { shareTarget.value = null }, content = texts.shareDoneButtonText) },
        )
    }
}

/** Shows a load result: the plan's sections, or why it cannot be shown. */
private fun LazyListScope.planResultItems(result: EmergencyPlanLoadResult?) {
    val message = when (result) {
        null -> "Loading…"
        is EmergencyPlanLoadResult.Ok -> null
        EmergencyPlanLoadResult.NotSignedIn -> "Please sign in to view this plan."
        EmergencyPlanLoadResult.NotFound -> "Plan not found."
        EmergencyPlanLoadResult.Forbidden -> "This plan is private. Its owner has not turned on link sharing."
    }
    if (message != null) {
        item { Text(message) }
    } else if (result is EmergencyPlanLoadResult.Ok) {
        item { Text(result.plan.name.ifEmpty { "Untitled plan" }, style = MaterialTheme.typography.headlineSmall) }
        planSectionItems(result.plan)
    }
}

/** All fields of one of the user's plans, with Edit. */
@Composable
fun EmergencyPlanDetailScreen(navController: NavController, planId: String) {
    var result by remember { mutableStateOf<EmergencyPlanLoadResult?>(null) }
    LaunchedEffect(planId) { result = EmergencyPlanService.getOwnerPlanResult(EmergencyPlanService.currentUid(), planId) }
    val edit: @Composable RowScope.() -> Unit = {
        if (result is EmergencyPlanLoadResult.Ok) TextButton(onClick = { navController.navigate("ecp_edit/$planId") }, content = texts.editButtonText)
    }
    PlanScreen(navController, texts.planDetailsTitle, texts.planDetailsBackButtonText, edit) { planResultItems(result) }
}

/** Edits a plan one PDF section a step (0 to 4), saving each step. */
@Composable
fun EmergencyPlanEditorScreen(navController: NavController, planId: String) {
    val scope = rememberCoroutineScope()
    val uid = EmergencyPlanService.currentUid()
    val draft = remember { mutableStateOf(EmergencyPlan.empty(planId)) }
    val step = remember { mutableIntStateOf(0) }
    val saving = remember { mutableStateOf(false) }
    val err = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(planId) { if (uid != null) EmergencyPlanService.getPlan(uid, planId)?.let { draft.value = it } }

    val (title, fields) = planSections[step.intValue]
    val back: @Composable RowScope.() -> Unit = {
        if (step.intValue > 0) TextButton(onClick = { step.intValue -= 1 }, content = texts.previousStepButtonText)
    }
    PlanScreen(navController, texts.editPlanTitle, texts.closeEditorButtonText, back) {
        item { Text("Step ${step.intValue + 1} of 5 · $title", fontWeight = FontWeight.Bold) }
        if (step.intValue == 2) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Same as ICE contact", modifier = Modifier.weight(1f))
                    Switch(checked = draft.value.outOfTownSameAsIce, onCheckedChange = { draft.value = draft.value.copy(outOfTownSameAsIce = it) })
                }
            }
        }
        if (step.intValue != 2 || !draft.value.outOfTownSameAsIce) {
            fields.forEach { field ->
                item {
                    OutlinedTextField(
                        value = field.get(draft.value), onValueChange = { draft.value = field.set(draft.value, it) },
                        label = { Text(field.label) }, modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
        }
        item {
            err.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            OutlinedButton(
                enabled = uid != null && !saving.value,
                onClick = { scope.launch { emergencyPlanEditorSave(uid!!, planId, navController, saving, err, draft, step) } },
                modifier = Modifier.fillMaxWidth(),
            ) { Text(if (step.intValue < 4) "Save and continue" else "Save and finish") }
        }
    }
}

/** A plan opened from its share link, shown read-only; works signed out. */
@Composable
fun SharedEmergencyPlanScreen(navController: NavController, ownerUid: String, planId: String) {
    var result by remember { mutableStateOf<EmergencyPlanLoadResult?>(null) }
    LaunchedEffect(ownerUid, planId) { result = EmergencyPlanService.getSharedPlanResult(ownerUid, planId) }
    PlanScreen(navController, texts.sharedPlanTitle, texts.sharedPlanBackButtonText) { planResultItems(result) }
}

/** Opens a plan from a pasted share link. */
@Composable
fun OpenSharedEmergencyPlanScreen(navController: NavController) {
    var url by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    PlanScreen(navController, texts.openSharedLinkTitle, texts.openSharedLinkBackButtonText) {
        item {
            OutlinedTextField(value = url, onValueChange = { url = it }, label = texts.urlLabel, modifier = Modifier.fillMaxWidth())
            error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Button(onClick = {
                val parsed = StillOKWebLinks.parseSharedPlanUrl(url)
                if (parsed == null) {
                    error = "That is not a shared plan link."
                } else {
                    error = null
                    navController.navigate("ecp_shared/${Uri.encode(parsed.first)}/${Uri.encode(parsed.second)}")
                }
            }, content = texts.openButtonText)
        }
    }
}
