/*
 * Glide model whose equality and hash depend only on modelName plus the optional append suffix. A
 * null append matches an empty one, and different suffixes make distinct models.
 */
package com.zendavel.qfile.ui.image.svg

import java.util.Objects

class DeviceIconModelNameWrapper(
	private val modelName: String,
	append: String? = null
) {
	val hashTarget = modelName + (append ?: "")
	fun getModelName(): String = modelName

	override fun hashCode(): Int {
		return Objects.hashCode(hashTarget)
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if ((other as? DeviceIconModelNameWrapper)?.hashTarget != hashTarget) return false
		return true
	}

}
