package moh.bulletin;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Calendar;

/**
 MOH Bulletin
 <P>
 Bulletins provide publicity to MOH events and content.  One bulletin
 file produces one line on the Home Page table.
 <P>
 @see  moh.bulletin.BulletinFormatException
 @see  moh.bulletin.MOHDisplayBulletins
 */


public class MOHBulletin {
  // Define member variables for fields
  String fieldId          = null;
  String fieldDescription = null;
  String fieldDate        = null;
  String fieldExpiry      = null;
  String fieldPriority    = null;

  String fieldFileName    = null;

  /*
   Constructor method
   <P>
   Metadata tags are nested within an HTML header.  This assumes that
   the header is just a few lines, and can be searched in memory one
   line at a time.
   <P>
   @param      in  BufferedReader from which the file is being read
   @exception  IOException
   @exception  BulletinFormatException
   */

  public MOHBulletin(BufferedReader in) throws IOException, BulletinFormatException {
    // Lines are read forward only, so HTML, HEAD and the META tags must appear in that order. A
    // tag on the same line as the previous match is never seen.
    String line = null;

    // look for header
    line = nextLineWithTag(in, "<HTML>");
    if (line == null) {
      throw new BulletinFormatException("<HTML> tag not found in bulletin stream");
    }

    line = nextLineWithTag(in, "<HEAD>");
    if (line == null) {
      throw new BulletinFormatException("<HEAD> tag not found in bulletin stream");
    }

    // now should have a header
    // search for metadata fields within this header
    // break when all are found
    boolean idFound   = false;
    boolean descFound = false;
    boolean dateFound = false;
    boolean endFound  = false;
    boolean priFound  = false;

    // The loop runs until all five fields are found. Other META names are skipped, but running out
    // of lines first throws.
    while ( !(idFound   == true
              &&
              descFound == true
              &&
              dateFound == true
              &&
              endFound  == true
              &&
              priFound  == true)) {
      line = nextLineWithTag(in, "<META ");
      if (line == null) {
        throw new BulletinFormatException("<META> tag not found in bulletin stream");
      }
      // Every META line needs a quoted NAME value, whether or not it is bulletin-related, or the
      // whole bulletin is rejected.
      if (line.toUpperCase().indexOf(" NAME=", 0) < 0) {
        throw new BulletinFormatException("NAME keyword not found in <META> tag");
      }

      String propName = findAttribVal(line, " NAME=\"");

      if (propName == null) {
        throw new BulletinFormatException("Value not found for NAME attribute");
      }

      // Names match case-sensitively, so a lower-case name is treated as an unrelated tag and
      // skipped.
      boolean idFoundInThisTag   = (propName.compareTo("BULLETINID") == 0);
      boolean descFoundInThisTag = (propName.compareTo("BULLETINDESC") == 0);
      boolean dateFoundInThisTag = (propName.compareTo("BULLETINDATE") == 0);
      boolean endFoundInThisTag  = (propName.compareTo("BULLETINEND") == 0);
      boolean priFoundInThisTag  = (propName.compareTo("BULLETINPRI") == 0);

      // this should be a bulletin-related tag
      // if not, skip to next tag
      if (    idFoundInThisTag   || descFoundInThisTag || dateFoundInThisTag
              ||
              endFoundInThisTag  || priFoundInThisTag) {

                // meta tag for bulletin
                if (line.toUpperCase().indexOf(" CONTENT=", 0) < 0) {
          throw new BulletinFormatException("CONTENT keyword not found  in <META> tag for " + propName);
        }

        String propVal = findAttribVal(line, " CONTENT=\"");

        if (propVal == null) {
          throw new BulletinFormatException("Value not found for " + propName + " CONTENT attribute");
        }

        // found a value for this property, save its value if we want it
        if (idFoundInThisTag) {
          // A repeated tag overwrites the earlier value.
          setId(propVal);
          idFound = true;
        }

        else if (descFoundInThisTag) {
          setDescription(propVal);
          descFound = true;
        }

        else if (dateFoundInThisTag) {
          setDate(propVal);
          dateFound = true;
        }

        else if (endFoundInThisTag) {
          setExpiry(propVal);
          endFound = true;
        }

        else if (priFoundInThisTag) {
          setPriority(propVal);
          priFound = true;
        }
      } // bulletin tag
    } // while we haven't found all the metadata we want
  } // constructor


  public MOHBulletin(BufferedReader in, String fileName) throws IOException, BulletinFormatException {
    this(in);
    setFileName(fileName);
  }

