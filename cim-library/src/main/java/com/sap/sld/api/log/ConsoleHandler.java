package com.sap.sld.api.log;

/**
 * Log handler that write to the console.
 */
final class ConsoleHandler extends StreamHandler
{
   /**
     * Create a ConsoleHandler with a specified name for the name.
     * @param name the name for the new handler
     */
   public ConsoleHandler(String name)
   {
      super(name, System.out);
   }
   /**
     * Create a ConsoleHandler writing to standard output.
     */
   public ConsoleHandler()
   {
      super(System.out);
   }
   /**
     * Close this handler.
     */
   public void close()
   {
      // Only flushes, and never closes System.out, so standard output stays usable afterwards.
      System.out.flush();
   }
}
