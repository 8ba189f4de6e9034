/*
 * Wraps the ParcelManagement stored procedures in a JDBC data-access layer. Every method follows
 * the same steps: open a CallableStatement through the inherited helper, bind the ldapID as the
 * first argument (Initialize takes none), bind the remaining inputs and register any outputs,
 * execute, read the outputs, and close everything in a finally block. The listing, storing and
 * deleting calls take no application or context argument. They act on the position set by earlier
 * IdentifyApplication and SetContextToChild calls for the same ldapID, so those calls must come
 * first. Cursor results are turned into DataParcelMetaData arrays by one shared positional mapper.
 */
package ca.velrovan.victoria.oracle.dataservice;

import ca.velrovan.victoria.oracle.dataservice.objects.BLOBDeserializer;
import ca.velrovan.victoria.oracle.dataservice.objects.BLOBSerializer;
import ca.velrovan.victoria.oracle.dataservice.objects.DataParcelMetaData;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;

import oracle.jdbc.OracleTypes;
import oracle.sql.BLOB;

public class DataParcelDataService extends BaseDataService
{
    /**
     * Bound as argument 1 of every procedure call except Initialize. It stays null when the
     * no-argument constructor is used and setLdapID is never called.
     */
    private String ldapID = null;
    
    public DataParcelDataService()
    {
    }
    
    public DataParcelDataService( String ldapID )
    {
        this.setLdapID( ldapID );
    }
    
    
    public String getLdapID()
    {
        return this.ldapID;
    }
    
    public void setLdapID( String ldapID )
    {
        this.ldapID = ldapID;
    }

    protected void dbInitialize( 
        ) throws SQLException
    {
        // Initialize takes no arguments, not even the ldapID, unlike every other procedure called
        // here.
        String storedProc = "{call ParcelManagement.Initialize}";
        CallableStatement cstmt = null;
        try 
        {
            cstmt = createCallableStatement( storedProc );
            cstmt.execute();
        }
        finally
        {
            closeCallableStatement( cstmt, storedProc );
        }
    }
    
    protected void dbIdentifyApplication( 
        String applicationID
        ) throws SQLException
    {
        // Passes autoCreate as false, so an unknown application reaches the caller as the
        // SQLException.
        dbIdentifyApplication( applicationID, false );
    }
    
    protected void dbIdentifyApplication( 
        String applicationID,
        boolean autoCreate
        ) throws SQLException
    {
        String storedProc = "{call ParcelManagement.IdentifyApplication( ?, ? )}";
        CallableStatement cstmt = null;
        try 
        {
            cstmt = createCallableStatement( storedProc );
            cstmt.setString( 1, this.getLdapID()  );
            cstmt.setString( 2, applicationID );
            cstmt.execute();
        }
        catch( SQLException se )
        {
            // Error 20003: unknown application; create it and retry once
            if( autoCreate && ( se.getErrorCode() == 20003 ) )
            {
                // The application name is registered through AddContext with null effective and
                // expiry dates. The retry then goes through the one-argument overload, which
                // passes autoCreate as false. A second 20003 is therefore rethrown rather than
                // recursing again. The statement that failed stays open until the retry returns
                // and the finally block below closes it.
                this.dbAddContext( applicationID );
                this.dbIdentifyApplication( applicationID );
            }
            else
            {
                throw se;
            }
        }
        finally
        {
            closeCallableStatement( cstmt, storedProc );
        }
    }    
    
    protected void dbSetContextToChild(
        String context
        ) throws SQLException
    {
        // A null effective date is handed to the timestamp conversion in place of a
        // caller-supplied one.
        dbSetContextToChild( context, null );
    }

    protected void dbSetContextToChild(
        String context,
        Date effDate
        ) throws SQLException
    {
        String storedProc = "{call ParcelManagement.SetContextToChild( ?, ?, ? )}";
        CallableStatement cstmt = null;
        try
        {
            cstmt = createCallableStatement( storedProc );
            cstmt.setString( 1, this.getLdapID() );
            cstmt.setString( 2, context );
            cstmt.setTimestamp( 3, convertDateToTimestamp( effDate ) );
            cstmt.execute();
        }
        finally
        {
            closeCallableStatement( cstmt, storedProc );
        }
    }

