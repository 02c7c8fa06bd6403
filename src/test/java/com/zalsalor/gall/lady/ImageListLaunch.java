/*
 * Keeps one ImageSearchStub for the whole JVM, with HTTP routed through it as a proxy, and builds
 * ImageList against it; await then pumps the main looper until the dialog closes and every
 * laid-out gallery item shows a download. ImageListTest reuses start, await and stub, while launch
 * drives the same steps from system properties.
 */
package com.zalsalor.gall.lady;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import imagesearch.ImageSearchStub;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, under Robolectric, its Android host here: creates ImageList from its launcher
 * intent against the image search stand-in and prints the screen, then again after each tap that
 * -Dtaps lists. Left out of the plain test run; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageListLaunch {

	/**
	 * Static, so it is shared by every test in the JVM and the proxy properties are set only once.
	 */
	static ImageSearchStub stub = null;

	/** Starts the stand-in on a free port; the JVM's proxy setting points the app's search at it. */
	static ImageSearchStub stub() throws IOException {
		if(stub == null) {
			stub = new ImageSearchStub(0);
			System.setProperty("http.proxyHost", "localhost");
			System.setProperty("http.proxyPort", String.valueOf(stub.getPort()));
		}
		return stub;
	}

	static ImageList start(Intent intent) throws Exception {
		stub();
		ImageList list = Robolectric.buildActivity(ImageList.class, intent).setup().get();
		await(list);
		return list;
	}

	/** Runs the UI thread until the loading dialog is gone and the shown items have their images. */
	static void await(ImageList list) throws InterruptedException {
		Gallery gal = (Gallery) list.findViewById(R.id.gall);
		boolean loading = true;
		// At most 1000 rounds of 10 ms, about ten seconds; after that it returns without failing,
		// even if images are still loading.
		for(int i = 0; i < 1000 && loading; i++) {
			Thread.sleep(10);
			// idle runs posted work such as ImageDownloader's Handler posts, and the sleep gives
			// the download threads time to finish.
			shadowOf(Looper.getMainLooper()).idle();
			// Each round starts from the dialog, and any item still on the loading image keeps it
			// true.
			loading = ImageList.p_dialog.isShowing();
			for(int c = 0; c < gal.getChildCount(); c++) {
				loading |= loading(gal.getChildAt(c));
			}
		}
	}

	static boolean loading(View item) {
		ImageView img = (ImageView) item.findViewById(R.id.imageitem);
		// Compares pixels with a fresh decode of loading_b; the cast throws if an item shows some
		// other kind of drawable.
		return ((BitmapDrawable) img.getDrawable()).getBitmap().sameAs(
				BitmapFactory.decodeResource(item.getResources(), R.drawable.loading_b));
	}

	static void print(ImageList list) {
		Gallery gal = (Gallery) list.findViewById(R.id.gall);
		ViewGroup adView = (ViewGroup) list.findViewById(R.id.adView);
		System.out.println("address: " + ((TextView) list.findViewById(R.id.address)).getText());
		System.out.println("ad banner: " + (adView.getChildCount() > 0 ? "shown" : "hidden"));
		for(int i = 0; i < gal.getCount(); i++) {
			// Only laid-out children exist, so an off-screen position gives null and prints with
			// no image state.
			View item = gal.getChildAt(i - gal.getFirstVisiblePosition());
			System.out.println((i == gal.getSelectedItemPosition() ? "> " : "  ") + i + " " + gal.getItemAtPosition(i)
					+ (item == null ? "" : loading(item) ? "  [loading image]" : "  [downloaded image]"));
		}
	}

	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if(System.getProperty("number") != null) {
			// Integer.getInteger gives null when the value isn't a number, so intValue throws
			// there.
			intent.putExtra("number", Integer.getInteger("number").intValue());
		}
		ImageList list = start(intent);
		print(list);
		for(String tap : System.getProperty("taps", "").split(",")) {
			if(tap.startsWith("select:")) {
				((Gallery) list.findViewById(R.id.gall)).setSelection(Integer.parseInt(tap.substring(7)));
			} else if(tap.equals("more")) {
				list.findViewById(R.id.moreBtn).performClick();
			} else if(tap.equals("refresh")) {
				list.findViewById(R.id.refBtn).performClick();
				// Robolectric only records the activity that refresh starts, so it is built and
				// awaited here.
				list = start(shadowOf(list).getNextStartedActivity());
			} else if(tap.equals("ad") && ((ViewGroup) list.findViewById(R.id.adView)).getChildCount() > 0) {
				((ViewGroup) list.findViewById(R.id.adView)).getChildAt(0).performClick();
			} else {
				// Unknown taps, the empty string when no taps are given, and ad with no banner all
				// print nothing.
				continue;
			}
			await(list);
			System.out.println("\nafter " + tap + ":");
			print(list);
		}
	}
}
