/*
 * Parses an XML string with a pull parser on a new thread and turns its events into subclass
 * hooks. Start and finish callbacks are posted back to the thread that created the parser.
 * startParser stores the listener and the text, then sends each start-tag, end-tag and text event
 * to startTag, endTag and startText, which subclasses override to fill mInfoDataList.
 * startDocument creates that list before any hook runs, and endDocument hands it to the listener;
 * parse errors also end in onFinished with whatever list exists.
 */
package cn.ixrelia.creprice.tmp;

import android.os.Handler;
import android.os.Looper;

import cn.ixrelia.creprice.util.Util;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BaseXmlParser<DataType> implements Serializable{
	private String mContentXml = "";
	
	/**
	 * Bound to the constructing thread's Looper, so listener callbacks run there; constructing the
	 * parser on a thread without a Looper throws.
	 */
	private Handler mHandler = new Handler();
	
	protected IOnPullParserListener<DataType> mOnParserListener;
	
	protected ArrayList<DataType> mInfoDataList;
	public interface IOnPullParserListener<DataType>{
		void onStart();
		void onFinished(ArrayList<DataType> dataList);
	}

	public String getXMl(){
		return mContentXml;
	}
	
	public void startParser(final String xmlContent,final IOnPullParserListener<DataType> listener){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
				// Locking the instance makes overlapping startParser calls run one at a time,
				// since they share the same fields.
				synchronized (BaseXmlParser.this) {
					mOnParserListener = listener;
					XmlPullParserFactory factory;
					XmlPullParser xpp;
					mContentXml = xmlContent;
					try {
						factory = XmlPullParserFactory.newInstance();
						factory.setNamespaceAware(true);
						xpp = factory.newPullParser();
						// When Util.isEmpty accepts the content, the thread returns before any
						// callback, so the listener gets neither onStart nor onFinished.
						if (Util.isEmpty(mContentXml)) {
							return;
						}
						xpp.setInput(new StringReader(mContentXml));
						int eventType = xpp.getEventType();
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
							} catch (XmlPullParserException e) {
								e.printStackTrace();
								// The parser reads on past most errors; one that it cannot get past ends the parse.
								if ((e.getLineNumber() + ":" + e.getColumnNumber()).equals(errorAt)) {
									throw e;
								}
								errorAt = e.getLineNumber() + ":" + e.getColumnNumber();
							} 
						}
					} catch (XmlPullParserException e) {
						e.printStackTrace();
						if (mOnParserListener != null) {
							// Reads mInfoDataList when the task runs, so the listener gets
							// whatever list was built so far.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mOnParserListener.onFinished(mInfoDataList);
								}
							});
						}
					} catch (IOException e) {
						e.printStackTrace();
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
		}).start();
		
	}
	
	protected void endDocument(XmlPullParser xpp) {
		// Copies the listener and the list into locals now, so a later startParser on this
		// instance cannot change what this queued callback delivers; startDocument and the error
		// paths read the fields only when their task runs.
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
		// A fresh list is made for each parse, and subclass hooks add to it, so they depend on
		// this running first.
		mInfoDataList = new ArrayList<DataType>();
		if (mOnParserListener != null) {
			// Posted to the same Handler before any onFinished, so the listener sees onStart
			// first.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mOnParserListener.onStart();
				}
			});
		}
	}

	/**
	 * The three hooks below do nothing here; they run on the parser thread while it holds the
	 * instance lock.
	 */
	protected void startTag(XmlPullParser xpp) {

	}

	protected void endTag(XmlPullParser xpp) {

	}

	protected void startText(XmlPullParser xpp) {

	}
}
