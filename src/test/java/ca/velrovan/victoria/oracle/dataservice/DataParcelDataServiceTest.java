/*
 * Drives SimpleDataParcelDataService through its database procedures: a tree of contexts under an
 * application, data parcels that hold a serialised blob, effective-dated versions of both, and the
 * error codes the procedures raise. Each test gets a fresh service for test.user on a direct
 * connection, and its changes are rolled back afterwards, so no test sees another's rows. Errors
 * are checked by vendor code through errorCode, which unwraps a DataServiceException to the
 * SQLException it holds.
 */
package ca.velrovan.victoria.oracle.dataservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ca.velrovan.victoria.oracle.dataservice.objects.BLOBSerializer;
import ca.velrovan.victoria.oracle.dataservice.objects.ByteArrayDeserializer;
import ca.velrovan.victoria.oracle.dataservice.objects.DataParcelMetaData;
import ca.velrovan.victoria.oracle.dataservice.objects.DataServiceException;
import ca.velrovan.victoria.oracle.dataservice.objects.ObjectDeserializer;
import ca.velrovan.victoria.oracle.dataservice.objects.ObjectSerializer;
import moh.common.business.services.utils.Helper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DataParcelDataServiceTest
{
	private SimpleDataParcelDataService ds;

	@Before
	public void open() throws Exception
	{
		ds = new SimpleDataParcelDataService("test.user");
		ds.initialize(SimpleDataParcelDataServiceTest.direct());
	}

	@After
	public void close() throws Exception
	{
		// Rolling back before destroy keeps each test's rows from outliving it.
		ds.rollback();
		ds.destroy();
	}

	private static Date day(String yyyy, String mm, String dd)
	{
		return Helper.getDate(yyyy, mm, dd);
	}

	/**
	 * Returns the vendor code of the SQLException the action throws, either directly or wrapped in
	 * DataServiceException. An action that succeeds fails the test.
	 */
	private static int errorCode(ThrowingRunnable r) throws Exception
	{
		try
		{
			r.run();
		} catch (SQLException e)
		{
			return e.getErrorCode();
		} catch (DataServiceException e)
		{
			return ((SQLException) e.getUnderlyingException()).getErrorCode();
		}
		throw new AssertionError("no error");
	}

	/**
	 * Like Runnable, but allowed to throw checked exceptions, so service calls fit in lambdas.
	 */
	interface ThrowingRunnable
	{
		void run() throws Exception;
	}

	private static List<String> names(DataParcelMetaData[] mds)
	{
		List<String> names = new ArrayList<>();
		for (DataParcelMetaData md : mds)
			names.add(md.getRecordType() + ":" + md.getContext() + (md.getExternalID() == null ? "" : "/" + md.getExternalID()));
		return names;
	}

	@Test
	public void proceduresAsTheTestMainDrivesThem() throws Exception
	{
		ds.dbInitialize();
		// The first call passes true. The later call passes no flag and selects the application
		// that already exists.
		ds.dbIdentifyApplication("PROCS", true);
		// A missing child is created and then entered, so FILES/passwd exists after these two
		// calls.
		ds.dbSetContextToChild("FILES");
		ds.dbSetContextToChild("passwd");
		DataParcelMetaData md = SimpleDataParcelDataServiceTest.meta("externalID");
		md.setParcelSize(1000);
		md.setRetrieverClass("ca.velrovan.victoria.oracle.BlobRetriever");
		ds.dbSetDataParcel(md);
		DataParcelMetaData[] mds = ds.dbGetAllDataParcels();
		assertEquals(1, mds.length);
		// The parcel's metadata exists before any blob does, so its parcel ID stays null until a
		// source is added.
		assertNull("no source yet", mds[0].getParcelID());
		assertEquals("1000 FILES ca.velrovan.victoria.oracle.BlobRetriever", mds[0].getParcelSize() + " "
				+ mds[0].getParentContext() + " " + mds[0].getRetrieverClass());

		// A parcel holds one source; a second add fails with 20008.
		BigDecimal id = ds.dbAddParcelSourceBlob(new ObjectSerializer("My play object"));
		assertEquals("a second source is refused", 20008, errorCode(() -> ds.dbAddParcelSourceBlob(new ObjectSerializer("x"))));
		ObjectDeserializer od = new ObjectDeserializer();
		// Fills the deserializer and returns the lock sequence that the next update must pass.
		BigDecimal lsq = ds.dbGetParcelBlob(id, od);
		assertEquals("My play object", od.getObject());
		ds.dbUpdateParcelBlob(id, new ObjectSerializer("A new String"), lsq);
		// Each update raises the lock sequence by one. Passing the old value again is refused with
		// 20011, so a writer with a stale value cannot overwrite.
		assertEquals(lsq.add(BigDecimal.ONE), ds.dbGetParcelBlob(id, od));
		assertEquals("A new String", od.getObject());
		assertEquals("a stale lock sequence is refused", 20011,
				errorCode(() -> ds.dbUpdateParcelBlob(id, new ObjectSerializer("late"), lsq)));
		// With lsq + 1 the update succeeds. The blob is replaced, not appended to, so only "ab"
		// remains.
		ds.dbUpdateParcelBlob(id, new BLOBSerializer(new ByteArrayInputStream("ab".getBytes())), lsq.add(BigDecimal.ONE));
		ByteArrayDeserializer bd = new ByteArrayDeserializer();
		ds.dbGetParcelBlob(id, bd);
		assertEquals("the update starts from empty content", "ab", bd.getByteArrayAsString());

		// Naming the application again resets the position. The parcel under passwd is still
		// found, now carrying the blob's ID.
		ds.dbIdentifyApplication("PROCS");
		mds = ds.dbGetAllDataParcels();
		assertEquals("[PARCEL:passwd/externalID]", names(mds).toString());
		assertEquals(id, mds[0].getParcelID());

		ds.dbSetContextToChild("FILES");
		ds.dbSetContextToChild("passwd");
		// A parcel counts as undelivered until its delivery count goes from 0 to 1.
		assertEquals(1, ds.dbgetUndeliveredDataParcels().length);
		ds.dbIncrementParcelDeliveryCount();
		assertEquals(0, ds.dbgetUndeliveredDataParcels().length);
		assertEquals(1, ds.dbGetAllDataParcels()[0].getDeliveryCount());
		// Deleting the source clears the parcel ID, and reading the old blob ID then fails with
		// 20010. The parcel itself stays until dbDeleteDataParcel.
		ds.dbDeleteParcelSource();
		assertNull(ds.dbGetAllDataParcels()[0].getParcelID());
		assertEquals(20010, errorCode(() -> ds.dbGetParcelBlob(id, new ObjectDeserializer())));
		ds.dbDeleteDataParcel();
		assertEquals(0, ds.dbGetAllDataParcels().length);
	}

	@Test
	public void navigationCreatesMovesAndRefuses() throws Exception
	{
		ds.dbInitialize();
		// Before an application is identified there is no current context, so moving fails with
		// 20004.
		assertEquals(20004, errorCode(() -> ds.dbSetContextToChild("X")));
		ds.dbIdentifyApplication("NAV", true);
		String root = ds.dbGetCurrentContext();
		ds.dbAddContext("HELP");
		ds.dbAddContext("FILES");
		assertEquals("AddContext does not move", root, ds.dbGetCurrentContext());
		ds.dbSetContextToChild("FILES");
		String files = ds.dbGetCurrentContext();
		// SUB does not exist yet, so it is created and entered.
		ds.dbSetContextToChild("SUB");
		String sub = ds.dbGetCurrentContext();
		assertEquals(files, ds.dbSetContextToParent());
		ds.dbSetContextToChild("SUB");
		assertEquals("an existing child is entered, not created", sub, ds.dbGetCurrentContext());
		ds.dbSetContextToParent();
		assertEquals(root, ds.dbSetContextToParent());
		// The application's root context has no parent, so moving up again fails with 20005.
		assertEquals(20005, errorCode(() -> ds.dbSetContextToParent()));
		// The children come back as FILES then HELP, the reverse of the order they were added. All
		// contexts come back as NAV, HELP, FILES, SUB.
		assertEquals("[CONTEXT:FILES, CONTEXT:HELP]", names(ds.dbGetChildContexts()).toString());
		assertEquals("[CONTEXT:NAV, CONTEXT:HELP, CONTEXT:FILES, CONTEXT:SUB]", names(ds.dbGetAllContexts()).toString());

		// The path starts at the application name, and the missing LEAF context is created to hold
		// the parcel.
		ds.addObject("NAV/FILES/SUB/LEAF", SimpleDataParcelDataServiceTest.meta("leaf"), "x");
		// A context with a child context, or one holding a parcel, cannot be deleted; either case
		// gives 20009.
		assertEquals("a context with children stays", 20009, errorCode(() -> ds.deleteContext("NAV/FILES")));
		assertEquals("a context with a parcel stays", 20009, errorCode(() -> ds.deleteContext("NAV/FILES/SUB/LEAF")));
		ds.deleteParcel("NAV/FILES/SUB/LEAF");
		ds.deleteContext("NAV/FILES/SUB/LEAF");
		// After deleteContext, the current context is the deleted one's parent, SUB.
		assertEquals("DeleteContext moved to the parent", sub, ds.dbGetCurrentContext());
		assertEquals("[]", names(ds.dbGetChildContexts()).toString());
	}

	@Test
	public void effectiveDatesChooseTheVersion() throws Exception
	{
		ds.dbInitialize();
		ds.dbIdentifyApplication("EFF", true);
		// Three versions of V3: effective 2000 to 2001, 2001 to 2002, and from 2004 with no end
		// date.
		ds.dbAddContext("V3", day("2000", "01", "01"), day("2001", "01", "01"));
		ds.dbAddContext("V3", day("2001", "01", "01"), day("2002", "01", "01"));
		ds.dbAddContext("V3", day("2004", "01", "01"), null);
		List<String> versions = new ArrayList<>();
		for (Date d : new Date[] { day("2000", "06", "01"), day("2001", "06", "01"), null })
		{
			// Each lookup starts again from the application, since moving to a child goes down
			// from the current context.
			ds.dbIdentifyApplication("EFF");
			// Mid-2000 picks the first version and mid-2001 the second. null picks the open-ended
			// 2004 one, so three different contexts result.
			ds.dbSetContextToChild("V3", d);
			versions.add(ds.dbGetCurrentContext());
		}
		assertEquals(3, new java.util.HashSet<>(versions).size());
		ds.dbIdentifyApplication("EFF");
		// Only one V3 is in effect on a given day, so the dated listing shows it once.
		assertEquals("[CONTEXT:V3]", names(ds.dbGetAllContexts(day("2001", "06", "01"))).toString());

		DataParcelMetaData old = SimpleDataParcelDataServiceTest.meta("old");
		old.setEffectiveDate(day("2000", "01", "01"));
		DataParcelMetaData current = SimpleDataParcelDataServiceTest.meta("current");
		current.setEffectiveDate(day("2010", "01", "01"));
		DataParcelMetaData future = SimpleDataParcelDataServiceTest.meta("future");
		// This version takes effect a day from now.
		future.setEffectiveDate(new Date(System.currentTimeMillis() + 24L * 3600 * 1000));
		ds.addObject("EFF/DOC", old, "old");
		ds.addObject("EFF/DOC", current, "current");
		ds.addObject("EFF/DOC", future, "future");
		// In 2005 only old is in effect, since current starts in 2010.
		assertEquals("old", ds.getObject("EFF/DOC", day("2005", "01", "01")));
		// Without a date, current wins over old, and the future parcel is not yet in effect.
		assertEquals("current", ds.getObject("EFF/DOC"));
		// Only the versions in effect are listed, newest first. In 1999 none are.
		assertEquals("[PARCEL:DOC/current, PARCEL:DOC/old]", names(ds.listParcels("EFF/DOC")).toString());
		assertEquals("[]", names(ds.listParcels("EFF/DOC", day("1999", "01", "01"))).toString());
		// Two days ahead the future version is in effect, so current is no longer listed first.
		assertFalse(ds.listParcels("EFF/DOC", new Date(System.currentTimeMillis() + 48L * 3600 * 1000))[0]
				.getExternalID().equals("current"));
	}
}
