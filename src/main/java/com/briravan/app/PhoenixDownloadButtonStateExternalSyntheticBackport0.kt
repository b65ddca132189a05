/*
 * Declares an empty class with no members, constructors or behavior.
 */
package com.briravan.app

class `PhoenixDownloadButtonState$$ExternalSyntheticBackport0` {
}
