/*
 * Derives the encoded API address once for each set of credentials.
 */
package com.briravan.app

import java.net.URLEncoder

/**
 * The provider's API address and the parts that stream URLs are built from.
 */
internal class XtreamApi(credentials: XtreamCredentials) {
    /**
     * Trailing slashes are removed, so the joins below never double them.
     */
    val cleanServer = credentials.server.trim().trimEnd('/')
    /**
     * Encoding keeps characters such as & or spaces from breaking the query.
     */
    val user: String = URLEncoder.encode(credentials.username, "UTF-8")
    val pass: String = URLEncoder.encode(credentials.password, "UTF-8")
    val base = "$cleanServer/player_api.php?username=$user&password=$pass"
}
