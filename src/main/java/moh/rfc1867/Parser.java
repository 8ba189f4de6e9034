package moh.rfc1867;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * POST Data parser that uses the handling described in RFC 1867 to
 * parse data off the socket and either store the upload in a disk file 
 * or make the data available as a parameter.
 */

public class Parser {
	private RFC1867Status status = null;
	private String boundary; // used to detect end of stream data
	private BufferedInputStream sis; // handle to servlet input stream
	private int totalContent; // total content cl;
	private int totalRead = 0; // total content read (off socket)
	private File saveLocation; // where to save files
	private byte[] buffer = new byte[16384]; // temp buffer for reading data
	private Hashtable files = new Hashtable(), parms = new Hashtable();
	private int filesSaved = 0; // number of files sucessfully saved
	private int maxfiles = 0; // maximum number of files we can tolerate, -1 for no limit
	private long maxsize = -1; // maximum size, in bytes, of total posted content (meaning parm data too, but thats ok), -1 for no limit
	private boolean contentTooLarge = false; //drain the connection and report that the content is too large, done after everything else is done

	/**
	 * Returns the total size of the posted data.  Can be used along with maxsize in an event file upload is larger than total filesize allowance
	 * 
	 */
	public long getTotalContent(){
		return totalContent;
	}

	public long getMaxsize() {
		return maxsize;
	}
	
	public boolean isContentTooLarge() {
		return contentTooLarge;
	}

	
	/**
	 * Constructor - will parse the HttpServletRequest object in the format described by RFC 1867, and perform the 
	 * following - 
	 * <br />&nbsp;&nbsp;&lt;STREAM&gt; Store a multi-part input stream in an array of FileInfo objects
	 * <br />&nbsp;&nbsp;&lt;PARAMS&gt; Store name value pairs in a datastructure (internal)
	 * <br /><br />
	 * Note that ALL MULTIPART UPLOADS MUST USE FORM_DATA, andsSuch clients should use the "enctype" tag,
	 * NOT the disposition tag, to send files.  See below -
	 * <br /><br />
	 * <i>&lt;FORM enctype="multipart/form-data" method=POST&gt; <br />
	 * &lt;INPUT name="filename" type="file"&gt; <br />
	 * &lt;/FORM&gt;</i>
	 * <br />
	 * 
	 * @param req The HttpServletRequest object
	 * @param saveLocation the directory where posted files are saved
	 * @throws RFC1867ParserException thrown if postdata is NOT a multi-part data transmission or if an error occurred
	 */
	public Parser(HttpServletRequest req, String saveLocation) throws RFC1867ParserException {
		this(req, saveLocation, -1, -1);
	}

	/**
	 * Constructor - will parse the HttpServletRequest object in the format described by RFC 1867, and perform the 
	 * following - 
	 * <br />&nbsp;&nbsp;&lt;STREAM&gt; Store a multi-part input stream in an array of FileInfo objects
	 * <br />&nbsp;&nbsp;&lt;PARAMS&gt; Store name value pairs in a datastructure (internal)
	 * <br /><br />
	 * Note that ALL MULTIPART UPLOADS MUST USE FORM_DATA, andsSuch clients should use the "enctype" tag,
	 * NOT the disposition tag, to send files.  See below -
	 * <br /><br />
	 * <i>&lt;FORM enctype="multipart/form-data" method=POST&gt; <br />
	 * &lt;INPUT name="filename" type="file"&gt; <br />
	 * &lt;/FORM&gt;</i>
	 * <br />
	 * 
	 * @param req The HttpServletRequest object
	 * @param saveLocation the directory where posted files are saved
	 * @param maxfiles - The maximum number of files that can be uploaded, -1 for no limit
	 * @param maxsize - total allowed upload size, -1 for no limit.  Used to prevent bogging down server in an event where too many 
	 *          resources are temporarily used in saving data to disk on quickly overflows
	 * @throws RFC1867ParserException thrown if postdata is NOT a multi-part data transmission or if an error occurred
	 */
	public Parser(HttpServletRequest req, String saveLocation, int maxfiles, long maxsize) throws RFC1867ParserException {

		
		if ( maxfiles < 1 && maxfiles != -1 ){
			throw new IllegalArgumentException("Maxfiles must be >= 1 (internal error)");
		}
		
		this.maxfiles = maxfiles;
		
		if ( maxsize <= -1 ){
			this.maxsize = -1;
		} else {
			this.maxsize = maxsize;
		}
		
		totalContent = req.getContentLength();
		boundary = parseBoundary(req.getContentType());
		if ( !parseMultiPart(req.getContentType())) {
			throw new RFC1867ParserException("POST Data not MULTI-PART");
		} else {
			try {
				sis = new BufferedInputStream(req.getInputStream());
			} catch ( IOException ioe ){
				throw new RFC1867ParserException("Servlet stream is unobtainable");
			}

			this.saveLocation = new File(saveLocation);
			if ( !this.saveLocation.isDirectory()) {
				throw new IllegalArgumentException("Save Location is not a valid directory (internal error)");
			}
		}
		try {
			if (this.maxsize != -1 && totalContent > this.maxsize) {
				contentTooLarge = true;
			}
			processStream();
		} catch (RFC1867ParserException e) {
			throw e;
		} finally {
			if ( status != null ){
				status.setStatus(RFC1867Status.STATUS_FINISHED);
			}
		}
	}

