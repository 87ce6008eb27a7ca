package com.sap.sld.api.log;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A <code>StreamHandler</code> object takes an log messages and publishes them to a
 * specified <code>OutputStream</code>.
 * 
 */
class StreamHandler extends Handler {

    /**
     * Stream where log messages are published to.
     */
    private OutputStream out;

    /**
     * Print stream where data are written to. Used to implement string based access.
     */
    private PrintStream pout;

    /**
     * Constructor which sets up a new instance using the specified OutputStream.
     * 
     * @param name - name used to identify this handler
     * @param out - an OutputStream to which messages are published
     */
    public StreamHandler(String name, OutputStream out) {
        super(name);
        // The stream is wrapped at once so that publish never meets a null print stream.
        setOutputStream(out);
    }

    /**
     * Sets up a new instance using the specified OutputStream. Handler name is null.
     * 
     * @param out - an OutputStream to which messages are published
     */
    public StreamHandler(OutputStream out) {
        this(null, out);
    }

    /**
     * Publishes a new log message to the stream.
     * 
     * @param message the log message to be published.
     */
    @Override
    public synchronized void publish(String message) {

        // Synchronized so that concurrent messages come out as whole lines.
        pout.println(message);

    }

    /**
     * Closes the handler and the underlying OutputStream. No further actions are allowed.
     */
    @Override
    public void close() {
        // Closing the PrintStream also closes the wrapped OutputStream.
        pout.close();
    }

    /**
     * Sets the output stream to which log messages will go. If there was a previously set
     * underlying output stream, it is replaced by the new stream.
     * 
     * @param out an OutputStream to which the messages are written
     */
    protected void setOutputStream(OutputStream out) {
        this.out = out;
        // Autoflush is on, so each println reaches the stream immediately. A previously set print
        // stream is replaced without being closed.
        this.pout = new PrintStream(out, true);
    }

    /**
     * Returns the handler's underlying OutputStream.
     * 
     * @return OutputStream not <code>null</code> if it was previously set.
     */
    protected OutputStream getOutputStream() {
        return out;
    }

}
