/*
 * Carries the settings one BulletinMonitor needs: the servlet context and attribute name to
 * publish under, the data source name and credentials to connect with, the application ID to
 * query, and the pause between refreshes. The monitor copies every value once in its constructor,
 * so later changes here have no effect on a running monitor.
 */
package moh.bulletin.db;

import javax.servlet.ServletContext;

public class BulletinMonitorConfig
{
	private ServletContext context = null;
	/**
	 * The key under which the monitor stores the bulletin Vector; code reading the context must
	 * use the same name.
	 */
	private String contextSaveName = null;
	private String dataSourceName = null;
	private String userName = null;
	private String password = null;
	private String applicationID = null;
	/**
	 * Milliseconds, passed straight to Thread.sleep; the default of 0 means refreshes run with no
	 * pause.
	 */
	private int threadSleepTime = 0;
	
	public BulletinMonitorConfig()
	{
		super();
	}
	
	public java.lang.String getApplicationID()
	{
		return applicationID;
	}
	
	public javax.servlet.ServletContext getContext()
	{
		return context;
	}
	
	public String getContextSaveName()
	{
		return contextSaveName;
	}

	public java.lang.String getDataSourceName()
	{
		return dataSourceName;
	}
	
	public java.lang.String getPassword()
	{
		return password;
	}
	
	public int getThreadSleepTime()
	{
		return threadSleepTime;
	}
	
	public java.lang.String getUserName()
	{
		return userName;
	}
	
	public void setApplicationID(java.lang.String newApplicationID)
	{
		applicationID = newApplicationID;
	}
	
	public void setContext(javax.servlet.ServletContext newContext)
	{
		context = newContext;
	}
	
	public void setContextSaveName(String newContextSaveName)
	{
		contextSaveName = newContextSaveName;
	}


public void setDataSourceName(java.lang.String newDataSourceName)
{
	dataSourceName = newDataSourceName;
}
	
	public void setPassword(java.lang.String newPassword)
	{
		password = newPassword;
	}
	
	public void setThreadSleepTime(int newThreadSleepTime)
	{
		threadSleepTime = newThreadSleepTime;
	}
	
	public void setUserName(java.lang.String newUserName)
	{
		userName = newUserName;
	}
}
