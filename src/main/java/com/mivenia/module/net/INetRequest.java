package com.mivenia.module.net;

import java.util.Map;

/**
 * Holds the URL, parameters and method type. Subclasses turn these into a concrete request in
 * convert.
 */
public abstract class INetRequest<T>
{
	/**
	 * HTTP request methods.
	 */
	public interface Method
	{
		int GET = 0;

		int POST = 1;

		int PUT = 2;

		int DELETE = 3;

		int HEAD = 4;

		int OPTIONS = 5;

		int TRACE = 6;

		int PATCH = 7;
	}

	/**
	 * 错误处理
	 */
	public static String ERROR_IVALID_TOKEN = "authorizationRequired";

	/**
	 * Request 请求结果的返回值的宏定义
	 * 
	 */
	public interface Result
	{
		/**
		 * Indicates that the request has succeeded.
		 * <p>
		 * The information returned with the response is dependent on the method
		 * used in the request, as follows:
		 * <ul>
		 * <li>GET an entity corresponding to the requested resource is sent in
		 * the response;
		 * <li>HEAD the response must only contain the header information and no
		 * Entity-Body;
		 * <li>POST an entity describing or containing the result of the action;
		 * <li>TRACE an entity containing the request message as received by the
		 * end server.
		 */
		int OK = 200;
	}

	protected String mUrl;

	protected Map<String, String> mParams;

	/**
	 * One of the Method constants; the default 0 is GET.
	 */
	protected int mType = 0;

	public INetRequest(String url, Map<String, String> params, int type)
	{
		this.mUrl = url;
		this.mParams = params;
		this.mType = type;
	}

	public abstract T convert();
}
