package com.fenrenix.net;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This is a general purpose logging class for Java. To protect the
 * stability and integrity of the system, it uses the SecurityManager to
 * ensure class logging file access is permitted and safe.
 * <P>
 * Each time logging is desired, simply instantiate a EnterpriseObjectsLogging object.
 * XXX = new EnterpriseObjectsLogging(this);
 * <P>
 * Also, a program may log directly by:
 * XXX.logIt("error message"); or
 * XXX.logIt(byte[], offset, length);
 * <P>
 * For programs that run for the lifetime of the system, the top level
 * frame must exit elegantly. To ensure that the finalize method is run
 * on JVM exit, it must start a shutdown thread. See below.
 * <P>
 * <pre>
 * System.runFinalizersOnExit(true);
 * Runtime.getRuntime().addShutdownHook(new Thread(){public void run(){
 * &nbsp;&nbsp;&nbsp;   QuitMe();
 * &nbsp;&nbsp;&nbsp;   synchronized (HostOut) {
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;        System.out.println("\nQweInTrp getStation: SHUTDOWN HOOK");
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;      QWETools.fileCleanup();
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;& }
 * }});
 * </pre>
 */
public class EnterpriseObjectsLogging {

  // Instance data
  // ------------------------------------------
  private Object caller = null;   // caller - for info
  /**
   * Per instance: logIt writes when either this flag or the shared logging flag is true.
   */
  private boolean classLogging = false;      // log if thread logging true
  /**
   * Each dumped byte takes two hex digits, so a line holds 40 bytes when the limit is 80.
   */
  private static int HEXLENGTH = 80;  // break HexDump after nbr bytes output

  // Static data
  // *****************************************************************
  private static Object lock = null; // for synchronized elements
  private static SecurityManager sec = null;

  private static boolean getProps = true;
  private static FileOutputStream logFile = null;
  /**
   * toDisk and logging are static, so each new instance built through the three-argument
   * constructor changes them for every logger.
   */
  private static boolean toDisk = false;

  private static boolean logging = false;
  private static String [] hex = {"0", "1", "2", "3", "4", "5", "6", "7",
   "8", "9", "A", "B", "C", "D", "E", "F"};

  private String logFileName = "nxwebstationtrace.txt";

  private String prefix = "";

  /**
   * Create an logger object. This constructor uses the current logging settings.
   *
   * @param WhoCalls -- the caller's instance name
   *
   */
  public EnterpriseObjectsLogging(Object WhoCalls) {
     // Copies the current shared settings, so a new logger keeps whatever an earlier one chose.
     this(WhoCalls, logging,toDisk);
  }
  /**
   * Create an logger object. Default file is nxwebstationtrace.txt.
   *
   * @param WhoCalls -- the caller's instance name
   *
   * @param log -- true will activate the logging, false will disable the logging overriding
   *               any environment settings.
   *
   * @param todisk -- true will activate the logging to disk, false will cause all debugging
   *                   output to go to the console, overriding any environment settings.
   */
  public EnterpriseObjectsLogging(Object WhoCalls, boolean log, boolean todisk) {
    // The set-up state is shared by every logger, so the lock is the class.
    synchronized(EnterpriseObjectsLogging.class) {
      caller = WhoCalls;
      toDisk = todisk;
      logging = log;
      // Only the first instance checks the security manager, opens the file and prints the banner.
      if (lock == null) {
        // Get access and other info about the environment

        sec = System.getSecurityManager();

        if (toDisk) {
          if ((sec != null) && (toDisk == false)) {
            try {
              // check write
              sec.checkWrite(logFileName);
              toDisk = true;
            } catch (SecurityException ex) {
              toDisk = false;
              System.err.println("Check Write:" +ex.toString());
            } catch (Error err) {
              toDisk = false;
              System.err.println("Check Write:" +err.toString());
            }
          }
          if (toDisk) {
            try {
              // The log file is opened without append, so an existing trace file is truncated.
              logFile = new FileOutputStream(logFileName);
              File f = new File(logFileName);
              String path =  f.getAbsolutePath();
              System.err.println("\nLogging to file:"+path+"\n");
            } catch (Exception we) {
              System.err.println(we.toString());
              toDisk = false;
            }
          }
        }
        // The lock is set only after setup, so later instances skip the file opening.
        lock = new Object();
        displayBanner();
      }
    }
  }

  /**
   * Set an optional logging prefix
   * @param prefix -- a string
   */
  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  /**
   * Get the string used as a prefix
   * @return the Prefix string
   */
  public String getPrefix() {
    return (prefix);
  }

  /**
   * Reset the name of the log file
   * @param log -- new log file name
   */
  public void setLogFileName (String log) {
    logFileName = log;
  }

