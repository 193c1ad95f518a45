/*
 * Moves screen images between a server side and a receiver side in chunks. Control messages are
 * SRTDEData with a "content" tag, and raw image bytes arrive as mega data. The sender announces
 * "newscreen" with a byte size. The receiver then allocates a buffer and answers with
 * "RequestNextFrame", and the sender replies with up to frameSize bytes starting at
 * finishedDataSize. This repeats until the receiver's buffer is full and handed to its listener.
 * One instance can act as either side using the same buffer and counter, and the listener is cast
 * to the server or receiver interface according to the message.
 */
package obbetia.deservice;

public class SRTDEScreenTransferService extends SRTDEService
{
	public enum ScreenPixelFormat
	{
		UNDEFINED,
		RGB565,
		ARGB8888,
		RGB888
	}
	
	/**
	 * Screen-shot settings that travel as SRTDEData with content "ScreenShotConfig". Parsing uses
	 * Enum.valueOf, which throws IllegalArgumentException for a pixel-format name that matches no
	 * constant.
	 */
	public class ScreenShotConfig extends SRTDEData
	{
		public int width = 0;
		public int height = 0;
		public ScreenPixelFormat pixelFormat = ScreenPixelFormat.UNDEFINED;
		
		public ScreenShotConfig()
		{
			
		}
		
		public ScreenShotConfig(byte[] data, int dataLen)
		{
			super(data,dataLen);
			width = super.getIntValue("width");
			height = super.getIntValue("height");
			pixelFormat = ScreenPixelFormat.valueOf(super.getStringValue("pixelFormat"));
		}
		
		@Override
		public String toString()
		{
			// The fields are copied into the underlying data only here, so values set after
			// construction are included when the config is turned into text.
			super.addValue("content", "ScreenShotConfig");
			super.addValue("width", width);
			super.addValue("height", height);
			super.addValue("pixelFormat", pixelFormat.name());
			return super.toString();
		}
	}
	
	public interface SRTDEScreenServerListener extends SRTDEServiceListener
	{
		ScreenShotConfig onRequestScreenShotConfig();
		
		byte[] onRequestScreenShot();
		
		void onRequestSendScreen();
		
		void onRequestStopSendScreen();
	}
	
	public interface SRTDEScreenReceiverListener extends SRTDEServiceListener
	{
		void onReceiveScreenShotConfig(ScreenShotConfig config);
		
		void onBeginTransfer();
		
		void onNewScreenShot(byte[] screenData);
		
		void onEndTransfer();
	}

	/**
	 * Largest chunk sent per RequestNextFrame reply; the constructor also uses it as the
	 * connector's transfer buffer size.
	 */
	private int frameSize = 16 * 1024;
	/**
	 * On the receiver this is the image being filled; on the sender it is the image being served.
	 * It is null when no transfer is in progress.
	 */
	private byte[] currentScreenData = null;
	/**
	 * Bytes already copied into, or already sent from, currentScreenData.
	 */
	private int finishedDataSize = 0;

	public SRTDEScreenTransferService() 
	{
		super("ScreenTransferService");
		setTransferBufferSize(frameSize);
		// In single mode getConnector returns null, but sends still go through the stored
		// connector.
		setSingleMode(true);
	}

	public void requestScreen()
	{
		SRTDEData data = new SRTDEData();
		data.addValue("content", "RequestNewScreen");
		sendData(data.toByteArray());
	}
	
	public void requestSendScreen()
	{
		SRTDEData data = new SRTDEData();
		data.addValue("content", "SendScreen");
		sendData(data.toByteArray());
	}
	
	public void stopRequestSendScreen()
	{
		SRTDEData data = new SRTDEData();
		data.addValue("content", "StopSendScreen");
		sendData(data.toByteArray());
	}
	
	public void requestScreenConfig()
	{
		SRTDEData data = new SRTDEData();
		data.addValue("content", "RequestScreenShotConfig");
		sendData(data.toByteArray());
	}
	
	private void requestNextFrame()
	{
		SRTDEData data = new SRTDEData();
		data.addValue("content", "RequestNextFrame");
		sendData(data.toByteArray());
	}

