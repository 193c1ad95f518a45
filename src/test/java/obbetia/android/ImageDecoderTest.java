package obbetia.android;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageDecoderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void decodesAPngIntoABitmap() throws Exception {
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 0xFFFF0000);
		// A half-transparent pixel must come back exact, so alpha is neither dropped nor mixed
		// into the colour.
		image.setRGB(2, 1, 0x800000FF);
		image.setRGB(1, 0, 0xFF00FF00);
		File png = tmp.newFile("a.png");
		ImageIO.write(image, "png", png);
		Bitmap bitmap = ImageDecoder.decode(png.getPath());
		assertEquals(3, bitmap.getWidth());
		assertEquals(2, bitmap.getHeight());
		// Compared as hex strings so a mismatch shows readable ARGB values.
		assertEquals(Integer.toHexString(0xFFFF0000), Integer.toHexString(bitmap.getPixel(0, 0)));
		assertEquals(Integer.toHexString(0xFF00FF00), Integer.toHexString(bitmap.getPixel(1, 0)));
		assertEquals(Integer.toHexString(0x800000FF), Integer.toHexString(bitmap.getPixel(2, 1)));
	}
}
