/*
 * Runs BulletinManager from the command line against a database reached through the OCI driver. It
 * inserts a sample bulletin from a local file, deletes it, inserts it again and prints the
 * resulting list, printing the error description after any step that fails. The second insert is
 * not undone, so the bulletin remains in the database after the run.
 */
package moh.bulletin.db;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Vector;

import moh.broker.utils.PasswordUtility;

public class BulletinTest
{

	public BulletinTest()
	{
		super();
	}


	public static void closeConnection(Connection con)
	{
		if (con != null)
			try
			{
				con.close();
				// Setting the parameter to null does not change the caller's variable, which is
				// why main sets con to null itself.
				con = null;
			} catch (java.sql.SQLException e)
			{
			}
	}


	public static Connection getConnection(String userName, String password, String tnsname)
	{
		Connection conn = null;
		try
		{
			// Loads the driver class so DriverManager can resolve the oci8 URL; on failure the
			// trace is printed and null is returned, which BulletinManager then reports as
			// CONNECTION_ERROR.
			Class.forName("oracle.jdbc.driver.OracleDriver");
			conn = DriverManager.getConnection("jdbc:oracle:oci8:@" + tnsname, userName, password);
		} catch (java.sql.SQLException e)
		{
			e.printStackTrace();
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		return conn;
	}


	public static void main(String[] args)
	{
		String pw = PasswordUtility.simpleDecoder("SWlhTnpsTkdhMnpj");
		Connection con = getConnection("bulletinadmin", pw, "bulletindb");
		BulletinManager bmgr = new BulletinManager(con);
		Bulletin b = new Bulletin();
		b.setAuthor("Alex Morgan");
		b.setBulletinFile(new File("c:\\demo.txt"));
		b.setBulletinID("20020306");
		// Must be non-null because insertBulletin converts the expiry date unconditionally.
		b.setExpiryDate(new java.util.Date());
		b.setDescription("Another test");
		b.setFilename("test.html");
		System.out.println("Inserting bulletin ");
		if (bmgr.insertBulletin("PLIBroker", b))
		{
			System.out.println(bmgr.getErrorDescription());
		}
		System.out.println("Deleting bulletin");
		// Deleting between the two inserts runs both a delete and a re-insert with the same
		// bulletin ID.
		if (bmgr.deleteBulletin("PLIBroker", b.getBulletinID()))
		{
			System.out.println(bmgr.getErrorDescription());
		}
		System.out.println("Inserting bulletin ");
		if (bmgr.insertBulletin("PLIBroker", b))
		{
			System.out.println(bmgr.getErrorDescription());
		}
		System.out.println("Retrieving Bulletin List");
		Vector v = bmgr.getBulletinList("PLIBroker");
		if (v != null)
		{
			System.out.println("Retreived " + v.size() + " bulletins");
			for (int i = 0; i < v.size(); i++)
			{
				// Each element prints through Bulletin.toString, which leaves out the upload date
				// and the original filename.
				System.out.println(v.get(i));
				System.out.println("\n");
			}
		} else
			System.out.println(bmgr.getErrorDescription());
		closeConnection(con);
		con = null;
	}
}
