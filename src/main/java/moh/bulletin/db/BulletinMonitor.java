/*
 * Keeps one application's bulletin list current in a servlet context attribute, using a background
 * thread that the constructor starts. Each pass opens a connection through DBHelper, calls
 * BulletinManager.getBulletinList, closes the connection, stores the result under the configured
 * attribute name, then sleeps for the configured milliseconds. wakeUp interrupts the sleep to
 * force an immediate refresh. stop sets dead before interrupting, so the loop exits instead of
 * refreshing again.
 */
package moh.bulletin.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import moh.broker.utils.DBHelper;

import org.apache.log4j.Logger;

public class BulletinMonitor implements Runnable
{
	private static Logger logger = Logger.getLogger(BulletinMonitor.class.getName());
	private String attr_name = null;
	private String dsName = null;
	private String userName = null;
	private String password = null;
	private String appID = null;
	private javax.servlet.ServletContext context = null;
	private int sleepTime = 0;
	private boolean dead = false;
	private Thread theThread = null;

	public BulletinMonitor(BulletinMonitorConfig bmc)
	{
		appID = bmc.getApplicationID();
		sleepTime = bmc.getThreadSleepTime();
		attr_name = bmc.getContextSaveName();
		userName = bmc.getUserName();
		password = bmc.getPassword();
		dsName = bmc.getDataSourceName();
		context = bmc.getContext();
		// The thread starts as the constructor's last step, after every field it reads has been
		// assigned.
		theThread = new Thread(this, appID + " Bulletin Monitor Thread");
		theThread.start();
	}


	private Connection getConnection(String userID, String password, String dsName)
	{
		return DBHelper.getConnection(userID, password, dsName, 3);
	}


	public void run()
	{
		while (!dead)
		{
			updateBulletins();
			try
			{
				// A sleepTime of 0 refreshes back to back; a negative value makes Thread.sleep
				// throw IllegalArgumentException, which ends the thread.
				Thread.sleep(sleepTime);
			} catch (InterruptedException e)
			{
				//Interrupted by stop() or wakeUp(); the loop then either exits
				//or refreshes the bulletins straight away
			}
		}
	}


	public void stop()
	{
		dead = true;
		theThread.interrupt();
	}


	private void updateBulletins()
	{
		Connection con = getConnection(userName, password, dsName);
		// Published as-is when no connection is available, so readers see an empty list then, but
		// null when the query itself failed.
		Vector bulletins = new Vector();
		if (con != null)
		{
			BulletinManager bmgr = new BulletinManager(con);
			bulletins = bmgr.getBulletinList(appID);
			if (bulletins == null)
			{
				logger.error(bmgr.getErrorDescription());
			}
			bmgr = null;
			try
			{
				con.close();
			} catch (SQLException e)
			{
				logger.error("Connection close issues in Bulletin Monitor", e);
			}
		} else
		{
			logger.warn("Unable to contact bulletin system");
		}
		// Under the servlet API, setting a null value acts like removing the attribute, so a
		// failed query clears it.
		context.setAttribute(attr_name, bulletins);
	}


	public void wakeUp()
	{
		theThread.interrupt();
	}
}
