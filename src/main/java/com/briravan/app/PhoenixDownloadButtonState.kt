package com.briravan.app

/**
 * Being a data class, equality compares both label and openDownloads.
 */
data class PhoenixDownloadButtonState(
    val label: String,
    val openDownloads: Boolean,
)
