/*
 * Stand-in for the response of the outside HTTP client library (not served by any registry).
 */
package com.tssap.dtr.client.lib.protocol;

import java.io.IOException;
import java.io.InputStream;

public interface IResponse {

    int getStatus();

    String getStatusDescription();

    /** The first value of the header, the name taken in any case; null if absent. */
    String getHeaderValue(String name);

    /** The media type of the body without its parameters, null if none is named. */
    String getContentType();

    /** The body, already decoded from its Content-Encoding. */
    InputStream getStream();

    void releaseStream() throws IOException;
}
