package com.zalsalor.gall.lady;

import static org.junit.Assert.assertEquals;

import imagesearch.ImageSearchStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageAddressPaserTest {

	@Test(timeout = 20000)
	public void aRefusedAppIdPassesToTheNext() throws Exception {
		ImageSearchStub stub = new ImageSearchStub(0, "YOUR_APP_ID_2");
		String url = "http://localhost:" + stub.getPort()
				+ "/ImageSearchService/V2/imageSearch?appid=apicode&query=Emma+Stone&results=20&start=1";
		assertEquals(stub.imageUrl("Emma Stone", 1), new ImageAddressPaser().getImgAddress(url).get(0));
	}
}
