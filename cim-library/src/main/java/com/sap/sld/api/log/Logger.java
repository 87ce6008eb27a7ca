package com.sap.sld.api.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Logger implements the application logging interface.
 * Loggers are organized in a tree by category name; log records are passed to the handlers
 * of the logger and of its parents.
 */
public class Logger
{
  // Global logging configuration file name. Used to configure the Logging environment.
  private static final String CONFIG_FILE = "log.properties";
  
  /**
   * Registry of every Logger ever created; the constructor adds itself here, so a category maps to
   * one instance for the life of the class.
   */
  private static Map<String,Logger> categoryMap = new Hashtable<String,Logger>();
  static final String ROOT_NAME;
  public static final Logger ROOT;
  private static Level globalLogLevel = Level.INFO;
  private static boolean active = true;
  private final String name;
  private final Logger parent;
  private Level level;
  private boolean useParentHandlers = true;
  private final Vector<Handler> handlers = new Vector<>();
  
  // Configuration modes.
  private static final String
    CONFIG_MODE_NONE = "none",
    CONFIG_MODE_FILE = "file",
    CONFIG_MODE_SYSTEM = "system",
    CONFIG_MODE_DEFAULT = "default",
    CONFIG_MODE_SIMPLE = "simple";

  /**
   * ROOT must exist before init() runs, because configure() resolves every category up to
   * ROOT_NAME. categoryMap is initialised earlier in textual order, which the constructor's put()
   * relies on.
   */
  static  // static initialization
  {
    ROOT_NAME = "ROOT";
    ROOT = new Logger(ROOT_NAME, null);
    init(); // configure the Log system
  }
  
  /**
   * Private: instances come only from getLogger() or the ROOT field, so each one is registered and
   * has a parent, except ROOT.
   */
  private Logger(String category, Logger parent)
  {
    name = category;
    this.parent = parent;
    level = null;
    categoryMap.put(category, this);
  }
  
  /** Get or create a new logger using the name of the specified class as category.
  * @param cls The class whose fully qualified name is used as category.
  */
  public static Logger getLogger(Class<?> cls)
  {
    return getLogger(cls.getName());
  }
  
  /** Get or create a new logger using the specified category.
  * @param category A unique name for the category. Normally the fully qualified class name.
  * Use a tree-like structure to organize your categories.
  * Eg. MyApp.package1.package2.classname
  */
  public static synchronized Logger getLogger(String category)
  {
    Logger result;
    if (categoryMap.containsKey(category))
    result = categoryMap.get(category);
    else
    {
      String parentName;
      int pos = category.lastIndexOf('.');
      if (pos < 0)
      parentName = ROOT_NAME;
      else
      parentName = category.substring(0, pos);
      Logger parent = getLogger(parentName);
      result = new Logger(category, parent);
    }
    return result;
  }
  
  
  // ---------------------------------- log() methods -------------------------------------
  
  /** Low level log method. Use this method if you want to specify the log level dynamically. Otherwise use info(), warning(), etc.
  */
  public void log(Level level, String msg, Object[] params, Throwable t)
  {
    // A null level is treated as Level.DEFAULT rather than rejected.
    if (level == null)
    level = Level.DEFAULT;
    try
    {
      // The check comes before formatting, so suppressed messages cost no MessageFormat work.
      if (isLogging(level))
      {
        String message;
        if (params == null)
        message = msg;
        else
        {
          // MessageFormat treats a single quote as the start of literal text. In "can't open {0}"
          // the {0} would not be replaced, so quotes are doubled to print them as-is. This only
          // applies when params is non-null.
          if (msg.indexOf('\'') >= 0)
            message = MessageFormat.format(msg.replace("'", "''"), params);
          else
            message = MessageFormat.format(msg, params);
        }
        LogRecord rec = new LogRecord(name, level, message);
        if (t != null)
        rec.setThrown(t);
        publish(rec);
      }
    }
    catch (Exception e)
    {
      SimpleLog.error("in log", e);
    }
  }
  
  /**
  * A message at level FATAL indicates a severe failure that will prevent a component or service from performing its main functions.
  * The entire application, node, or server is likely to be terminated after messages at this level are logged.
  * Example: A critical database cannot be reached. A critical configuration file cannot be opened.<br>
  * Please refrain from using FATAL for other types of errors such as a user making an invalid entry, or a network being unreachable.
  */
  public void fatal(String msg, Object[] params, Throwable t)
  {
    log(Level.FATAL, msg, params, t);
  }
  
