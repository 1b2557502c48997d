/*
 * Single callback that receives an untyped result when work completes.
 */
package com.zendavel.qfile.qsyncpro.interfaces;

public interface IThreadComplete {
    void onCompleted(Object o);
}
