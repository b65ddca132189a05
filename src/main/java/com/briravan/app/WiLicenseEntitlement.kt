/*
 * Decides whether a license grants access and premium features from its status, plan, tier and
 * expiry fields. Expiry text is read as UTC in one of four ISO-8601 forms, and a blank or
 * unparseable expiry counts as no expiry. A trial status with a future expiry grants both access
 * and premium. Paid access needs status "active" and a plan, and a "lifetime" plan skips the
 * expiry check.
 */
package com.briravan.app

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

data class WiLicenseEntitlement(
    val status: String = "trial",
    val plan: String = "",
    val tier: String = "trial",
    val premium: Boolean = false,
    val activatedAt: String = "",
    val expiresAt: String = ""
) {
    // First pattern that parses the expiry timestamp wins
    private val parsedExpiryMillis: Long?
        get() {
            if (expiresAt.isBlank()) return null
            val raw = expiresAt.trim()
            val patterns = listOf(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                "yyyy-MM-dd'T'HH:mm:ssXXX"
            )
            
            for (pattern in patterns) {
                try {
                    val sdf = SimpleDateFormat(pattern, Locale.US)
                    sdf.timeZone = TimeZone.getTimeZone("UTC")
                    // Strict parsing rejects out-of-range fields such as month 13 instead of
                    // rolling them over.
                    sdf.isLenient = false
                    val time = sdf.parse(raw)?.time
                    if (time != null) return time
                } catch (_: Throwable) {
                    // A ParseException from a non-matching pattern falls through to the next
                    // pattern.
                    continue
                }
            }
            return null
        }

    val isTrialActive: Boolean
        get() {
            if (!status.equals("trial", ignoreCase = true)) return false
            val expiryMs = parsedExpiryMillis
            return expiryMs != null && expiryMs > System.currentTimeMillis()
        }

    val active: Boolean
        get() {
            if (isTrialActive) return true
            val normalizedPlan = plan.trim()
            // A plan holding the text "null" counts as no plan.
            val paidStatus = status.equals("active", ignoreCase = true) && normalizedPlan.isNotBlank() && !normalizedPlan.equals("null", ignoreCase = true)
            if (!paidStatus) return false
            if (normalizedPlan.contains("lifetime", ignoreCase = true)) return true
            val expiryMs = parsedExpiryMillis ?: return false
            return expiryMs > System.currentTimeMillis()
        }

    val premiumActive: Boolean
        get() {
            if (!active) return false
            if (isTrialActive) return true
            val normalizedPlan = plan.trim()
            // Checked before the premium flag, so a "standard" plan stays non-premium even when
            // premium is true.
            if (normalizedPlan.contains("standard", ignoreCase = true)) return false
            return premium || tier.equals("premium", ignoreCase = true) || normalizedPlan.contains("premium", ignoreCase = true)
        }
}