    protected String dbSetContextToParent(
        ) throws SQLException
    {
        String storedProc = "{call ParcelManagement.SetContextToParent( ?, ? )}";
        CallableStatement cstmt = null;
        String contextID = null;
        try
        {
            cstmt = createCallableStatement( storedProc );
            cstmt.setString( 1, this.getLdapID() );
            // The output parameter must be registered before execute, or getString(2) cannot read
            // it afterwards.
            cstmt.registerOutParameter( 2, Types.VARCHAR );
            cstmt.execute();
            contextID = cstmt.getString( 2 );
        }
        finally
        {
            closeCallableStatement( cstmt, storedProc );
        }
        // This is null when the procedure leaves the output parameter as SQL NULL, because
        // getString returns null for SQL NULL.
        return contextID;
    }
    
    protected void dbAddContext(
        String context
        ) throws SQLException
    {
        // Both the effective and expiry dates are left as null.
        dbAddContext( context, null, null );
    }
    
    protected void dbAddContext(
        String context,    
        Date effDate,
        Date expDate
        ) throws SQLException
    {
        String storedProc = "{call ParcelManagement.AddContext( ?,?,?,? )}";
        CallableStatement cstmt = null;
        try
        {
            cstmt = createCallableStatement( storedProc );
            cstmt.setString( 1, this.getLdapID() );
            cstmt.setString( 2, context );
            cstmt.setTimestamp( 3, convertDateToTimestamp( effDate ) );
            cstmt.setTimestamp( 4, convertDateToTimestamp( expDate ) );
            cstmt.execute();
        }
        finally
        {
            closeCallableStatement( cstmt, storedProc );
        }
    }
    
    protected String dbGetCurrentContext(
        ) throws SQLException
    {
        String storedProc = "{call ParcelManagement.GetCurrentContext( ?, ? )}";
        CallableStatement cstmt = null;
        String currentID = null;
        try
        {
            cstmt = createCallableStatement( storedProc );
            cstmt.setString( 1, this.getLdapID() );
            cstmt.registerOutParameter( 2, Types.VARCHAR );
            cstmt.execute();
            currentID = cstmt.getString( 2 );
        }
        finally
        {
            closeCallableStatement( cstmt, storedProc );
        }
        return currentID;
    }
    
    protected DataParcelMetaData[] dbGetAllDataParcels( 
        ) throws SQLException
    {
        // The null date goes through the same conversion as an explicit one; the listing is not
        // filtered on this side.
        return dbGetAllDataParcels( null ); 
    }
    
    protected DataParcelMetaData[] dbGetAllDataParcels( 
        Date effDate
        ) throws SQLException
    {
        String storedProc = "{call ParcelManagement.GetAllDataParcels( ?, ?, ? )}";
        CallableStatement cstmt = null;
        ResultSet rs = null;
        DataParcelMetaData[] retArr = null;
        try 
        {
            cstmt = createCallableStatement( storedProc );
            cstmt.setString( 1, this.getLdapID() );
            cstmt.setTimestamp( 2, convertDateToTimestamp( effDate ) );
            // The procedure returns its rows as an Oracle REF CURSOR, which only the
            // Oracle-specific type constant can register. The cursor is then read back through
            // getObject and cast to a ResultSet.
            cstmt.registerOutParameter( 3,OracleTypes.CURSOR );
            cstmt.execute();         
            rs = (ResultSet)cstmt.getObject(3);
            // All rows are copied into the array before the finally block closes the result set
            // and then the statement. The returned objects therefore do not depend on the open
            // cursor.
            retArr =ResultSettoMetaData( rs );
        }
        finally
        {
            // rs is still null here if execute or getObject threw before it was assigned.
            closeResultSet( rs );
            closeCallableStatement( cstmt, storedProc );
        }
        return retArr;
    }
    
    protected DataParcelMetaData[] dbgetUndeliveredDataParcels(
        ) throws SQLException
    {    
        // This procedure takes no effective date, and its cursor is output parameter 2 rather than
        // 3.
        String storedProc = "{call ParcelManagement.GetUndelivrdDataParcels( ?, ? )}";
        CallableStatement cstmt = null;
        ResultSet rs = null;
        DataParcelMetaData[] retArr = null;
        try 
        {
            cstmt = createCallableStatement( storedProc );
            cstmt.setString( 1, this.getLdapID() );
            cstmt.registerOutParameter( 2,OracleTypes.CURSOR );
            cstmt.execute();         
            rs = (ResultSet)cstmt.getObject(2);
            retArr =ResultSettoMetaData( rs );
        }
        finally
        {
            closeResultSet( rs );
            closeCallableStatement( cstmt, storedProc );
        }
        return retArr;          
    }
    
