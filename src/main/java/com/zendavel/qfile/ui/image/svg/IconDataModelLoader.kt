/*
 * Glide loader for an IconData the caller already holds, serving its svg bytes with no lookup. The
 * cache key is built like DeviceIconModelLoader's, from the icon name and the database style
 * fields, so a style change changes the key.
 */
package com.zendavel.qfile.ui.image.svg

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import com.zendavel.deviceicon.QnapDeviceIcon
import com.zendavel.deviceicon.imp.IconData
import java.io.ByteArrayInputStream
import java.io.InputStream

class IconDataModelLoader : ModelLoader<IconData, InputStream> {
	override fun buildLoadData(
		model: IconData,
		width: Int,
		height: Int,
		options: Options
	): ModelLoader.LoadData<InputStream>? {
		val styleKey = (QnapDeviceIcon.getUsingDbInfo()?.let {
			ObjectKey("${model.name}_${it.version}_${it.styleVersion}_${it.colorStyle}")
		} ?: ObjectKey("${model.name}_${model.model}_no_db_info"))
		return ModelLoader.LoadData(styleKey, IconFetcher(model))
	}

	override fun handles(model: IconData): Boolean {
		return true
	}

	class IconFetcher(val icon: IconData) : DataFetcher<InputStream> {
		override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
			// This load cannot fail, because the bytes already sit in the IconData and are
			// delivered at once on the calling thread.
			callback.onDataReady(ByteArrayInputStream(icon.svg))
		}

		override fun cleanup() {}

		override fun cancel() {}

		override fun getDataClass(): Class<InputStream> {
			return InputStream::class.java
		}

		override fun getDataSource(): DataSource {
			return DataSource.MEMORY_CACHE
		}
	}
}
