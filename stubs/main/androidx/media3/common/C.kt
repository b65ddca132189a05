// Stand-in for Media3's constants: the value of an unknown duration.
package androidx.media3.common

object C {
    const val TIME_UNSET = Long.MIN_VALUE + 1
}
