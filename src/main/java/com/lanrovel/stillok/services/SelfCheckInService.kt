/*
 * Mirrors the signed-in user's document in the Firestore collection "selfCheckIns", keyed by auth
 * uid, into the data StateFlow. setConfig and performCheckIn each read the document, create or
 * update it, then call fetch so the flow reflects the write. fetch sets the flow to null when
 * signed out, when the document is missing, or on any error. Check-ins are limited to one per
 * hour. nextCheckInTime checks this against the cached copy, and performCheckIn checks it against
 * the stored lastCheckIn. Writes store times as epoch milliseconds, and reads also accept
 * Firestore Timestamps.
 */
package com.lanrovel.stillok.services

import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.tasks.await

/**
 * Example: 500 stored entries plus a new one makes 501, and takeLast drops the oldest.
 */
private const val MAX_HISTORY = 500

private const val ONE_HOUR_MS = 60 * 60 * 1000L

object SelfCheckInService {

    private val db = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()

    private val _data = MutableStateFlow<SelfCheckInData?>(null)
    val data: StateFlow<SelfCheckInData?> = _data.asStateFlow()

    /** Next check-in time (lastCheckIn + 1 hour). null if can check in now. */
    val nextCheckInTime: Date?
        get() {
            val last = _data.value?.lastCheckIn ?: return null
            val next = Date(last.time + ONE_HOUR_MS)
            // Example: a last check-in at 10:00 gives 11:00 until the clock passes 11:00, then
            // null. At exactly 11:00, after is false, so 11:00 is still returned.
            return if (Date().after(next)) null else next
        }

    /**
     * Also true when no data has been fetched or lastCheckIn is missing.
     */
    val canCheckIn: Boolean get() = nextCheckInTime == null

    suspend fun fetch() {
        val uid = auth.currentUser?.uid ?: run { _data.value = null; return }
        try {
            val doc = db.collection("selfCheckIns").document(uid).get().await()
            _data.value = if (doc.exists()) {
                // A document that exists but has no data also yields null.
                doc.data?.let { fromMap(it) }
            } else null
        } catch (e: Exception) {
            _data.value = null
        }
    }

    suspend fun setConfig(email: String, displayName: String? = null): Result<Unit> {
        val uid = auth.currentUser?.uid ?: return Result.failure(Exception("Please sign in first"))
        return try {
            val trimmed = email.trim()
            // The explicit argument wins, then the auth display name, then an empty string.
            val name = displayName ?: auth.currentUser?.displayName ?: ""
            val ref = db.collection("selfCheckIns").document(uid)
            val doc = ref.get().await()
            // update changes only these fields and keeps lastCheckIn and history. A new document
            // starts with an empty history and no lastCheckIn.
            if (doc.exists()) {
                ref.update(
                    mapOf(
                        "email" to trimmed,
                        "updatedAt" to System.currentTimeMillis(),
                        "displayName" to name
                    )
                ).await()
            } else {
                ref.set(
                    mapOf(
                        "email" to trimmed,
                        "displayName" to name,
                        "updatedAt" to System.currentTimeMillis(),
                        "checkInHistory" to emptyList<Any>()
                    )
                ).await()
            }
            // fetch catches its own errors, so a failed refresh leaves data null but still returns
            // success.
            fetch()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun performCheckIn(): Result<Unit> {
        val uid = auth.currentUser?.uid ?: return Result.failure(Exception("Please sign in first"))
        return try {
            val ref = db.collection("selfCheckIns").document(uid)
            val doc = ref.get().await()
            val now = System.currentTimeMillis()

            // A first check-in creates the document without an email field.
            if (!doc.exists()) {
                val name = auth.currentUser?.displayName ?: ""
                ref.set(
                    mapOf(
                        "displayName" to name,
                        "lastCheckIn" to now,
                        "checkInHistory" to listOf(mapOf("timestamp" to now)),
                        "updatedAt" to now
                    )
                ).await()
                fetch()
                return Result.success(Unit)
            }

            val fields = doc.data ?: emptyMap()
            // A missing or non-numeric value, including a Firestore Timestamp, reads as 0 and
            // skips the hourly limit.
            val lastMillis = (fields["lastCheckIn"] as? Number)?.toLong() ?: 0L
            // Example: last at 10:00 and now 10:59 gives 59 minutes, under one hour, so this fails
            // with the next time 11:00.
            if (lastMillis > 0 && now - lastMillis < ONE_HOUR_MS) {
                val nextTime = Date(lastMillis + ONE_HOUR_MS)
                return Result.failure(
                    SelfCheckInTooFrequentException(nextTime)
                )
            }

            // Entries that are not maps holding a numeric timestamp are dropped before appending.
            @Suppress("UNCHECKED_CAST")
            val history = (fields["checkInHistory"] as? List<*>)?.mapNotNull { e ->
                ((e as? Map<String, Any>)?.get("timestamp") as? Number)?.toLong()
            } ?: emptyList()
            val newHistory = (history + now).takeLast(MAX_HISTORY)
            val name = auth.currentUser?.displayName ?: ""
            // The whole history array is replaced, and displayName is overwritten with the auth
            // name or an empty string.
            ref.update(
                mapOf(
                    "lastCheckIn" to now,
                    "checkInHistory" to newHistory.map { mapOf("timestamp" to it) },
                    "displayName" to name,
                    "updatedAt" to now
                )
            ).await()
            fetch()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private fun fromMap(map: Map<String, Any>): SelfCheckInData {
        val email = map["email"] as? String ?: ""
        val displayName = map["displayName"] as? String ?: ""
        val status = map["status"] as? String
        val lastCheckIn = toDate(map["lastCheckIn"])
        val lastNotification = toDate(map["lastNotificationTime"])
        @Suppress("UNCHECKED_CAST")
        val history = (map["checkInHistory"] as? List<*>)?.mapNotNull { e ->
            ((e as? Map<String, Any>)?.get("timestamp") as? Number)?.let { SelfCheckInEntry(it.toLong()) }
        } ?: emptyList()
        return SelfCheckInData(email, lastCheckIn, lastNotification, status, displayName, history)
    }

    /**
     * Numbers are read as epoch milliseconds and Timestamps are converted; any other type gives
     * null.
     */
    private fun toDate(o: Any?): Date? = when (o) {
        null -> null
        is Number -> Date(o.toLong())
        is Timestamp -> o.toDate()
        else -> null
    }
}
