/*
 * Holds a header and body pair, parses the body as JSON on demand and prints both as labelled
 * lines.
 */
package app.net.envelope;

import android.text.TextUtils;

import org.json.JSONObject;

public final class Envelope 
{
	String header;
	public String body;
	
	
	public Envelope(String header, String body) 
	{
		super();
		this.header = header;
		this.body = body;
		
	}
	
	/**
	 * Returns null both when the body is null or empty and when it is not a valid JSON object, so
	 * callers cannot tell the cases apart.
	 */
	public final JSONObject parseBody()
	{
		JSONObject response = null;
		
		if(TextUtils.isEmpty(this.body))
		{
			return response;
		}
		try
		{
			response = new JSONObject(this.body);
		}
		catch (Exception e) 
		{
			response = null;
		}
		return response;
	}
	
	
	@Override
	public final String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append("\n");
		result.append("envelop:");
		result.append(header);
		result.append("\n");
		result.append("body:");
		result.append(body);
		return result.toString();
	}

}
