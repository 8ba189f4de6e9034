/* Oracle stand-in: the BulletinMgmt package, in Java over H2. */
package stubs.oracle;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Stand-in for the PL/SQL package BulletinMgmt (Oracle stand-in, see OracleStandIn), over table
 * bulletin. Errors come back as PL/SQL's SQLCODE/SQLERRM pair in the errnum/errmsg OUTs: a
 * duplicate bulletin gives -1 "ORA-00001: ...", an unknown one 100 "ORA-01403: no data found".
 */
final class BulletinMgmt
{
	private static final String COLUMNS = "SELECT bulletin_id, upload_date, description, expiry_date, author, filename"
			+ " FROM bulletin WHERE application_id = ?";
	private static final String KEY = "application_id = ? AND bulletin_id = ?";

	private BulletinMgmt()
	{
	}

	static void install()
	{
		// ? := Insert_Bulletin(appID, bulletinID, description, expiry, author, filename, errnum, errmsg)
		OracleStandIn.define("BulletinMgmt.Insert_Bulletin", true, 9, c -> {
			if (c.value("SELECT 1 FROM bulletin WHERE " + KEY, c.string(2), c.string(3)) != null)
			{
				c.status(8, -1, "ORA-00001: unique constraint (BULLETIN_PK) violated");
				return;
			}
			c.update("INSERT INTO bulletin (application_id, bulletin_id, description, upload_date, expiry_date, author,"
					+ " filename, content) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", c.string(2), c.string(3), c.string(4),
					StandInCall.now(), c.timestamp(5), c.string(6), c.string(7), new byte[0]);
			c.out(1, c.blob("bulletin", "content", KEY, c.string(2), c.string(3)));
			c.status(8, 0, null);
		});
		// ? := Get_Bulletin(appID, bulletinID, filename, errnum, errmsg)
		OracleStandIn.define("BulletinMgmt.Get_Bulletin", true, 6, c -> {
			Object filename = c.value("SELECT filename FROM bulletin WHERE " + KEY, c.string(2), c.string(3));
			if (filename == null)
			{
				c.status(5, 100, "ORA-01403: no data found");
				return;
			}
			c.out(1, c.blob("bulletin", "content", KEY, c.string(2), c.string(3)));
			c.out(4, filename);
			c.status(5, 0, null);
		});
		// Delete_Bulletin(appID, bulletinID, errnum, errmsg)
		OracleStandIn.define("BulletinMgmt.Delete_Bulletin", false, 4, c -> {
			if (c.update("DELETE FROM bulletin WHERE " + KEY, c.string(1), c.string(2)) == 0)
				c.status(3, 100, "ORA-01403: no data found");
			else
				c.status(3, 0, null);
		});
		// ? := list_bulletins(appID): bulletins not expired before today
		OracleStandIn.define("BulletinMgmt.list_bulletins", true, 2, c -> {
			c.out(1, c.cursor(COLUMNS + " AND expiry_date >= ? ORDER BY upload_date DESC", c.string(2), today()));
		});
		// ? := list_all_bulletins(appID)
		OracleStandIn.define("BulletinMgmt.list_all_bulletins", true, 2, c -> {
			c.out(1, c.cursor(COLUMNS + " ORDER BY upload_date DESC", c.string(2)));
		});
	}


	private static Timestamp today()
	{
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return new Timestamp(cal.getTimeInMillis());
	}
}
