package obbetia.decode;

public class PngSoftDecoder {
	static {
		try {
		    // A missing library is ignored here, so the native methods throw UnsatisfiedLinkError
		    // only when first called.
		    System.loadLibrary("JLibDecode");
		} catch (UnsatisfiedLinkError e) {
		}
	}
	
	/**
	 * 预解码
	 * @param filename a String
	 * @return int []
	 */
    public native int[] preDecode(String filename);
	
    public native byte[] decode();
    public native void finish();
}
