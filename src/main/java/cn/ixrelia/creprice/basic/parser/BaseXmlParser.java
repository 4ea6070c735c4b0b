/*
 * Parses an XML string on a background thread with a pull parser and hands the results to a
 * listener on the main thread. startParser feeds each pull event to a hook. startDocument creates
 * a fresh result list and posts onStart, subclasses fill that list from startTag and endTag, and
 * endDocument posts onFinish with it. The parse is synchronized on the parser object, so parses
 * started on one instance run one after another. The listener, the input and the list are fields
 * that those runs share.
 */
package cn.ixrelia.creprice.basic.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didiglobal.booster.instrument.ShadowThread;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class BaseXmlParser<DataType>
{
	/**
	 * Listener of the parse in progress; it is set at the start of each run and read by runnables
	 * posted to the main thread.
	 */
	protected ParserListener<DataType> mOnParserListener;
	/**
	 * Results of the current document; startDocument replaces it, so subclasses can add to it only
	 * after START_DOCUMENT.
	 */
	protected ArrayList<DataType> mInfoDataList;
	private String mContentXml = "";
	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread rather than on the
	 * parsing thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	protected void startDocument(XmlPullParser parser)
	{
		// A new list for each document keeps items from an earlier parse out of this one's result.
		mInfoDataList = new ArrayList<DataType>();
		if (mOnParserListener != null)
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					mOnParserListener.onStart();
				}
			});
	}

	protected abstract void startTag(XmlPullParser parser);

	protected abstract void endTag(XmlPullParser parser);

	protected void startText(XmlPullParser parser)
	{
	};

	protected void endDocument(XmlPullParser parser)
	{
		// Copied into finals so the posted callback delivers this run's listener and list, even if
		// a later parse replaces the fields before the main thread runs it.
		final ParserListener<DataType> listener = mOnParserListener;
		final ArrayList<DataType> dataList = mInfoDataList;
		if (listener != null)
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					listener.onFinish(dataList);
				}
			});
	}

	public void startParser(Context context, final String xml, final ParserListener<DataType> listener)
	{
		ShadowThread.setThreadName(new ShadowThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Holds the instance lock for the whole parse, so a second call on the same object
				// waits here until the first run has finished and posted its callbacks.
				synchronized (BaseXmlParser.this)
				{
					mOnParserListener = listener;
					mContentXml = xml;

					try
					{
						XmlPullParserFactory factory = XmlPullParserFactory
								.newInstance();
						factory.setNamespaceAware(true);
						XmlPullParser parser = factory.newPullParser();

						parser.setInput(new StringReader(mContentXml));
						int eventType = parser.getEventType();
						// Each event is dispatched before the parser advances; END_DOCUMENT is the
						// only exit on success, and it is dispatched before the break, so onFinish
						// is posted first.
						while (true)
						{
							if (eventType == XmlPullParser.START_DOCUMENT)
							{
								startDocument(parser);
							}
							else if (eventType == XmlPullParser.START_TAG)
							{
								startTag(parser);
							}
							else if (eventType == XmlPullParser.END_TAG)
							{
								endTag(parser);
							}
							else if (eventType == XmlPullParser.TEXT)
							{
								startText(parser);
							}
							else if (eventType == XmlPullParser.END_DOCUMENT)
							{
								endDocument(parser);
								break;
							}
							try
							{
								eventType = parser.next();
							}
							catch (XmlPullParserException e)
							{
								e.printStackTrace();
								// Rethrown so that the outer handler ends the parse and still
								// reports onFinish.
								throw e;
							}
						}

					}
					catch (XmlPullParserException e)
					{
						e.printStackTrace();
						// On malformed XML the listener still gets onFinish, with the list as the
						// fields hold it when the main thread runs the callback, which may be
						// partly filled.
						if (mOnParserListener != null)
							mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									mOnParserListener.onFinish(mInfoDataList);
								}
							});
					}
					catch (IOException e)
					{
						// Read errors from the string reader are reported the same way.
						e.printStackTrace();
						if (mOnParserListener != null)
							mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									mOnParserListener.onFinish(mInfoDataList);
								}
							});
					}
				}// end synchronized
			}
		}, "\u200bcn.ixrelia.creprice.basic.parse.BaseXmlParser"),
				"\u200bcn.ixrelia.creprice.basic.parse.BaseXmlParser").start();
	}
	
	public void startParser(final String xml, final ParserListener<DataType> listener)
	{
		// Runs the same background parse as the overload that takes a Context.
		ShadowThread.setThreadName(new ShadowThread(new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (BaseXmlParser.this)
				{
					mOnParserListener = listener;
					mContentXml = xml;
					
					try
					{
						XmlPullParserFactory factory = XmlPullParserFactory
								.newInstance();
						factory.setNamespaceAware(true);
						XmlPullParser parser = factory.newPullParser();
						
						parser.setInput(new StringReader(mContentXml));
						int eventType = parser.getEventType();
						while (true)
						{
							if (eventType == XmlPullParser.START_DOCUMENT)
							{
								startDocument(parser);
							}
							else if (eventType == XmlPullParser.START_TAG)
							{
								startTag(parser);
							}
							else if (eventType == XmlPullParser.END_TAG)
							{
								endTag(parser);
							}
							else if (eventType == XmlPullParser.TEXT)
							{
								startText(parser);
							}
							else if (eventType == XmlPullParser.END_DOCUMENT)
							{
								endDocument(parser);
								break;
							}
							try
							{
								eventType = parser.next();
							}
							catch (XmlPullParserException e)
							{
								e.printStackTrace();
								throw e;
							}
						}
						
					}
					catch (XmlPullParserException e)
					{
						e.printStackTrace();
						if (mOnParserListener != null)
							mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									mOnParserListener.onFinish(mInfoDataList);
								}
							});
					}
					catch (IOException e)
					{
						e.printStackTrace();
						if (mOnParserListener != null)
							mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									mOnParserListener.onFinish(mInfoDataList);
								}
							});
					}
				}// end synchronized
			}
		}, "\u200bcn.ixrelia.creprice.basic.parse.BaseXmlParser"),
				"\u200bcn.ixrelia.creprice.basic.parse.BaseXmlParser").start();
	}

	/**
	 * Description: 解析器监听接口
	 *
	 */
	public interface ParserListener<DataType>
	{
		/**
		 * Posted to the main thread once START_DOCUMENT has reset the result list.
		 */
		public void onStart();

		/**
		 * Called on the main thread after END_DOCUMENT, and also after a parse or read error.
		 */
		public void onFinish(ArrayList<DataType> dataList);
	}
}
