package com.sap.sld.api.log;

import java.util.Enumeration;

/**
 * Stores all log records passed in a circular buffer in memory.
 */
public class MemLogHandler extends Handler {
    
    // class variables
    private LogRecord[] buffer;
    private int size;            // the maximum number of elements in buffer
    private int start;           // the relative position in buffer of the first (oldest) element,
                                 // index at insertion is modulo size
    private int count;
    
    /**
     * Walks the buffer from the newest record to the oldest. The lock is held only while one slot
     * is read, so records published meanwhile can still be reached. Ends when getNext returns
     * null.
     */
    class MHEnum implements java.util.Enumeration<Object> {
        private int n;
        private Object nextOutput;
        private final Object lock;
        private final Filter filter;
        private final boolean formatIt;
        
        public MHEnum(Object lock, Filter filter, boolean formatIt) {
        	this.lock     = lock;
        	this.filter   = filter;
        	this.formatIt = formatIt;
            // Starts one past the newest index, so the first decrement lands on count.
            n = count + 1;
            nextOutput = getNext();
        }
        private  Object getNext() {
        	LogRecord rec;
            do {
                synchronized(lock) {
                    // Stops at the oldest slot not yet overwritten. Example: size 3, count 7 holds
                    // records 5, 6, 7; n steps 8 to 7, 6, 5 and stops at 5 because 5 <= 7-3+1.
                    if (n <= start || n <= (count - size + 1) || n > count + 1) {
                        return null;
                    }
                    --n;
                    rec = buffer[n % size];
                }
            } while (filter != null && !filter.isLoggable(rec));
            if (formatIt)
            	return formatter.format(rec);
            else
            	return rec;
        }
        public boolean hasMoreElements() {
            return nextOutput != null;
        }
        public  Object nextElement() {
            Object output = nextOutput;
            nextOutput = getNext();
            return output;
        }        
    }
    
    /**
     * Constructs a MemLogHandler with a specific size.
     * The old log handler which belongs to this name
     * is replaced by this new and the old records are copied into it,
     * in the given size.
     *
     * @param name The name of the handler.
     * @param size The number of entries this handler shall keep.
     */
    public MemLogHandler(String name, int size) {
        super(name);
        this.buffer = new LogRecord[size];
        // -1 means empty; the first publish makes count 0.
        this.count = -1; // at the time of alloc no elements are in buffer
        this.size = size;
        this.start = 0;
        Handler currHandler = Handler.getHandler(name);
        if (currHandler instanceof MemLogHandler && currHandler != this ) {
            // copy old log entries to new handler, skipping those already overwritten in the old buffer
            MemLogHandler currMemLogHandler = (MemLogHandler) currHandler;
            // Copies only the records still held by the old buffer. Example: old size 4 and count
            // 9 copy indexes 6 to 9, oldest first, so the newest ends up newest here too.
            int i = Math.max(currMemLogHandler.start, currMemLogHandler.count - currMemLogHandler.size + 1);
            LogRecord nextOldRec;
            while (i <= currMemLogHandler.count) {
                nextOldRec = currMemLogHandler.buffer[ i % currMemLogHandler.size ];
                // Goes through publish, so this handler's level check applies, and a smaller size
                // keeps only the newest copies.
                this.publish(nextOldRec);
                i++;
            }
            // now the old currHandler is completely in this handler
            setHandler(name, this);
        }
    }
    
    /**
     * Constructs a MemLogHandler of a specific size without a name.
     */
    public MemLogHandler(int size) {
    	this(null, size);
    }
    
    public synchronized void publish(LogRecord record) {
        // push record
        if (getLevel() == null || record.getLevel().getPriority() >= getLevel().getPriority()) {
            count++;
            // count only grows; the modulo makes the slots wrap, overwriting the oldest record.
            buffer[ count % size ] = record;
        }
    }
    
    /**
     * Do nothing.
     */
    void flush() {}
    
    /**
     * Do nothing.
     */
    public void close() {}
    
    /**
     * Discards the current buffer and creates a new one with the new size.
     */
    public synchronized void setSize(int size) {
    	// The same size keeps the buffer; any other size drops every stored record.
    	if (size != this.size) {
	        // clear past elements and allocate buffer of new size.
	        this.buffer = new LogRecord[size];
	        this.count = -1; // no elements of buffer are filled
	        this.size = size;
	        this.start = 0;
    	}
    }
    
    /**
     * Gets the current size of the buffer.
     */
    public synchronized int getSize() {
        return size;
    }
    
    /**
     * Clears the buffer.
     */
    public synchronized void clear() {
        // Old slots stay in the array but cannot be reached, since enumeration is bounded by
        // count.
        count = -1;
    }
    
    /**
     * Enumerates the contents of the buffer in LIFO order, i.e.
     * the youngest log entries shall be presented first if the
     * enumeration contents is taken in updated form somewhere else later.
     * <p>
     * The handler is locked for each step of the enumeration only.
     */
    public Enumeration<?> getLogMessages(Logger logger, Level level, String threadName) {
        // These variants return formatted messages; getLogRecords returns raw LogRecords.
        return new MHEnum(this, new SimpleFilter(logger, level, threadName), true);
    }
    public Enumeration<?> getLogMessages(Filter filter) {
        return new MHEnum(this, filter, true);
    }
    public Enumeration<?> getLogRecords() {
        return new MHEnum(this, null, false);
    }
    
    /**
     * Plain string messages are not stored by this handler.
     */
    public void publish(String message) {
        // does nothing
    }
}
