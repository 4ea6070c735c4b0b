package com.lib.parse;

import com.lib.entity.AssessParam;
import com.lib.entity.EstateInfo;
import com.lib.entity.EstateListInfo;
import com.lib.util.LC;
import com.lib.util.Util;
import java.io.StringReader;
import java.net.URLDecoder;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Turns list-shaped XML into EstateListInfo objects with a pull parser. Each call builds its own
 * factory, parser and reader, so nothing is shared between calls.
 */
public class ParseUtil {

    /**
     * 审批列表解析
     */
    private static EstateListInfo getShenPiList(String xml) throws Exception {
        EstateListInfo estateListInfo = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            StringReader sr = new StringReader(xml);
            xmlPullParser.setInput(sr);

            EstateInfo estateInfo = null;
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) { // 文档未结束
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: // 文档开始

                        // The parser reports START_DOCUMENT first, so the list object exists
                        // before any tag is handled. If the header tag is missing, the counters
                        // keep their default values and items are still collected.
                        estateListInfo = new EstateListInfo();

                        break;
                    case XmlPullParser.START_TAG: // 开始元素事件

                        // The header attributes fill the list-level counters. getAttributeValue
                        // returns null for an absent attribute. With a null namespace, attribute
                        // names are matched exactly as written in the tag.
                        if ("applylist".equals(xmlPullParser.getName())) {

                            estateListInfo
                                    .setCount(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "count")));

