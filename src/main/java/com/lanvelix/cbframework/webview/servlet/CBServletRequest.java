/*
 * Parses a JSON request whose "url" field names its target and normalises that URL against
 * FrameworkConfig.serverBase, which is read once when the class loads. Both constructors go
 * through parseRequest. It keeps the raw JSON for getData and getId and turns any URL failure into
 * CBParseException. parseUrl fills scheme, host, path, query, the rebuilt url and the query
 * parameter map, and rewrites server-relative URLs and unknown schemes.
 */
package com.lanvelix.cbframework.webview.servlet;

import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cbframework.common.exception.CBParseException;
import com.lanvelix.cbframework.common.util.UrlQueryParser;
import com.lanvelix.cbframework.log.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CBServletRequest {

    private static String baseScheme;
    private static String baseHost;
    private static String basePath;
    static {
        try {
            // Runs once at class load. If serverBase is not a valid URI, the error is only logged
            // and all three base fields stay null.
            URI u = new URI(FrameworkConfig.serverBase);
            baseScheme = u.getScheme();
            baseHost = u.getHost();
            if (u.getPort() > 0) {
                baseHost += ":" + u.getPort();
            }
            // Stored without its leading slash so it can prefix request paths; for example, a base
            // path "/app/" becomes "app/".
            basePath = u.getPath().substring(1);
        } catch (URISyntaxException e) {
            Logger.debug("URL_BASE error! " + e.getMessage());
        }
    }

    private JSONObject rawRequest;

    private Map params;
    private String url;
    private String scheme;
    private String host;
    private String path;
    private String query;

    public CBServletRequest(String rawRequest) throws CBParseException {
        JSONObject request;
        try {
            request = new JSONObject(rawRequest);
        } catch (JSONException e) {
            throw new CBParseException("解析request失败");
        }

        parseRequest(request);
    }

    public CBServletRequest(JSONObject request) throws CBParseException {
        parseRequest(request);
    }

    private void parseUrl(String urlString) throws Exception {
        URI u = new URI(urlString);

        scheme = u.getScheme();
        host = u.getHost();
        if (u.getPort() > 0) {
            host += ":" + u.getPort();
        }
        path = u.getPath();
        query = u.getQuery();

        // Request paths are kept without a leading slash as well, so basePath and path join
        // directly.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        // no scheme or "server": resolve against the base URL
        if (scheme == null || "server".equals(scheme)) {
            scheme = baseScheme;
            host = baseHost;
            // For example, a url of "login" with basePath "app/" becomes path "app/login" on the
            // base scheme and host.
            path = basePath + path;
        }
        // "client": handled locally, no host
        else if ("client".equals(scheme)) {
            host = "";
        }
        // http(s) is only allowed to the base host
        else if ("http".equals(scheme) || "https".equals(scheme)) {
            // A different host, or no host at all, changes the scheme to "block" but keeps the
            // original host and path.
            if (!baseHost.equals(host)) {
                scheme = "block";
            }
        }
        // any other scheme is blocked
        else {
            scheme = "block";
        }

        url = String.format("%s://%s/%s", scheme, host, path);
        // A missing query becomes "", so getQuery returns "" rather than null and url gets no "?".
        if (query == null) {
            query = "";
        } else {
            url += "?" + query;
        }
        params = UrlQueryParser.parseQuery(query);
    }

    private void parseRequest(JSONObject rawRequest) throws CBParseException {
        this.rawRequest = rawRequest;

        try {
            // A missing "url" field parses as an empty relative URI, so it resolves to the base
            // URL itself.
            parseUrl(rawRequest.optString("url", ""));
        } catch (Exception e) {
            throw new CBParseException("解析request失败");
        }
    }

    public JSONObject getData() {
        return rawRequest.optJSONObject("data");
    }

    public String getHost() {
        return host;
    }

    public String getId() {
        return rawRequest.optString("_id_", null);
    }

    public String getParameter(String name) {
        // Returns null until a parse succeeds. The cast needs each value looked up to be a String.
        return params != null ? (String) params.get(name) : null;
    }

    public String getPath() {
        return path;
    }

    public String getQuery() {
        return query;
    }

    public JSONObject getRawRequest() {
        return rawRequest;
    }

    public String getScheme() {
        return scheme;
    }

    public String getUrl() {
        return url;
    }

}
