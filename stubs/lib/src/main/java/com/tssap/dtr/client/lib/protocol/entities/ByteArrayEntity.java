/*
 * Stand-in for the byte array body of the outside HTTP client library (not served by any
 * registry).
 */
package com.tssap.dtr.client.lib.protocol.entities;

public class ByteArrayEntity {

    private final byte[] content;
    private final String contentType;

    public ByteArrayEntity(byte[] content, String contentType) {
        this.content = content;
        this.contentType = contentType;
    }

    public byte[] getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }
}
