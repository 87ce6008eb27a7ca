/*
 * Stand-in for the URL class of the outside HTTP client library (not served by any registry):
 * only the members the project calls, parsed by java.net.URI.
 */
package com.tssap.dtr.client.lib.protocol;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

public class URL {

    private final String protocol;
    private final String host;
    private final int port;
    private final String path;
    private final String query;
    private final String fragment;

    public URL(String url) throws MalformedURLException {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException | NullPointerException e) {
            throw (MalformedURLException) new MalformedURLException(String.valueOf(url)).initCause(e);
        }
        if (uri.getScheme() == null || uri.getHost() == null) {
            throw new MalformedURLException("No protocol or host: " + url);
        }
        protocol = uri.getScheme();
        host = uri.getHost();
        port = uri.getPort();
        path = uri.getRawPath();
        query = uri.getRawQuery();
        fragment = uri.getRawFragment();
    }

    public URL(String protocol, String host, int port, String path) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.path = path == null ? "" : path;
        this.query = null;
        this.fragment = null;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    /** The port of the URL, -1 if it names none. */
    public int getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }

    public String getQuery() {
        return query;
    }

    public String getFragment() {
        return fragment;
    }

    /** "protocol://host[:port]", without path, query and fragment. */
    public String getWebLocator() {
        return protocol + "://" + host + (port < 0 ? "" : ":" + port);
    }

    /** The raw value of the first query parameter of this name, null if there is none. */
    public String getQueryParameter(String name) {
        if (query != null) {
            for (String param : query.split("&")) {
                int eq = param.indexOf('=');
                if (eq < 0 ? param.equals(name) : param.substring(0, eq).equals(name)) {
                    return eq < 0 ? "" : param.substring(eq + 1);
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return getWebLocator() + path + (query == null ? "" : "?" + query) + (fragment == null ? "" : "#" + fragment);
    }
}
