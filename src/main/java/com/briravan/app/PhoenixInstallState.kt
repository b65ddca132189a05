/*
 * Immutable record of an installation id and two reset flags.
 */
package com.briravan.app

internal data class PhoenixInstallState(
    val installationId: String,
    val localResetDone: Boolean,
    val remotePlaylistResetPending: Boolean
)
