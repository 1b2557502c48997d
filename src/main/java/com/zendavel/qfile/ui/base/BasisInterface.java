/*
 * Shared default helpers for fragments built on QBU_BaseFragment and for their ViewModels. They
 * cover posting work to the UI thread, the progress dialog, the sync menu items, passing results
 * between fragments, and a broadcast channel from ViewModels to fragments. Every map here is an
 * interface field, so it is static and shared by all implementing fragments and ViewModels in the
 * process. obtainViewModel registers a fragment's ViewModelCallback in BasisVM.mVMCallbackMap and
 * adds lifecycle listeners that keep mFragmentMap, mIsDestroyMap and one CountDownLatch per
 * fragment class up to date. callbackToUI then waits on those latches before calling every
 * registered callback, and _onDetach removes a fragment class's callbacks again.
 */
package com.zendavel.qfile.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.QsyncApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.ext.ThreadExtKt;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Holds only the two nested interfaces; fragments implement FragmentUtils or FragmentData.
 */
public interface BasisInterface {

    /**
     * T fixes the fragment type the helpers accept. Interfaces carry no instance state, so every
     * method takes the fragment explicitly and keeps its bookkeeping in the static maps below.
     */
    interface FragmentUtils<T extends QBU_BaseFragment> {
        /**
         * Keyed by request code and shared by all fragments, so when two fragments register the
         * same code the later launcher replaces the earlier one.
         */
        HashMap<Integer, Pair<ActivityResultLauncher<Intent>, Class<?>>> mResultLauncherMap = new HashMap<>();
        /**
         * Maps a ViewModel class to its owner fragment and instance; each obtainViewModel call for
         * the same class overwrites the entry.
         */
        HashMap<Class<? extends ViewModel>, Pair<Fragment, ViewModel>> mViewModelMap = new HashMap<>();
        /**
         * One latch per fragment class: created on detach after a save-state, released when that
         * class's view is created, and awaited by background callbackToUI calls.
         */
        HashMap<Class<?>, CountDownLatch> mFragmentCallbackLocker = new HashMap<>();
        /**
         * Holds a fragment instance only between its created and view-created callbacks, so
         * callbackToUI can check whether it already has a view.
         */
        HashMap<Class<?>, Fragment> mFragmentMap = new HashMap<>();
        /**
         * Set to true on stop and false on save-state, then read on detach to choose between
         * releasing and creating a latch.
         */
        HashMap<Class<?>, Boolean> mIsDestroyMap = new HashMap<>();

