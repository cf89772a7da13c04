/*
 * Builds a user profile from a raw key-value map; a missing or wrongly typed field gets its
 * default: empty text, "Free" for subscriptionType, false for isPremium, or null.
 */
package com.lanrovel.stillok.models

import com.google.firebase.Timestamp
import java.util.Date

data class UserProfile(
    val id: String = "",
    val email: String = "",
    val displayName: String = "",
    val photoURL: String? = null,
    val subscriptionType: String = "Free",
    val subscriptionStatus: String? = null,
    val isPremium: Boolean = false,
    val createdAt: Date? = null,
    val updatedAt: Date? = null
) {
    companion object {
        fun fromMap(uid: String, data: Map<String, Any>): UserProfile {
            return UserProfile(
                id = uid,
                email = data["email"] as? String ?: "",
                displayName = data["displayName"] as? String ?: "",
                photoURL = data["photoURL"] as? String,
                subscriptionType = data["subscriptionType"] as? String ?: "Free",
                subscriptionStatus = data["subscriptionStatus"] as? String,
                isPremium = data["isPremium"] as? Boolean ?: false,
                createdAt = (data["createdAt"] as? Timestamp)?.toDate(),
                updatedAt = (data["updatedAt"] as? Timestamp)?.toDate()
            )
        }
    }
}
