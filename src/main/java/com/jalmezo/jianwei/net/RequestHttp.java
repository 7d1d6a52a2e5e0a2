/*
 * Sends HTTP requests with the Apache client in two styles. The submit helpers run synchronously
 * on the calling thread, add the userToken header from AppConfig and return the raw body, a fixed
 * JSON string for any non-200 status, or the initial result when an exception is caught.
 * requestUrl instead queues a MyRunnable on a lazily built five-thread pool; it reuses one shared
 * client with 10 second timeouts, builds a POST form or GET query from a map, and reports through
 * Callback after Gson parses the body into the type the callback declares.
 */
package com.jalmezo.jianwei.net;

import android.util.Log;

import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class RequestHttp {

	/**
	 * sendType values for requestUrl; MyRunnable tests only for POST, so any other value, not just
	 * GET, sends a GET.
	 */
	public static final int POST = 1;
	public static final int GET = 2;
	/**
	 * Shared by all worker threads to parse success bodies.
	 */
	static Gson gson = new Gson();

	/**
	 * Created on the first run of a MyRunnable and reused by every later requestUrl call; the
	 * submit helpers do not use it.
	 */
	static DefaultHttpClient mHttpClient;
	/**
	 * Pool behind requestUrl, created on its first call.
	 */
	static ExecutorService sExecutors;
	/**
	 * Connect timeout in milliseconds: 10 * 1000 = 10 seconds, applied only to mHttpClient.
	 */
	public static final int REQUEST_TIMEOUT = 10 * 1000;
	/**
	 * Socket read timeout, also 10 seconds and also only for mHttpClient.
	 */
	public static final int SO_TIMEOUT = 10 * 1000;

    /**
     * Posts params form-encoded as UTF-8 to servicesUrl under the ucenter host and blocks until
     * the server answers, so on Android it has to run off the main thread. Each call makes a new
     * client with default settings, so the 10 second timeouts of mHttpClient do not apply.
     */
    static String submitPostData1(List<NameValuePair> params, String servicesUrl) {
        String result = "";
        String url = "http://ucenter.host.example/" + servicesUrl;
        Logger.i("url", url);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        try {
            // The header value is read from AppConfig on every call, so a changed token applies
            // from the next request.
            httpPost.addHeader("userToken", AppConfig.getInstance().readConfig("userToken", ""));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            Logger.e("entity", entity.toString());
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost);
            Logger.e("response.getStatusLine().getStatusCode()", response.getStatusLine().toString());
            // Only status 200 returns the server body; any other status, for example 404 or 500,
            // returns the fixed JSON string below with result 400 and an empty data array.
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity());
            } else {
                result = "{\"result\":\"400\",\"data\":[],\"ver\":\"v1.0.0\"}";
            }

        } catch (ClientProtocolException e) {
            // Exceptions are only logged; result keeps its initial value and no error reaches the
            // caller.
            Logger.e("requestError", "ClientProtocolException=" + e.toString());
        } catch (ParseException e) {
            Logger.e("requestError", "UnsupportedEncodingException=" + e.toString());
        } catch (IOException e) {
            Logger.e("requestError", "IOException=" + e.toString());
        }
        return result;
    }
    /**
     * Same flow as submitPostData1 but against the openapi host.
     */
    static String submitPostData2(List<NameValuePair> params, String servicesUrl) {
        String result = "";
        String url = "http://openapi.host.example/" + servicesUrl;
        Logger.i("url", url);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        try {
            httpPost.addHeader("userToken", AppConfig.getInstance().readConfig("userToken", ""));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            Logger.e("entity", entity.toString());
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost);
            Logger.e("response.getStatusLine().getStatusCode()", response.getStatusLine().toString());
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity());
            } else {
                result = "{\"result\":\"400\",\"data\":[],\"ver\":\"v1.0.0\"}";
            }

        } catch (ClientProtocolException e) {
            Logger.e("requestError", "ClientProtocolException=" + e.toString());
        } catch (ParseException e) {
            Logger.e("requestError", "UnsupportedEncodingException=" + e.toString());
        } catch (IOException e) {
            Logger.e("requestError", "IOException=" + e.toString());
        }
        return result;
    }

    /**
     * Same flow as submitPostData1 but against the search host.
     */
    static String submitPostData3(List<NameValuePair> params, String servicesUrl) {
        String result = "";
        String url = "http://search.host.example/" + servicesUrl;
        Logger.i("url", url);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        try {
            httpPost.addHeader("userToken", AppConfig.getInstance().readConfig("userToken", ""));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            Logger.e("entity", entity.toString());
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost);
            Logger.e("response.getStatusLine().getStatusCode()", response.getStatusLine().toString());
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity());
            } else {
                result = "{\"result\":\"400\",\"data\":[],\"ver\":\"v1.0.0\"}";
            }

        } catch (ClientProtocolException e) {
            Logger.e("requestError", "ClientProtocolException=" + e.toString());
        } catch (ParseException e) {
            Logger.e("requestError", "UnsupportedEncodingException=" + e.toString());
        } catch (IOException e) {
            Logger.e("requestError", "IOException=" + e.toString());
        }
        return result;
    }


	/**
	 * GETs servicesUrl on the ucenter host with params as a query string; header, status and
	 * exception handling match the POST helpers.
	 */
	static String submitGetData1(List<NameValuePair> params, String servicesUrl) {
		String url = "";
		String result = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String value = "http://ucenter.host.example/" + servicesUrl;
		// URLEncodedUtils.format encodes names and values, so params [(page,1),(q,"a b")] give
		// "?page=1&q=a+b"; the "?" is added even when params is empty, and servicesUrl must not
		// already carry a query.
		url = value + "?" + URLEncodedUtils.format(params, HTTP.UTF_8);
		Logger.i("url", url);
		HttpGet httpGet = new HttpGet(url);
		try {
			httpGet.addHeader("userToken", AppConfig.getInstance().readConfig("userToken", ""));
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity());
			} else {
				result = "{\"result\":\"400\",\"data\":[],\"ver\":\"v1.0.0\"}";
			}

		} catch (ClientProtocolException e) {
			Logger.e("requestError", "ClientProtocolException=" + e.toString());
		} catch (ParseException e) {
			Logger.e("requestError", "UnsupportedEncodingException=" + e.toString());
		} catch (IOException e) {
			Logger.e("requestError", "IOException=" + e.toString());
		}
		return result;
	}
    /**
     * GET variant of submitGetData1 for the openapi host.
     */
    static String submitGetData2(List<NameValuePair> params, String servicesUrl) {
        String url = "";
        String result = "";
        DefaultHttpClient httpClient = new DefaultHttpClient();
        String value = "http://openapi.host.example/" + servicesUrl;
        url = value + "?" + URLEncodedUtils.format(params, HTTP.UTF_8);
        Logger.i("url", url);
        HttpGet httpGet = new HttpGet(url);
        try {
            httpGet.addHeader("userToken", AppConfig.getInstance().readConfig("userToken", ""));
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity());
            } else {
                result = "{\"result\":\"400\",\"data\":[],\"ver\":\"v1.0.0\"}";
            }

        } catch (ClientProtocolException e) {
            Logger.e("requestError", "ClientProtocolException=" + e.toString());
        } catch (ParseException e) {
            Logger.e("requestError", "UnsupportedEncodingException=" + e.toString());
        } catch (IOException e) {
            Logger.e("requestError", "IOException=" + e.toString());
        }
        return result;
    }

    /**
     * GET variant of submitGetData1 for the search host.
     */
    static String submitGetData3(List<NameValuePair> params, String servicesUrl) {
        String url = "";
        String result = "";
        DefaultHttpClient httpClient = new DefaultHttpClient();
        String value = "http://search.host.example/" + servicesUrl;
        url = value + "?" + URLEncodedUtils.format(params, HTTP.UTF_8);
        Logger.i("url", url);
        HttpGet httpGet = new HttpGet(url);
        try {
            httpGet.addHeader("userToken", AppConfig.getInstance().readConfig("userToken", ""));
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity());
            } else {
                result = "{\"result\":\"400\",\"data\":[],\"ver\":\"v1.0.0\"}";
            }

        } catch (ClientProtocolException e) {
            Logger.e("requestError", "ClientProtocolException=" + e.toString());
        } catch (ParseException e) {
            Logger.e("requestError", "UnsupportedEncodingException=" + e.toString());
        } catch (IOException e) {
            Logger.e("requestError", "IOException=" + e.toString());
        }
        return result;
    }

    /**
     * POST helper for the port-10085 api host, the same address as HttpServicesInterface.HOST;
     * unlike the numbered variants it logs neither the entity nor the status line.
     */
    static String submitPostData(List<NameValuePair> params, String servicesUrl) {

		String result = "";
		String url = "http://api.host.example:10085/" + servicesUrl;
		Logger.i("url", url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		try {
			httpPost.addHeader("userToken", AppConfig.getInstance().readConfig("userToken", ""));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity());
			} else {
				result = "{\"result\":\"400\",\"data\":[],\"ver\":\"v1.0.0\"}";
			}

		} catch (ClientProtocolException e) {
			Logger.e("requestError", "ClientProtocolException=" + e.toString());
		} catch (ParseException e) {
			Logger.e("requestError", "UnsupportedEncodingException=" + e.toString());
		} catch (IOException e) {
			Logger.e("requestError", "IOException=" + e.toString());
		}
		return result;
	}

	/**
	 * GET helper for the same port-10085 api host, with the query built as in submitGetData1.
	 */
	static String submitGetData(List<NameValuePair> params, String servicesUrl) {
		String url = "";
		String result = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String value = "http://api.host.example:10085/" + servicesUrl;
		url = value + "?" + URLEncodedUtils.format(params, HTTP.UTF_8);
		Logger.i("url", url);
		HttpGet httpPost = new HttpGet(url);
		try {
			httpPost.addHeader("userToken", AppConfig.getInstance().readConfig("userToken", ""));
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity());
			} else {
				result = "{\"result\":\"400\",\"data\":[],\"ver\":\"v1.0.0\"}";
			}

		} catch (ClientProtocolException e) {
			Logger.e("requestError", "ClientProtocolException=" + e.toString());
		} catch (ParseException e) {
			Logger.e("requestError", "UnsupportedEncodingException=" + e.toString());
		} catch (IOException e) {
			Logger.e("requestError", "IOException=" + e.toString());
		}
		return result;
	}

	/**
	 * Queues the request and returns at once; success and fail are later called on a pool thread,
	 * so UI work in them must be posted to the main thread. At most five requests run at a time,
	 * and further ones wait in the pool's queue.
	 */
	public static <T> void requestUrl(int sendType, String url, Map<String, String> params, Callback<T> callback) {

		// Created on the first requestUrl call and kept for every later one.
		if (sExecutors == null) {
			sExecutors = Executors.newFixedThreadPool(5);
		}
		sExecutors.execute(new MyRunnable<T>(sendType, url, params, callback));
	}

	/**
	 * Carries one request's type, URL, parameter map and callback to a pool thread; run ends with
	 * success or fail, and if success itself throws, the catch also calls fail.
	 */
	static class MyRunnable<T> implements Runnable {
		private Map<String, String> map;
		private String url;
		private int sendType;
		private Callback<T> callback;

		public MyRunnable(int sendType, String url, Map<String, String> map, Callback<T> callback) {
			this.sendType = sendType;
			this.callback = callback;
			this.url = url;
			this.map = map;
		}

		@Override
		public void run() {
			try {

				// The first run builds the shared client: a throwaway client supplies its params,
				// now holding both timeouts, and its scheme registry, which back a
				// ThreadSafeClientConnManager so pool threads can share connections.
				if (mHttpClient == null) {
					HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
					HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);

					// shared thread-safe client reused by all requests
					DefaultHttpClient initClient = new DefaultHttpClient(httpParams);
					ClientConnectionManager mgr = initClient.getConnectionManager();
					HttpParams params = initClient.getParams();
					mHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);
				}
				HttpResponse httpResponse = null;
				// Read once per request, so each request sends the token stored at the moment it
				// runs.
				String token = AppConfig.getInstance().readConfig("userToken", "");
				// Any sendType other than POST falls through to the GET branch.
				if (sendType == POST) {
					HttpPost httpPost = new HttpPost(url);
                    // Logs the URL followed by the map's toString, parameter values included.
                    Log.i("httpurl", url + map);
					httpPost.addHeader("userToken", token);
					List<NameValuePair> pair = new ArrayList<>();
					// A null or empty map sends an empty form body.
					if (map != null && map.size() > 0) {
						Iterator<String> iter = map.keySet().iterator();
						while (iter.hasNext()) {
							String key = iter.next();
							pair.add(new BasicNameValuePair(key, map.get(key)));
						}
					}
					// Pairs are form-url-encoded as UTF-8, in the map's key iteration order.
					httpPost.setEntity(new UrlEncodedFormEntity(pair, HTTP.UTF_8));
					httpResponse = mHttpClient.execute(httpPost);
				} else {
					// Query building example: url "a/list?x=1" with map {page=2} gives
					// "a/list?x=1&page=2", and url "a/list" gives "a/list?page=2"; a null or empty
					// map leaves url untouched.
					if (map != null && map.size() > 0) {
						StringBuilder builder = new StringBuilder(url);
						// indexOf greater than zero detects an existing query; a "?" at position 0
						// counts as absent.
						if (builder.indexOf("?") > 0) {
							builder.append("&");
						} else {
							builder.append("?");
						}
						Iterator<String> iterator = map.keySet().iterator();
						while (iterator.hasNext()) {
							String key = iterator.next();
							builder.append(key);
							builder.append("=");
							// Keys and values go in verbatim, so text containing characters such
							// as & or a space has to be encoded by the caller.
							builder.append(map.get(key));
							builder.append("&");
						}
						// Drops the "&" added after the last pair; the map is non-empty here, so
						// that character is always present.
						url = builder.deleteCharAt(builder.length() - 1).toString();
					}

					HttpGet httpGet = new HttpGet(url);
					httpGet.addHeader("userToken", token);
					httpResponse = mHttpClient.execute(httpGet);
				}

				// On status 200 the whole body is parsed with Gson into the callback's declared
				// type; a body that does not match throws and ends in fail with 9999.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String str = EntityUtils.toString(httpResponse.getEntity());
					T dst = gson.fromJson(str, callbackType(callback));
					// success runs inside the try, so an exception it throws is caught below and
					// fail is called as well.
					callback.success(dst);
				} else {
					// Consuming the entity hands the connection back to the shared manager; left
					// leased, later requests could block waiting for a free connection.
					if (httpResponse.getEntity() != null) {
						httpResponse.getEntity().consumeContent();
					}
					callback.fail(httpResponse.getStatusLine().getStatusCode(), httpResponse.getStatusLine().getReasonPhrase());
				}
			} catch (Exception e) {
				// Timeouts, I/O errors, JSON errors and runtime exceptions all map to code 9999
				// with the exception message, which may be null.
				callback.fail(9999, e.getMessage());
			}
		}

		/**
		 * Finds T by walking the callback's class and its superclasses for a directly implemented
		 * Callback<X>; for example new Callback<VersionModle>() {...} yields VersionModle.
		 * Interfaces are not searched recursively, so a sub-interface of Callback, a lambda or a
		 * raw Callback yields Object.class, and Gson then returns generic maps and lists.
		 */
		private static Type callbackType(Callback<?> callback) {
			for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
				for (Type type : c.getGenericInterfaces()) {
					if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == Callback.class) {
						// Index 0 is T, the only type argument Callback declares.
						return ((ParameterizedType) type).getActualTypeArguments()[0];
					}
				}
			}
			return Object.class;
		}
	}

	/**
	 * Result receiver for requestUrl; both methods run on a pool thread. fail gets the HTTP status
	 * code and reason phrase for non-200 responses, or 9999 and the exception message when
	 * anything throws.
	 */
	public static interface Callback<T> {
		public void success(T object);

		public void fail(int code, String errorMsg);
	}
}
