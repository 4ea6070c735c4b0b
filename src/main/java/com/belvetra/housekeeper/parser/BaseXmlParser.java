/*
 * Parses an XML string on a new thread and passes each pull event to an overridable hook, so
 * subclasses only build mInfoDataList. startParser stores the listener and input, then dispatches
 * startDocument, startTag, endTag, startText and endDocument until the document ends.
 * startDocument creates a fresh list, and endDocument hands it to the listener. A parse error or
 * IOException also reports the current list through onFinished, so callers get onFinished both on
 * success and on failure.
 */
package com.belvetra.housekeeper.parser;

import android.os.Handler;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BaseXmlParser<DataType>{

    private String mContentXml = "";

    protected IOnPullParserListener<DataType> mOnParserListener;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the parser. That thread needs a Looper, and every onStart and onFinished call
     * runs there rather than on the parse thread.
     */
    private  Handler mHandler = new Handler();

    /* ===================================
     * 数据缓存
     * ===================================*/

    protected  ArrayList<DataType> mInfoDataList;

    /**
     * Returns at once while the parse runs on its own thread. Calls on the same instance are
     * serialized by the lock below, so a second call waits for the first parse to end before it
     * replaces the listener and the list.
     */
    public void startParser(final String xmlContent, final IOnPullParserListener<DataType> listener) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                synchronized (BaseXmlParser.this) {

                    mOnParserListener = listener;
                    mContentXml = xmlContent;
                    XmlPullParserFactory factory;
                    try {
                        factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        XmlPullParser xpp = factory.newPullParser();

                        xpp.setInput( new StringReader ( mContentXml) );
                        int eventType = xpp.getEventType();
                        String errorAt = null;

                        // The loop ends on END_DOCUMENT. The parser reads on past most errors of
                        // next(); one that it cannot get past, or an IOException, leaves the loop
                        // and is caught by the outer catch.
                        loop:
                        while (true){

                            // Before any next() call the current event is START_DOCUMENT. So
                            // startDocument runs once per parse, and it creates mInfoDataList
                            // before any tag hook runs.
                            if(eventType == XmlPullParser.START_DOCUMENT) {

                                startDocument(xpp);

                            } else if(eventType == XmlPullParser.START_TAG) {

                                startTag(xpp);
                            } else if(eventType == XmlPullParser.END_TAG) {

                                endTag(xpp);
                            } else if(eventType == XmlPullParser.TEXT) {

                                startText(xpp);
                            } else if(eventType == XmlPullParser.END_DOCUMENT) {

                                endDocument(xpp);
                                break loop;
                            }

                            try {

                                eventType = xpp.next();
                            } catch (XmlPullParserException e) {

                                e.printStackTrace();
                                // A second failure at the same line:column means next() made no
                                // progress, so the exception is rethrown. Example: an error at
                                // 4:12 is recorded; if next() fails again at 4:12, the parse ends
                                // with onFinished; if it fails at 4:20 instead, that position is
                                // recorded and the loop goes on.
                                if ((e.getLineNumber() + ":" + e.getColumnNumber()).equals(errorAt)) {
                                    throw e;
                                }
                                errorAt = e.getLineNumber() + ":" + e.getColumnNumber();
                            }
                        }
                    } catch (XmlPullParserException e) {

                        e.printStackTrace();
                        // Copied into finals for the posted Runnable. onFinished gets whatever
                        // list exists at this point, which holds only the items completed before
                        // the error.
                        final IOnPullParserListener<DataType> failedListener = mOnParserListener;
                        final ArrayList<DataType> failedList = mInfoDataList;
                        if (failedListener != null) {

                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {

                                    failedListener.onFinished(failedList);
                                }
                            });
                        }
                    } catch (IOException e) {

                        e.printStackTrace();
                        final IOnPullParserListener<DataType> failedListener = mOnParserListener;
                        final ArrayList<DataType> failedList = mInfoDataList;
                        if (failedListener != null) {

                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {

                                    failedListener.onFinished(failedList);
                                }
                            });
                        }
                    }
                }
            }
        }).start();
    }

    /* ===================================
     * 开始到结束解析
     * ===================================*/

    protected  void startDocument(XmlPullParser xpp) {

        mInfoDataList = new ArrayList<DataType>();
        final IOnPullParserListener<DataType> listener = mOnParserListener;
        if (listener != null) {

            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    listener.onStart();
                }
            });
        }
    }

    /**
     * Each hook runs on the parse thread while the instance lock is held; subclasses override the
     * ones they need.
     */
    protected void startTag(XmlPullParser xpp){

    }

    protected void endTag(XmlPullParser xpp){

    }

    protected void startText(XmlPullParser xpp){

    }

    /**
     * The list reference is captured. A subclass that keeps using mInfoDataList after calling
     * super works on the same list the listener receives.
     */
    protected void endDocument(XmlPullParser xpp){
        final IOnPullParserListener<DataType> listener = mOnParserListener;
        final ArrayList<DataType> dataList = mInfoDataList;
        if (listener != null) {

            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    listener.onFinished(dataList);
                }
            });
        }
    }

    public interface IOnPullParserListener<DataType>{

        void onStart();
        void onFinished(ArrayList<DataType> mInfoDataList);
    }
}
