/*
 * Reads a whole input stream into a string. Both methods decode through an InputStreamReader,
 * append each chunk to a builder until the stream ends, then close the reader; they differ only in
 * buffer size.
 */
package com.lib.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * IO的通用操作功能集合类
 */
public class IOTools {

    /**
     * 读取InputStream系统对象
     * 将Steam对象转换成String的方法封装
     * 实现Stream到String对象转换，从而方便逻辑处理
     * .白话就是直接读取响应返回的内容
     */
    public static String readInputstreamToString(InputStream inStream) throws IOException {
        StringBuilder resultStringBuilder = new StringBuilder();      //使用stringbuilder来保存数据
        // No charset is given, so bytes are decoded with the platform default encoding.
        InputStreamReader inStreamReader = new InputStreamReader(inStream);    //根据inStream去读
        int nCharReaded = 0;
        char[] buff = new char[32678];
        // read may fill less than the whole buffer, so only the returned count is appended; -1
        // ends the loop.
        while ((nCharReaded = inStreamReader.read(buff)) != -1) {  //循环的来读
            resultStringBuilder.append(buff, 0, nCharReaded);
        }
        inStreamReader.close();
        return resultStringBuilder.toString();
    }

    public static String MultiReadInputstreamToString(InputStream inStream) throws IOException {
        StringBuilder resultStringBuilder = new StringBuilder();      //使用stringbuilder来保存数据
        InputStreamReader inStreamReader = new InputStreamReader(inStream);    //根据inStream去读
        int nCharReaded = 0;
        // A local buffer gives each call its own array.
        char[] buff = new char[4096];
        while ((nCharReaded = inStreamReader.read(buff)) != -1) {  //循环的来读
            resultStringBuilder.append(buff, 0, nCharReaded);
        }
        // Closing the reader also closes the caller's stream.
        inStreamReader.close();
        return resultStringBuilder.toString();
    }
}
