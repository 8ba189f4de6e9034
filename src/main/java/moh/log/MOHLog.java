/*
 * Holds a log as an in-memory list of Transaction entries and stores it by Java-serialising the
 * whole object to its own file in a log directory. The constructor derives a unique name from the
 * date, a generation counter and the server prefix, and retries until createLogFile claims it.
 * writeLine appends entries, and saveLog rewrites the file; the constructor, endTransAction and
 * close each call it. startTransAction takes IDs from a TransactionID, getLog and getTransaction
 * filter entries by level, and loadLog reads a saved log back.
 */
package moh.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TreeSet;
import java.util.Vector;

import moh.session.SessionData;

public class MOHLog implements SessionData, Serializable {

  public static char LOG_TYPE_DEBUG = 'T';
  public static char LOG_TYPE_LONG = 'L';
  public static char LOG_TYPE_SHORT = 'S';
  public static char LOG_FROM_HOST = 'H';
  public static char LOG_FROM_WEB = 'W';
  public static String LOG_NOID = "   ";
  public static String LOG_POSTFIX = ".LOG";

  /**
   * Serialised with the log, so a reloaded log continues its ID sequence.
   */
  private TransactionID tid;
  private Vector logEntries; // vector of Transaction objects
  private String logFileName;
  private Date logDate;
  private File logDirectory;
  protected boolean closed;
  private String fileName;
  private String serverPrefix;

  public MOHLog(String directory, String serverPrefix) {
    tid = new TransactionID();
    logEntries = new Vector();
    logFileName = null;
    logDate = new Date();
    logDirectory = null;
    closed = false;
    fileName = null;
    this.serverPrefix = serverPrefix;
    logDirectory = new File(directory);
    if (!logDirectory.isDirectory())
      throw new IllegalArgumentException("Not a directory");

    // getLogName reads logDirectory and serverPrefix, so both must be set first; if the name was
    // taken in between, createLogFile returns false and the next pass recomputes it, now finding
    // that file and choosing a higher generation.
    do {
      fileName = getLogName();
      logFileName = logDirectory.getPath() + File.separator + getLogFileName();
    } while (!createLogFile(new File(logFileName)));

    SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy 'at' kk:mm:ss zzz");
    writeLine(LOG_NOID,LOG_TYPE_SHORT,LOG_FROM_WEB,"Log created on: " + dateFormat.format(new Date()));
    try {
      // The opening line reaches disk at once; an I/O failure is ignored and the log still works
      // in memory.
      saveLog();
    } catch (IOException ioe) {
      // will do nothing here, the program can continue...
    }

  }

  /**
   * Writes a closing line and saves before nulling the fields; afterwards writeLine drops
   * messages, and saveLog returns without writing because logFileName is null.
   */
  public void close() {
    SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy 'at' kk:mm:ss zzz");
    writeLine(LOG_NOID,LOG_TYPE_SHORT,LOG_FROM_WEB,"Log closed at: "+ dateFormat.format(new Date()));
    this.closed = true;
    try {
      saveLog();
    } catch (IOException ioe) {
      // will do nothing here, the program can continue...
    }

    logDate = null;
    logDirectory = null;
    logEntries = null;
    logFileName = null;
    tid = null;

  }

  /**
   * Returns false instead of failing when the name already exists, which drives the constructor's
   * retry loop; other I/O errors become MOHLogRuntimeException.
   */
  protected static synchronized boolean createLogFile(File filename) {
    if (filename.isDirectory())
      throw new IllegalArgumentException("File is a directory");
    try {
      return filename.createNewFile(); // will return false if name already exists
    } catch (IOException ioe) {
      throw new MOHLogRuntimeException("Error creating file" + ioe);
    }
  }

