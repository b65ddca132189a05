/*
 * Builds a JSON string from only the listed keys of an item.
 */
package com.briravan.app

import org.json.JSONObject

/**
 * The provider fields that the app reads again later, kept as a small JSON object per item.
 */
internal fun compact(item: JSONObject, vararg keys: String): String {
    val kept = JSONObject()
    keys.forEach { key ->
        val value = item.opt(key)
        // Missing keys, JSON nulls and blank values are skipped, and every kept value is stored as
        // a string. Example: {"a":5,"b":""} with keys a and b gives {"a":"5"}.
        if (value != null && value != JSONObject.NULL && value.toString().isNotBlank()) kept.put(key, value.toString())
    }
    return kept.toString()
}
