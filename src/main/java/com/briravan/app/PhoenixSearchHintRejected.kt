package com.briravan.app

import java.io.IOException

/**
 * Thrown when the provider rejects an optional title-search hint.
 */
internal class PhoenixSearchHintRejected(httpCode: Int) : IOException(
    "Provider rejected optional title-search hint (HTTP $httpCode)",
)
