/*
 * Keeps one process-wide ViewModelStore behind a singleton, so view models taken from it outlive
 * every screen. getViewModelProvider builds a provider over that store on each call, using the
 * Android factory when the Application can be found and a no-argument factory otherwise. Lookup,
 * get and release are synchronized on the singleton. release goes through the store extension,
 * which removes the view model and clears it.
 */
package com.lanmetro.base.uiv2.common;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.lanmetro.base.uiv2.common.ext.QBU_FragmentExtKt;

/** View models that live as long as the process, not a screen: one of each class until released. */
public class QBU_ViewModelStoreOwnerManager implements ViewModelStoreOwner {
    private static final QBU_ViewModelStoreOwnerManager instance = new QBU_ViewModelStoreOwnerManager();
    private final ViewModelStore store = new ViewModelStore();

    public static QBU_ViewModelStoreOwnerManager getInstance() {
        return instance;
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return store;
    }

    public synchronized <T extends ViewModel> T getViewModelProvider(Class<T> clz) {
        Application app = currentApplication();
        // The Android factory can also build AndroidViewModel subclasses; the plain factory only
        // calls a no-argument constructor.
        ViewModelProvider.Factory factory = app != null
                ? ViewModelProvider.AndroidViewModelFactory.getInstance(app)
                : new ViewModelProvider.NewInstanceFactory();
        // The provider keys by class, so the same class returns the same instance until it is
        // released.
        return new ViewModelProvider(store, factory).get(clz);
    }

    public synchronized boolean hasViewModel(Class<? extends ViewModel> clz) {
        for (String key : store.keys()) {
            // Also true for an instance of a subclass of clz.
            if (clz.isInstance(store.get(key))) return true;
        }
        return false;
    }

    /** Drops (and clears) the view model of that class; the next get makes a new one. */
    public synchronized void release(Class<? extends ViewModel> clz) {
        QBU_FragmentExtKt.release(store, clz);
    }

    private static Application currentApplication() {
        try {
            // Reads the current Application through ActivityThread by reflection; any failure
            // gives null, and the caller then uses the plain factory.
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
