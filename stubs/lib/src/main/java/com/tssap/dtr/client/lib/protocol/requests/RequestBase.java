/*
 * Stand-in for the request of the outside HTTP client library (not served by any registry): a
 * method, a path, headers and a body, sent by Connection.
 */
package com.tssap.dtr.client.lib.protocol.requests;

import com.tssap.dtr.client.lib.protocol.Connection;
import com.tssap.dtr.client.lib.protocol.HTTPException;
import com.tssap.dtr.client.lib.protocol.IRequest;
import com.tssap.dtr.client.lib.protocol.IResponse;
import com.tssap.dtr.client.lib.protocol.entities.ByteArrayEntity;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestBase implements IRequest {

    private final String method;
    private final String path;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private ByteArrayEntity entity;

    public RequestBase(String method, String path) {
        this.method = method;
        this.path = path;
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setRequestEntity(ByteArrayEntity entity) {
        this.entity = entity;
    }

    public ByteArrayEntity getRequestEntity() {
        return entity;
    }

    public IResponse perform(Connection connection) throws IOException, HTTPException {
        return connection.send(this);
    }

    public IResponse perform(Connection connection, boolean release) throws IOException, HTTPException {
        IResponse response = connection.send(this);
        if (release) {
            response.getStream().readAllBytes();
            response.releaseStream();
        }
        return response;
    }
}
