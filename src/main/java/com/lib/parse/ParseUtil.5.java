package com.lib.parse;
import com.lib.entity.DrawDataEntity;
import com.lib.entity.DrawPolyBarEntity;
import com.lib.entity.DrawRowEntity;
import com.lib.entity.DrawSectionEntity;
import com.lib.entity.DrawTableEntity;
import com.lib.entity.EstateInfo;
import com.lib.entity.EstateListInfo;
import com.lib.entity.HaInfo;
import com.lib.entity.Record;
import com.lib.entity.RecordListInfo;
import com.lib.entity.Reg;
import com.lib.entity.RegListInfo;
import com.lib.entity.ResultInfo;
import com.lib.entity.VersionInfo;
import com.lib.util.LC;
import com.lib.util.StringUtils;
import com.lib.util.Util;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParseUtil
{
	// 解析图表区段(XML):表格、折线/柱状图数据
	private static Serializable getSecondPriceList(String responseBody)
	{
		// Section attributes and the table and chart children are all set on this one
		// DrawSectionEntity, which is created before parsing starts.
		DrawSectionEntity dsEntity = null;
		DrawTableEntity t_TableEntity = null;
		DrawPolyBarEntity t_PolyBarEntity = null;
		DrawRowEntity t_RowEntity = null;
		DrawDataEntity t_DataEntity = null;
		ArrayList<DrawSectionEntity> mInfoDataList = null;
		String currentDraw = null;

		try
		{
			dsEntity = new DrawSectionEntity();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(responseBody));
			int eventType = xpp.getEventType();
			String tagName = "";
			// The loop only exits on END_DOCUMENT.
			while (true)
			{
				if (eventType == XmlPullParser.START_DOCUMENT)
				{
					// The result list is created only at START_DOCUMENT. If the parser cannot be
					// built, null is returned instead of an empty list.
					mInfoDataList = new ArrayList<DrawSectionEntity>();
				}
				else if (eventType == XmlPullParser.START_TAG)
				{
					tagName = xpp.getName();
					if (tagName.equalsIgnoreCase("drawsection"))
					{
						dsEntity.setmCaption(xpp.getAttributeValue(null, "caption"));
					}
					else if (tagName.equalsIgnoreCase("drawtable"))
					{
						currentDraw = "drawtable";
						t_TableEntity = new DrawTableEntity();
						dsEntity.setmDrawTable(t_TableEntity);
					}
					else if (tagName.equalsIgnoreCase("drawpoly") || tagName.equalsIgnoreCase("drawbar"))
					{
						t_PolyBarEntity = new DrawPolyBarEntity();
						dsEntity.setmDrawPolyBar(t_PolyBarEntity);
						t_PolyBarEntity.setmUnit(xpp.getAttributeValue(null, "unit"));
						t_PolyBarEntity.setmValid(xpp.getAttributeValue(null, "valid"));
						t_PolyBarEntity.setmValidata(xpp.getAttributeValue(null, "validata"));
						t_PolyBarEntity.setmMin(xpp.getAttributeValue(null, "min"));
						t_PolyBarEntity.setmMax(xpp.getAttributeValue(null, "max"));
					}
					else if (tagName.equalsIgnoreCase("message"))
					{
						// currentDraw stays "drawtable" until the drawtable end tag, so a message
						// inside a table goes to the table. Any other message goes to the most
						// recent drawpoly/drawbar entity.
						if (currentDraw != null && currentDraw.equalsIgnoreCase("drawtable"))
						{
							try
							{
								t_TableEntity.setmMessage(xpp.nextText());
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							try
							{
								t_PolyBarEntity.setmMessage(xpp.nextText());
							}
							catch (XmlPullParserException e)
							{
								e.printStackTrace();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
					}
					else if (tagName.equalsIgnoreCase("row"))
					{
						// Rows attach to the most recently opened drawtable, and data entries to
						// the most recent drawpoly/drawbar. A row is only kept when the table's
						// row list is non-null.
						t_RowEntity = new DrawRowEntity();
						if (t_TableEntity.getmRowList() != null)
							t_TableEntity.getmRowList().add(t_RowEntity);
					}
					else if (tagName.equalsIgnoreCase("col"))
					{
						// Column text is appended in document order, so a column's position in the
						// row list matches its position in the XML.
						if (t_RowEntity.getmRow() != null)
						{
							try
							{
								t_RowEntity.getmRow().add(xpp.nextText());
							}
							catch (XmlPullParserException e)
							{
								e.printStackTrace();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
					}
					else if (tagName.equalsIgnoreCase("data"))
					{
						t_DataEntity = new DrawDataEntity();
						if (t_PolyBarEntity.getmDataList() != null)
							t_PolyBarEntity.getmDataList().add(t_DataEntity);
					}
					else if (tagName.equalsIgnoreCase("x"))
					{
						try
						{
							String value = xpp.nextText();
							// Values like "2013-05" or "13.5" (2 to 4 digits, '-' or '.', then 1
							// to 2 digits) go through strToDate with "yyyy-MM". Any other text,
							// such as "Q1", is stored unchanged.
							if (value.matches("^\\d{2,4}(-|\\.)\\d{1,2}$"))
								t_DataEntity.setmX(StringUtils.strToDate(value, "yyyy-MM"));
							else
								t_DataEntity.setmX(value);
						}
						catch (XmlPullParserException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					else if (tagName.equalsIgnoreCase("y1"))
					{
						try
						{
							t_DataEntity.setmY1(xpp.nextText());
						}
						catch (XmlPullParserException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					else if (tagName.equalsIgnoreCase("y2"))
					{
						try
						{
							t_DataEntity.setmY2(xpp.nextText());
						}
						catch (XmlPullParserException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					else if (tagName.equalsIgnoreCase("cont"))
					{
						try
						{
							t_DataEntity.setmCont(xpp.nextText());
						}
						catch (XmlPullParserException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					else if (tagName.equalsIgnoreCase("proptype"))
					{
						try
						{
							t_DataEntity.setmPropType(xpp.nextText());
						}
						catch (XmlPullParserException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					else if (tagName.equalsIgnoreCase("bldgtype"))
					{
						try
						{
							t_DataEntity.setmBldgType(xpp.nextText());
						}
						catch (XmlPullParserException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
				else if (eventType == XmlPullParser.END_TAG)
				{
					tagName = xpp.getName();
					// Clearing currentDraw here sends later message tags to the poly/bar entity
					// instead of the table.
					if (tagName.equalsIgnoreCase("drawtable"))
						currentDraw = null;
					else if (tagName.equalsIgnoreCase("drawsection"))
						mInfoDataList.add(dsEntity);
				}
				else if (eventType == XmlPullParser.TEXT)
				{
				}
				else if (eventType == XmlPullParser.END_DOCUMENT)
				{
					break;
				}
				try
				{
					eventType = xpp.next();
				}
				catch (XmlPullParserException e2)
				{
					e2.printStackTrace();
				}
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
			LC.e(e);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			LC.e(e);
		}
		return mInfoDataList;
	}

	// 解析周边HA列表(TXT):名称|id|经度|纬度,各项以#分隔
	private static Serializable getPointHaList(String responseBody)
	{
		// Empty input gives null. Input with no usable entries gives an empty list.
		if (Util.isEmpty(responseBody))
			return null;
		ArrayList<HaInfo> mList = new ArrayList<HaInfo>();
		// For example, "A|12|116.3|39.9#B|13|116.4|39.8" gives two entries: name "A", id "12",
		// longitude 116.3, latitude 39.9, and so on.
		String[] haArray = responseBody.split("#");
		if (haArray != null && haArray.length > 0)
		{
			for (int i = 0; i < haArray.length; i++)
			{
				String[] mItem = haArray[i].split("\\|");
				// Entries without exactly four '|' fields are skipped. A non-numeric coordinate
				// makes Float.parseFloat throw NumberFormatException out of this method.
				if (mItem != null && mItem.length == 4)
				{
					String haid = mItem[1];
					String hid = mItem[0];
					float x = Float.parseFloat(mItem[2]);
					float y = Float.parseFloat(mItem[3]);
					HaInfo info = new HaInfo();
					info.setName(hid);
					info.setId(haid);
					info.setLongitude(x);
					info.setLatitude(y);
					mList.add(info);
				}
			}
		}
		return mList;
	}

	// 解析状态结果(XML)
	private static Serializable getAupinfo(String responseBody)
	{
		ResultInfo info = null;
		XmlPullParserFactory factory;
		try
		{
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			StringReader sr = new StringReader(responseBody);
			xmlPullParser.setInput(sr);
			int eventCode = xmlPullParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT)
			{
				switch (eventCode)
				{
				case XmlPullParser.START_DOCUMENT:
					// The result object exists only after START_DOCUMENT. Any exception during
					// parsing returns null rather than a partly filled object.
					info = new ResultInfo();
					break;
				case XmlPullParser.START_TAG:
					// nextText moves the parser to the element's end tag. The following next()
					// call then continues after that element.
					if ("status".equals(xmlPullParser.getName()))
						info.setStatus(xmlPullParser.nextText());
					else if ("dataInfo".equals(xmlPullParser.getName()))
						info.setDataInfo(xmlPullParser.nextText());
					break;
				}
				eventCode = xmlPullParser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	// 解析费用记录列表(XML)
	private static Serializable getfeelog(String responseBody)
	{
		EstateListInfo info = null;
		EstateInfo ef = null;
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			StringReader sr = new StringReader(responseBody);
			xmlPullParser.setInput(sr);
			int eventCode = xmlPullParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT)
			{
				switch (eventCode)
				{
				case XmlPullParser.START_DOCUMENT:
					info = new EstateListInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("item".equals(xmlPullParser.getName()))
					{
						// Each item tag starts a new record. Field tags outside an item hit a null
						// ef.
						ef = new EstateInfo();
					}
					else if ("status".equals(xmlPullParser.getName()))
					{
						// The status text is stored as the success flag of the list.
						info.setSuccess(xmlPullParser.nextText());
					}
					else if ("infeelogs".equals(xmlPullParser.getName()))
					{
						// count and numbalance come from attributes of the infeelogs tag, not from
						// element text.
						info.setCount(Util.pareInt(xmlPullParser.getAttributeValue(null, "count")));
						info.setNumbalance(xmlPullParser.getAttributeValue(null, "numbalance"));
					}
					else if ("thedate".equals(xmlPullParser.getName()))
					{
						ef.setThedate(xmlPullParser.nextText());
					}
					else if ("ctype".equals(xmlPullParser.getName()))
					{
						ef.setCtype(xmlPullParser.nextText());
					}
					else if ("username".equals(xmlPullParser.getName()))
					{
						ef.setUsername(xmlPullParser.nextText());
					}
					else if ("suitname".equals(xmlPullParser.getName()))
					{
						ef.setSuitname(xmlPullParser.nextText());
					}
					else if ("numcost".equals(xmlPullParser.getName()))
					{
						ef.setNumcost(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// The record is added to the list only on its closing item tag, and ef is then
					// cleared so a stray end tag cannot add it twice.
					if ("item".equals(xmlPullParser.getName()))
					{
						if (ef != null)
						{
							info.getEstateinfolist().add(ef);
							ef = null;
						}
					}
					break;
				}
				eventCode = xmlPullParser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LC.e(e);
			info = null;
		}
		return info;
	}

	// 解析注册邀请列表(JSON),列表为空时返回null
	private static Serializable getinvitereg(String responseBody)
	{
		RegListInfo info = null;
		JSONObject jObject = null;
		try
		{
			jObject = new JSONObject(responseBody);
			info = new RegListInfo();
			info.setStatus(getString(jObject, "status"));
			info.setDataInfo(getString(jObject, "dataInfo"));

			JSONObject jObject_data = getJSONObject(jObject, "data");
			// count comes from the nested data object, not the top level.
			int count = getInt(jObject_data, "count");
			info.setCount(count);

			ArrayList<Reg> list = new ArrayList<Reg>();
			JSONArray jo_regs = getJSONArray(jObject_data, "reglist");
			// A missing or empty reglist makes the whole result null, even though status and count
			// were already read. getUidserlist returns its result in this case instead.
			if (jo_regs == null || jo_regs.length() == 0)
			{
				info = null;
			}
			else
			{
				int l = jo_regs.length();
				for (int i = 0; i < l; i++)
				{
					// A malformed entry is logged and skipped; the rest of the list is still read.
					try
					{
						Reg r = new Reg();
						JSONObject jo_reg = jo_regs.getJSONObject(i);
						r.setRegtime(getString(jo_reg, "regtime"));
						r.setUid(getString(jo_reg, "uid"));
						r.setStatus(getString(jo_reg, "status"));
						list.add(r);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						LC.e(e);
					}
				}
				info.setRegs(list);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LC.e(e);
			info = null;
		}
		return info;
	}

	/**
	 * 解析记录列表(JSON)
	 */
	private static Serializable getUidserlist(String responseBody)
	{
		RecordListInfo info = null;
		JSONObject jObject = null;
		try
		{
			jObject = new JSONObject(responseBody);
			info = new RecordListInfo();
			info.setStatus(getString(jObject, "status"));
			info.setDataInfo(getString(jObject, "dataInfo"));

			JSONObject jObject_data = getJSONObject(jObject, "data");
			// The record total is read from "num", unlike the reg list, which uses "count".
			int count = getInt(jObject_data, "num");
			info.setNum(count);

			ArrayList<Record> list = new ArrayList<Record>();
			JSONArray jo_regs = getJSONArray(jObject_data, "records");
			if (jo_regs == null || jo_regs.length() == 0)
			{
				// The info is returned with status, dataInfo and num set, but setRecords is never
				// called for it.
				return info;
			}
			else
			{
				int l = jo_regs.length();
				for (int i = 0; i < l; i++)
				{
					// A malformed record is logged and skipped without dropping the others.
					try
					{
						Record r = new Record();
						JSONObject jo_reg = jo_regs.getJSONObject(i);
						r.setGettime(getString(jo_reg, "gettime"));
						r.setGettype(getString(jo_reg, "gettype"));
						r.setTotalcs(getString(jo_reg, "totalcs"));
						r.setValidtime(getString(jo_reg, "validtime"));
						r.setValidcs(getString(jo_reg, "validcs"));
						r.setRewardtype(getString(jo_reg, "rewardtype"));
						list.add(r);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						LC.e(e);
					}
				}
				info.setRecords(list);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LC.e(e);
			info = null;
		}
		return info;
	}

	// 版本更新(XML)
	private static Serializable getVersionInfo(String responseBody)
	{
		VersionInfo vInfo = null;
		XmlPullParserFactory factory;
		try
		{
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			StringReader sr = new StringReader(responseBody);
			xmlPullParser.setInput(sr);
			int eventCode = xmlPullParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT)
			{
				switch (eventCode)
				{
				case XmlPullParser.START_DOCUMENT:
					// Fields whose tags are absent keep whatever VersionInfo holds after
					// construction. Any parse error returns null.
					vInfo = new VersionInfo();
					break;
				case XmlPullParser.START_TAG:
					// Tag names are matched case-sensitively here, unlike the equalsIgnoreCase
					// matching in getSecondPriceList.
					if ("version".equals(xmlPullParser.getName()))
						vInfo.setVersion(xmlPullParser.nextText());
					else if ("build".equals(xmlPullParser.getName()))
						vInfo.setBuild(xmlPullParser.nextText());
					else if ("updatetime".equals(xmlPullParser.getName()))
						vInfo.setUpdateTime(xmlPullParser.nextText());
					else if ("updateurl".equals(xmlPullParser.getName()))
						vInfo.setVersionUrl(xmlPullParser.nextText());
					else if ("message".equals(xmlPullParser.getName()))
						vInfo.setMessage(xmlPullParser.nextText());
					break;
				}
				eventCode = xmlPullParser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LC.e(e);
			vInfo = null;
		}
		return vInfo;
	}

	// 返回系统结果(JSON)
	private static Serializable getResultJson(String responseBody)
	{
		ResultInfo info = null;
		JSONObject jObject = null;
		try
		{
			// Input that is not a JSON object gives null. Missing keys are passed to getString as
			// they stand.
			jObject = new JSONObject(responseBody);
			info = new ResultInfo();
			info.setStatus(getString(jObject, "status"));
			info.setDataInfo(getString(jObject, "dataInfo"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LC.e(e);
			info = null;
		}
		return info;
	}
	
}
