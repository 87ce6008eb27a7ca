package com.sap.cim.lib.pers.delta.export;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Where an export is written: a file or an in-memory byte array. Each getInputStream call reads
 * the written content from its start.
 */
public final class ExportTarget {

    private final String name;
    private final File file;
    private ByteArrayOutputStream bytes;

    private ExportTarget(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public static ExportTarget newFileTarget(File file) {
        return new ExportTarget(file.getName(), file);
    }

    public static ExportTarget newByteArrayTarget(String name) {
        return new ExportTarget(name, null);
    }

    public OutputStream getOutputStream() throws IOException {
        if (file != null) {
            return new BufferedOutputStream(new FileOutputStream(file));
        }
        bytes = new ByteArrayOutputStream();
        return bytes;
    }

    public InputStream getInputStream() throws IOException {
        if (file != null) {
            return new BufferedInputStream(new FileInputStream(file));
        }
        return new ByteArrayInputStream(getBytes());
    }

    /**
     * The content written so far; for a file target the file is read.
     */
    public byte[] getBytes() throws IOException {
        if (file != null) {
            return Files.readAllBytes(file.toPath());
        }
        return bytes == null ? new byte[0] : bytes.toByteArray();
    }

    /**
     * Null for a byte-array target.
     */
    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }
}
