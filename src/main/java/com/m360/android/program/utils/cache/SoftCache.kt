/*
 * Holds values behind soft references, so the garbage collector may reclaim them under memory
 * pressure.
 */
package com.m360.android.program.utils.cache

import java.lang.ref.SoftReference

/**
 * A cache that stores items leaving places for garbage collection.
 */
class SoftCache<K, V> {

    private val cacheReferenceMap: MutableMap<K, SoftReference<V>> = LinkedHashMap()

    operator fun get(key: K): V? {
        val reference = cacheReferenceMap[key]
        if (reference != null) {
            reference.get()?.let {
                return it
            }
        }
        // Reached for an unknown key or a collected value; dropping the entry keeps empty
        // references out of the map.
        cacheReferenceMap.remove(key)
        return null
    }

    fun put(key: K, value: V): V? {
        return cacheReferenceMap
            .put(key, SoftReference(value))
            ?.get()
    }

    fun clear() = cacheReferenceMap.clear()

}
