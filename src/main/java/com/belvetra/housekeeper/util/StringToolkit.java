/*
 * Provides stateless static helpers that turn values into text and back for an Android client.
 * They build HTTP query fragments and POST pairs, hash with MD5, parse numbers with fallbacks,
 * format sizes, money, dates and floors, split and join arrays, and fill TextView widgets. The
 * class has no fields, so calls need no order and share no state. Date formatters route months
 * through getMonth, size formatters route through getFormatedFileLengthString, the split-to-array
 * helpers run spliteText and then the matching single-value parser, and getEstateSizeUIText
 * assembles its labels partly from getFloorText, getCurrentSel and getQuanshuSel. Most helpers
 * return null, an empty string or a caller default instead of throwing, and many print caught
 * exceptions with printStackTrace.
 */
package com.belvetra.housekeeper.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import com.lib.util.Util;

import com.lib.entity.AssessParam;
import com.lib.data.DataType;
import com.lib.entity.EstateInfo;

import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 字符串工具包。用来处理一些与字符串相关的事务。
 *
 */
@SuppressLint("SimpleDateFormat")
public class StringToolkit {

    /**
     * 向http请求的post参数中添加一个新的参数
     * @param key 参数名
     * @param value 参数值
     * @param posts 已经存在的http请求的post参数列表
     * @return 如果成功则返回新创建的参数，否则返回null
     */
    public static NameValuePair addPostParam(String key, String value, ArrayList<NameValuePair> posts)
    {
        // param stays null unless both key and value are non-empty, so the return value tells the
        // caller whether anything was added; a blank value yields null and leaves posts untouched.
        BasicNameValuePair param = null;
        if(key != null && key.length() != 0 && value != null && value.length() != 0)
        {
            param = new BasicNameValuePair(key, value);
            // A null list is allowed: the pair is still built and returned, just not stored
            // anywhere.
            if(posts != null)
            {
                posts.add(param);
            }
        }
        return param;
    }

    /**
     * 获取http请求中的Get型参数
     * @param name 参数名
     * @param value 参数值
     * @return 如果参数有效则返回该参数的格式化字符串，否则返回空串
     */
    public static String getHtmlGetParam(String name, String value)
    {
        // Every fragment starts with "&" so fragments can be appended one after another; the map
        // overload turns the first "&" into "?". Example: ("city", "bj") gives "&city=bj".
        String info = "";
        if(name != null && name.length() != 0)
        {
            if(value != null && value.length() != 0)
            {
                // The value is concatenated raw with no URL encoding, so callers must pass text
                // that is already valid inside a query; the encoding variants exist for free text.
                info = "&" + name + "=" + value;
            }
        }

        return info;
    }
    
    /**
     * 获取http请求中的Get型参数，并对参数值进行Url编码
     * @param name 参数名
     * @param value 参数值
     * @return 如果参数有效则返回该参数的格式化字符串，否则返回空串。
     */
    public static String getHtmlGetParamUrlEncoder(String name, String value)
    {
        String info = "";
        if(name != null && name.length() != 0)
        {
            if(value != null && value.length() != 0)
            {
                // URLEncoder.encode with a single argument uses the platform default charset, so
                // non-ASCII text is encoded with whatever that charset is, and spaces become "+".
                info = "&" + name + "=" + URLEncoder.encode(value);
            }
        }
        return info;
    }

    /**
     * 获取http请求中的Get型参数
     * @param name 参数名
     * @param value 参数值
     * @param noSaveValue 需要过滤的无效参数值
     * @return 如果参数有效则返回该参数的格式化字符串，否则返回空串
     */
    public static String getHtmlGetParam(String name, int value, int noSaveValue)
    {
        String info = "";
        if(name != null && name.length() != 0)
        {
            // Lets a sentinel mean "not set": with noSaveValue -1, value -1 yields "" and value 0
            // yields "&name=0".
            if(value != noSaveValue)
            {
                info = "&" + name + "=" + value;
            }
        }

        return info;
    }

    /**
     * 获取http请求中的Get型参数
     * @param name 参数名
     * @param value 参数值
     * @param noSavedValue 如果值小于或等于此值，则不会产生参数
     * @return 如果参数有效则返回该参数的格式化字符串，否则返回空串
     */
    public static String getHtmlGetParamBiggerThandNum(String name, int value, int noSavedValue)
    {	
    	String info = "";
        if(name != null && name.length() != 0)
        {
            // Strictly greater: with noSavedValue 0, value 0 is dropped and value 1 gives
            // "&name=1".
            if(value > noSavedValue)
            {
                info = "&" + name + "=" + value;
            }
        }

        return info;
    }

    /**
     * 获取http请求中的Get型参数
     * @param name 参数名
     * @param value 参数值
     * @param noSavedValue 如果值小于或等于此值，则不会产生参数
     * @return 如果参数有效则返回该参数的格式化字符串，否则返回空串
     */
    public static String getHtmlGetParamBiggerThandNum(String name, float value, float noSavedValue)
    {
        String info = "";
        if(name != null && name.length() != 0)
        {
            // Same strict comparison for floats. The float is rendered by Float.toString, so 2.5f
            // becomes "2.5" and very large values come out in exponent form such as "1.0E10".
            if(value > noSavedValue)
            {
                info = "&" + name + "=" + value;
            }
        }

        return info;
    }

    /**
     * 获取http请求中的Get型参数
     * @param name 参数名
     * @param value 参数值。该参数会被自动转换为字符串。
     * @return 如果参数有效则返回该参数的格式化字符串，否则返回空串
     */
    public static String getHtmlGetParam(String name, int value)
    {
        String info = "";
        if(name != null && name.length() != 0)
        {
            // Unlike the String overloads there is no value filter: zero and negatives are always
            // emitted, e.g. ("page", 0) gives "&page=0".
            info = "&" + name + "=" + value;
        }

        return info;
    }

    /**
     * 获取http请求中的Get型参数
     * @param name 参数名
     * @param value 参数值。该参数会被自动转换为字符串。
     * @return 如果参数有效则返回该参数的格式化字符串，否则返回空串
     */
    public static String getHtmlGetParam(String name, float value)
    {
        String info = "";
        if(name != null && name.length() != 0)
        {
            // A whole float still prints with a fraction, e.g. 3f gives "&name=3.0".
            info = "&" + name + "=" + value;
        }

        return info;
    }

    /**
     * 获取http请求中的Get型参数
     * @param name 参数名
     * @param value 参数值
     * @param noSaveValue 需要过滤的无效参数值
     * @return 如果参数有效则返回该参数的格式化字符串，否则返回空串
     */
    public static String getHtmlGetParam(String name, float value, float noSaveValue)
    {
        String info = "";
        if(name != null && name.length() != 0)
        {
            // Exact float equality: a value that merely rounds to noSaveValue still passes, and
            // NaN equals nothing, so a NaN value is always emitted.
            if(value != noSaveValue)
            {
                info = "&" + name + "=" + value;
            }
        }

        return info;
    }

    /**
     * 获取http请求中的Get型参数，参数值会被Url编码
     * @param name 参数名
     * @param value 参数值。该参数会在函数中自动进行编码，因此不需要再外部编码。
     * @return 如果参数有效则返回该参数的格式化字符串，否则返回空串
     */
    public static String getHtmlGetEncodeParam(String name, String value)
    {
        String info = "";
        if(name != null && name.length() != 0)
        {
            if(value != null && value.length() != 0)
            {
                // Produces the same output as getHtmlGetParamUrlEncoder; both encode only the
                // value, never the name.
                info = "&" + name + "=" + URLEncoder.encode(value);
            }
        }
        return info;
    }

    /**
     * 将表示http请求中的参数集合的map对象，转换为格式化的参数字符串。
     * 满足以下条件：</br>
     * map中的名值对，必须满足的条件，名为String对象，值为不为空的String对象，</br>
     * byte，short，int，long,float,double类型。参数名与参数值直接相连。
     * @param map 表示http请求中的参数集合
     * @param isget 是否为get型连接。为true时第一个"&"会被替换为"?"。
     * @return 返回http请求参数字符串，如果map为null或为空则返回null。
     */
    public static String getHtmlGetParam(HashMap<String, Object> map, boolean isget)
    {
        // Returns null for a null or empty map, but "" when every entry was skipped (empty
        // strings, null values or unsupported types), because the "?" replacement below needs a
        // non-empty buffer.
        String info = null;
        if(map != null && !map.isEmpty())
        {
            StringBuffer buff = new StringBuffer();
            // HashMap iteration order is unspecified, so parameters can appear in a different
            // order from the one they were put in.
            for(Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry<String, Object> entry = it.next();
                String name = entry.getKey();
                Object value = entry.getValue();
                if(value instanceof String)
                {
                    String param = (String)value;
                    if(param.length() != 0)
                    {
                        // Name and value are joined with no "=" between them, so keys must carry
                        // their own separator: an entry ("id=", 5) produces "&id=5", while ("id",
                        // 5) produces "&id5".
                        buff.append("&");
                        buff.append(name);
                        buff.append(param);
                    }
                } else if(value instanceof Integer)
                {
                    buff.append("&");
                    buff.append(name);
                    buff.append(((Integer)value).intValue());
                } else if(value instanceof Short)
                {
                    buff.append("&");
                    buff.append(name);
                    buff.append(((Short)value).shortValue());
                } else if(value instanceof Byte)
                {
                    buff.append("&");
                    buff.append(name);
                    buff.append(((Byte)value).byteValue());
                } else if(value instanceof Long)
                {
                    buff.append("&");
                    buff.append(name);
                    buff.append(((Long)value).longValue());
                } else if(value instanceof Float)
                {
                    buff.append("&");
                    buff.append(name);
                    buff.append(((Float)value).floatValue());
                } else if(value instanceof Double)
                {
                    buff.append("&");
                    buff.append(name);
                    buff.append(((Double)value).doubleValue());
                }
            }

            // Only the leading "&" of the first fragment is swapped: {"a=": "1"} with isget true
            // gives "?a=1", and with isget false "&a=1".
            if(buff.length() != 0 && isget)
            {
                buff.replace(0, 1, "?");
            }
            info = buff.toString();
        }
        return info;
    }

    /**
     * 获取一个固定的http参数，格式为matchrand=xxxx。
     * @return 固定的http参数
     */
    public static String getRandomHtmlParam()
    {
        // Returns a fixed literal with no leading "&" or "?", so the caller decides how to join it
        // to other parameters.
        return "matchrand=a0b92382";
    }

    /**
     * 获取一个字符串的MD5特征值。注意：返回的值有可能为null
     * @param str 作为生产md5的原字符串。
     * @return 返回字符串的MD5值。值为32个字符。如果参数str为null则返回null，如果为空串返回空。
     */
    public static String getMD5String(String str)
    {
        String md5 = null;
        // Three outcomes: null in gives null, "" in gives "" without hashing, anything else gives
        // 32 uppercase hex characters, or "" if the MD5 algorithm is unavailable.
        if(str == null)
        {

        } else if(str.length() == 0)
        {
            md5 = str;
        } else {
            md5 = "";
            try {
                final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
                    '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

                MessageDigest md = MessageDigest.getInstance("MD5");
                // getBytes() with no charset uses the platform default encoding, so the digest of
                // non-ASCII text depends on that encoding.
                md.update(str.getBytes());
    
                byte[] data = md.digest();
    
                int l = data.length;
    
                StringBuilder sb = new StringBuilder(2 * l);
    
                // Each digest byte becomes two hex digits, high nibble first; masking with 0xf0
                // before the unsigned shift keeps negative bytes from sign-extending. Example:
                // byte 0xAB (-85 as a Java byte) gives 'A' then 'B'.
                for (int i = 0; i < l; i++) {
                    sb.append(HEX_DIGITS[(data[i] & 0xf0) >>> 4]);
                    sb.append(HEX_DIGITS[data[i] & 0xf]);
                }
    
                md5 = sb.toString();

            } catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
            }
            
        }

