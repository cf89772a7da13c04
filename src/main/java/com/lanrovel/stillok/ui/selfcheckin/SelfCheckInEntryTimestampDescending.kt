/*
 * Sorts check-in entries newest first by comparing their timestamps with the arguments swapped.
 */
package com.lanrovel.stillok.ui.selfcheckin

import com.lanrovel.stillok.services.SelfCheckInEntry

internal class SelfCheckInEntryTimestampDescending : Comparator<SelfCheckInEntry> {
    override fun compare(o1: SelfCheckInEntry, o2: SelfCheckInEntry): Int = compareValues(o2.timestamp, o1.timestamp)
}
