/*
 * Hosts the team-folder member editor as a two-page view pager: MEMBER_MODIFY for current members
 * and MEMBER_INVENT for inviting users. Each page is a TopTabParentFragment with local-users and
 * domain-users tabs. Both tabs get the same Bundle holding this fragment's BundleData and differ
 * only in their title. BundleData is a Parcelable that carries the server id, share id, folder
 * path and name, and the page to open first. Selecting a page writes the index back into it and
 * rebuilds the toolbar menu.
 */
package com.zendavel.qfile.ui.main.share.teamfolder;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.lanmetro.base.uiv2.fragment.container.viewpager.QBU_ViewPagerFragment;
import com.lanmetro.base.uiv2.widget.toolbar.QBUI_ToolbarOwner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Triple;

public class ModifyShareMemberRootFragment extends QBU_ViewPagerFragment<Integer> implements BasisInterface.FragmentUtils {
    /**
     * Static, so the last selected page index is shared by every instance of this class.
     */
    static int mCurrentPageSelectedPosition;

    /**
     * Page data values, in the order createInitialPageData lists them.
     */
    public final static int MEMBER_MODIFY = 0;
    public final static int MEMBER_INVENT = 1;
    private int mStartPageIndex = 0;

    @Override
    protected List<Integer> createInitialPageData() {
        return Arrays.asList(MEMBER_MODIFY, MEMBER_INVENT);
    }

    @Override
    protected Fragment createFragmentByPageData(Integer member) {

        switch (member) {

            case MEMBER_MODIFY:
                // The BundleData is re-wrapped under NEW_FRAGMENT_BUNDLE_DATA_KEY, the key the
                // child fragments read it from.
                final BundleData bundleData = (BundleData) SimplifyUtils.Fragments.getBundleDataParcelable(this);
                final Bundle localUserbundle = new Bundle();
                localUserbundle.putParcelable(SimplifyUtils.NEW_FRAGMENT_BUNDLE_DATA_KEY, bundleData);

                final List<Triple<Class<? extends Fragment>, Bundle, CharSequence>> pages = new ArrayList<>();
                pages.add(new Triple<Class<? extends Fragment>, Bundle, CharSequence>(

                        ModifyShareMemberFragment.class, localUserbundle, getString(R.string.local_users)));

                pages.add(new Triple<Class<? extends Fragment>, Bundle, CharSequence>(
                        ModifyShareMemberFragment.class, localUserbundle, getString(R.string.domain_users)));

                return TopTabParentFragment.newInstance(0, pages);

            case MEMBER_INVENT:
                // Same wrapping as the member page, but both tabs host ModifyShareInventFragment.
                final BundleData bundleDataInvent = (BundleData) SimplifyUtils.Fragments.getBundleDataParcelable(this);
                final Bundle localUserbundleInvent = new Bundle();
                localUserbundleInvent.putParcelable(SimplifyUtils.NEW_FRAGMENT_BUNDLE_DATA_KEY, bundleDataInvent);

                final List<Triple<Class<? extends Fragment>, Bundle, CharSequence>> pagesInvnet = new ArrayList<>();
                pagesInvnet.add(new Triple<Class<? extends Fragment>, Bundle, CharSequence>(

                        ModifyShareInventFragment.class, localUserbundleInvent, getString(R.string.local_users)));

                pagesInvnet.add(new Triple<Class<? extends Fragment>, Bundle, CharSequence>(
                        ModifyShareInventFragment.class, localUserbundleInvent, getString(R.string.domain_users)));

                return TopTabParentFragment.newInstance(0, pagesInvnet);

            default:
                // Reached only for page data other than the two values supplied by
                // createInitialPageData.
                return null;
        }
    }

    @Override
    protected String getPageDataTitle(Integer member) {

        switch (member) {
            case MEMBER_MODIFY:
                return getString(R.string.str_member);
            case MEMBER_INVENT:
                return getString(R.string.str_invent);

            default:
                return "";
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBinding().qbuTablayout.setTabGravity(TabLayout.GRAVITY_START);
        // Opens the page named by startPageIndex; OnPageSelected stores the chosen index into the
        // BundleData obtained the same way.
        mStartPageIndex = ((BundleData) SimplifyUtils.Fragments.getBundleDataParcelable(this)).startPageIndex;
        setPageSelected(mStartPageIndex, true);
    }

    @Override
    protected boolean enableModifyTab() {
        return false;
    }

    @Override
    protected View createCustomTabView(View rootView, Integer member) {
        View customTab;
        switch (member) {
            case MEMBER_MODIFY:

                // Both known pages inflate tab_with_image and set their own icon; any other value
                // falls back to the base tab view.
                customTab = LayoutInflater.from(getContext()).inflate(R.layout.tab_with_image, (ViewGroup) rootView, false);
                ((ImageView) customTab.findViewById(R.id.iv_tab_icon)).setImageResource(R.drawable.icon_team_folder_manber);
                return customTab;

            case MEMBER_INVENT:
                customTab = LayoutInflater.from(getContext()).inflate(R.layout.tab_with_image, (ViewGroup) rootView, false);
                ((ImageView) customTab.findViewById(R.id.iv_tab_icon)).setImageResource(R.drawable.icon_team_folder_invite);
                return customTab;

            default:
                return super.createCustomTabView(rootView, member);

        }
    }

    @Override
    protected void OnPageSelected(int currentPageIndex) {
        // The index is kept both in the static field and in the BundleData; the toolbar owner's
        // menu is then rebuilt, and the call is skipped when no owner is found.
        mCurrentPageSelectedPosition = currentPageIndex;
        ((BundleData) SimplifyUtils.Fragments.getBundleDataParcelable(this)).startPageIndex = currentPageIndex;
        QBUI_ToolbarOwner parent = (QBUI_ToolbarOwner) findTargetClassFromParentFragment(this, true, QBUI_ToolbarOwner.class);

        if (null != parent) {
            parent.invalidateOptionMenu();
        }
    }

    /**
     * The Parcel constructor must read the fields in the same order that writeToParcel writes them
     * (four strings, then the int), so adding a field means changing both.
     */
    public static class BundleData implements Parcelable {
        public String serverUniqueId;
        public String shareId;
        public String shareFolderPath;
        public String shareFolderName;
        public int startPageIndex;

        public BundleData(String serverUniqueId, String shareId, String shareFolderPath, String shareFolderName, int startPageIndex) {
            this.serverUniqueId = serverUniqueId;
            this.shareId = shareId;
            this.shareFolderPath = shareFolderPath;
            this.shareFolderName = shareFolderName;
            this.startPageIndex = startPageIndex;
        }

        protected BundleData(Parcel in) {
            serverUniqueId = in.readString();
            shareId = in.readString();
            shareFolderPath = in.readString();
            shareFolderName = in.readString();
            startPageIndex = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(serverUniqueId);
            dest.writeString(shareId);
            dest.writeString(shareFolderPath);
            dest.writeString(shareFolderName);
            dest.writeInt(startPageIndex);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable requires CREATOR to rebuild instances and arrays from a Parcel.
         */
        public static final Creator<BundleData> CREATOR = new Creator<BundleData>() {
            @Override
            public BundleData createFromParcel(Parcel in) {
                return new BundleData(in);
            }

            @Override
            public BundleData[] newArray(int size) {
                return new BundleData[size];
            }
        };
    }
}
