/*
 * Offers path-based parcel operations on top of the stored-procedure layer. A path such as
 * "app/ctxA/ctxB" names an application followed by one or more nested contexts. Each path-based
 * method calls checkInitialized, walks the path with navigatePath, and then makes the db* call
 * that acts on the position just reached. The add and get variants differ only in the serializer
 * or deserializer that moves the payload (stream, file, serializable object, byte array or string)
 * into or out of the BLOB. Every SQLException or IOException is logged at debug level and rethrown
 * as a DataServiceException with the same message.
 */
package ca.velrovan.victoria.oracle.dataservice;

import ca.velrovan.victoria.oracle.dataservice.objects.BLOBDeserializer;
import ca.velrovan.victoria.oracle.dataservice.objects.BLOBSerializer;
import ca.velrovan.victoria.oracle.dataservice.objects.ByteArrayDeserializer;
import ca.velrovan.victoria.oracle.dataservice.objects.DataParcelMetaData;
import ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException;
import ca.velrovan.victoria.oracle.dataservice.objects.FileDeserializer;
import ca.velrovan.victoria.oracle.dataservice.objects.FileSerializer;
import ca.velrovan.victoria.oracle.dataservice.objects.ObjectDeserializer;
import ca.velrovan.victoria.oracle.dataservice.objects.ObjectSerializer;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class SimpleDataParcelDataService extends DataParcelDataService
{
    private static Logger logger = Logger.getLogger( SimpleDataParcelDataService.class.getName() );
    
    private DataParcelDataService dpDataService = null;

    public SimpleDataParcelDataService()
    {
    }

    public SimpleDataParcelDataService( String ldapID )
    {
        super( ldapID );
    }

    public java.math.BigDecimal addStream( 
        String path, 
        DataParcelMetaData meta, 
        java.io.InputStream is 
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        // The stream is wrapped in a BLOBSerializer and consumed only inside addBlob, after
        // navigation and the metadata write succeed.
        return addBlob( path, meta, new BLOBSerializer( is ) );        
    }
    
    public java.math.BigDecimal addFile( 
        String path, 
        DataParcelMetaData meta, 
        java.io.File file 
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        return addBlob( path, meta, new FileSerializer( file ) );
    }

    public java.math.BigDecimal addObject( 
        String path, 
        DataParcelMetaData meta, 
        Object object 
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        return addBlob( path, meta, new ObjectSerializer( object ) ); 
    }
    
    /**
     * Stores metadata at the path, but instead of uploading a new BLOB it links the parcel to the
     * existing source named by parcelID.
     */
    public void reuseParcel( 
        String path, 
        DataParcelMetaData meta, 
        BigDecimal parcelID 
        )
    throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        this.checkInitialized();
        this.navigatePath( path );
        try 
        {
            // The metadata must be written before the reuse call, in the same way that addBlob
            // writes metadata before adding the BLOB.
            this.dbSetDataParcel( meta );
            this.dbReuseParcelSource( parcelID );
        } 
        catch( SQLException se ) 
        {
            logger.debug( "Error creating metadata or reusing parcel", se );
            throw new DataServiceException( "Error creating metadata or reusing parcel", se );
        }        
    }
    
    public byte[] getByteArray( 
        BigDecimal parcelID 
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        ByteArrayDeserializer bd = new ByteArrayDeserializer();
        // The lookup by ID skips both checkInitialized and path navigation; it only calls
        // GetParcelBlob with that ID.
        this.getBlob( parcelID, bd );
        return bd.getByteArray();
    }

    public byte[] getByteArray( 
        String path 
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        // A null effective date is passed through to the listing.
        return getByteArray( path, null );
    }
    
    public byte[] getByteArray(
        String path,
        Date effDate
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        ByteArrayDeserializer bd = new ByteArrayDeserializer();
        this.getBlob( path, effDate, bd );
        return bd.getByteArray();
    }

    public String getString( 
        BigDecimal parcelID 
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        ByteArrayDeserializer bd = new ByteArrayDeserializer();
        this.getBlob( parcelID, bd );
        // The same bytes as getByteArray, turned into text by the deserializer.
        return bd.getByteArrayAsString();
    }
    
    public String getString( 
        String path 
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        return getString( path, null );
    }

    public String getString(
        String path,
        Date effDate
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        ByteArrayDeserializer bd = new ByteArrayDeserializer();
        this.getBlob( path, effDate, bd );
        return bd.getByteArrayAsString();
    }
    
    public File getFile( 
        String path, 
        String filename 
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        return getFile( path, null, filename );
    }

    public File getFile( 
        String path, 
        Date effDate,
        String filename 
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        // The File object exists before anything is read. If nothing is listed at the path, it is
        // still returned without the deserializer ever running.
        File f = new File( filename );
        FileDeserializer fd = new FileDeserializer( f );
        this.getBlob( path, effDate, fd );
        return f;
    }
    
    public File getFile( 
        BigDecimal parcelID, 
        String filename
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        File f = new File( filename );
        FileDeserializer fd = new FileDeserializer( f );
        this.getBlob( parcelID, fd );
        return f;
    }
    
    public Object getObject( 
        String path 
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        return getObject( path, null );
    }
    
    public Object getObject(
        String path,
        Date effDate        
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {        
        ObjectDeserializer od = new ObjectDeserializer();
        this.getBlob( path, effDate, od );
        return od.getObject();
    }

    public Object getObject( BigDecimal parcelID ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        ObjectDeserializer od = new ObjectDeserializer();
        this.getBlob( parcelID, od );
        return od.getObject();
    }

    public DataParcelMetaData[] listParcels( 
        String path 
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        return listParcels( path, null );
    }

    public DataParcelMetaData[] listParcels( 
        String path,
        Date effDate
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        this.checkInitialized();
        this.navigatePath( path );
        // Delegates to the private overload, which lists at the position navigatePath has just
        // set.
        return listParcels( effDate );        
    }
                
    public void deleteParcel( 
        String path 
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        deleteParcel( path, null );
    }
    
    public void deleteParcel(
        String path,
        Date effDate
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        this.checkInitialized();
        this.navigatePath( path );
        try
        {
            // Deletes at the context reached by navigation, filtered by effDate, which may be
            // null.
            this.dbDeleteDataParcel( effDate );
        }
        catch( SQLException se )
        {
            logger.debug( "Error deleting Parcel: ", se );
            throw new DataServiceException( "Error deleting Parcel: ", se );
        }
    }

    public void deleteContext( 
        String path 
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        this.checkInitialized();
        this.navigatePath( path );
        try 
        {
            // The context removed is the last part of the path. For "app/a/b" that is "b", reached
            // after moving through "a".
            dbDeleteDataParcelContext();
        } 
        catch( SQLException se ) 
        {
            logger.debug( "Error deleting Parcel Context", se );
            throw new DataServiceException( "Error deleting Parcel Context", se );
        }
    }   
    
    private DataParcelMetaData[] listParcels( 
        Date effDate
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        try
        {
            return this.dbGetAllDataParcels( effDate );            
        }
        catch( SQLException se )
        {
            logger.debug( "Error getting Parcel listing: ", se );
            throw new DataServiceException( "Error getting Parcel listing: ", se );                        
        }
    }  
        
    /**
     * Splits the path and requires an application and at least one context, so "app" alone is
     * rejected before any database call. It then initializes, identifies the application (creating
     * it if the procedure reports it unknown), and steps into each later part as a child, in path
     * order. For "app/a/b" the calls are Initialize, IdentifyApplication("app"),
     * SetContextToChild("a"), SetContextToChild("b").
     */
    private void navigatePath( 
        String path 
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        String[] pathParts = parsePath( path );
        if( pathParts.length < 2 )
        {
            throw new DataServiceException( "Application and at least 1 context required" );
        }        
        try 
        {
            this.dbInitialize();
            this.dbIdentifyApplication( pathParts[0], true );            
            for( int i = 1; i < pathParts.length; i++ )
            {
                // Each call moves one level deeper, so the order of the parts sets the final
                // context. No dbAddContext is made here, so a missing context part surfaces as the
                // wrapped SQLException.
                this.dbSetContextToChild( pathParts[i] );
            }
        } 
        catch( SQLException se ) 
        {
            logger.debug( "Error navigating to path: " + path, se );
            throw new DataServiceException( "Error navigating to path: " + path, se );
        }        
    }
        
    /**
     * Lists the parcels at the path and reads only the first entry, in whatever order the cursor
     * returned them. An empty listing means the deserializer is never called, and the caller
     * returns whatever that deserializer holds with nothing read.
     */
    private void getBlob( 
        String path,
        Date effDate,
        BLOBDeserializer deserializer 
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        this.checkInitialized();
        this.navigatePath( path );
        DataParcelMetaData[] mdArr = this.listParcels( effDate );
        if( ( mdArr != null ) && ( mdArr.length > 0 ) )
        {
            DataParcelMetaData md = mdArr[0];           
            this.getBlob( md.getParcelID(), deserializer );   
        }
    }
    
    /**
     * The lock sequence number that dbGetParcelBlob returns is discarded here. IO and SQL failures
     * get the same message, which includes the parcel ID.
     */
    private void getBlob( 
        BigDecimal parcelID,        
        BLOBDeserializer deserializer         
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        try
        {
            this.dbGetParcelBlob( parcelID, deserializer );
        }
        catch( IOException ie )
        {
            logger.debug( "Error retrieving Parcel Blob for parcel: " + parcelID, ie );
            throw new DataServiceException( "Error retrieving Parcel Blob for parcel: " + parcelID, ie );            
        }
        catch( SQLException se )
        {
            logger.debug( "Error retrieving Parcel Blob for parcel: " + parcelID, se );
            throw new DataServiceException( "Error retrieving Parcel Blob for parcel: " + parcelID, se );            
        }
    }
    
    /**
     * Navigates, writes the metadata, then uploads the BLOB and returns the new parcel ID produced
     * by AddParcelSourceBlob. If the upload fails, the metadata call has already executed.
     */
    private BigDecimal addBlob( 
        String path, 
        DataParcelMetaData meta, 
        BLOBSerializer serializer 
        ) throws ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException
    {
        this.checkInitialized();
        this.navigatePath( path );
        try 
        {
            this.dbSetDataParcel( meta );
            // The metadata's effective date is used both for the metadata record and for the BLOB
            // source.
            return this.dbAddParcelSourceBlob( meta.getEffectiveDate(), serializer );
        } 
        catch( IOException ie ) 
        {
            logger.debug( "IO Error adding BLOB to DB: ", ie );
            throw new DataServiceException( "IO Error adding BLOB to DB: ", ie );            
        } 
        catch( SQLException se ) 
        {
            logger.debug( "SQL Error adding BLOB to DB: ", se );
            throw new DataServiceException( "SQL Error adding BLOB to DB: ", se );
        }
    }
    
    /**
     * Consecutive, leading or trailing slashes produce no empty parts: "/app//a/" gives ["app",
     * "a"]. countTokens is taken before the loop, so the array size matches the number of
     * nextToken calls exactly.
     */
    private static String[] parsePath( String path )
    {
        StringTokenizer tokenizer = new StringTokenizer( path, "/");
        int count = tokenizer.countTokens();
        String[] retArr = new String[count];
        for( int i = 0; i < retArr.length; i++ )
        {
            retArr[i] = tokenizer.nextToken();
        }
        return retArr;        
    }
}
