/*
 * Adapts a plain completion callback to a suspend function that takes a scope.
 */
package com.briravan.app

import kotlinx.coroutines.CoroutineScope

/**
 * Holds only the callback, and each invoke calls it again.
 */
internal class PageLoadedEnd(private val onCompleted: () -> Unit) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored, so completion runs whichever scope calls this.
     */
    override suspend fun invoke(scope: CoroutineScope) = onCompleted.invoke()
}
