package com.lanrovel.stillok.services

import android.app.Activity
import android.content.Intent
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialProviderConfigurationException
import androidx.credentials.exceptions.GetCredentialUnsupportedException
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrovel.stillok.R
import com.lanrovel.stillok.models.UserProfile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.tasks.await

class AuthService {

    companion object {
        /** One shared instance, so every screen sees the same currentUser flow. */
        val shared = AuthService()

        /** Legacy Google sign-in status code for a sign-in the user closed. */
        private const val SIGN_IN_CANCELLED = 12501
    }

    /** The user closed the Google account picker. */
    class GoogleSignInCancelledException : Exception("Google sign-in was cancelled")

    /** No Credential Manager provider on this device; the legacy Google sign-in is used instead. */
    class CredentialManagerUnavailableException(cause: Throwable) : Exception(cause.message, cause)

    private val auth = FirebaseAuth.getInstance()
    private val db = FirebaseFirestore.getInstance()

    private val _currentUser = MutableStateFlow(auth.currentUser)
    val currentUser: StateFlow<FirebaseUser?> = _currentUser.asStateFlow()

    init {
        auth.addAuthStateListener { _currentUser.value = it.currentUser }
    }

    suspend fun loginWithEmail(email: String, password: String): Result<FirebaseUser> = try {
        Result.success(auth.signInWithEmailAndPassword(email.trim(), password).await().user!!)
    } catch (e: Exception) {
        Result.failure(e)
    }

    /** Creates the account, sets its display name and writes the users/{uid} profile document. */
    suspend fun registerWithEmail(email: String, password: String, displayName: String): Result<FirebaseUser> = try {
        val user = auth.createUserWithEmailAndPassword(email.trim(), password).await().user!!
        val name = displayName.trim()
        if (name.isNotEmpty()) {
            user.updateProfile(UserProfileChangeRequest.Builder().setDisplayName(name).build()).await()
        }
        writeUserDocument(user)
        Result.success(user)
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun sendPasswordReset(email: String): Result<Unit> = try {
        auth.sendPasswordResetEmail(email.trim()).await()
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun signInWithGoogleCredentialManager(activity: Activity): Result<FirebaseUser> = try {
        val option = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId(activity.getString(R.string.default_web_client_id))
            .build()
        val request = GetCredentialRequest.Builder().addCredentialOption(option).build()
        val response = CredentialManager.create(activity).getCredential(activity, request)
        signInWithGoogleIdToken(GoogleIdTokenCredential.createFrom(response.credential.data).idToken)
    } catch (e: GetCredentialCancellationException) {
        Result.failure(GoogleSignInCancelledException())
    } catch (e: GetCredentialProviderConfigurationException) {
        Result.failure(CredentialManagerUnavailableException(e))
    } catch (e: GetCredentialUnsupportedException) {
        Result.failure(CredentialManagerUnavailableException(e))
    } catch (e: Exception) {
        Result.failure(e)
    }

    fun getLegacyGoogleSignInIntent(activity: Activity): Intent {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(activity.getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        return GoogleSignIn.getClient(activity, options).signInIntent
    }

    suspend fun handleLegacyGoogleSignInResult(data: Intent?): Result<FirebaseUser> = try {
        val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
        signInWithGoogleIdToken(account.idToken ?: throw IllegalStateException("Google sign-in returned no id token"))
    } catch (e: ApiException) {
        Result.failure(if (e.statusCode == SIGN_IN_CANCELLED) GoogleSignInCancelledException() else e)
    } catch (e: Exception) {
        Result.failure(e)
    }

    private suspend fun signInWithGoogleIdToken(idToken: String): Result<FirebaseUser> {
        val user = auth.signInWithCredential(GoogleAuthProvider.getCredential(idToken, null)).await().user!!
        if (!userDoc(user.uid).get().await().exists()) writeUserDocument(user)
        return Result.success(user)
    }

    /** The users/{uid} profile document that UserProfile.fromMap reads. */
    private fun userDoc(uid: String) = db.collection("users").document(uid)

    private suspend fun writeUserDocument(user: FirebaseUser) {
        userDoc(user.uid).set(
            mapOf(
                "email" to (user.email ?: ""),
                "displayName" to (user.displayName ?: ""),
                "subscriptionType" to "Free",
                "isPremium" to false,
                "createdAt" to FieldValue.serverTimestamp(),
                "updatedAt" to FieldValue.serverTimestamp()
            )
        ).await()
    }

    /** The signed-in user's users/{uid} document, or null. */
    suspend fun getUserProfile(): UserProfile? {
        val user = auth.currentUser ?: return null
        return try {
            userDoc(user.uid).get().await().data?.let { UserProfile.fromMap(user.uid, it) }
        } catch (e: Exception) {
            null
        }
    }

    /** Saves the name on the account and in the users/{uid} document. */
    suspend fun updateDisplayName(name: String): Result<Unit> {
        val user = auth.currentUser ?: return Result.failure(Exception("Please sign in first"))
        return try {
            user.updateProfile(UserProfileChangeRequest.Builder().setDisplayName(name.trim()).build()).await()
            if (!userDoc(user.uid).get().await().exists()) writeUserDocument(user)
            userDoc(user.uid).update(mapOf("displayName" to name.trim(), "updatedAt" to FieldValue.serverTimestamp())).await()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    fun signOut() {
        auth.signOut()
    }

    /** Deletes the user's profile, self check-in and emergency plans, then the account itself. */
    suspend fun deleteAccount(): Result<Unit> {
        val user = auth.currentUser ?: return Result.failure(Exception("Please sign in first"))
        return try {
            val userDoc = userDoc(user.uid)
            for (plan in userDoc.collection("emergencyPlans").get().await().documents) {
                plan.reference.delete().await()
            }
            userDoc.delete().await()
            db.collection("selfCheckIns").document(user.uid).delete().await()
            user.delete().await()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
