/*
 * Pairs a change state with its validators, which default to an empty list when none are given.
 */
package com.briravan.app

internal data class PhoenixRemoteProbeResult(
    val state: PhoenixRemoteChangeState,
    val validators: List<PhoenixRemoteValidator> = emptyList()
)
