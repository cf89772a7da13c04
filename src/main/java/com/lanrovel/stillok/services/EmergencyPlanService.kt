/*
 * Reads and writes emergency plan documents kept under each user's own Firestore subcollection,
 * awaiting Firestore tasks inside coroutines. Single-plan reads return an EmergencyPlanLoadResult,
 * so callers can tell not-signed-in, missing and forbidden apart. The shared read hands off to the
 * owner read when the signed-in user is the owner. For any other viewer it returns only plans
 * whose shareVisibility is "link". Writes take the owner uid as a parameter instead of reading it
 * from auth.
 */
package com.lanrovel.stillok.services

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.lanrovel.stillok.models.EmergencyPlan
import java.util.UUID
import kotlinx.coroutines.tasks.await

object EmergencyPlanService {

    private val db = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()

    /**
     * Every call goes through users/{uid}/emergencyPlans, so a plan id only identifies a plan
     * within one owner's collection.
     */
    private fun col(uid: String): CollectionReference =
        db.collection("users")
            .document(uid)
            .collection("emergencyPlans")

    suspend fun listPlans(uid: String): List<EmergencyPlan> {
        val snap = col(uid)
            .orderBy("createdAt", Query.Direction.DESCENDING)
            .get()
            .await()
        // Descending createdAt puts the newest plan first, and a document with null data is mapped
        // from an empty map instead of being skipped.
        return snap.documents.map { EmergencyPlan.fromSnapshot(it.id, it.data ?: emptyMap()) }
    }

    /**
     * Single owner plan read. Use [getSharedPlanResult] when the viewer may not be the owner.
     */
    suspend fun getOwnerPlanResult(uid: String?, planId: String): EmergencyPlanLoadResult {
        if (uid.isNullOrBlank()) return EmergencyPlanLoadResult.NotSignedIn
        return try {
            val snap = col(uid).document(planId).get().await()
            // A missing document gives NotFound instead of an exception.
            if (!snap.exists() || snap.data == null) EmergencyPlanLoadResult.NotFound
            else EmergencyPlanLoadResult.Ok(EmergencyPlan.fromSnapshot(snap.id, snap.data ?: emptyMap()))
        } catch (e: FirebaseFirestoreException) {
            // Only PERMISSION_DENIED becomes Forbidden. Any other Firestore error, or any other
            // exception, is reported as NotFound.
            when (e.code) {
                FirebaseFirestoreException.Code.PERMISSION_DENIED -> EmergencyPlanLoadResult.Forbidden
                else -> EmergencyPlanLoadResult.NotFound
            }
        } catch (_: Exception) {
            EmergencyPlanLoadResult.NotFound
        }
    }

    /**
     * Shared plan read:
     * - Owner: normal read (allows private + link).
     * - Non-owner: requires [EmergencyPlan.shareVisibility] == link.
     */
    suspend fun getSharedPlanResult(ownerUid: String, planId: String): EmergencyPlanLoadResult {
        val viewer = currentUid()
        // A null viewer never matches, so a signed-out user always goes through the "link"
        // visibility check.
        if (viewer != null && viewer == ownerUid) {
            return getOwnerPlanResult(viewer, planId)
        }
        return try {
            val snap = col(ownerUid).document(planId).get().await()
            if (!snap.exists() || snap.data == null) {
                EmergencyPlanLoadResult.NotFound
            } else {
                val plan = EmergencyPlan.fromSnapshot(snap.id, snap.data ?: emptyMap())
                // Only the exact string "link" passes, so "private", a missing value or "Link" all
                // give Forbidden.
                if (plan.shareVisibility != "link") {
                    EmergencyPlanLoadResult.Forbidden
                } else {
                    EmergencyPlanLoadResult.Ok(plan)
                }
            }
        } catch (e: FirebaseFirestoreException) {
            when (e.code) {
                FirebaseFirestoreException.Code.PERMISSION_DENIED -> EmergencyPlanLoadResult.Forbidden
                else -> EmergencyPlanLoadResult.NotFound
            }
        } catch (_: Exception) {
            EmergencyPlanLoadResult.NotFound
        }
    }

    /** Owner-scoped read; returns null for not-found, not-signed-in, or forbidden. */
    suspend fun getPlan(uid: String, planId: String): EmergencyPlan? =
        (getOwnerPlanResult(uid, planId) as? EmergencyPlanLoadResult.Ok)?.plan

    suspend fun createPlan(uid: String, name: String): String {
        val id = UUID.randomUUID().toString()
        val ref = col(uid).document(id)
        val now = System.currentTimeMillis()
        val trimmed = name.trim()
        // A name that is empty or only whitespace becomes "Untitled plan".
        val planName = trimmed.ifEmpty { "Untitled plan" }
        val plan = EmergencyPlan.empty(id).copy(
            name = planName,
            createdAt = now,
            updatedAt = now
        )
        val data = plan.toFirestoreUpdate().toMutableMap()
        // createdAt is put into the written map directly, so the createdAt ordering in listPlans
        // can find the new plan.
        data["createdAt"] = now
        ref.set(data).await()
        return id
    }

    suspend fun updatePlan(uid: String, planId: String, plan: EmergencyPlan) {
        // Firestore's update fails when the document does not exist, so this call cannot create a
        // plan.
        col(uid).document(planId).update(plan.toFirestoreUpdate()).await()
    }

    suspend fun setShareVisibility(uid: String, planId: String, visibility: String) {
        // Any value other than "link" is stored as "private", so only "link" opens a plan to
        // non-owners in getSharedPlanResult.
        val value = when (visibility) {
            "link" -> "link"
            else -> "private"
        }
        val now = System.currentTimeMillis()
        col(uid).document(planId).update(
            mapOf(
                "shareVisibility" to value,
                "updatedAt" to now
            )
        ).await()
    }

    suspend fun deletePlan(uid: String, planId: String) {
        col(uid).document(planId).delete().await()
    }

    /**
     * Returns null when nobody is signed in, and getSharedPlanResult uses it to tell the owner
     * from other viewers.
     */
    fun currentUid(): String? = auth.currentUser?.uid
}
