/*
 * Wraps an Apache HttpClient response together with the client that produced it. getBytes reads
 * the body once, decompresses it when the server marks it gzip, and caches the bytes for later
 * calls, while header lookups go straight to the response. getText does not read the body: it
 * returns a session cookie value from the client's cookie store.
 */
package com.lanvelix.cbframework.http;

import com.lanvelix.cbframework.common.exception.CBCommunicationException;
import com.lanvelix.cbframework.common.exception.CBIOException;
import com.lanvelix.cbframework.common.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 对于HttpResponse的简单包装
 * 
 * 
 */
public final class HttpResponseWrapper implements NetResponse {

    private HttpResponse response;

    private byte[]       bodyBytes;

    private boolean      bodyLoaded;

    private DefaultHttpClient client;

    /**
     * 构造函数
     * 
     * @param response HttpResponse
     * @param client DefaultHttpClient
     * 
     */
    public HttpResponseWrapper(HttpResponse response, DefaultHttpClient client) {
        this.response = response;
        this.client = client;
    }
    
    /**
     * get NetResponse header value 
     *
     * @param headerName String
     * @return String
     */
    @Override
    public final String getHeaderValue(String headerName) {
		Header h = response.getFirstHeader(headerName);
		// Returns null when the header is absent, and with repeated headers only the first value
		// is used.
		return h !=null?h.getValue():null;
	}

    /**
     * get NetResponse all headers
     *
     * @return Header[]
     */
	@Override
	public final Header[] getHeaders() {
		return response.getAllHeaders();
	}

	/**
	 * get NetResponse body value by byte[]
	 * 
	 * @throws CBCommunicationException 
	 */
    @Override
    public final byte[] getBytes() throws CBCommunicationException {

        if (!bodyLoaded) {
            InputStream in = null;
            try {
                in = response.getEntity().getContent();
                Header gzipHeader = response.getFirstHeader("Content-Encoding");
                // Only an exact, case-sensitive "gzip" value triggers decompression, and any other
                // encoding is read as it is.
                if (gzipHeader != null && "gzip".equals(gzipHeader.getValue())) {
                    in = new GZIPInputStream(in);
                }
                bodyBytes = StreamUtils.readStreamBytes(in, false);
            } catch (IllegalStateException e) {
                throw new CBCommunicationException(e, "MPCC011");
            } catch (IOException e) {
                throw new CBCommunicationException(e, "MPCC012");
            } catch (CBIOException e) {
                throw new CBCommunicationException(e, "MPCC013");
            } finally {
                StreamUtils.closeQuietly(in);
                // bodyLoaded is set even when reading fails, so the stream is never read twice.
                // After a failure, later calls find bodyBytes null and throw the MPCC014 error
                // instead.
                bodyLoaded = true;
            }
        }

        if (bodyLoaded && bodyBytes == null) {
            throw new CBCommunicationException("MPCC014");
        }

        return bodyBytes;

    }

    /**
     * 获取名称中包含SESSIONID的Cookie值, 没有则返回null
     * 
     */
    @Override
    public final String getText() {
    	List<Cookie> list = client.getCookieStore().getCookies();
        String JSESSIONID = null;

		for (Cookie cookie : list) {
			// The first cookie whose name contains SESSIONID anywhere and whose value is non-null
			// wins, so the cookie store's order decides between several matches.
			if (cookie.getName().indexOf("SESSIONID")!= -1  && cookie.getValue() != null) {
				JSESSIONID = cookie.getValue();
				break;
			}
		}
    	
        return JSESSIONID;
    }
}
