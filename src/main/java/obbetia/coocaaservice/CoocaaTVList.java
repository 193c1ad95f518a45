/*
 * Resolves the entry URL for one resource type by requesting a list document keyed by the TV's ID,
 * version and type, and parsing it with itself as the SAX handler; the text of the resurl tag is
 * the result. If fetching or parsing throws, the list request URL itself is returned.
 */
package obbetia.coocaaservice;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import obbetia.device.TVInfo;

public class CoocaaTVList extends DefaultHandler {
	
	/**
	 * Ordinals are sent as ResType: TLT_MOVIE is 1 and TLT_AD is 6.
	 */
	public enum TVListType {
		TLT_NONE,
		TLT_MOVIE,
		TLT_KARAOK,
		TLT_TECH,
		TLT_THUNDERDOWNLOAD,
		TLT_THUNDERCLASSES,
		TLT_AD
	}
	
	private String tagName;
    private String entryUrl;
    
    public String getEntryURL(TVListType type) {
    	String url = "http://media.tvportal.example/TV_List.aspx?TVID=" + TVInfo.getTVID() + "&ResType=" + type.ordinal() + "&Version=" + TVInfo.getTVVersion();

    	SAXParserFactory spf = SAXParserFactory.newInstance();
        try
        {
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser saxParser = spf.newSAXParser();
	        saxParser.parse(url, this);
	        // Reached only after a full parse; without a resurl tag this stays null on a new
	        // instance.
	        url = this.entryUrl;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
        return url;
    }

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		this.tagName = qName;
		if("resurl".equals(qName)) {
			// Reset on each resurl tag, so the last one in the document wins.
			entryUrl = "";
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Cleared so text after a closing tag is not appended to the URL.
		this.tagName = null;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if("resurl".equals(this.tagName)) {
			// Appended per chunk, as the parser may split the text.
			entryUrl += new String(ch, start, length);
		}
	}
}
