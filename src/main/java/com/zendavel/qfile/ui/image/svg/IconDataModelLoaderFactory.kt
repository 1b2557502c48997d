/*
 * Factory Glide calls to create loaders for IconData; build ignores multiFactory and returns a new
 * IconDataModelLoader, and teardown has nothing to release.
 */
package com.zendavel.qfile.ui.image.svg

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.zendavel.deviceicon.imp.IconData
import java.io.InputStream

class IconDataModelLoaderFactory : ModelLoaderFactory<IconData, InputStream> {
	override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<IconData, InputStream> {
		return IconDataModelLoader()
	}

	override fun teardown() {
	}
}
