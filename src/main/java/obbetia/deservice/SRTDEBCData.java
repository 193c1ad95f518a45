package obbetia.deservice;

/***
 * 服务发现 (查询, 应答, 连接请求, 广播) 所用的记录, 与 SRTDEData 编码相同.
 */
public class SRTDEBCData extends SRTDEData {
	/**
	 * Used for discovery packets; encoding and parsing come entirely from SRTDEData.
	 */
	public SRTDEBCData() {
	}

	public SRTDEBCData(byte[] buf, int len) {
		super(buf, len);
	}
}
