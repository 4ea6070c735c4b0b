/*
 * Builds one process-wide Apache HttpClient on first request and hands the same object to every
 * caller, who sends requests through execute. The first getInstance call fixes the parameters and
 * an http/https scheme registry behind a thread-safe pooled connection manager. If that setup
 * throws, a client with the library's default connection manager is built from the same parameters
 * instead. Once created, the instance is never replaced.
 */
package app.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class SharedHttpClient
{
    final DefaultHttpClient client;
    
    static SharedHttpClient instance;
    
    private SharedHttpClient(ClientConnectionManager clientConnectionManager, HttpParams httpParams)
    {
    	client = new DefaultHttpClient(clientConnectionManager, httpParams);
    }

    private SharedHttpClient(HttpParams httpParams)
    {
    	client = new DefaultHttpClient(httpParams);
    }
    
    /**
     * Synchronized so concurrent first calls cannot build two clients; later calls just return the
     * cached instance.
     */
    public static synchronized SharedHttpClient getInstance()
	{
    	if(instance == null)
    	{
    		HttpParams httpParams = new BasicHttpParams();
    		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
    		HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);
    		httpParams.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
    		// The pool allows 50 connections in total and 30 per host route, and a request waits
    		// at most 1000 ms for a free pooled connection.
    		ConnManagerParams.setMaxTotalConnections(httpParams, 50);
    		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(30));
    		ConnManagerParams.setTimeout(httpParams, 1000);
    		// Connecting may take up to 20 s, and each socket read may wait up to 30 s without
    		// data before timing out.
    		HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
    		HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
    		HttpConnectionParams.setSocketBufferSize(httpParams, 16*1024);
    		HttpProtocolParams.setUseExpectContinue(httpParams, false);
    		HttpClientParams.setRedirecting(httpParams, true);
    		HttpClientParams.setAuthenticating(httpParams, false);
    		// Every request sent through this client carries the user agent msp.
    		HttpProtocolParams.setUserAgent(httpParams, "msp");
    		
    		
    		 try 
    		 {
   			  SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
   			  // Strict hostname verification rejects certificates whose names do not match the
   			  // requested host.
   			  sslSocketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
   			  Scheme httpsScheme = new Scheme("https", sslSocketFactory, 443);
   			  Scheme httpScheme = new Scheme("http", PlainSocketFactory.getSocketFactory(), 80);
   			  SchemeRegistry supportedSchemes = new SchemeRegistry();
   			  supportedSchemes.register(httpsScheme);
   			  supportedSchemes.register(httpScheme);
   			  ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(httpParams,
   					  supportedSchemes);
   			  instance = new SharedHttpClient(clientConnectionManager, httpParams);
   			  
   		} 
    		 catch (Exception e) 
   		{
   			  // Fall back to a client with the default connection manager
   			  instance = new SharedHttpClient(httpParams);
   		}
    	}
		return instance;
	}
	
	
    /**
     * @param httpRequest
     * @return httpResponse
     * @throws IOException 
     */
	public final HttpResponse execute(HttpUriRequest httpRequest) throws IOException
	{
		HttpResponse httpResponse = null;
		try 
		{
			// Errors from the underlying client are rethrown unchanged; the method adds no retry
			// or wrapping.
			httpResponse = this.client.execute(httpRequest);
		}
		catch (Exception exp)
		{
			throw exp;
		}
	
		return httpResponse;
	}
}
