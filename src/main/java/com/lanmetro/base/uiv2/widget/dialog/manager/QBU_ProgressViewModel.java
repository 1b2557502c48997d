/*
 * Holds the progress dialog's state as four live values that the dialog observes. Each setter
 * posts, so workers may call it off the main thread, and observers get the value later on the main
 * thread.
 */
package com.lanmetro.base.uiv2.widget.dialog.manager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/** State of the progress dialog, which workers update from any thread. */
public class QBU_ProgressViewModel extends ViewModel {
    /**
     * Starts at 0, so an observer sees a value before any post.
     */
    private final MutableLiveData<Integer> progress = new MutableLiveData<>(0);
    private final MutableLiveData<String> message = new MutableLiveData<>();
    private final MutableLiveData<Boolean> terminated = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> hidden = new MutableLiveData<>(false);

    public MutableLiveData<Integer> getProgress() { return progress; }
    public MutableLiveData<String> getMessage() { return message; }
    public MutableLiveData<Boolean> getTerminated() { return terminated; }
    public MutableLiveData<Boolean> getHidden() { return hidden; }

    public void setDialogProgress(int percent) {
        // Clamps to 0..100 before posting: 150 posts 100, and -5 posts 0.
        progress.postValue(Math.max(0, Math.min(100, percent)));
    }

    public void setDialogMessage(String text) {
        message.postValue(text);
    }

    /** The work is over: the dialog closes. */
    public void setDialogTerminated() {
        terminated.postValue(true);
    }

    /** Shows the hidden dialog again. */
    public void resumeDialog() {
        hidden.postValue(false);
    }
}
