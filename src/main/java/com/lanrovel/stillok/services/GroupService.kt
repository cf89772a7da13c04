/*
 * Manages check-in groups stored in the Firestore "groups" collection and their check-in records
 * in "check_ins", always acting as the signed-in user. One shared instance exposes the user's
 * groups as a StateFlow, which a snapshot listener fills once startListeningToUserGroups is called
 * and which the auth listener clears on sign-out. The suspend methods check for a current user
 * first and report errors as Result failures, while getGroup and getCheckIns return null or an
 * empty list instead. Each group keeps two parallel membership fields: "members", a uid list that
 * the group query matches on, and "membersData", a list of per-member maps. Join, leave and remove
 * rewrite both fields inside a transaction, and a check-in adds a "check_ins" document and then
 * rewrites only "membersData".
 */
package com.lanrovel.stillok.services

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.lanrovel.stillok.models.CheckIn
import com.lanrovel.stillok.models.CheckInGroup
import com.lanrovel.stillok.models.GroupFrequency
import com.lanrovel.stillok.models.MemberData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.tasks.await
import java.security.SecureRandom
import kotlin.random.asKotlinRandom

/**
 * Holds no per-user data apart from the group list and its listener, and reads the current user
 * again on every call.
 */
class GroupService {

    companion object {
        /**
         * Each instance adds its own auth listener in init, so the app uses this one shared
         * instance.
         */
        val shared = GroupService()
    }

    private val db = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()

    /**
     * Written only by the snapshot listener and the sign-out handler; callers read it through the
     * read-only userGroups.
     */
    private val _userGroups = MutableStateFlow<List<CheckInGroup>>(emptyList())
    val userGroups: StateFlow<List<CheckInGroup>> = _userGroups.asStateFlow()

    /**
     * Kept so that a later start or a sign-out can remove the earlier registration rather than
     * stack listeners.
     */
    private var userGroupsListener: ListenerRegistration? = null

    init {
        // On sign-out the listener stops and the list empties, so no user sees another's groups.
        auth.addAuthStateListener {
            if (it.currentUser == null) {
                userGroupsListener?.remove()
                userGroupsListener = null
                _userGroups.value = emptyList()
            }
        }
    }

