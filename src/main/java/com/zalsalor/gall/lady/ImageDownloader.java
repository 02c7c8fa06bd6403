/*
 * Puts the loading bitmap and an address tag on the view at once, fetches the image on a new
 * thread, and posts the result through a Handler, so the view is only touched on the thread that
 * built this downloader.
 */
package com.zalsalor.gall.lady;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

/**
 * Shows the loading image in a gallery item until its download arrives. The Gallery reuses item
 * views, so a download only lands in a view that still waits for its address.
 */
public class ImageDownloader {
	
	private Bitmap bit = null;
	private Handler handler = new Handler();
	
	public ImageDownloader(Bitmap bit) {
		this.bit = bit;
	}
	
	public void download(final String address, final ImageView imageView) {
		imageView.setImageBitmap(bit);
		// The posted check compares against this tag, so a later download into the same reused
		// view replaces it and drops this result.
		imageView.setTag(address);
		new Thread(new Runnable(){
			@Override
			public void run() {
				final Bitmap bm = new GetImage().getImage(address);
				handler.post(new Runnable(){
					@Override
					public void run() {
						// A failed download (null) leaves the loading image.
						if(bm != null && address.equals(imageView.getTag())) {
							imageView.setImageBitmap(bm);
						}
					}
				});
			}
		}).start();
	}
}