    protected DataParcelMetaData[] dbGetAllContexts( 
        ) throws SQLException
    {
        return dbGetAllContexts( null );
    }
    
    protected DataParcelMetaData[] dbGetAllContexts( 
        Date effDate
        ) throws SQLException
    {
        String storedProc = "{call ParcelManagement.GetAllContexts( ?, ?, ?  )}";
        CallableStatement cstmt = null;
        ResultSet rs = null;
        DataParcelMetaData[] retArr = null;
        try 
        {
            cstmt = createCallableStatement( storedProc );
            cstmt.setString( 1, this.getLdapID() );
            cstmt.setTimestamp( 2, convertDateToTimestamp( effDate ) );
            cstmt.registerOutParameter( 3,OracleTypes.CURSOR );
            cstmt.execute();         
            rs = (ResultSet)cstmt.getObject(3);
            retArr =ResultSettoMetaData( rs );
        }
        finally
        {
            closeResultSet( rs );
            closeCallableStatement( cstmt, storedProc );
        }
        return retArr;
    }

    protected DataParcelMetaData[] dbGetChildContexts( 
        ) throws SQLException
    {
        return dbGetChildContexts( null );
    }

    protected DataParcelMetaData[] dbGetChildContexts( 
        Date effDate
        ) throws SQLException
    {    
        String storedProc = "{call ParcelManagement.GetChildContexts( ?, ?, ? )}";
        CallableStatement cstmt = null;
        ResultSet rs = null;
        DataParcelMetaData[] retArr = null;
        
        try 
        {
            cstmt = createCallableStatement( storedProc );
            cstmt.setString( 1, this.getLdapID() );
            cstmt.setTimestamp( 2, convertDateToTimestamp( effDate ) );
            cstmt.registerOutParameter( 3,OracleTypes.CURSOR );
            cstmt.execute();         
            rs = (ResultSet)cstmt.getObject(3);
            retArr =ResultSettoMetaData( rs );
        }
        finally
        {
            closeResultSet( rs );
            closeCallableStatement( cstmt, storedProc );
        }
        return retArr;
    }
    
    protected void dbReuseParcelSource(
        BigDecimal parcelID
        ) throws SQLException
    {
        String storedProc = "{call ParcelManagement.ReuseParcelSource( ?, ? )}";
        CallableStatement cstmt = null;
        try
        {
            cstmt = createCallableStatement( storedProc );
            cstmt.setString( 1, this.getLdapID() );
            // The numeric ID is sent as a string. An integer ID such as 42 becomes "42", and a
            // null ID is passed as null.
            cstmt.setString( 2, ( parcelID != null ? parcelID.toString() : null ) );
            cstmt.execute();
        }
        finally
        {
            closeCallableStatement( cstmt, storedProc );
        }
    }
    
    protected void dbIncrementParcelDeliveryCount(
        ) throws SQLException
    {
        // Both dates are passed as null.
        dbIncrementParcelDeliveryCount(null,null);
    }
    
    protected void dbIncrementParcelDeliveryCount(
        Date effDate, 
        Date expDate
        ) throws SQLException
    {
        String storedProc = "{call ParcelManagement.IncParcelDeliveryCount( ?,?,? )}";
        CallableStatement cstmt = null;
        try
        {
            cstmt = createCallableStatement( storedProc );
            cstmt.setString( 1, this.getLdapID() );
            cstmt.setTimestamp( 2, convertDateToTimestamp( effDate ) );
            cstmt.setTimestamp( 3, convertDateToTimestamp( expDate ) );
            cstmt.execute();        
        }
        finally
        {
            closeCallableStatement( cstmt, storedProc );
        }
    }
    
