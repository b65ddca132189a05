/*
 * Groups the server, username and password that are used together as one login.
 */
package com.briravan.app

data class XtreamCredentials(
    val server: String,
    val username: String,
    val password: String
)
