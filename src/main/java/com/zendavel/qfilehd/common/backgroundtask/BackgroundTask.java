/*
 * Contract for a server job that the manager polls, cancels and draws as a list row; QTS and QNE
 * are the two values getQnapOsType selects between.
 */
package com.zendavel.qfilehd.common.backgroundtask;

public interface BackgroundTask {

    final int QTS = 0;
    final int QNE = 1;
    public int getQnapOsType();

    public void queryStatus();

    public void cancel();

    public BackgroundTaskItemDrawer getItemDrawer();
}
