/*
 * Callback asking the implementer to re-check items that were just inserted.
 */
package com.zendavel.qfile.qsyncpro.interfaces;

public interface ISetCallback {
    void checkInsertedItems();
}
