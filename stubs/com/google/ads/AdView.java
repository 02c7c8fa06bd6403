// Stand-in for the old AdMob SDK's AdView, which no registry serves and which would call an ad
// service. It serves no real ads: loadAd shows a plain banner and tells the listener that the ad
// arrived; a tap on the banner opens the "ad screen".
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
	private AdListener listener = null;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The request goes unread here, whereas the SDK's AdView builds its ad query from it.
	 */
	public void loadAd(AdRequest request) {
		TextView banner = new TextView(getContext());
		banner.setText("Ad");
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.rgb(0, 90, 160));
		banner.setPadding(16, 16, 16, 16);
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPresentScreen(AdView.this);
			}
		});
		addView(banner);
		// posted, as the SDK answers later: ImageList sets the listener right after loadAd
		post(new Runnable() {
			@Override
			public void run() {
				listener.onReceiveAd(AdView.this);
			}
		});
	}
}