  /**
   * Builds a century digit, a two-digit year, a month letter and a two-digit day (six characters),
   * then a two-character generation, the server prefix and ".LOG".
   */
  protected static String createLogName(File saveLocation, String serverPrefix) {
    if (!saveLocation.isDirectory())
      throw new IllegalArgumentException("Invalid directory name");
    GregorianCalendar d = new GregorianCalendar();
    Integer year = new Integer(d.get(Calendar.YEAR));
    Integer day = new Integer(d.get(Calendar.DAY_OF_MONTH));
    // Calendar months are zero-based, so month 0 gives 'A' and month 11 gives 'L'.
    Character month = new Character((char) (d.get(Calendar.MONTH) + 65));
    MOHDigit yearDigit = new MOHDigit();
    // Advances the century digit year/100 - 20 times: '0' while year/100 is 20, '1' when it is 21;
    // a wrap back to '0' after 36 steps is rejected.
    for (int i = 0; i < year.intValue() / 100 - 20; i++) {
      yearDigit.nextDigit();
      if (yearDigit.getDigit() == '0')
        throw new MOHLogRuntimeException("Too many years!");
    }
    String yearString = year.intValue() % 100 < 10 ? ("0" + (year.intValue() % 100)) : (new Integer(year.intValue() % 100)).toString();
    String fileNamePrefix = "" + yearDigit.getDigit() + yearString
                          + month.toString() + (day.intValue() < 10 ? "0" : "") + day.toString();
    // Existing files with this prefix, in any case, set the generation: none gives "00", otherwise
    // one past the highest found.
    File[] files = saveLocation.listFiles(new LogfileFilter(fileNamePrefix,LOG_POSTFIX));
    Generation g;
    if (files.length == 0)
      g = new Generation();
    else {
      String maxGen = "00";
      String fileGen;
      for (int i = 0; i < files.length; i++) {
        // Characters 6 and 7 hold the generation, right after the six-character prefix; plain
        // string order matches MOHDigit order because '0'-'9' sort before 'A'-'Z'.
        fileGen = files[i].getName().substring(6,8);
        if (fileGen.compareTo(maxGen) > 0)
          maxGen = fileGen;
      }
      g = new Generation(maxGen);
      g.nextGen();
    }
    return fileNamePrefix + g.getGen() + serverPrefix + LOG_POSTFIX;
  }

  /**
   * The file is rewritten each time a transaction ends; save errors are ignored.
   */
  public void endTransAction(String transActionID, String transActionName) {
    writeLine(transActionID,LOG_TYPE_DEBUG,"Transaction " + transActionName + " ending");
    try {
      saveLog();
    } catch (IOException ioe) {
      // will do nothing here, the program can continue...
    }
  }

  public Date getCreationDate() {
    return logDate;
  }

  /**
   * DEBUG returns every entry, LONG returns L and S entries, SHORT returns only S entries, and any
   * other level returns an empty array; one entry may add several wrapped lines.
   */
  public String[] getLog(char logType) {
    Vector outputVector = new Vector();
    for (int i = 0; i < logEntries.size(); i++) {
      Transaction t = (Transaction) logEntries.elementAt(i);
      if (logType == LOG_TYPE_DEBUG) {         //debug log, send full log
        outputVector.addAll(t.toStringVector());
      } else if (logType == LOG_TYPE_LONG) {   //long log, has long and short elements
        if (t.getLType() == LOG_TYPE_LONG || t.getLType() == LOG_TYPE_SHORT)
          outputVector.addAll(t.toStringVector());
      } else if (logType == LOG_TYPE_SHORT) {   //short log, only shorts
        if (t.getLType() == LOG_TYPE_SHORT)
          outputVector.addAll(t.toStringVector());
      }
    }
    String[] output = new String[outputVector.size()];
    for (int i = 0; i < outputVector.size(); i++)
      output[i] = (String) outputVector.elementAt(i);
    return output;
  }

  public String getLogFileName() {
    return fileName;
  }

  protected String getLogName() {
    return createLogName(logDirectory,serverPrefix);
  }

  /**
   * Uses the same level filtering as getLog, limited to entries whose ID equals transActionID;
   * untagged lines carry LOG_NOID and match only that value.
   */
  public String[] getTransaction(String transActionID, char logType) {
    Vector outputVector = new Vector();
    for (int i = 0; i < logEntries.size(); i++) {
      Transaction t = (Transaction) logEntries.elementAt(i);
      if (t.getTid() == null || !t.getTid().equals(transActionID))
        continue;
      if (logType == LOG_TYPE_DEBUG) {         //debug log, send full log
        outputVector.addAll(t.toStringVector());
      } else if (logType == LOG_TYPE_LONG) {   //long log, has long and short elements
        if (t.getLType() == LOG_TYPE_LONG || t.getLType() == LOG_TYPE_SHORT)
          outputVector.addAll(t.toStringVector());
      } else if (logType == LOG_TYPE_SHORT) {   //short log, only shorts
        if (t.getLType() == LOG_TYPE_SHORT)
          outputVector.addAll(t.toStringVector());
      }
    }
    String[] output = new String[outputVector.size()];
    for (int i = 0; i < outputVector.size(); i++)
      output[i] = (String) outputVector.elementAt(i);
    return output;
  }

  protected String getTransActionID() {
    return tid.nextID();
  }

  public boolean isClosed() {
    return closed;
  }

  public String[] listLogs() {
    return listLogs(logDirectory);
  }

