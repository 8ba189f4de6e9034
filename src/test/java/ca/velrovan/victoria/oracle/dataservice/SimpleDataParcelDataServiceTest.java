/*
 * Exercises SimpleDataParcelDataService end to end against OracleStandIn. Parcels are stored from
 * a stream, a file and a serialized object, and one is reused under a second path. Each is read
 * back by ID, by path, by path and date, and into a file. The lifecycle is checked too: commit
 * makes writes readable by a second instance, rollback drops uncommitted parcels, and destroy
 * closes the connection. Calls made before initialize, or with a path lacking an application and a
 * context, throw DataServiceException. The ds field is shared with the @After hook so an instance
 * assigned to it is destroyed even when an assertion fails.
 */
package ca.velrovan.victoria.oracle.dataservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Date;

import ca.velrovan.victoria.oracle.OracleParameters;
import ca.velrovan.victoria.oracle.OracleParametersDS;
import ca.velrovan.victoria.oracle.dataservice.objects.DataParcelMetaData;
import ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.oracle.OracleStandIn;

public class SimpleDataParcelDataServiceTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set by each test so destroy() can release it afterwards; the extra instance in the first
	 * test is destroyed inline instead.
	 */
	private SimpleDataParcelDataService ds;

	/**
	 * Starts OracleStandIn before building parameters for a direct host, port and SID connection,
	 * so any initialize call given these parameters finds a database to reach.
	 */
	public static OracleParameters direct()
	{
		// Runs on every call; the first test relies on a repeated start leaving committed data in
		// place, since its second service reads a parcel the first one committed.
		OracleStandIn.start();
		OracleParameters p = new OracleParameters();
		p.setHostname("db-host.example");
		p.setHostport("1522");
		p.setSID("cdmd1");
		p.setUsername("fds");
		p.setPassword("secret");
		p.setDbConnectTimeout(3);
		p.setQueryTimeout(3);
		return p;
	}

	/**
	 * Sets only the external ID, description and summary; the list check below shows the service
	 * filling in record type, context, parent context and parcel ID.
	 */
	static DataParcelMetaData meta(String externalID)
	{
		DataParcelMetaData m = new DataParcelMetaData();
		m.setExternalID(externalID);
		m.setDescription("description of " + externalID);
		m.setSummary("summary");
		return m;
	}

	@After
	public void destroy()
	{
		if (ds != null)
			ds.destroy();
	}

	@Test
	public void storeReadListAndDeleteOverDirectConnection() throws Exception
	{
		ds = new SimpleDataParcelDataService("test.user");
		ds.initialize(direct());
		byte[] bytes = "stream content".getBytes();
		// Each add returns the new parcel's BigDecimal ID, which the reads below use instead of
		// the path.
		BigDecimal streamID = ds.addStream("SIMPLE/IN/STREAM", meta("s"), new ByteArrayInputStream(bytes));
		File file = tmp.newFile("page.html");
		Files.write(file.toPath(), "<html>file</html>".getBytes());
		BigDecimal fileID = ds.addFile("SIMPLE/IN/FILE", meta("f"), file);
		BigDecimal objectID = ds.addObject("SIMPLE/IN/OBJECT", meta("o"), new Integer[] { 1, 2 });
		// Registers a second path for fileID's content; the delete checks below show that content
		// stays shared with the original parcel.
		ds.reuseParcel("SIMPLE/COPY", meta("copy"), fileID);

		assertArrayEquals(bytes, ds.getByteArray(streamID));
		assertArrayEquals(bytes, ds.getByteArray("SIMPLE/IN/STREAM"));
		assertEquals("<html>file</html>", ds.getString(fileID));
		// Leading, trailing and doubled slashes are tolerated: "/SIMPLE//COPY/" finds the same
		// parcel as SIMPLE/COPY.
		assertEquals("<html>file</html>", ds.getString("/SIMPLE//COPY/"));
		// The Date overload must find a parcel that was stored moments earlier.
		assertEquals("<html>file</html>", ds.getString("SIMPLE/IN/FILE", new Date()));
		// Objects come back as Object and need a cast; the Integer[] round-trips with equal
		// elements.
		assertArrayEquals(new Integer[] { 1, 2 }, (Integer[]) ds.getObject(objectID));
		assertArrayEquals(new Integer[] { 1, 2 }, (Integer[]) ds.getObject("SIMPLE/IN/OBJECT"));
		// getFile writes the content to the given path and returns that File, whether the parcel
		// is named by path or by ID.
		File out = ds.getFile("SIMPLE/IN/FILE", new File(tmp.getRoot(), "out1").getPath());
		assertEquals("<html>file</html>", new String(Files.readAllBytes(out.toPath())));
		out = ds.getFile(streamID, new File(tmp.getRoot(), "out2").getPath());
		assertArrayEquals(bytes, Files.readAllBytes(out.toPath()));

		DataParcelMetaData[] list = ds.listParcels("SIMPLE/COPY");
		assertEquals(1, list.length);
		// For SIMPLE/COPY the last segment COPY is the context and SIMPLE the parent context, and
		// the parcel ID is the reused file's ID rather than a new one.
		assertEquals("PARCEL copy COPY SIMPLE " + fileID, list[0].getRecordType() + " " + list[0].getExternalID() + " "
				+ list[0].getContext() + " " + list[0].getParentContext() + " " + list[0].getParcelID());
		assertEquals("description of copy", list[0].getDescription());

		// Removes only the reused entry; the parcel stored under SIMPLE/IN/FILE keeps its content,
		// as the next checks show.
		ds.deleteParcel("SIMPLE/COPY");
		assertEquals(0, ds.listParcels("SIMPLE/COPY").length);
		assertNull(ds.getString("SIMPLE/COPY"));
		assertEquals("the shared source stays with its first parcel", "<html>file</html>", ds.getString(fileID));
		// Deleting the context after its only parcel is gone must not throw.
		ds.deleteContext("SIMPLE/COPY");
		// Must come before the second instance reads, since that instance runs its own initialize.
		ds.commit();

		SimpleDataParcelDataService other = new SimpleDataParcelDataService("other.user");
		other.initialize(direct());
		assertArrayEquals(bytes, other.getByteArray("SIMPLE/IN/STREAM"));
		other.destroy();
	}

	@Test
	public void rollbackAndJndiDataSource() throws Exception
	{
		// Binds a data source under this JNDI name for OracleParametersDS to look up; the second
		// half switches to an unbound name to force the failure.
		OracleStandIn.bind("jdbc/parcels");
		OracleParametersDS p = new OracleParametersDS();
		p.setDatasourceName("jdbc/parcels");
		p.setQueryTimeout(5);
		ds = new SimpleDataParcelDataService("test.user");
		ds.initialize(p);
		ds.addObject("JNDI/KEPT", meta("kept"), "kept");
		ds.commit();
		ds.addObject("JNDI/DROPPED", meta("dropped"), "dropped");
		assertEquals("dropped", ds.getObject("JNDI/DROPPED"));
		// Discards only work done since the last commit: JNDI/DROPPED disappears while JNDI/KEPT
		// survives.
		ds.rollback();
		assertEquals(0, ds.listParcels("JNDI/DROPPED").length);
		assertEquals("kept", ds.getObject("JNDI/KEPT"));
		// Taken before destroy so that its closed state can still be checked afterwards.
		Connection con = ds.getConnection();
		ds.destroy();
		assertTrue("destroy closes the connection it opened", con.isClosed());
		assertFalse(ds.isInitialized());

		p.setDatasourceName("jdbc/not-bound");
		try
		{
			// Initializing against an unbound name throws at once with the connection message.
			new SimpleDataParcelDataService().initialize(p);
			fail();
		} catch (DataServiceException e)
		{
			assertEquals("Database connection is unavailable", e.getMessage());
		}
	}

	@Test
	public void pathNeedsApplicationAndContext() throws Exception
	{
		ds = new SimpleDataParcelDataService("test.user");
		// Any read before initialize throws, whatever the path.
		try
		{
			ds.getString("APPONLY");
			fail();
		} catch (DataServiceException e)
		{
			assertEquals("BaseDataService object is not initialized", e.getMessage());
		}
		ds.initialize(direct());
		// A lone application segment, a bare slash and an empty string each lack a context
		// segment, and all are rejected with the same message.
		for (String path : new String[] { "APPONLY", "/", "" })
		{
			try
			{
				ds.listParcels(path);
				fail(path);
			} catch (DataServiceException e)
			{
				assertEquals("Application and at least 1 context required", e.getMessage());
			}
		}
	}
}