	/**
	 * Appends one raw chunk to the pending image and is ignored when no image is pending. A chunk
	 * that would run past the buffer drops the whole transfer. For a 40000-byte image the chunks
	 * are 16384, 16384 and 7232 bytes: after each of the first two the count is below 40000, so
	 * the next chunk is requested, and after the third it equals 40000, so the image is delivered.
	 */
	private void processRawData(byte[] data, int dataLen)
	{
		if (currentScreenData != null)
		{
			if (finishedDataSize + dataLen > currentScreenData.length)
			{
				currentScreenData = null;
			}
			else
			{
				System.arraycopy(data, 0, currentScreenData, finishedDataSize, dataLen);
				finishedDataSize += dataLen;
				if (finishedDataSize == currentScreenData.length)
				{
					if (listener != null)
					{
						((SRTDEScreenReceiverListener)listener).onNewScreenShot(currentScreenData);
						currentScreenData = null;
					}
				}
				else
				{
					requestNextFrame();
				}
			}
		}
	}

	/**
	 * Push variant of the server reply to "RequestNewScreen": it stores the image and announces
	 * its size, and the receiver's chunk requests then pull it out.
	 */
	public void sendScreen(byte[] screenData)
	{
		currentScreenData = screenData;
		
		SRTDEData begin = new SRTDEData();
		begin.addValue("content", "newscreen");
		begin.addValue("size", currentScreenData.length);
		sendData(begin.toByteArray());
		
		finishedDataSize = 0;
	}

	public void notifySendBegin()
	{
		SRTDEData begin = new SRTDEData();
		begin.addValue("content", "sendBegin");
		sendData(begin.toByteArray());
	}
	
	public void notifySendEnd()
	{
		SRTDEData end = new SRTDEData();
		end.addValue("content", "sendEnd");
		sendData(end.toByteArray());
	}
	
	@Override
	public void onProcessData(String target, byte[] data, int dataLen) 
	{
		SRTDEData deData = new SRTDEData(data,dataLen);

		// Mega data carries raw image bytes; all other messages are control messages keyed by
		// "content".
		if (deData.isMegaData())
		{
			processRawData(deData.getMegaData(),deData.getMegaDataLength());
		}
		else
		{
			String content = deData.getStringValue("content");
			if (content != null)
			{
				if (content.equals("ScreenShotConfig"))
				{
					ScreenShotConfig config = new ScreenShotConfig(data, dataLen);
					if (listener != null)
					{
						((SRTDEScreenReceiverListener)listener).onReceiveScreenShotConfig(config);
					}
				}
				else if (content.equals("newscreen"))
				{
					int dataSize = deData.getIntValue("size");
					finishedDataSize = 0;
					// A negative size cancels the transfer without asking for data; any other size
					// allocates the buffer and asks for the first chunk.
					if (dataSize < 0)
					{
						currentScreenData = null;
					}
					else
					{
						currentScreenData = new byte[dataSize];
						requestNextFrame();
					}
				}
				else if (content.equals("SendScreen"))
				{
					if (listener != null)
					{
						((SRTDEScreenServerListener)listener).onRequestSendScreen();
					}
				}
				else if (content.equals("StopSendScreen"))
				{
					if (listener != null)
					{
						((SRTDEScreenServerListener)listener).onRequestStopSendScreen();
					}
				}
				else if (content.equals("RequestScreenShotConfig"))
				{					
					if (listener != null)
					{
						ScreenShotConfig config = ((SRTDEScreenServerListener)listener).onRequestScreenShotConfig();
						sendData(config.toByteArray());
					}
				}
				else if (content.equals("RequestNewScreen"))
				{
					if (listener != null)
					{
						// The server's listener supplies the image bytes, and only the size header
						// is sent here; the bytes themselves go out in answer to later
						// RequestNextFrame messages.
						currentScreenData = ((SRTDEScreenServerListener)listener).onRequestScreenShot();
						
						SRTDEData begin = new SRTDEData();
						begin.addValue("content", "newscreen");
						begin.addValue("size", currentScreenData.length);
						sendData(begin.toByteArray());
						
						finishedDataSize = 0;
					}
				}
				else if (content.equals("RequestNextFrame"))
				{
					// Sends whatever is left, capped at frameSize: with 40000 bytes and 32768
					// already sent, sendSize is 7232. This needs currentScreenData to have been
					// set on this side by an earlier screen request or sendScreen.
					int sendSize = currentScreenData.length - finishedDataSize;
					if (sendSize > frameSize)
					{
						sendSize = frameSize;
					}
					sendData(currentScreenData,finishedDataSize,sendSize);
					finishedDataSize += sendSize;
				}
				else if (content.equals("sendBegin"))
				{
					if (listener != null)
					{
						((SRTDEScreenReceiverListener)listener).onBeginTransfer();
					}
				}
				else if (content.equals("sendEnd"))
				{
					if (listener != null)
					{
						((SRTDEScreenReceiverListener)listener).onEndTransfer();
					}
				}
			}
		}
	}
}
