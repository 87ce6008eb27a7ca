package com.sap.sld.api.log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Log handler that writes to a file.
 */
final class FileHandler extends StreamHandler
{
   private static final String LINE = "===========================================================================";
   /**
    * Runs after the super constructor, so this is the stream each constructor passed in. The cast
    * holds because every constructor passes a FileOutputStream.
    */
   private FileOutputStream fileout = (FileOutputStream)super.getOutputStream();

   /**
     * Create a FileHandler with a specified name that overwrites the log file.
     * @param name      the name for the new handler
     * @param filename  the name of the log file
     * @exception IOException  if the file cannot be written to
     */
   public FileHandler(String name, String filename) throws IOException
   {
      this(name, filename, false);
   }
   /**
     * Create an unnamed FileHandler that overwrites the specified file.
     * @param filename  the name of the log file
     * @exception IOException  if the file cannot be written to
     */
   public FileHandler(String filename) throws IOException
   {
      this(null, filename, false);
   }
   /**
     * Create a FileHandler with a specified name and filename.
     * @param name      name the name for the new handler
     * @param filename  the name of the log file
     * @param append    tells whether or not to append to an existing file or create a new one 
     * @exception IOException  if the file cannot be written to
     */
   public FileHandler(String name, String filename, boolean append) throws IOException
   {
      super(name, new FileOutputStream(filename, append));
      // Called after the field initializers have run, so fileout is already set here.
      writeHeader();
   }
   private void writeHeader()
   {
      // A blank line and separator lines around the start marker show where each run begins, which
      // matters when appending to an existing file.
      super.publish("");
      super.publish(LINE);
      super.publish("Log started " + new Date());
      super.publish(LINE);
   }
   /**
     * Close this handler.
     */
   public void close()
   {
      // Closes only the file. A failure is logged through SimpleLog rather than thrown to the
      // caller.
      try
      {
         fileout.close();
      }
      catch (IOException e)
      {
         SimpleLog.error("error closing log file", e);
      }
   }
   synchronized void clear()
   {
   }
}
