/*
 * Lists the open-source components the app uses, each followed by a tappable license name.
 * onCreate first fills the main text by inserting the app name into the license_content format
 * string. It then pairs eleven TextViews with a component name, a license label and a link address
 * through setHyberLink. The link constants are shared, so several entries point to the same
 * license page.
 */
package com.zendavel.qfilehd.activity.aboutqfile;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.lanmetro.debugtools.DebugLog;

public class LicenseActivity extends AbstractAbouItemActivity{
    /**
     * License page addresses; several entries below reuse the same one.
     */
    public static final String APACHE20_LINK = "http://www.apache.org/licenses/LICENSE-2.0.html";
    public static final String MIT_LINK = "http://opensource.org/licenses/mit-license.php";
    public static final String BSD_LINK = "http://opensource.org/licenses/BSD-2-Clause";
    public static final String LGPL_LINK = "http://www.gnu.org/licenses/lgpl-2.1.txt";
    /**
     * Assigned in onCreate; each view shows one component and its license link.
     */
    private TextView mTextLicense1 = null;
    private TextView mTextLicense2 = null;
    private TextView mTextLicense3 = null;
    private TextView mTextLicense4 = null;
    private TextView mTextLicense5 = null;
    private TextView mTextLicense6 = null;
    private TextView mTextLicense7 = null;
    private TextView mTextLicense8 = null;
    private TextView mTextLicense9 = null;
    private TextView mTextLicense10 = null;
    private TextView mTextLicense11 = null;
    

    
	@Override
	protected int getTitleId() {
		return com.zendavel.media.R.string.license;
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.hd_activity_license;
	}
	
	@Override
	protected int getIdMainContentLayout() {
		return R.layout.hd_activity_license;
	}
	@Override
	protected boolean processBackPressed() {
		return false;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        try
        {
            // The format string is filled with the app name. Any failure here, such as a missing
            // view or a format mismatch, is only logged, and the license list below is still set
            // up.
            String strDisplayContent = String.format(getString(com.zendavel.media.R.string.license_content), getString(R.string.appName));
            ((TextView) findViewById(R.id.contentText)).setText(strDisplayContent);
         } 
        catch (Exception e)
        {
            DebugLog.log("Exception: " + e.toString());
        }
        
        // Each view must exist in hd_activity_license, otherwise setHyberLink throws on the null
        // view.
        mTextLicense1 = (TextView) findViewById(R.id.contentText1);
        setHyberLink(com.zendavel.media.R.string.oi_file_manager, com.zendavel.media.R.string.apache2, APACHE20_LINK, mTextLicense1);
        
        mTextLicense2 = (TextView) findViewById(R.id.contentText2);
        setHyberLink(com.zendavel.media.R.string.imagezoom, com.zendavel.media.R.string.mit, MIT_LINK, mTextLicense2);
        
        mTextLicense3 = (TextView) findViewById(R.id.contentText3);
        setHyberLink(com.zendavel.media.R.string.clink210, com.zendavel.media.R.string.bsd, BSD_LINK, mTextLicense3);
        
        mTextLicense4 = (TextView) findViewById(R.id.contentText4);
        setHyberLink(com.zendavel.media.R.string.commonscodec15, com.zendavel.media.R.string.apache2, APACHE20_LINK, mTextLicense4);
        
        mTextLicense5 = (TextView) findViewById(R.id.contentText5);
        setHyberLink(com.zendavel.media.R.string.commonsio14, com.zendavel.media.R.string.apache2, APACHE20_LINK, mTextLicense5);
        
        mTextLicense6 = (TextView) findViewById(R.id.contentText6);
        setHyberLink(com.zendavel.media.R.string.microlog4android, com.zendavel.media.R.string.apache2, APACHE20_LINK, mTextLicense6);
        
        mTextLicense7 = (TextView) findViewById(R.id.contentText7);
        setHyberLink(com.zendavel.media.R.string.universal_image_loader_library, com.zendavel.media.R.string.apache2, APACHE20_LINK, mTextLicense7);
        
        mTextLicense8 = (TextView) findViewById(R.id.contentText8);
        setHyberLink(com.zendavel.media.R.string.jackrabbit_webdav, com.zendavel.media.R.string.apache2, APACHE20_LINK, mTextLicense8);
        
        mTextLicense9 = (TextView) findViewById(R.id.contentText9);
        setHyberLink(com.zendavel.media.R.string.jsoup, com.zendavel.media.R.string.mit, MIT_LINK, mTextLicense9);
        
        mTextLicense10 = (TextView) findViewById(R.id.contentText10);
        setHyberLink(com.zendavel.media.R.string.httpmime, com.zendavel.media.R.string.apache2, APACHE20_LINK, mTextLicense10);
        
        mTextLicense11 = (TextView) findViewById(R.id.contentText11);
        setHyberLink(com.zendavel.media.R.string.libvlc, com.zendavel.media.R.string.lgpl21, LGPL_LINK, mTextLicense11);
    }
    
    /**
     * Joins the name and the license label into one string and links only the label. For example,
     * with a 10-character name and a 12-character label, the span covers 10 to 22, so tapping the
     * name does nothing.
     */
    private void setHyberLink(int nameId, int linkId, String licenseLink, TextView textviewLicense)
    {
        String textName = getResources().getString(nameId);
        String textLicense = getResources().getString(linkId);
        String allText = textName + textLicense;
        SpannableString sp = new SpannableString(allText);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is later inserted at either
        // end.
        sp.setSpan(new URLSpan(licenseLink), textName.length(), allText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textviewLicense.setText(sp);
        // Without LinkMovementMethod the URLSpan would still render, but taps would not open the
        // link.
        textviewLicense.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
