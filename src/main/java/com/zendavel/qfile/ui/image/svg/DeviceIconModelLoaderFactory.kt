/*
 * Factory Glide calls to create loaders for DeviceIconModelNameWrapper; build ignores multiFactory
 * and returns a fresh DeviceIconModelLoader, and teardown releases nothing.
 */
package com.zendavel.qfile.ui.image.svg

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

class DeviceIconModelLoaderFactory : ModelLoaderFactory<DeviceIconModelNameWrapper, InputStream> {
	override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<DeviceIconModelNameWrapper, InputStream> {
		return DeviceIconModelLoader()
	}

	override fun teardown() {
	}
}
