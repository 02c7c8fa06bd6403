/*
 * Points ImageAddressPaser at an ImageSearchStub that accepts a single app id, expecting a refused
 * request to be retried with another id and running out of ids to give an empty list.
 */
package com.zalsalor.gall.lady;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import imagesearch.ImageSearchStub;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageAddressPaserTest {

	private static String url(ImageSearchStub stub) {
		return "http://localhost:" + stub.getPort()
				+ "/ImageSearchService/V2/imageSearch?appid=apicode&query=Emma+Stone&results=20&start=1";
	}

	/**
	 * Fails after 20 seconds instead of hanging if the retries never end.
	 */
	@Test(timeout = 20000)
	public void aRefusedAppIdPassesToTheNext() throws Exception {
		// The URL's own appid is refused here, so results can only come from a later id the parser
		// tries.
		ImageSearchStub stub = new ImageSearchStub(0, "YOUR_APP_ID_2");
		assertEquals(stub.imageUrl("Emma Stone", 1), new ImageAddressPaser().getImgAddress(url(stub)).get(0));
	}

	@Test
	public void whenEveryAppIdIsRefusedTheSearchEndsWithNoAddresses() throws Exception {
		ImageSearchStub stub = new ImageSearchStub(0, "ANOTHER_APP_ID");
		// on a daemon thread, so that a search that never ends fails the test instead of hanging it
		FutureTask<List<String>> search = new FutureTask<List<String>>(() -> new ImageAddressPaser().getImgAddress(url(stub)));
		Thread thread = new Thread(search);
		thread.setDaemon(true);
		thread.start();
		assertTrue(search.get(20, TimeUnit.SECONDS).isEmpty());
	}
}