    protected void dbSetDataParcel(
        DataParcelMetaData md
        ) throws SQLException
    {
        // The nine arguments are the ldapID and then eight metadata fields in a fixed order. The
        // parcel ID, context, record type and parcel type from md are not sent. A null md fails
        // with NullPointerException at argument 2, after the statement is created, and the finally
        // block still closes it.
        String storedProc = "{call ParcelManagement.SetDataParcel( ?,?,?,?,?,?,?,?,? )}";
        CallableStatement cstmt = null;
        try
        {
            cstmt = createCallableStatement( storedProc );
            cstmt.setString( 1, this.getLdapID() );
            cstmt.setTimestamp( 2,  convertDateToTimestamp( md.getEffectiveDate() ) );
            cstmt.setTimestamp( 3,  convertDateToTimestamp( md.getExpiryDate() ) );
            cstmt.setString( 4, md.getRetrieverClass() );
            cstmt.setString( 5,md.getExternalID() );
            // The size and delivery count go out as numeric values. The description and summary
            // follow as strings at 8 and 9.
            cstmt.setLong( 6, md.getParcelSize() );
            cstmt.setLong( 7, md.getDeliveryCount() );
            cstmt.setString( 8,md.getDescription() );
            cstmt.setString( 9, md.getSummary() );        
            cstmt.execute();
        }
        finally
        {
            closeCallableStatement( cstmt, storedProc );
        }
    }

    protected void dbDeleteParcelSource(
        ) throws SQLException
    {
        dbDeleteParcelSource( null );
    }
    
    protected void dbDeleteParcelSource(
        Date effDate
        ) throws SQLException
    {
        String storedProc = "{call ParcelManagement.DeleteParcelSource( ?,? )}";
        CallableStatement cstmt = null;
        try
        {
            cstmt = createCallableStatement( storedProc );
            cstmt.setString( 1, this.getLdapID() );
            cstmt.setTimestamp( 2, convertDateToTimestamp( effDate ) );
            cstmt.execute();
        }
        finally
        {
            closeCallableStatement( cstmt, storedProc );
        }
    }
    
    protected void dbDeleteDataParcel(
        ) throws SQLException
    {
        dbDeleteDataParcel( null );
    }
    
    protected void dbDeleteDataParcel(
        Date effDate
        ) throws SQLException
    {
        String storedProc = "{call ParcelManagement.DeleteDataParcel( ?,? )}";
        CallableStatement cstmt = null;
        try
        {
            cstmt = createCallableStatement( storedProc );
            cstmt.setString( 1, this.getLdapID() );
            cstmt.setTimestamp( 2, convertDateToTimestamp( effDate ) );
            cstmt.execute();
        }
        finally
        {
            closeCallableStatement( cstmt, storedProc );
        }
    }
    
    protected void dbDeleteDataParcelContext(
        ) throws SQLException
    {
        // Only the ldapID is passed, so the context removed is whichever one earlier navigation
        // selected.
        String storedProc = "{call ParcelManagement.DeleteContext( ? )}";
        CallableStatement cstmt = null;
        try
        {
            cstmt = createCallableStatement( storedProc );
            cstmt.setString( 1, this.getLdapID() );
            cstmt.execute();
        }
        finally
        {
            closeCallableStatement( cstmt, storedProc );
        }
    }
    
    protected BigDecimal dbAddParcelSourceBlob(
        BLOBSerializer serializer
        ) throws SQLException, IOException
    {
        // A null effective date is used.
        return dbAddParcelSourceBlob( null, serializer );
    }
    
    protected BigDecimal dbAddParcelSourceBlob(
        Date effectiveDate,
        BLOBSerializer serializer
        ) throws SQLException, IOException
    {
        String storedProc = "{call ParcelManagement.AddParcelSourceBlob( ?,?,?,? )}";
        CallableStatement cstmt = null;
        BigDecimal parcelID = null;
        try
        {
            cstmt = createCallableStatement( storedProc );
            cstmt.setString( 1, this.getLdapID() );
            cstmt.setTimestamp( 2, convertDateToTimestamp( effectiveDate ) );
            cstmt.registerOutParameter( 3, Types.NUMERIC );
            // The procedure returns two outputs: the new parcel's NUMERIC ID at 3 and an empty
            // BLOB locator at 4, which is filled below.
            cstmt.registerOutParameter( 4, Types.BLOB );
            cstmt.execute();
            parcelID = cstmt.getBigDecimal( 3 );
            // The content is written through the returned locator while the statement is still
            // open, before the finally block closes it. The cast needs the driver to return an
            // oracle.sql.BLOB, or it throws ClassCastException.
            serializer.writeToBLOB( (BLOB)cstmt.getBlob( 4 ) );
        }
        finally
        {
            closeCallableStatement( cstmt, storedProc );
        }        
        // This is null if the procedure returned SQL NULL for the ID, or if execute threw before
        // the ID was read.
        return parcelID;
    }
    
