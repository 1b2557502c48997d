/*
 * Static helpers for the app's fragment screens: looking up a server record, posting work to the
 * main thread, searching fragment trees by class, and opening fragments either in a host's own
 * container or inside a full-screen dialog. Fragments.newInstance stores a Parcelable, or a
 * @Parcel-annotated object such as BundleData, in the new fragment's arguments under
 * NEW_FRAGMENT_BUNDLE_DATA_KEY with a type tag, and getBundleData or getBundleDataParcelable read
 * it back by that tag. Hosts that are not toolbar owners get full-screen content through a
 * FullScreenFragmentSimple dialog, while the public createFullScreenFragment overloads use
 * FullScreenFragment, which rebuilds its content from class, title and payload kept in its
 * arguments. FolderView wires a list view's listeners and pauses pager swiping while the list
 * scrolls.
 */
package com.zendavel.qfile.qsyncpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.model.session.ServerConnectionManager;
import com.lanmetro.base.uiv2.activity.QBU_ToolbarActivity;
import com.lanmetro.base.uiv2.common.ext.QBU_FragmentExtKt;
import com.lanmetro.base.uiv2.fragment.container.QBU_ToolbarFragment;
import com.lanmetro.base.uiv2.fragment.container.viewpager.QBUI_ViewPagerControl;
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenDialogFragment;
import com.lanmetro.base.uiv2.fragment.manager.QBUI_ManageFragmentHost;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogCallback;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_HeaderGridListViewV2;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView;
import com.lanmetro.base.uiv2.widget.toolbar.QBUI_FragmentToolbarOwner;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Stack;

import org.parceler.Parcel;
import org.parceler.Parcels;

@SuppressWarnings("ConstantConditions")
public class SimplifyUtils {
    /**
     * The writer (setFragmentArgs) and the reader (getBundleDataInternal) both use this key. It
     * must hold the same value when arguments are stored and when they are read back.
     */
    public static String NEW_FRAGMENT_BUNDLE_DATA_KEY = "bundleData";

    public static class General {
        @Nullable
        public static QCL_Server getServer(String serverUniqueId) {
            return ServerConnectionManager.INSTANCE.getServer(serverUniqueId);
        }

        public static void applicationContextToMainThread(Runnable runnable, long delayMillis) {
            // A Handler is built on the application's main looper on each call, so the runnable
            // runs on the UI thread after delayMillis even when it is posted from a background
            // thread.
            Handler mainHandler = new Handler(QfileApplication.mAppContext.getMainLooper());
            mainHandler.postDelayed(runnable, delayMillis);
        }

