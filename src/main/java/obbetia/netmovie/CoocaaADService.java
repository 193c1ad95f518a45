package obbetia.netmovie;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A single SAX handler parses both ad lists and schedules. The request field selects which tags
 * are collected, so the two kinds of request must not run at the same time.
 */
public class CoocaaADService extends DefaultHandler{
	
	private List<CoocaaADList> ADList; //广告列表
	private List<CoocaaADSchedule> ADScheduleList; //广告计划表
	
	private CoocaaADList ADListElement; //广告列表中的元素
	private CoocaaADElement ADElement;
	
	private CoocaaADSchedule ADScheduleElement;//广告计划表中的元素
	private CoocaaADRule ADRule;//广告计划表中的规则
	
	private SAXParser saxParser; //解析器
	
	private String entryURL;
	
	/**
	 * listCount and scheduleCount count the parsed lists and schedules. Child tags attach to the
	 * entry at index listCount-1 or scheduleCount-1.
	 */
	private int listCount=0; //用于统计广告列表量
	private int scheduleCount=0; //用于统计广告规则表量
	
	enum REQUESTTYPE {
		AD_LIST,
		AD_RULE
	};
	
	private REQUESTTYPE request;
	
	public CoocaaADService() {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			saxParser = spf.newSAXParser();
			// 禁止解析外部实体
			try {
				saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// 解析器不支持时保持默认设置
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * vendor is not used. Only tvid and version feed the entry URL.
	 */
	public void init(String vendor, String tvid, String version) {
		CoocaaADList adList = new CoocaaADList();
		entryURL = adList.getEntryURL(CoocaaTVList.TVListType.TLT_AD,tvid,version);
	}
	
	/**
	 * Clearing the lists makes the next getAD or getADRule parse the document again.
	 */
	public void cleanup() {
		ADList=null;
		ADScheduleList=null;
		listCount=0;
		scheduleCount=0;
	}
	
	private void parseURL(String url) {
		try {
			saxParser.parse(url, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public CoocaaADList getAD(int TypeID) {
		request = REQUESTTYPE.AD_LIST;
		CoocaaADList list = null;
		// The list is created before parsing so that startElement can add to it. A failed parse
		// therefore leaves it empty, and it is not retried until cleanup.
		if (ADList == null) {
			ADList = new ArrayList<CoocaaADList>();
			parseURL(entryURL);
		}
		if (ADList != null && ADList.size() > 0) { //判断该广告列表是否存在
			// With no match, the last list is returned.
			for (int i = 0;i<ADList.size();i++){
				list = ADList.get(i);
				if (list.typeID == TypeID)
					break;		
			}
			return list;
		} else {
			return list;
		}
	}
	
	public CoocaaADSchedule getADRule(int ProgramID) {
		
		request = REQUESTTYPE.AD_RULE;
		CoocaaADSchedule schedule = null;
		if (ADScheduleList == null) {
			ADScheduleList = new ArrayList<CoocaaADSchedule>();
			parseURL(entryURL);
		}
		if (ADScheduleList != null && ADScheduleList.size() > 0){  //判断该广告计划是否存在
			for (int i = 0;i<ADScheduleList.size();i++){
				schedule = ADScheduleList.get(i);
				// With no match, the last schedule is returned.
				if (schedule.programID == ProgramID)
					break;
		}
		return schedule;
		} else {
			return schedule;
		}
	}
	
	public void startDocument() throws SAXException {
		super.startDocument();

	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public void startElement(String uri, String localName, String qName,
		Attributes attributes) throws SAXException {
		// New holder objects are made for every tag, so each list or rule is added as a distinct
		// object.
		ADListElement = new CoocaaADList();
		ADElement = new CoocaaADElement();
		ADScheduleElement = new CoocaaADSchedule();
		ADRule = new CoocaaADRule();
		if (request == REQUESTTYPE.AD_LIST) { //如果是广告列表的下载 
			//parse ADList response
			if (qName.trim().equals("ADElementList")) { //xml中的广告列表
				ADListElement.count = Integer.parseInt(attributes.getValue("Count")); //载入该列表中的元素个数
				ADListElement.typeID = Integer.parseInt(attributes.getValue("TypeID")); //载入该列表ID，后续插入时使用
				ADListElement.version = attributes.getValue("Version");
				ADList.add(ADListElement); //增加
				listCount++;
			}
			else if (qName.trim().equals("ADElement")) { //xml列表中的元素
				ADElement.id = Integer.parseInt(attributes.getValue("ID")); // 载入元素ID与资源
				ADElement.resource = attributes.getValue("Value");
				
				// An ADElement that comes before any ADElementList makes listCount-1 equal -1, and
				// get throws.
				ADList.get(listCount-1).adList.add(ADElement);
			}
		} else if (request == REQUESTTYPE.AD_RULE) {
					//对广告计划表的处理 
					if (qName.trim().equals("ProgramAD")) { //计划表中元素
						ADScheduleElement.programID=Integer.parseInt(attributes.getValue("ProgramID"));
						ADScheduleList.add(ADScheduleElement);
						scheduleCount++;
					}	
					else if (qName.trim().equals("ADList")) { //计划表中的规则，与广告列表相关联
						// ADList and Item tags require a ProgramAD tag before them; otherwise
						// scheduleCount-1 is -1. A missing or non-numeric attribute makes parseInt
						// throw, and the parse aborts.
						ADScheduleList.get(scheduleCount-1).startTime=Integer.parseInt(attributes.getValue("StartTime"));
						ADScheduleList.get(scheduleCount-1).endTime=Integer.parseInt(attributes.getValue("EndTime"));
					}
					else if (qName.trim().equals("Item")) {
						ADRule.elementID=Integer.parseInt(attributes.getValue("ElementID"));
						ADRule.index=Integer.parseInt(attributes.getValue("Index"));
						ADRule.playTime=Integer.parseInt(attributes.getValue("PlayTime"));
						ADScheduleList.get(scheduleCount-1).rules.add(ADRule);
					}
		}
		super.startElement(uri, localName, qName, attributes);
	}

	public void endElement(String uri, String localName, String qName)
		throws SAXException {

		super.endElement(uri, localName, qName);
	}
}
