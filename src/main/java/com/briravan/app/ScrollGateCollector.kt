/*
 * Copies each emitted Boolean into the shared AtomicBoolean, letting non-suspending code read the
 * latest value.
 */
package com.briravan.app

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.flow.FlowCollector

internal class ScrollGateCollector(private val posterScrollGate: AtomicBoolean) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) { posterScrollGate.set(value) }
    }
