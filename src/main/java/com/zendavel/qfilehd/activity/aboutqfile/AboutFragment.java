/*
 * Builds the about page from hd_activity_about_qfilehd and attaches one shared click listener to
 * five entries. The listener chooses the screen to start from the id of the view that was clicked.
 * The version line is built from the installed package's version name.
 */
package com.zendavel.qfilehd.activity.aboutqfile;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zendavel.qfile.R;
import com.zendavel.qfilehd.activity.welcomepage.TutorialWithCommActivity;
import com.zendavel.tutkcontroller.VlinkController;

/**
 * The about page of the tablet main screen, shown in its main container: the layout and entries
 * of {@link AboutQfileHD}, each entry opening the same page as there.
 */
public class AboutFragment extends Fragment {

    /**
     * A single listener serves all entries. An id outside the five cases returns without starting
     * anything.
     */
    private View.OnClickListener infoClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.introductionText:
                    // Only the introduction entry also carries an action,
                    // AboutQfileHD.ACTION_ABOUT_PAGE, next to its target class.
                    intent.setAction(AboutQfileHD.ACTION_ABOUT_PAGE);
                    intent.setClass(getActivity(), TutorialWithCommActivity.class);
                    break;
                case R.id.requirementText:
                    intent.setClass(getActivity(), RequirementsActivity.class);
                    break;
                case R.id.disclaimerText:
                    intent.setClass(getActivity(), DisclaimerActivity.class);
                    break;
                case R.id.aboutqnapText:
                    intent.setClass(getActivity(), AboutQnapActivity.class);
                    break;
                case R.id.licenseText:
                    intent.setClass(getActivity(), LicenseActivity.class);
                    break;
                default:
                    return;
            }
            // Reached only after a case has set an explicit class, so each start names its screen
            // directly.
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hd_activity_about_qfilehd, container, false);
        // Each of these ids must exist in the inflated layout, because setOnClickListener is
        // called on the lookup result without a null check.
        int[] entryIds = {R.id.introductionText, R.id.requirementText, R.id.disclaimerText, R.id.aboutqnapText, R.id.licenseText};
        for (int id : entryIds) {
            rootView.findViewById(id).setOnClickListener(infoClickEvent);
        }
        try {
            // Text is aboutVersion + versionName + "." + build_date, plus ".alpha" when
            // useAlphaSite() is true. For example, version "2.1" on the alpha site gives
            // "<aboutVersion>2.1.<build_date>.alpha". The view id comes from com.zendavel.media.R.
            String versionName = inflater.getContext().getPackageManager().getPackageInfo(inflater.getContext().getPackageName(), 0).versionName;
            ((TextView) rootView.findViewById(com.zendavel.media.R.id.versionText)).setText(getString(R.string.aboutVersion) + versionName
                    + "." + getString(R.string.build_date) + (VlinkController.useAlphaSite() ? ".alpha" : ""));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version view keeps whatever text the layout gave
            // it.
            e.printStackTrace();
        }
        return rootView;
    }
}
