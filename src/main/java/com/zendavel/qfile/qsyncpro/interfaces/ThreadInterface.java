/*
 * Lets a caller attach any number of thread callbacks in a single call.
 */
package com.zendavel.qfile.qsyncpro.interfaces;

public interface ThreadInterface {
    void setCallback(IThreadCallback... IThreadCallback);
}
