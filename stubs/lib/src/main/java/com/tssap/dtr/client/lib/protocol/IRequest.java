/*
 * Stand-in for the request of the outside HTTP client library (not served by any registry).
 */
package com.tssap.dtr.client.lib.protocol;

import com.tssap.dtr.client.lib.protocol.entities.ByteArrayEntity;

import java.io.IOException;
import java.util.Map;

public interface IRequest {

    String getMethod();

    /** The path on the connection's server, e.g. "/sld/cimom". */
    String getPath();

    void setHeader(String name, String value);

    Map<String, String> getHeaders();

    void setRequestEntity(ByteArrayEntity entity);

    ByteArrayEntity getRequestEntity();

    IResponse perform(Connection connection) throws IOException, HTTPException;

    /** With release, the answer's body is read and dropped at once. */
    IResponse perform(Connection connection, boolean release) throws IOException, HTTPException;
}
