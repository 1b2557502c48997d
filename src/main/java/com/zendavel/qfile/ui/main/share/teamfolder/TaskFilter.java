/*
 * Lets a filter component report filter-type changes to a listener tied to a lifecycle owner.
 */
package com.zendavel.qfile.ui.main.share.teamfolder;

import androidx.lifecycle.LifecycleOwner;

public interface TaskFilter {
    interface Listener {
        void onTaskFilterTypeChange(int filterType);
    }

    void setListener(LifecycleOwner lifecycleOwner, TaskFilter.Listener listener);
}
