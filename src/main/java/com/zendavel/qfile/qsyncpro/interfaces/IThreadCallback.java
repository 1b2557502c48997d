package com.zendavel.qfile.qsyncpro.interfaces;

/**
 * Thread callback (onThreadStart, onThreadCompleted, onThreadCompletedUI, onCancelled)
 */
public interface IThreadCallback {

    void onThreadStart();

    /**
     * @param inType Input operation type
     * @param outType Output operation type
     * @param inputParams Input params Array
     */
    default void onThreadStart(int inType, int outType, Object... inputParams) {}

    void onThreadCompleted(int resultCode, int operationCode, Object... returnValue);

    void onThreadCompletedUI();

    void onCancelled();
}
