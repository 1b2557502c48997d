package com.lanmetro.base.ui.widget.viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pages a list in a circle: after the last item comes the first again. The pager holds many
 * rounds of the list and starts in the middle one; positions handed out (page listener,
 * {@link #getCurrentItem}) are list positions.
 */
public class QBU_CircularViewPagerWrapper {

    /** A page of the pager: it builds its view in doCreateView and knows its list position. */
    public abstract static class ContentFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return doCreateView(inflater, container, savedInstanceState);
        }

        public abstract View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

        /** The list position the page shows. */
        public abstract int getFragmentIndex();
    }

    public interface FragmentContentProvider {
        ContentFragment getFragmentByPosition(int position);

        int size();

        /** The title of the page at the list position, or null. */
        CharSequence getPageTittle(int position);
    }

    static final int ROUNDS = 1000;

    private final QBU_ViewPager pager;
    private final FragmentManager fragmentManager;
    private FragmentContentProvider provider;
    private ViewPager.OnPageChangeListener listener;
    private boolean listPositions = true;

    public QBU_CircularViewPagerWrapper(QBU_ViewPager pager, FragmentManager fragmentManager) {
        this.pager = pager;
        this.fragmentManager = fragmentManager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) listener.onPageScrolled(listPositions ? toListPosition(position) : position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (listener != null) listener.onPageSelected(listPositions ? toListPosition(position) : position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) listener.onPageScrollStateChanged(state);
            }
        });
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        setOnPageChangeListener(listener, true);
    }

    /** listPositions: the listener gets list positions (true) or the pager's own positions. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener, boolean listPositions) {
        this.listener = listener;
        this.listPositions = listPositions;
    }

    public void setPagerContent(FragmentContentProvider provider) {
        setPagerContent(provider, 0, false);
    }

    /**
     * Shows {@code provider}'s list at {@code position} (a position outside the list shows the
     * first item). With {@code attachDetachFullList} all pages are built anew; otherwise a pager
     * that already shows a list only takes the new one in.
     */
    public void setPagerContent(FragmentContentProvider provider, int position, boolean attachDetachFullList) {
        this.provider = provider;
        PagerAdapter current = pager.getAdapter();
        if (provider == null) {
            pager.setAdapter(null);
            return;
        }
        if (!attachDetachFullList && current instanceof Adapter) {
            current.notifyDataSetChanged();
        } else {
            pager.setAdapter(new Adapter(fragmentManager));
        }
        setCurrentItem(position);
    }

    private int size() {
        return provider == null ? 0 : provider.size();
    }

    /** The pager page's list position. */
    int toListPosition(int pagerPosition) {
        int size = size();
        return size == 0 ? 0 : pagerPosition % size;
    }

    /** The page nearest the current one that shows list position {@code position}. */
    int toPagerPosition(int position) {
        int size = size();
        if (size <= 1) return 0;
        if (position < 0 || position >= size) position = 0;
        PagerAdapter adapter = pager.getAdapter();
        int current = adapter != null && pager.getCurrentItem() > 0 ? pager.getCurrentItem() : (ROUNDS / 2) * size;
        return current - toListPosition(current) + position;
    }

    public void setCurrentItem(int position) {
        pager.setCurrentItem(toPagerPosition(position), false);
    }

    public int getCurrentItem() {
        return toListPosition(pager.getCurrentItem());
    }

    private class Adapter extends FragmentStatePagerAdapter {
        Adapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            int size = size();
            return size <= 1 ? size : size * ROUNDS;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            ContentFragment fragment = provider.getFragmentByPosition(toListPosition(position));
            return fragment != null ? fragment : new EmptyPage();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return provider == null ? null : provider.getPageTittle(toListPosition(position));
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    /** Stands where the provider gives no page. */
    public static class EmptyPage extends ContentFragment {
        @Override
        public View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return null;
        }

        @Override
        public int getFragmentIndex() {
            return -1;
        }
    }
}
