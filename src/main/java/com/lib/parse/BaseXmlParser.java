/*
 * Parses an XML string on a new background thread and turns each pull-parser event into a call on
 * an overridable hook: startDocument, startTag, endTag, startText or endDocument. Subclasses
 * override these hooks to build records into mInfoDataList. The base startDocument creates that
 * list and posts onStart, and the base endDocument posts onFinished with it. Both go through
 * mHandler, so listener callbacks run on the main thread. A parse error or I/O error also posts
 * onFinished, with whatever list is current. Each parse holds the instance lock for its whole run,
 * so parses on one object run one at a time and share the listener, content and list fields.
 */
package com.lib.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixlezo.parser.JsonParseCallback;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BaseXmlParser<DataType> {

    /**
     * Receives the parse result; the parser posts both callbacks to the main thread through
     * mHandler, never from the parsing thread.
     */
    public interface IOnPullParserListener<DataType> {
        public void onStart();

        public void onFinished(ArrayList<DataType> mDatalist);
    }

    private String mContentXml = "";
    /**
     * Bound to the main looper, so posted callbacks reach the UI thread whichever thread ran the
     * parse.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set at the start of each parse while the lock is held; a later parse on the same object
     * replaces it.
     */
    protected IOnPullParserListener<DataType> mOnParserListener;
    /**
     * Null until the first startDocument; each document start replaces it with a new list that
     * subclass hooks fill.
     */
    protected ArrayList<DataType> mInfoDataList;

    public BaseXmlParser() {

    }

    /**
     * 在子线程中解析传入的xml内容
     *
     * @param ctx
     * @param xmlContent
     * @param onParserListener
     */
    public void startParser(final Context ctx, final String xmlContent, IOnPullParserListener<DataType> onParserListener) {
        // One new thread per call, so the method returns at once and results arrive only through
        // the listener; ctx plays no part in the parse.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Holding the instance lock for the whole parse makes a second call wait, so the
                // shared fields are not swapped in the middle of a parse.
                synchronized (BaseXmlParser.this) {
                    mOnParserListener = onParserListener;
                    mContentXml = xmlContent;
                    try {
                        XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
                        // With namespaces on, getName in the hooks returns the local name without
                        // any prefix.
                        pullParserFactory.setNamespaceAware(true);
                        XmlPullParser xpp = pullParserFactory.newPullParser();
                        xpp.setInput(new StringReader(mContentXml));
                        // Right after setInput the event is START_DOCUMENT, so the first pass of
                        // the loop always calls startDocument.
                        int eventType = xpp.getEventType();
                        // Holds the "line:column" of the last failure from next(), so a repeat
                        // failure at the same spot can be told from progress.
                        String errorAt = null;
                        // next() reports only these five event types. The loop leaves after
                        // END_DOCUMENT, or when next() fails twice at the same place.
                        while (true) {
                            if (eventType == XmlPullParser.START_DOCUMENT) {
                                startDocument(xpp);
                            } else if (eventType == XmlPullParser.START_TAG) {
                                startTag(xpp);
                            } else if (eventType == XmlPullParser.END_TAG) {
                                endTag(xpp);
                            } else if (eventType == XmlPullParser.TEXT) {
                                startText(xpp);
                            } else if (eventType == XmlPullParser.END_DOCUMENT) {
                                endDocument(xpp);
                                break;
                            }
                            try {
                                // A hook that calls nextText() leaves the parser on that element's
                                // END_TAG, and this next() steps past it, so endTag is not called
                                // for elements read that way.
                                eventType = xpp.next();
                            } catch (XmlPullParserException ex) {
                                ex.printStackTrace();
                                // The parser reads on past most errors; one that it cannot get past ends the parse.
                                if ((ex.getLineNumber() + ":" + ex.getColumnNumber()).equals(errorAt)) {
                                    // Example: a first failure at 3:15 stores "3:15"; a second
                                    // failure also at 3:15 rethrows, and the outer catch reports
                                    // the result.
                                    throw ex;
                                }
                                errorAt = ex.getLineNumber() + ":" + ex.getColumnNumber();
                            }
                        }
                    } catch (XmlPullParserException e1) {
                        e1.printStackTrace();
                        // Failure still ends with onFinished, carrying the list as it stands: the
                        // records closed so far, or the earlier list (null if none) when setInput
                        // fails before startDocument.
                        if (mOnParserListener != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Reads the fields when the runnable runs, not when it was
                                    // posted.
                                    mOnParserListener.onFinished(mInfoDataList);
                                }
                            });
                        }
                    } catch (IOException e1) {
                        // An IOException from reading the input gets the same onFinished delivery
                        // as a parse error.
                        e1.printStackTrace();
                        if (mOnParserListener != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mOnParserListener.onFinished(mInfoDataList);
                                }
                            });
                        }
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * 在子线程中解析传入的xml字符串
     *
     * @param respXml
     * @param onParserListener
     */
    public void startParser(final String respXml, IOnPullParserListener<DataType> onParserListener) {
        // Same flow as the Context overload: a new thread, the instance lock, the event loop and
        // the same error handling.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (BaseXmlParser.this) {
                    mOnParserListener = onParserListener;
                    mContentXml = respXml;
                    try {
                        XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
                        pullParserFactory.setNamespaceAware(true);
                        XmlPullParser xpp = pullParserFactory.newPullParser();
                        xpp.setInput(new StringReader(mContentXml));
                        int eventType = xpp.getEventType();
                        // Same repeat-failure tracking as in the Context overload.
                        String errorAt = null;
                        while (true) {
                            if (eventType == XmlPullParser.START_DOCUMENT) {
                                startDocument(xpp);
                            } else if (eventType == XmlPullParser.START_TAG) {
                                startTag(xpp);
                            } else if (eventType == XmlPullParser.END_TAG) {
                                endTag(xpp);
                            } else if (eventType == XmlPullParser.TEXT) {
                                startText(xpp);
                            } else if (eventType == XmlPullParser.END_DOCUMENT) {
                                endDocument(xpp);
                                break;
                            }
                            try {
                                eventType = xpp.next();
                            } catch (XmlPullParserException ex) {
                                ex.printStackTrace();
                                // The parser reads on past most errors; one that it cannot get past ends the parse.
                                if ((ex.getLineNumber() + ":" + ex.getColumnNumber()).equals(errorAt)) {
                                    throw ex;
                                }
                                errorAt = ex.getLineNumber() + ":" + ex.getColumnNumber();
                            }
                        }
                    } catch (XmlPullParserException e1) {
                        e1.printStackTrace();
                        if (mOnParserListener != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mOnParserListener.onFinished(mInfoDataList);
                                }
                            });
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        if (mOnParserListener != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mOnParserListener.onFinished(mInfoDataList);
                                }
                            });
                        }
                    }
                }
            }
        });
        thread.start();
    }


    /**
     * The manager screens pass the older ParseListener: the list goes to onParsed, no list to
     * onParseFailed, then onComplete.
     */
    public void startParser(final String respXml, final JsonParseCallback.ParseListener<DataType> listener) {
        // Adapts the older listener: onStart is dropped, and onComplete runs after either branch,
        // on the main thread. An empty list counts as parsed, not failed.
        startParser(respXml, new IOnPullParserListener<DataType>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(ArrayList<DataType> list) {
                if (list == null) {
                    listener.onParseFailed();
                } else {
                    listener.onParsed(list);
                }
                listener.onComplete();
            }
        });
    }

    /**
     * Default hooks do nothing; they run on the parsing thread with the instance lock held.
     */
    protected void startTag(XmlPullParser xpp) {

    }

    protected void startText(XmlPullParser xpp) {

    }

    protected void endTag(XmlPullParser xpp) {

    }

    protected void endDocument(XmlPullParser xpp) {
        // Copying the listener and the list into locals before posting ties the callback to this
        // parse's values, even if a later parse reassigns the fields before the runnable runs.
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

    protected void startDocument(XmlPullParser xpp) {
        // A new list per document, so a list already handed to a listener is not reused by the
        // next parse.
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
}
