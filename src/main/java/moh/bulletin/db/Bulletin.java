/*
 * Holds one bulletin's metadata and, optionally, the local file whose bytes become its content.
 * BulletinManager fills instances from its list queries and reads them when inserting. The string
 * fields start as empty strings, while the file and both dates start as null. toString prints one
 * field per line and substitutes placeholders for a null expiry or file; it leaves out the upload
 * date and the original filename.
 */
package moh.bulletin.db;

import java.io.File;
import java.io.IOException;

public class Bulletin
{

	/**
	 * Only BulletinManager.insertBulletin reads this, as the upload source; bulletins built by the
	 * list queries never have it set, so it stays null for them.
	 */
	private File bulletinFile = null;
	private String bulletinID = "";
	private String author = "";
	private String description = "";
	private java.util.Date expiryDate;
	private String filename = "";
	private java.util.Date uploadDate = null;

	public Bulletin()
	{
		super();
	}


	public java.lang.String getAuthor()
	{
		return author;
	}


	public java.io.File getBulletinFile()
	{
		return bulletinFile;
	}


	public java.lang.String getBulletinID()
	{
		return bulletinID;
	}


	public java.lang.String getDescription()
	{
		return description;
	}


	public java.util.Date getExpiryDate()
	{
		return expiryDate;
	}


	public java.lang.String getFilename()
	{
		return filename;
	}


	public java.util.Date getUploadDate()
	{
		return uploadDate;
	}


	public void setAuthor(java.lang.String newAuthor)
	{
		author = newAuthor;
	}


	public void setBulletinFile(java.io.File newBulletinFile)
	{
		bulletinFile = newBulletinFile;
	}


	public void setBulletinID(java.lang.String newBulletinID)
	{
		bulletinID = newBulletinID;
	}


	public void setDescription(java.lang.String newDescription)
	{
		description = newDescription;
	}


	public void setExpiryDate(java.util.Date newExpiryDate)
	{
		expiryDate = newExpiryDate;
	}


	public void setFilename(java.lang.String newFilename)
	{
		filename = newFilename;
	}


	public void setUploadDate(java.util.Date newUploadDate)
	{
		uploadDate = newUploadDate;
	}


	public String toString()
	{
		StringBuffer stb = new StringBuffer();
		stb.append("author ");
		stb.append(this.getAuthor());
		stb.append("\n");
		stb.append("Bulletin ID: ");
		stb.append(this.getBulletinID());
		stb.append("\n");
		stb.append("Description: ");
		stb.append(this.getDescription());
		stb.append("\n");
		stb.append("Bulletin Expiry: ");
		// A null expiry prints as the literal text "null" rather than throwing.
		java.util.Date d = this.getExpiryDate();
		if (d != null)
			stb.append(d.toString());
		else
			stb.append("null");
		stb.append("\n");
		stb.append("Bulletin Filename: ");
		File f = this.getBulletinFile();
		if (f != null)
		{
			// getCanonicalPath resolves ".." segments and links but may need file-system access
			// and throw IOException; getAbsolutePath is the fallback because it needs no I/O.
			try
			{
				stb.append(f.getCanonicalPath());
			} catch (IOException ioe)
			{
				stb.append(f.getAbsolutePath());
			}
		} else
		{
			stb.append("No file");
		}
		stb.append("\n");
		return stb.toString();
	}
}
