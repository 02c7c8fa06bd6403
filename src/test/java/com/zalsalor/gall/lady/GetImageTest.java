/*
 * Runs GetImage against a local HttpServer that serves noise PNGs, one without a Content-Length,
 * and checks the widths it decodes; setUp gives each test a fresh server and tearDown stops it.
 */
package com.zalsalor.gall.lady;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GetImage's rules on images that the test serves itself, with and without Content-Length. */
@RunWith(RobolectricTestRunner.class)
public class GetImageTest {

	private HttpServer server;
	private String base;

	/** A PNG of noise, which doesn't compress: 360 pixels square is about 390000 bytes. */
	private static byte[] png(int side) throws Exception {
		BufferedImage img = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(side);
		for(int i = 0; i < side * side; i++) {
			img.setRGB(i % side, i / side, random.nextInt());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private void serve(String path, byte[] body, boolean length) {
		server.createContext(path, ex -> {
			// A length of 0 makes HttpServer send the reply chunked, so the client sees no
			// Content-Length.
			ex.sendResponseHeaders(200, length ? body.length : 0);
			ex.getResponseBody().write(body);
			ex.close();
		});
	}

	@Before
	public void setUp() throws Exception {
		// Port 0 takes any free port, and base reads back the one given.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		serve("/big", png(360), true);
		serve("/small", png(50), true);
		serve("/unsized", png(50), false);
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void sampleSizeFollowsTheContentLengthAndAnUnsizedReplyStillDecodes() throws Exception {
		// 360 pixels come back as 180, so the large Content-Length must halve the decode, while
		// the unsized 50-pixel reply keeps its full width.
		assertEquals(180, new GetImage().getImage(base + "/big").getWidth());
		assertEquals(50, new GetImage().getImage(base + "/unsized").getWidth());
	}

	@Test
	public void aSecondListCallReturnsOnlyItsOwnBitmaps() throws Exception {
		GetImage getImage = new GetImage();
		getImage.getImage(Arrays.asList(base + "/small"));
		// The server answers 404 for /none, as no context matches it, so only /big counts; /small
		// from the first call must not stay in the list.
		List<Bitmap> second = getImage.getImage(Arrays.asList(base + "/none", base + "/big"));
		assertEquals(1, second.size());
		assertEquals(180, second.get(0).getWidth());
	}
}
