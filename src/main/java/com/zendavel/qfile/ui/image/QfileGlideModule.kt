package com.zendavel.qfile.ui.image

import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.module.AppGlideModule
import com.caverock.androidsvg.SVG
import com.zendavel.deviceicon.imp.IconData
import com.zendavel.qfile.ui.image.embedded.EmbeddedImageFileLoader
import com.zendavel.qfile.ui.image.ssl.ServerUrLoader
import com.zendavel.qfile.ui.image.ssl.ServerUrlWrapper
import com.zendavel.qfile.ui.image.svg.DeviceIconModelLoaderFactory
import com.zendavel.qfile.ui.image.svg.DeviceIconModelNameWrapper
import com.zendavel.qfile.ui.image.svg.IconDataModelLoaderFactory
import com.zendavel.qfile.ui.image.svg.SvgDecoder
import com.zendavel.qfile.ui.image.svg.SvgDrawableTranscoder
import java.io.File
import java.io.InputStream

/**
 * The app's Glide setup: pictures of a NAS ([ServerUrlWrapper], fetched with the server's
 * certificate rules), device icons drawn from SVG, and the pictures embedded in local media files
 * (album covers) for files that no other loader reads.
 */
class QfileGlideModule : AppGlideModule() {

    override fun isManifestParsingEnabled(): Boolean = false

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.append(ServerUrlWrapper::class.java, InputStream::class.java, ServerUrLoader.Factory())
        registry.append(DeviceIconModelNameWrapper::class.java, InputStream::class.java, DeviceIconModelLoaderFactory())
        registry.append(IconData::class.java, InputStream::class.java, IconDataModelLoaderFactory())
        registry.append(File::class.java, InputStream::class.java, EmbeddedImageFileLoader.Factory())
        registry.register(SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
            .append(InputStream::class.java, SVG::class.java, SvgDecoder())
    }
}
