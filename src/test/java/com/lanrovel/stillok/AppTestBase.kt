/*
 * Sets up each Robolectric test in a fixed order. The outer ExternalResource resets the backend,
 * writes the cache file and runs beforeLaunch, and only after that does the compose rule it wraps
 * start MainActivity. The helpers then drive that activity: register blocks on AuthService, click
 * finds a node by its text and scrolls to it, and waitFor and waitForText poll a condition while
 * pumping the main looper and Compose.
 */
package com.lanrovel.stillok

import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrovel.stillok.services.AuthService
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Launches MainActivity on a fresh backend: the Firebase stand-ins emptied and signed out, and the
 * hero image already in the disk cache, so the home screen never downloads it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    /**
     * Not a rule on its own. It runs only through the chain below, which is what places the reset
     * and seeding before the activity starts.
     */
    val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            FirebaseFirestore.getInstance().clearPersistence()
            FirebaseAuth.getInstance().resetForTests()
            val cacheDir = ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir
            // A 4x4 bitmap is enough. PNG is lossless, so the quality argument of 100 has no
            // effect.
            File(cacheDir, "hero_background.jpg").outputStream().use {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            // Called after the reset, so data a subclass creates here is not wiped.
            beforeLaunch()
        }
    }).around(compose)

    /** Data a test needs before MainActivity starts. */
    open fun beforeLaunch() {}

    /**
     * Blocks until registration finishes and returns its result. getOrThrow turns a failure into a
     * test error.
     */
    fun register(email: String, name: String, password: String = "secret123") =
        runBlocking { AuthService.shared.registerWithEmail(email, password, name).getOrThrow() }

    /** Waits for work that may finish on a background thread, running the main looper meanwhile. */
    fun waitFor(done: () -> Boolean) {
        // The limit is ten seconds. done is tested before any waiting, so a condition that is
        // already met returns at once.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "Timed out waiting" }
            Thread.sleep(20)
            // Runs the main-looper tasks posted by background work, then lets Compose settle
            // before the next check.
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
        }
    }

    /** Brings the node into view (scrolling a lazy list to it when it is not composed yet) and clicks it. */
    fun click(text: String) {
        val matcher = hasText(text)
        // Used only when no node with this text is composed yet. onNode needs exactly one
        // scrollable container in the tree.
        if (compose.onAllNodes(matcher).fetchSemanticsNodes().isEmpty()) compose.onNode(hasScrollToNodeAction()).performScrollToNode(matcher)
        val node = compose.onNode(matcher)
        // performScrollTo fails for a node without a scrollable parent, so that failure is ignored
        // and the click still happens.
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    /**
     * With substring false, the text must equal a node's text exactly.
     */
    fun waitForText(text: String, substring: Boolean = false) =
        waitFor { compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty() }
}
