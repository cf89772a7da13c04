/*
 * Tests the login screen. Registering stores the display name, a wrong password shows its message
 * and keeps the screen open, and the reset link shows its confirmation. Google sign-in goes
 * through ShadowCredentialManager, whose nextErrorType makes the next request fail with that type.
 * With the credential service removed, the screen falls back to starting an activity for a result,
 * and the test answers that activity directly.
 */
package com.lanrovel.stillok

import android.app.Activity
import android.content.Context
import android.credentials.GetCredentialException
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrovel.stillok.services.AuthService
import com.lanrovel.stillok.stubs.ShadowCredentialManager
import com.lanrovel.stillok.stubs.StandInGoogleSignInResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl

class LoginTest : AppTestBase() {
    private fun openLogin() = click("Login")

    /**
     * performTextInput appends, so this helper suits fields that are still empty.
     */
    private fun submit(email: String, password: String) {
        compose.onNodeWithText("Email").performTextInput(email)
        compose.onNodeWithText("Password").performTextInput(password)
        click("Sign In")
    }

    @Test
    fun registerLandsOnDashboardWithName() {
        openLogin()
        click("No account yet? Register")
        compose.onNodeWithText("Name").performTextInput("Jo")
        compose.onNodeWithText("Email").performTextInput("jo@example.com")
        compose.onNodeWithText("Password").performTextInput("secret123")
        click("Register")
        waitForText("My Groups")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // The users document keyed by the new uid must hold the name that was entered.
        val doc = FirebaseFirestore.getInstance().collection("users").document(uid).get().result
        assertEquals("Jo", doc.data!!["displayName"])
    }

    @Test
    fun signInChecksThePassword() {
        register("sam@example.com", "Sam")
        AuthService.shared.signOut()
        openLogin()
        submit("sam@example.com", "wrong-pass")
        waitForText("The password is incorrect.")
        // A failed sign-in leaves the login screen showing.
        compose.onNodeWithText("Welcome back").assertExists()
        // Replacing the text avoids appending to the wrong password.
        compose.onNodeWithText("Password").performTextReplacement("secret123")
        click("Sign In")
        waitForText("My Groups")
    }

    @Test
    fun forgotPasswordSendsResetLink() {
        register("sam@example.com", "Sam")
        AuthService.shared.signOut()
        openLogin()
        compose.onNodeWithText("Email").performTextInput("sam@example.com")
        click("Forgot?")
        click("Send Reset Link")
        waitForText("Reset Email Sent")
        compose.onNodeWithText("Please check your inbox.").assertExists()
    }

    @Test
    fun googleSignInEndsSignedIn() {
        openLogin()
        click("Continue with Google")
        waitForText("My Groups")
        // The signed-in account's email comes from the shadow's EMAIL constant.
        assertEquals(ShadowCredentialManager.EMAIL, FirebaseAuth.getInstance().currentUser!!.email)
    }

    @Test
    fun googleSignInCancelledShowsNothingAndOtherFailuresTheirMessage() {
        openLogin()
        // Set before the click so that this request fails as a user cancel.
        ShadowCredentialManager.nextErrorType = GetCredentialException.TYPE_USER_CANCELED
        click("Continue with Google")
        compose.waitForIdle()
        assertNull(FirebaseAuth.getInstance().currentUser)
        // A cancel leaves the user signed out and shows no error text.
        compose.onNodeWithText("Stand-in provider", substring = true).assertDoesNotExist()

        // Any other failure type shows the provider's message.
        ShadowCredentialManager.nextErrorType = GetCredentialException.TYPE_NO_CREDENTIAL
        click("Continue with Google")
        waitForText("Stand-in provider", substring = true)
    }

    @Test
    fun unavailableCredentialManagerFallsBackToLegacySignIn() {
        openLogin()
        for (context in listOf(compose.activity.baseContext, compose.activity.applicationContext)) {
            // Shadow.extract needs a ContextImpl, and for the Application that is its base
            // context. The credential service is removed from both contexts the screen may ask.
            Shadow.extract<ShadowContextImpl>(if (context is android.app.Application) context.baseContext else context)
                .removeSystemService(Context.CREDENTIAL_SERVICE)
        }
        val activity = shadowOf(compose.activity)
        // Taps the Google button, waits for the activity started for a result, and returns the
        // given result code and data to it.
        fun answerGoogle(resultCode: Int, data: android.content.Intent?) {
            click("Continue with Google")
            waitFor { activity.peekNextStartedActivityForResult() != null }
            activity.receiveResult(activity.nextStartedActivityForResult.intent, resultCode, data)
            compose.waitForIdle()
        }

        // A result that is neither OK nor cancel shows the failure message. A cancel afterwards
        // removes that message, and an OK result with sign-in data completes the sign-in.
        answerGoogle(Activity.RESULT_FIRST_USER, null)
        compose.onNodeWithText("Google 登录失败").assertExists()
        answerGoogle(Activity.RESULT_CANCELED, null)
        compose.onNodeWithText("Google 登录失败").assertDoesNotExist()
        answerGoogle(Activity.RESULT_OK, StandInGoogleSignInResult.intent())
        waitForText("My Groups")
        assertEquals(ShadowCredentialManager.EMAIL, FirebaseAuth.getInstance().currentUser!!.email)
    }
}