  /**
  * A message at level ERROR indicates a severe failure but not one which will cause termination of the application, node, or server.
  * The component or service in which the ERROR occurs is unlikely to perform its function correctly until the error is resolved.
  * ERROR should also be used for invalid entries that do not cause any recoverable part of the application to fail(eg. entries that cause
  * a particular customer database entry to fail, but do not prevent other entries from being processed).
  * Example: A mission critical module fails to execute its task.
  */
  public void error(String msg, Object[] params, Throwable t)
  {
    log(Level.ERROR, msg, params, t);
  }
  
  /**
  * A message at level WARNING, like a message at level INFO, indicates an event which did not cause, and is not expected to cause,
  * the component or service in which it occurred to fail.
  * However, unlike a message at level INFO, a message at level WARNING indicates a condition which should be avoided in production systems.
  */
  public void warning(String msg, Object[] params, Throwable t)
  {
    log(Level.WARNING, msg, params, t);
  }
  
  /**
  * INFO is used to report events such as application startups, shutdowns (within a given module or other system component only).
  */
  public void info(String msg, Object[] params, Throwable t)
  {
    log(Level.INFO, msg, params, t);
  }
  
  /**
  * DEBUG is used to report events during the code development cycle.
  */
  public void debug(String msg, Object[] params, Throwable t)
  {
    log(Level.DEBUG, msg, params, t);
  }

  /**
  * FINE is a message level providing tracing information.
  * In general FINE is used for information that will be broadly interesting to developers who do not have a specialized interest
  * in the specific subsystem. FINE messages might include things like minor (recoverable) failures.
  * Issues indicating potential performance problems are also worth logging as FINE.
  */
  public void fine(String msg, Object[] params, Throwable t)
  {
    log(Level.FINE, msg, params, t);
  }
  
  
  /**
  * A message at level FATAL indicates a severe failure that will prevent a component or service from performing its main functions.
  * The entire application, node, or server is likely to be terminated after messages at this level are logged.
  * Example: A critical database cannot be reached. A critical configuration file cannot be opened.<br>
  * Please refrain from using FATAL for other types of errors such as a user making an invalid entry, or a network being unreachable.
  */
  public void fatal(String msg, Object[] params)
  {
    log(Level.FATAL, msg, params, null);
  }
  
  /**
  * A message at level ERROR indicates a severe failure but not one which will cause termination of the application, node, or server.
  * The component or service in which the ERROR occurs is unlikely to perform its function correctly until the error is resolved.
  * ERROR should also be used for invalid entries that do not cause any recoverable part of the application to fail(eg. entries that cause
  * a particular customer database entry to fail, but do not prevent other entries from being processed).
  * Example: A mission critical module fails to execute its task.
  */
  public void error(String msg, Object[] params)
  {
    log(Level.ERROR, msg, params, null);
  }
  
  
  /**
  * A message at level WARNING, like a message at level INFO, indicates an event which did not cause, and is not expected to cause,
  * the component or service in which it occurred to fail.
  * However, unlike a message at level INFO, a message at level WARNING indicates a condition which should be avoided in production systems.
  */
  public void warning(String msg, Object[] params)
  {
    log(Level.WARNING, msg, params, null);
  }
  
  /**
  * INFO is used to report events such as application startups, shutdowns (within a given module or other system component only).
  */
  public void info(String msg, Object[] params)
  {
    log(Level.INFO, msg, params, null);
  }
  
  /**
  * DEBUG is used to report events during the code development cycle.
  */
  public void debug(String msg, Object[] params)
  {
    log(Level.DEBUG, msg, params, null);
  }

