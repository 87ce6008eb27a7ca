package com.sap.sld.api.log;

import java.util.Enumeration;

public class MemLogHandler extends Handler
{
  /**
   * count is the index of the newest record, -1 when empty; record i lives in slot i % size.
   * Readable records run from max(start, count - size + 1) to count.
   */
  private int start, count, size;
  private LogRecord buffer[];
  
  class MHEnum implements Enumeration<Object>
  {
    private int n;
    private Object nextOutput;
    private final Filter filter;
    private final boolean formatIt;
    private final Object lock;
    
    public MHEnum(Object lock, Filter filter, boolean formatIt)
    {
      this.lock = lock;
      this.filter = filter;
      this.formatIt = formatIt;
      // Starts one past the newest index, because getNext() decrements before reading.
      n = count + 1;
      nextOutput = getNext();
    }
    
    // Walks the ring buffer backwards, newest record first.
    private Object getNext()
    {
      LogRecord rec;
      for (;;)
      {
        // Only the index and slot are read under the lock; filtering and formatting run outside
        // it.
        synchronized (lock)
        {
          if (n <= start)
          return null;
          // Stops at the oldest record still in the ring. With size 3 and count 7 it yields 7, 6,
          // 5.
          if (n <= count - size + 1 || n > count + 1)
          return null;
          n--;
          rec = buffer[n % size];
        }
        if (filter != null)
        {
          if (!filter.isLoggable(rec))
            continue;
        }
        if (formatIt)
          return formatter.format(rec);
        else
          return rec;
      }
    }
    
    public boolean hasMoreElements()
    {
      return (nextOutput != null);
    }
    
    public Object nextElement()
    {
      Object output = nextOutput;
      nextOutput = getNext();
      return output;
    }
  }
  
  /** Create a new MemoryHandler using the specified buffer size.
  * The class implements a ring-buffer of log records. If MemLogHandler already exists (of type MemLogHandler),
  * all its data (log messages) will be automatically transferred to the new MemLogHandler.
  * @param name Name of the handler (used in the configuration file)
  * @param size Number of individual log records in the buffer
  */
  public MemLogHandler(String name, int size)
  {
    super(name);
    buffer = new LogRecord[size];
    count = -1;
    this.size = size;
    start = 0;
    
    // An existing MemLogHandler of the same name has its records replayed oldest first; a smaller
    // new size keeps only the newest ones.
    Handler currHandler = getHandler(name);
    if (currHandler instanceof MemLogHandler)
      if (currHandler != this)
      {
        MemLogHandler currMemLogHandler = (MemLogHandler)currHandler;
        for (int i = Math.max(currMemLogHandler.start, currMemLogHandler.count - currMemLogHandler.size + 1); i <= currMemLogHandler.count; i++)
        {
          LogRecord nextOldRec = currMemLogHandler.buffer[i % currMemLogHandler.size];
          publish(nextOldRec);
        }
        setHandler(name, this);
      }
  }

  /** Create a new MemoryHandler using the specified buffer size.
  * The class implements a ring-buffer of log records.
  * @param size Number of individual log records in the buffer
  */
  public MemLogHandler(int size)
  {
    this(null, size);
  }
  
  /**
  * Store a LogRecord in an internal cyclic buffer.
  */
  public synchronized void publish(LogRecord rec)
  {
    // A handler without a level accepts every record.
    if (getLevel() != null)
      if (rec.getLevel().getPriority() < getLevel().getPriority())
        return;
    count++;
    buffer[count % size] = rec;
  }

  public void publish(String message) {}
  public void close() {}
  void flush() {}
  
  /** Resize the memory handler. This will delete all previous log messages.
  * @param size New buffer size.
  */
  public synchronized void setSize(int size)
  {
    if (size != this.size)
    {
      buffer = new LogRecord[size];
      count = -1;
      this.size = size;
      this.start = 0;
    }
  }
  
  /** Get current buffer size. */
  public synchronized int getSize()
  {
    return size;
  }
  
  /**
  * Reset and clear the buffer. This method is rarely used by applications.
  * A typical example is the testing of the class.
  */
  public synchronized void clear()
  {
    count = -1;
  }
  
  public Enumeration<?> getLogMessages(Logger logger, Level level, String thread)
  {
    return new MHEnum(this, new SimpleFilter(logger, level, thread), true);
  }

  public Enumeration<?> getLogMessages(Filter filter)
  {
    return new MHEnum(this, filter, true);
  }
  
  public Enumeration<?> getLogRecords()
  {
    return new MHEnum(this, null, false);
  }
}
