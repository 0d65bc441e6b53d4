/*
 * Wraps two SharedPreferences stores, a private named file and the app default one, each held by a
 * single companion instance. initializeFrom, or the lazy customWith and with accessors, fill in
 * preferences and editor. Until then, reads return the caller's default and writes are dropped.
 * Values are stored under the enum constant's name: primitives and strings natively, anything else
 * as Gson JSON.
 */
package es.garlevel.exploriaciencia.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.google.gson.Gson

class PreferencesManager {

    /**
     * Each constant's name is the storage key used by get, set and remove.
     */
    enum class Properties

    var preferences: SharedPreferences? = null
        private set

    var editor: SharedPreferences.Editor? = null
        private set

    companion object {
        private const val customName = "MonumaiPreferences"

        val custom get() = customManager

        val default get() = defaultManager

        private val customManager = PreferencesManager()
        private val defaultManager = PreferencesManager()

        fun initializeFrom(context: Context) {
            initializeCustomFrom(context)
            initializeDefaultFrom(context)
        }

        fun customWith(context: Context): PreferencesManager {
            // Reinitializes only while either field is still null, so repeated calls reuse the
            // same instance.
            if (custom.preferences == null || custom.editor == null) initializeCustomFrom(context)
            return custom
        }

        fun with(context: Context): PreferencesManager {
            if (default.preferences == null || default.editor == null) initializeDefaultFrom(context)
            return default
        }

        private fun initializeCustomFrom(context: Context) {
            custom.preferences = context.getSharedPreferences(customName, Context.MODE_PRIVATE)
            custom.editor = custom.preferences?.edit()?.also { it.apply() }
            custom.initDefaultValues()
        }

        private fun initializeDefaultFrom(context: Context) {
            default.preferences = PreferenceManager.getDefaultSharedPreferences(context)
            default.editor = default.preferences?.edit()?.also { it.apply() }
        }
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> get(property: Properties, defaultValue: T): T = when {
        // A missing key, or a manager that was never initialized, returns defaultValue before any
        // cast.
        !exists(property.name) -> defaultValue
        defaultValue is Int -> preferences?.getInt(property.name, defaultValue) as T
        defaultValue is Long -> preferences?.getLong(property.name, defaultValue) as T
        defaultValue is Float -> preferences?.getFloat(property.name, defaultValue) as T
        defaultValue is Boolean -> preferences?.getBoolean(property.name, defaultValue) as T
        defaultValue is String -> preferences?.getString(property.name, defaultValue) as T
        else -> {
            val obj = preferences?.getString(property.name, "") ?: ""
            try {
                Gson().fromJson(obj, T::class.java)
            } catch (e: Exception) {
                null
            } ?: defaultValue
        }
    }

    /**
     * Mirrors get, so non-primitive values go through Gson.toJson, and null becomes the JSON text
     * null.
     */
    fun <T> set(property: Properties, value: T) {
        when {
            value is Int -> editor?.putInt(property.name, value)
            value is Long -> editor?.putLong(property.name, value)
            value is Float -> editor?.putFloat(property.name, value)
            value is Boolean -> editor?.putBoolean(property.name, value)
            value is String -> editor?.putString(property.name, value)
            else -> {
                editor?.putString(property.name, Gson().toJson(value))
            }
        }
        editor?.apply()
    }

    fun exists(propertyKey: String) = preferences?.contains(propertyKey) ?: false

    fun apply(vararg values: Pair<Any, Properties>) {
        values.forEach {
            set(it.second, it.first)
        }

        editor?.apply()
    }

    private fun initDefaultValues() {

    }

    fun remove(property: Properties): PreferencesManager {
        editor?.remove(property.name)
        editor?.apply()
        return this
    }

    fun clear(): PreferencesManager {
        editor?.clear()
        editor?.apply()
        return this
    }
}

/**
 * Parses JSON into the reified type and returns null instead of throwing on malformed input.
 */
inline fun <reified T> Gson.from(json: String) = try {
    fromJson(json, T::class.java)
} catch (e: Exception) {
    null
}
