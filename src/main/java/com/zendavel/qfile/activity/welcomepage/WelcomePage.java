package com.zendavel.qfile.activity.welcomepage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.common.CommonActivity;

/**
 * The welcome pages, one image at a time: a tap shows the next one, and the screen closes after
 * the last.
 */
public class WelcomePage extends CommonActivity {

	private static final int[] PAGES = {R.drawable.welcome_img_01, R.drawable.welcome_img_02,
			R.drawable.welcome_img_03, R.drawable.welcome_img_04, R.drawable.welcome_img_05};

	private int mPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageResource(PAGES[mPage]);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (++mPage < PAGES.length)
					image.setImageResource(PAGES[mPage]);
				else
					finish();
			}
		});
		setContentView(image);
	}
}
