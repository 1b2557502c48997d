/*
 * Glide loader that turns a wrapped device model name into an InputStream of SVG bytes.
 * buildLoadData builds the cache key from the model name and the icon database's style fields,
 * then passes only the name to IconFetcher, which looks up the bytes when Glide runs the load.
 */
package com.zendavel.qfile.ui.image.svg

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import com.zendavel.deviceicon.QnapDeviceIcon
import java.io.ByteArrayInputStream
import java.io.FileNotFoundException
import java.io.InputStream

class DeviceIconModelLoader : ModelLoader<DeviceIconModelNameWrapper, InputStream> {
	override fun buildLoadData(
		model: DeviceIconModelNameWrapper, width: Int, height: Int, options: Options
	): ModelLoader.LoadData<InputStream>? {
		// The key carries version, styleVersion and colorStyle, so a style change yields a
		// different key and older cached results are not reused; for example, name "X" with
		// version 3, styleVersion 1 and colorStyle "dark" gives "X_3_1_dark".
		val styleKey = (QnapDeviceIcon.getUsingDbInfo()?.let {
			ObjectKey("${model.getModelName()}_${it.version}_${it.styleVersion}_${it.colorStyle}")
		} ?: ObjectKey("${model.getModelName()}_no_db_info"))
		return ModelLoader.LoadData(styleKey, IconFetcher(model.getModelName()))
	}

	override fun handles(model: DeviceIconModelNameWrapper): Boolean {
		return true
	}

	class IconFetcher(val modelName: String) : DataFetcher<InputStream> {
		override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
			// Fall back to the "default" icon when the model has none
			val deviceIcon = QnapDeviceIcon.get(modelName) ?: QnapDeviceIcon.get("default") ?:  run {
				// Reached only when neither the model name nor "default" has an icon.
				callback.onLoadFailed(FileNotFoundException())
				return
			}
			callback.onDataReady(ByteArrayInputStream(deviceIcon.svg))
		}

		override fun cleanup() {
		}

		override fun cancel() {
		}

		override fun getDataClass(): Class<InputStream> {
			return InputStream::class.java
		}

		override fun getDataSource(): DataSource {
			return DataSource.MEMORY_CACHE
		}
	}
}
