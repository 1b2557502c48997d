/*
 * Puts an entry for this device ahead of the render devices in the base dialog's list, and sends
 * either pick to MediaPlayManager: the leading entry brings play back here, while a device moves
 * it to that renderer.
 */
package com.zendavel.qfile.ui.player.multizone

import android.os.Parcelable
import com.zendavel.qfile.R
import com.zendavel.qfile.model.media.MediaPlayManager
import com.zendavel.qfile.model.media.multizone.RenderDevice
import com.zendavel.qfile.ui.widget.OneLineTextList
import kotlinx.parcelize.Parcelize

/**
 * Picks where media play: on one of the NAS's renderers, or on this device again (the first
 * entry).
 */
class SelectRenderDeviceDialog : BaseSelectRenderDeviceDialog() {

    @Parcelize
    class SelectRenderDeviceDialogArgs : Parcelable

    override fun leadingEntries() = listOf(OneLineTextList.Data(getString(R.string.switch_to_this_device_now), THIS_DEVICE))

    override fun onLeadingEntrySelected(attached: Any?) {
        // Only an entry whose attached value equals THIS_DEVICE acts; any other leading attachment
        // does nothing.
        if (attached == THIS_DEVICE) MediaPlayManager.playOnDevice()
    }

    override fun onDeviceSelected(device: RenderDevice) {
        MediaPlayManager.playOnMultizone(device)
    }

    private companion object {
        const val THIS_DEVICE = "this device"
    }
}