  // ------------------------------------------
  //  Initial Setup
  // ------------------------------------------
  private void displayBanner() {
    String version = "Unknown";

    // getProps is never cleared here, so this branch does not run.
    if (getProps == false) {
      System.out.println("Security error, no access to system properties");
      logIt("Security error, no access to system properties");
      return;
    }
    try {
      // The version is looked up by reflection on the caller; a caller without a public
      // getVersion() leaves "Unknown".
      Method getVersion = caller.getClass().getMethod("getVersion",
                  (Class[]) null);
      version = (String) getVersion.invoke(caller,(Object [])null);
    } catch(Exception noop) {
      // keep the version set to unknown
    }
    if (logging == true) {
      try {
        logIt("Fenrenix Enterprise Objects Debugging Log:");
        logIt("    WebEnabler Version 12.0 (53.189.8025)");

        logIt("    Operating System Name(" +
          System.getProperty("os.name") + ")");
        logIt("    Version(" +
          System.getProperty("os.version") + ")");
        logIt("    Platform(" +
          System.getProperty("os.arch") + ")");
        logIt(" ");
        logIt("Java Information:");
        logIt("    Java Version(" +
          System.getProperty("java.version") + ")");
        logIt("    Java Vendor(" +
          System.getProperty("java.vendor") + ")");
        logIt("    Java Home Directory(" +
          System.getProperty("java.home") + ")");
        logIt(" ");
        logIt("Bean Information:");
        logIt("    Bean Class(" + caller.getClass().getName() +")");
        logIt("    Version(" + version + ")");
        logIt(" ");
        logIt("User Information:");
        logIt("    Account Name(" + System.getProperty("user.name") + ")");
        logIt("    Home Directory(" + System.getProperty("user.home") + ")");
        logIt("    Working Directory(" + System.getProperty("user.dir") + ")");

        logIt(" ");
        logIt("Start of debugging log - Time: "
          + DateFormat.getDateTimeInstance(
            DateFormat.FULL, DateFormat.FULL).
              format(Calendar.getInstance().getTime()));
        logIt(" ");

      } catch (Exception eh) {
        // errors while writing the banner are ignored
      }
    }
  }

  /**
   * Boolean indicator of the current logging state.
   *
   * <P>
   * A true indicates that the logging is active.
   * <P>
   * @return true if active.
   */
  public boolean isLogging() {
    return (logging);
  }

