/*
 * Serves as the base for data services that own or borrow one Oracle connection and run stored
 * procedures through it. One of the three initialize methods must run first: two open a connection
 * through OracleHelper and mark it as owned, and the third adopts a caller's open connection and
 * marks it as supplied. destroy closes only owned connections and clears the initialized flag, and
 * finalize calls destroy as a fallback. Subclasses build statements with createCallableStatement,
 * which applies the stored query timeout.
 */
package ca.velrovan.victoria.oracle.dataservice;

import ca.velrovan.victoria.oracle.OracleHelper;
import ca.velrovan.victoria.oracle.OracleParameters;
import ca.velrovan.victoria.oracle.OracleParametersDS;
import ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;

public class BaseDataService {
	static private Logger logger = Logger.getLogger( BaseDataService.class.getName() );
	
	private Connection con = null;
    private int queryTimeout;
	/**
	 * Set by each successful initialize and cleared by destroy; a second destroy does nothing.
	 */
	private boolean initialized = false;
	/**
	 * True when the connection came from the caller, who then keeps responsibility for closing it.
	 */
	private boolean suppliedConnection = false;
	
	public BaseDataService() {
	}
    
	public void initialize(OracleParametersDS oracleParms) throws DataServiceException {
		logger.debug("Creating Connection to Oracle using datasource");		
		con = OracleHelper.createConnection( oracleParms );
		// OracleHelper returns null rather than throwing when the datasource lookup or connection
		// fails, so this check is the only failure signal.
		if( con == null )
			throw new DataServiceException("Database connection is unavailable");

		setInitialized(true);
		setSuppliedConnection( false );
        queryTimeout = oracleParms.getQueryTimeout();

		logger.debug("BaseDataService initialized");
	}
    	
    public void initialize(OracleParameters oracleParms) throws DataServiceException {
    	logger.debug("Creating Connection to Oracle using direct connect");		
    	try {
			con = OracleHelper.createConnection( oracleParms );
			if( con == null )
				throw new DataServiceException("Database connection is unavailable");
			setInitialized(true);
			setSuppliedConnection( false );
            queryTimeout = oracleParms.getQueryTimeout();
    	}
		catch( SQLException e ) {
			logger.debug("Error creating direct connect to DB", e);		
			// A SQLException from the direct driver path is wrapped in a DataServiceException,
			// with the cause kept.
			throw new DataServiceException("Error creating direct connect to DB", e);			
		}
    	
		logger.debug("BaseDataService initialized");
	}

    public void initialize( Connection con, int queryTimeout ) throws DataServiceException {
        // A null connection makes isClosed throw a NullPointerException rather than a
        // DataServiceException.
        this.con = con;
        
        try {
           if( con.isClosed() )
        	   throw new SQLException( "DB connection is closed" );
        }
    	catch( SQLException e ) {
    		logger.debug("Error connection is closed");
            throw new DataServiceException("Error connection is closed");
    	}
        
		setInitialized( true );
        setSuppliedConnection( true );
        this.queryTimeout = queryTimeout;
        
        logger.debug("BaseDataService initialized");
    }
    	
	public void destroy (){
		if( isInitialized() ){
			logger.debug("Destroying BaseDataService");
	
			// Supplied connections are left open for their owner; owned ones are closed, and close
			// errors are only logged.
			if( !suppliedConnection )
				OracleHelper.closeConnection( con );
			
			setInitialized(false);
		}
	}
	
	public boolean isInitialized() {
		return initialized;
	}
	
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public void checkInitialized() throws DataServiceException {
		if( !isInitialized() )
			throw new DataServiceException("BaseDataService object is not initialized");
	}
	
	@Override
	protected void finalize() throws Throwable {
		logger.debug("BaseDataService finalizer is running");
		
		try {
			destroy();
		}
		finally {
			super.finalize();
		}
	}
		
	public Connection getConnection() {
		return con;
	}

	public void commit() throws DataServiceException {
		logger.debug("Attempting to commit record");
		try {
			con.commit();
			logger.debug("Commit successfull");			
		}
		catch( SQLException e ) {
			throw new DataServiceException("Unable to commit to database", e );
		}
	}

	public void rollback() throws DataServiceException {
		logger.debug("Rolling back updates to database");
		try {
			con.rollback();
			logger.debug("Rollback successfull");			
		}
		catch( SQLException e ) {
			throw new DataServiceException("Unable to rollback updates to database", e );
		}
	}
    
	protected CallableStatement createCallableStatement( String storedProc ) throws SQLException {
        logger.debug("Creating CallableStatement for: " + storedProc );

        CallableStatement cstmt = null;
        Connection con = getConnection();
        
        // Fails early with a SQLException, before prepareCall, when no connection was set or it
        // has been closed.
        if( con == null || con.isClosed() )
            throw new SQLException( "Connection is null or not open" );
        
        cstmt = con.prepareCall( storedProc );
        // Each new statement gets the timeout in seconds that initialize captured.
        cstmt.setQueryTimeout( getQueryTimeout() );

        return cstmt;
    }
    
    /**
     * Null is allowed and only logged; close errors are logged at debug level and swallowed, so
     * cleanup never throws.
     */
    protected void closeCallableStatement( CallableStatement cstmt, String name ) {
        if( cstmt != null ) {
            logger.debug("Closing Callable statement for " + name );
            try {
                cstmt.close();
            } 
            catch ( SQLException e ) {
                logger.debug("Unable to close callable", e);
            }
        }
        else {
            logger.debug("Callable statement " + name + " is null, thus doesn't need closing" );
        }
    }
    
    protected void closeResultSet( ResultSet rs ) {
        if( rs != null ) {
            logger.debug("Closing Resulset");
            try {
                rs.close();
            } 
            catch ( SQLException e ) {
                logger.debug("Unable to close Resultset", e);
            }
        }
        else {
            logger.debug("Resulset is null, thus doesn't need closing" );
        }
    }

	protected Timestamp convertDateToTimestamp( Date date ) {

		Timestamp ts = null;

		if( date != null ) {
			// Keeps millisecond precision: a Date 1500 ms after the epoch becomes a Timestamp of
			// 1500 ms, and null maps to null.
			ts = new Timestamp( date.getTime() );
		}

		return ts;
	}

    public int getQueryTimeout() {
        return queryTimeout;
    }

    private boolean getSuppliedConnection() {
        return suppliedConnection;
    }

    private void setSuppliedConnection( boolean suppliedConnection ) {
        this.suppliedConnection = suppliedConnection;
    }
    
}
