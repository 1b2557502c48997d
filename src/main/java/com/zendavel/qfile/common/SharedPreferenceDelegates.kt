/*
 * Builds Kotlin property delegates that tie one property to one key of a given SharedPreferences,
 * so reading the property queries the store and assigning it writes the store. Each factory
 * returns an anonymous ReadWriteProperty: getValue calls the matching typed getter with the
 * supplied default, and setValue opens an editor through the core-ktx edit block. The delegate
 * caches nothing, so every read goes back to the SharedPreferences instance and sees writes made
 * by other delegates or code using the same key.
 */
package com.zendavel.qfile.common

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object SharedPreferenceDelegates {
    fun int(
        defaultValue: Int = 0,
        preferenceName: String,
        prefGroup: SharedPreferences
    ): ReadWriteProperty<Any, Int> {
        return object : ReadWriteProperty<Any, Int> {
            override fun getValue(thisRef: Any, property: KProperty<*>): Int {
                prefGroup.let {
                    // getInt returns defaultValue when the key is absent, but if the key already
                    // holds another type, such as a boolean written by the boolean delegate,
                    // SharedPreferences throws ClassCastException.
                    return it.getInt(preferenceName ?: property.name, defaultValue)
                }
            }

            override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
                // Called with no arguments, edit applies rather than commits, so the in-memory
                // value changes at once and the disk write happens later.
                prefGroup.edit {
                    putInt(preferenceName ?: property.name, value)
                }
            }
        }
    }

    /**
     * Uses the same int storage as int(), so both delegates can point at one key: a stored 1 reads
     * true here and 1 there, while a stored 2 reads false here. The default is an int too, so a
     * defaultValue of 1 makes a missing key read true.
     */
    fun intAsBoolean(
        defaultValue: Int = 0,
        preferenceName: String,
        prefGroup: SharedPreferences
    ): ReadWriteProperty<Any, Boolean> {
        // Stored as an int: 1 means true, anything else false
        return object : ReadWriteProperty<Any, Boolean> {
            override fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
                prefGroup.let {
                    return it.getInt(preferenceName ?: property.name, defaultValue) == 1
                }
            }

            override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
                prefGroup.edit {
                    // Writing through this delegate only ever leaves 0 or 1 in the key.
                    putInt(preferenceName ?: property.name, if (value) 1 else 0)
                }
            }
        }
    }

    /**
     * Only this factory lets preferenceName be null, and then the key is the Kotlin property name,
     * so a property named lastOpened is stored under "lastOpened".
     */
    fun long(
        defaultValue: Long = 0L,
        preferenceName: String? = null,
        prefGroup: SharedPreferences
    ): ReadWriteProperty<Any, Long> {
        return object : ReadWriteProperty<Any, Long> {
            override fun getValue(thisRef: Any, property: KProperty<*>): Long {
                prefGroup.let {
                    return it.getLong(preferenceName ?: property.name, defaultValue)
                }
            }

            override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) {
                prefGroup.edit {
                    putLong(preferenceName ?: property.name, value)
                }
            }
        }
    }


    /**
     * The value is stored as a real boolean, unlike intAsBoolean, so the two cannot share a key
     * without getBoolean or getInt throwing ClassCastException.
     */
    fun boolean(
        defaultValue: Boolean = false,
        preferenceName: String,
        prefGroup: SharedPreferences
    ): ReadWriteProperty<Any, Boolean> {
        return object : ReadWriteProperty<Any, Boolean> {
            override fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
                prefGroup.let {
                    return it.getBoolean(preferenceName ?: property.name, defaultValue)
                }
            }

            override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
                prefGroup.edit {
                    putBoolean(preferenceName ?: property.name, value)
                }
            }
        }
    }

    fun float(
        defaultValue: Float = 0.0f,
        preferenceName: String,
        prefGroup: SharedPreferences
    ): ReadWriteProperty<Any, Float> {
        return object : ReadWriteProperty<Any, Float> {
            override fun getValue(thisRef: Any, property: KProperty<*>): Float {
                prefGroup.let {
                    return it.getFloat(preferenceName ?: property.name, defaultValue)
                }
            }

            override fun setValue(thisRef: Any, property: KProperty<*>, value: Float) {
                prefGroup.edit {
                    putFloat(preferenceName ?: property.name, value)
                }
            }
        }
    }

    fun string(
        defaultValue: String? = null,
        preferenceName: String,
        prefGroup: SharedPreferences
    ): ReadWriteProperty<Any, String?> {
        return object : ReadWriteProperty<Any, String?> {
            override fun getValue(thisRef: Any, property: KProperty<*>): String? {
                prefGroup.let {
                    // With the default null, a key that was never written reads as null.
                    return it.getString(preferenceName ?: property.name, defaultValue)
                }
            }

            override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
                prefGroup.edit {
                    // On Android, putString with a null value removes the key, so the next read
                    // returns defaultValue again.
                    putString(preferenceName ?: property.name, value)
                }
            }
        }
    }

    fun stringSet(
        defaultValue: Set<String>? = null,
        preferenceName: String,
        prefGroup: SharedPreferences
    ): ReadWriteProperty<Any, Set<String>?> {
        return object : ReadWriteProperty<Any, Set<String>?> {
            override fun getValue(thisRef: Any, property: KProperty<*>): Set<String>? {
                prefGroup.let {
                    return it.getStringSet(preferenceName ?: property.name, defaultValue)
                }
            }

            override fun setValue(thisRef: Any, property: KProperty<*>, value: Set<String>?) {
                prefGroup.edit {
                    // As with putString, a null set removes the key rather than storing an empty
                    // set.
                    putStringSet(preferenceName ?: property.name, value)
                }
            }
        }
    }
}
