/*
 * Builds the list-service request URL for a list type, TV id and version; as a SAX handler it only
 * records the current tag name, and provider is a plain get/set value.
 */
package obbetia.netmovie;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class CoocaaTVList extends DefaultHandler{
    /**
     * The ordinal is sent as ResType, so constant order matters: TLT_NONE is 0, TLT_MOVIE is 1 and
     * TLT_AD is 6.
     */
    public enum TVListType {
       TLT_NONE, 
       TLT_MOVIE, 
       TLT_KARAOK, 
       TLT_TECH,
       TLT_THUNDERDOWNLOAD,
       TLT_THUNDERCLASSES,
       TLT_AD;
	}
    
    private static final String TAG = "CoocaaTVList"; 
    private String SName; //服务提供商名
	private String provider = null;
	public String getServiceProvider() {
		return provider;
		
	}


	public void setServiceProvider(String provider) {
		this.provider = provider;
		
	}
	public String getEntryURL(TVListType MenuType, String TVID, String Version) {
		Type = MenuType;
		String prefix = "http://";
		String serviceURL = prefix +  "service.example/";
		// Example: TLT_MOVIE, TVID "T1" and Version "2" end the URL with
		// "tv_list.aspx?TVID=T1&ResType=1&Version=2"; the values are inserted without encoding.
		String url = serviceURL + "tv_list.aspx?TVID=" + TVID + "&ResType=" + (MenuType.ordinal()) + "&Version=" + Version;
		System.out.println("url:" + url);
		return url;
		
		
	}
	
	public void startElement(java.lang.String uri, java.lang.String localName, java.lang.String qName,
			Attributes attributes) throws SAXException {
			tagName = qName;
			
	
		}
		
		public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName) throws SAXException {

		}

	public void characters(char[] ch, int start, int length) throws SAXException {
		
	}

	private String tagName;
	private String entryUrl;
	private TVListType Type;
	XMLReader reader;
	
}
