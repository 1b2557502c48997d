/*
 * Stacks a list of child fragments vertically inside one layout. On first view creation,
 * doOnViewCreated builds each class from getAssembledFragments and gives it a FrameLayout with a
 * generated id. It commits each child under the tag Assembled_ plus its index. The index-to-id map
 * lives in BasisAssembleVM and is also written to the saved state. That lets onCreateView rebuild
 * containers with the same ids before the fragment manager reattaches restored children. Menus are
 * driven through a MenuProvider that forwards to doOnPrepareMenu and doOnMenuItemSelected.
 */
package com.zendavel.qfile.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.widget.toolbar.QBUI_FragmentToolbarOwner;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BasisAssembleFragment extends QBU_BaseFragment {

    protected static final String CHILD_TAG_PREFIX = "Assembled_";
    private static final String STATE_DYNAMIC_VIEW_IDS = "BasisAssemble_dynamicViewIDs";
    /**
     * Keys are positions in getAssembledFragments and values are container view ids. LinkedHashMap
     * keeps insertion order, which onSaveInstanceState relies on when it flattens the values into
     * an array.
     */
    public static class BasisAssembleVM extends ViewModel {
        Map<Integer, Integer> dynamicViewIDs = new LinkedHashMap<>();
    }

    @Override
    public String getFragmentTag() {
        return this.getClass().getName();
    }

    protected abstract List<Class<? extends Fragment>> getAssembledFragments();

    /**
     * The default uses the public no-argument constructor and does not use index. Any reflection
     * failure is rethrown as Fragment.InstantiationException naming the class.
     */
    protected Fragment createFragmentByIndex(int index, Class<? extends Fragment> cls) {
        try {
            // If the constructor throws an exception, it is propagated up to here.
            return cls.getConstructor().newInstance();
        } catch (IllegalAccessException | java.lang.InstantiationException | InvocationTargetException |
                 NoSuchMethodException e) {
            throw new Fragment.InstantiationException("Unable to instantiate fragment " + cls.getName() +
                    " in BasisAssembleFragment.createFragmentByIndex() : " +
                    "make sure fragment class is public and has an empty constructor that is public",
                    e);
        }
    }

    /**
     * Returns null when no child has that tag, including before the commit from doOnViewCreated
     * has executed, since commit is asynchronous.
     */
    public Fragment getAssembledFragmentByIndex(int index) {
        return getChildFragmentManager().findFragmentByTag(CHILD_TAG_PREFIX + index);
    }

    protected abstract QBU_BaseFragment.Config.Builder createConfigAll(QBU_BaseFragment.Config.Builder builder);

    protected abstract void doOnPrepareMenu(Menu menu);

    protected abstract boolean doOnMenuItemSelected(MenuItem menuItem);

    @Override
    protected final Config.Builder createConfig(Config.Builder builder) {
        builder.setLayoutRes(R.layout.fragment_assemble);
        // A null from createConfigAll falls back to the builder, which already carries the
        // fragment_assemble layout.
        return createConfigAll(builder) != null ? createConfigAll(builder) : builder;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        BasisAssembleVM vm = new ViewModelProvider(this).get(BasisAssembleVM.class);
        // The bundle is read only when the ViewModel holds no ids, as after process recreation.
        // Position i of the saved array becomes key i, so [A, B] is restored as {0: A, 1: B}.
        if (vm.dynamicViewIDs.isEmpty() && savedInstanceState != null) {
            int[] savedIds = savedInstanceState.getIntArray(STATE_DYNAMIC_VIEW_IDS);
            if (savedIds != null) {
                for (int i = 0; i < savedIds.length; i++) vm.dynamicViewIDs.put(i, savedIds[i]);
            }
        }
        // Restored child fragments go back into their containers by id, so each FrameLayout must
        // exist with its old id first, or the fragment manager finds no view for it.
        if (view != null && !vm.dynamicViewIDs.isEmpty()) {
            LinearLayout layout = view.findViewById(R.id.assemble_fragment_root);
            for (int rId : vm.dynamicViewIDs.values()) {
                FrameLayout frameLayout = new FrameLayout(view.getContext());
                frameLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                frameLayout.setId(rId);
                layout.addView(frameLayout);
            }
        }
        return view;
    }

    @Override
    protected void doOnViewCreated(View view, Bundle savedInstanceState) {
        LinearLayout layout = view.findViewById(R.id.assemble_fragment_root);
        BasisAssembleVM vm = new ViewModelProvider(this).get(BasisAssembleVM.class);
        // A non-empty map means the containers came from onCreateView and the children are already
        // held by the child fragment manager, so none is created twice.
        if (vm.dynamicViewIDs.isEmpty()) {
            int index = 0;
            for (Class<? extends Fragment> cls : getAssembledFragments()) {
                Fragment subFragment = createFragmentByIndex(index, cls);
                // generateViewId returns ids that clash neither with resource ids nor with earlier
                // generated ones.
                int rId = View.generateViewId();
                vm.dynamicViewIDs.put(index, rId);

                FrameLayout frameLayout = new FrameLayout(view.getContext());
                frameLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                frameLayout.setId(rId);
                layout.addView(frameLayout);

                // The tag built from index is what getAssembledFragmentByIndex looks up.
                getChildFragmentManager().beginTransaction().replace(rId, subFragment, CHILD_TAG_PREFIX + index).commit();
                index++;
            }
        }
        LifecycleOwner viewOwner = getViewLifecycleOwner();
        if (findToolbarOwner() instanceof QBUI_FragmentToolbarOwner) {
            // Registration with the toolbar owner waits 100 ms. The check inside skips it if the
            // fragment is being removed or its view is already destroyed by then. In this path
            // doOnPrepareMenu runs from onCreateMenu, whereas the activity path below calls it
            // from onPrepareMenu.
            view.postDelayed(() -> {
                if (isRemoving() || viewOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
                //noinspection ConstantConditions
                ((QBUI_FragmentToolbarOwner) findToolbarOwner()).addMenuProvider(new MenuProvider() {
                    @Override
                    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) { BasisAssembleFragment.this.doOnPrepareMenu(menu); }

                    @Override
                    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                        return BasisAssembleFragment.this.doOnMenuItemSelected(menuItem);
                    }
                }, viewOwner);
            }, 100);
        } else {
            // Otherwise the activity menu is used. onCreateMenu adds nothing and subclasses fill
            // the menu in onPrepareMenu. The provider is dropped when this fragment's view lifecycle
            // is destroyed.
            requireActivity().addMenuProvider(new MenuProvider() {
                @Override
                public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) { }

                @Override
                public void onPrepareMenu(@NonNull Menu menu) { BasisAssembleFragment.this.doOnPrepareMenu(menu); }

                @Override
                public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                    return BasisAssembleFragment.this.doOnMenuItemSelected(menuItem);
                }
            }, viewOwner);
        }
    }

    @Override
    protected void doOnViewDestroyed(){
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        BasisAssembleVM vm = new ViewModelProvider(this).get(BasisAssembleVM.class);
        // Ids are copied in map order, so array index i matches key i when onCreateView restores
        // them.
        int[] ids = new int[vm.dynamicViewIDs.size()];
        int i = 0;
        for (int rId : vm.dynamicViewIDs.values()) ids[i++] = rId;
        outState.putIntArray(STATE_DYNAMIC_VIEW_IDS, ids);
    }

    /**
     * Menu callbacks are handled through the MenuProvider registered in doOnViewCreated,
     * so these only pass through to the base class.
     */
    @Override
    protected final void doPrepareOptionMenu(Menu menu) { super.doPrepareOptionMenu(menu); }
    @Override
    protected final boolean doOnOptionItemSelected(int currentMenuItemId) { return super.doOnOptionItemSelected(currentMenuItemId);
    }


}
