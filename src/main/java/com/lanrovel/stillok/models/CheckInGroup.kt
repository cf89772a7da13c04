package com.lanrovel.stillok.models

import com.google.firebase.Timestamp
import java.util.Date

/**
 * Represents a check-in group in the StillOK system.
 *
 * This data class contains all information about a check-in group,
 * including its members, settings, and metadata.
 *
 * **Functionality:**
 * - Stores group configuration (name, frequency, invite code)
 * - Tracks group membership and admin information
 * - Provides immutable data storage for group information
 *
 * **Usage:**
 * ```kotlin
 * // Create a new group
 * val group = CheckInGroup(
 *     id = "group123",
 *     name = "Family Check-In",
 *     frequency = GroupFrequency.DAILY,
 *     ownerId = "user456",
 *     members = listOf("user456", "user789"),
 *     inviteCode = "ABC123"
 * )
 * ```
 */
data class CheckInGroup(
    val id: String = "",                        // unique identifier for the group
    val name: String = "",                      // display name for the group
    val frequency: GroupFrequency = GroupFrequency.DAILY, // how often members should check in
    val createdBy: String = "",                 // user ID of who created the group
    val ownerId: String = "",                   // user ID of the group owner/admin
    val creatorName: String = "",               // display name of group creator
    val members: List<String> = listOf(),       // list of user IDs who are members
    val membersData: List<MemberData> = listOf(), // detailed member information with names
    val inviteCode: String = "",                // code for joining the group
    val maxMembers: Int = 10,                   // maximum number of members allowed
    val createdAt: Date? = null                 // when the group was created
) {
    /**
     * Checks if a user is an admin of this group.
     *
     * **Functionality:**
     * - Compares the provided user ID with the creator ID and the owner ID
     * - Returns true if the user is the group creator or owner
     *
     * **Parameters:**
     * - `userId`: ID of the user to check
     *
     * **Returns:** Boolean indicating if user is an admin
     */
    fun isAdmin(userId: String): Boolean {
        // Both fields count, so a group whose ownerId was moved away from the creator still treats
        // the creator as admin.
        return createdBy == userId || ownerId == userId
    }
    
    /**
     * Companion object providing helper methods for CheckInGroup creation.
     *
     * This section contains utility methods that make it easier to
     * create CheckInGroup objects from database data or other sources.
     */
    companion object {
        
        /**
         * Creates a CheckInGroup from a database document map.
         *
         * **Functionality:**
         * - Converts between database format and app format
         * - Falls back to createdBy when ownerId is missing
         * - Provides default values for missing fields
         * - Converts timestamps to Date objects
         *
         * **Parameters:**
         * - `id`: Document ID from the database
         * - `data`: Map of document fields and values
         *
         * **Returns:** CheckInGroup object with data populated from the map
         */
        fun fromMap(id: String, data: Map<String, Any>): CheckInGroup {
            // parse members data from map format
            val membersData = (data["membersData"] as? List<Map<String, Any>>)?.map { MemberData.fromMap(it) } ?: emptyList()
            
            // extract basic group information
            val name = data["name"] as? String ?: ""
            val frequency = GroupFrequency.fromString(data["frequency"] as? String)
            
            // ownerId falls back to createdBy when absent
            val createdBy = data["createdBy"] as? String ?: ""
            // The fallback also applies when ownerId is present but not a String. A group with
            // only createdBy then gets the same user in both fields.
            val ownerId = data["ownerId"] as? String ?: data["createdBy"] as? String ?: ""
            
            val creatorName = data["creatorName"] as? String ?: ""
            // The cast is unchecked because of generic erasure. A non-String element fails only
            // when it is later read, not here.
            val members = data["members"] as? List<String> ?: emptyList()
            val inviteCode = data["inviteCode"] as? String ?: ""
            // Number accepts both Long and Double values. toInt truncates, so 10.9 becomes 10.
            val maxMembers = (data["maxMembers"] as? Number)?.toInt() ?: 10
            
            // convert timestamp to Date object
            val createdAt = (data["createdAt"] as? Timestamp)?.toDate()
            
            // members and membersData are parsed independently, and nothing here checks that they
            // describe the same users.
            return CheckInGroup(
                id = id,
                name = name,
                frequency = frequency,
                createdBy = createdBy,
                ownerId = ownerId,
                creatorName = creatorName,
                members = members,
                membersData = membersData,
                inviteCode = inviteCode,
                maxMembers = maxMembers,
                createdAt = createdAt
            )
        }
    }
}
