package es.garlevel.exploriaciencia.utils

import com.google.gson.Gson

/**
 * Returns null instead of throwing when json cannot be parsed as T.
 */
inline fun <reified T> Gson.from(json: String) = try {
    fromJson(json, T::class.java)
} catch (e: Exception) {
    null
}
