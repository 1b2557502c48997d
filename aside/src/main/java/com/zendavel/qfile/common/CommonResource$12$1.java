/*
 * Closes the loading progress dialog when CommonResource$12 posts this to the UI thread.
 */
package com.zendavel.qfile.common;

class CommonResource$12$1 implements Runnable {

    @Override
    public void run() {
        CommonResource.dismissLoadingProgressDialog();
    }

}
