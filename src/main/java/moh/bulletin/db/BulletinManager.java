/*
 * Calls the BulletinMgmt stored procedures on a caller-supplied JDBC connection to insert, delete,
 * fetch and list bulletins, and streams content between local files or output streams and database
 * BLOBs. Each public method first clears the shared error number and description, then sets them
 * from the procedure's out parameters, from a caught SQLException or IOException, or from the
 * null-connection check. Callers read getErrorNumber and getErrorDescription after each call, so
 * that state describes only the most recent call, and an instance should not be shared between
 * threads. Every method turns auto-commit off and commits itself; insertBulletin rolls back when
 * copying the file failed.
 */
package moh.bulletin.db;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.util.Vector;

import oracle.sql.BLOB;

public class BulletinManager
{
	/**
	 * Zero is success everywhere: each public method treats any non-zero errorNumber as failure,
	 * whatever its source.
	 */
	private final static int DB_OK = 0;
	private final static int IO_ERROR = -1;
	private final static int CONNECTION_ERROR = -2;
	/**
	 * Not owned by this class and never closed here; BulletinMonitor, for example, closes its
	 * connection after each refresh.
	 */
	private Connection con = null;
	private String errorDescription = null;

	/**
	 * Outcome of the last call: a procedure status code, SQLException.getErrorCode(), IO_ERROR or
	 * CONNECTION_ERROR.
	 */
	private long errorNumber = 0;

	private final static String CONNECTION_ERROR_STR = "Database connection is null";

	public BulletinManager(Connection con)
	{
		super();
		this.con = con;
	}


	/**
	 * Delete the single bulletin identified by BulletinID. Returns true if an error occurred.
	 */
	public boolean deleteBulletin(String appID, String bulletinID)
	{
		// Resetting first matters because the return value compares against DB_OK; without it, a
		// stale code from an earlier call would report failure.
		resetErr();
		if (con != null)
		{
			try
			{
				// The commit is reached only if execute succeeds; on a SQLException nothing is
				// committed or rolled back here, and the connection stays in manual-commit mode.
				con.setAutoCommit(false);
				CallableStatement cstmt = con.prepareCall("{call BulletinMgmt.Delete_Bulletin(?,?,?,?)}");
				cstmt.registerOutParameter(3, java.sql.Types.NUMERIC);
				cstmt.registerOutParameter(4, java.sql.Types.VARCHAR);
				cstmt.setString(1, appID); //Application ID
				cstmt.setString(2, bulletinID); //Bulletin ID
				cstmt.execute();
				// The procedure's own status decides the return, so a call that executes without
				// an exception but returns a non-zero code still yields true.
				setErrorNumber(cstmt.getLong(3));
				setErrorDescription(cstmt.getString(4));
				cstmt.close();
				cstmt = null;
				con.commit();
			} catch (java.sql.SQLException e)
			{
				setErrorNumber(e.getErrorCode());
				setErrorDescription(e.getMessage());
			}
		} else
		{
			setErrorNumber(CONNECTION_ERROR);
			setErrorDescription(CONNECTION_ERROR_STR);
		}
		return (getErrorNumber() != DB_OK);
	}


	/**
	 * Retrieve a single bulletin, writing its content to the given stream. Returns the original
	 * filename.
	 */
	public String getBulletin(String appID, String bulletinID, OutputStream out)
	{
		String filename = null;
		resetErr();
		if (con != null)
		{
			try
			{
				con.setAutoCommit(false);
				// Parameter 1 is the function's BLOB result, 2 and 3 are inputs, 4 is the original
				// filename, and 5 and 6 are the status code and message.
				CallableStatement cstmt = con.prepareCall("{call ? := BulletinMgmt.Get_Bulletin(?,?,?,?,?)}");
				cstmt.registerOutParameter(1, oracle.jdbc.OracleTypes.BLOB);
				cstmt.registerOutParameter(4, java.sql.Types.VARCHAR);
				cstmt.registerOutParameter(5, java.sql.Types.NUMERIC);
				cstmt.registerOutParameter(6, java.sql.Types.VARCHAR);
				cstmt.setString(2, appID); //Application ID
				cstmt.setString(3, bulletinID); //Bulletin ID
				cstmt.execute();
				BLOB myBlob = (BLOB) cstmt.getBlob(1);
				// With a null BLOB nothing is written and out is left open; otherwise
				// writeBLOBtoOutputStream closes out when it finishes.
				if (myBlob != null)
					writeBLOBtoOutputStream(myBlob, out);
				filename = cstmt.getString(4); //Original filename
				// The procedure status is copied only if the stream copy succeeded, so an IO_ERROR
				// from the copy is not overwritten by a zero status from the procedure.
				if (getErrorNumber() == DB_OK)
				{
					setErrorNumber(cstmt.getLong(5));
					setErrorDescription(cstmt.getString(6));
				}
				cstmt.close();
				cstmt = null;
				con.commit();
			} catch (java.sql.SQLException e)
			{
				setErrorNumber(e.getErrorCode());
				setErrorDescription(e.getMessage());
			}
		} else
		{
			setErrorNumber(CONNECTION_ERROR);
			setErrorDescription(CONNECTION_ERROR_STR);
		}
		// Null if the connection is missing or the call threw before parameter 4 was read; a
		// non-null filename can still accompany a failed copy, so check getErrorNumber.
		return filename;
	}