                            estateListInfo
                                    .setSuits(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "suits")));

                            estateListInfo
                                    .setZsz(Util.pareFloat(xmlPullParser
                                            .getAttributeValue(null, "zsz")));

                            // zszunit is the only header attribute stored as raw text. All the
                            // others go through Util.pareInt or Util.pareFloat.
                            estateListInfo.setZszunit(xmlPullParser
                                    .getAttributeValue(null, "zszunit"));

                            estateListInfo
                                    .setYpgts(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "ypgts")));

                            estateListInfo
                                    .setValid(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "valid")));

                            estateListInfo
                                    .setInvalid(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "invalid")));

                            estateListInfo
                                    .setMrcs(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "mrcs")));

                            estateListInfo
                                    .setPage(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "page")));

                            estateListInfo
                                    .setPagesize(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "pagesize")));

                            estateListInfo
                                    .setMrcount(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "mrcount")));

                            estateListInfo
                                    .setMrzsz(Util.pareFloat(xmlPullParser
                                            .getAttributeValue(null, "mrzsz")));

                            estateListInfo
                                    .setMrypgts(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "mrypgts")));

                            estateListInfo
                                    .setMrvalid(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "mrvalid")));

                        } else if ("status".equals(xmlPullParser.getName())) {
                            // nextText() returns the element's text and leaves the parser on that
                            // element's end tag. The next() call at the bottom of the loop then
                            // steps past it. An element that contains child elements makes
                            // nextText() throw, which ends the parse with null.
                            estateListInfo.setStatus(xmlPullParser.nextText());
                        } else if ("item".equals(xmlPullParser.getName())) {
                            // A new item start tag replaces any record that is still open. If item
                            // tags were nested, the outer record would be dropped without ever
                            // being added.
                            estateInfo = new EstateInfo();
                        } else if ("billcode".equals(xmlPullParser.getName())) {
                            // Every field tag from here on writes into estateInfo, which only
                            // exists between an item start tag and its end tag. A field tag
                            // outside an item throws NullPointerException, and the catch below
                            // turns that into a null result for the whole document. If a tag
                            // repeats inside one item, the later value overwrites the earlier one.
                            estateInfo.setBillcode(xmlPullParser.nextText());
                        } else if ("term".equals(xmlPullParser.getName())) {
                            AssessParam term = new AssessParam();
                            String jsonTerm = xmlPullParser.nextText();
                            // Decode only when a percent sign is present. URLDecoder also turns
                            // every plus sign into a space, so plain JSON containing "+" must skip
                            // this step. An encoded value such as %7B%22a%22%3A1%7D becomes
                            // {"a":1}. A malformed escape throws IllegalArgumentException, and the
                            // whole parse returns null.
                            if (jsonTerm.indexOf("%") != -1) {
                                jsonTerm = URLDecoder.decode(jsonTerm, "UTF-8");
                            }

                            // Empty term text leaves the item without a term instead of failing.
                            if (!Util.isEmpty(jsonTerm)) {
                                JSONTokener jsonParser = new JSONTokener(
                                        jsonTerm);
                                // The term text must be a JSON object. An array or a bare value
                                // fails this cast, and malformed JSON fails nextValue(). Both end
                                // in a null result for the whole document, not just for this item.
                                JSONObject jObject = (JSONObject) jsonParser
                                        .nextValue();
                                term.setCity(Util.getJsonString(jObject, "city"));
                                term.setBuildno(Util.getJsonString(jObject,
                                        "buildno"));
                                term.setFacecode(Util.getJsonInt(jObject,
                                        "facecode"));
                                term.setDist_code(Util.getJsonString(jObject,
                                        "dist_code"));
                                term.setBldgarea(Util.getJsonFloat(jObject,
                                        "bldgarea"));
                                term.setFloor(Util.getJsonInt(jObject, "floor"));
                                term.setHacode(Util.getJsonString(jObject,
                                        "hacode"));
                                term.setInt_deco(Util.getJsonString(jObject,
                                        "int_deco"));
                                term.setHaname(Util.getJsonString(jObject,
                                        "haname"));
                                term.setHeight(Util.getJsonInt(jObject,
                                        "height"));
                                term.setLocation(Util.getJsonString(jObject,
                                        "location"));
                                term.setProptype(Util.getJsonInt(jObject,
                                        "proptype"));
                                term.setRoomno(Util.getJsonString(jObject,
                                        "roomno"));
                                term.setUnit(Util.getJsonString(jObject, "unit"));
                                // These three values are read as strings and converted with
                                // Util.pareInt, while their neighbours use getJsonInt. Changing
                                // one path changes how the same input is converted.
                                term.setBldgtype(Util.pareInt(Util
                                        .getJsonString(jObject, "bldgtype")));
                                term.setProprt(Util.pareInt(Util.getJsonString(
                                        jObject, "proprt")));
                                term.setStrucode(Util.pareInt(Util
                                        .getJsonString(jObject, "strucode")));
                                term.setBr(Util.getJsonInt(jObject, "br"));
                                term.setLr(Util.getJsonInt(jObject, "lr"));
                                term.setBa(Util.getJsonInt(jObject, "ba"));
                                term.setBuildyear(Util.getJsonInt(jObject,
                                        "buildyear"));
                                // The JSON key is spelled with a hyphen even though the setter
                                // uses an underscore. The key must stay "test-update" to match the
                                // data.
                                term.setTest_update(Util.getJsonInt(jObject,
                                        "test-update"));
                                term.setGps(Util.getJsonString(jObject, "gps"));
                                estateInfo.setTerm(term);
                            }
                        } else if ("suitcode".equals(xmlPullParser.getName())) {
                            estateInfo.setSuitcode(xmlPullParser.nextText());
                        } else if ("price".equals(xmlPullParser.getName())) {
                            estateInfo.setPrice(xmlPullParser.nextText());
                        } else if ("paystatus"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setPaystatus(xmlPullParser.nextText());
                        } else if ("ptype".equals(xmlPullParser.getName())) {
                            estateInfo.setPtype(xmlPullParser.nextText());
                        } else if ("suitname".equals(xmlPullParser.getName())) {
                            estateInfo.setSuitname(xmlPullParser.nextText());
                        } else if ("citycode".equals(xmlPullParser.getName())) {
                            estateInfo.setCitycode(xmlPullParser.nextText());
                        } else if ("distcode".equals(xmlPullParser.getName())) {
                            estateInfo.setDistcode(xmlPullParser.nextText());
                        } else if ("code".equals(xmlPullParser.getName())) {
                            estateInfo.setCode(xmlPullParser.nextText());
                        } else if ("uid".equals(xmlPullParser.getName())) {
                            estateInfo.setUid(xmlPullParser.nextText());
                        } else if ("usertype"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setUsertype(xmlPullParser.nextText());
                        } else if ("buytime".equals(xmlPullParser.getName())) {
                            estateInfo.setBuytime(xmlPullParser.nextText());
                        } else if ("adduid".equals(xmlPullParser.getName())) {
                            estateInfo.setAdduid(xmlPullParser.nextText());
                        } else if ("addtime".equals(xmlPullParser.getName())) {
                            estateInfo.setAddtime(xmlPullParser.nextText());
                        } else if ("updateuid"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setUpdateuid(xmlPullParser.nextText());
                        } else if ("updatetime"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setUpdatetime(xmlPullParser.nextText());
                        } else if ("rentprice"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setRentprice(xmlPullParser.nextText());
                        } else if ("saleprice"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setSaleprice(xmlPullParser.nextText());
                        } else if ("saletime".equals(xmlPullParser.getName())) {
                            estateInfo.setSaletime(xmlPullParser.nextText());
                        } else if ("renttime".equals(xmlPullParser.getName())) {
                            estateInfo.setRenttime(xmlPullParser.nextText());
                        } else if ("mgtflag".equals(xmlPullParser.getName())) {
                            estateInfo.setMgtflag(xmlPullParser.nextText());
                        } else if ("mgttime".equals(xmlPullParser.getName())) {
                            estateInfo.setMgttime(xmlPullParser.nextText());
                        } else if ("mgtcycle".equals(xmlPullParser.getName())) {
                            estateInfo.setMgtcycle(xmlPullParser.nextText());
                        } else if ("mortgage"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setMortgage(xmlPullParser.nextText());
                        } else if ("saleid".equals(xmlPullParser.getName())) {
                            estateInfo.setSaleid(xmlPullParser.nextText());
                        } else if ("rentid".equals(xmlPullParser.getName())) {
                            estateInfo.setRentid(xmlPullParser.nextText());
                        } else if ("zpflag".equals(xmlPullParser.getName())) {
                            // zpflag is the only item field converted to a number. Every other
                            // item field is stored exactly as its text.
                            estateInfo.setZpflag(Util.pareInt(xmlPullParser
                                    .nextText()));
                        } else if ("company".equals(xmlPullParser.getName())) {
                            // Read the id attribute before nextText(), because nextText() moves
                            // the parser to the closing tag. After that, the attributes of the
                            // company start tag can no longer be read.
                            estateInfo
                                    .setCompanyid(xmlPullParser
                                            .getAttributeValue(null, "id"));
                            estateInfo.setCompanyname(xmlPullParser.nextText());
                        } else if ("zxsaleprice".equals(xmlPullParser.getName())) {
                            estateInfo.setZxsaleprice(xmlPullParser.nextText());
                        } else if ("zxsaleunit".equals(xmlPullParser.getName())) {
                            estateInfo.setZxsaleunit(xmlPullParser.nextText());
                        } else if ("zxsaletime".equals(xmlPullParser.getName())) {
                            estateInfo.setZxsaletime(xmlPullParser.nextText());
                        } else if ("zxrentprice".equals(xmlPullParser.getName())) {
                            estateInfo.setZxrentprice(xmlPullParser.nextText());
                        } else if ("zxrentunit".equals(xmlPullParser.getName())) {
                            estateInfo.setZxrentunit(xmlPullParser.nextText());
                        } else if ("zxrenttime".equals(xmlPullParser.getName())) {
                            estateInfo.setZxrenttime(xmlPullParser.nextText());
                        } else if ("zxsalename".equals(xmlPullParser.getName())) {
                            estateInfo.setZxsalename(xmlPullParser.nextText());
                        } else if ("zxrentname".equals(xmlPullParser.getName())) {
                            estateInfo.setZxrentname(xmlPullParser.nextText());
                        } else if ("applytime".equals(xmlPullParser.getName())) {
                            estateInfo.setApplytime(xmlPullParser.nextText());
                        } else if ("applycycle".equals(xmlPullParser.getName())) {
                            estateInfo.setApplycycle(xmlPullParser.nextText());
                        } else if ("applyprice".equals(xmlPullParser.getName())) {
                            estateInfo.setApplyprice(xmlPullParser.nextText());
                        } else if ("company".equals(xmlPullParser.getName())) {
                            estateInfo.setCompany(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG: // 结束元素事件
                        // Only a closing item tag commits the record to the list. Resetting
                        // estateInfo to null makes sure each record is added exactly once. It also
                        // keeps later field tags from writing into a record already in the list.
                        if ("item".equals(xmlPullParser.getName())) {
                            if (estateInfo != null) {
                                estateListInfo.getEstateinfolist().add(
                                        estateInfo);
                                estateInfo = null;
                            }
                        }
                        break;
                }
                // The parser advances exactly once per loop pass. Branches that called nextText()
                // already sit on the end tag, and this step moves beyond it, so that end tag is
                // never seen by the END_TAG case.
                eventType = xmlPullParser.next();
            }
            return estateListInfo;
        } catch (Exception e) {
            // Any failure is logged and reported as null, never as a partial list. That includes
            // malformed XML, a bad term, or a field tag outside an item.
            e.printStackTrace();
            LC.e(e);
            return null;
        }
    }


    /**
     * Same flow as getShenPiList, with three differences. The header tag is resultlist, and
     * success is read instead of status. The item tags saleTradeId, rentTradeId, saleDealCode and
     * rentDealCode replace the apply* tags. When a field shared by both methods changes, both
     * copies must be edited to keep them in step.
     */
    private static EstateListInfo getEvaList(String xml) throws Exception {
        EstateListInfo estateListInfo = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            StringReader sr = new StringReader(xml);
            xmlPullParser.setInput(sr);

            EstateInfo estateInfo = null;
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) { // 文档未结束
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: // 文档开始

                        estateListInfo = new EstateListInfo();

                        break;
                    case XmlPullParser.START_TAG: // 开始元素事件

                        // Header attributes are read as in getShenPiList. An absent attribute
                        // reaches Util.pareInt or Util.pareFloat as null.
                        if ("resultlist".equals(xmlPullParser.getName())) {

                            estateListInfo
                                    .setCount(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "count")));

                            estateListInfo
                                    .setSuits(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "suits")));

                            estateListInfo
                                    .setZsz(Util.pareFloat(xmlPullParser
                                            .getAttributeValue(null, "zsz")));

                            estateListInfo.setZszunit(xmlPullParser
                                    .getAttributeValue(null, "zszunit"));

                            estateListInfo
                                    .setYpgts(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "ypgts")));

                            estateListInfo
                                    .setValid(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "valid")));

                            estateListInfo
                                    .setInvalid(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "invalid")));

                            estateListInfo
                                    .setMrcs(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "mrcs")));

                            estateListInfo
                                    .setPage(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "page")));

                            estateListInfo
                                    .setPagesize(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "pagesize")));

                            estateListInfo
                                    .setMrcount(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "mrcount")));

                            estateListInfo
                                    .setMrzsz(Util.pareFloat(xmlPullParser
                                            .getAttributeValue(null, "mrzsz")));

                            estateListInfo
                                    .setMrypgts(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "mrypgts")));

                            estateListInfo
                                    .setMrvalid(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "mrvalid")));

                        } else if ("success".equals(xmlPullParser.getName())) {
                            estateListInfo.setSuccess(xmlPullParser.nextText());
                        } else if ("item".equals(xmlPullParser.getName())) {
                            estateInfo = new EstateInfo();
                        } else if ("billcode".equals(xmlPullParser.getName())) {
                            // As in getShenPiList, field tags are only valid inside an item. One
                            // outside an item makes the whole result null.
                            estateInfo.setBillcode(xmlPullParser.nextText());
                        } else if ("term".equals(xmlPullParser.getName())) {
                            AssessParam term = new AssessParam();
                            String jsonTerm = xmlPullParser.nextText();
                            // Decode only when a percent sign is present, so that plus signs in
                            // plain JSON are not turned into spaces.
                            if (jsonTerm.indexOf("%") != -1) {
                                jsonTerm = URLDecoder.decode(jsonTerm, "UTF-8");
                            }

                            if (!Util.isEmpty(jsonTerm)) {
                                JSONTokener jsonParser = new JSONTokener(
                                        jsonTerm);
                                // A term that is not a JSON object fails this cast, and the whole
                                // result becomes null.
                                JSONObject jObject = (JSONObject) jsonParser
                                        .nextValue();
                                term.setCity(Util.getJsonString(jObject, "city"));
                                term.setBuildno(Util.getJsonString(jObject,
                                        "buildno"));
                                term.setFacecode(Util.getJsonInt(jObject,
                                        "facecode"));
                                term.setDist_code(Util.getJsonString(jObject,
                                        "dist_code"));
                                term.setBldgarea(Util.getJsonFloat(jObject,
                                        "bldgarea"));
                                term.setFloor(Util.getJsonInt(jObject, "floor"));
                                term.setHacode(Util.getJsonString(jObject,
                                        "hacode"));
                                term.setInt_deco(Util.getJsonString(jObject,
                                        "int_deco"));
                                term.setHaname(Util.getJsonString(jObject,
                                        "haname"));
                                term.setHeight(Util.getJsonInt(jObject,
                                        "height"));
                                term.setLocation(Util.getJsonString(jObject,
                                        "location"));
                                term.setProptype(Util.getJsonInt(jObject,
                                        "proptype"));
                                term.setRoomno(Util.getJsonString(jObject,
                                        "roomno"));
                                term.setUnit(Util.getJsonString(jObject, "unit"));
                                term.setBldgtype(Util.pareInt(Util
                                        .getJsonString(jObject, "bldgtype")));
                                term.setProprt(Util.pareInt(Util.getJsonString(
                                        jObject, "proprt")));
                                term.setStrucode(Util.pareInt(Util
                                        .getJsonString(jObject, "strucode")));
                                term.setBr(Util.getJsonInt(jObject, "br"));
                                term.setLr(Util.getJsonInt(jObject, "lr"));
                                term.setBa(Util.getJsonInt(jObject, "ba"));
                                term.setBuildyear(Util.getJsonInt(jObject,
                                        "buildyear"));
                                // The hyphenated key "test-update" has to match the data exactly.
                                term.setTest_update(Util.getJsonInt(jObject,
                                        "test-update"));
                                term.setGps(Util.getJsonString(jObject, "gps"));
                                estateInfo.setTerm(term);
                            }
                        } else if ("suitcode".equals(xmlPullParser.getName())) {
                            estateInfo.setSuitcode(xmlPullParser.nextText());
                        } else if ("price".equals(xmlPullParser.getName())) {
                            estateInfo.setPrice(xmlPullParser.nextText());
                        } else if ("paystatus"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setPaystatus(xmlPullParser.nextText());
                        } else if ("ptype".equals(xmlPullParser.getName())) {
                            estateInfo.setPtype(xmlPullParser.nextText());
                        } else if ("suitname".equals(xmlPullParser.getName())) {
                            estateInfo.setSuitname(xmlPullParser.nextText());
                        } else if ("citycode".equals(xmlPullParser.getName())) {
                            estateInfo.setCitycode(xmlPullParser.nextText());
                        } else if ("distcode".equals(xmlPullParser.getName())) {
                            estateInfo.setDistcode(xmlPullParser.nextText());
                        } else if ("code".equals(xmlPullParser.getName())) {
                            estateInfo.setCode(xmlPullParser.nextText());
                        } else if ("uid".equals(xmlPullParser.getName())) {
                            estateInfo.setUid(xmlPullParser.nextText());
                        } else if ("usertype"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setUsertype(xmlPullParser.nextText());
                        } else if ("buytime".equals(xmlPullParser.getName())) {
                            estateInfo.setBuytime(xmlPullParser.nextText());
                        } else if ("adduid".equals(xmlPullParser.getName())) {
                            estateInfo.setAdduid(xmlPullParser.nextText());
                        } else if ("addtime".equals(xmlPullParser.getName())) {
                            estateInfo.setAddtime(xmlPullParser.nextText());
                        } else if ("updateuid"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setUpdateuid(xmlPullParser.nextText());
                        } else if ("updatetime"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setUpdatetime(xmlPullParser.nextText());
                        } else if ("rentprice"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setRentprice(xmlPullParser.nextText());
                        } else if ("saleprice"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setSaleprice(xmlPullParser.nextText());
                        } else if ("saletime".equals(xmlPullParser.getName())) {
                            estateInfo.setSaletime(xmlPullParser.nextText());
                        } else if ("renttime".equals(xmlPullParser.getName())) {
                            estateInfo.setRenttime(xmlPullParser.nextText());
                        } else if ("mgtflag".equals(xmlPullParser.getName())) {
                            estateInfo.setMgtflag(xmlPullParser.nextText());
                        } else if ("mgttime".equals(xmlPullParser.getName())) {
                            estateInfo.setMgttime(xmlPullParser.nextText());
                        } else if ("mgtcycle".equals(xmlPullParser.getName())) {
                            estateInfo.setMgtcycle(xmlPullParser.nextText());
                        } else if ("mortgage"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setMortgage(xmlPullParser.nextText());
                        } else if ("saleid".equals(xmlPullParser.getName())) {
                            estateInfo.setSaleid(xmlPullParser.nextText());
                        } else if ("rentid".equals(xmlPullParser.getName())) {
                            estateInfo.setRentid(xmlPullParser.nextText());
                        } else if ("zpflag".equals(xmlPullParser.getName())) {
                            estateInfo.setZpflag(Util.pareInt(xmlPullParser
                                    .nextText()));
                        } else if ("company".equals(xmlPullParser.getName())) {
                            // The id attribute must be read before nextText() for the same reason
                            // as in getShenPiList. Once the parser leaves the start tag, its
                            // attributes are gone.
                            estateInfo
                                    .setCompanyid(xmlPullParser
                                            .getAttributeValue(null, "id"));
                            estateInfo.setCompanyname(xmlPullParser.nextText());
                        } else if ("zxsaleprice".equals(xmlPullParser.getName())) {
                            estateInfo.setZxsaleprice(xmlPullParser.nextText());
                        } else if ("zxsaleunit".equals(xmlPullParser.getName())) {
                            estateInfo.setZxsaleunit(xmlPullParser.nextText());
                        } else if ("zxsaletime".equals(xmlPullParser.getName())) {
                            estateInfo.setZxsaletime(xmlPullParser.nextText());
                        } else if ("zxrentprice".equals(xmlPullParser.getName())) {
                            estateInfo.setZxrentprice(xmlPullParser.nextText());
                        } else if ("zxrentunit".equals(xmlPullParser.getName())) {
                            estateInfo.setZxrentunit(xmlPullParser.nextText());
                        } else if ("zxrenttime".equals(xmlPullParser.getName())) {
                            estateInfo.setZxrenttime(xmlPullParser.nextText());
                        } else if ("zxsalename".equals(xmlPullParser.getName())) {
                            estateInfo.setZxsalename(xmlPullParser.nextText());
                        } else if ("zxrentname".equals(xmlPullParser.getName())) {
                            estateInfo.setZxrentname(xmlPullParser.nextText());
                        } else if ("saleTradeId".equals(xmlPullParser.getName())) {
                            estateInfo.setSaleTradeId(xmlPullParser.nextText());
                        } else if ("rentTradeId".equals(xmlPullParser.getName())) {
                            estateInfo.setRentTradeId(xmlPullParser.nextText());
                        } else if ("saleDealCode".equals(xmlPullParser.getName())) {
                            estateInfo.setSaleDealCode(xmlPullParser.nextText());
                        } else if ("rentDealCode".equals(xmlPullParser.getName())) {
                            estateInfo.setRentDealCode(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG: // 结束元素事件
                        // Committing on the closing item tag and resetting to null keeps each
                        // record in the list exactly once.
                        if ("item".equals(xmlPullParser.getName())) {
                            if (estateInfo != null) {
                                estateListInfo.getEstateinfolist().add(
                                        estateInfo);
                                estateInfo = null;
                            }
                        }
                        break;
                }
                // There is a single advance per pass. Branches that used nextText() are already on
                // their end tag.
                eventType = xmlPullParser.next();
            }
            return estateListInfo;
        } catch (Exception e) {
            // Errors are logged and turned into null. Callers never receive a partly parsed list.
            e.printStackTrace();
            LC.e(e);
            return null;
        }
    }

}
