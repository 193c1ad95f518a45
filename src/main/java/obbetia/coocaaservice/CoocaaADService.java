/*
 * Loads ad lists and ad schedules from the ad entry URL, parsing with itself as the SAX handler.
 * Each getter sets request so that startElement reads only its own kind of tag. The getter parses
 * the document once into its list and then serves lookups from that list until cleanup clears it.
 * Child tags are attached, through a counter, to the last parent tag seen. init must run first to
 * fetch the entry URL.
 */
package obbetia.coocaaservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CoocaaADService extends DefaultHandler
{
	/**
	 * Set just before each parse so that startElement reads only list tags or only schedule tags.
	 */
	enum REQUESTTYPE
	{
		AD_LIST,
		AD_RULE
	};
	
	private List<CoocaaADList> ADList;
	private CoocaaADList ADListElement;
	private CoocaaADElement ADElement;
	
	private List<CoocaaADSchedule> ADScheduleList;
	private CoocaaADSchedule ADScheduleElement;
	private CoocaaADRule ADRule;
	
	// count of parsed lists / schedules; child elements go to the last one
	private int listCount=0;
	/**
	 * Same rule as listCount, for schedules.
	 */
	private int scheduleCount=0;
	private String entryURL;
	private SAXParser saxParser;
	private REQUESTTYPE request;
    
	public CoocaaADService()
	{
		// Entities and DTDs the document refers to are not loaded; if setup throws, saxParser
		// stays null and every parse fails inside parseURL.
		SAXParserFactory spf = SAXParserFactory.newInstance();
        try
        {
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			saxParser = spf.newSAXParser();
		} catch (Exception e)
		{
			e.printStackTrace();
		} 
	}
	
	public void init()
	{
		CoocaaTVList tvList = new CoocaaTVList();
		entryURL = tvList.getEntryURL(CoocaaTVList.TVListType.TLT_AD);
	}
	
	/**
	 * Lists become null so the next getter parses again; the counters restart to match the empty
	 * lists.
	 */
	public void cleanup()
	{
		ADList = null;
		ADScheduleList = null;
		listCount = 0;
		scheduleCount = 0;
	}
	
	/**
	 * Exceptions, including parseInt on a missing attribute, are printed and dropped; tags read
	 * before the failure stay added.
	 */
	private void parseURL(String url)
	{
		try
        {
			saxParser.parse(url, this);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first list whose typeID equals TypeID; when no list was parsed the result is
	 * null.
	 */
	public CoocaaADList getAD(int TypeID)
	{
		CoocaaADList list = null;
		request = REQUESTTYPE.AD_LIST;
		if(ADList == null)
		{
			ADList = new ArrayList<CoocaaADList>();
			parseURL(entryURL);
		}
		if(ADList!=null && ADList.size()>0)
		{
			for(int i = 0;i<ADList.size();i++)
			{
				list = ADList.get(i);
				if(list.typeID == TypeID)
					return list;
			}
		}
		return list;
	}
	
	/**
	 * Parses the same document again, this time reading ProgramAD, ADList and Item tags; the match
	 * is on programID.
	 */
	public CoocaaADSchedule getADRule(int ProgramID)
	{
		CoocaaADSchedule schedule = null;
		request = REQUESTTYPE.AD_RULE;
		if(ADScheduleList == null)
		{
			ADScheduleList = new ArrayList<CoocaaADSchedule>();
			parseURL(entryURL);
		}
		if(ADScheduleList!=null && ADScheduleList.size() > 0)
		{
			for(int i = 0;i<ADScheduleList.size();i++)
			{
				schedule = ADScheduleList.get(i);
				if(schedule.programID == ProgramID)
					return schedule;
			}
		}
		return schedule;
	}
	
	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
	}
	
	@Override
	public void endDocument() throws SAXException
	{
		super.endDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException 
	{
		// New objects are made for every tag, so each object added below is distinct.
		ADListElement = new CoocaaADList();
		ADElement = new CoocaaADElement();
		ADScheduleElement = new CoocaaADSchedule();
		ADRule = new CoocaaADRule();
		if(request == REQUESTTYPE.AD_LIST)
		{
			if(qName.trim().equals("ADElementList"))
			{
				ADListElement.count = Integer.parseInt(attributes.getValue("Count"));
				ADListElement.typeID = Integer.parseInt(attributes.getValue("TypeID"));
				ADListElement.version = attributes.getValue("Version");
				ADList.add(ADListElement);
				listCount++;
			}
			else if(qName.trim().equals("ADElement"))
			{
				ADElement.id = Integer.parseInt((attributes.getValue("ID")));
				ADElement.resource = attributes.getValue("Value");
				// Goes to the latest ADElementList: after two lists listCount is 2, so index 1 is
				// used.
				ADList.get(listCount-1).adList.add(ADElement);
				
			}
		}
		else if(request == REQUESTTYPE.AD_RULE)
		{
			if(qName.trim().equals("ProgramAD"))
			{
				ADScheduleElement.programID = Integer.parseInt(attributes.getValue("ProgramID"));
				ADScheduleList.add(ADScheduleElement);
				scheduleCount++;
			}
			else if(qName.trim().equals("ADList"))
			{
				// Sets the time window of the latest ProgramAD schedule.
				ADScheduleList.get(scheduleCount-1).startTime = Integer.parseInt(attributes.getValue("StartTime"));
				ADScheduleList.get(scheduleCount-1).endTime = Integer.parseInt(attributes.getValue("EndTime"));
			}
			else if(qName.trim().equals("Item"))
			{
				ADRule.elementID = Integer.parseInt(attributes.getValue("ElementID"));
				ADRule.index = Integer.parseInt(attributes.getValue("Index"));
				ADRule.playTime = Integer.parseInt(attributes.getValue("PlayTime"));
				// Rules keep document order; Index is stored, not used for sorting.
				ADScheduleList.get(scheduleCount-1).rules.add(ADRule);
			}
		}
		super.startElement(uri, localName, qName, attributes);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
	}
}