	/**
	 * 
	 * Check the buffer array, UPTO the passed position, see if it has the boundary characters at the front
	 * 
	 * @param end the position in the buffer to check
	 * @return true if the beginning of the "buffer" array is a -- and the boundary element
	 */
	private boolean checkBoundary(int end){
		String temp = null;
		if ( end > 2  && buffer[0] == '-' && buffer[1] == '-'){
			temp = createString(
					buffer
					, 0
					, Math.min(
							boundary.length()
							, end
					)
			);
			if ( temp.startsWith( boundary )){
				return true;
			}
		}
		return false;
	}

	/**
	 * Clean up and delete all leftovers from file processing
	 *
	 */
	public void cleanUP(){
		Enumeration e = getFileList();
		FileInfo f = null;
		while ( e.hasMoreElements()){
			f = (FileInfo) e.nextElement();
			f.getFileHandle().delete();
		}
		saveLocation = null;
		sis = null;
		parms = null;
		files = null;
	}

	/**
	 * Internal use only
	 * @param buffer
	 * @param start
	 * @param end
	 * @return
	 */
	private String createString( byte [] buffer, int start, int end ){
		try {
			return new String(buffer, start, end, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Fetches a file handle from the FileInfo hash
	 * 
	 * @param parmname the name of the file
	 * @return null if no file exists, FileInfo object otherwise.  This is just an extra layer of
	 * insulation to prevent the fileList hashtable from beingetched directly.
	 */
	public FileInfo getFileInfo( String parmname ){
		return (FileInfo) files.get( parmname.toLowerCase());
	}

	/**
	 * Returns an enumeration of FileInfo objects stored by this object, rather than the raw hashtable itself.
	 * 
	 * @return An enumeration of all the file taken from the HTTP request.
	 */
	public Enumeration getFileList(){
		return files.elements();
	}

	/**
	 * 
	 * @return the number of files written (files really saved)
	 */
	public int getNumberFilesSaved(){
		return filesSaved;
	}

	public String getParameter( String parmname ){
		return (String) parms.get(parmname.toLowerCase());
	}

	/**
	 * 
	 * @return the parameter names
	 */
	public Enumeration getParameterNames(){
		return parms.keys();
	}

	/**
	 * 
	 * @return an enumeration of all the parm values
	 */
	public Enumeration getParameterValues(){
		return parms.elements();
	}

	/**
	 * 
	 * @return the definite save location of the files
	 */
	public File getSaveLocation(){
		return saveLocation;
	}

	/**
	 * Parses the boundary from the passed string, IS DUMB - passed string searched for char array "boundary="
	 * followed by ***CONTIGUOUS*** characters.
	 * 
	 * @param inStr the input string
	 * @return The boundary, or null if not intact
	 */
	private String parseBoundary( String inStr ){
		if (inStr == null ) { inStr = ""; }
		int start = inStr.indexOf("boundary=");
		String boundary;
		if (start != -1)
			boundary = "--"+inStr.substring(start+9);
		else
			boundary = null;
		return boundary;
	}

	/**
	 * Parses the CONTENT-DISPOSITION; name= ; filename= ; lines
	 * @param inLine The line to parse
	 * @return BUT a DISPOSITION INFO OBJECT (data structure used to return disposition, filename, and name)
	 */
	private DispositionInfo parseDisposition( String inLine ){
		String disposition = null, name = null, filename = null, line = inLine.toLowerCase();
		int start = line.indexOf("content-disposition: ");
		int end = line.indexOf(";");
		if ( start != -1 && end != -1 ){
			disposition = line.substring(start +21, end);
		}
		start = line.indexOf("name=\"",end);
		end = line.indexOf("\"",start+7);
		if ( start != -1 && end != -1 ){
			name = line.substring(start +6, end);
		}
		start = line.indexOf("filename=\"",end+2);
		end = line.indexOf("\"",start+10);
		if ( start != -1 && end != -1 ){
			filename = inLine.substring(start +10, end);
		}
		return new DispositionInfo(disposition, name, filename);
	}

	/**
	 * Parses the passed string to determine if the appropriate MIME type for uploading files is present
	 * @param inStr
	 * @return TRUE if the mimetype is "multipart_form_data", FALSE if not or if null
	 */
	private boolean parseMultiPart( String inStr ){
		if (inStr == null ) { inStr = ""; }
		int end = inStr.indexOf(";");
		String multipart;
		if (end != -1)
			multipart = inStr.substring(0, end);
		else
			multipart = "";
		if (multipart.toLowerCase().equals("multipart/form-data"))
			return true;
		return false;
	}


	private void processStream() throws RFC1867ParserException {
		String streamType = null;
		String inLine = readText();

		if (inLine != null && boundary != null && inLine.startsWith(boundary)) {
			inLine = readText(); // get disposition
			if ( inLine == null ) return; // no more data in stream
			boolean eof = false;
			while (!eof) {
				DispositionInfo dpi = parseDisposition(inLine);
				// at this point we should know the disposition of the multipart data.
				// The boundary may be parsed, etc. and if its a file upload we should
				// simply read to the end, looking for the boundary string, buffering the results off the
				// post and writing to disk.
				inLine = readText(); // get blank line, or add additional info here
				while (inLine != null && !inLine.equals("")) {
					// call loop until blank reached
					inLine = readText();
				}
				if (dpi.getFilename() != null) {
					if (!dpi.getFilename().equals("")) {
						// still do processing to hit the boundary char after going to end
						// of file remember this call to writeData returns FALSE if EOF not reached
						// and TRUE if it was reached (meaning normal processing can halt).

						if (maxfiles != -1 && filesSaved >= maxfiles){
							if ( filesSaved != -1 ) { // only done once 
								cleanUP();
								throw new RFC1867ParserException(
										"Only "+maxfiles+" file(s) may be submitted"
								);
							}
						} else {
							if (contentTooLarge) {
								eof = skipData();
							} else {
								eof = writeData(dpi);
							}
						}
					} else {
						// file field submitted without a file
						eof = skipData();
					}
				} else {
					eof = dpi.getName() == null ? skipData() : readParm(dpi.getName());
					if ("rfc1867statusid".equals(dpi.getName())) {
						status = StatusManager.getStatus(getParameter("rfc1867statusid"));
						if (status != null) {
							status.setContentLength(totalContent);
							if (contentTooLarge) {
								status.setStatus(RFC1867Status.STATUS_ERROR);
							} else {
								status.setStatus(RFC1867Status.STATUS_PROCESSING);
							}
						}
					}
				}
				inLine = readText();
				if ( inLine == null ) {
					eof = true;
				}
			}
		}// end processing anything more on stream
	}

	/**
	 * Fills the buffer, or reads the number of chars to the \n (whichever comes first) and returns the number of chars read off
	 * the inputstream
	 * 
	 * @return the number of bytes read into the buffer or -1 if EOF 
	 */
	private int readData() throws RFC1867ParserException {
		if (totalRead >= totalContent){
			return -1;
		}
		int readIN;
		try {
			readIN = readLine(buffer, 0, buffer.length);  // read a bufferful
			if ( readIN > 0 ){
				totalRead+=readIN;
				if (status != null) {
					status.setContentRead(totalRead);
				}
			}
			return readIN;
		} catch ( IOException ioe ){
			readIN = -1;
			throw new RFC1867ParserException(ioe.getMessage(), RFC1867ParserException.RFC1867_SERVLET_READ_ERROR);
		}
	}

	/**
	 * Reads until the buffer is full OR a \n is read and returns all valid chars
	 * read
	 * @param b
	 * @param off
	 * @param len
	 * @return number of valid chars read from single line
	 * @throws IOException
	 */
	private int readLine(byte b[], int off, int len) throws IOException {
		if (len <= 0) {
			return 0;
		}
		int count = 0, c;

		while ((c = sis.read()) != -1) {
			b[off++] = (byte)c;
			count++;
			if (c == '\n' || count == len) {
				break;
			}
		}
		return count > 0 ? count : -1;
	}

	/**
	 * 
	 * @param parmname
	 * @throws RFC1867ParserException
	 */
	private boolean readParm(String parmname) throws RFC1867ParserException {
		boolean done = false, eof = false, rnflag = false;

		StringBuffer sb = new StringBuffer();
		while ( !done && !eof ){
			int read = readData();
			if (read > -1){

				done = checkBoundary(read);

				if ( !done ){
					// don't do this check above, the boundary check is a higher priority processing and it will
					// screw up the rnflag if done first
					if ( rnflag ){
						sb.append("\r\n");
						rnflag = false;
					}
					if ( read >=2 && buffer[read-2] == 13 && buffer[read-1] == 10 ){
						sb.append(createString(buffer,0,read-2));
						rnflag = true;
					} else {
						sb.append(createString(buffer,0,read));
					}
				}

			}	else {
				eof = true;
			}
		}
		parms.put(parmname, sb.toString());
		return eof;
	}

	/**
	 * Attempts to read a line, strips the ending \r\n off and returns it.  Note that any chars after
	 * the last /r/n that constitute a line fragment are not reset back onto the stream - they're discarded.
	 * The boundary may be at the end, and this method needs to be CLOSE to the buffer cleared because it may
	 * continue searching for WAY in the buffer to find a whole set of characters when only partial data is in it.
	 * 
	 * @return The complete text returned, or more than 1 buffer.  DOES NOT CONTAIN /r/n at the end
	 */
	private String readText() throws RFC1867ParserException {
		int readIN = 0;
		StringBuffer sb = new StringBuffer();
		do {
			readIN = readData();
			if ( readIN != -1 ){
				sb.append(createString(buffer, 0, readIN));
			}
		} while ( readIN == buffer.length );

		// once here a \r\n pair must have been found (or EOF) so get buffer, strip last 2 chars and return string
		if ( sb.length() > 0 ){
			if ( sb.length() >= 2 ){
				sb.setLength(sb.length()-2);
			}
			return sb.toString();
		} else
			return null;
	}

	/**
	 * Reads until the boundary is reached on a readData call, then stops but does not throw RFC1867 exception
	 * 
	 */
	private boolean skipData() throws RFC1867ParserException {
		boolean done = false, eof = false;
		while ( !done && !eof ){
			int read = readData();
			if ( read > -1 ){
				done = checkBoundary(read);
			}
			else {
				eof = true;
			}
		}
		return eof;
	}

	private boolean writeBuffer(BufferedOutputStream out, byte [] buffer, int start, int end){
		boolean error = false;
		try {
			out.write(buffer, start, end);
		} catch (IOException ioe){
			error = true;
		}
		return error;
	}

	private boolean writeByte(BufferedOutputStream out, int ch){
		boolean error = false;
		try {
			out.write(ch);
		} catch (IOException ioe){
			error = true;
		}
		return error;
	}

	/**
	 * Writes the actual data to a file and returns whether EOF was reached
	 * 
	 *  
	 */
	private boolean writeData(DispositionInfo dpi) throws RFC1867ParserException {
		boolean done = false, eof = false, outErr = false;
		RFC1867ParserException errEx = null;
		long readBytes = 0;
		boolean rnflag = false;

		String filename = dpi.getFilename();
		String path = null;
		int slash = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
		if (slash > -1) {
			// separate the path from the files name.  
			path = filename.substring(0, slash + 1);
			filename = filename.substring(slash + 1);
		} else {
			path = "";
		}

		File f = null;
		BufferedOutputStream out = null;
		try {
			f = File.createTempFile("submit", null, saveLocation);
			// buffer writes to the temp file
			out = new BufferedOutputStream(new FileOutputStream(f));
		} catch (IOException IOE) {
			outErr = true;
		}

		if ( !outErr ){
			while ( !done && !eof && !outErr ){
				int read;
				try {
					read = readData();
				} catch (RFC1867ParserException e) {
					errEx = e;
					outErr = true;
					read = -1;
				}
				if (read > -1){
					done = checkBoundary(read);
					// if not done, write out data
					if ( !done ){
						if ( rnflag ){
							outErr = writeByte(out,13) || writeByte(out,10);
							rnflag = false;
						}
						// This is a mess - made because of buffering.  
						if (outErr == false) {
							if ( read >= 2 && buffer[read-2] == 13 && buffer[read-1] == 10 ){
								outErr = writeBuffer(out,buffer,0,read-2);
								rnflag = true;
							} else if (outErr == false){
								outErr = writeBuffer(out,buffer,0,read);
							}
						}

					}
				} else {
					// since - read is EOF
					eof = true;
				}
			}

			try {
				out.flush();
			} catch ( IOException ioe){
				outErr = true;
			}
			try {
				out.close();
			} catch ( IOException ioe){
				outErr = true;
			}
			if (f.length() > 0 && !outErr){ // we wrote data, keep it
				// a later file of the same field replaces the earlier one, whose temp file goes
				FileInfo replaced = (FileInfo) files.put(dpi.getName(), new FileInfo(f, filename, path));
				if (replaced != null) {
					replaced.getFileHandle().delete();
				}
				filesSaved++;
			} else {
				f.delete();
			}
		}

		if (outErr){
			if ( f != null && f.exists()) {
				f.delete();
			}
			if ( errEx == null){
				throw new RFC1867ParserException("Error creating/writing data to file");
			} else {
				throw errEx;
			}
		}

		return eof;
	}
}
