package cn.ixrelia.creprice.basic.toolkit;

import android.annotation.SuppressLint;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * 静态工具类
 */
public class XmlUtil {

    @SuppressLint("NewApi")
    public static String getText(Node node) {
        if (node == null) {
            return null;
        } else {
            Element element = (Element) node;
            return element.getTextContent();
        }
    }

    /**
     * @brief 文档流工具：写 key-value 标签栏
     * @param ser 文档控制对象
     * @param key 标签名
     * @param val 标签的值
     * @throws IOException
     */
    public static void writeStringTag(XmlSerializer ser,
                                      String key, String val)
            throws IOException {
        writeTag(ser, null, key, val, true);
    }

    /**
     * @brief 文档流工具：写 key-value 标签栏
     * @param ser 文档控制对象
     * @param key 标签名
     * @param val 标签的值
     * @throws IOException
     */
    public static void writeDoubleTag(XmlSerializer ser,
                                      String key, double val)
            throws IOException {
        ser.startTag(null, key);
        ser.text(Double.toString(val));
        ser.endTag(null, key);
    }

    /**
     * @brief 文档流工具：写 key-value 标签栏
     * @param ser 文档控制对象
     * @param key 标签名
     * @param val 标签的值
     * @throws IOException
     */
    public static void writeIntTag(XmlSerializer ser,
                                   String key, int val)
            throws IOException {
        ser.startTag(null, key);
        ser.text(Integer.toString(val));
        ser.endTag(null, key);
    }

    /**
     * @brief 文档流工具：写 key - val 标签对
     * @param ser 文档控制对象
     * @param name 标签的命名空间
     * @param key 标签名
     * @param val 标签值
     * @param with_eTag 是否写结束标签；为 true 时空值不写
     * @throws IOException
     */
    public static void writeTag(XmlSerializer ser,
                                String name, String key, String val, boolean with_eTag)
            throws IOException {
        if (ser == null) return;
        if (key == null || key.length() == 0) return;
        if (with_eTag && (val == null || val.length() == 0))
            return;
        ser.startTag(name, key);
        if (ser != null)
            ser.text(val);
        if (with_eTag)
            ser.endTag(name, key);
    }

    /**
     * @brief 文档流工具：写 Tag
     * @param ser 文档控制对象
     * @param key 标签名
     * @param val 标签值
     * @param bound 约束
     * @param radix 进制
     * @throws IOException
     */
    public static void writeIntIfAbove(XmlSerializer ser, String key,
                                       int val, int bound, int radix)
            throws IOException {
        if (val <= bound)
            return;
        ser.startTag(null, key);
        ser.text(Integer.toString(val, radix));
        ser.endTag(null, key);
    }

    /**
     * @brief 文档流工具：写 Tag
     * @param ser 文档控制对象
     * @param key 标签名
     * @param val 标签值
     * @param bound 约束
     * @param hex 是否以十六进制写出
     * @throws IOException
     */
    public static void writeDoubleIfAbove(XmlSerializer ser, String key,
                                          double val, double bound, boolean hex)
            throws IOException {
        if (val <= bound)
            return;
        ser.startTag(null, key);
        if (hex) {
            ser.text(Double.toHexString(val));
        } else {
            ser.text(Double.toString(val));
        }
        ser.endTag(null, key);
    }

}
