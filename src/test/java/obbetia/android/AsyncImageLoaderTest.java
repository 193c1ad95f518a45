package obbetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import srt.skyworthcenter.StandIns;

/**
 * Native graphics so real PNG bytes decode into bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsyncImageLoaderTest {
	@Test
	public void loadsIntoTheViewOrGivesTheDefaultThenServesFromTheCache() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4x2 image; the width of 4 below shows the decoded picture reached the view.
		ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
		final AtomicInteger hits = new AtomicInteger();
		// Port 0 takes any free port. /icon.png is counted in hits, /text.png answers 200 with
		// bytes that are no image, and any other path gets 404.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			boolean found = path.equals("/icon.png");
			if (found) {
				hits.incrementAndGet();
				exchange.getResponseHeaders().add("Content-Type", "image/png");
			}
			byte[] body = found ? png.toByteArray() : path.equals("/text.png") ? "not a picture".getBytes() : null;
			// A length of -1 sends the headers with no body.
			exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
			exchange.getResponseBody().write(body != null ? body : new byte[0]);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			final List<String> finished = new CopyOnWriteArrayList<String>();
			// Called once per URL, whether the image loaded, was missing or could not be decoded.
			AsyncImageLoader.setLoadFinishedListener((url, d) -> finished.add(url));
			Drawable gray = new ColorDrawable(Color.GRAY);
			ImageView view = new ImageView(RuntimeEnvironment.getApplication());
			ImageView missing = new ImageView(RuntimeEnvironment.getApplication());
			ImageView undecodable = new ImageView(RuntimeEnvironment.getApplication());
			AsyncImageLoader.LoadImage(view, base + "/icon.png", gray);
			AsyncImageLoader.LoadImage(missing, base + "/none.png", gray);
			AsyncImageLoader.LoadImage(undecodable, base + "/text.png", gray);
			StandIns.idleUntil(() -> finished.size() >= 3, 10000);
			assertEquals(3, finished.size());
			assertEquals(4, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
			// On either failure the view keeps the default drawable that was passed in.
			assertSame(gray, missing.getDrawable());
			assertSame(gray, undecodable.getDrawable());

			ImageView again = new ImageView(RuntimeEnvironment.getApplication());
			// A URL already loaded is set at once from the cache, with no wait and no second hit
			// on the server.
			AsyncImageLoader.LoadImage(again, base + "/icon.png", gray);
			assertSame(view.getDrawable(), again.getDrawable());
			assertEquals(1, hits.get());
		} finally {
			server.stop(0);
		}
	}
}