        /**
         * 尋找特定類型的 Fragment，並回傳
         * 沒找到指定的 fragment class 會回傳 null
         *
         * @param fragmentManager 來源 fragmentManager
         * @param excludeFrag     找到 clz 條件，排除掉 excludeFrag 找到 clz 的條件
         * @param clz             要尋找的 fragment 類型
         */
        public static Fragment findTargetFragment(@Nullable FragmentManager fragmentManager, Fragment excludeFrag, Class<?> clz) {
            // The search is depth-first. Each fragment of the manager is checked in order, and on
            // a miss its child fragment manager is searched before the next sibling is checked, so
            // the first match in that order is returned.
            String targetClzName = clz.getName();
            if (TextUtils.isEmpty(targetClzName)) return null;
            try {
                if (fragmentManager != null) {
                    Collection<Fragment> fragments = fragmentManager.getFragments();
                    for (Fragment fragment : fragments) {
                        String fragClzName = fragment.getClass().getName();
                        // The exclusion compares class names. Every fragment of the same class as
                        // excludeFrag is skipped, and so is its whole child subtree, not just that
                        // one instance.
                        if (excludeFrag != null && fragClzName.equals(excludeFrag.getClass().getName()))
                            continue;
                        boolean findClz = fragClzName.equals(targetClzName);
                        // An exact class-name match is tried first. A subclass counts as a match
                        // only when the target class is abstract (interfaces included, since their
                        // modifiers carry abstract), so a concrete target never matches its
                        // subclasses.
                        if (!findClz && Modifier.isAbstract(Class.forName(targetClzName).getModifiers())) {
                            findClz = Class.forName(targetClzName).isAssignableFrom(fragment.getClass());
                        }

                        if (findClz) {
                            return fragment;
                        } else {
                            Fragment findFrag = findTargetFragment(fragment.getChildFragmentManager(), excludeFrag, clz);
                            if (findFrag != null) return findFrag;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a class name that Class.forName cannot load, is logged,
                // and the search ends with null.
                DebugLog.log(e);
            }
            return null;
        }

        /**
         * 尋找最上層 fullscreen fragment 的指定類型的 Fragment，並回傳
         * 沒找到指定的 fragment class 會回傳 null
         *
         * @param clz 要尋找的 fragment 類型
         */
        @Nullable
        public static Fragment findTargetFragmentAtTopLayer(Class<?> clz) {
            Activity activity = QBU_DialogMgr.getInstance().getTopActivity();

            if (activity != null) {
                // The top activity must be a QBU_ToolbarActivity, because this cast is unchecked.
                QBU_ToolbarActivity activityFragmentActivity = (QBU_ToolbarActivity) activity;

                FragmentManager fragmentManager = activityFragmentActivity.getSupportFragmentManager();
                if (fragmentManager != null)
                    return findTargetFragmentAtTopLayer(fragmentManager, clz);//從 FragmentManager 尋找
            }

            return null;
        }

        public static Fragment findTargetFragmentAtTopLayer(FragmentManager fragmentManager, Class<?> clz) {
            // Starts the recursion with an empty stack that is shared by every level. Only this
            // outermost call, with isTopLayer true, returns a result.
            return findTargetFragmentAtTopLayer(fragmentManager, clz, new Stack<>(), true);
        }

        /**
         * Walks the whole tree and pushes each match that is visible and not hidden, so the match
         * reached last ends on top of the stack and is returned. Example: a matching visible root
         * fragment A whose child manager holds a matching visible B pushes A and then B, so B is
         * returned.
         */
        private static Fragment findTargetFragmentAtTopLayer(@Nullable FragmentManager fragmentManager, Class<?> clz, Stack<Fragment> stack, boolean isTopLayer) {
            String targetClzName = clz.getName();
            if (TextUtils.isEmpty(targetClzName)) return null;
            try {
                if (fragmentManager != null) {
                    Collection<Fragment> fragments = fragmentManager.getFragments();
                    for (Fragment fragment : fragments) {
                        String fragClzName = fragment.getClass().getName();
                        boolean findClz = fragClzName.equals(targetClzName);
                        if (!findClz && Modifier.isAbstract(Class.forName(targetClzName).getModifiers())) {
                            findClz = Class.forName(targetClzName).isAssignableFrom(fragment.getClass());
                        }
                        if (findClz && fragment.isVisible() && !fragment.isHidden()) {
                            stack.push(fragment);
                        }
                        // Every fragment is descended into, including non-matching and invisible
                        // ones, because a visible match can sit inside their child managers. The
                        // nested call's own return value is ignored; its matches reach the caller
                        // through the shared stack.
                        findTargetFragmentAtTopLayer(fragment.getChildFragmentManager(), clz, stack, false);
                    }
                    // Nested calls leave the stack untouched, so the outermost call sees all
                    // matches. An empty stack gives null.
                    if (isTopLayer && stack.size() > 0)
                        return stack.pop();
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
            return null;
        }

        @Nullable
        public static QBU_DialogCallback getFragmentCallback(FragmentActivity activity, @NonNull String callerClz) {
            if (activity != null)
                try {
                    // Only the child managers of each top-level fragment are searched, not the
                    // top-level fragments themselves. The first match is cast to
                    // QBU_DialogCallback. A class name that fails to load, or a match that is not
                    // a callback, is logged and gives null.
                    Collection<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
                    for (Fragment fragment : fragments) {
                        Fragment findFrag = findTargetFragment(fragment.getChildFragmentManager(), null, Class.forName(callerClz));
                        if (findFrag != null)
                            return (QBU_DialogCallback) findFrag;
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            return null;
        }

        /**
         * 初始化下拉刷新元件
         *
         * @param folderView            ListView 繼承類
         * @param refreshListLayout     SwipeRefreshLayout
         * @param OnRefreshListListener 下拉刷新後呼叫
         */
        public static void initSwipeRefreshLayout(QBU_HeaderGridListViewV2 folderView, SwipeRefreshLayout refreshListLayout, SwipeRefreshLayout.OnRefreshListener OnRefreshListListener) {
            // The refresh listener is set even when folderView is null. In that case the layout
            // keeps whatever enabled state it already has.
            refreshListLayout.setOnRefreshListener(OnRefreshListListener);
            if (folderView != null) {
                // The listener returns false so that the list still handles the gesture itself. It
                // only switches whether the SwipeRefreshLayout may start a pull.
                folderView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_MOVE: {
                                // Refresh is enabled only while the first item is shown and its
                                // top edge is at or below the list's top padding, meaning the list
                                // is fully scrolled up. On any other move event the pull gesture
                                // is disabled.
                                if (folderView.getFirstVisiblePosition() == 0 && folderView.getChildAt(0).getTop() >= folderView.getPaddingTop()) {
                                    // already at the top of list
                                    refreshListLayout.setEnabled(true);
                                } else {
                                    // list is not at top
                                    refreshListLayout.setEnabled(false);
                                }
                                break;
                            }
                        }
                        return false;
                    }
                });
            }
        }
    }

    public static class PublicClassOnly {
        /**
         * A host that owns a fragment toolbar takes full-screen screens onto its own back stack.
         * Any other host has them shown in a FullScreenFragmentSimple dialog; see
         * Fragments.addFragmentToMainContainer.
         */
        public static final boolean isUseFullScreenDlgFragment(QBUI_ManageFragmentHost fragmentHost) {
            return fragmentHost instanceof QBUI_FragmentToolbarOwner;
        }

        private static void setStatusBarTextAndBackgroundColor(Dialog dialog, Resources resources) {
            if (dialog != null && resources != null) {
                Window window = dialog.getWindow();
                // Night mode is read from the configuration's uiMode bits. Light status-bar
                // appearance (dark icons) is turned on in day mode and off in dark mode. The bar
                // is then painted with dn_backgroundColor.
                boolean isDarkMode = (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
                WindowInsetsControllerCompat wICompat = new WindowInsetsControllerCompat(window, window.getDecorView());
                wICompat.setAppearanceLightStatusBars(!isDarkMode);
                window.setStatusBarColor(resources.getColor(R.color.dn_backgroundColor,null));
            } else {
                // A null dialog or null resources is only logged, and nothing is styled.
                DebugLog.log("dialog:" + dialog + ", resource:" + resources);
            }
        }

        /**
         * The target class, title and payload live only in the arguments Bundle. With the empty
         * public constructor, this lets the fragment be instantiated with no other input and still
         * rebuild its content.
         */
        public static class FullScreenFragment extends QBU_FullScreenDialogFragment {
            public FullScreenFragment() {
            }

            /**
             * 建立 FullScreenFragment
             *
             * @param clz       顯示畫面
             * @param title     toolbar 標題
             * @param extraArgs 建立畫面的 Parcelable arg
             */
            public static <T> FullScreenFragment newInstance(Class<T> clz, String title, Parcelable extraArgs) {
                // The Parcelable payload goes under fragmentArgs. createStartFragment checks that
                // key first and falls back to fragmentBundleDataArgs only when it is null.
                Bundle bundle = new Bundle();
                bundle.putSerializable("fragmentClass", clz);
                bundle.putString("fragmentTitle", title);
                bundle.putParcelable("fragmentArgs", extraArgs);

                FullScreenFragment fragment = new FullScreenFragment();
                fragment.setArguments(bundle);
                return fragment;
            }

            /**
             * 建立 FullScreenFragment
             *
             * @param clz        顯示畫面
             * @param title      toolbar 標題
             * @param bundleData 建立畫面的 bundle data
             */
            public static <T> FullScreenFragment newInstance(Class<T> clz, String title, Fragments.BundleData bundleData) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("fragmentClass", clz);
                bundle.putString("fragmentTitle", title);
                // BundleData implements Serializable, so it is stored with putSerializable under
                // its own key, apart from the Parcelable overload's key.
                bundle.putSerializable("fragmentBundleDataArgs", bundleData);

                FullScreenFragment fragment = new FullScreenFragment();
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }

            @Override
            public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
                // Both full-screen dialogs style their window's status bar for day or night mode
                // once the view exists, before the superclass handles it.
                setStatusBarTextAndBackgroundColor(this.getDialog(), this.getResources());
                super.onViewCreated(view, savedInstanceState);
            }

            @Override
            protected Fragment getContentFragment() {
                // Hands the dialog's own arguments Bundle to the toolbar fragment, so that
                // fragment reads fragmentClass, fragmentTitle and the payload under the same keys.
                return FullScreenToolbar.newInstance(this.getArguments());
            }

            public static class FullScreenToolbar extends QBU_ToolbarFragment {
                private Class clz;
                private String title;

                public FullScreenToolbar() {
                }

                public static FullScreenToolbar newInstance(Bundle arguments) {
                    FullScreenToolbar fragment = new FullScreenToolbar();
                    fragment.setArguments(arguments);
                    return fragment;
                }

                @Override
                public void onCreate(@Nullable Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    Bundle bundle = this.getArguments();
                    // Requires the arguments written by FullScreenFragment.newInstance. The class
                    // and title are kept in fields for createStartFragment and onViewCreated.
                    clz = (Class<?>) bundle.getSerializable("fragmentClass");
                    title = bundle.getString("fragmentTitle");
                }

                @Override
                protected Fragment createStartFragment() {
                    Bundle bundle = getArguments();

                    Fragment fragment;
                    try {
                        // A non-null fragmentArgs selects the Parcelable path. Otherwise the
                        // BundleData path runs even when that value is null as well, and
                        // setFragmentArgs then stores a null payload tagged Parcelable.
                        Parcelable fragmentExtraArg = bundle.getParcelable("fragmentArgs");
                        if (fragmentExtraArg != null) {//Parcelable
                            fragment = Fragments.newInstance(clz, fragmentExtraArg);
                        } else {//BundleData
                            Fragments.BundleData bundleData = (Fragments.BundleData) bundle.getSerializable("fragmentBundleDataArgs");
                            fragment = Fragments.newInstance(clz, bundleData);
                        }
                    } catch (Exception e) {
                        // Any failure while building the content fragment prints the stack trace
                        // and gives null as the start fragment.
                        e.printStackTrace();
                        return null;
                    }
                    return fragment;
                }

                @Override
                public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
                    super.onViewCreated(view, savedInstanceState);
                    // The title read in onCreate is applied only after the superclass has set up
                    // the view.
                    this.setTitle(title);
                }

                @Override
                protected boolean onToolbarHomeClick() {
                    // Both overrides here return true, the same as in
                    // FullScreenFragmentSimple.FullScreenToolbar.
                    return true;
                }

                @Override
                public boolean showUpAtRoot() {
                    return true;
                }
            }
        }

        /**
         * Carries a ready-made fragment instance in a field instead of in arguments.
         * getContentFragment moves it into a new toolbar fragment and clears its own reference, so
         * the instance is handed over once.
         */
        public static final class FullScreenFragmentSimple extends QBU_FullScreenDialogFragment {
            private Fragment fragment = null;

            public FullScreenFragmentSimple() {
            }

            public void setFragment(Fragment fragment) {
                this.fragment = fragment;
            }

            @Override
            public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
                setStatusBarTextAndBackgroundColor(this.getDialog(), this.getResources());
                super.onViewCreated(view, savedInstanceState);
            }

            @Override
            protected Fragment getContentFragment() {
                // A new toolbar fragment is made on every call. Only the first call passes the
                // stored fragment; any later call passes null.
                FullScreenFragmentSimple.FullScreenToolbar fullScreenToolbar = new FullScreenFragmentSimple.FullScreenToolbar();
                fullScreenToolbar.setFragment(fragment);
                fragment = null;//只提供一次
                return fullScreenToolbar;
            }

            public static class FullScreenToolbar extends QBU_ToolbarFragment {
                private Fragment fragment = null;

                public FullScreenToolbar() {
                }

                /**
                 * This setter is private but is still called from the enclosing
                 * FullScreenFragmentSimple, because Java lets nested classes share private access.
                 */
                private void setFragment(Fragment fragment) {
                    this.fragment = fragment;
                }

                @Override
                protected Fragment createStartFragment() {
                    // The finally block clears the field after the return value has been taken.
                    // The fragment is returned once, and later calls return null.
                    try {
                        return fragment;
                    } finally {
                        fragment = null;
                    }
                }

                @Override
                public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
                    super.onViewCreated(view, savedInstanceState);
                }

                @Override
                protected boolean onToolbarHomeClick() {
                    return true;
                }

                @Override
                public boolean showUpAtRoot() {
                    return true;
                }
            }
        }
    }

    public static class Fragments {
        /**
         * Full-screen requests on a toolbar-owning host are added like normal ones. On any other
         * host the fragment is shown in a FullScreenFragmentSimple dialog in the child manager of
         * the host's front fragment.
         */
        public static void addFragmentToMainContainer(QBUI_ManageFragmentHost fragmentHost, Fragment targetFragment, boolean isFullScreen) {
            if (isFullScreen) {
                if (PublicClassOnly.isUseFullScreenDlgFragment(fragmentHost)) {
                    fragmentHost.addFragmentToHost(targetFragment);
                } else {
                    createFullScreenFragment(fragmentHost.getFrontFragment(), targetFragment);
                }
            } else {
                fragmentHost.addFragmentToHost(targetFragment);
            }
        }

        /**
         * Uses the same branching as addFragmentToMainContainer but calls replaceFragmentToHost.
         * The non-toolbar full-screen path still opens a dialog, so nothing is replaced there.
         */
        public static void insertFragmentToMainContainer(QBUI_ManageFragmentHost fragmentHost, Fragment targetFragment, boolean isFullScreen) {
            if (isFullScreen) {
                if (PublicClassOnly.isUseFullScreenDlgFragment(fragmentHost)) {
                    fragmentHost.replaceFragmentToHost(targetFragment);
                } else {
                    createFullScreenFragment(fragmentHost.getFrontFragment(), targetFragment);
                }
            } else {
                fragmentHost.replaceFragmentToHost(targetFragment);
            }
        }

        /**
         * The host's back stack is popped once before the replace on both host paths. The
         * non-toolbar full-screen path opens a dialog and pops nothing.
         */
        public static void replaceFragmentToMainContainer(QBUI_ManageFragmentHost fragmentHost, Fragment targetFragment, boolean isFullScreen) {
            if (isFullScreen) {
                if (PublicClassOnly.isUseFullScreenDlgFragment(fragmentHost)) {
                    fragmentHost.popBackStack();
                    fragmentHost.replaceFragmentToHost(targetFragment);
                } else {
                    createFullScreenFragment(fragmentHost.getFrontFragment(), targetFragment);
                }
            } else {
                fragmentHost.popBackStack();
                fragmentHost.replaceFragmentToHost(targetFragment);
            }
        }

        /**
         * On a toolbar-owning host: with two or more entries only the top entry is popped; with
         * exactly one entry it is popped and the dialog holding the front fragment is dismissed;
         * with none the dialog is dismissed directly. Any other host just pops its back stack.
         */
        public static void finishFragment(QBUI_ManageFragmentHost fragmentHost) {
            if (PublicClassOnly.isUseFullScreenDlgFragment(fragmentHost)) {
                int fragBackStackCnt = fragmentHost.getBackStackEntry();
                FragmentManager fragmentManager = fragmentHost.getHostFragmentManager();
                if (fragBackStackCnt > 0) {
                    fragmentManager.popBackStack();
                    if (fragBackStackCnt <= 1)
                        QBU_FragmentExtKt.findDialogHost(fragmentHost.getFrontFragment()).dismiss();
                } else {
                    QBU_FragmentExtKt.findDialogHost(fragmentHost.getFrontFragment()).dismiss();
                }
            } else {
                fragmentHost.popBackStack();
            }
        }

        public static void finishAllFragment(QBUI_ManageFragmentHost fragmentHost, FragmentActivity activity) {
            QBUI_ManageFragmentHost targetFragmentHost = null;
            QBU_FullScreenDialogFragment dialogFragment = null;

            if (PublicClassOnly.isUseFullScreenDlgFragment(fragmentHost)) {
                // Only the first full-screen dialog found by the depth-first search is dismissed.
                // If the manage host of its parent fragment is found, that host replaces the given
                // one for the back-stack work below.
                dialogFragment = (QBU_FullScreenDialogFragment) General.findTargetFragment(activity.getSupportFragmentManager(), null, QBU_FullScreenDialogFragment.class);
                if (dialogFragment != null)
                    dialogFragment.dismiss();
            }

            if (dialogFragment != null && dialogFragment.getParentFragment() != null) {
                targetFragmentHost = QBU_FragmentExtKt.findManageFragmentHost(dialogFragment.getParentFragment());
            }

            if (targetFragmentHost != null) {
                fragmentHost = targetFragmentHost;
            }

            int fragBackStackCnt = fragmentHost.getBackStackEntry();
            int backStackCnt = fragBackStackCnt - 1;
            FragmentManager fragmentManager = fragmentHost.getHostFragmentManager();

            // Both tests reject a count of one or less. For example, one entry gives backStackCnt
            // 0 and returns, so a single screen is never popped.
            if (backStackCnt < 1 || fragBackStackCnt <= 1) {
                return;
            }
            if (fragmentManager != null) {
                try {
                    // Popping to the id of the first entry with flags 0 keeps that entry and
                    // removes every entry above it. For example, entries A, B, C become just A.
                    int id = fragmentManager.getBackStackEntryAt(0).getId();
                    fragmentManager.popBackStack(id, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public static <T extends ViewModel> void releaseViewModel(Fragment viewModelBindingFragment, Class<T> viewModelClz) {
            if (viewModelBindingFragment == null) {
                DebugLog.log("viewModelBindingFragment is null");
                return;
            }
            // A null fragment is only logged. Otherwise the ViewModel of the given class is
            // released from that fragment's ViewModelStore.
            QBU_FragmentExtKt.release(viewModelBindingFragment.getViewModelStore(), viewModelClz);
        }

        @Parcel
        public static class BundleData implements Serializable {
            public String serverUniqueId;

            public BundleData() {
            }

            public BundleData(String serverUniqueId) {
                this.serverUniqueId = serverUniqueId;
            }
        }

        /**
         * The overload is picked at compile time from the argument's static type. Both overloads
         * end in setFragmentArgs, which decides the storage format at run time.
         */
        @SuppressWarnings("ConstantConditions")
        public static <T extends Fragment, P extends Parcelable> T newInstance(Class<T> clazz, P parcelableData) {
            return setFragmentArgs(clazz, parcelableData);
        }

        @SuppressWarnings("ConstantConditions")
        public static <T extends Fragment, B extends BundleData> T newInstance(Class<T> clazz, B bundleData) {
            return setFragmentArgs(clazz, bundleData);
        }

        public static void createFullScreenFragment(Fragment currentFragment, String fullScreenFragTitle, Class<?> fullScreenFragClass, Parcelable fullScreenFragArgs) {
            // The dialog is shown in currentFragment's child fragment manager. The content
            // fragment of class fullScreenFragClass is created later, from the dialog's arguments.
            PublicClassOnly.FullScreenFragment.newInstance(fullScreenFragClass, fullScreenFragTitle, fullScreenFragArgs).show(currentFragment.getChildFragmentManager(), null);
        }

        public static void createFullScreenFragment(Fragment currentFragment, String fullScreenFragTitle, Class<?> fullScreenFragClass, BundleData fullScreenBundleDataFragArgs) {
            PublicClassOnly.FullScreenFragment.newInstance(fullScreenFragClass, fullScreenFragTitle, fullScreenBundleDataFragArgs).show(currentFragment.getChildFragmentManager(), null);
        }

        private static void createFullScreenFragment(Fragment currentFragment, Fragment fragment) {
            // Used by the add, insert and replace helpers when the host is not a toolbar owner.
            // The fragment is handed over by field rather than through arguments.
            PublicClassOnly.FullScreenFragmentSimple fullScreenFragmentSimple = new PublicClassOnly.FullScreenFragmentSimple();
            fullScreenFragmentSimple.setFragment(fragment);
            fullScreenFragmentSimple.show(currentFragment.getChildFragmentManager(), null);
        }

        public static <T, F extends Fragment> T findTargetClassFromParentFragment(F fragment, boolean isFindParent, Class<T> clz) {
            return QBU_FragmentExtKt.findImplementOrNull(fragment, isFindParent, clz);
        }

        /**
         * 建立 Fragment，此 fragment 可淺層傳遞 bundle
         */
        private static <T extends Fragment> T setFragmentArgs(Class<T> clazz, Object bundleDataParcelable) {
            Fragment targetFragment = null;
            try {
                // clazz needs an accessible no-arg constructor. Either reflective exception is
                // only printed.
                targetFragment = clazz.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

            Parcelable bundlePayload = null;
            String bundleDataType = "";
            // Null or any Parcelable is stored as it is, tagged Parcelable. An object whose class
            // carries @Parcel is wrapped with Parcels.wrap and tagged Parcel. Any other object
            // leaves a null payload and an empty tag. For example, a null argument becomes a null
            // payload tagged Parcelable.
            if (bundleDataParcelable == null || bundleDataParcelable instanceof Parcelable) {
                bundlePayload = (Parcelable) bundleDataParcelable;
                bundleDataType = "Parcelable";
            } else if (bundleDataParcelable.getClass().isAnnotationPresent(Parcel.class)) {
                bundlePayload = Parcels.wrap(bundleDataParcelable);
                bundleDataType = "Parcel";
            }

            Bundle arguments = new Bundle();
            arguments.putParcelable(NEW_FRAGMENT_BUNDLE_DATA_KEY, bundlePayload);
            // The tag tells getBundleDataInternal whether to return the payload directly or unwrap
            // it with Parcels first.
            arguments.putString("bundleDataType", bundleDataType);
            targetFragment.setArguments(arguments);
            return (T) targetFragment;
        }

        /**
         * The cast to P, like the cast to B below, is unchecked. The caller's expected type must
         * match what setFragmentArgs stored.
         */
        public static <T extends Fragment, P extends Parcelable> P getBundleDataParcelable(T fragment) {
            return (P) getBundleDataInternal(fragment);
        }

        public static <T extends Fragment, B extends BundleData> B getBundleData(T fragment) {
            return (B) getBundleDataInternal(fragment);
        }

        @Nullable
        private static <T extends Fragment> Object getBundleDataInternal(T fragment) {
            Bundle args = fragment.getArguments();
            if (args == null) {
                return null;
            }
            // Arguments with no tag default to Parcelable, so a Parcelable placed under the key by
            // other code is still read. An empty tag, which is written for unsupported payloads,
            // matches neither branch and gives null.
            String bundleDataType = args.getString("bundleDataType", "Parcelable");
            if (bundleDataType == null) {
                return null;
            }
            if ("Parcelable".equals(bundleDataType)) {
                return args.getParcelable(NEW_FRAGMENT_BUNDLE_DATA_KEY);
            } else if ("Parcel".equals(bundleDataType)) {
                // Parcels.unwrap turns the stored wrapper back into the original object. For
                // BundleData this is the instance rebuilt by its Parcelable wrapper with its
                // serverUniqueId.
                return Parcels.unwrap(args.getParcelable(NEW_FRAGMENT_BUNDLE_DATA_KEY));
            }
            return null;
        }
    }

    public static class FolderView {
        public static <T extends QBU_FolderView> T newInstance(Fragment fragment, QBU_RecycleView.OnItemClickListener OnItemClickListener, QBU_RecycleView.OnItemLongClickListener OnItemLongClickListener, QBU_RecycleView.OnDataEndReachedListener OnDataEndReachedListener, QBU_RecycleView.OnItemInfoClickListener OnItemInfoClickListener, QBU_RecycleView.OnItemSelectListener OnItemClickInMultipleModeCallbackListener) {
            // Returns null for a missing or detached fragment. The list is looked up by the fixed
            // id qbu_flgv_recyclerview in the fragment's view, and the caller's expected type
            // fixes T.
            if (fragment == null || fragment.isDetached()) return null;
            T qbuFolderView = fragment.getView().findViewById(R.id.qbu_flgv_recyclerview);

            if (qbuFolderView != null) {
                qbuFolderView.setVisibility(View.VISIBLE);
                // The view is made visible and prepared before its listeners are set. All five
                // listeners are passed through as given, nulls included.
                qbuFolderView.prepare();
                qbuFolderView.setOnItemClickListener(OnItemClickListener);
                qbuFolderView.setOnItemLongClickListener(OnItemLongClickListener);
                qbuFolderView.setOnItemInfoClickListener(OnItemInfoClickListener);
                qbuFolderView.setOnDataEndReachedListener(OnDataEndReachedListener);
                qbuFolderView.setOnItemSelectListener(OnItemClickInMultipleModeCallbackListener);
            }
            return qbuFolderView;
        }

        /**
         * 偵測 FolderView 滑動時與 ViewPagerControl 整合，進而禁止 ViewPagerControl 左右滑動
         *
         * @param fragment   尋找 FolderView 所屬的 ViewPagerControl，向 parent fragment 往上與此 fragment 尋找 ViewPagerControl
         * @param folderView 偵測滑動行為
         */
        public static void smoothScrollInViewPager(Fragment fragment, QBU_FolderView folderView) {
            QBUI_ViewPagerControl viewPagerControl = Fragments.findTargetClassFromParentFragment(fragment, true, QBUI_ViewPagerControl.class);
            if (viewPagerControl != null) {
                folderView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        // Pager swiping is turned off for any non-idle state, whether dragging or
                        // settling, and turned back on when the list becomes idle. This way a
                        // horizontal pager swipe does not start in the middle of a list scroll.
                        boolean isScrolling = (newState != RecyclerView.SCROLL_STATE_IDLE);
                        viewPagerControl.enableSwipe(isScrolling ? false : true);
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                });
            }
        }
    }
}
