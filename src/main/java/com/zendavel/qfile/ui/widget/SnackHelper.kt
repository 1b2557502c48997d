/*
 * Shows messages as bottom snackbars one at a time and holds pending ones in a FIFO queue whose
 * head is the snackbar on screen. Both show overloads wrap their input in a SnackInfo and pass it
 * to showOrPutQueue, which displays it at once only when nothing is showing. Each dismissal
 * removes the head and displays the next entry. The queue and the showing flag change only while
 * queueLock is held, and saveState and restoreState carry the queue across a Bundle.
 */
package com.zendavel.qfile.ui.widget

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.zendavel.qfile.common.ext.getStringOrDefault
import com.zendavel.qfile.ui.util.allowInfiniteLines
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * snackDurationMs must be at least 1500, because restoreState clamps into 1500..snackDurationMs
 * and coerceIn throws when the minimum exceeds the maximum.
 */
class SnackHelper(
    private val rootView: View,
    private val anchorViw: View? = null,
    private val snackActionListener: SnackActionListener? = null,
    val snackDurationMs: Int = 4 * 1000,
) {
    /**
     * Set after a successful show and cleared in the dismissal callback, so while it is true the
     * queue head is the visible snackbar.
     */
    @Volatile
    private var isShowing = false
    private val queueLock = ReentrantLock()
    private val queue: Queue<SnackInfo> = LinkedList()

    fun show(text: CharSequence, action: CharSequence = "", actionKey: CharSequence = "", actionData: Parcelable? = null) {
        showOrPutQueue(SnackInfo(text = text, actionString = action, actionKey = actionKey, data = actionData))
    }

    /**
     * Stores only resource ids and leaves text and actionString empty; the ids are resolved when
     * the entry reaches the head of the queue, not here.
     */
    fun show(@StringRes textRes: Int, @StringRes actionRes: Int = 0, actionKey: CharSequence = "", actionData: Parcelable? = null) {
        showOrPutQueue(SnackInfo(textRes = textRes, actionRes = actionRes, actionKey = actionKey, data = actionData))
    }

    fun clearPendingSnack() {
        queueLock.withLock {
            // The visible head is kept because its dismissal callback will poll the queue; without
            // it, that poll would remove whatever entry was queued next.
            val visibleHead = if (isShowing) queue.peek() else null
            queue.clear()
            visibleHead?.let { queue.offer(it) }
        }
    }

    /**
     * Offer and flag check share one lock hold, so two callers cannot both start a snackbar.
     */
    private fun showOrPutQueue(snackInfo: SnackInfo) {
        queueLock.withLock {
            queue.offer(snackInfo)
            if (!isShowing) {
                showQueueSnack()
            }
        }
    }

    /**
     * Shows the head without removing it. An empty queue does nothing and leaves isShowing false.
     */
    private fun showQueueSnack(duration: Int = snackDurationMs) {
        queue.peek()?.run {
            val context = rootView.context
            // The text overload leaves textRes at 0 and the resource overload leaves text empty,
            // so each entry supplies one of the two arguments and the other keeps its default.
            val text = context.getStringOrDefault(textRes, this.text.toString())
            val actionText = context.getStringOrDefault(actionRes, actionString.toString())

            runCatching {
                val snack = Snackbar.make(rootView, text, duration).allowInfiniteLines()
                if (actionText.isNotEmpty()) {
                    // The key reaches the listener as a String and data unchanged, possibly null.
                    snack.setAction(actionText) {
                        snackActionListener?.onSnackAction(it, actionKey.toString(), data)
                    }
                }
                snack.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                        // drop the dismissed snack and continue with the next one in the queue
                        queueLock.withLock {
                            queue.poll()
                            // Clearing the flag before showQueueSnack lets an empty queue end the
                            // chain with isShowing false; a non-empty queue sets it again.
                            isShowing = false
                            showQueueSnack()
                        }
                    }
                })
                anchorViw?.let {
                    snack.setAnchorView(it)
                }
                snack.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_FADE).show()
                // Written on the entry itself, the run receiver; restoreState subtracts it from
                // the save time to find how long the snackbar had been up.
                displayedTime = System.currentTimeMillis()
                isShowing = true
            }.onFailure {
                it.printStackTrace()
            }
        }
    }

    /**
     * createFromParcel passes arguments by position, so writeToParcel must write fields in
     * constructor declaration order.
     */
    data class SnackInfo(
        @StringRes
        val textRes: Int = 0,
        val text: CharSequence = "",
        @StringRes
        val actionRes: Int = 0,
        val actionString: CharSequence = "",
        val actionKey: CharSequence,
        val data: Parcelable? = null,
        var displayedTime: Long = 0
    ) : Parcelable {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                writeInt(textRes)
                TextUtils.writeToParcel(text, this, flags)
                writeInt(actionRes)
                TextUtils.writeToParcel(actionString, this, flags)
                TextUtils.writeToParcel(actionKey, this, flags)
                writeParcelable(this@SnackInfo.data, flags)
                writeLong(displayedTime)
            }
        }

        companion object CREATOR : Parcelable.Creator<SnackInfo> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // Reads in write order: textRes, text, actionRes, actionString, actionKey, data,
                // displayedTime.
                SnackInfo(
                    readInt(), TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel), readInt(),
                    TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel), TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                    readParcelable(SnackInfo::class.java.classLoader), readLong()
                )
            }

            override fun newArray(size: Int): Array<SnackInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    fun saveState(saveStateBundle: Bundle) {
        queueLock.withLock {
            // Saves only while a snack is showing. Pending entries are copied into the bundle and
            // stay queued here.
            if (queue.isEmpty() || !isShowing)
                return

            // toList copies entries in queue order, so the visible snackbar comes first in
            // queueInfo.
            val snackState = SnackState(isShowing, queue.toList(), System.currentTimeMillis())
            saveStateBundle.putParcelable(SNACK_HELPER_SAVE_INSTANCE, snackState)
        }
    }

    fun restoreState(saveStateBundle: Bundle?) {
        saveStateBundle?.getParcelable<SnackState>(SNACK_HELPER_SAVE_INSTANCE)?.run {
            queueLock.withLock {
                // This is the saved state's flag, because run makes the SnackState the receiver;
                // the helper's flag is reached through this@SnackHelper.
                if (isShowing) {
                    this@SnackHelper.isShowing = true
                    // Restored entries go after anything already queued, and the duration below
                    // comes from whatever entry is at the head.
                    queue.addAll(this.queueInfo)
                    // display time the first snack had left when the state was saved, clamped to the allowed range
                    val duration = (snackDurationMs - (saveStateTime - (queue.peek()?.displayedTime ?: 0L)))
                        .coerceIn(1500L, snackDurationMs.toLong()).toInt()
                    // With the default 4000 ms, a snack shown 2000 ms before the save gets 2000
                    // ms. At 500 ms it gets 3500, and at 10000 ms it gets 1500.
                    showQueueSnack(duration)
                }
            }
        }
    }

    data class SnackState(
        val isShowing: Boolean,
        val queueInfo: List<SnackInfo>,
        val saveStateTime: Long
    ) : Parcelable {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                writeInt(if (isShowing) 1 else 0)
                // The count comes first so createFromParcel knows how many entries to read; each
                // is written without a type header and read back directly with
                // SnackInfo.createFromParcel.
                writeInt(queueInfo.size)
                queueInfo.forEach {
                    it.writeToParcel(this, flags)
                }
                writeLong(saveStateTime)
            }
        }

        companion object CREATOR : Parcelable.Creator<SnackState> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                SnackState(
                    readInt() != 0,
                    MutableList(readInt()) {
                        SnackInfo.createFromParcel(parcel)
                    },
                    readLong()
                )
            }

            override fun newArray(size: Int): Array<SnackState?> {
                return arrayOfNulls(size)
            }
        }
    }

    interface SnackActionListener {
        fun onSnackAction(view: View, actionKey: String, data: Parcelable?)
    }

    companion object {
        /**
         * Bundle key shared by saveState and restoreState.
         */
        const val SNACK_HELPER_SAVE_INSTANCE = "SnackbarHelper Restore info"
    }
}
