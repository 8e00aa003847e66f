/*
 * Stores enums in Realm as their constant names and reads them back; null stays null, and an
 * unknown name makes valueOf throw.
 */
package com.m360.android.program.utils.realm

internal object RealmEnumMapper {
    fun <T : Enum<*>> enumToString(value: T?): String? = value?.name

    fun <T : Enum<T>> stringToEnum(realmRepresentation: String?, classOfEnum: Class<T>): T? =
        realmRepresentation?.let { java.lang.Enum.valueOf(classOfEnum, it) }
}
