package com.ralledor.frame.http;

import com.ralledor.frame.exception.HttpException;
import com.ralledor.frame.logging.Log;
import com.ralledor.frame.logging.Logs;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

/**
 * 
 * <p>
 * 简化HTTP请求操作
 * </p>
 * 
 * 
 */
public class Http {
    private final static Log logger             = Logs.get();

    /**
     * connection timeout in ms
     */
    public static int        CONNECTION_TIMEOUT = 30000;

    /**
     * read timeout in ms
     */
    public static int        READ_TIMEOUT       = 30000;

    /**
     * http post method
     * 
     * @param uri
     *            where to send HTTP post request
     * @param content
     *            the post body
     * @return
     */
    public static Post post(String uri, String content) {
        // Encodes with the platform default charset, so non-ASCII bodies depend on JVM settings.
        return post(uri, content.getBytes(), CONNECTION_TIMEOUT, READ_TIMEOUT);
    }

    /**
     * http post method
     * 
     * @param uri
     *            where to send HTTP post request
     * @param content
     *            the post body
     * @return
     */
    public static Post post(String uri, byte[] content) {
        return post(uri, content, CONNECTION_TIMEOUT, READ_TIMEOUT);
    }

    /**
     * http post method
     * 
     * @param url
     *            where to send HTTP post request
     * @param content
     *            the post body
     * @param connectTimeout
     * @param readTimeout
     * @return
     */
    public static Post post(String url, byte[] content, int connectTimeout, int readTimeout) {
        logger.debug("post url:{}", url);
        try {
            // Any failure building the request, checked or not, is wrapped in HttpException
            // carrying the URL.
            return new Post(url, content, connectTimeout, readTimeout);
        } catch (Exception e) {
            throw new HttpException("Failed URL: " + url, e);

        }
    }

    /**
     * http get method
     * 
     * @param url
     * @return
     */
    public static Get get(String url) {
        return get(url, CONNECTION_TIMEOUT, READ_TIMEOUT);
    }

    /**
     * http get method
     * 
     * @param url
     * @param params
     * @return
     */
    public static Get get(String url, Map<String, String> params) {
        // An empty map still appends "?", giving "url?".
        return get(url + "?" + map2Content(params), CONNECTION_TIMEOUT, READ_TIMEOUT);
    }

    /**
     * http get method,data如：id='3',name='a'
     * 
     * @param url
     * @param datas
     * @return
     */
    public static Get get(String url, String... datas) {
        // Items are joined as given, without URL encoding; e.g. ("id=3", "name=a") becomes
        // "url?id=3&name=a", and no items give "url?".
        StringBuilder builder = new StringBuilder();
        if (datas != null && datas.length > 0) {
            for (String data : datas) {
                builder.append(data);
                builder.append('&');
            }
        }
        // drop the trailing '&'
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        // Resolves to the single-argument get(String), not back to this varargs method.
        return get(url + "?" + builder.toString());
    }

    /**
     * http get method
     * 
     * @param url
     * @param connectTimeout
     * @param readTimeout
     * @return
     */
    public static Get get(String url, int connectTimeout, int readTimeout) {
        logger.debug("get url:{}", url);
        try {
            return new Get(url, connectTimeout, readTimeout);
        } catch (Exception e) {
            throw new HttpException("Failed URL: " + url, e);
        }
    }

    /**
     * http put method<br>
     * the content(params) is appended to the uri,like uri+"?"+(param1=1234&param2='joker').<br>
     * the content length is 0
     * 
     * @param uri
     * @param content
     * @return
     */
    public static Put put(String uri, String content) {
        // The content goes on the query string unencoded; the body is always empty and default
        // timeouts apply.
        return put(uri + "?" + content, "".getBytes());
    }

    /**
     * http put method<br>
     * the content(params) generated from map parameters<br>
     * the content length is 0
     * 
     * @param url
     * @param params
     *            a map which contains all request params
     * @return
     */
    public static Put put(String url, Map<String, String> params) {
        return put(url + "?" + map2Content(params), "".getBytes(), CONNECTION_TIMEOUT, READ_TIMEOUT);
    }

    /**
     * http put method<br>
     * the content length is content's length
     * 
     * @param uri
     *            where to send HTTP put
     * @param content
     *            the put body
     * @return
     */
    public static Put put(String uri, byte[] content) {
        return put(uri, content, CONNECTION_TIMEOUT, READ_TIMEOUT);
    }

    /**
     * http put method<br>
     * the content length is content's length
     * 
     * @param url
     *            where to send HTTP put
     * @param content
     *            the put body
     * @param connectTimeout
     * @param readTimeout
     * @return
     */
    public static Put put(String url, byte[] content, int connectTimeout, int readTimeout) {
        logger.debug("put url:{}", url);
        try {
        	return new Put(url, content, connectTimeout, readTimeout);
        } catch (Exception e) {
            throw new HttpException("Failed URL: " + url, e);
        }
    }

    /**
     * http delete method
     * 
     * @param uri
     * @return
     */
    public static Delete delete(String uri) {
        return delete(uri, CONNECTION_TIMEOUT, READ_TIMEOUT);
    }

    /**
     * http delete method
     * 
     * @param url
     * @param connectTimeout
     * @param readTimeout
     * @return
     */
    public static Delete delete(String url, int connectTimeout, int readTimeout) {
        logger.debug("delete url:{}", url);
        try {
        	return new Delete(url, connectTimeout, readTimeout);
        } catch (Exception e) {
            throw new HttpException("Failed URL: " + url, e);
        }
    }

    /**
     * Joins URL-encoded pairs in key-set order, e.g. {a=1, b="x y"} gives "a=1&b=x+y"; an empty
     * map gives "". A null map, key or value raises an exception wrapped in HttpException.
     */
    public static String map2Content(Map<?, ?> params) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            Set<?> keySet = params.keySet();
            Object[] keys = keySet.toArray();
            for (int i = 0; i < keys.length; i++) {
                stringBuilder.append(URLEncoder.encode(keys[i].toString(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(params.get(keys[i]).toString(), "UTF-8"));
                // No '&' after the last pair.
                if (i < keys.length - 1) {
                    stringBuilder.append('&');
                }
            }
        } catch (Exception e) {
            throw new HttpException("failed to generate content from map", e);
        }
        return stringBuilder.toString();
    }
}
