package obbetia.netmovie;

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
	
	/**
	 * Builds the tv_list URL and parses that document. It returns the text of its last resurl
	 * element, or the tv_list URL if parsing fails.
	 */
	public String getEntryURL(CoocaaTVList.TVListType t, String TVID, String version) {
		Type = t;
		CoocaaTVList tvList = new CoocaaTVList();
		String tvlistURL = tvList.getEntryURL(t, TVID, version);
		String entryURL = tvlistURL;
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			URL myUrl = new URL(entryURL);
			InputStream is = myUrl.openStream();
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
			// entryUrl stays null if no resurl text was seen, and in that case null is returned.
			entryURL = entryUrl;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entryURL;
	}
	
	public void startElement(java.lang.String uri, java.lang.String localName, java.lang.String qName,
			Attributes attributes) throws SAXException {
		tagName = qName;
		

	}
	public void characters(char[] ch, int start, int length) throws SAXException {

		// Text of length 1 is ignored, for example a single newline between tags. A value split
		// across characters() calls keeps only the last piece.
		if ("resurl".equals(tagName) && length > 1) {
			entryUrl = new String(ch, start, length);
		} 


	}

	private String tagName;
	private String entryUrl;
	private CoocaaTVList.TVListType Type;
	
}