  /**
   * Returns the quoted text after target, or null when target is missing, sits at index 0, has no
   * quotes or has an empty value. Target must be upper case because only the upper-cased line is
   * searched for it. Example: in <META NAME="A">, i=5, j=11 and k=13, giving "A".
   */
  String findAttribVal(String line, String target) {
    // assume value can't have quotes of course

    // find target string
    int i = line.toUpperCase().indexOf(target, 0);
    // find opening quote 
    int j = line.indexOf("\"", i + 1);

    // find closing quote
    int k = line.indexOf("\"", j + 1);

    // if looks ok, extract what's in boundaries
    if ( (0 < i) && (i < j) && (j + 1 < k)) {
      return line.substring(j + 1, k);
    }
    // can't find
    else {
      return null;
    }
  }

  /*
   Date as read from the BULLETINDATE metadata tag.
   */

  public String getDate() {
    return fieldDate;
  }

  /**
   Description
   <P>
   Text shown as the link for the bulletin in the list.
   */

  public String getDescription() {
    return fieldDescription;
  }


  /**
   Expiry
   <P>
   Controls period when bulletin header should appear in list.
   <P>
   Date is a string in yyyymmdd format.  The bulletin is no longer
   listed after that date.
   */

  public String getExpiry() {
    return fieldExpiry;
  }

  /**
   Filename
   <P>
   Name of the file the bulletin was read from.
   <P>
   Not intended to appear in metadata within HTML file.
   */

  public String getFileName() {
    return fieldFileName;
  }

  /**
   Identifier
   <P>
   The first eight characters are a yyyymmdd date, the rest a suffix;
   both are used to order the bulletins.
   */

  public String getId() {
    return fieldId;
  }

  /**
   Priority
   <P>
   A value of "1" makes the bulletin blink in the list.
   */

  public String getPriority() {
    return fieldPriority;
  }
  
  /**
   * A bulletin is shown up to and including its expiry day. expiryDate keeps the time of day from
   * getInstance, taken just after today, so today is only after it from the next day on. A null,
   * short or non-numeric expiry counts as not valid.
   */
  public boolean isStillValid() {
    Calendar today  = Calendar.getInstance();
    Calendar expiryDate = Calendar.getInstance();

    try {
      String sYear   = fieldExpiry.substring(0, 4);
      String sMonth  = fieldExpiry.substring(4, 6);
      String sDay    = fieldExpiry.substring(6, 8);
      int    iYear   = Integer.parseInt(sYear);
      // Calendar months start at 0, so "03" becomes index 2.
      int    iMonth  = Integer.parseInt(sMonth) - 1;
      int    iDay    = Integer.parseInt(sDay);

      expiryDate.set(iYear, iMonth, iDay);

      // if bulletin is expired, DO NOT DISPLAY.
      if (today.after(expiryDate)) {
        return false;
      }

      // if not expired yet, DO DISPLAY.
      else {
        return true;
      }
    } // try

    // if for any reason, bulletin is bad, DO NOT DISPLAY.
    catch (Exception e) {
      return false;
    }
  }


  /*
   Next line with tag
   <P>
   Reads lines from a BufferedReader until
   one with a tag is encountered in the
   stream.  Then, that same line is
   returned.
   <P>
   This search is not case sensitive.
   <P>
   @param  in          BufferedReader from which to get lines
   @param  target      Text to find within line
   @return String      Line
   @exception  IOException
   */

  private String nextLineWithTag(BufferedReader in, String target) throws IOException {
    // loop until done or a matching line is read
    do {

      // read the next line from the file
      String line = null;
      // Only the upper-cased line is searched, so target must be given in upper case, as all
      // callers do.
      line = in.readLine();

      // if entire file hasn't been read..
      if (line != null) {
        // see if line has the tag in it.
        if (line.toUpperCase().indexOf(target, 0) >= 0) {
          return line;
        }
      }

      else { // end of file
        break;
      }
    }
    while (true);

    // couldn't find the tag
    return null;
  }

  public void setDate(String aValue) {
    fieldDate = aValue;
  }


  public void setDescription(String aValue) {
    fieldDescription = aValue;
  }


  public void setExpiry(String aValue) {
    fieldExpiry = aValue;
  }


  public void setFileName(String aValue) {
    fieldFileName = aValue;
  }


  public void setId(String aValue) {
    fieldId = aValue;
  }


  public void setPriority(String aValue) {
    fieldPriority = aValue;
  }
}
