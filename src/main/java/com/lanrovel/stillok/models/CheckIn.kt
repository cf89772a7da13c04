package com.lanrovel.stillok.models

import com.google.firebase.Timestamp
import java.util.Date

/**
 * Represents a check-in event in the StillOK system.
 *
 * This data class captures all information about when a user checks in,
 * including an optional message and the event type.
 *
 * **Functionality:**
 * - Records when users check in
 * - Provides immutable data storage for check-in history
 *
 * **Usage:**
 * ```kotlin
 * // Create a new check-in
 * val checkIn = CheckIn(
 *     id = "checkin123",
 *     groupId = "group456",
 *     userId = "user789",
 *     message = "I'm okay!"
 * )
 * ```
 */
data class CheckIn(
    val id: String = "",                    // unique identifier for this check-in
    val groupId: String = "",               // group this check-in belongs to
    val userId: String = "",                // user who performed the check-in
    val message: String? = null,            // optional custom message
    val timestamp: Date = Date(),           // when the check-in occurred
    val type: String = "check_in"           // event type
) {
    /**
     * Companion object providing helper methods for CheckIn creation.
     *
     * This section contains utility methods that make it easier to
     * create CheckIn objects from database data or other sources.
     */
    companion object {
        /**
         * Creates a CheckIn from a database document map.
         *
         * **Functionality:**
         * - Converts between database format and app format
         * - Handles Firestore Timestamp conversion
         * - Provides default values for optional fields
         *
         * **Parameters:**
         * - `id`: Document ID from the database
         * - `data`: Map of document fields and values
         *
         * **Returns:** CheckIn object with data populated from the map
         */
        fun fromMap(id: String, data: Map<String, Any>): CheckIn {
            // convert timestamp from database format to Java Date
            val timestamp = when (val timestampValue = data["timestamp"]) {
                is Timestamp -> timestampValue.toDate()
                is Long -> {
                    // handle epochbased timestamps - check if it's in seconds or milliseconds
                    val timestampMs = if (timestampValue > 1_000_000_000_000L) {
                        timestampValue // already in milliseconds
                    } else {
                        // The value here is at most 1e12, so ×1000 stays at or below 1e15 and
                        // cannot overflow Long. Negative values also land here.
                        timestampValue * 1000 // convert seconds to milliseconds
                    }
                    Date(timestampMs)
                }
                else -> Date()
            }
            
            // The id always comes from the document id, never from the map. A field that is
            // missing or has the wrong type falls back to its default instead of failing.
            return CheckIn(
                id = id,                                            // document ID
                groupId = data["groupId"] as? String ?: "",         // group ID or empty string
                userId = data["userId"] as? String ?: "",           // user ID or empty string
                type = data["type"] as? String ?: "check_in",       // event type or default to check_in
                message = data["message"] as? String,               // optional custom message
                timestamp = timestamp,                               // converted timestamp
            )
        }
    }
}
