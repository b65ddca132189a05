/*
 * Fetches this device's licence from the backend on the IO dispatcher and writes the answer into
 * the caller's entitlement state, with an in-progress flag as the guard.
 */
package com.briravan.app

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URLEncoder

/**
 * Asks the backend for this device's licence once, or again when forced. A refusal is an inactive
 * entitlement, so premium stays locked; an unreachable backend leaves the last answer in place.
 */
internal suspend fun refreshWiLicenseIfNeeded(
    context: Context,
    licenseCheckInProgress: MutableState<Boolean>,
    licenseEntitlement: MutableState<WiLicenseEntitlement?>,
    force: Boolean = false
) {
    // Skips while another check is running, and whenever an answer is already held unless force is
    // set.
    if (licenseCheckInProgress.value || (!force && licenseEntitlement.value != null)) return
    licenseCheckInProgress.value = true
    try {
        val path = "/api/license?device_id=" + URLEncoder.encode(getPhoenixDeviceId(context), "UTF-8")
        // The assignment happens only if the block returns, so a thrown IOException leaves the old
        // value in place.
        licenseEntitlement.value = withContext(Dispatchers.IO) {
            try {
                val json = phoenixBackendRequest(context, path)
                WiLicenseEntitlement(
                    status = json.optString("status", "inactive"),
                    plan = json.optString("plan"),
                    tier = json.optString("tier"),
                    premium = json.optBoolean("premium"),
                    activatedAt = json.optString("activated_at"),
                    expiresAt = json.optString("expires_at")
                )
            } catch (refused: IOException) {
                // Connection failures and timeouts are rethrown to the outer catch; any other
                // IOException is treated as a refusal.
                if (refused is ConnectException || refused is SocketTimeoutException) throw refused
                WiLicenseEntitlement(status = "inactive", tier = "")
            }
        }
    } catch (_: IOException) {
        // Unreachable: the previous entitlement, if any, stays.
    } finally {
        // Cleared in finally so that a failed or cancelled check does not block later ones.
        licenseCheckInProgress.value = false
    }
}