  /**
  * FINE is a message level providing tracing information.
  * In general FINE is used for information that will be broadly interesting to developers who do not have a specialized interest
  * in the specific subsystem. FINE messages might include things like minor (recoverable) failures.
  * Issues indicating potential performance problems are also worth logging as FINE.
  */
  public void fine(String msg, Object[] params)
  {
    log(Level.FINE, msg, params, null);
  }
  
  
  // ---------------------------------- end of log() methods -------------------------------------
  
  
  /** Set output level for the current Logger.
  * You can call setLevel() anytime to change the output level for a particular category.<br>
  * Please remember that the effective output level for a particular category is determined by the global
  * logging level (see "globalLogLevel") and the current output level for the respective category.
  * @param level The new output level.
  * Setting the level to null means, that the level is inherited from the parent Logger.
  */
  public void setLevel(Level level)
  {
    // Compared by identity; setting the same Level object again is a no-op.
    if (level != this.level)
    {
      // The change is reported only when the new level is higher than the currently active one,
      // i.e. when it reduces output. null (inherit) is never reported.
      if (level != null && level.getPriority() > getActiveLevel().getPriority())
      SimpleLog.info("changing output level of \"" + getName() + "\" from " + getActiveLevel() + " to " + level);
      this.level = level;
    }
  }
  
  /** Return the current logging level for the category. */
  public Level getLevel()
  {
    return level;
  }
  
  /** Return the current logging level for the category (considering the parent level).
  * If no level is set in the whole chain, Level.ALL is used.
  */
  public Level getActiveLevel()
  {
    // off() is global: every logger reports NONE regardless of its own or inherited level.
    if (!active)
    return Level.NONE;
    else if (level != null)
    return level;
    else if (parent != null)
    return parent.getActiveLevel();
    else
    return Level.ALL;
  }
  
  /** The global logging level can be used to specify a minimum message level for all categories.
  */
  public static void setGlobalLogLevel(Level newGlobalLogLevel)
  {
    if (newGlobalLogLevel != null)
    globalLogLevel = newGlobalLogLevel;
  }

  public static Level getGlobalLogLevel()
  {
    return globalLogLevel;
  }
  
  /** Check whether any log information is generated for the given category and level.
  * Use this to check whether running a time consuming debug() statement which produces info can be skipped.
  */
  public boolean isLogging(Level level)
  {
    // A message must pass both the global minimum and the category's active level. With global
    // INFO and active ALL, DEBUG is still suppressed.
    if (level.getPriority() < globalLogLevel.getPriority())
    return false;
    else
    return (level.getPriority() >= getActiveLevel().getPriority());
  }
  
  public static void off()
  {
    active = false;
  }
  
  public static void on()
  {
    active = true;
  }
  
  /** @param prop prop including subprops (returned by the Properties class)
  * @param prefix a prefix used during property name comparisons (using java.lang.String.startsWith(String))
  * @return new Properties object with a subset of the properties filtered by prefix and the prefix stripped from the property key
  */
  private static Properties getSubProperties(Properties prop, String prefix)
  {
    Properties newProp = new Properties();
    int len = prefix.length();
    String name, value;
    Enumeration<?> e = prop.propertyNames();
    while (e.hasMoreElements())
    {
      name = (String)e.nextElement();
      if (name.startsWith(prefix))
      {
        value = prop.getProperty(name);
        // A key equal to the prefix itself becomes the empty key.
        name = (name.length() > len) ? name.substring(len) : "";
        newProp.setProperty(name, value);
      }
    }
    return newProp;
  }
  
