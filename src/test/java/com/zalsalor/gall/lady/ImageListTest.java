package com.zalsalor.gall.lady;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import imagesearch.ImageSearchStub;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

/** ImageList's jobs against the image search stand-in. AdMob reads Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zalsalor.gall.lady")
public class ImageListTest {

	/**
	 * The tests expect the number extra to pick words[number] as the search keyword.
	 */
	private final String[] words = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.words);

	private ImageList start(int number) throws Exception {
		return ImageListLaunch.start(new Intent(RuntimeEnvironment.getApplication(), ImageList.class).putExtra("number", number));
	}

	/** The addresses that the stand-in gives for results from to to of word. */
	private List<String> addresses(String word, int from, int to) throws Exception {
		List<String> list = new ArrayList<String>();
		// Both ends are inclusive, so 1 to 20 is one page of 20.
		for(int n = from; n <= to; n++) {
			list.add(ImageListLaunch.stub().imageUrl(word, n));
		}
		return list;
	}

	private List<String> gallery(ImageList list) {
		Gallery gal = (Gallery) list.findViewById(R.id.gall);
		List<String> shown = new ArrayList<String>();
		for(int i = 0; i < gal.getCount(); i++) {
			shown.add((String) gal.getItemAtPosition(i));
		}
		return shown;
	}

	private String address(ImageList list) {
		return ((TextView) list.findViewById(R.id.address)).getText().toString();
	}

	private ViewGroup adView(ImageList list) {
		return (ViewGroup) list.findViewById(R.id.adView);
	}

	private void click(ImageList list, int id) throws Exception {
		list.findViewById(id).performClick();
		ImageListLaunch.await(list);
	}

	/**
	 * idleFor moves the looper clock forward, and the ad rule measures its minutes by that clock.
	 */
	private void later(int minutes) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
	}

	@Test
	public void startShowsTheFirstPageOfTheKeywordWithDownloadedImages() throws Exception {
		ImageList list = start(5);
		assertEquals(addresses(words[5], 1, 20), gallery(list));
		assertEquals(ImageListLaunch.stub().imageUrl(words[5], 1), address(list));
		// the stand-in's image n is 120 + n pixels wide; the loading image is 64
		ImageView img = (ImageView) ((Gallery) list.findViewById(R.id.gall)).getSelectedView().findViewById(R.id.imageitem);
		// 121 is result 1's width, so the selected item holds its download.
		assertEquals(121, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void selectingAnItemShowsItsAddress() throws Exception {
		ImageList list = start(2);
		((Gallery) list.findViewById(R.id.gall)).setSelection(3);
		ImageListLaunch.await(list);
		// Position 3 holds result 4, because results count from 1.
		assertEquals(ImageListLaunch.stub().imageUrl(words[2], 4), address(list));
	}

	@Test
	public void moreShowsTheNextPagesOfTheKeywordDownToTheShortLastOne() throws Exception {
		ImageList list = start(7);
		click(list, R.id.moreBtn);
		assertEquals(addresses(words[7], 21, 40), gallery(list));
		click(list, R.id.moreBtn);
		// TOTAL is 50, so the third page holds results 41 to 50, only ten items.
		assertEquals(addresses(words[7], 41, ImageSearchStub.TOTAL), gallery(list));
	}

	@Test
	public void refreshStartsARandomKeywordThatMoreKeeps() throws Exception {
		ImageList list = start(0);
		list.findViewById(R.id.refBtn).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ImageList.class.getName(), next.getComponent().getClassName());
		assertEquals(42, next.getIntExtra("number", 0));
		list = ImageListLaunch.start(next);
		String word = null;
		// The keyword is random, so it is found by matching the first page; if nothing matches,
		// word stays null and the later addresses call throws.
		for(String w : words) {
			if(addresses(w, 1, 20).equals(gallery(list))) word = w;
		}
		click(list, R.id.moreBtn);
		assertEquals(addresses(word, 21, 40), gallery(list));
	}

	@Test
	public void adBannerHidesForTenMinutesAfterThreeAdScreensInFive() throws Exception {
		ImageList list = start(1);
		// The clock hasn't moved during the taps, so the hide time saved after the third tap must
		// equal this instant.
		long now = ShadowSystem.currentTimeMillis();
		for(int i = 0; i < 3; i++) {
			assertEquals(1, adView(list).getChildCount());
			adView(list).getChildAt(0).performClick();
		}
		assertEquals(0, adView(list).getChildCount());
		assertTrue(SharedPreInfoMng.getPreferenceBoolean(list, "adCheck"));
		assertEquals(now, SharedPreInfoMng.getPreferenceLong(list, "lastTime"));
		// Nine minutes after the third tap the banner stays hidden for a new ImageList; two
		// minutes more makes eleven, past ten, and it returns with adCheck cleared.
		later(9);
		assertEquals(0, adView(start(1)).getChildCount());
		later(2);
		list = start(1);
		assertEquals(1, adView(list).getChildCount());
		assertFalse(SharedPreInfoMng.getPreferenceBoolean(list, "adCheck"));
		// the second tap, six minutes after the first, counts as the first of a new window
		adView(list).getChildAt(0).performClick();
		later(6);
		adView(list).getChildAt(0).performClick();
		adView(list).getChildAt(0).performClick();
		// Two taps in the new window leave the banner; the third tap in that window hides it
		// again.
		assertEquals(1, adView(list).getChildCount());
		adView(list).getChildAt(0).performClick();
		assertEquals(0, adView(list).getChildCount());
	}
}
