/*
 * Loads the picture embedded inside a local media file, such as a cover image stored in an audio
 * file, as an InputStream for Glide. buildLoadData pairs a cache key taken from the File with a
 * fetcher, and the fetcher does the whole extraction synchronously inside loadData through
 * MediaMetadataRetriever. The fetcher reports either a byte stream or a failure to Glide's
 * callback. Factory hands Glide a new loader when this loader is registered.
 */
package com.zendavel.qfile.ui.image.embedded

import android.media.MediaMetadataRetriever
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.DataFetcher.DataCallback
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoader.LoadData
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream

class EmbeddedImageFileLoader: ModelLoader<File, InputStream> {
    override fun buildLoadData(model: File, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> {
        // ObjectKey compares by the File's equals and hashCode, so cached results are keyed on the
        // path, not on the file's contents.
        return LoadData(ObjectKey(model), EmbeddedImageFileFetcher(model))
    }

    override fun handles(model: File): Boolean {
        // Files that do not exist are declined here, which leaves them to any other File loaders
        // Glide has.
        return model.exists()
    }

    class EmbeddedImageFileFetcher(private val model: File): DataFetcher<InputStream> {
        override fun cleanup() { /*do nothing*/ }
        override fun cancel() { /*do nothing*/ }
        /**
         * Glide treats the data as remote, which affects what its automatic disk cache strategy
         * keeps.
         */
        override fun getDataSource(): DataSource = DataSource.REMOTE

        override fun getDataClass(): Class<InputStream> = InputStream::class.java

        /**
         * All work runs on the calling thread, and nothing in it is interruptible, which is why
         * cancel and cleanup are empty.
         */
        override fun loadData(priority: Priority, callback: DataCallback<in InputStream>) {
            if (model != null && model.exists()) {
                val mr = MediaMetadataRetriever()

                try {
                    // An unreadable or unsupported path throws a RuntimeException here, and the
                    // catch below turns it into onLoadFailed.
                    mr.setDataSource(model.path)

                    val coverBytes = mr.embeddedPicture
                    if (coverBytes != null) {
                        val inputStream = ByteArrayInputStream(coverBytes)
                        callback.onDataReady(inputStream)
                    } else {
                        callback.onLoadFailed(Exception("No embedded picture in " + model.path))
                    }
                } catch (e: RuntimeException) {
                    callback.onLoadFailed(e)
                } finally {
                    // This runs on every path, including after onDataReady. The stream reads only
                    // the byte array, so releasing the retriever does not affect it.
                    mr.release()
                }
            } else {
                // This branch is reached when the file disappears between handles and loadData.
                callback.onLoadFailed(FileNotFoundException(model.path))
            }
        }

    }

    class Factory: ModelLoaderFactory<File, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<File, InputStream> =
            EmbeddedImageFileLoader()
        override fun teardown() { /*do nothing*/ }

    }
}