        /**
         * Drops run without notice when the activity is gone or the fragment is not attached.
         */
        default void runOnUiThread(T fragment, Runnable run) {
            Activity activity = fragment.getActivity();
            if (activity == null || activity.isDestroyed() || !fragment.isAdded() || fragment.isRemoving()) {
                return;
            }
            // The check repeats inside the posted block because the fragment can be removed
            // between posting and running.
            activity.runOnUiThread(() -> {
                if (!(fragment).isAdded() || fragment.isRemoving()) {
                    return;
                }
                // Exceptions from run are logged and swallowed, so the caller never learns that
                // the work failed.
                try {
                    run.run();
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            });
        }

        /**
         * The cancel flags and key listener go to the colorful progress dialog unchanged; isShow
         * false only closes it.
         */
        default void showProgressDialog(T fragment, final boolean isShow,
                                        final boolean cancelableOnTouchOutside,
                                        final boolean cancelable, final DialogInterface.OnKeyListener keyListener) {
            runOnUiThread(fragment, new Runnable() {
                @Override
                public void run() {
                    try {
                        if ((fragment) == null || fragment.isDetached()) {
                            return;
                        }
                        Context context = fragment.getContext();
                        if (isShow) {
                            // When the dialog manager reports a dialog fragment already showing,
                            // it is closed first, so only the newly configured one remains.
                            if (QBU_DialogMgr.getInstance().isDialogFragmentShow()) {
                                QBU_DialogManagerV2.closeColorfulProgressDialog(context);
                            }
                            QBU_DialogManagerV2.showColorfulProgressDialog(context,
                                    cancelableOnTouchOutside, cancelable, null, keyListener);
                        } else {
                            QBU_DialogManagerV2.closeColorfulProgressDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Only a Boolean false tag on targetView suppresses the snackbar; a missing or non-Boolean
         * tag still shows it.
         */
        default void showStartQuickSync(Context context, View targetView, View anchorView) {
            if (targetView != null
                    && targetView.getTag() instanceof Boolean
                    && !(Boolean) targetView.getTag()) {
                return;
            }
            Snackbar snackbar = Snackbar.make(targetView, R.string.start_quick_sync, Snackbar.LENGTH_SHORT);
            if (anchorView != null) {
                snackbar.setAnchorView(anchorView);
            }
            // Text and background colors come from the dn_ resources, so the snackbar follows the
            // app's day/night colors.
            snackbar.setTextColor(context.getResources().getColor(R.color.dn_snackbar_text_color, null))
                    .setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.dn_snackbar_background))
                    .show();
        }

        /**
         * Menu items absent from this menu come back null and are skipped. The visible set depends
         * on the pair count, the pause-all flag and the offline file count.
         */
        default void setSyncMenuIcon(Context context, Menu menu, QCL_Server server) {
            MenuItem mSync = menu.findItem(R.id.action_sync);
            MenuItem mPause = menu.findItem(R.id.action_pause);
            MenuItem mResume = menu.findItem(R.id.action_resume);
            MenuItem mSyncAgain = menu.findItem(R.id.action_sync_again);

            // Pair and pause lookups are keyed by the unique ID, so without it no item is touched.
            if (server == null || TextUtils.isEmpty(server.getUniqueID()))
                return;

            int iCountOfSyncPair = FolderSyncPairManager.getInstance(context).
                    getPairFolderCount(server.getUniqueID());

            // Example: 0 pairs and 3 offline files show only Sync; 0 pairs and 0 offline files
            // hide all four items.
            if (iCountOfSyncPair == 0) {//if no sync pair, need to check offline folder for sync
                int offlineCount = OfflineFileInfoDatabaseManager.getInstance().getOfflineCount(
                        server.getNASUid(), server.getNasUserId());
                if (mSync != null) {
                    mSync.setVisible((offlineCount > 0));
                }
                if (mPause != null) {
                    mPause.setVisible(false);
                }
                if (mResume != null) {
                    mResume.setVisible(false);
                }
                if (mSyncAgain != null) {
                    mSyncAgain.setVisible(false);
                }
                return;
            }

            boolean isPauseAll = FolderSyncPairManager.getInstance(context).isPauseAll(server.getUniqueID());
            boolean isSyncing = FolderSyncPairManager.getInstance(context).getPairFolderSyncingCount(server.getUniqueID()) > 0;

            // Example: paused with one pair still syncing shows Resume disabled and hides Pause
            // and Sync Again, while Sync follows the offline count.
            if (isPauseAll) {
                int offlineCount = OfflineFileInfoDatabaseManager.getInstance().getOfflineCount(
                        server.getNASUid(), server.getNasUserId());
                if (mSync != null) {
                    mSync.setVisible((offlineCount > 0));
                }
                if (mPause != null) {
                    mPause.setVisible(!isPauseAll).setEnabled(!isSyncing);
                }
                if (mResume != null) {
                    mResume.setVisible(isPauseAll).setEnabled(!isSyncing);
                }
                if (mSyncAgain != null) {
                    mSyncAgain.setVisible(!isPauseAll).setEnabled(!isSyncing);
                }
            } else {
                // In the running case Sync keeps whatever visibility it had; only Pause and Sync
                // Again show, disabled while any pair is syncing.
                if (mPause != null) {
                    mPause.setVisible(!isPauseAll).setEnabled(!isSyncing);
                }
                if (mResume != null) {
                    mResume.setVisible(isPauseAll).setEnabled(!isSyncing);
                }
                if (mSyncAgain != null) {
                    mSyncAgain.setVisible(!isPauseAll).setEnabled(!isSyncing);
                }
            }
        }

        /**
         * False removes the key instead of storing false, so readers fall back to their default;
         * apply writes asynchronously.
         */
        default void setPreferenceInitializing(boolean isInitializing) {
            SharedPreferences shared = QsyncApplication.mAppContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
            if (isInitializing) {
                shared.edit().putBoolean("is_initializing", isInitializing).apply();
            } else {
                shared.edit().remove("is_initializing").apply();
            }
        }

        /**
         * 從現在的Fragment往上找目標Fragment -> return Fragment.
         */
        default <T, F extends Fragment> T findTargetClassFromParentFragment(F fragment,
                                                                            boolean isExcludeSelf,
                                                                            Class<T> targetClazz) {
            // The method's own T shadows the interface's T, so the result type comes from
            // targetClazz alone.
            return SimplifyUtils.Fragments.findTargetClassFromParentFragment(fragment,
                    isExcludeSelf,
                    targetClazz);
        }

        /**
         * AndroidX requires registerForActivityResult during fragment initialization, before it is
         * created, so call this early. Results are routed to onBasisActivityResult with the same
         * requestCode.
         */
        default ActivityResultLauncher<Intent> registerActivityResultLauncher(T fragment, int requestCode) {
            ActivityResultLauncher<Intent> resultLauncher = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // A null result is ignored, so the hook never sees it.
                            if (result != null) {
                                int resultCode = result.getResultCode();
                                Intent data = result.getData();
                                onBasisActivityResult(requestCode, resultCode, data);
                            }
                        }
                    });

            // Stored so getActivityResultLauncherMap can return the launcher later by code.
            mResultLauncherMap.put(requestCode, new Pair<>(resultLauncher, fragment.getClass()));
            return resultLauncher;
        }

        /**
         * requestCode must have been registered first; otherwise the lookup yields null before
         * first is read.
         */
        default ActivityResultLauncher<Intent> getActivityResultLauncherMap(T fragment, int requestCode) {
            return mResultLauncherMap.get(requestCode).first;
        }

        /**
         * Listens on this fragment's child manager, so it receives results that children post
         * there. The result Bundle is copied into Intent extras for the String hook, and the
         * fragment as lifecycle owner ends the listener when it is destroyed.
         */
        default void registerFragmentResult(T fragment, String requestKey) {
            fragment.getChildFragmentManager().setFragmentResultListener(requestKey, fragment, new FragmentResultListener() {
                @Override
                public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                    Intent intent = new Intent();
                    intent.putExtras(result);
                    onBasisActivityResult(requestKey, intent);
                }
            });
        }

        /**
         * Listens on the host manager under String.valueOf(requestCode), the same manager and key
         * that setFragmentResult posts to.
         */
        default void registerFragmentResult(T fragment, int requestCode) {
            fragment.findManageFragmentHost().getHostFragmentManager().setFragmentResultListener(String.valueOf(requestCode), fragment, new FragmentResultListener() {
                @Override
                public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                    Intent intent = new Intent();
                    intent.putExtras(result);
                    // -1 when the sender put no FRAGMENT_RESULT_CODE into the bundle.
                    int resultCode = result.getInt("FRAGMENT_RESULT_CODE", -1);
                    onBasisActivityResult(requestCode, resultCode, intent);
                }
            });
        }

