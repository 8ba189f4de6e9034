/*
 * Runs SimpleDataParcelDataService end to end from a main method. It builds Oracle connection
 * parameters and initializes the service, then stores a local file as a parcel under a
 * slash-separated path with summary and description metadata. It reads the parcel back three ways:
 * by the returned ID, by path, and by path with the current time as the date. It then deletes the
 * parcel and the context at that path and commits. A DataServiceException leads to rollback and
 * prints both the exception and its wrapped cause, and destroy always runs in the finally block.
 */
package ca.velrovan.victoria.oracle.dataservice;

import ca.velrovan.victoria.logging.DefaultLoggingInitializer;
import ca.velrovan.victoria.oracle.OracleParameters;
import ca.velrovan.victoria.oracle.dataservice.objects.DataParcelMetaData;
import ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;

import org.apache.log4j.Logger;

public class SimpleDataParcelTest {

	static Logger logger = Logger.getLogger( SimpleDataParcelTest.class.getName() );

	public static void main(String[] args) throws DataServiceException {
		DefaultLoggingInitializer.createLogger( null );
		
		OracleParameters parms = new OracleParameters();
		parms.setDbConnectTimeout( 3 );
		parms.setHostname( "db-host.example" );
		parms.setHostport( "1522" );
		parms.setUsername( "fds" );
		parms.setPassword( "<password>" );
		parms.setSID( "cdmd1" );
		parms.setQueryTimeout( 3 );
		// The service is created before the try so that the catch and finally blocks can call
		// rollback and destroy on it.
		SimpleDataParcelDataService ds = new SimpleDataParcelDataService( "test.user" );

		try {
			logger.debug("initializating SimpleDataParcelDataService");

			ds.initialize( parms );

			logger.debug("Adding File to System");
			DataParcelMetaData dpmd = new DataParcelMetaData();
			dpmd.setExternalID( "testing" );
			dpmd.setSummary( "A summary" );
			dpmd.setDescription( "A description" );

			File file = new File( "c:/test.html" );
			String parcelPath = "FDS/FILES/TEST";	
			BigDecimal parcelID = null;
			// The returned ID is used only for the first of the three reads; the other two locate
			// the same parcel by its path.
			parcelID = ds.addFile( parcelPath, dpmd, file );
	
			logger.debug("Fetching parcel: " + parcelID);
			String str = ds.getString( parcelID );
			System.out.println( str );


			logger.debug("Fetching parcel at: " + parcelPath);
			str = ds.getString( parcelPath );
			System.out.println( str );

			logger.debug("Fetching parcel at: " + parcelPath + " effective date now: ");
			str = ds.getString( parcelPath, new Date() );
			System.out.println( str );

			
					
			logger.debug("Deleting parcel");
			// Both deletes come before the single commit, so an exception from either one jumps to
			// rollback instead of reaching commit.
			ds.deleteParcel( parcelPath );
			ds.deleteContext("FDS/FILES/TEST");
			ds.commit();    		
		} catch (DataServiceException e) {
			ds.rollback();
			e.printStackTrace();
			// This is null when the exception was built without a wrapped exception, which is why
			// it is checked before printing.
			Exception ee = e.getUnderlyingException();
			if (ee != null) {
				ee.printStackTrace();				
			}
		} finally {
			ds.destroy();
		}		
	}

	private static void dumpMetaDataArray( DataParcelMetaData[] mdArr ) {
		for( int i = 0 ; i < mdArr.length ; i++) {
			System.out.println( mdArr[i] );
		}		
	}
}
