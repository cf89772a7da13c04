/*
 * Turns an owner id and plan id into a public share URL and reads the same pair back out of pasted
 * links. Building percent-encodes each id as one path segment. Parsing finds the shared path
 * anywhere in the text, drops any query or fragment, and decodes the first two segments. It
 * returns null when a link has no such path or does not yield two non-blank ids.
 */
package com.lanrovel.stillok

import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Builds and parses public web links for shared emergency communication plans.
 */
object StillOKWebLinks {
    /** Public site origin (no trailing slash). */
    const val ORIGIN: String = "https://sharehost.example"

    private const val SHARED_PATH = "/emergency-communication-plan/shared/"

    fun emergencyPlanShare(
        ownerUid: String,
        planId: String,
    ): String {
        // URLEncoder uses form encoding, which turns a space into "+"; swapping in "%20" gives a
        // path-style escape. A "/" inside an id becomes "%2F", so "a b/c" is written as
        // "a%20b%2Fc" and stays one segment.
        val o = URLEncoder.encode(ownerUid, StandardCharsets.UTF_8.toString()).replace("+", "%20")
        val p = URLEncoder.encode(planId, StandardCharsets.UTF_8.toString()).replace("+", "%20")
        return "$ORIGIN$SHARED_PATH$o/$p"
    }

    /**
     * Parses `…/emergency-communication-plan/shared/{ownerUid}/{planId}` from a share link.
     */
    fun parseSharedPlanUrl(raw: String): Pair<String, String>? {
        val trimmed = raw.trim()
        // The path is matched anywhere and in any letter case, so any scheme, host or leading text
        // before it is accepted.
        val start = trimmed.indexOf(SHARED_PATH, ignoreCase = true)
        if (start < 0) return null
        val afterPath = trimmed.substring(start + SHARED_PATH.length)
        val qi = afterPath.indexOf('?').takeIf { it >= 0 }
        val hi = afterPath.indexOf('#').takeIf { it >= 0 }
        // The cut is at whichever of "?" or "#" comes first. For example, "u1/p1#x?y" is cut at
        // "#", leaving "u1/p1".
        val cut = listOfNotNull(qi, hi).minOrNull() ?: afterPath.length
        val segment = afterPath.substring(0, cut)
        // Empty segments are dropped, so doubled or trailing slashes still parse; segments after
        // the second are ignored.
        val parts = segment.split('/').map { it.trim() }.filter { it.isNotEmpty() }
        if (parts.size < 2) return null
        return try {
            val ownerUid = URLDecoder.decode(parts[0], StandardCharsets.UTF_8.toString())
            val planId = URLDecoder.decode(parts[1], StandardCharsets.UTF_8.toString())
            if (ownerUid.isBlank() || planId.isBlank()) null else ownerUid to planId
        } catch (_: Exception) {
            null
        }
    }
}
