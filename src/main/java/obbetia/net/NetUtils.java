/*
 * Static network helpers with no shared state: a TCP reachability probe, HTTP probes that check
 * body length, a cache-hit header or a redirect target, a GET that returns the body as GBK text,
 * IPv4 formatting, and a local address lookup. Each method opens its own connection and reports
 * failure through its return value, such as false, an error code, null or the unchanged input URL.
 */
package obbetia.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Enumeration;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import obbetia.logger.Logger;

public class NetUtils 
{
	/**
	 * Status codes returned by checkURL: NET_NOERROR on success, NET_RES_UNAVAILABLE otherwise.
	 */
	public class NetError
	{
        public static final int NET_NOERROR = 0;              
        public static final int NET_RES_UNAVAILABLE = 1; 
        public static final int NET_RES_TEMP_UNAVAILABLE = 2; 

	};
	/**
	 * 测试指定地址是否可以连通
	 * 
	 * @param address 地址，可带端口（host:port），默认端口80
	 * @param timeout 连接超时（毫秒）
	 * @return false:不通，true:联通
	 */
	public static boolean checkConnect(String address, int timeout) {
		// 标识
		boolean status = false;
		Socket socket = new Socket();
		// 初始化port
		int port = 80;
		String ip = address;
		int pos = address.lastIndexOf(":");
		if (pos > 0) {
			String portStr = address.substring(pos+1);
			port = Integer.parseInt(portStr);
			ip = address.substring(0, pos);
		}
		try {
			// 建立连接
			socket.connect(new InetSocketAddress(ip, port), timeout);
			status = socket.isConnected();
		} catch (UnknownHostException e) {
		
			return status;
		} catch (IOException e) {
			return status;
		} finally {
			// 如果成功建立联接，则关闭
			if (status) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return status;
	}

	public static int checkURL(String url) {
		int status = NetError.NET_RES_UNAVAILABLE;
		try {
				URL urlConn = new URL(url);
				HttpURLConnection httpconnection = (HttpURLConnection)urlConn.openConnection();
				int length = httpconnection.getContentLength();
			
				// getContentLength gives -1 when there is no length header, so an unknown length
				// also fails; for example, a length of 40 logs and returns NET_RES_UNAVAILABLE.
				if (length < 50) {
					Logger.error("length:" + length + " is not valid");
				} else {
				
					byte[] bytes = new byte[50];
					// Success needs this single read to fill all 50 bytes.
					int len = httpconnection.getInputStream().read(bytes);
					if (len >= 50) {
						status = NetError.NET_NOERROR;
					}
				}
		} catch (Exception e1) {
			Logger.error(e1.toString());
		}

		return status;
		
		
	}
    public static String intToIp(int i) {       
    	   
        return (i & 0xFF ) + "." +       
        ((i >> 8 ) & 0xFF) + "." +       
        ((i >> 16 ) & 0xFF) + "." +  
        ( i >> 24 & 0xFF) ;
  }  

	public static boolean checkCDNURL(String url) {
		boolean ret = false;
		
			 HttpClient httpclient = new DefaultHttpClient();
			 HttpGet httpget = new HttpGet(url);
			 try { 
				 HttpResponse response = null;
				 response = httpclient.execute(httpget); 
				 // Only the first X-Cache header is checked, and the match is case-sensitive:
				 // "TCP_HIT" passes, while "MISS" or a missing header fails.
				 Header[] cacheheaders = response.getHeaders("X-Cache");
				 String cache = "";
				 if (cacheheaders != null && cacheheaders.length > 0)
					 cache = cacheheaders[0].getValue();
				 if (cache.contains("HIT")) {
					 ret = true;
				
				 }
			 }catch (Exception e) {
		     System.out.println("Read HTTP error");
			 }
		if (ret == false)
			Logger.error("CDN resource not hitted");
        return ret;
	}

	public static String getRedirectURL(String requrl) {
		String finalurl = requrl;
		try {
			URL url = new URL(finalurl);
			HttpURLConnection con = (HttpURLConnection)url.openConnection();
			con.setDoOutput(true);
			con.setReadTimeout(20000);
			con.setConnectTimeout(20000);
			// getResponseCode sends the request; HttpURLConnection follows redirects by default,
			// so getURL then holds the final address. Any exception returns the input URL.
			con.getResponseCode();
			String turl = con.getURL().toString();
			if (!turl.equals(""))
				finalurl = turl;
			
			} catch (Exception e) {
	
			}
		return finalurl;
	}
	 public static String sendGetRequest(String addr, String data) {
		  String result = null;
		  if (addr.startsWith("http://")) {
			  try {
						  StringBuffer sb = new StringBuffer();
						  String str = addr;
				  // 若参数不为空，则附加到URL后
						  if (data != null && data.length() > 0) {
							   str = addr + "?" + data;
						  }
						  URL url = new URL(str);
						   URLConnection conn = url.openConnection();
						   InputStream rd = conn.getInputStream();
						   ByteArrayOutputStream out = new ByteArrayOutputStream();
						   byte[] bytes = new byte[1024];
						   int len;
						   while ((len = rd.read(bytes,0,1024)) > 0)
							   out.write(bytes,0,len);
						   rd.close();
						   result = new String(out.toByteArray(),"gbk");
			  } catch (Exception e) {
				   e.printStackTrace();
			  }
		  }  return result;
	 }
	 
	 public static String getIp() {
		 String localip = null;// 本地IP，如果没有外网IP则返回此IP
		 String netip = null;// 外网IP
		 
		 try {
			 Enumeration<NetworkInterface> netInterfaces = NetworkInterface
		        .getNetworkInterfaces();
		        InetAddress ip = null;
		        boolean finded = false;// 是否找到外网IP
		        while (netInterfaces.hasMoreElements() && !finded) {
		            NetworkInterface ni = netInterfaces.nextElement();
		            Enumeration<InetAddress> address = ni.getInetAddresses();
		            while (address.hasMoreElements()) {
		                ip = address.nextElement();
		                // Takes the first IPv4 address (no ':' in its text) that is neither
		                // site-local nor loopback, and stops both loops; site-local IPv4 addresses
		                // seen earlier overwrite localip, so the last one wins.
		                if (!ip.isSiteLocalAddress() && !ip.isLoopbackAddress()
		                        && ip.getHostAddress().indexOf(":") == -1) {// 外网IP
		                    netip = ip.getHostAddress();
		                    finded = true;
		                    break;
		                } else if (ip.isSiteLocalAddress()
		                        && !ip.isLoopbackAddress()
		                        && ip.getHostAddress().indexOf(":") == -1) {// 内网IP
		                    localip = ip.getHostAddress();
		                }
		            }
		        }
		    } catch (SocketException e) {
		        e.printStackTrace();
		    }
		 
		 // Otherwise the site-local address is returned, or null if none was seen.
		 if (netip == null || "".equals(netip))
			 netip = localip;
		 
		    return netip;
	 }
    public static void main(String[] args)
    {
    	boolean ret = checkCDNURL("http://cdn.example/interface/dynPicUrl.jsp?id=131b170430b68e78a79527A6");
    	System.out.println("check url:"+ret);
    }
}
