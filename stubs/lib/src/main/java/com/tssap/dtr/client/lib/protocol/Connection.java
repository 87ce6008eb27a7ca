/*
 * Stand-in for the connection of the outside HTTP client library (not served by any registry):
 * sends requests over HTTP/1.1 with the JDK's java.net.http client, with the session's
 * Authorization header and cookies, the read timeout as request timeout and https through the
 * JDK's TLS.
 */
package com.tssap.dtr.client.lib.protocol;

import com.tssap.dtr.client.lib.protocol.entities.ByteArrayEntity;
import com.tssap.dtr.client.lib.protocol.ssl.IAIKSecureSocketProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class Connection {

    private URL url;
    private final ISessionContext sessionContext;
    private int socketReadTimeout;
    private IAIKSecureSocketProvider secureSocketProvider;
    private HttpClient client;

    public Connection(URL url, ISessionContext sessionContext) throws MalformedURLException {
        String protocol = url.getProtocol();
        if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol) || url.getHost() == null) {
            throw new MalformedURLException("Not an http or https URL: " + url);
        }
        this.url = url;
        this.sessionContext = sessionContext;
    }

    public Connection(Connection connection) {
        this.url = connection.url;
        this.sessionContext = connection.sessionContext;
        this.socketReadTimeout = connection.socketReadTimeout;
        this.secureSocketProvider = connection.secureSocketProvider;
    }

    /** The read timeout in ms; 0 waits without end. */
    public int getSocketReadTimeout() {
        return socketReadTimeout;
    }

    public void setSocketReadTimeout(int timeout) {
        socketReadTimeout = timeout;
    }

    public String getProtocol() {
        return url.getProtocol();
    }

    public String getHost() {
        return url.getHost();
    }

    public int getPort() {
        return url.getPort() >= 0 ? url.getPort() : "https".equalsIgnoreCase(url.getProtocol()) ? 443 : 80;
    }

    public String getBasePath() {
        return url.getPath();
    }

    public String getUrl() {
        return url.toString();
    }

    /** The URL of the given path on this connection's server. */
    public String getUrl(String path) {
        return url.getWebLocator() + path;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public ISessionContext getSessionContext() {
        return sessionContext;
    }

    public void setSecureSocketProvider(IAIKSecureSocketProvider provider) {
        secureSocketProvider = provider;
        client = null;
    }

    /** The JDK client keeps no connection once it is dropped. */
    public void close() {
        client = null;
    }

    public IResponse send(IRequest request) throws IOException, HTTPException {
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(getUrl(request.getPath())));
        if (socketReadTimeout > 0) {
            builder.timeout(Duration.ofMillis(socketReadTimeout));
        }
        String authorization = sessionContext == null ? null : sessionContext.getAuthorization();
        if (authorization != null) {
            builder.header("Authorization", authorization);
        }
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        ByteArrayEntity entity = request.getRequestEntity();
        if (entity != null) {
            builder.header("Content-Type", entity.getContentType());
            builder.method(request.getMethod(), HttpRequest.BodyPublishers.ofByteArray(entity.getContent()));
        } else {
            builder.method(request.getMethod(), HttpRequest.BodyPublishers.noBody());
        }
        try {
            return new Response(getClient().send(builder.build(), HttpResponse.BodyHandlers.ofInputStream()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while waiting for " + getUrl());
        } catch (IOException e) {
            // The JDK's client leaves some messages empty, e.g. that of a refused connection.
            throw e.getMessage() != null ? e : new IOException(e.getClass().getSimpleName() + " at " + getUrl(), e);
        }
    }

    private HttpClient getClient() {
        if (client == null) {
            HttpClient.Builder builder = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1);
            if (sessionContext != null && sessionContext.getCookieHandler() != null) {
                builder.cookieHandler(sessionContext.getCookieHandler());
            }
            if (secureSocketProvider != null) {
                builder.sslContext(secureSocketProvider.getSSLContext());
            }
            client = builder.build();
        }
        return client;
    }

    private static final class Response implements IResponse {

        private final HttpResponse<InputStream> response;
        private InputStream stream;

        Response(HttpResponse<InputStream> response) throws IOException {
            this.response = response;
            String encoding = getHeaderValue("Content-Encoding");
            stream = response.body();
            if ("deflate".equalsIgnoreCase(encoding)) {
                stream = new InflaterInputStream(stream);
            } else if ("gzip".equalsIgnoreCase(encoding)) {
                stream = new GZIPInputStream(stream);
            }
        }

        public int getStatus() {
            return response.statusCode();
        }

        /** The JDK client does not pass the reason phrase on. */
        public String getStatusDescription() {
            return "";
        }

        public String getHeaderValue(String name) {
            return response.headers().firstValue(name).orElse(null);
        }

        public String getContentType() {
            String type = getHeaderValue("Content-Type");
            return type == null ? null : type.split(";", 2)[0].trim();
        }

        public InputStream getStream() {
            return stream;
        }

        public void releaseStream() throws IOException {
            stream.close();
        }
    }
}