        /**
         * Finds a receiving fragment, then posts bundle plus resultCode on that fragment's host
         * manager under String.valueOf(requestCode), where registerFragmentResult(int) listens.
         * Failures are only logged.
         */
        default void setFragmentResult(T fragment, Class<? extends QBU_BaseFragment> clz, int requestCode, int resultCode, Bundle bundle) {
            try {
                QBU_BaseFragment tempFragment = null;
                // With a non-empty back stack, the target is looked up in the parent manager
                // first.
                if (fragment.getParentFragmentManager().getBackStackEntryCount() > 0) {
                    tempFragment = (QBU_BaseFragment) SimplifyUtils.General.findTargetFragment(fragment.getParentFragmentManager(), fragment, QBU_BaseFragment.class);
                }
                // Falls back to walking up the parents, excluding this fragment, for the nearest
                // clz.
                if (tempFragment == null) {
                    tempFragment = findTargetClassFromParentFragment(fragment, true, clz);
                }
                if (tempFragment != null) {
                    String resultFirstKey = String.valueOf(requestCode);
                    // A null bundle is replaced; a passed bundle is changed in place by the added
                    // result code.
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putInt("FRAGMENT_RESULT_CODE", resultCode);
                    ((QBU_BaseFragment) tempFragment).findManageFragmentHost().getHostFragmentManager().setFragmentResult(resultFirstKey, bundle);
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

        /**
         * Targets the nearest QBU_BaseFragment, the widest match for the parent search.
         */
        default void setFragmentResult(T fragment, int requestCode, int resultCode, Bundle bundle) {
            setFragmentResult(fragment, QBU_BaseFragment.class, requestCode, resultCode, bundle);
        }

        /**
         * 該函式為getViewModel之變形以適應遞迴查詢的Fragment作為Context.
         *
         * @param fragment       Fragment
         * @param modelClass     ViewModel
         * @param <V>            ViewModel
         * @param viewModelObserver ViewModelCallback
         * @return ViewModel
         */
        default <V extends ViewModel> V obtainViewModel(T fragment, Class<V> modelClass,
                                                        ViewModelCallback viewModelObserver) {
            // Passing no upper class scopes the ViewModel to this fragment's own store.
            return obtainViewModel(fragment, null, modelClass, viewModelObserver);
        }

        /**
         * 該函式為getViewModel之變形以適應遞迴查詢的Fragment作為Context.
         *
         * @param fragment                     Fragment
         * @param ViewModelFindTargetUpperClass 作為VM初始化載體的Fragment
         * @param <VBF>                        作為VM初始化載體的Fragment
         * @param modelClass                   ViewModel class
         * @param <V>                          ViewModel
         * @param viewModelObserver            以fragment的class註冊的ViewModelCallback, 以供Fragment Lifecycle掃描
         * @return ViewModel
         */
        default <VBF extends Fragment, V extends ViewModel> V obtainViewModel
        (T fragment, Class<VBF> ViewModelFindTargetUpperClass,
         Class<V> modelClass, ViewModelCallback viewModelObserver) {
            // modelClass must implement BasisVM, for example by extending BasisViewModel, because
            // the model is cast to register viewModelObserver under this fragment's class before
            // the lifecycle listener is added.
            V model;
            // Scoped to this fragment, so each instance gets its own ViewModel.
            if (ViewModelFindTargetUpperClass == null) {
                model = new ViewModelProvider(fragment).get(modelClass);
                mViewModelMap.put(modelClass, new Pair<Fragment, ViewModel>(fragment, model));
            } else {
                // Scoped to the nearest ancestor of the given class, so sibling fragments under it
                // share one instance; that class must be an ancestor.
                Fragment targetFragment = findTargetClassFromParentFragment(fragment, true, ViewModelFindTargetUpperClass);
                model = new ViewModelProvider(targetFragment).get(modelClass);
                mViewModelMap.put(modelClass, new Pair<Fragment, ViewModel>(targetFragment, model));
            }
            ((BasisVM) model).addVmCallback(viewModelObserver, fragment.getClass());
            // Only direct children of the parent manager are reported, since recursive is false.
            // Each call adds another listener, removed when this fragment detaches.
            fragment.getParentFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
                    //將記錄下來的class做個mapping
                    synchronized (mFragmentMap) {
                        // Kept so callbackToUI can see whether this class already has a view.
                        mFragmentMap.put(f.getClass(), f);
                    }
                }

                @Override
                public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                    /*
                     * 當我該Fragment View onCreate後,取得CountDownLatch的時候就釋放Lock.
                     */
                    CountDownLatch countDownLatch;
                    // Releases a background callbackToUI waiting for this class, then forgets the
                    // instance.
                    synchronized (mFragmentCallbackLocker) {
                        countDownLatch = mFragmentCallbackLocker.get(f.getClass());
                    }
                    if (countDownLatch != null) {
                        countDownLatch.countDown();
                    }
                    synchronized (mFragmentMap) {
                        mFragmentMap.remove(f.getClass());
                    }
                }

                @Override
                public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    // Each listener is removed only when its own fragment detaches; sibling
                    // detaches leave it registered.
                    if (f == fragment) {
                        fm.unregisterFragmentLifecycleCallbacks(this);
                    }
                    /*
                     * 當UI層失效的時候, BasisVM callback to main UI will lock the thread not async , with 3 sec timeout.
                     * If the fragment was stopped without saving state, release all locks.
                     */
                    Boolean isDestroy = mIsDestroyMap.get(f.getClass());
                    // Null means neither stop nor save-state was seen for this class, so no latch
                    // work is needed.
                    if (isDestroy == null) {
                        return;
                    }
                    // A stop without a later save-state counts as destroyed: the class's latch is
                    // released, then latches and flags for every class are cleared, but only when
                    // this class had a latch.
                    if (isDestroy) {
                        synchronized (mFragmentCallbackLocker) {
                            if (mFragmentCallbackLocker.get(f.getClass()) != null) {
                                mFragmentCallbackLocker.get(f.getClass()).countDown();
                                mFragmentCallbackLocker.clear();
                                mIsDestroyMap.clear();
                            }
                        }
                    } else {
                        // After a save-state the fragment may come back, so a fresh latch makes
                        // the next background callbackToUI wait up to 3 seconds for the view to be
                        // recreated.
                        CountDownLatch countDownLatch = new CountDownLatch(1);
                        synchronized (mFragmentCallbackLocker) {
                            mFragmentCallbackLocker.put(f.getClass(), countDownLatch);
                        }
                    }
                }

                @Override
                public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    // Whichever of stop and save-state is reported last decides the flag read on
                    // detach.
                    mIsDestroyMap.put(f.getClass(), true);
                }

