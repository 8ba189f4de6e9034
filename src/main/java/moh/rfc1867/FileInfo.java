package moh.rfc1867;

import java.io.File;

/**
 * This is a simple class used to store file uploaded to the server.  
 * <br /><br />
 * 
 * @see moh.rfc1867.Parser
 */
public class FileInfo {

    private File inFile;
    private String filename;
    private String path;

    public FileInfo( File inFile, String filename, String path ){
        this.inFile = inFile;
        this.filename = filename;
        this.path = path;
    }

    public File getFileHandle(){
        return inFile;
    }

    /**
     * Returns the FILENAME NAME ONLY (no path info) as it was submitted (spaces, etc. intact)
     * @return
     */
    public String getFilename(){
        return filename;
    }

    /**
     * Returns the FILENAME PATH ONLY (no filename information) as it was submitted (spaces, etc. intact)
     * This path retains the form of the original client, and thus may contain delimiters from other OS's
     * @return
     */
    public String getFilenamePath(){
        return path;
    }

}
