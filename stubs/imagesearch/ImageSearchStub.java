/*
 * Stand-in for the image search web API that ImageList asks (/ImageSearchService/V2/imageSearch),
 * which can't be had here. Each query has TOTAL results; a reply lists those numbered from start,
 * at most results of them, as an XML ResultSet whose ClickUrls name JPEGs that this server draws
 * from the query and the number. A request without a query, or with an app id outside those it was
 * told to accept (any, when told none), gets an HTTP error. The app reaches it through the JVM's
 * http.proxyHost and http.proxyPort. Run on its own: java imagesearch.ImageSearchStub <port>
 */
package imagesearch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public class ImageSearchStub {

	/**
	 * Every query has the same 50 results here, while the real service's total depends on the
	 * query.
	 */
	public static final int TOTAL = 50;

	private final HttpServer server;
	private final List<String> appids;

	public ImageSearchStub(int port, String... appids) throws IOException {
		this.appids = Arrays.asList(appids);
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/ImageSearchService/V2/imageSearch", this::search);
		server.createContext("/image/", this::image);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The address of result number n of query, as a reply names it. */
	public String imageUrl(String query, int n) {
		return "http://localhost:" + getPort() + "/image/" + n + "?query="
				+ URLEncoder.encode(query, StandardCharsets.UTF_8);
	}

	private void search(HttpExchange ex) throws IOException {
		String query = param(ex, "query"), appid = param(ex, "appid");
		if (query == null || !appids.isEmpty() && !appids.contains(appid)) {
			send(ex, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
			return;
		}
		int start = number(param(ex, "start"), 1), results = number(param(ex, "results"), 10);
		// This ResultSet has no count attributes and each Result holds only a ClickUrl, while the
		// real service's XML also gives totals and each image's title, size and thumbnail.
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ResultSet>");
		for (int n = start; n <= TOTAL && n < start + results; n++) {
			xml.append("<Result><ClickUrl>").append(imageUrl(query, n).replace("&", "&amp;"))
					.append("</ClickUrl></Result>");
		}
		send(ex, 200, "text/xml", xml.append("</ResultSet>\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A JPEG 120 + n pixels wide: the query picks the colours, the number places a circle. */
	private void image(HttpExchange ex) throws IOException {
		String query = param(ex, "query");
		int n = number(ex.getRequestURI().getPath().substring("/image/".length()), 0);
		BufferedImage img = new BufferedImage(120 + n, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		int hash = String.valueOf(query).hashCode();
		g.setColor(new Color(hash & 0xffffff));
		g.fillRect(0, 0, img.getWidth(), 90);
		g.setColor(new Color(~hash & 0xffffff));
		g.fillOval(n * 37 % (img.getWidth() - 40), 25, 40, 40);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		send(ex, 200, "image/jpeg", out.toByteArray());
	}

	private static String param(HttpExchange ex, String name) {
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		ImageSearchStub stub = new ImageSearchStub(Integer.parseInt(args[0]));
		System.out.println("image search stand-in on http://localhost:" + stub.getPort());
	}
}
