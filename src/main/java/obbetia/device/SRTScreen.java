package obbetia.device;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/***
 * 读取帧缓冲 (frame buffer) 的屏幕内容.
 * 文件开头为 12 字节的头: 宽, 高, 每像素字节数 (各为小端 int), 其后是原始像素.
 * 构造时不打开任何设备; init 失败时返回 false.
 */
public class SRTScreen {
	private String path;
	private int width;
	private int height;
	private int bps;

	public boolean init(String fbPath) {
		try {
			InputStream in = new FileInputStream(fbPath);
			try {
				// init opens the file only for the header; each screenshot reopens it and skips
				// the header again.
				byte[] header = readFully(in, 12);
				width = littleInt(header, 0);
				height = littleInt(header, 4);
				bps = littleInt(header, 8);
			} finally {
				in.close();
			}
			path = fbPath;
			return true;
		} catch (IOException e) {
			// A failed init reports 0 bytes per pixel through getScreenBPS.
			bps = 0;
			return false;
		}
	}

	public int getScreenBPS() {
		return path == null ? 0 : bps;
	}

	public int getScreenWidth() {
		return width;
	}

	public int getScreenHeight() {
		return height;
	}

	public byte[] getScreenShot() {
		try {
			InputStream in = new FileInputStream(path);
			try {
				readFully(in, 12);
				// width*height*bps bytes: 1280x720 at 4 bytes per pixel gives 3686400.
				return readFully(in, width * height * bps);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// On a read failure, an all-zero frame of the same size is returned instead.
			return new byte[width * height * bps];
		}
	}

	public void cleanup() {
		path = null;
	}

	private static byte[] readFully(InputStream in, int len) throws IOException {
		byte[] buf = new byte[len];
		int off = 0;
		while (off < len) {
			int n = in.read(buf, off, len - off);
			if (n < 0) {
				throw new IOException("frame buffer too short");
			}
			off += n;
		}
		return buf;
	}

	private static int littleInt(byte[] b, int off) {
		// Little-endian: bytes 01 00 00 00 give 1.
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
	}
}