  /**
   * Lists names ending in ".LOG" in any case, in natural string order, which puts names from
   * createLogName in date then generation order; the TreeSet is the same size as the array, so
   * toArray refills that array.
   */
  public static String[] listLogs(File logDirectory) {
    if (!logDirectory.isDirectory())
      throw new IllegalArgumentException("Not a directory");
    String[] files = logDirectory.list(new LogfileFilter("",MOHLog.LOG_POSTFIX));
    TreeSet sortedSet = new TreeSet();
    for (int i = 0; i < files.length; i++)
      sortedSet.add(files[i]);
    files = (String[]) sortedSet.toArray(files);
    return files;
  }

  /**
   * Deserialises a log written by saveLog; a missing class is reported as IOException, and the
   * stream is closed in every case.
   */
  public static MOHLog loadLog(File filename) throws IOException {
    MOHLog logObj = null;
    if (!filename.isFile())
      throw new IOException("File not found");
    FileInputStream istream = new FileInputStream(filename);
    try {
      ObjectInputStream obj = new ObjectInputStream(istream);
      try {
        logObj = (MOHLog) obj.readObject();
      } catch (ClassNotFoundException cnfe) {
        throw new IOException("Invalid file format");
      }
    } finally {
      istream.close();
    }
    return logObj;
  }

  /**
   * Resolves the name against the log directory and refuses any path, such as "../other.LOG",
   * whose canonical form lies outside it.
   */
  public MOHLog loadLog(String filename) throws IOException {
    File theFile = new File(logDirectory,filename);
    if (!isInsideLogDirectory(theFile))
      throw new IOException("File not found");
    return loadLog(theFile);
  }

  private boolean isInsideLogDirectory(File file) throws IOException {
    // After close, logDirectory is null, so the current working directory becomes the base.
    File base = (logDirectory == null ? new File("") : logDirectory).getCanonicalFile();
    String basePath = base.getPath();
    // The trailing separator stops a sibling such as "logs2" from counting as inside "logs".
    if (!basePath.endsWith(File.separator))
      basePath = basePath + File.separator;
    return file.getCanonicalPath().startsWith(basePath);
  }

  /**
   * Overwrites the file with a serialised copy of this whole object, including entries and the ID
   * counter; synchronized so two saves of one log never interleave.
   */
  public synchronized void saveLog() throws IOException {
    if (logFileName == null)
      return;
    FileOutputStream ostream = new FileOutputStream(logFileName);
    try {
      ObjectOutputStream obj = new ObjectOutputStream(ostream);
      obj.writeObject(this);
      obj.flush();
    } finally {
      ostream.close();
    }
  }

  /**
   * Allocates the next ID ("000" on the first call) and logs a debug start line under it; callers
   * pass that ID to writeLine and endTransAction.
   */
  public String startTransAction(String transActionName) {
    String tid = getTransActionID();
    writeLine(tid,LOG_TYPE_DEBUG,"Transaction " + transActionName + " starting");
    return tid;
  }

  public String toString() {
    String[] output = this.getLog(MOHLog.LOG_TYPE_DEBUG);
    StringBuffer sb = new StringBuffer("Debug log for: " + this.getLogFileName() + "\r\n");
    for (int i=0; i<output.length; i++)
      sb.append(output[i]);
    if (output.length == 0)
      sb.append("no statements in log\r\n");
    return sb.toString();
  }

  /**
   * Writes an untagged debug line from the web side.
   */
  public void writeLine(String msg) {
    writeLine(LOG_NOID,LOG_TYPE_DEBUG,LOG_FROM_WEB,msg);
  }

  /**
   * Entries are only added in memory here; nothing reaches disk until saveLog. Lines written after
   * close are dropped silently, a null ID becomes LOG_NOID, and any other ID must be three
   * characters from 0-9 or A-Z, the form TransactionID produces.
   */
  public void writeLine(String transActionID, char logType, char logFrom, String msg) {
    if (closed)
      return;
    if (transActionID == null)
      transActionID = LOG_NOID;
    if (transActionID.length() != 3)
      throw new IllegalArgumentException();
    if (logType != LOG_TYPE_DEBUG && logType != LOG_TYPE_LONG && logType != LOG_TYPE_SHORT)
      throw new IllegalArgumentException();
    if (logFrom != LOG_FROM_HOST && logFrom != LOG_FROM_WEB)
      throw new IllegalArgumentException();
    if (!transActionID.equals(LOG_NOID)) {
      for (int i = 0; i < 3; i++)
        if (transActionID.charAt(i) < '0' || transActionID.charAt(i) > 'Z'
            || (transActionID.charAt(i) > '9' && transActionID.charAt(i) < 'A'))
          throw new IllegalArgumentException();
    }
    Transaction t = new Transaction(transActionID,logType,logFrom,msg);
    logEntries.add(t);
  }

  public void writeLine(String transActionID, char logType, String msg) {
    writeLine(transActionID,logType,LOG_FROM_WEB,msg);
  }

}
