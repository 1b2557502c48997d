package com.zendavel.qfile.data.file

import android.widget.ImageView

/** Shows the icon of this item's type in [imageView] (no thumbnail, nothing fetched). */
fun FileItem.applyDefaultIcon(imageView: ImageView) {
    imageView.setImageResource(type.defaultIconRes)
}
