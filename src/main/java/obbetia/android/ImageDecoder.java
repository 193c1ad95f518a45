/*
 * Decodes a PNG file in software into an ARGB_8888 Bitmap sized from preDecode's width and height,
 * copying the decoded bytes straight in as pixels.
 */
package obbetia.android;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import obbetia.decode.PngSoftDecoder;

public class ImageDecoder {

	public static Bitmap decode(String filepath) {
		PngSoftDecoder decoder = new PngSoftDecoder();
		int result[] = decoder.preDecode(filepath);
		byte[] bytes = decoder.decode();
		Bitmap bm = Bitmap.createBitmap(result[0], result[1],
				Bitmap.Config.ARGB_8888);
		bm.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
		decoder.finish();
		return bm;
	}
}
