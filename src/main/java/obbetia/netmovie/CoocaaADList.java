/*
 * Fetches an XML document from the service URL that CoocaaTVList builds for a list type, TV id and
 * version, decodes it as GBK, and parses it with SAX using this object as the handler.
 * startElement and characters collect the text of resurl elements into entryUrl, which getEntryURL
 * returns. CoocaaADService fills the public version, adList, count and typeID fields and uses this
 * class as a plain record.
 */
package obbetia.netmovie;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class CoocaaADList  extends DefaultHandler{
	public CoocaaADList() {
		
	
	}
	public String version;
	public List<CoocaaADElement> adList = new ArrayList<CoocaaADElement>();
	
	public int count;
	public int typeID;
	XMLReader reader;
	
	public String getEntryURL(CoocaaTVList.TVListType t, String TVID, String version) {
		Type = t;
		CoocaaTVList tvList = new CoocaaTVList();
		String tvlistURL = tvList.getEntryURL(t, TVID, version);
		// If fetching or parsing throws, the assignment from entryUrl is skipped, so the built
		// request URL itself is returned.
		String entryURL = tvlistURL;
		SAXParserFactory spf = SAXParserFactory.newInstance();
		InputStream is = null;
		try {
			URL myUrl = new URL(entryURL);
			is = myUrl.openStream();
			InputStreamReader isr = new InputStreamReader(is, "GBK");
			InputSource ISource = new InputSource(isr);
			SAXParser saxParser = spf.newSAXParser();
			reader = saxParser.getXMLReader();
			// 禁止解析外部实体
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// 解析器不支持时保持默认设置
			}
			reader.setContentHandler(this);
			reader.parse(ISource);
			// entryUrl stays null if no resurl element was seen, and in that case null is returned.
			entryURL = entryUrl;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return entryURL;
	}
	
	public void startElement(java.lang.String uri, java.lang.String localName, java.lang.String qName,
			Attributes attributes) throws SAXException {
		tagName = qName;
		if ("resurl".equals(qName)) {
			// Resetting here turns null into "" before text is appended, and when there are
			// several resurl elements, the last one's text wins.
			entryUrl = "";
		}

	}
	public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName) throws SAXException {
		// Clearing the tag drops text between elements, such as whitespace after the closing
		// resurl tag.
		tagName = null;
	}
	public void characters(char[] ch, int start, int length) throws SAXException {

		// A value split across characters() calls is appended piece by piece.
		if ("resurl".equals(tagName)) {
			entryUrl += new String(ch, start, length);
		} 


	}

	private String tagName;
	private String entryUrl;
	private CoocaaTVList.TVListType Type;
	
}