                @Override
                public void onFragmentSaveInstanceState(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle outState) {
                    //onFragmentSaveInstanceState false;
                    mIsDestroyMap.put(f.getClass(), false);
                }
            }, false);
            return model;
        }

        /**
         * Call when a fragment detaches, or its callbacks keep receiving broadcasts.
         * ConcurrentHashMap iterators allow removal during the loop without
         * ConcurrentModificationException.
         */
        default void _onDetach(Class<? extends Fragment> fragmentClass) {
            //移除該Fragment所註冊過的callback機制
            if (BasisVM.mVMCallbackMap != null) {
                BasisVM.mVMCallbackMap.entrySet().removeIf(removeEntry -> removeEntry.getKey() == null);
                for (ViewModelCallback observerElement : BasisVM.mVMCallbackMap.keySet()) {
                    Class<?> destinationNeedRemove = BasisVM.mVMCallbackMap.get(observerElement);
                    // Classes are compared by reference, so only callbacks registered for exactly
                    // this class are removed.
                    if (destinationNeedRemove != null && destinationNeedRemove == fragmentClass) {
                        BasisVM.mVMCallbackMap.remove(observerElement);
                    }
                }
            }
        }

        /**
         * Empty hook; override to receive results from registerActivityResultLauncher and
         * registerFragmentResult(int).
         */
        default void onBasisActivityResult(int requestCode, int resultCode, Intent data) {

        }

        /**
         * Empty hook; override to receive results from the String variant of
         * registerFragmentResult.
         */
        default void onBasisActivityResult(String requestKey, Intent data) {

        }

        /**
         * Mixed into ViewModels; holds the static callback registry and temporary data shared by
         * every implementing ViewModel.
         */
        interface BasisVM {

            /**
             * Read once, when this interface is first initialized.
             */
            Context applicationContext = QfileApplication.mAppContext;
            /**
             * Maps each registered callback to the fragment class it belongs to; _onDetach removes
             * entries by that class.
             */
            ConcurrentHashMap<ViewModelCallback, Class<?>> mVMCallbackMap = new ConcurrentHashMap<>();
            /*
             * 只放臨時資料, 所有VM共用, 所以要注意不同Fragment用到的KEY/HASH要區隔開
             */
            HashMap<Integer, Object> mTempData = new HashMap<>();

            /**
             * Unchecked cast: a missing hash returns null, and a wrong type fails with
             * ClassCastException at the caller's assignment.
             */
            default <D> D getTempData(int hash) {
                return (D) mTempData.get(hash);
            }

            /**
             * @param hash      Hash
             * @param tempData  TempData
             * @param <D>       TempData type
             */
            default <D> void setTempData(int hash, D tempData) {
                // Overwrites any earlier value under the same hash, including one set by another
                // ViewModel.
                mTempData.put(hash, tempData);
            }

            /**
             * 註冊ViewModelCallback
             */
            default void addVmCallback(ViewModelCallback viewModelCallback, Class<? extends Fragment> obsClassExe) {
                // Null is ignored. The identity check also keeps a callback's first fragment
                // class, because put would otherwise overwrite it.
                if (viewModelCallback != null) {
                    //不重複註冊
                    for (ViewModelCallback registeredObservers : mVMCallbackMap.keySet()) {
                        if (registeredObservers != null && registeredObservers == (viewModelCallback)) {
                            return;
                        }
                    }
                    mVMCallbackMap.put(viewModelCallback, obsClassExe);
                }
            }

            /**
             * Call to Main Thread工具
             * 由背景執行緒呼叫時, 會等待目標Fragment的門閂最多3秒; 在mainThread呼叫時不等待, 只記錄log.
             * @param callbackID 用來標識呼叫的ID, 可以在Fragment的ViewModelCallback中做路由
             * @param data       broadcast values to UI.
             */
            default void callbackToUI(int callbackID, Object... data) {
                /*
                 * Check if there are any observers to prevent the iterator from calling an empty registration
                 */
                if (mVMCallbackMap.size() > 0) {
                    // First pass: isCountDown becomes true when any registered callback's fragment
                    // is in mFragmentMap with a view.
                    boolean isCountDown = false;
                    for (ViewModelCallback observerElement : mVMCallbackMap.keySet()) {
                        if (observerElement != null) {
                            Class<?> destinationClazz = mVMCallbackMap.get(observerElement);
                            Fragment destinationFragment;
                            synchronized (mFragmentMap) {
                                destinationFragment = mFragmentMap.get(destinationClazz);
                            }
                            if (destinationFragment != null &&
                                    destinationFragment.getView() != null) {
                                isCountDown = true;
                            }
                        }
                    }
                    // Second pass, per callback. Example: two callbacks bound to one class whose
                    // latch is never released make a background caller wait 3 s each, 6 s in
                    // total, before any delivery.
                    for (ViewModelCallback observerElement : mVMCallbackMap.keySet()) {
                        Class<?> destinationClass = mVMCallbackMap.get(observerElement);
                        //使用門閂把該destinationClass的Fragment onCreateView擋住，等待所有元件與其Observer註冊完成。
                        CountDownLatch countDownLatch;
                        synchronized (mFragmentCallbackLocker) {
                            countDownLatch = mFragmentCallbackLocker.get(destinationClass);
                        }
                        //countDown
                        if (isCountDown && countDownLatch != null) {
                            countDownLatch.countDown();
                        }

                        if (countDownLatch != null && countDownLatch.getCount() > 0) {
                            try {
                                // Lifecycle callbacks, including the one that releases the latch,
                                // run on the main thread, so waiting there could only time out; it
                                // just logs the caller.
                                if (Looper.myLooper() != Looper.getMainLooper()) {
                                    countDownLatch.await(3, TimeUnit.SECONDS);
                                } else {
                                    DebugLog.log("callbackToUI run on main thread! , callbackID:" + callbackID +
                                            " caller:" + ThreadExtKt.printFunctionCaller());
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Every callback receives every callbackID, on the calling thread; this method
                    // does not switch threads itself.
                    for (ViewModelCallback observerVM : mVMCallbackMap.keySet()) {
                        if (observerVM != null) {
                            observerVM.callbackToUI(callbackID, data);
                        }
                    }
                }
            }

            /**
             * Empty by default; implementers decide whether to override it.
             */
            default void unRegisterVMCallback() {
                /*若有需要可自行override*/
            }

        }

        /**
         * Implemented by fragments to receive broadcasts from callbackToUI, routing on callbackID.
         */
        interface ViewModelCallback {

            void callbackToUI(int callbackID, Object... data);
        }

        /**
         * Empty class joining ViewModel and BasisVM, so its subclasses meet the BasisVM cast in
         * obtainViewModel.
         */
        class BasisViewModel extends ViewModel implements BasisVM {
        }

    }

    /**
     * Optional hooks with empty defaults; implementers override only what they need.
     */
    interface FragmentData {
        default void onCreateViewModel() {

        }

        default void onSetCallbackListener() {

        }
    }

}
