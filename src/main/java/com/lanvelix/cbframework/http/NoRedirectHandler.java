/*
 * Disables automatic redirects for the HttpClient it is installed on. isRedirectRequested always
 * answers false, so a 3xx response reaches the caller unchanged, and no location is supplied.
 */
package com.lanvelix.cbframework.http;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * 禁止重定向的处理器
 * 
 *
 */
final class NoRedirectHandler implements RedirectHandler {
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isRedirectRequested(HttpResponse response, HttpContext context) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
        return null;
    }

}
