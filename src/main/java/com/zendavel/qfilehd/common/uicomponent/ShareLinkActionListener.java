package com.zendavel.qfilehd.common.uicomponent;

/**
 * Callbacks of the share-link screens' dialogs.
 */
public class ShareLinkActionListener {

    /** The overwrite policy picked in the share-link upload/download policy dialog. */
    public interface OnPolicySelectListener {
        void OnPolicySelect(int policy);
    }
}
