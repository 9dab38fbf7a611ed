/*
 * Sends one HTTP request with the Apache HttpClient API. Parameters set through the add, set and
 * remove methods go into the query string for GET, URL-encoded, or into a form body for POST.
 * executeGet and executePost resolve the host from url, create a new client in the client field,
 * check the status and return the response entity. get and post read that entity as text in
 * charset and then shut the client down, while the stream variants leave it open.
 */
package com.jalvirex.ytzq.http;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Sends a GET or POST to one URL with a multi-valued parameter set. Each call builds a new
 * DefaultHttpClient, shut down once the reply is read or has failed, and any status other than
 * 200 becomes an HttpException.
 */
public class HttpRequest{
	/**
	 * Used both to encode parameters and to decode the response text; setCharset replaces it only
	 * with a name the JVM supports.
	 */
	private String charset="UTF-8";
	private String url;
	private Parameter parameter;
	/**
	 * Assigned anew by every execute call and read afterwards by get and post to shut it down, so
	 * it refers to the client of the latest request.
	 */
	private HttpClient client;
	
	public HttpRequest(String url){
		this.url=url;
		this.parameter=new Parameter();
	}
	
	/**
	 * Leaves url null, so setUrl must come before any request; otherwise building the URL fails
	 * and is reported as an HttpException.
	 */
	public HttpRequest(){		
		this(null);
	}
	
	public String getUrl(){
		return this.url;
	}
	
	public void setUrl(String url){
		this.url=url;
	}
	
	public void addParameter(String key,Object value){
		this.parameter.addParameter(key,value);
	}
	
	public void addParameter(Map<String,Object> paramMap){
		this.parameter.addParameter(paramMap);
	}
	
	public void setParameter(String key,Object value){
		this.parameter.setParameter(key, value);
	}
	
	public void setParameter(Map<String,Object> paramMap){
		this.parameter.setParameter(paramMap);
	}
	
	public void removeParameter(String key){
		this.parameter.removeParameter(key);
	}
	
	public String post() throws HttpException{
		HttpEntity result=executePost();
		try {
			return EntityUtils.toString(result, this.charset);
		} catch (Exception e) {
			throw new HttpException(e.getMessage(),e);
		} finally {
			// Runs whether reading the body succeeds or fails; executePost shuts the client down
			// itself only when the request fails.
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * The caller owns the returned stream and must close it; closing it releases the connection.
	 */
	public InputStream postAsStream() throws HttpException{
		HttpEntity entity=executePost();
		try {
			InputStream result=entity.getContent();
			return result;
		} catch (Exception e) {
			throw new HttpException(e.getMessage(),e);
		}
	}

	private HttpEntity executePost() throws HttpException {
		URL urlPath=null;
		try {
			urlPath=new URL(url);
		} catch (Exception e) {
			throw new HttpException(e.getMessage(),e);
		}
		// URL.getPort() yields -1 when the URL names no port, and that value is passed on
		// unchanged.
		HttpHost host=new HttpHost(urlPath.getHost(), urlPath.getPort(),urlPath.getProtocol());
		// Only the path goes on the request line, so any query string in url is not sent; the
		// parameters travel in the form body instead.
		HttpPost post=new HttpPost(urlPath.getPath());
		client=new DefaultHttpClient();
		
		HttpEntity resultEntity;
		List<NameValuePair> params=new LinkedList<>();
		for(Entry<String,LinkedList<Object>> entry:parameter.getParameterEntries()){
			for(Object value:entry.getValue()){
				// Every value becomes its own pair: key a with values [1, 2] yields a=1 and a=2.
				// String.valueOf turns a null value into the text "null".
				BasicNameValuePair nameValuePair=new BasicNameValuePair(entry.getKey(),String.valueOf(value));
				params.add(nameValuePair);
			}
		}
		try {
			HttpEntity entity=new UrlEncodedFormEntity(params, this.charset);
			post.setEntity(entity);
			HttpResponse response=client.execute(host, post);
			// Any status other than 200, even another 2xx such as 204, counts as a failure, and
			// the reason phrase goes into the message.
			if(response.getStatusLine().getStatusCode()!=HttpStatus.SC_OK){
				throw new Exception("请求未能成功返回结果:"+response.getStatusLine().getReasonPhrase());
			}
			resultEntity=response.getEntity();
		} catch (Exception e) {
			// Closed here because the caller never receives an entity to read; on success the
			// client stays open until the caller has consumed the body.
			client.getConnectionManager().shutdown();
			throw new HttpException(e.getMessage(),e);
		}
		params.clear();
		return resultEntity;
	}
	
	public String get() throws HttpException {
		HttpEntity entity=executeGet();
		try {
			return EntityUtils.toString(entity, this.charset);
		} catch (Exception e) {
			throw new HttpException(e.getMessage(),e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	
	public InputStream getAsStream() throws HttpException{
		HttpEntity entity=executeGet();
		try {
			InputStream result=entity.getContent();
			return result;
		} catch (Exception e) {
			throw new HttpException(e.getMessage(),e);
		}
	}
	
	private HttpEntity executeGet() throws HttpException{
		URL urlPath=null;
		try {
			urlPath=new URL(appendParam());
		} catch (Exception e) {
			throw new HttpException(e.getMessage(),e);
		}
		HttpHost host=new HttpHost(urlPath.getHost(), urlPath.getPort(),urlPath.getProtocol());
		// path plus query string, so the appended parameters are sent
		HttpGet get=new HttpGet(urlPath.getFile());
		client=new DefaultHttpClient();
		try {
			HttpResponse response=client.execute(host, get);
			if(response.getStatusLine().getStatusCode()!=HttpStatus.SC_OK){
				throw new Exception("请求未能成功返回结果:"+response.getStatusLine().getReasonPhrase());
			}
			HttpEntity resultEntity=response.getEntity();
			return resultEntity;
		} catch (Exception e) {
			client.getConnectionManager().shutdown();
			throw new HttpException(e.getMessage(), e);
		}
		
	}
	
	private String appendParam() {
		StringBuilder sb=new StringBuilder();
		sb.append(this.url);
		boolean isPathExists=sb.indexOf("?")>0;
		if(isPathExists){
			int index=sb.lastIndexOf("&");
			boolean isLastChar=(index>0)&&(index==sb.length()-1);
			if(!isLastChar){
				sb.append('&');
			}
		}else{
			sb.append('?');
		}
		
		for(Entry<String,LinkedList<Object>> entry:parameter.getParameterEntries()){
			for(Object value:entry.getValue()){
				String tmp=String.valueOf(value);
				try {
					// Only values are encoded and keys are appended raw; if encoding throws, the
					// unencoded value is kept. Key q with value "a b" becomes q=a+b.
					tmp=URLEncoder.encode(tmp, this.charset);
				} catch (Exception e) {
				}
				sb.append(entry.getKey()).append('=').append(tmp).append('&');
			}
		}
		
		if(sb.charAt(sb.length()-1)=='&'){
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}
	
	public String getCharset() {
		return charset;
	}

	/**
	 * Returns false and keeps the current charset for an unsupported name. Charset.isSupported
	 * throws rather than returning false for null or syntactically illegal names.
	 */
	public boolean setCharset(String charset) {
		boolean isSupported=Charset.isSupported(charset);
		if(isSupported){
			this.charset = charset;
		}
		return isSupported;
	}
	
}
