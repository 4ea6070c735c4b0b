package com.ixlezo.parser;

import cn.ixrelia.creprice.basic.parser.BaseXmlParser;

import java.util.ArrayList;

/**
 * 旧版解析器的基类：按 XmlPull 事件回调子类（解析方式同 BaseXmlParser），解析完后把结果交给
 * ParseListener。没有结果（解析失败）时回调 onParseFailed。
 */
public abstract class JsonParseCallback<DataType> extends BaseXmlParser<DataType> {

	/** 页面实现 onParsed 或 onParseSuccess 之一；onParsed 默认交给 onParseSuccess */
	public static abstract class ParseListener<DataType> {
		public void onParsed(ArrayList<DataType> list) {
			onParseSuccess(list);
		}

		public void onParseSuccess(ArrayList<DataType> list) {
		}

		public void onParseFailed() {
		}

		/** 每次解析结束（成功或失败）后最后回调 */
		public void onComplete() {
		}

		/** 旧页面的名字：解析成功时的结果 */
		public void onComplete(ArrayList<DataType> list) {
		}

		/** 旧页面的名字：解析失败 */
		public void onFailed() {
		}

		public void onError() {
		}
	}

	public void startParser(String content, final ParseListener<DataType> listener) {
		startParser(content, new ParserListener<DataType>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish(ArrayList<DataType> dataList) {
				if (listener == null)
					return;
				if (dataList == null) {
					listener.onParseFailed();
					listener.onFailed();
					listener.onError();
				} else {
					listener.onParsed(dataList);
					listener.onComplete(dataList);
				}
				listener.onComplete();
			}
		});
	}
}
