/*
 * Drives DataParcelDataService through scripted sequences of low-level db calls against an Oracle
 * schema, printing results to standard output. main builds connection parameters, initializes the
 * service and runs one script. It then calls rollback whether the script succeeds or throws an IO
 * or SQL error, and destroy always runs in finally. Both scripts depend on the service keeping a
 * current application and context between calls. Each script calls dbIdentifyApplication before
 * navigating by name with dbSetContextToChild, and the parcel and blob calls follow that
 * navigation, so the order of calls matters.
 */
package ca.velrovan.victoria.oracle.dataservice;

import ca.velrovan.victoria.logging.DefaultLoggingInitializer;
import ca.velrovan.victoria.oracle.OracleParameters;
import ca.velrovan.victoria.oracle.dataservice.objects.DataParcelMetaData;
import ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException;
import ca.velrovan.victoria.oracle.dataservice.objects.FileSerializer;
import ca.velrovan.victoria.oracle.dataservice.objects.ObjectDeserializer;
import ca.velrovan.victoria.oracle.dataservice.objects.ObjectSerializer;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;

import moh.common.business.services.utils.Helper;

public class Test {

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
		// The service is created outside the try so that the catch and finally blocks can use it.
		// A DataServiceException from the try is not caught here; it leaves main through the
		// throws clause after destroy has run.
		DataParcelDataService ds = new DataParcelDataService( "test.user" );

