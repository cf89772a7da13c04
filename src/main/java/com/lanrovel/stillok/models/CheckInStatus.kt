package com.lanrovel.stillok.models

/**
 * Represents the status of a member's check-in.
 *
 * Each status carries a display name and a color name.
 *
 * **Status Types:**
 * - **ACTIVE:** Member has checked in
 * - **SAFE:** Member is okay
 * - **OVERDUE:** Member's check-in is overdue
 */
enum class CheckInStatus(val displayName: String, val colorName: String) {
    /**
     * Declaration order sets ordinal and compareTo, so reordering these changes any sort by
     * status.
     */
    ACTIVE("Checked In", "green"),            // member has checked in
    SAFE("OK", "gray"),                       // member is okay
    OVERDUE("Overdue", "red")                 // member's check-in is overdue
}
