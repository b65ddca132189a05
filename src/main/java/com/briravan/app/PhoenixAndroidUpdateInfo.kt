/*
 * Immutable value holding one release's version code and name, download URL, release notes and
 * sha256 string.
 */
package com.briravan.app

private data class PhoenixAndroidUpdateInfo(
    val versionCode: Long,
    val versionName: String,
    val downloadUrl: String,
    val releaseNotes: List<String>,
    val sha256: String
)