  /**
   * Set the current logging state.
   *
   * <P>
   * @param start true indicates that the logging is started.
   */
  public void setLogging(boolean start) {
    // Only a real change writes the banner or end line, so repeated calls add nothing.
    if (logging != start) {
      logging = start;
      if (start == true) {
        displayBanner(); // change from off to on
      } else {
        // change from on to off
        writeLog(
          "End of debugging log - Time: "
          + DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL)
            .format(Calendar.getInstance().getTime()));
      }
    }
  }

  /**
   * Boolean indicator of logging activity for classes.
   *
   * <P>
   * A true indicates that the class logging is active.
   * <P>
   * @return true if active.
   */
  public boolean isClassLogging() {
    return (classLogging);
  }

  /**
   * Set the class logging level.
   *
   * <P>
   * true indicates that the class logging is started, false
   * will disable class logging but will permit terminate messages and
   * error messages to be posted if properly configured on the IDE or debugger.
   * <P>
   * This value will be overridden if the full logging is enabled!
   * <P>
   * @param start true will active class logging.
   */
  public void setClassLogging(boolean start) {
    // set if active
    classLogging = start;
  }

  /**
   * Indicates if disk logging is active.
   * <P>
   * @return true when disk logging is active, false is use System.err
   */
  public boolean isToDisk() {
    return (toDisk);
  }
  /**
   * Set if the logging will be allowed on disk or on System.err.
   *
   * <P>
   * @param ToDisk true will set disk logging. False will log to System.err.
   */
  public synchronized void setToDisk(boolean ToDisk) {
    toDisk = ToDisk;
    // Once a file is open, later calls change only the flag: turning disk logging off sends output
    // to System.err but leaves the file open.
    if (logFile == null) {
      if (toDisk == true) {
        if ((sec != null) && (toDisk == true)) {
          try {
            // check write
            sec.checkWrite(logFileName);
            toDisk = true;
          } catch (SecurityException ex) {
            toDisk = false;
            System.err.println("Check Write:" +ex.toString());
          } catch (Error err) {
            toDisk = false;
            System.err.println("Check Write:" +err.toString());
          }
        }
        if (toDisk == true) {
          try {
            logFile = new FileOutputStream(logFileName);
            File f = new File(logFileName);
            String path =  f.getAbsolutePath();
            System.err.println("\nLogging to file:"+path+"\n");
          } catch (Exception we) {
            System.err.println(we.toString());
            toDisk = false;
          }
        }
      } else {
        // writing to console
        logFile = null;
      }
    }
  }

  /**
   * Writes out the requested log entry.
   * <P>
   *   The writeLog() routine manages the creation of the log
   *   entries. They are written to the log file when disk logging
   *   is active, otherwise to standard error. This is an internal
   *   routine used by the logIt routines.
   *
   * @param s text to be written to the log file
   */

  private void writeLog(String s) {
    // Disk output needs both the flag and an open file; otherwise each entry goes to System.err.
    if (toDisk && (logFile != null)) {
      s = s + "\n";
      try {
        logFile.write(s.getBytes());
      } catch(Exception we) {
        System.err.println("Write error "+we.toString());
      }
    } else {
      System.err.println(s);
    }
  }

  /**
   * Does nothing.
   */
  public synchronized void programDump() {
  }

  /**
   * Produces a hex and ASCII dump given an array of input bytes.
   * <P>
   * @param msg the array of bytes to dump
   *
   * @param offset the offset into the array to begin the dump
   *
   * @param len  the number of bytes to display
   *
   * @return a string containing one line or more of the hex and ASCII output
   */
  public String formatInHex(byte msg[], int offset, int len) {

    String formattedBuffer;
    String displayASCII;
    String spacer;
    int i, j;
    int lineLength;

    formattedBuffer = "";
    displayASCII = "";
    spacer = "  ";
    lineLength = 0;
    i = offset;
    j = len;
    while (j > 0) {
      // The mask and unsigned shift give the high and low digit, e.g. byte 0xA5 gives "A" then
      // "5".
      formattedBuffer += hex[(msg[i] & 0xf0) >>> 4] + hex[msg[i] & 0xF];
      // Only printable ASCII from 0x20 to 0x7E is shown; negative bytes fail the first test and
      // print as dots.
      if ((msg[i] > 0x1F) & (msg[i] < 0x7F)) {
        displayASCII += (char) msg[i];
      } else {
        displayASCII += ".";
      }
      i++; // move to the next byte and output 0-F
      j--;
      lineLength += 2;
      if (lineLength >= HEXLENGTH) {
        // dump the complete current line
        formattedBuffer += spacer + displayASCII + "\n";
        lineLength = 0;
        displayASCII = "";
      }
    }
    // The last partial line is padded with spaces so its ASCII column lines up with full lines; 10
    // bytes take 20 columns and get 60 extra spaces.
    if (lineLength > 0) {
      // dump the complete last partial
      while (lineLength < HEXLENGTH) {
        spacer += " ";
        lineLength++;
      }
      formattedBuffer += spacer + displayASCII;
    }

    return (formattedBuffer);
  }


  /**
   * Create a time stamp and  write to log.
   */
  public synchronized void logIt() {
    // The instance monitor and then the shared lock are taken, so entries from different loggers
    // do not interleave.
    if ((logging == true) || (classLogging == true)) {
      synchronized(lock) {
        // output the prefix
        writeLog(buildClassTimeStamp());
      }
    }
  }

  /**
   * Create a log entry prefixed by the time stamp.
   * <P>
   * @param msg a string entry in the log file
   */
  public synchronized void logIt(String msg) {
    if ((logging == true) || (classLogging == true)) {
      synchronized(lock) {
        // output the prefix
        writeLog(buildClassTimeStamp());

        // handle the input
        writeLog(msg);
      }
    }
  }

  /**
   * Create a log entry of the byte array.
   * <P>
   * @param buf the array of bytes to dump
   *
   * @param offset the offset into the array to begin the dump
   *
   * @param len  number of bytes to print
   *
   */
  public synchronized void logIt(byte buf[], int offset, int len) {

    if ((logging == true) || (classLogging == true)) {
      // Format the byte string
      synchronized(lock) {
        // No time stamp is written here, unlike the string forms.
        writeLog(formatInHex(buf, offset, len));
      }
    }
  }

  /**
   * Create a time stamp, log entry of the msg and byte array.
   * <P>
   * @param msg a string entry in the log file
   *
   * @param buf the array of bytes to dump
   *
   * @param offset the offset into the array to begin the dump
   *
   * @param len  number of bytes to print
   *
   */
  public synchronized void logIt(String msg, byte buf[], int offset, int len) {

    if ((logging == true) || (classLogging == true)) {
      synchronized(lock) {
        // output the prefix
        writeLog(buildClassTimeStamp());

        // handle the input
        writeLog(msg);

        // dump the input
        writeLog(formatInHex(buf, offset, len));
      }
    }
  }

  /**
   * Create a time stamp string which is written prefix to every log entry.
   * <P>
   * @return the string containing the time, caller class name, and prefix
   */

  public String buildClassTimeStamp() {
    // Gives both a readable time and epoch milliseconds, so entries can be sorted exactly.
    return (
      // print human time
      (DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).
        format(new Date()))
        + " :: " + System.currentTimeMillis()   // print computers time
          + " :: " + caller.getClass().getName()
          + " :: " + prefix
        );
  }

  /**
   *  Stop the logging instance for this user.
   * <P>
   */
  protected void finalize() throws Throwable {
    // Runs only if the collector finalizes this object, so the end line may never appear.
    if (logging == true) {
      writeLog("End of debugging log - Time: "
        + DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL)
          .format(Calendar.getInstance().getTime()));
    }
    super.finalize();
  }

}
