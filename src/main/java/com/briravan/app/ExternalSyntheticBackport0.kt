/*
 * Declares an empty public final class with no members or state.
 */
package com.briravan.app

public final class ExternalSyntheticBackport0 {
}