    protected void dbUpdateParcelBlob(
        BigDecimal parcelID,
        BLOBSerializer serializer,
        BigDecimal lockSequenceNumber
        ) throws SQLException, IOException
    {
        // Uses the GetParcelBlob procedure, binding argument 3 only as an input that carries the
        // caller's lockSequenceNumber. New content is then written through the BLOB locator
        // returned at 4.
        String storedProc = "{call ParcelManagement.GetParcelBlob( ?,?,?,? )}";
        CallableStatement cstmt = null;
        try
        {
            cstmt = createCallableStatement( storedProc );
            cstmt.setString( 1, this.getLdapID() );
            cstmt.setString( 2, ( parcelID != null ? parcelID.toString() : null ) );
            cstmt.setBigDecimal( 3, lockSequenceNumber );
            cstmt.registerOutParameter( 4, Types.BLOB );
            cstmt.execute();
            serializer.writeToBLOB( (BLOB)cstmt.getBlob( 4 ) );
        }
        finally
        {
            closeCallableStatement( cstmt, storedProc );
        }        
    }
    
    protected BigDecimal dbGetParcelBlob(
        BigDecimal parcelID,
        BLOBDeserializer deserializer
        ) throws SQLException, IOException
    {
        String storedProc = "{call ParcelManagement.GetParcelBlob( ?,?,?,? )}";
        CallableStatement cstmt = null;
        BigDecimal lockSequenceNumber = null;
        try
        {
            cstmt = createCallableStatement( storedProc );
            cstmt.setString( 1, this.getLdapID() );
            cstmt.setString( 2, ( parcelID != null ? parcelID.toString() : null ) ); 
            // Parameter 3 is in/out: passed as null, returns the lock sequence number
            cstmt.registerOutParameter( 3, Types.NUMERIC );
            // The null input is bound after the output registration, so the procedure receives
            // null and sets the value.
            cstmt.setBigDecimal( 3, null ); 
            cstmt.registerOutParameter( 4, Types.BLOB );
            cstmt.execute();
            // The lock sequence number is read before the BLOB is consumed. It is returned to the
            // caller, so that it can be passed to dbUpdateParcelBlob.
            lockSequenceNumber = cstmt.getBigDecimal( 3 );
            // The deserializer reads the whole BLOB here, before the finally block closes the
            // statement.
            deserializer.readFromBLOB( (BLOB)cstmt.getBlob( 4 ) );
        }
        finally
        {
            closeCallableStatement( cstmt, storedProc );
        }        
        return lockSequenceNumber;
    }
    
    /**
     * Maps cursor columns by position (1 to 13), so every listing procedure must return its
     * columns in this order. Calling rs.next() on a null rs throws NullPointerException.
     */
    private DataParcelMetaData[] ResultSettoMetaData( 
        ResultSet rs 
        ) throws SQLException
    {
        DataParcelMetaData[] retArr = null;
        ArrayList list = new ArrayList();
        DataParcelMetaData mdObject = null;
        // An empty cursor skips the loop and yields a zero-length array, never null.
        while( rs.next() )
        {
            mdObject = new DataParcelMetaData();
            mdObject.setRecordType( rs.getString(1)) ;
            mdObject.setParcelType( rs.getString( 2 ) );
            mdObject.setParcelID( rs.getBigDecimal( 3 ));
            mdObject.setRetrieverClass(rs.getString( 4 ));
            mdObject.setExternalID( rs.getString( 5 ) );
            mdObject.setContext( rs.getString( 6 ) );
            // getDate returns a java.sql.Date, so columns 7 and 8 arrive as that subclass of
            // java.util.Date.
            mdObject.setEffectiveDate( rs.getDate( 7 ) );
            mdObject.setExpiryDate( rs.getDate( 8 ));
            mdObject.setParentContext( rs.getString( 9 ) );
            // getLong returns 0 when the column is SQL NULL, so a missing size or count cannot be
            // told apart from zero.
            mdObject.setParcelSize( rs.getLong(10 ) );
            mdObject.setDeliveryCount( rs.getLong(11) );
            mdObject.setDescription(rs.getString(12));
            mdObject.setSummary(rs.getString(13)); 
            list.add( mdObject );
        }    
        retArr = new DataParcelMetaData[ list.size() ];
        // Because the array is presized to list.size(), toArray fills it and returns that same
        // array. The cast is needed because the list is a raw ArrayList.
        retArr = (DataParcelMetaData[])list.toArray( retArr );
        return retArr;
    }    

}