  public static void configure(Properties props)
  {
    // Configuration replaces rather than merges: all handlers and levels are dropped first, while
    // the Logger objects survive.
    clearAll();
    String value;
    value = props.getProperty("log.internalDebug");
    if (value != null)
    setInternalDebug(Boolean.valueOf(value).booleanValue());

    value = props.getProperty("log.internalInfo");
    if (value != null)
    setInternalInfo(Boolean.valueOf(value).booleanValue());
    
    value = props.getProperty("log.stacktraceMode");
    if (value != null)
    {
      // 0 = always, 1 = runtime, 2 = never
      if (value.equals("always"))
      LogUtil.setStacktraceMode(0);
      if (value.equals("never"))
      LogUtil.setStacktraceMode(2);
      if (value.equals("runtime"))
      LogUtil.setStacktraceMode(1);
    }
    
    Handler handler;
    Properties handlerProp = Logger.getSubProperties(props, "log.handler.");
    Enumeration<?> e = handlerProp.propertyNames();
    while (e.hasMoreElements())
    {
      String name = (String)e.nextElement();
      value = handlerProp.getProperty(name);
      SimpleLog.debug("configure Handler: " + name + "=" + value);
      // Keys containing a dot, such as "RootMemLog.level", are options of a handler and are read
      // below through getSubProperties. Only bare names create handlers.
      if (name.indexOf('.') == -1)
      {
        handler = null;
        StringTokenizer tok = new StringTokenizer(value, " ,");
        if (tok.hasMoreTokens())
        {
          String hclass = tok.nextToken();
          if (hclass.equals("ConsoleHandler"))
          {
            boolean async = false;
            String flag;
            while (tok.hasMoreTokens())
            {
              flag = tok.nextToken();
              if (flag.equalsIgnoreCase("async"))
              async = true;
            }
            
            handler = new ConsoleHandler(name);
            SimpleLog.debug("   new ConsoleHandler \"" + name + "\" async=" + async);
          }
          else if (hclass.equals("SAPStandardLogHandler"))
          {
            while (tok.hasMoreTokens())
            tok.nextToken();
            handler = new SAPStandardLogHandler(name);
            SimpleLog.debug("   new SAPStandardLogHandler \"" + name + "\"");
          }
          else if (hclass.equals("MemoryHandler")) // backwards compatibility
          {
            int size = parseIntDefault(tok.hasMoreTokens() ? tok.nextToken() : null, 100);
            handler = new MemLogHandler(name, size);
            SimpleLog.info(">>> MemoryHandler has been replaced by MemLogHandler! Please change your configuration properties. <<<");
            SimpleLog.debug("   new MemLogHandler \"" + name + "\" size=" + size);
          }
          else if (hclass.equals("MemLogHandler"))
          {
            int size = parseIntDefault(tok.hasMoreTokens() ? tok.nextToken() : null, 100);
            handler = new MemLogHandler(name, size);
            SimpleLog.debug("   new MemLogHandler \"" + name + "\" size=" + size);
          }
          else if (hclass.equals("FileHandler"))
          {
            // The first token after the class name is always the file name, so flags must follow
            // it, as in "FileHandler, app.log, append".
            String file = "log.txt";
            boolean append = false;
            boolean async = false;
            String flag;
            if (tok.hasMoreTokens())
            file = tok.nextToken();
            while (tok.hasMoreTokens())
            {
              flag = tok.nextToken();
              if (flag.equalsIgnoreCase("append"))
              append = true;
              else if (flag.equalsIgnoreCase("async"))
              async = true;
            }
            try
            {
              handler = new FileHandler(name, file, append);
              SimpleLog.debug("   new FileHandler \"" + name + "\" file=" + file + " append=" + append + " async=" + async);
            }
            catch (IOException ex)
            {
              SimpleLog.error("cannot create FileHandler \"" + name + "\" file=" + file, ex);
            }
          }
          else
          SimpleLog.error("Handler " + hclass + " not supported by readConfig()");
        }
        if (handler != null)
        {
          // Supported options are "level" and "format". SIMPLE and DEFAULT select built-in
          // formatters; any other value is taken as a PatternFormatter pattern.
          Properties subProp = Logger.getSubProperties(handlerProp, name + ".");
          Enumeration<?> e2 = subProp.propertyNames();
          while (e2.hasMoreElements())
          {
            String n = (String)e2.nextElement();
            String v = subProp.getProperty(n);
            if (n.equals("level"))
            handler.setLevel(Level.getLevel(v));
            else if (n.equals("format"))
            {
              if (v.equals("SIMPLE"))
                handler.setFormatter(new SimpleFormatter());
              else if (v.equals("DEFAULT"))
                handler.setFormatter(new DefaultFormatter());
              else
                handler.setFormatter(new PatternFormatter(v));
            }
          }
        }
      }
    }
    
    Logger logger;
    // Loggers are processed after all handlers, so Handler.getHandler() can resolve the names
    // listed in their values.
    Properties logProp = Logger.getSubProperties(props, "log.logger.");
    e = logProp.propertyNames();
    while (e.hasMoreElements())
    {
      String name = (String)e.nextElement();
      value = logProp.getProperty(name);
      SimpleLog.debug("configure Logger: " + name + "=" + value);
      logger = Logger.getLogger(name);
      // For "ALL, RootMemLog, RootSAPLog" the level is ALL and two handlers are attached. The
      // first token is always read as a level.
      StringTokenizer tok = new StringTokenizer(value, " ,"); // level first, then optional list of handler names
      if (tok.hasMoreTokens())
      {
        logger.setLevel(Level.getLevel(tok.nextToken()));
        SimpleLog.debug("   setLevel=" + logger.getLevel());
      }
      String t;
      Handler h;
      while (tok.hasMoreTokens())
      {
        t = tok.nextToken();
        h = Handler.getHandler(t);
        if (h != null)
        {
          logger.addHandler(h);
          SimpleLog.debug("   addHandler=" + t);
        }
        else
        SimpleLog.error("Handler \"" + t + "\" not found");
      }
    }
  }
  