		try {
			ds.initialize( parms );
			stevesTestScript(ds);
			// The script's changes are rolled back rather than committed, even when it finishes
			// without error.
			ds.rollback();    		
		} catch (IOException e) {
			ds.rollback();
			e.printStackTrace();
		} catch (SQLException e) {
			ds.rollback();
			e.printStackTrace();
		} finally {
			ds.destroy();
		}		
	}
	
	/**
	 * Stores a serialized String as the source blob of a parcel reached through FILES and passwd.
	 * It expects a second add to throw, reads the blob back, overwrites it with a new object, and
	 * reads it again.
	 */
	public static void stevesTestScript(DataParcelDataService ds) throws SQLException, IOException {

		ObjectSerializer os = new ObjectSerializer();
		os.setObject( "My play object" );
		ObjectDeserializer od = new ObjectDeserializer();
		
		ds.dbInitialize();
		ds.dbIdentifyApplication( "APP1", true );
		ds.dbSetContextToChild("FILES");
		ds.dbSetContextToChild("passwd");
		
		DataParcelMetaData md = new DataParcelMetaData();
		md.setExternalID( "externalID" );
		md.setParcelSize( 1000 );
		md.setDescription( "Description" );
		md.setSummary( "Summary" );
		md.setRetrieverClass( "ca.velrovan.victoria.oracle.BlobRetriever" );
		
		ds.dbSetDataParcel( md );
		
		System.out.println( "Fetching parcels, should only be 1" );
		DataParcelMetaData[] mdArr = ds.dbGetAllDataParcels();
		dumpMetaDataArray( mdArr );
		
		System.out.println( "Adding Source blob" );
		// The returned ID names the blob for the later get and update calls.
		BigDecimal parcelID = ds.dbAddParcelSourceBlob( os );
		// Any exception from the repeated add is caught and reported with the same fixed message.
		try {
			System.out.println( "Adding Source blob (should error)" );
			ds.dbAddParcelSourceBlob( os );
		} catch (Exception e) {
			System.out.println( "Error as expected");
		}
		
		// dbGetParcelBlob fills od and returns a value that is passed back unchanged as the last
		// argument of dbUpdateParcelBlob.
		BigDecimal lsq = ds.dbGetParcelBlob( parcelID, od );
		System.out.println( od.getObject() );
		// The serializer is reused: writeToBLOB serializes whatever getObject returns at call
		// time, so the update writes the new String.
		os.setObject( "A new String" );
		ds.dbUpdateParcelBlob( parcelID, os, lsq );
		// The same deserializer is filled again, so od.getObject now returns the updated object.
		ds.dbGetParcelBlob( parcelID, od );
		System.out.println( od.getObject() );
		
		ds.dbIdentifyApplication( "APP1" );
		dumpMetaDataArray( ds.dbGetAllDataParcels() );	
	}	

	/**
	 * A second script that main does not call. It builds a tree of named contexts, adds several
	 * effective-dated versions of one context, and attaches a file-backed bulletin parcel. It then
	 * removes the parcel's source, increments its delivery count, lists undelivered parcels before
	 * and after the increment, deletes the parcel, and lists all contexts.
	 */
	public static void chetsTestScript(DataParcelDataService ds) throws SQLException, IOException {

		ObjectSerializer os = new ObjectSerializer();
		os.setObject( "Sample Test Object" );
		Helper helper = null;
				
		System.out.println( "======================" );
		System.out.println( "Data Parcel Unit Tests" );
		System.out.println( "======================" );
		System.out.println( "Adding App Structure:" );
		
		ds.dbInitialize();
		ds.dbIdentifyApplication( "APP1", true );
		ds.dbAddContext("HELP");
		ds.dbAddContext("ISSUES");
		ds.dbAddContext("NOTES");
		ds.dbAddContext("FILES");
		ds.dbSetContextToChild("FILES");
		ds.dbSetContextToChild("SUBMITTED FILES");
		ds.dbSetContextToChild("BINARY FILES");
		ds.dbAddContext("FILE1");
		ds.dbAddContext("FILE2");
		System.out.println( "Nagivigating to Parent Context and Addinf More " );
		String contextID = ds.dbSetContextToParent();
		System.out.println( "Parent: "+ contextID);
		ds.dbSetContextToChild("TEXT FILES");
		ds.dbSetContextToChild("ASCII");
		ds.dbSetContextToChild("FILE1");
		ds.dbSetContextToChild("VERSION1");
		contextID = ds.dbSetContextToParent();
		ds.dbSetContextToChild("VERSION2");
		System.out.println( "Adding effective dated version 3 context" );
		contextID = ds.dbSetContextToParent();
		// Each call adds the same context name with a different pair of dates; the last call
		// passes null as its second date.
		ds.dbAddContext("VERSION3", Helper.getDate("2000", "01", "01"), Helper.getDate("2001", "01", "01"));
		ds.dbAddContext("VERSION3", Helper.getDate("2001", "01", "01"), Helper.getDate("2002", "01", "01"));
		ds.dbAddContext("VERSION3", Helper.getDate("2003", "01", "01"), Helper.getDate("2004", "01", "01"));
		ds.dbAddContext("VERSION3", Helper.getDate("2004", "01", "01"), null );
		
		
		System.out.println("Adding bulletin parcel with a file");
		ds.dbIdentifyApplication("APP1");
		
		ds.dbSetContextToChild("BULLETINS");
		ds.dbSetContextToChild("B1");
		DataParcelMetaData dpmd = new DataParcelMetaData();
		dpmd.setParcelSize( 1480 );
		dpmd.setDeliveryCount( 0 );
		dpmd.setExternalID( "bulletin1.txt" );
		dpmd.setSummary("A test bulletin");
		dpmd.setDescription( "This is a test bulletin that can be viewed here" );
		ds.dbSetDataParcel( dpmd );
		// The constructor only stores the path; the file is opened inside writeToBLOB.
		FileSerializer fs = new FileSerializer( "c:/sso.ddl" );
		ds.dbAddParcelSourceBlob( dpmd.getEffectiveDate(), fs );
		
		System.out.println("Resetting to top of tree");
		// The script returns to the application level before listing, then navigates back down to
		// the bulletin context.
		ds.dbIdentifyApplication("APP1");
		DataParcelMetaData[] dpmdArr = ds.dbGetAllDataParcels();
		dumpMetaDataArray( dpmdArr );
		ds.dbSetContextToChild("BULLETINS");
		ds.dbSetContextToChild("B1");
		
		System.out.println( "Removing parcel source BLB" );
		ds.dbDeleteParcelSource();
		dpmdArr = ds.dbgetUndeliveredDataParcels();
		dumpMetaDataArray( dpmdArr );
		
		System.out.println( "Marking parcel as delivered" );
		ds.dbIncrementParcelDeliveryCount();
		System.out.println( "Getting undelivered parcels" );
		dpmdArr = ds.dbgetUndeliveredDataParcels();
		dumpMetaDataArray( dpmdArr );
		
		System.out.println("Removing Data Parcel (B1 should have no parcels" );
		ds.dbDeleteDataParcel();
		System.out.println("Displaying all contexts");
		dpmdArr = ds.dbGetAllContexts();
		dumpMetaDataArray( dpmdArr );
	}	
	
	/**
	 * Prints each entry through DataParcelMetaData.toString, which gives one labelled field per
	 * line followed by a blank line; a null array throws NullPointerException.
	 */
	private static void dumpMetaDataArray( DataParcelMetaData[] mdArr ) {
		for( int i = 0 ; i < mdArr.length ; i++) {
			System.out.println( mdArr[i] );
		}		
	}
}
