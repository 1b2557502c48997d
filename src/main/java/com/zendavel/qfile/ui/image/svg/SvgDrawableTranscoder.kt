/*
 * Glide transcoder that renders a decoded SVG document to a Picture, wraps it in a PictureDrawable
 * and tints it with the current style color.
 */
package com.zendavel.qfile.ui.image.svg

import android.graphics.Color
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.caverock.androidsvg.SVG
import com.zendavel.deviceicon.QnapDeviceIcon

class SvgDrawableTranscoder : ResourceTranscoder<SVG, PictureDrawable> {

    override fun transcode(toTranscode: Resource<SVG>, options: Options): Resource<PictureDrawable> {
        val svg = toTranscode.get()
        val picture = svg.renderToPicture()
        val drawable = PictureDrawable(picture)
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // makes this transcode fail.
        drawable.setTint(Color.parseColor(QnapDeviceIcon.getCurrentStyleColorString()))
        return SimpleResource(drawable)
    }
}