  private static int parseIntDefault(String s, int defaultValue)
  {
    try
    {
      return Integer.parseInt(s);
    }
    catch (NumberFormatException ex)
    {
      return defaultValue;
    }
  }
  
  @Override
  public String toString()
  {
    return name + '(' + level + ')';
  }
  
  /**
  * Pass a record to the own handlers and to the parent to be issued.
  */
  private void publish(LogRecord rec)
  {
    // send log messages to own handlers
    for (int i = 0; i < handlers.size(); i++)
      handlers.get(i).publish(rec);
    // Records go to parent handlers regardless of the parent's own level. Only the handlers'
    // levels filter them there.
    if (parent != null && useParentHandlers)
      parent.publish(rec);
  }
  
  public String getName()
  {
    return name;
  }
  
  /**
   * "a.b.Name" yields "Name"; a name without a dot is returned unchanged.
   */
  public String getShortName()
  {
    int pos = name.lastIndexOf('.');
    if (pos < 0)
        return name;
    return name.substring(pos + 1);
  }
  
  /** Control the use of handlers registered for parent categories. */
  private void setUseParentHandlers(boolean flag)
  {
    this.useParentHandlers = flag;
  }
  
  /** Add a new message handler for the output of log records. */
  private void addHandler(Handler handler)
  {
    handlers.addElement(handler);
  }
  
  /** Remove all handlers for the current category. */
  private void removeAllHandlers()
  {
    handlers.removeAllElements();
    SimpleLog.debug("removing all Handlers from " + getName());
  }
  
  /**
  * Get all registered handlers for this Logger.
  */
  public Enumeration<Handler> listHandlers()
  {
    return handlers.elements();
  }
  
  /** Check, whether this Logger is p or an ancestor of p. */
  boolean contains(Logger p)
  {
    // Walks p's parent chain, so a logger also contains itself.
    while (p != null)
    {
      if (p == this)
      return true;
      p = p.parent;
    }
    return false;
  }
  
  /** List all available logging categories. */
  public static Enumeration<String> listLoggers()
  {
    return Collections.enumeration(categoryMap.keySet());
  }
  
  /** Cleanup configuration by deleting all handlers and levels.<p>
  * Keeps the Logger objects: subsequent creation of new categories with the same name is not necessary.
  */
  public static void clearAll()
  {
    // Resets every logger to inherit its level and use parent handlers, leaving no output until
    // configured again.
    for (Logger logger : categoryMap.values())
    {
      logger.removeAllHandlers();
      logger.level = null;
      logger.setUseParentHandlers(true);
    }
  }
  
  /** Clear the configuration and configure the Log system again.
  */
  public static void resetAll()
  {
    // init() re-reads the system properties, so the mode may differ from the one used at class
    // load.
    clearAll();
    init();
  }
  
  // --------------------------- Log configuration support ----------------------------------
  
  /** Create default configuration with:<br>
  * - Root memory log with level=ALL.<br>
  * - Root SAP log with level=WARNING.<br>
  * - Logger for category ROOT with handlers RootMemLog and RootSAPLog.
  */
  private static Properties getDefaultConfig()
  {
    Properties props = new Properties();
    
    // Internal configuration options.
    props.setProperty("log.internalDebug", "false");
    props.setProperty("log.internalInfo", "false");
    props.setProperty("log.stacktraceMode", "always");
    
    // Definition of the default handlers.
    props.setProperty("log.handler.RootMemLog", "MemLogHandler, 10000");
    props.setProperty("log.handler.RootMemLog.level", "ALL");
    props.setProperty("log.handler.RootSAPLog", "SAPStandardLogHandler");
    props.setProperty("log.handler.RootSAPLog.level", "WARNING");
    
    // Definition of the default logger.
    props.setProperty("log.logger.ROOT", "ALL, RootMemLog, RootSAPLog");
    return props;
  }
  
