package com.zendavel.cachemanager.type

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Type token: subclass it (`object : TypeReference<List<X>>() {}`) to capture the full generic
 * type. Two tokens of the same type are equal.
 */
abstract class TypeReference<T> protected constructor() {
    val type: Type = findType(javaClass)

    private fun findType(cls: Class<*>): Type {
        var c: Class<*> = cls
        while (c.superclass != TypeReference::class.java) {
            c = c.superclass ?: throw IllegalArgumentException("no type argument")
        }
        return (c.genericSuperclass as ParameterizedType).actualTypeArguments[0]
    }

    val typeName: String get() = type.typeName

    override fun equals(other: Any?) = other is TypeReference<*> && other.type == type

    override fun hashCode() = type.hashCode()
}
