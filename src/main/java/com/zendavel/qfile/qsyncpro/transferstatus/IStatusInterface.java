/*
 * Package-private contract for types that report which file transfer type they belong to.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;

import com.zendavel.qfile.ui.main.filetransfer.FileTransferContentFragment;

interface IStatusInterface {
    FileTransferContentFragment.FileTransferType getFileTransferType();
}