  /** Create simple configuration with:<p>
  * - Root console log with level=level.<br>
  * - Root memory log without level restriction.<br>
  * - Logger for category ROOT with handlers RootConsole and RootMemLog.
  * @param level Level to use for the log. If <em>null</em> Level.ERROR will be used.
  */
  private static Properties getSimpleConfig(Level level)
  {
    // The level restricts only the console. The memory log has no level and so keeps everything.
    if (level == null)
    level = Level.ERROR;
        
    Properties props = new Properties();
    
    props.setProperty("log.internalDebug", "false");
    props.setProperty("log.internalInfo", "false");
    props.setProperty("log.stacktraceMode", "always");
    props.setProperty("log.handler.RootConsole", "ConsoleHandler");
    props.setProperty("log.handler.RootConsole.level", level.getName());
    props.setProperty("log.handler.RootMemLog", "MemLogHandler, 400");
    props.setProperty("log.logger.ROOT", "ALL, RootConsole, RootMemLog");
    return props;
  }
  
  /** Configure the Log system. Used during static initialization of the class.
  * Use configuration file, system properties or internal default values depending on startup parameters:
  * - configuration mode: -Dlog.initialConfiguration={none|file|system|default|simple}
  * - use or omit default configuration file: -Dlog.useDefaultFile={true,false} [only used with mode=file] (default: true)
  */
  private static void init()
  {
    // Set defaults.
    String mode = System.getProperty("log.initialConfiguration", CONFIG_MODE_DEFAULT).trim();
    String s = System.getProperty("log.useDefaultFile", "true");
    boolean useDefaultFile = Boolean.valueOf(s);
    s = System.getProperty("log.createDefaultFile", "true");
    Boolean.valueOf(s).booleanValue();
    
    // "none" leaves every logger without handlers, so nothing is written.
    if (mode.equalsIgnoreCase(CONFIG_MODE_NONE))
    return;
    
    if (mode.equalsIgnoreCase(CONFIG_MODE_SYSTEM))
    {
      SimpleLog.debug("using system properties for log configuration");
      // All system properties are passed in; only the "log." keys are picked up by configure().
      Properties prop = System.getProperties();
      configure(prop);
    }
    else if (mode.equalsIgnoreCase(CONFIG_MODE_DEFAULT))
    {
      Properties prop = new Properties();
      File file = new File(CONFIG_FILE);
      InputStream is;
      // The file is resolved relative to the working directory. After a read error, whatever was
      // loaded, possibly nothing, is still applied.
      if (file.exists())
      {
        try
        {
          is = new FileInputStream(file);
          SimpleLog.debug("SLD reading log configuration from \"" + file.getAbsolutePath() + "\"");
          prop.load(is);
          is.close();
        }
        catch (IOException ex)
        {
          SimpleLog.error("error during log configuration", ex);
        }
        configure(prop);
      }
      else
      {
        SimpleLog.debug("SLD using default log configuration");
        prop = getDefaultConfig();
        configure(prop);
      }
    }
    else if (mode.equalsIgnoreCase(CONFIG_MODE_SIMPLE))
    {
      SimpleLog.info("using simple log configuration");
      Properties prop = getSimpleConfig(null);
      configure(prop);
    }
    else if (mode.equalsIgnoreCase(CONFIG_MODE_FILE))
    {
      Properties prop;
      InputStream is;
      // If log.useDefaultFile is false, no configuration is applied in this mode.
      if (useDefaultFile)
      {
        prop = new Properties();
        File file = new File(CONFIG_FILE);
        if (file.exists())
        {
          try
          {
            is = new FileInputStream(file);
            SimpleLog.debug("reading log configuration from \"" + file.getAbsolutePath() + "\"");
            prop.load(is);
            is.close();
          }
          catch (IOException ex)
          {
            SimpleLog.error("error during log configuration", ex);
          }
        }
        else
        {
          prop = getDefaultConfig();
        }
        configure(prop);
      }
    }
    else
    SimpleLog.error("error during log configuration - unknown mode: " + mode);
  }
  
  private static void setInternalDebug(boolean x)
  {
    SimpleLog.setDebug(x);
  }
  
  private static void setInternalInfo(boolean x)
  {
    SimpleLog.setInfo(x);
  }
}
