/*
 * Apache HttpClient socket factory that creates its sockets from its own SSLContext, not from the
 * keystore handed to the superclass, and keeps the inherited hostname check on layered sockets.
 */
package com.valbedor.authplugin.core;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustingSocketFactory extends SSLSocketFactory
{
    /**
     * Initialized after super(keystore) returns. getInstance can throw NoSuchAlgorithmException,
     * which is why the constructor declares it.
     */
    SSLContext sslContext = SSLContext.getInstance("SSL");

    public TrustingSocketFactory(KeyStore keystore)
            throws
                NoSuchAlgorithmException,
                KeyManagementException,
                KeyStoreException,
                UnrecoverableKeyException
    {
        super(keystore);
        // Null key managers, trust managers and random source make the context use the platform
        // defaults.
        sslContext.init(null, null, null);
    }

    @Override
    public final Socket createSocket() throws IOException
    {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public final Socket createSocket(Socket socket, String s, int i, boolean flag)
            throws IOException
    {
        // Wraps an existing socket in TLS for host s. verify throws an IOException when the
        // certificate does not match s, so the socket is returned only when the check passes.
        Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, s, i, flag);
        if (sslSocket instanceof SSLSocket) {
            getHostnameVerifier().verify(s, (SSLSocket) sslSocket);
        }
        return sslSocket;
    }
}
