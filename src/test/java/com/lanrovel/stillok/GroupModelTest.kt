/*
 * Checks, without the UI or the backend, how CheckInGroup.fromMap and MemberData.fromMap turn
 * loose map values into typed fields. It also checks which CheckInStatus calculateStatus picks for
 * daily and weekly groups. That choice comes from the last check-in or, when there is none, from
 * the join time.
 */
package com.lanrovel.stillok

import com.google.firebase.Timestamp
import com.lanrovel.stillok.models.CheckInGroup
import com.lanrovel.stillok.models.CheckInStatus
import com.lanrovel.stillok.models.GroupFrequency
import com.lanrovel.stillok.models.MemberData
import com.lanrovel.stillok.models.MemberStatus
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class GroupModelTest {
    /**
     * Moves the current time back by whole days and then by hours, so daysAgo(1, 1) is 25 hours
     * ago.
     */
    private fun daysAgo(days: Int, hours: Int = 0): Date =
        Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -days); add(Calendar.HOUR_OF_DAY, -hours) }.time

    @Test
    fun groupAndMemberParsing() {
        // createdBy is read as ownerId, maxMembers 4.9 is truncated to 4, and a Timestamp becomes
        // a Date.
        val group = CheckInGroup.fromMap("g1", mapOf(
            "name" to "Family", "frequency" to "weekly", "createdBy" to "u1", "maxMembers" to 4.9,
            "members" to listOf("u1"), "createdAt" to Timestamp(Date(1_000L)),
            "membersData" to listOf(mapOf("uid" to "u1", "displayName" to "Ann", "joinedAt" to 1_700_000_000L, "status" to "bogus")),
        ))
        assertEquals("u1", group.ownerId)
        assertEquals(GroupFrequency.WEEKLY, group.frequency)
        assertEquals(4, group.maxMembers)
        assertEquals(Date(1_000L), group.createdAt)
        val member = group.membersData.single()
        // A joinedAt given as a Long of seconds becomes milliseconds, so 1_700_000_000 gives
        // Date(1_700_000_000_000).
        assertEquals(Date(1_700_000_000_000L), member.joinedAt)
        // An unknown status string falls back to ACTIVE.
        assertEquals(MemberStatus.ACTIVE, member.status)
        // An unknown frequency string falls back to DAILY.
        assertEquals(GroupFrequency.DAILY, CheckInGroup.fromMap("g2", mapOf("frequency" to "hourly")).frequency)
        // An Int lastCheckIn yields null, while a Long is taken as milliseconds unchanged.
        assertNull(MemberData.fromMap(mapOf("lastCheckIn" to 5)).lastCheckIn)
        assertEquals(Date(1_700_000_000_123L), MemberData.fromMap(mapOf("lastCheckIn" to 1_700_000_000_123L)).lastCheckIn)
    }

    @Test
    fun dailyStatus() {
        // Daily groups: a last check-in 25 hours ago is OVERDUE and a fresh one is ACTIVE. With no
        // check-in, a member who joined just now is SAFE and one who joined two days ago is
        // OVERDUE.
        assertEquals(CheckInStatus.OVERDUE, MemberData(lastCheckIn = daysAgo(1, 1)).calculateStatus(GroupFrequency.DAILY))
        assertEquals(CheckInStatus.ACTIVE, MemberData(lastCheckIn = Date()).calculateStatus(GroupFrequency.DAILY))
        assertEquals(CheckInStatus.SAFE, MemberData(joinedAt = Date()).calculateStatus(GroupFrequency.DAILY))
        assertEquals(CheckInStatus.OVERDUE, MemberData(joinedAt = daysAgo(2)).calculateStatus(GroupFrequency.DAILY))
    }

    @Test
    fun weeklyStatus() {
        // Weekly groups: a fresh check-in is ACTIVE, seven days is SAFE and fifteen days is
        // OVERDUE. Unlike daily groups, a member who just joined without checking in is already
        // OVERDUE.
        assertEquals(CheckInStatus.ACTIVE, MemberData(lastCheckIn = Date()).calculateStatus(GroupFrequency.WEEKLY))
        assertEquals(CheckInStatus.SAFE, MemberData(lastCheckIn = daysAgo(7)).calculateStatus(GroupFrequency.WEEKLY))
        assertEquals(CheckInStatus.OVERDUE, MemberData(lastCheckIn = daysAgo(15)).calculateStatus(GroupFrequency.WEEKLY))
        assertEquals(CheckInStatus.OVERDUE, MemberData(joinedAt = Date()).calculateStatus(GroupFrequency.WEEKLY))
    }
}