	/**
	 * Get the bulletin list for the application. Returns null on error.
	 */
	public Vector getBulletinList(String appID)
	{
		resetErr();
		Vector retVector = null;
		if (con != null)
		{
			// Created before the query, so zero rows yield an empty Vector; null is returned only
			// for errors (see the check after the try block).
			retVector = new Vector();
			CallableStatement cstmt = null;
			ResultSet rs = null;
			try
			{
				con.setAutoCommit(false);
				cstmt = con.prepareCall("{call ? := BulletinMgmt.list_bulletins(?)}");
				// The function returns a ref cursor, which getObject hands back as a ResultSet.
				cstmt.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);
				cstmt.setString(2, appID); //Application ID
				cstmt.execute();
				rs = (ResultSet) cstmt.getObject(1);
				Bulletin bulletin = null;
				while (rs.next())
				{
					// Cursor columns by position: 1 ID, 2 upload date, 3 description, 4 expiry, 5
					// author, 6 original filename.
					bulletin = new Bulletin();
					bulletin.setBulletinID(rs.getString(1));
					bulletin.setUploadDate(rs.getDate(2));
					bulletin.setDescription(rs.getString(3));
					bulletin.setExpiryDate(rs.getDate(4));
					bulletin.setAuthor(rs.getString(5));
					bulletin.setFilename(rs.getString(6));
					retVector.add(bulletin);
				}
				// The handles are set to null after a normal close so the finally block, which
				// covers the exception path, skips them.
				rs.close();
				rs = null;
				cstmt.close();
				cstmt = null;
				con.commit();
			} catch (java.sql.SQLException e)
			{
				setErrorNumber(e.getErrorCode());
				setErrorDescription(e.getMessage());
			} finally
			{
				try
				{
					if (rs != null)
						rs.close();
				} catch (java.sql.SQLException e)
				{
				}
				try
				{
					if (cstmt != null)
						cstmt.close();
				} catch (java.sql.SQLException e)
				{
				}
			}
		} else
		{
			setErrorNumber(CONNECTION_ERROR);
			setErrorDescription(CONNECTION_ERROR_STR);
		}
		// When an exception stops the loop part-way, the rows already read are discarded, so
		// callers get either the full list or null.
		if (getErrorNumber() != DB_OK)
			retVector = null;
		return retVector;
	}


	/**
	 * Get ALL bulletins in the system. Please use this method with caution, since it will attempt
	 * to retrieve ALL bulletins from the database.
	 */
	public Vector getBulletinListAll(String appID)
	{
		// Uses the same row mapping as getBulletinList, but calls list_all_bulletins, which still
		// receives appID as its only input.
		resetErr();
		Vector retVector = null;
		if (con != null)
		{
			retVector = new Vector();
			try
			{
				con.setAutoCommit(false);
				CallableStatement cstmt = con.prepareCall("{call ? := BulletinMgmt.list_all_bulletins(?)}");
				cstmt.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);
				cstmt.setString(2, appID); //Application ID
				cstmt.execute();
				ResultSet rs = (ResultSet) cstmt.getObject(1);
				Bulletin bulletin = null;
				while (rs.next())
				{
					bulletin = new Bulletin();
					bulletin.setBulletinID(rs.getString(1));
					bulletin.setUploadDate(rs.getDate(2));
					bulletin.setDescription(rs.getString(3));
					bulletin.setExpiryDate(rs.getDate(4));
					bulletin.setAuthor(rs.getString(5));
					bulletin.setFilename(rs.getString(6));
					retVector.add(bulletin);
				}
				cstmt.close();
				cstmt = null;
				con.commit();
			} catch (java.sql.SQLException e)
			{
				setErrorNumber(e.getErrorCode());
				setErrorDescription(e.getMessage());
			}
		} else
		{
			setErrorNumber(CONNECTION_ERROR);
			setErrorDescription(CONNECTION_ERROR_STR);
		}
		if (getErrorNumber() != DB_OK)
			retVector = null;
		return retVector;
	}


	public String getErrorDescription()
	{
		return errorDescription;
	}


	public long getErrorNumber()
	{
		return errorNumber;
	}


	/**
	 * Insert a newly created bulletin into the database. Returns true if an error occurred.
	 */
	public boolean insertBulletin(String appID, Bulletin inBulletin)
	{
		resetErr();
		if (con != null)
		{
			try
			{
				con.setAutoCommit(false);
				// Converted before anything is prepared; a null expiry date throws
				// NullPointerException, which is not caught here and leaves the method.
				java.sql.Date expiry = new Date(inBulletin.getExpiryDate().getTime());
				// Parameter 1 is the returned content BLOB, 2 to 7 are inputs, and 8 and 9 are the
				// status code and message.
				CallableStatement cstmt = con.prepareCall("{call ? := BulletinMgmt.Insert_Bulletin(?,?,?,?,?,?,?,?)}");
				cstmt.registerOutParameter(1, oracle.jdbc.OracleTypes.BLOB);
				cstmt.registerOutParameter(8, java.sql.Types.NUMERIC);
				cstmt.registerOutParameter(9, java.sql.Types.VARCHAR);
				cstmt.setString(2, appID); //Application ID
				cstmt.setString(3, inBulletin.getBulletinID()); //Bulletin ID
				cstmt.setString(4, inBulletin.getDescription()); //Bulletin Description
				cstmt.setDate(5, expiry); //Bulletin expiry date
				cstmt.setString(6, inBulletin.getAuthor()); //Author of the page.
				cstmt.setString(7, inBulletin.getFilename()); //Original filename
				cstmt.execute();
				// The returned BLOB is filled while the transaction is still open, which is why
				// the commit waits until after the copy.
				BLOB myBlob = (BLOB) cstmt.getBlob(1); //get the returned blob
				if (myBlob != null)
					writeFiletoBlob(inBulletin.getBulletinFile(), myBlob);
				// written is false only when writeFiletoBlob recorded an error. For example, a
				// missing file gives FileNotFoundException, so IO_ERROR (-1), no procedure status
				// read, a rollback, and a return of true.
				boolean written = (getErrorNumber() == DB_OK);
				if (written)
				{
					setErrorNumber(cstmt.getLong(8));
					setErrorDescription(cstmt.getString(9));
				}
				cstmt.close();
				cstmt = null;
				if (written)
					con.commit();
				else
					con.rollback();
			} catch (java.sql.SQLException e)
			{
				setErrorNumber(e.getErrorCode());
				setErrorDescription(e.getMessage());
			}
		} else
		{
			setErrorNumber(CONNECTION_ERROR);
			setErrorDescription(CONNECTION_ERROR_STR);
		}
		return (getErrorNumber() != DB_OK);
	}


	/**
	 * Leaves the description as an empty string rather than null; it is null only before the first
	 * call.
	 */
	private void resetErr()
	{
		setErrorDescription("");
		setErrorNumber(0);
	}


	/**
	 * Sets the errorDescription property (java.lang.String) value.
	 * @param newErrorDescription The new value for the property.
	 * @see #getErrorDescription
	 */
	private void setErrorDescription(String newErrorDescription)
	{
		errorDescription = newErrorDescription;
	}


	/**
	 * Sets the errorNumber property (long) value.
	 * @param newErrorNumber The new value for the property.
	 * @see #getErrorNumber
	 */
	private void setErrorNumber(long newErrorNumber)
	{
		errorNumber = newErrorNumber;
	}


	/**
	 * Copies the blob content to the given stream and closes the stream.
	 */
	private void writeBLOBtoOutputStream(BLOB inBlob, OutputStream os)
	{
		try
		{
			BufferedInputStream bis = new BufferedInputStream(inBlob.getBinaryStream());
			BufferedOutputStream bos = new BufferedOutputStream(os);
			try
			{
				// The buffer length comes from the BLOB's chunk size; the loop copies until read
				// returns -1 at end of stream.
				byte[] buffer = new byte[inBlob.getChunkSize()];
				int read = 0;
				for (read = bis.read(buffer); read >= 0; read = bis.read(buffer))
					bos.write(buffer, 0, read);
				bis.close();
				bis = null;
				// Closing the buffered wrapper also closes the caller's stream passed to
				// getBulletin.
				bos.close();
				bos = null;
			} catch (java.io.IOException ioe)
			{
				setErrorNumber(IO_ERROR);
				setErrorDescription(ioe.getMessage());
			}
		} catch (java.sql.SQLException e)
		{
			setErrorNumber(e.getErrorCode());
			setErrorDescription(e.getMessage());
		}
	}


	/**
	 * Copies the file content into the blob.
	 */
	private void writeFiletoBlob(File file, BLOB blob)
	{
		try
		{
			// The BLOB output stream must be closed for the buffered bytes to reach the BLOB; it
			// is closed on the normal path below, or else in the finally block.
			BufferedOutputStream bos = new BufferedOutputStream(blob.getBinaryOutputStream());
			BufferedInputStream bis = null;
			try
			{
				byte[] buffer = new byte[blob.getChunkSize()];
				int read = 0;
				bis = new BufferedInputStream(new FileInputStream(file));
				for (read = bis.read(buffer); read >= 0; read = bis.read(buffer))
					bos.write(buffer, 0, read);
				bis.close();
				bis = null;
				bos.close();
				bos = null;
			} catch (java.io.IOException ioe)
			{
				setErrorNumber(IO_ERROR);
				setErrorDescription(ioe.getMessage());
			} finally
			{
				try
				{
					if (bis != null)
						bis.close();
				} catch (java.io.IOException e)
				{
				}
				try
				{
					if (bos != null)
						bos.close();
				} catch (java.io.IOException e)
				{
				}
			}
		} catch (java.sql.SQLException e)
		{
			setErrorNumber(e.getErrorCode());
			setErrorDescription(e.getMessage());
		}
	}
}