        return md5;
    }
    
    /**
     * 获取一个字符串的MD5特征值，只取摘要的前若干字节。注意：返回的值有可能为null
     * @param str 作为生产md5的原字符串。
     * @param md5len 要获取的md5摘要的字节数
     * @return 返回字符串的MD5值。如果参数str为null则返回null，实际的MD5大小可能会小于想要的长度。
     */
    public static String getMD5String(String str, int md5len)
    {
        // Unlike the one-argument overload, the empty string is hashed rather than returned as is.
        String md5 = null;
        if(str == null)
        {

        } else {
            md5 = "";
            try {
                final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
                    '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(str.getBytes());
    
                byte[] data = md.digest();
    
                int l = data.length;
                
                // md5len counts digest bytes, not characters: 8 gives 16 hex characters, and
                // anything above 16 is capped at the full 32-character digest.
                if(l > md5len)
                {
                	l = md5len;
                }
    
                StringBuilder sb = new StringBuilder(2 * l);
    
                for (int i = 0; i < l; i++) {
                    sb.append(HEX_DIGITS[(data[i] & 0xf0) >>> 4]);
                    sb.append(HEX_DIGITS[data[i] & 0xf]);
                }
    
                md5 = sb.toString();

            } catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
            }
            
        }

        return md5;
    }

    /**
     * 清除UTF8格式字符中的BOM头。
     * 如果输入的值不是UTF8编码的字符串结果将是不可知的。
     * 当出现异常时，会返回本次输入的字符串。
     * @param str 需要清除BOM的字符串
     * @return 如果参数str为非null，则返回不包含bom的字符串。否则返回null。
     */
    public static String trimBomFromUTF8(String str)
    {
        String info = null;
        if(str == null)
        {
            
        } else {
            try {
                // The text is encoded to UTF-8 bytes here and later rebuilt with new
                // String(byte[], int, int), which decodes with the platform default charset.
                byte[] data = str.getBytes("UTF-8");
                char[] mark = {(char) 239,(char) 187, (char) 191};
                int marklen = mark.length;
                int datalen = data.length;
                // Text shorter than three encoded bytes is copied as it is, which also keeps the
                // three index reads below inside the array.
                if(datalen < marklen)
                {
                    info = new String(str);
                } else {
                    int begin = 0;
                    if(data[0] == mark[0] && data[1] == mark[1] && data[2] == mark[2])
                    {
                        begin = 3;
                    }
                    info = new String(data, begin, datalen - begin);

                    // A U+FEFF at the very start of the decoded text is dropped. One elsewhere in
                    // the text is kept.
                    int bom = info.indexOf(0xFEFF);
                    if(bom == 0)
                    {
                        info = info.substring(bom + 1);
                    }

                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so in practice this branch
                // only returns a copy of the input.
                e.printStackTrace();
                info = new String(str);
            }
            
        }

        return info;
    }

    /**
     * 去除XML文档中的"<?xml version="1.0" encoding="GBK"?>"头
     * @param str 需要处理的XML文档。
     * @return 如果传入的参数str是null，则返回null，否则返回去除该头及其后换行符的文档
     */
    public static String removeXmlVersionInfo(String str)
    {
        String info = null;
        if(str == null)
        {

        } else {
            String key = "?>";
            // Searches for the first "?>" anywhere in the text, not only at its start, and cuts
            // there; text without one is kept whole.
            int posit = str.indexOf(key);
            if(posit != -1)
            {
                info = str.substring(posit + key.length());
            } else {
                info = str;
            }

            // At most one line break is removed, either a "\n" or a "\r\n". Example: '<?xml
            // version="1.0"?>' followed by CRLF and '<root/>' becomes '<root/>'.
            if(info.length() > 0 && info.charAt(0) == '\n')
            {
                info = info.substring(1);
            } else if(info.indexOf("\r\n") == 0)
            {
                info = info.substring(2);
            }
        }

        return info;
    }

    /**
     * 将字符串中间的一段字符替换为遮盖字符串。
     * @param text 需要加遮盖的字符串
     * @param label 使用的遮盖字符串。
     * @param maxlen 被遮盖字符的最大数量。
     * @return 如果text为null，则返回null，否则返回新的字符串。
     */
    public static String getMaskString(String text, String label, int maxlen)
    {
    	String result = text;
    	// A maxlen of 0 or below returns text unchanged, which lets a caller switch masking off.
    	if(text == null)
    	{
    		
    	} else if(maxlen > 0)
    	{
    		int canMaskCount = maxlen;
    		int textLength = text.length();
    		// When maxlen covers the whole text, every character is masked and nothing stays
    		// visible.
    		if(canMaskCount >= textLength)
    		{
    			canMaskCount = textLength;
    		} 
			int maskBegin = textLength - canMaskCount;
			// The masked run is centred: half of the unmasked characters stay in front, the rest
			// behind. Example: "13812345678" (11 chars) with maxlen 4 gives maskBegin 7, middle 3,
			// result "138****5678".
			int middle = maskBegin >> 1;
			
			
			StringBuffer sb = new StringBuffer();
			sb.append(text.substring(0, middle));
			// label is repeated once per hidden character, so a multi-character label makes the
			// result longer than the input.
			for(int i = 0; i < canMaskCount; i ++)
			{
				sb.append(label);
			}
			int startpoint = middle + canMaskCount;
			sb.append(text.substring(startpoint));
			
			result = sb.toString();
    	}
    	return result;
    }

    /**
     * 在给定一个字节数的情况下，由系统计算出一个符合标准的字符串。如78.5MB, 1.23KB等。
     * @param fileSize 文件大小
     * @return 如果文件大小超出可表示的范围则会返回空串
     */
    public static String getStandardFileLengthStr(double fileSize)
    {
        String info = "";

        // Each branch divides by the next power of 1024 and stops at the first quotient below
        // 1024. Example: 1536 gives 1.5, printed "1.5KB"; 1048576 gives exactly 1024 KB, so it
        // moves on to 1.0 and prints "1MB".
        if(fileSize < 1024)
        {
            // String.valueOf(double) always prints a fraction, e.g. 512.0, which
            // getFormatedFileLengthString trims to "512". Negative sizes also land here, since
            // they are below 1024.
            info = StringToolkit.getFormatedFileLengthString(String.valueOf(fileSize)) + "B";
        } else if(fileSize/1024 < 1024)
        {
            double length = fileSize/1024;
            info = StringToolkit.getFormatedFileLengthString(String.valueOf(length)) + "KB";
        } else if(fileSize/Math.pow(1024, 2) < 1024)
        {
            double length = fileSize/Math.pow(1024, 2);
            info = StringToolkit.getFormatedFileLengthString(String.valueOf(length)) + "MB";
        } else if(fileSize/Math.pow(1024, 3) < 1024)
        {
            double length = fileSize/Math.pow(1024, 3);
            info = StringToolkit.getFormatedFileLengthString(String.valueOf(length)) + "GB";
        } else if(fileSize/Math.pow(1024, 4) < 1024)
        {
            double length = fileSize/Math.pow(1024, 4);
            info = StringToolkit.getFormatedFileLengthString(String.valueOf(length)) + "TB";
        } else if(fileSize/Math.pow(1024, 5) < 1024)
        {
            double length = fileSize/Math.pow(1024, 5);
            info = StringToolkit.getFormatedFileLengthString(String.valueOf(length)) + "PB";
        } else if(fileSize/Math.pow(1024, 6) < 1024)
        {
            double length = fileSize/Math.pow(1024, 6);
            info = StringToolkit.getFormatedFileLengthString(String.valueOf(length)) + "EB";
        } else if(fileSize/Math.pow(1024, 7) < 1024)
        {
            double length = fileSize/Math.pow(1024, 7);
            info = StringToolkit.getFormatedFileLengthString(String.valueOf(length)) + "ZB";
        } else if(fileSize/Math.pow(1024, 8) < 1024)
        {
            double length = fileSize/Math.pow(1024, 8);
            // Sizes of 1024 YB or more match no branch and leave info as "".
            info = StringToolkit.getFormatedFileLengthString(String.valueOf(length)) + "YB";
        }
        
        return info;
    }

    /**
     * 在系统自动生成的文件大小的基础上，对齐进行格式化，小数最多保留两位，
     * 如果小数为0或00则会全部去掉。
     * @param content 由系统生成的文件大小。注意，该字符串必须为系统计算的结果。通过外部构造的字符串不得本函数。
     * @return 如果输入字符串为null，则返回空串，否则返回文件大小的处理结果。
     */
    public static String getFormatedFileLengthString(String content)
    {
        String info = "";
        if(content == null)
        {
            
        } else {
            // An empty input stays empty.
            int length = content.length();
            if(length != 0)
            {
                StringBuffer buff = new StringBuffer("");
                // The fraction is truncated, not rounded, to two digits: "78.567" becomes "78.56".
                // A fraction of exactly "0" or "00" is dropped together with the point, so "12.0"
                // becomes "12", while "12.50" keeps both digits.
                int posit = content.indexOf(".");
                if(posit == -1)
                {
                    buff.append(content);
                } else {
                    // Everything before the point is copied unchanged, including any minus sign.
                    String companny = content.substring(0, posit);
                    String pointNumberStr = content.substring(posit + 1);

                    buff.append(companny);
                    if(pointNumberStr.length() > 2)
                    {
                        pointNumberStr = pointNumberStr.substring(0, 2);
                    }
                    if(!pointNumberStr.equals("0") && !pointNumberStr.equals("00"))
                    {
                        buff.append(".");
                        buff.append(pointNumberStr);
                    }
                }
                info = buff.toString();
            }
        }
        return info;
    }

    /**
     * 文件大小号的枚举。
     */
    public enum EnumDataSizeUnit
    {
        /**
         * 字节单位。
         */
        BYTE,
        /**
         * 千字节单位。
         */
        KBYTE,
        /**
         * 兆单位。
         */
        MBYTE,
        /**
         * 千兆单位。
         */
        GBYTE,
        /**
         * TB单位。
         */
        TBYTE,
        /**
         * PB单位。
         */
        PBYTE,
        /**
         * EB单位。
         */
        EBYTE,
        /**
         * ZB单位。
         */
        ZBYTE,
        /**
         * YB单位。
         */
        YBYTE,
    }

    /**
     * 将字节总大小换算为指定单位的显示字符串。
     * @param fileSize 文件大小
     * @param unit 要显示的文件大小单位。为null时自动选择单位。
     * @return 文件大小的描述。
     */
    public static String getStandardFileLengthStr(double fileSize, EnumDataSizeUnit unit)
    {
        String info = "";

        // A null unit delegates to the automatic overload, which picks the unit itself.
        if(unit == null)
        {
            info = getStandardFileLengthStr(fileSize);
        }
        else
        {
            StringBuffer sb = new StringBuffer();
            String postfix = "";
            // Every constant of EnumDataSizeUnit has a branch below, so power and postfix are
            // always set once unit is non-null.
            int power = 0;
            if(unit == EnumDataSizeUnit.BYTE)
            {
                power = 0;
                postfix = "B";
            }
            else if(unit == EnumDataSizeUnit.KBYTE)
            {
                power = 1;
                postfix = "KB";
            }
            else if(unit == EnumDataSizeUnit.MBYTE)
            {
                power = 2;
                postfix = "MB";
            }
            else if(unit == EnumDataSizeUnit.GBYTE)
            {
                power = 3;
                postfix = "GB";
            }
            else if(unit == EnumDataSizeUnit.TBYTE)
            {
                power = 4;
                postfix = "TB";
            }
            else if(unit == EnumDataSizeUnit.PBYTE)
            {
                power = 5;
                postfix = "PB";
            }
            else if(unit == EnumDataSizeUnit.EBYTE)
            {
                power = 6;
                postfix = "EB";
            }
            else if(unit == EnumDataSizeUnit.ZBYTE)
            {
                power = 7;
                postfix = "ZB";
            }
            else if(unit == EnumDataSizeUnit.YBYTE)
            {
                power = 8;
                postfix = "YB";
            }

            // BigDecimal.toPlainString never uses exponent notation, so the truncation in
            // getFormatedFileLengthString always sees plain digits. Example: 5242880 bytes with
            // MBYTE gives 5.0, printed "5MB"; 1536 with MBYTE gives 0.00146484375, truncated to
            // "0MB".
            double finalSize = fileSize / Math.pow(1024, power);
            String tmp = BigDecimal.valueOf(finalSize).toPlainString();
            sb.append(StringToolkit.getFormatedFileLengthString(tmp));
            sb.append(postfix);

            info = sb.toString();
        }
        
        return info;
    }

    /**
     * 取一个浮点数的小数点下几位精确数。如超出也不会补零。
     * @param value 需要取值的浮点数
     * @param pointCount 需要保留的小数位数
     * @return 返回截位后的值
     */
    public static String getLimitedPointFloatString(float value, int pointCount)
    {
        // Works on the Float.toString text and cuts digits: 3.14159f with pointCount 2 gives
        // "3.14", and 2.5f with pointCount 3 stays "2.5"; nothing is rounded and no zeros are
        // padded.
        String info = Float.toString(value);
        int posit = info.lastIndexOf(".");
        // A pointCount of 0 or less, or text without a point such as "NaN", leaves the
        // Float.toString text as it is.
        if(posit != -1 && pointCount > 0)
        {
            StringBuffer sb = new StringBuffer();
            sb.append(info.substring(0, posit + 1));

            String endPart = info.substring(posit + 1);
            if(pointCount >= endPart.length())
            {
                sb.append(endPart);
            } else {
                sb.append(endPart.substring(0, pointCount));
            }
            info = sb.toString();
        }
        return info;
    }

    /**
     * 将boolean类型的值转换为int类型的值。
     * @param value 需要转换的boolean类型的值。
     * @return 0代表false，1代表true。
     */
    public static int convertBooleanToInt(boolean value)
    {
        return value ? 1 : 0;
    }

    /**
     * 将int类型的值转换为boolean类型的值。
     * @param value 需要转换的int型的值。
     * @return 0返回false，否则返回true。
     */
    public static boolean convertIntToBoolean(int value)
    {
        return value == 0 ? false : true;
    }

    /**
     * 将一个字符串转换为boolean值。
     * @param text 要转换的字符串。
     * @param defaultValue 转换失败时的转换默认值。
     * @return 转换结果
     */
    public static boolean getBooleanFromStr(String text, boolean defaultValue)
    {
        boolean info = defaultValue;

        // Null and empty keep defaultValue. "1" and "0" are checked first; any other text goes to
        // Boolean.parseBoolean, which is case-insensitive and does not throw, so "TRUE" gives true
        // but "yes" gives false rather than defaultValue.
        if(text != null && text.length() != 0)
        {
            try {
                if(text.equals("1"))
                {
                    info = true;
                } else if(text.equals("0"))
                {
                    info = false;
                } else {
                    info = Boolean.parseBoolean(text);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return info;
    }

    /**
     * 从字符串得到整数值。
     * @param str 要转换的字符串。其中的逗号将被自动去掉。
     * @param radix 基数。
     * @param values 无法转换时的其他补救值。系统将从数组第一位获取此补救值。
     * @return 返回转换后的值。
     */
    public static int getIntegerFromString(String str, int radix, int... values)
    {
        // Empty and failed input share the fallback: values[0] when given, otherwise 0.
        // Integer.parseInt does not trim, so " 12" fails and falls back.
        int result = 0;
        try {
            if(str == null || str.length() == 0)
            {
                if(values != null && values.length > 0)
                {
                    result = values[0];
                }
            } else {
                // The character class [,] removes every comma, not only thousand separators:
                // "1,234" parses to 1234, and "1,2" to 12.
                str = str.replaceAll("[,]", "");
                result = Integer.parseInt(str, radix);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(values != null && values.length > 0)
            {
                result = values[0];
            }
        }
        return result;
    }

    /**
     * 从字符串得到整数值。
     * @param str 要转换的字符串。其中的逗号将被自动去掉。
     * @param radix 基数。
     * @param values 无法转换时的其他补救值。系统将从数组第一位获取此补救值。
     * @return 返回转换后的值
     */
    public static short getShortFromString(String str, int radix, int... values)
    {
        short result = 0;
        try {
            if(str == null || str.length() == 0)
            {
                if(values != null && values.length > 0)
                {
                    // The fallback is an int and is narrowed by the cast, so a value outside the
                    // short range wraps, e.g. 70000 becomes 4464.
                    result = (short) values[0];
                }
            } else {
                str = str.replaceAll("[,]", "");
                // Short.parseShort throws for values outside -32768..32767 in the given radix,
                // which sends control to the fallback below.
                result = Short.parseShort(str, radix);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(values != null && values.length > 0)
            {
                result = (short) values[0];
            }
        }
        return result;
    }

    /**
     * 从字符串得到整数值。
     * @param str 要转换的字符串。其中的逗号将被自动去掉。
     * @param radix 基数。
     * @param values 无法转换时的其他补救值。系统将从数组第一位获取此补救值。
     * @return 返回转换后的值
     */
    public static byte getByteFromString(String str, int radix, byte... values)
    {
        byte result = 0;
        try {
            if(str == null || str.length() == 0)
            {
                if(values != null && values.length > 0)
                {
                    result = values[0];
                }
            } else {
                str = str.replaceAll("[,]", "");
                // Byte.parseByte accepts only -128..127 in the given radix, so "200" with radix 10
                // falls back.
                result = Byte.parseByte(str, radix);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(values != null && values.length > 0)
            {
                result = values[0];
            }
        }
        return result;
    }

    /**
     * 从字符串开始获得浮点数据
     * @param str
     *          输入的字符串
     * @param values
     *          转换失败时的缺省值。系统将自动从值数组中第一位取其值。
     * @return
     */
    public static float getFloatFromString(String str, float... values)
    {
        float result = 0;
        try {
            if(str == null || str.length() == 0)
            {
                if(values != null && values.length > 0)
                {
                    result = values[0];
                }
            } else {
                // Commas are removed and surrounding whitespace trimmed before parsing, so "
                // 1,234.5 " gives 1234.5.
                str = str.replaceAll("[,]", "");
                str = str.trim();
                result = Float.parseFloat(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(values != null && values.length > 0)
            {
                result = values[0];
            }
        }
        return result;
    }

    /**
     * 从字符串开始获得浮点数据
     * @param str
     *          输入的字符串
     * @param values
     *          转换失败时的缺省值。系统将自动从值数组中第一位取其值。
     * @return
     */
    public static double getDoubleFromString(String str, double... values)
    {
        double result = 0;
        try {
            if(str == null || str.length() == 0)
            {
                if(values != null && values.length > 0)
                {
                    result = values[0];
                }
            } else {
                // Unlike getFloatFromString, commas are not removed here, so "1,234.5" takes the
                // fallback.
                result = Double.parseDouble(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(values != null && values.length > 0)
            {
                result = values[0];
            }
        }
        return result;
    }

    /**
     * 对存储中文字符的数组进行字母排序。字母需要是拼音。
     * @param collection 需要排序的数组
     */
    public static void SortCHSString(List<String> collection)
    {
        if(collection != null)
        {
            // A Collator for Locale.CHINA orders by that locale's collation rules rather than by
            // char code; the comparator only narrows its result to -1, 0 or 1.
            Comparator<String> comp = new Comparator<String>() { 
                // The collator is a field of this anonymous comparator, so each call of
                // SortCHSString builds its own instance.
                Collator myCollator = Collator.getInstance(Locale.CHINA); 
                @Override
                public int compare(String source, String target) { 
                    int value = myCollator.compare(source, target); 
                    if (value < 0) 
                        return -1; 
                    else if (value > 0) 
                        return 1; 
                    else
                        return 0; 
                } 
            }; 
            // The list is sorted in place, and Collections.sort is stable, so strings the collator
            // treats as equal keep their relative order.
            Collections.sort(collection, comp);
        }
    }

    /**
     * 获取Xml文档中某个节点的属性值列表。
     * @param node 要获取节点属性的Xml文档的节点
     * @return 返回获取到的属性Map。node为null时返回null，如果没有属性则返回空Map。 
     */
    public static HashMap<String, String> getXmlAttributeValues(Node node)
    {
        HashMap<String, String> values = null;
        if(node == null)
        {
            
        } else {
            // Any non-null node gets a map; node types without attributes return null from
            // getAttributes, which leaves the map empty.
            values = new HashMap<String, String>();
            NamedNodeMap attrmap = node.getAttributes();
            if(attrmap != null)
            {
                int length = attrmap.getLength();
                for(int i = 0; i < length; i ++)
                {
                    Node attrnode = attrmap.item(i);
                    if(attrnode != null)
                    {
                        values.put(attrnode.getNodeName(), attrnode.getNodeValue());
                    }
                }
            }
        }
        return values;
    }

    /**
     * 从字符串中获取一个Long型数字。
     * @param str 包含数字的字符串
     * @param radix 读取数字时的进制
     * @return 如果成功会转换一个long型的整数数字，失败则返回0。
     */
    public static long getLongFromString(String str, int radix)
    {
        long info = 0;
        try {
            // Null or malformed text makes Long.parseLong throw NumberFormatException, which is
            // caught, so a real 0 and a failure both return 0.
            info = Long.parseLong(str, radix);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 从字符串中获取一个Long型数字。
     * @param str 包含数字的字符串
     * @param radix 读取数字时的进制
     * @param values 转换失败时的替代数字。系统将自动从数组第一位取值。
     * @return 如果成功会转换一个long型的整数数字；字符串为空返回0，转换失败返回替代数字或0。
     */
    public static long getLongFromString(String str, int radix, long... values)
    {
        long info = 0;
        // An empty string returns 0 without consulting values; only a parse failure uses
        // values[0]. A call with just two arguments binds to the overload above, not to this
        // varargs one.
        if(Util.isEmpty(str))
        {
            
        } else {
            try {
                info = Long.parseLong(str, radix);
            } catch (Exception e) {
                e.printStackTrace();
                if(values != null && values.length > 0)
                {
                    info = values[0];
                }
            }
        }
        
        return info;
    }

    /**
     * 对字符串进行Url编码，以便传输到服务器上。
     * @param text 需要转码的字符串。
     * @return 返回网络格式形式的字符串
     */
    public static String UrlEncode(String text)
    {
        String info = null;
        if(text != null)
        {
            // Uses the same default-charset URLEncoder as the query helpers; null passes through
            // as null.
            info = URLEncoder.encode(text);
        }
        return info;
    }

    /**
     * 将字符数组转换为字符串。
     * @param data 需要转换的数组。
     * @param charSet 字符编码格式，如“utf-8”
     * @return 返回格式化后的字符串。
     */
    public static String createString(byte[] data, String charSet)
    {
        String info = null;
        if(data != null)
        {
            try {
                // A null charSet decodes with the platform default; an unknown charset name throws
                // UnsupportedEncodingException, which is caught and leaves null.
                if(charSet != null)
                {
                    info = new String(data, charSet);
                } else {
                    info = new String(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }
    
    /**
     * 连接字符串数组，并以可定制的标识符来连接。
     * @param values
     *          需要被连接的字符串列表。
     * @param splitStr
     *          用以分割字符串的字符串。一般可以定义为","
     * @return
     */
    public static String combineStrArrayToString(String[] values, String splitStr)
    {
        String info = null;
        if(values == null)
        {
            
        } else {
            int size = values.length;
            // A one-element array returns that element itself, even when it is null, and an empty
            // array returns "". In longer arrays, null elements are appended as the text "null" by
            // StringBuffer.
            if(size == 1)
            {
                info = values[0];
            } else {
                StringBuffer buff = new StringBuffer();
                String label = splitStr;
                if(label == null)
                {
                    label = "";
                }
                // The separator goes only between elements: {"a", "b", "c"} with "," gives
                // "a,b,c".
                final int last = size - 1;
                for(int i = 0; i < size; i ++)
                {
                    buff.append(values[i]);
                    if(i != last)
                    {
                        buff.append(label);
                    }
                }
                info = buff.toString();
            }
        }
        return info;
    }
    
    /**
     * 获取一组多彩的文字。其中的颜色和UI风格由外部决定传入。注意，这里存储的样式都是系统自带的样式。
     * @param args
     *          一组准备进行打印的文字。
     * @param colors
     *          文字的颜色值
     * @param styles
     *          文字的样式
     * @return
     */
    public static SpannableStringBuilder getMultyColorText(String[] args, int[] colors, int[] styles)
    {
        SpannableStringBuilder ss = null;
        if(args == null)
        {

        } else {
            ss = new SpannableStringBuilder();
            
            int tlen = args.length;
            int clen = 0;
            int slen = 0;
            int strlen = 0;
            
            if(colors != null)
            {
                clen = colors.length;
            }
            
            if(styles != null)
            {
                slen = styles.length;
            }
            
            // begin is the running offset of the next piece inside ss; it advances only by pieces
            // actually appended, so null or empty entries do not shift later spans.
            int begin = 0;
            for(int i = 0; i < tlen; i++)
            {
                if(args[i] != null)
                {
                    strlen = args[i].length();
                    if(strlen != 0)
                    {
                        ss.append(args[i]);
                        
                        // Spans are set only for indexes that also have a colors entry, so a style
                        // whose index has no color slot is not applied. -1 in either array means
                        // leave that attribute unset, so opaque white (0xFFFFFFFF, which is -1)
                        // cannot be requested as a color.
                        if(i < clen)
                        {
                            if(i < slen && styles[i] != -1)
                            {
                                // StyleSpan takes a Typeface style constant such as Typeface.BOLD.
                                StyleSpan style = new StyleSpan(styles[i]);
                                // Example: args {"Price: ", "100"} with colors {-1, red} gives the
                                // first piece no color and puts a red span over offsets 7 to 10;
                                // SPAN_EXCLUSIVE_EXCLUSIVE keeps later text inserted at either
                                // edge outside the span.
                                ss.setSpan(style, begin, begin + strlen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            if(i < clen && colors[i] != -1)
                            {
                                ForegroundColorSpan fcs = new ForegroundColorSpan(colors[i]);
                                ss.setSpan(fcs, begin, begin + strlen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        begin += strlen;
                    }
                }
            }
        }
        return ss;
    }

    /**
     * 给一个EditView控件设置值。如果参数为空，系统将对设置为空串，以避免显示相同于缓存里的值。
     * @param value 要设置的值。
     * @param edit 要设置值的EditView控件。
     * @param defValues 当参数value为null或空串时的默认值。只有当defValues不为null时才能采纳它。
     */
    public static void setEditText(String value, TextView edit, String... defValues)
    {
        if(edit != null)
        {
            // A null or empty value always overwrites the widget, with defValues[0] when that is
            // non-null and "" otherwise.
            if(value == null || value.length() == 0)
            {
                String defStr = null;
                if(defValues != null && defValues.length > 0)
                {
                    defStr = defValues[0];
                    if(defStr != null)
                    {
                        edit.setText(defStr);
                    } else {
                        edit.setText("");
                    }
                } else {
                    edit.setText("");
                }
            } else {
                edit.setText(value);
            }
        }
    }

    /**
     * 给一个控件设置整数值。
     * @param number 要设置的值。
     * @param edit 要设置值的控件。
     * @param minValues 最小值。若指定，则只有number不小于第一个值时才显示，否则设置为空串。
     */
    public static void setEditText(long number, TextView edit, long... minValues)
    {
        if(edit != null)
        {
            // Only minValues[0] is used, as an inclusive minimum: with 1, number 0 shows "" and
            // number 1 shows "1".
            if(minValues != null && minValues.length > 0)
            {
                if(number >= minValues[0])
                {
                    edit.setText(Long.toString(number));
                } else {
                    edit.setText("");
                }
            } else {
                edit.setText(Long.toString(number));
            }
        }
    }

    /**
     * 给一个控件设置浮点值。
     * @param number 要设置的值。
     * @param edit 要设置值的控件。
     * @param minValues 最小值。若指定，则只有number不小于第一个值时才显示，否则设置为空串。
     */
    public static void setEditTextDouble(double number, TextView edit, double... minValues)
    {
        if(edit != null)
        {
            if(minValues != null && minValues.length > 0)
            {
                if(number >= minValues[0])
                {
                    // Double.toString always prints a fraction, so 3 shows as "3.0", and very
                    // large or tiny values switch to exponent form.
                    edit.setText(Double.toString(number));
                } else {
                    edit.setText("");
                }
            } else {
                edit.setText(Double.toString(number));
            }
        }
    }

    /**
     * 给一个控件设置大于零的浮点值，否则显示默认文字。
     * @param value 要设置的值。
     * @param edit 要设置值的控件。
     * @param maxPointCount 保留的小数位数。不大于0时使用默认格式。
     * @param detaultText 值不大于零时显示的文字。为null时显示空串。
     */
    public static void setEditTextBiggerThanZero(double value, TextView edit, int maxPointCount, String detaultText)
    {
        if(edit != null)
        {
            String text = detaultText;
            if(text == null)
            {
                text = "";
            }
            // Zero counts as not set, alongside negatives.
            if(value <= 0)
            {
                edit.setText(text);
            } else {
                String format;
                if(maxPointCount > 0)
                {
                    // String.format rounds half-up to maxPointCount places using the default
                    // locale, so 3.14159 with 2 shows "3.14" and the decimal mark follows the
                    // device locale; the "%f" fallback always prints six places.
                    format = "%." + maxPointCount + "f";
                } else {
                    format = "%f";
                }
                edit.setText(String.format(format, value));
            }
        }
    }

    /**
     * 给一个控件设置大于零的整数值，否则显示默认文字。
     * @param value 要设置的值。
     * @param edit 要设置值的控件。
     * @param detaultText 值不大于零时显示的文字。为null时显示空串。
     */
    public static void setEditTextBiggerThanZero(int value, TextView edit, String detaultText)
    {
        if(edit != null)
        {
            String text = detaultText;
            if(text == null)
            {
                text = "";
            }
            if(value <= 0)
            {
                edit.setText(text);
            } else {
                edit.setText(Integer.toString(value));
            }
        }
    }

    /**
     * 获取一个EditText控件里的字符串数据。
     * @param edit 要获取的EditView控件。
     * @return 将会返回控件的内容。这个内容有可能为空。
     */
    public static String getEditText(TextView edit)
    {
        String text = null;
        if(edit == null)
        {

        } else {
            text = edit.getText().toString();
        }
        return text;
    }

    /**
     * 向Bundle中添加一个String类型数据
     * @param key 数据对应的键名。
     * @param value 需要添加的数据。
     * @param bund 要存储数据的Bundle对象。
     */
    public static void putStringToBundle(String key, String value, Bundle bund)
    {
        if(bund != null && key != null && key.length() != 0)
        {
            // An empty value removes the key instead of storing "", so a later getString for that
            // key returns null.
            if(value == null || value.length() == 0)
            {
                bund.remove(key);
            } else {
                bund.putString(key, value);
            }
        }
    }

    /**
     * 将字符串转换为Calendar对象。
     * @param value 需要转的字符串。其中时间的格式是固定的。将在parttenStr中被指定。
     * @param pattenStr 字符串中的时期格式。
     * @param definedValue 用于存放结果的Calendar对象。为null时新建一个。
     * @return 转换后的时期。
     * @throws Exception 转换失败将抛出异常。
     */
    public static Calendar convertTextToCalender(String value, String pattenStr, Calendar definedValue) throws Exception
    {
        // A new SimpleDateFormat is built per call, so no formatter instance is shared between
        // calls. Parsing is lenient by default: "2011/13/01" with pattern yyyy/MM/dd rolls over
        // into the next year instead of failing.
        SimpleDateFormat sf = new SimpleDateFormat(pattenStr);
        Date dateValue = sf.parse(value);
        // When definedValue is given, that same object is mutated and returned, so the caller's
        // Calendar changes too.
        Calendar cal = definedValue;
        if(cal == null)
        {
            cal = Calendar.getInstance();
        }
        cal.setTime(dateValue);
        return cal;
    }
    
    /**
     * 获取当前日期时间字符串，如2011/06/02 23:34:22。
     * @param dateSignLabel 日期之间的分隔符。如果为空则以“/”为默认分隔符。
     * @return 格式化后的字符串。
     */
    public static String getDateTimeString(String dateSignLabel)
    {
    	StringBuffer sb = new StringBuffer();
    	String label = dateSignLabel;
    	if(label == null || label.length() == 0)
    	{
    		label = "/";
    	}
    	
    	// The current time is read once into cal, so all six fields describe the same instant.
    	// Each field below 10 gets a leading zero, so hour 9, minute 5, second 3 become
    	// "09:05:03".
    	Calendar cal = Calendar.getInstance();
    	sb.append(cal.get(Calendar.YEAR));
    	sb.append(label);
    	// getMonth converts Calendar's zero-based month to 1..12 before padding.
    	int num = getMonth(cal);
    	if(num < 10)
    	{
    		sb.append("0");
    	}
    	sb.append(num);
    	sb.append(label);
    	num = cal.get(Calendar.DAY_OF_MONTH);
    	if(num < 10)
    	{
    		sb.append("0");
    	}
    	sb.append(num);
    	sb.append(" ");
    	num = cal.get(Calendar.HOUR_OF_DAY);
    	if(num < 10)
    	{
    		sb.append("0");
    	}
    	sb.append(num);
    	sb.append(":");
    	num = cal.get(Calendar.MINUTE);
    	if(num < 10)
    	{
    		sb.append("0");
    	}
    	sb.append(num);
    	sb.append(":");
    	num = cal.get(Calendar.SECOND);
    	if(num < 10)
    	{
    		sb.append("0");
    	}
    	sb.append(num);
    	return sb.toString();
    }

    /**
     * 获取指定时间的日期表示。在数据库时间转换过程中会用到。
     * @param time 以系统时间为起点的时间偏移量
     * @param dateFlag 时期中各个时间的分离符标志字段。如果为空或空串，则默认为"/"
     * @return 格式化后的字符串。time不大于0时返回null。
     */
    public static String getDateStr(long time, String dateFlag)
    {
    	String info = null;
    	// A time of 0 or less returns null, so the epoch itself cannot be formatted here; positive
    	// milliseconds are read in the default time zone.
    	if(time <= 0)
    	{
    		
    	} else {
    		Calendar cal = Calendar.getInstance();
    		cal.setTimeInMillis(time);
    		info = StringToolkit.getDateStr(cal, dateFlag);
    	}
    	return info;
    }
    
    /**
     * 获取Calender中的日期表示。不包含时。在数据库时间转换过程中会用到。
     * @param date 需要进行处理的系统时间。如果为空则使用当前时间。
     * @param dateFlag 时期中各个时间的分离符标志字段。如果为空或空串，则默认为"/"
     * @return 格式化后的字符串。
     */
    public static String getDateStr(Calendar date, String dateFlag)
    {
        StringBuffer sb = new StringBuffer();
        String label = dateFlag;
        if(label == null || label.length() == 0)
        {
            label = "/";
        }

        Calendar cal = null;
        // A passed Calendar is only read, never changed; null means the current time.
        if(date == null)
        {
            cal = Calendar.getInstance();
        } else {
            cal = date;
        }
        sb.append(cal.get(Calendar.YEAR));
        sb.append(label);
        int num = getMonth(cal);
        if(num < 10)
        {
            sb.append("0");
        }
        sb.append(num);
        sb.append(label);
        num = cal.get(Calendar.DAY_OF_MONTH);
        if(num < 10)
        {
            sb.append("0");
        }
        sb.append(num);
        return sb.toString();
    }

    /**
     * 获取当前系统时间的日期表示。在数据库时间转换过程中会用到。不包含时。
     * @param dateFlag 日期之间的分隔符。如果为空或空串，则默认为"/"
     * @return 格式化后的字符串。
     */
    public static String getDateStr(String dateFlag)
    {
        StringBuffer sb = new StringBuffer();
        String label = dateFlag;
        if(label == null || label.length() == 0)
        {
            label = "/";
        }

        Calendar cal = Calendar.getInstance();
        sb.append(cal.get(Calendar.YEAR));
        sb.append(label);
        int num = getMonth(cal);
        if(num < 10)
        {
            sb.append("0");
        }
        sb.append(num);
        sb.append(label);
        num = cal.get(Calendar.DAY_OF_MONTH);
        if(num < 10)
        {
            sb.append("0");
        }
        sb.append(num);
        return sb.toString();
    }

    /**
     * 将一个符合起点的日期时间数字转换为真实的日期时间字符串，如2011/06/02 23:34:22这样的。
     * @param timeMills
     *          时间基数。
     * @param dateSign
     *          日期之间的分隔符。如果为空则以“/”为默认分隔符。
     * @return
     *          格式化后的时间字符串
     */
    public static String convertTimeMillsToDateTimeStr(long timeMills, String dateSign)
    {
        String label = dateSign;
        if(label == null || label.length() == 0)
        {
            label = "/";
        }
        StringBuffer sb = new StringBuffer();
        Calendar cal = Calendar.getInstance();
        // There is no guard on timeMills: 0 and negative values are formatted as instants at or
        // before the epoch in the device time zone.
        cal.setTimeInMillis(timeMills);
        sb.append(cal.get(Calendar.YEAR));
        sb.append(label);
        int num = getMonth(cal);
        if(num < 10)
        {
            sb.append("0");
        }
        sb.append(num);
        sb.append(label);
        num = cal.get(Calendar.DAY_OF_MONTH);
        if(num < 10)
        {
            sb.append("0");
        }
        sb.append(num);
        sb.append(" ");
        num = cal.get(Calendar.HOUR_OF_DAY);
        if(num < 10)
        {
            sb.append("0");
        }
        sb.append(num);
        sb.append(":");
        num = cal.get(Calendar.MINUTE);
        if(num < 10)
        {
            sb.append("0");
        }
        sb.append(num);
        sb.append(":");
        num = cal.get(Calendar.SECOND);
        if(num < 10)
        {
            sb.append("0");
        }
        sb.append(num);
        
        return sb.toString();
    }

    /**
     * 将一个符合起点的日期数字转换为真实的日期字符串，如2011/06/02这样的。
     * @param timeMills
     *          时间基数。
     * @param dateSign
     *          日期之间的分隔符。如果为空则以“/”为默认分隔符。
     * @return
     *          格式化后的日期字符串
     */
    public static String convertTimeMillsToDateStr(long timeMills, String dateSign)
    {
        String label = dateSign;
        if(label == null || label.length() == 0)
        {
            label = "/";
        }
        StringBuffer sb = new StringBuffer();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMills);
        sb.append(cal.get(Calendar.YEAR));
        sb.append(label);
        int num = getMonth(cal);
        if(num < 10)
        {
            sb.append("0");
        }
        sb.append(num);
        sb.append(label);
        num = cal.get(Calendar.DAY_OF_MONTH);
        if(num < 10)
        {
            sb.append("0");
        }
        sb.append(num);
        return sb.toString();
    }

    /**
     * 将一个符合起点的时间数字转换为真实的时间字符串，如23:34:22这样的。
     * @param timeMills
     *              时间基数。
     * @return
     *              格式化后的时间字符串
     */
    public static String convertTimeMillsToTimeStr(long timeMills)
    {
        StringBuffer sb = new StringBuffer();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMills);
        int num;
        // Hours come from HOUR_OF_DAY, the 0..23 clock, so eleven at night reads "23".
        num = cal.get(Calendar.HOUR_OF_DAY);
        if(num < 10)
        {
            sb.append("0");
        }
        sb.append(num);
        sb.append(":");
        num = cal.get(Calendar.MINUTE);
        if(num < 10)
        {
            sb.append("0");
        }
        sb.append(num);
        sb.append(":");
        num = cal.get(Calendar.SECOND);
        if(num < 10)
        {
            sb.append("0");
        }
        sb.append(num);
        return sb.toString();
    }

    /**
     * 获取当前系统时间的时分秒表示，如23:34:22。
     * @return 格式化后的字符串。
     */
    public static String getTimeString()
    {
        StringBuffer sb = new StringBuffer();
        Calendar cal = Calendar.getInstance();
        int num;
        num = cal.get(Calendar.HOUR_OF_DAY);
        if(num < 10)
        {
            sb.append("0");
        }
        sb.append(num);
        sb.append(":");
        num = cal.get(Calendar.MINUTE);
        if(num < 10)
        {
            sb.append("0");
        }
        sb.append(num);
        sb.append(":");
        num = cal.get(Calendar.SECOND);
        if(num < 10)
        {
            sb.append("0");
        }
        sb.append(num);
        return sb.toString();
    }
    
    /**
     * 此函数是用于获取月份。一般的Calendar返回的月份都是从0开始算起，通过此函数可以获得1-12月的月份表示。
     * @param cal 需要获取月份的Calendar对象。如果为空则会取系统时间。
     * @return 返回月份。如果1月返回1，2月返回2，以此类推。
     */
    public static int getMonth(Calendar cal)
    {
        // -1 remains only for a month value that matches none of the cases.
        int reslt = -1;
        Calendar calendar = cal;
        if(calendar == null)
        {
            calendar = Calendar.getInstance();
        }
        
        int num = calendar.get(Calendar.MONTH);
        switch(num)
        {
        case Calendar.JANUARY:
            reslt = 1;
            break;
        case Calendar.FEBRUARY:
            reslt = 2;
            break;
        case Calendar.MARCH:
            reslt = 3;
            break;
        case Calendar.APRIL:
            reslt = 4;
            break;
        case Calendar.MAY:
            reslt = 5;
            break;
        case Calendar.JUNE:
            reslt = 6;
            break;
        case Calendar.JULY:
            reslt = 7;
            break;
        case Calendar.AUGUST:
            reslt = 8;
            break;
        case Calendar.SEPTEMBER:
            reslt = 9;
            break;
        case Calendar.OCTOBER:
            reslt = 10;
            break;
        case Calendar.NOVEMBER:
            reslt = 11;
            break;
        case Calendar.DECEMBER:
            reslt = 12;
            break;
        // UNDECIMBER is the thirteenth month some lunar calendars use; a GregorianCalendar yields
        // only 0..11, so 13 never appears for it.
        case Calendar.UNDECIMBER:
            reslt = 13;
            break;
        }
        return reslt;
    }

    /**
     * 将一段字符串拆分成一组字符串。我们这里的拆分标识符将不会在新拆分的字符串中显示。
     * @param text 需要拆分的字符串。
     * @param flag 用于拆分text的标识符。如果此项为空，那么函数将固定只返回一个值。
     * @return 得到一组拆分后的字符串。其原始顺序将被记录保存。不会返回空串。如果text为null或拆分结果为空则返回null。
     */
    public static String[] spliteText(String text, String flag)
    {
        String[] reslt = null;
        if(text == null)
        {
            
        } else {
            Vector<String> arrV = new Vector<String>();
            // With no flag the whole text becomes the single element, even when it is the empty
            // string.
            if(flag == null || flag.length() == 0)
            {
                arrV.add(text);
            } else {
                int begin = 0;
                int index = text.indexOf(flag);
                String tmp = null;
                int len = text.length();
                // Scans flag occurrences left to right; a piece between adjacent flags is empty
                // and skipped. Example: "a,,b," with "," yields {"a", "b"}: the empty piece is
                // dropped and the trailing comma leaves nothing after it.
                while(index != -1)
                {
                    tmp = text.substring(begin, index);
                    if(tmp.length() != 0)
                    {
                        arrV.add(tmp);
                    }
                    begin = index + flag.length();
                    index = text.indexOf(flag, begin);
                    // Stops once a flag ends exactly at the end of the text, so no empty tail is
                    // searched or added.
                    if(begin >= len)
                    {
                        break;
                    }
                }

                // Text after the last flag, or the whole text when the flag never occurs, is added
                // here.
                if(begin < len)
                {
                    tmp = text.substring(begin);
                    arrV.add(tmp);
                }
            }
            
            // Text made only of flags, such as ",,", or an empty text with a flag, leaves nothing
            // and returns null.
            if(arrV.isEmpty())
            {
                
            } else {
                int size = arrV.size();
                reslt = new String[size];
                arrV.toArray(reslt);
            }
        }
        return reslt;
    }

    /**
     * 将字符串拆分成一组浮点值。
     * @param text
     *          需要被拆分的数字字符串
     * @param flag
     *          拆分字符串的标识符。
     * @param defValue
     *          如果转换某个值失败，将会取这个默认值。
     * @return
     *          返回已经拆分和转换完成后的浮点数据组。如果拆分结果为null将会返回null。
     */
    public static float[] spliteTextToFloatArr(String text, String flag, float defValue)
    {
        float[] data = null;
        String[] strarr = spliteText(text, flag);
        if(strarr == null)
        {
        } else {
            int size = strarr.length;
            data = new float[size];
            for(int i = 0; i < size; i ++)
            {
                // Each piece goes through getFloatFromString with defValue as fallback, so a bad
                // piece becomes defValue and the array keeps one slot per piece. Example:
                // "1.5;x;2" with ";" and -1 gives {1.5, -1, 2}.
                float tmp = StringToolkit.getFloatFromString(strarr[i], defValue);
                data[i] = tmp;
            }
        }
        return data;
    }

    /**
     * 将字符串拆分成一组浮点值。
     * @param text
     *          需要被拆分的数字字符串
     * @param flag
     *          拆分字符串的标识符。
     * @param defValue
     *          如果转换某个值失败，将会取这个默认值。
     * @return
     *          返回已经拆分和转换完成后的浮点数据组。如果拆分结果为null将会返回null。
     */
    public static double[] spliteTextToDoubleArr(String text, String flag, double defValue)
    {
        double[] data = null;
        String[] strarr = spliteText(text, flag);
        if(strarr == null)
        {
        } else {
            int size = strarr.length;
            data = new double[size];
            for(int i = 0; i < size; i ++)
            {
                // Same per-piece fallback through getDoubleFromString; a piece that still contains
                // a comma falls back.
                double tmp = StringToolkit.getDoubleFromString(strarr[i], defValue);
                data[i] = tmp;
            }
        }
        return data;
    }

    /**
     * 将字符串拆分成一组整数数据。
     * @param text
     *          需要被拆分的数字字符串
     * @param flag
     *          拆分字符串的标识符。
     * @param radix
     *          需要被解析整数的基数。
     * @param defValue
     *          如果转换某个值失败，将会取这个默认值。
     * @return
     *          返回已经拆分和转换完成后的整型数据组。如果拆分结果为null将会返回null。
     */
    public static int[] spliteTextToIntegerArr(String text, String flag, int radix, int defValue)
    {
        int[] intarr = null;
        String[] strarr = spliteText(text, flag);
        if(strarr == null)
        {
        } else {
            int size = strarr.length;
            intarr = new int[size];
            for(int i = 0; i < size; i ++)
            {
                // Example: "ff,10" with flag ",", radix 16 and defValue 0 gives {255, 16}.
                intarr[i] = StringToolkit.getIntegerFromString(strarr[i], radix, defValue);
            }
        }
        return intarr;
    }

    /**
     * 将字符串拆分成一组短整型数据。
     * @param text
     *          需要被拆分的字符串
     * @param flag
     *          拆分字符串的标识符。
     * @param radix
     *          需要被解析整数的基数。
     * @param defValue
     *          如果转换某个值失败，将会取这个默认值。
     * @return
     *          返回已经拆分和转换完成后的短整型数据组。如果拆分结果为null将会返回null。
     */
    public static short[] spliteTextToShortArr(String text, String flag, int radix,
            int defValue)
    {
        short[] intarr = null;
        String[] strarr = spliteText(text, flag);
        if(strarr == null)
        {
        } else {
            int size = strarr.length;
            intarr = new short[size];
            for(int i = 0; i < size; i ++)
            {
                // defValue is an int narrowed inside getShortFromString, so it must lie in the
                // short range to come back unchanged.
                intarr[i] = StringToolkit.getShortFromString(strarr[i], radix, defValue);
            }
        }
        return intarr;
    }

    /**
     * 将整型数组用分隔符连接为字符串。
     * @param value
     *          需要连接的整型数组
     * @param flag
     *          分隔符。为null时视为空串。
     * @param radix
     *          数字转换为字符串时使用的基数。
     * @return
     *          连接后的字符串。如果value为null则返回null。
     */
    public static String convertIntegerArrToString(int[] value, String flag, int radix)
    {
        String info = null;
        if(value == null)
        {

        } else {
            final int len = value.length;
            final int last = len - 1;
            String label = flag;
            if(label == null)
            {
                label = "";
            }
            // An empty array gives "", since the loop below runs zero times. Integer.toString with
            // a radix uses lowercase digits and a leading minus: {255, -1} with radix 16 and ","
            // gives "ff,-1".
            if(len == 1)
            {
                info = Integer.toString(value[0], radix); 
            } else {
                StringBuffer sb = new StringBuffer();
                for(int i = 0; i < len; i ++)
                {
                    int v = value[i];
                    sb.append(Integer.toString(v, radix));
                    if(i != last)
                    {
                        sb.append(label);
                    }
                }
                info = sb.toString();
            }
        }
        return info;
    }

    /**
     * 将短整型数组用分隔符连接为字符串。
     * @param value
     *          需要连接的短整型数组
     * @param flag
     *          分隔符。为null时视为空串。
     * @return
     *          连接后的字符串。如果value为null则返回null。
     */
    public static String convertShortArrToString(short[] value, String flag)
    {
        String info = null;
        if(value == null)
        {

        } else {
            final int len = value.length;
            final int last = len - 1;
            String label = flag;
            if(label == null)
            {
                label = "";
            }
            if(len == 1)
            {
                info = Short.toString(value[0]); 
            } else {
                StringBuffer sb = new StringBuffer();
                for(int i = 0; i < len; i ++)
                {
                    short v = value[i];
                    // Always decimal; the short is widened to int for StringBuffer.append.
                    sb.append(v);
                    if(i != last)
                    {
                        sb.append(label);
                    }
                }
                info = sb.toString();
            }
        }
        return info;
    }
    
    /**
     * 将浮点数组用分隔符连接为字符串。
     * @param value
     *          需要连接的浮点数组
     * @param flag
     *          分隔符。为null时视为空串。
     * @param radix
     *          如果radix==16，则系统内部会调用Float类的toHexString()进行格式化，否则使用十进制表示。
     * @return
     *          连接后的字符串。如果value为null则返回null。
     */
    public static String convertFloatArrToString(float[] value, String flag, int radix)
    {
        String info = null;
        if(value == null)
        {

        } else {
            final int len = value.length;
            final int last = len - 1;
            String label = flag;
            if(label == null)
            {
                label = "";
            }
            if(len == 1)
            {
                // Any radix other than 16 means decimal; 16 gives Java hex-float text, e.g. 3.0f
                // becomes "0x1.8p1".
                if(radix == 16)
                {
                    info = Float.toHexString(value[0]);
                } else {
                    info = Float.toString(value[0]); 
                }
            } else {
                StringBuffer sb = new StringBuffer();
                for(int i = 0; i < len; i ++)
                {
                    if(radix == 16)
                    {
                        sb.append(Float.toHexString(value[i]));
                    } else {
                        float v = value[i];
                        sb.append(v);
                    }
                    if(i != last)
                    {
                        sb.append(label);
                    }
                }
                info = sb.toString();
            }
        }
        return info;
    }
    
    /**
     * 将双精度浮点数组用分隔符连接为字符串。
     * @param value
     *          需要连接的双精度浮点数组
     * @param flag
     *          分隔符。为null时视为空串。
     * @param radix
     *          如果radix==16，则系统内部会调用Double类的toHexString()进行格式化，否则使用十进制表示。
     * @return
     *          连接后的字符串。如果value为null则返回null。
     */
    public static String convertDoubleArrToString(double[] value, String flag, int radix)
    {
        String info = null;
        if(value == null)
        {

        } else {
            final int len = value.length;
            final int last = len - 1;
            String label = flag;
            if(label == null)
            {
                label = "";
            }
            if(len == 1)
            {
                // Same rule for doubles: with radix 16, 0.5 becomes "0x1.0p-1"; any other radix
                // gives Double.toString text.
                if(radix == 16)
                {
                    info = Double.toHexString(value[0]);
                } else {
                    double v = value[0];
                    info = Double.toString(v); 
                }
            } else {
                StringBuffer sb = new StringBuffer();
                for(int i = 0; i < len; i ++)
                {
                    if(radix == 16)
                    {
                        sb.append(Double.toHexString(value[i]));
                    } else {
                        double v = value[i];
                        sb.append(v);
                    }
                    if(i != last)
                    {
                        sb.append(label);
                    }
                }
                info = sb.toString();
            }
        }
        return info;
    }
    
    /**
     * 取MD5串中第8到24位的16个字符，并将其前后两半交换位置。
     * @param pwd MD5字符串
     * @return 处理后的字符串。pwd为null或长度不足24时返回null。
     */
    public static String spliteMD5Password(String pwd)
    {
        String info = null;
        if(pwd == null || pwd.length() < 24)
        {
            
        } else {
            // Takes the 16 characters at indexes 8 to 23 and emits their second half before their
            // first, that is characters 16..23 then 8..15; anything beyond index 23 is ignored.
            String md5key = pwd.substring(8, 24);
            StringBuffer sb = new StringBuffer();
            sb.append(md5key.subSequence(8, md5key.length()));
            sb.append(md5key.subSequence(0, 8));
            info = sb.toString();
        }
        return info;
    }
    
    /**
     * 判断字符串中是否含有非数字字符。
     * @param text 需要判断的字符串
     * @return 含有非数字字符时返回true
     */
    public static boolean isContainsCharacter(String text)
    {
        boolean info = false;
        if(text == null)
        {
            
        } else {
            int len = text.length();
            if(len != 0)
            {
                // Any character outside ASCII '0'..'9' counts, so "-12" and "1.5" return true;
                // null and empty return false.
                for(int i = 0; i < len; i ++)
                {
                    char tmp = text.charAt(i);
                    if(tmp < '0' || tmp > '9')
                    {
                        info = true;
                        break;
                    }
                }
            }
        }
        
        return info;
    }
    
    /**
     * 判断两个字符串内容是否完全相同。
     * @param str1
     * @param str2
     * @return
     */
    public static boolean stringEquals(String str1, String str2)
    {
        boolean info = false;
        // Null-safe equality: two nulls are equal, one null against a string is not.
        if(str1 == null)
        {
            if(str2 == null)
            {
                info = true;
            }
        } else {
            if(str2 == null)
            {
                
            } else {
                info = str1.equals(str2);
            }
        }
        
        return info;
    }

    /**
     * 判断两个字符串集合内容是否完全相同。集合的数据需要相互对照。
     * @param str1
     * @param str2
     * @return
     */
    public static boolean stringsEquals(Collection<String> str1, Collection<String> str2)
    {
        boolean info = false;
        
        if(str1 == null || str2 == null)
        {
            
        } else {
            // A membership map is built from str1, then each str2 element must remove a matching
            // entry. Duplicates collapse, so str1 ["a","a"] against str2 ["a","a"] fails on the
            // second removal.
            HashMap<String, String> compareMap = new HashMap<String, String>();
            for(String tmp : str1)
            {
                compareMap.put(tmp, tmp);
            }
            
            for(String tmp : str2)
            {
                // A null element in str2 always fails here, since a null key maps to a null value
                // and remove reports null.
                if(compareMap.remove(tmp) == null)
                {
                    return false;
                }
            }
            
            if(compareMap.isEmpty())
            {
                // Passing the membership check is not enough: str1.equals(str2) decides, so for
                // lists order matters. Example: ["a","b"] against ["b","a"] empties the map but
                // returns false as lists, while two HashSets of the same strings return true.
                info = str1.equals(str2);
            }
        }
        
        return info;
    }

    /**
     * 判断两个字符串数组是否相等。两者都为null时视为相等。
     * @param str1
     * @param str2
     * @return
     */
    public static boolean StringsEquals(String[] str1, String[] str2)
    {
        boolean info = false;
        
        if(str1 == null)
        {
            if(str2 == null)
            {
                info = true;
            }
        } else {
            if(str2 == null)
            {
                
            } else {
                int len1 = str1.length;
                int len2 = str2.length;
                // Arrays of different length are unequal; otherwise elements are compared in order
                // with stringEquals, so matching null slots count as equal.
                if(len1 == len2)
                {
                    boolean outeq = true;
                    for(int i = 0; i < len1; i ++)
                    {
                        boolean ret = stringEquals(str1[i], str2[i]);
                        if(!ret)
                        {
                            outeq = false;
                            break;
                        }
                    }
                    info = outeq;
                }
            }
        }
        
        return info;
    }

    /**
     * 将房屋的室厅数量转换为文本。如2室1厅
     * @param bedNum 以【室】为单位的数量。
     * @param hallNum 以【厅】为单位的数量。
     * @param kitchenNum 厨房数量。未使用。
     * @param bathNum 卫生间数量。未使用。
     * @return 返回用字符串拼出来的描述。如2室1厅
     */
    public static String getRoomText(int bedNum, int hallNum, int kitchenNum,
            int bathNum)
    {
        StringBuffer sb = new StringBuffer();
        
        // kitchenNum and bathNum are never read. Counts of 0 or less are omitted: (2, 1, ...)
        // gives "2室1厅", (3, 0, ...) gives "3室", (0, 0, ...) gives "".
        if(bedNum > 0)
        {       
            sb.append(bedNum + "室");       
        }
        
        if(hallNum > 0)
        {       
            sb.append(hallNum + "厅");      
        }
        
        return sb.toString();
    }
    
    /**
     * 将建筑用于显示的楼层描述。如12/24层。
     * @param floor 当前在几楼。不得为负
     * @param totalFloor 建筑的总楼层。不得为负
     * @param ignore0 如果楼层为0，是否需要不显示。一般可用于楼盘表描述。
     * @param floorText 楼层的后缀描述。如12层中的"层"。若为null，则默认为"楼"
     * @return 楼层描述。如 12/24层
     */
    public static String getFloorText(int floor, int totalFloor, boolean ignore0, String...floorText)
    {
    	StringBuffer sb = new StringBuffer();
    	
    	// If neither number is positive the result is "", whatever ignore0 says.
    	if(floor > 0 || totalFloor > 0)
    	{
    		if(floor == 0)		//如果楼层为0
    		{
    			if(!ignore0)	//不过滤
    			{
	    			sb.append("-/");
    			}
    		} else {
	    		// The slash appears only when a larger total follows. Traced with ignore0 false
	    		// and the default suffix: (12, 24) gives "12/24楼", (0, 24) gives "-/24楼", (30, 24)
	    		// gives "30楼" because the total is not shown, and (5, 0) gives "5-楼".
	    		if(totalFloor > floor)	//如果总楼层大于当前楼层
	    		{
	    			sb.append(floor + "/");
	    		} else {
	    			sb.append(floor);
	    		}
    		}

			String postText = "楼";
			if(floorText != null && floorText.length > 0 && floorText[0] != null)
			{
				postText = floorText[0];
			}
			
    		// With ignore0 true the zero side is simply left out: (0, 24) gives "24楼" and (5, 0)
    		// gives "5楼".
    		if(totalFloor == 0)
    		{
    			if(!ignore0)
    			{
	    			sb.append("-");
    			}
    		} else if(totalFloor > floor)
    		{
    			sb.append(totalFloor);
    		}
    		if(sb.length() != 0)
    		{
    			sb.append(postText);
    		}
    	}
    	
    	return sb.toString();
    }
    
    /**
     * 用来获取一个评估对象中的有效数据。这组有效数据一般会被显示在控件上。
     * @param context 用于获取应用资源的上下文。
     * @param info 需要获取有效值的楼盘对象。
     * @return 获取到的有效的信息。系统已经帮忙转换为相对应的中文描述。
     */
    public static String[] getEstateSizeUIText(Context context, EstateInfo info)
    {
    	String[] texts = null;
    	// context is used only after info and its term are checked, but must then be non-null.
    	// Labels are gathered in display order: property type, area, rooms, floor, facing,
    	// decoration, building type, year, structure and ownership, each added only when it
    	// produced text.
    	if(info != null && info.getTerm() != null)
    	{
    		Resources res = context.getResources();
    		AssessParam other = info.getTerm();
    		
    		Vector<String> data = new Vector<String>();
    		// Only codes 11, 21 and 22 get a type label; any other code adds none.
    		if(other.getProptype() == 11)
    		{
    			data.add("住宅");
    		} else if(other.getProptype() == 21)
    		{
    			data.add("办公");
    		} else if(other.getProptype() == 22)
    		{
    			data.add("商铺");
    		}
    		
    		if(other.getBldgarea() > 0)
    		{
    			// The area is truncated to an int before the unit string from resources is
    			// appended, so 89.7 becomes "89 " followed by the unit.
    			data.add((int)(other.getBldgarea()) + " " + res.getString(R.string.unitsize));
    		}
    		
    		String roomText = "";
    		// Code 11 counts rooms as 室 and 厅 from getBr and getLr; every other type uses getBr as
    		// 间 and getBa as 卫, so such a unit with 2 and 1 reads "2间1卫".
    		if(other.getProptype() == 11)	//住宅
    		{
    			if(other.getBr() > 0)
    			{
    				roomText = other.getBr() + "室";
    			}
    			if(other.getLr() > 0)
    			{
    				roomText += other.getLr() + "厅";
    			}
    		} else {
    			if(other.getBr() > 0)
    			{
    				roomText = other.getBr() + "间";
    			}
    			if(other.getBa() > 0)
    			{
    				roomText += other.getBa() + "卫";
    			}
    		}
    		if(!Util.isEmpty(roomText))
    		{
    			data.add(roomText);
    		}
    		
    		// ignore0 true with the suffix 层 leaves unknown floors out: floor 0 with height 18
    		// gives "18层".
    		String floorText = StringToolkit.getFloorText(other.getFloor(), other.getHeight(), true, "层");
    		if(floorText.length() != 0)
    		{
    			data.add(floorText);
    		}
    		
    		String faceText = null;
    		int idx = DataType.getFaceStrArrayIndex(DataType.getFaceByNumber(other.getFacecode()));
    		// The index is checked against FacesStr before use, so an unmapped facing code adds no
    		// label.
    		if(idx >= 0 && idx < DataType.FacesStr.length)
    		{
    			faceText = DataType.FacesStr[idx];
    		}
    		if(faceText != null)
    		{
    			data.add(faceText);
    		}
    		
    		String decoScript = DataType.getDecoDescription(DataType.getDecorationByNumber(Util.pareInt(other.getInt_deco())));
    		if(decoScript != null)
    		{
    			data.add(decoScript);
    		}
    		
    		int yearBuilt = other.getBuildyear();
    		if(yearBuilt > 0)
    		{
    			String text = yearBuilt + "";
    		}
    		
    		String typeScript = DataType.getTypeDescription(DataType.getBuildingTypeByCode(other.getBldgtype()));
    		if(typeScript != null)
    		{
    			data.add(typeScript);
    		}
    		
    		if(yearBuilt > 0)
    		{
    			String text = yearBuilt + "年";
    			data.add(text);
    		}
    		
    		// getCurrentSel and getQuanshuSel return "" for codes they do not list.
    		String typeStr = StringToolkit.getCurrentSel(other.getStrucode());
    		if(!Util.isEmpty(typeStr))
    		{
    			data.add(typeStr);
    		}
    		
    		typeStr = StringToolkit.getQuanshuSel(other.getProprt());
    		if(!Util.isEmpty(typeStr))
    		{
    			data.add(typeStr);
    		}
    		
    		// An info with a term but no usable fields returns null, not an empty array.
    		if(!data.isEmpty())
    		{
    			texts = new String[data.size()];
    			data.toArray(texts);
    		}
    	}
    	return texts;
    }
    
    /**
     * 获取产权性质描述。
     * @param type
     * @return
     */
    public static String getQuanshuSel(int type)
    {
    	String info = "";
    	// Codes not listed here, such as 18, 19 or 20, return "".
    	switch(type)
    	{
    	case 11:
    		info = "产权";
    		break;
    	case 12:
    		info = "购房合同";
    		break;
    	case 13:
    		info = "集体产权";
    		break;
    	case 14:
    		info = "预定";
    		break;
    	case 15:
    		info = "经济适用房";
    		break;
    	case 16:
    		info = "拆迁补偿";
    		break;
    	case 17:
    		info = "产权抵押中";
    		break;
    	case 21:
    		info = "使用权";
    		break;
    	case 22:
    		info = "直管房";
    		break;
    	case 23:
    		info = "自管房";
    		break;
    	case 24:
    		info = "公产";
    		break;
    	case 25:
    		info = "公租房";
    		break;
    	case 26:
    		info = "廉租房";
    		break;
    	case 27:
    		info = "限价房";
    		break;
    	case 28:
    		info = "房改房";
    		break;
    	case 29:
    		info = "自建房";
    		break;
    	}
    	return info;
    }

    /**
     * 根据楼型代码获取描述。
     * @param strucode 楼体结构。
     * @return 名称
     */
    public static String getCurrentSel(int strucode)
    {
		String code = "";
    	// Codes not listed here, such as 19 or 23, return "".
    	switch(strucode)
    	{
    	case 11:
    		code = "平层";
    		break;
    	case 12:
    		code = "错层";
    		break;
    	case 13:
    		code = "复式";
    		break;
    	case 14:
    		code = "阁楼";
    		break;
    	case 15:
    		code = "团结户";
    		break;
    	case 16:
    		code = "老式房";
    		break;
    	case 17:
    		code = "地下室";
    		break;
    	case 18:
    		code = "跃层";
    		break;
    	case 21:
    		code = "带阁楼";
    		break;
    	case 22:
    		code = "带车库";
    		break;
    	case 99:
    		code = "其他";
    		break;
    	}
    	return code;
    }
    
    /**
     * 将一组数据进行去除重复数据的处理。去重后数据列表会遵循原来的排序。
     * @param data 需要去除重复值的数据。本函数总会创建一个新的列表。
     * @return 去除重复数后的数据。
     */
    public static Vector<String> trimRepeatedStrings(Vector<String> data)
    {
    	Vector<String> texts = null;
    	if(data == null)
    	{
    		
    	} else {
    		texts = new Vector<String>();
    		// The map serves as a seen-set, so the first occurrence of each string keeps its
    		// original position. Example: [a, b, a, c, b] gives [a, b, c]. A null element is kept
    		// once, since HashMap accepts a null key.
    		HashMap<String, String> cache = new HashMap<String, String>();
    		for(String tmp : data)
    		{
    			if(!cache.containsKey(tmp))
    			{
    				cache.put(tmp, tmp);
    				texts.add(tmp);
    			}
    		}
    	}
    	return texts;
    }
    
    /**
     * 将一个字符串写入到一个ObjectOutputStream流中。当字符串为null时，将会写入空串""。
     * @param value 需要写入的字符串。
     * @param ois 需要写入数据的对象。
     * @throws Exception 如果文件写入出错就会抛出异常。
     */
    public static void writeStringToObjuectOutputStream(String value, ObjectOutputStream ois) throws Exception
    {
    	// ObjectOutputStream.writeUTF throws on null, so null is written as ""; a string longer
    	// than 65535 bytes in modified UTF-8 makes writeUTF throw UTFDataFormatException.
    	if(value == null)
    	{
    		ois.writeUTF("");
    	} else {
    		ois.writeUTF(value);
    	}
    }
    
    /**
     * 与本类的{@link #writeStringToObjuectOutputStream(String, ObjectOutputStream)}方法配对。专门处理
     * 存储到ObjectOutputStream中的字符串。
     * @param ois 准备读取数据的对象。
     * @param dataSeed 读取到空串时返回的默认值。
     * @return 从ois里获取到的字符串。
     * @throws Exception 读取出错时会抛出异常。
     */
    public static String readStringFromObjectInpuStream(ObjectInputStream ois, String dataSeed) throws Exception
    {
    	String temp = ois.readUTF();
    	// Any empty read becomes dataSeed, so a stored null and a stored "" both come back as
    	// dataSeed; the stream must be positioned at a record written by writeUTF, as the method
    	// above does.
    	if(temp.equalsIgnoreCase("") || temp.length() < 1)
    	{
    		temp = dataSeed;
    	}
    	return temp;
    }
    
    /**
     * 判断一个字符串是不是空串。
     * @param str 需要判断的字符串
     * @return 如果str为null或空串返回true，否则返回false
     */
    public static boolean isStringEmpty(String str)
    {
    	return str == null || str.length() == 0;
    }
    
    /**
     * 将异常转换为描述字符串。
     * @param e 异常对象
     * @param dumpAllStack 是否附带调用栈信息
     * @return 描述字符串。e为null时返回null。
     */
    public static String dumpExceptionString(Exception e, boolean dumpAllStack)
    {
    	String info = null;
    	if(e == null)
    	{
    		
    	} else {
    		// e.getMessage() may be null, which prints as "null" after the class name. With the
    		// stack included, the text is "ClassName: message", a newline, then one "at: frame"
    		// line per stack element, each ending in a newline.
    		StringBuffer sb = new StringBuffer(e.getClass().getName() + ": " + e.getMessage());
    		if(dumpAllStack)
    		{
    			sb.append("\n");
    			StackTraceElement[] ses = e.getStackTrace();
    			for(StackTraceElement se : ses)
    			{
    				sb.append("at: ");
    				sb.append(se.toString());
    				sb.append("\n");
    			}
    		}
    		info = sb.toString();
    	}
    	
    	return info;
    }
    
    /**
     * 从源字符串中去掉指定字符串及其后面的所有字符。
     * @param src 需要处理的字符串。
     * @param text 需要在src中搜索的字符串
     * @return 截断后的字符串。如不存在被搜索的字符串，则会原样返回src。
     */
    public static String trimText(String src, String text)
    {
    	String info = src;
    	if(src == null)
    	{
    		
    	} else if(src.length() == 0 || text == null || text.length() == 0)
    	{
    		
    	} else {
    		// Cuts at the first occurrence only: ("abc#def#g", "#") gives "abc". An empty src, or
    		// a null or empty text, returns src unchanged.
    		int posit = src.indexOf(text);
    		if(posit != -1)
    		{
    			info = src.substring(0, posit);
    		}
    	}
    	
    	return info;
    }
    
    /**
     * 将一个地址信息进行有效拼接。
     * @param province
     * @param cityName
     * @param district
     * @param street
     * @return
     */
    public static String getFormatedAddress(String province, String cityName, String district, String street)
    {
		StringBuffer sb = new StringBuffer();
		
		// stringEquals returns true for two nulls, so the null checks keep that case out of this
		// branch and let it fall to the per-part branch, where null parts add nothing.
		if(StringToolkit.stringEquals(province, cityName) && province != null && cityName != null)	//省市相同时，只需要一个地址信息
		{
			sb.append(cityName);
			// A suffix is appended only when the name does not already contain it anywhere: city
			// "甲" becomes "甲市", and "甲市" stays as is. Example: ("甲", "乙", "丙", null) gives
			// "甲省乙市丙区".
			if(cityName.indexOf("市") == -1)
			{
				sb.append("市");
			}
		} else 
		{
			if(province != null && province.length() != 0)
			{
				sb.append(province);
				if(province.indexOf("省") == -1)
				{
					sb.append("省");
				}
			}
			
			if(cityName != null && cityName.length() != 0)
			{
				sb.append(cityName);
				if(cityName.indexOf("市") == -1)
				{
					sb.append("市");
				}
			}
			
		}
		
		if(district != null && district.length() != 0)
		{
			sb.append(district);
			if(district.indexOf("区") == -1)
			{
				sb.append("区");
			}
		}
		
		// The street is appended as given, with no suffix and no separator.
		if(street != null && street.length() != 0)
		{
			sb.append(street);
		}
		
		return sb.toString();
    }
    
    /**
     * 获取某个时间到现在时间的格式化后的偏差字符串。如1小时前，3天前等。超过7天则以一般性方式进行格式化。
     * @param date 需要计算偏移量的时间。
     * @param dateSignStr 如果需要一般性格式化，则由该字符表示显示时期中的分隔符。
     * @return 获取到的格式化字符串。
     */
    public static String getDateDistanceStr(Calendar date, String dateSignStr)
    {
    	String info = "";
    	Calendar now = Calendar.getInstance();
    	// date must not be null. The difference is in whole seconds, truncated, so a time in the
    	// future, or less than one second ago, gives "".
    	long distance = (now.getTimeInMillis() - date.getTimeInMillis()) / 1000;
    	if(distance <= 0)
    	{
    		
    	} else {
			final long perDump = (3600 * 24);
    		// Buckets run from smallest: under an hour prints minutes, so 59 seconds gives "0分钟前";
    		// 5400 seconds is 0 days and 1 hour, "1小时前"; 3 days gives "3天前"; 7 days or more falls
    		// back to getDateStr with dateSignStr.
    		int dw = (int) (distance / perDump);	// 86400 为1天
    		if(dw < 1)
    		{
    			dw = (int) (distance / 3600);	// 3600 为1小时
        		if(dw <= 0)
        		{
        			dw = (int) (distance / 60);
        			info += dw + "分钟前";
        		} else {
        			info += dw + "小时前";
        		}
    		} else if(dw < 7)
    		{
    			info += dw + "天前";
    		} else {
    			info = getDateStr(date, dateSignStr);
    		}
    	}
    	
    	return info;
    }

    /**
     * 将一个数字转换为带有千位分隔符的格式化数字字符串。如2988127 ===> 2,988,127
     * @param num 需要格式化的数字
     * @param ignore0 是否忽略零值。
     * @return 返回最终的格式化字符串。如果传入的num为零值，且ignore0为true，则结果返回null。
     */
    public static String getFormatedNumber(int num, boolean ignore0)
    {
    	String info = null;
    	if(num == 0 && ignore0)
    	{
    		
    	} else {
    		// Formatter writes UTF-8 bytes into an in-memory stream and they are decoded with the
    		// same charset. The grouping separator comes from the default locale, so 2988127 gives
    		// "2,988,127" under an English locale; any failure returns "0".
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();

    		final String enc = "UTF-8";
    		try {
    			Formatter fmt = new Formatter(baos, enc);
                fmt.format("%,d", num).flush();
                info = baos.toString(enc);
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
                info = "0";
            }
    	}
    	
    	return info;
    }

    /**
     * 获取指定数字的金额表示。会过滤无意义的0，并在具有意义的大额数字进行千位分隔符处理非整数值也默认会过滤0。如3522.2830默认只会显示到百分位，且第二位为0则第
     * 二位也会被过滤。
     * @param num 需要转换的数字
     * @param ignore0 是否忽略为零值。一般如果是为了显示，则需要为true，如果是为了保存，则需要false。
     * @param moneyPointCount 小数点保留位数。如果不进行指定则默认为2位小数。
     * @return 转换后的金额描述字符串。
     */
    public static String getFormatedDouble(double num, boolean ignore0, int... moneyPointCount)
    {
    	String info = null;
    	if(num == 0 && ignore0)
    	{
    	} else {
    		int count = 2;
    		if(moneyPointCount != null && moneyPointCount.length > 0)
    		{
    			count = moneyPointCount[0];
    		}
    		// Default count is 2. Traces: 3522.2830 formats to "3,522.28" and is kept; 1200.5
    		// formats to "1,200.50" and loses one zero, giving "1,200.5"; 1000 formats to
    		// "1,000.00", loses both zeros and then the bare point, giving "1,000".
    		info = String.format("%,." + count + "f", num);
    		int posIndex = info.lastIndexOf(".");
    		int zeroIndex = info.lastIndexOf("0");
    		if(posIndex != -1)
    		{
	    		// Only zeros after the point and at the very end are removed, one per pass; zeros
	    		// before the point, as in "1,000", are protected by the zeroIndex > posIndex test.
	    		while(zeroIndex != -1 && zeroIndex > posIndex)
	    		{
	    			if(zeroIndex == info.length() - 1)
	    			{
	    				info = info.substring(0, zeroIndex);
	        			posIndex = info.lastIndexOf(".");
	        			zeroIndex = info.lastIndexOf("0");
	    			} else {
	    				break;
	    			}
	    		}
    		}
    		
    		posIndex = info.lastIndexOf(".");
    		// With count 0 the format produces no point, and this check leaves the text alone.
    		if(posIndex == info.length() - 1)
    		{
    			info = info.substring(0, posIndex);
    		}
    	}
    	
    	return info;
    }

    /**
     * 获取指定数字的百分比表示。会过滤无意义的0，并在具有意义的大额数字进行千位分隔符处理。如3522.2830默认只会显示到百分位，且第二位为0则第
     * 二位也会被过滤。
     * @param num 需要转换的数字
     * @param ignore0 是否忽略为零值。一般如果是为了显示，则需要为true，如果是为了保存，则需要false。
     * @return 转换后的描述字符串。
     */
    public static String getFormatedPercent(double num, boolean ignore0)
    {
    	String info = getFormatedDouble(num, ignore0);
    	if(info != null)
    	{
	    	// num is printed as is, not multiplied by 100. A value that rounds to zero at two
	    	// places, such as 0.001, comes back as "0" and becomes null when ignore0 is set;
	    	// otherwise "%" is appended, e.g. 12.5 gives "12.5%".
	    	if(info.equals("0") && ignore0)
	    	{
	    		info = null;
	    	} else {
		    	info += "%";
	    	}
    	}
    	return info;
    }
    
    /**
     * 判断一个Email地址是不是非法。含有"@"且"@"之后含有"."时视为合法。
     * @param email 需要判断的email地址。
     * @return 如果是非法地址返回true，否则返回false。为null或空串时返回false。
     */
    public static boolean isIllegalEmail(String email)
    {
    	boolean info = true;
    	
    	if(email == null || email.length() == 0)
    	{
    		info = false;
    	} else {
    		int atIndex = email.indexOf("@");
    		if(atIndex != -1)
    		{
    			atIndex = email.substring(atIndex).indexOf(".");
    			if(atIndex != -1)
    			{
    				info = false;
    			}
    		}
    	}
    	
    	return info;
    }
    
    /**
     * 将字符串按标识符拆分为多个浮点数。
     * @param value 需要拆分的字符串
     * @param flag 设定拆分所用的标识符。其中每个字符都会作为分隔符。
     * @return 返回拆分的浮点值结果组。如果参数value或flag为null或空串，则会返回null。
     */
    public static float[] getFloatsFromString(String value, String flag)
    {
    	float[] info = null;
    	if(value == null || value.length() == 0 || flag == null || flag.length() == 0)
    	{
    		
    	} else {
    		// flag is placed inside a regex character class, so each of its characters splits:
    		// "1,2;3" with ",;" gives {1, 2, 3}. Characters such as ']', '^', '-' or '\' keep
    		// their regex meaning inside the class.
    		String[] strs = value.split("[" + flag + "]");
    		if(strs != null)
    		{
    			int len = strs.length;
    			if(len >= 1)
    			{
        			info = new float[len];
        			for(int i = 0; i < len; i ++)
        			{
        				// Float.parseFloat is not guarded here: a bad piece, or the empty piece a
        				// leading separator creates, throws NumberFormatException to the caller.
        				// Trailing separators are harmless because split drops trailing empty
        				// strings.
        				float tmp = Float.parseFloat(strs[i]);
        				info[i] = tmp;
        			}
    			}
    		}
    	}
    	return info;
    }

    /**
     * 面积的平方米替换为英文表达，替换字符串为"㎡"。
     * @param value 需要替换的字符串。
     * @return 替换后的字符串。注：返回结果可能与源参数是同一个对象。
     */
    public static String replaceSizeUnitToEng(String value)
    {
    	String info = value;
    	// value must not be null. The longest unit is tried first and only one form is replaced:
    	// "120平方米" becomes "120㎡", whereas replacing "平" first would leave "120㎡方米".
    	int endIndex = value.indexOf("平方米");
    	if(endIndex != -1)
    	{
    		info = info.replace("平方米", "㎡");
    	} else {
    		endIndex = value.indexOf("平米");
    		if(endIndex != -1)
    		{
    			info = info.replace("平米", "㎡");
    		} 
    		else {
    			endIndex = value.indexOf("平");
    			if(endIndex != -1)
    			{
    				info = info.replace("平", "㎡");
    			}
    		}
    	}
    	
    	return info;
    }
}