    /**
     * Builds six characters, each drawn from 36 uppercase letters and digits by SecureRandom, for
     * 36^6 = 2,176,782,336 possible codes. Upper case matches the normalisation in joinGroup.
     */
    private fun generateInviteCode(): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val random = SecureRandom().asKotlinRandom()
        return (1..6).map { chars.random(random) }.joinToString("")
    }

    /**
     * The creator becomes the only member as well as the owner, with a limit of 10 members. The
     * call fails if nobody is signed in or if no free invite code is found.
     */
    suspend fun createGroup(name: String, frequency: GroupFrequency): Result<CheckInGroup> {
        val user = auth.currentUser ?: return Result.failure(Exception("Not logged in"))

        // Generate unique invite code
        var inviteCode = ""
        var attempts = 0
        var isUnique = false

        // Each attempt queries for a group that already holds the code and stops at the first code
        // with no match, giving up after 10 attempts.
        while (!isUnique && attempts < 10) {
            inviteCode = generateInviteCode()
            val existing = db.collection("groups")
                .whereEqualTo("inviteCode", inviteCode)
                .get()
                .await()

            isUnique = existing.isEmpty
            attempts++
        }

        if (!isUnique) {
            return Result.failure(Exception("Failed to generate invite code"))
        }

        // Falls back to the email, then to "Unknown". The same name goes into the creator's member
        // entry and into creatorName.
        val displayName = user.displayName ?: user.email ?: "Unknown"
        // joinedAt is epoch milliseconds from the device clock, while the group's createdAt is
        // filled in by the server.
        val creatorData = hashMapOf<String, Any?>(
            "uid" to user.uid,
            "displayName" to displayName,
            "joinedAt" to System.currentTimeMillis(),
            "status" to "active"
        )

        val groupData = hashMapOf<String, Any?>(
            "name" to name,
            "frequency" to frequency.value,
            "createdBy" to user.uid,
            "ownerId" to user.uid,
            "creatorName" to displayName,
            "members" to listOf(user.uid),
            "membersData" to listOf(creatorData),
            "inviteCode" to inviteCode,
            "maxMembers" to 10,
            "createdAt" to FieldValue.serverTimestamp()
        )

        return try {
            // The document is read back after the add, so the returned group is built from the
            // stored document rather than from the local map.
            val docRef = db.collection("groups").add(groupData).await()
            val doc = docRef.get().await()

            // If the data is missing, the !! throws inside the try, and the call returns a failure
            // instead of crashing.
            val group = CheckInGroup.fromMap(doc.id, doc.data!!)
            Result.success(group)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * On every snapshot, userGroups is replaced with all groups whose members array holds the
     * current uid. An error or null snapshot keeps the last list. Returns without listening when
     * signed out. Starting again replaces the earlier listener.
     */
    fun startListeningToUserGroups() {
        val user = auth.currentUser ?: return

        userGroupsListener?.remove()
        userGroupsListener = db.collection("groups")
            .whereArrayContains("members", user.uid)
            .addSnapshotListener { snapshot, error ->
                if (error != null || snapshot == null) return@addSnapshotListener

                val groups = snapshot.documents.map { doc ->
                    CheckInGroup.fromMap(doc.id, doc.data!!)
                }

                _userGroups.value = groups
            }
    }

    suspend fun joinGroup(inviteCode: String): Result<CheckInGroup> {
        val user = auth.currentUser ?: return Result.failure(Exception("Please sign in first"))

        // Upper-cases the input and keeps its first six characters, so "abc123x" becomes "ABC123".
        // Input shorter than six fails before any query.
        val code = inviteCode.uppercase().take(6)
        if (code.length != 6) {
            return Result.failure(Exception("Invalid invite code."))
        }

        return try {
            val snapshot = db.collection("groups")
                .whereEqualTo("inviteCode", code)
                .get()
                .await()

            if (snapshot.isEmpty) {
                return Result.failure(Exception("Invalid invite code."))
            }

            // When several groups hold the code, only the first document returned is used.
            val groupDoc = snapshot.documents.first()
            // The group is read again and updated in one transaction, so a member who joins or
            // checks in meanwhile is not overwritten and the size limit holds.
            db.runTransaction { transaction ->
                val groupData = transaction.get(groupDoc.reference).data!!

                // Fields that are missing or of the wrong type fall back to an empty list and a
                // limit of 10, the same defaults that createGroup writes.
                val members = (groupData["members"] as? List<*>)?.filterIsInstance<String>() ?: emptyList()

                val membersData = (groupData["membersData"] as? List<*>)?.toMutableList()
                    ?: mutableListOf()

                val maxMembers = (groupData["maxMembers"] as? Number)?.toInt() ?: 10

                // Returning without a write still lets the join succeed, and the caller gets the
                // group as it stands.
                if (members.contains(user.uid)) {
                    // Already a member
                    return@runTransaction null
                }

                // With maxMembers 10 and ten uids present, the join throws here. The exception
                // leaves the transaction through await, reaches the catch and becomes a failure.
                if (members.size >= maxMembers) {
                    throw Exception("Group is full.")
                }

                val updatedMembers = members + user.uid
                val newMemberData = hashMapOf<String, Any?>(
                    "uid" to user.uid,
                    "displayName" to (user.displayName ?: user.email ?: "Unknown"),
                    "joinedAt" to System.currentTimeMillis(),
                    "status" to "active"
                )
                membersData.add(newMemberData)

                transaction.update(
                    groupDoc.reference,
                    "members", updatedMembers,
                    "membersData", membersData
                )
                null
            }.await()

            // Read again after the commit, so the returned group includes the new member.
            val updatedDoc = groupDoc.reference.get().await()
            Result.success(CheckInGroup.fromMap(updatedDoc.id, updatedDoc.data!!))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Reads the group, applies the one-hour limit to non-admins, writes a "check_ins" document,
     * and then marks the caller "ok" in membersData.
     */
    suspend fun checkIn(groupId: String, message: String? = null): Result<Unit> {
        val user = auth.currentUser ?: return Result.failure(Exception("Please sign in first"))

        return try {
            val groupDoc = db.collection("groups").document(groupId).get().await()
            val groupData = groupDoc.data ?: return Result.failure(Exception("Group not found."))

            val group = CheckInGroup.fromMap(groupDoc.id, groupData)
            val isAdmin = group.isAdmin(user.uid)

            // One check-in per hour (admins excepted)
            if (!isAdmin) {
                // 3,600,000 ms is one hour. After a check-in at t = 1,000,000, a call at now =
                // 4,599,999 gives oneHourAgo = 999,999, finds that check-in and is refused. At now
                // = 4,600,000 the bound equals t, which is not greater than t, so the call is
                // allowed.
                val oneHourAgo = System.currentTimeMillis() - 3600000L // 1 hour in ms

                // Compares against the numeric "timestamp" that this method writes as epoch
                // milliseconds.
                val recentCheckIns = db.collection("check_ins")
                    .whereEqualTo("groupId", groupId)
                    .whereEqualTo("userId", user.uid)
                    .whereGreaterThan("timestamp", oneHourAgo)
                    .get()
                    .await()

                if (recentCheckIns.documents.isNotEmpty()) {
                    return Result.failure(Exception("Please check in again after 1 hour."))
                }
            }

            // The same instant is stored in the check-in document and in the member's lastCheckIn,
            // so the two values match.
            val now = System.currentTimeMillis()
            val checkInData = hashMapOf<String, Any?>(
                "groupId" to groupId,
                "userId" to user.uid,
                "message" to (message ?: ""),
                "timestamp" to now,
                "type" to "check_in"
            )

            // The record is written before the transaction. If the transaction then fails, the
            // record remains and the result is a failure.
            db.collection("check_ins").add(checkInData).await()

            // Update member status, read and written in one transaction so that a member who
            // joins or checks in meanwhile is kept
            val groupRef = db.collection("groups").document(groupId)
            db.runTransaction { transaction ->
                val current = transaction.get(groupRef).data ?: throw Exception("Group not found.")
                // Every member is rebuilt as a map. Only the caller's status becomes "ok" and only
                // the caller's lastCheckIn and lastMessage are replaced; other members keep their
                // stored values. A missing joinedAt is written as 0 here, whereas memberToMap
                // leaves it out.
                val membersData = CheckInGroup.fromMap(groupId, current).membersData.map { member ->
                    val updatedMember = hashMapOf<String, Any?>(
                        "uid" to member.uid,
                        "displayName" to member.displayName,
                        "status" to if (member.uid == user.uid) "ok" else member.status.value,
                        "joinedAt" to (member.joinedAt?.time ?: 0L)
                    )

                    if (member.uid == user.uid) {
                        updatedMember["lastCheckIn"] = now
                        updatedMember["lastMessage"] = message ?: ""
                    } else {
                        member.lastCheckIn?.let { updatedMember["lastCheckIn"] = it.time }
                        member.lastMessage?.let { updatedMember["lastMessage"] = it }
                    }

                    // Carried over for every member, including the caller, so the rewrite does not
                    // drop it.
                    member.lastNotificationTime?.let { updatedMember["lastNotificationTime"] = it.time }

                    updatedMember
                }

                transaction.update(groupRef, "membersData", membersData)
                null
            }.await()

            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * A member other than the creator removes their own uid from both membership fields.
     */
    suspend fun leaveGroup(groupId: String): Result<Unit> {
        val user = auth.currentUser ?: return Result.failure(Exception("Please sign in first"))

        return try {
            val groupDoc = db.collection("groups").document(groupId).get().await()
            val groupData = groupDoc.data ?: return Result.failure(Exception("Group not found."))

            // A missing createdBy becomes "", which matches no uid, so any member may then leave.
            val createdBy = groupData["createdBy"] as? String ?: ""
            if (createdBy == user.uid) {
                return Result.failure(Exception("Group creator cannot leave. Please delete the group instead."))
            }

            // The members are read again and written in one transaction, so a member who joins or
            // checks in meanwhile is kept.
            val groupRef = db.collection("groups").document(groupId)
            db.runTransaction { transaction ->
                val current = transaction.get(groupRef).data ?: throw Exception("Group not found.")
                val group = CheckInGroup.fromMap(groupId, current)
                // If the user is not a member, both filters return the lists unchanged and the
                // same data is written back.
                val updatedMembers = group.members.filter { it != user.uid }
                val updatedMembersData = group.membersData.filter { it.uid != user.uid }

                transaction.update(
                    groupRef,
                    "members", updatedMembers,
                    "membersData", updatedMembersData.map { memberToMap(it) }
                )
                null
            }.await()

            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns null both for a group that does not exist and for any read error, so callers cannot
     * tell the two apart.
     */
    suspend fun getGroup(groupId: String): CheckInGroup? {
        return try {
            val doc = db.collection("groups").document(groupId).get().await()
            doc.data?.let { CheckInGroup.fromMap(doc.id, it) }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns the group's check-ins newest first, at most limit of them (50 by default). Any
     * error, including a document with no data, yields an empty list.
     */
    suspend fun getCheckIns(groupId: String, limit: Int = 50): List<CheckIn> {
        return try {
            val snapshot = db.collection("check_ins")
                .whereEqualTo("groupId", groupId)
                .orderBy("timestamp", Query.Direction.DESCENDING)
                .limit(limit.toLong())
                .get()
                .await()

            snapshot.documents.map { CheckIn.fromMap(it.id, it.data!!) }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Only the uid in createdBy may remove members, and it cannot remove itself. Removing a uid
     * that is not in the group rewrites the lists unchanged.
     */
    suspend fun removeMember(groupId: String, memberId: String): Result<Unit> {
        val user = auth.currentUser ?: return Result.failure(Exception("Please sign in first"))

        return try {
            val groupDoc = db.collection("groups").document(groupId).get().await()
            val groupData = groupDoc.data ?: return Result.failure(Exception("Group not found."))

            val createdBy = groupData["createdBy"] as? String ?: ""
            if (createdBy != user.uid) {
                return Result.failure(Exception("Only the group admin can remove members."))
            }

            if (memberId == user.uid) {
                return Result.failure(Exception("Cannot remove yourself. Use 'Delete Group' instead."))
            }

            // The members are read again and written in one transaction, so a member who joins or
            // checks in meanwhile is kept.
            val groupRef = db.collection("groups").document(groupId)
            db.runTransaction { transaction ->
                val current = transaction.get(groupRef).data ?: throw Exception("Group not found.")
                val group = CheckInGroup.fromMap(groupId, current)
                val updatedMembers = group.members.filter { it != memberId }
                val updatedMembersData = group.membersData.filter { it.uid != memberId }

                transaction.update(
                    groupRef,
                    "members", updatedMembers,
                    "membersData", updatedMembersData.map { memberToMap(it) }
                )
                null
            }.await()

            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Only the creator may delete. The check-ins are deleted one at a time and then the group
     * document.
     */
    suspend fun deleteGroup(groupId: String): Result<Unit> {
        val user = auth.currentUser ?: return Result.failure(Exception("Please sign in first"))

        return try {
            val groupDoc = db.collection("groups").document(groupId).get().await()
            val groupData = groupDoc.data ?: return Result.failure(Exception("Group not found."))

            val createdBy = groupData["createdBy"] as? String ?: ""
            if (createdBy != user.uid) {
                return Result.failure(Exception("Only the group creator can delete the group."))
            }

            // Delete all check-ins
            val checkIns = db.collection("check_ins")
                .whereEqualTo("groupId", groupId)
                .get()
                .await()

            // Each delete is awaited before the next. If one fails, the loop stops and a failure
            // is returned, with the group still present and some check-ins already gone.
            for (doc in checkIns.documents) {
                doc.reference.delete().await()
            }

            // Delete group
            db.collection("groups").document(groupId).delete().await()

            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Converts a member back into the map shape that createGroup and joinGroup write, with dates
     * as epoch milliseconds. Optional fields that are null are left out rather than stored as
     * null.
     */
    private fun memberToMap(member: MemberData): Map<String, Any?> {
        val map = hashMapOf<String, Any?>(
            "uid" to member.uid,
            "displayName" to member.displayName,
            "status" to member.status.value
        )
        member.joinedAt?.let { map["joinedAt"] = it.time }
        member.lastCheckIn?.let { map["lastCheckIn"] = it.time }
        member.lastMessage?.let { map["lastMessage"] = it }
        member.lastNotificationTime?.let { map["lastNotificationTime"] = it.time }
        return map
    }
}
