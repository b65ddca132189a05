/*
 * Declares an empty class with no members, state or behavior of its own.
 */
package com.briravan.app

class ExternalSyntheticBackportWithForwarding0
