/* Oracle stand-in: the ParcelManagement package of the data parcel store, in Java over H2. */
package stubs.oracle;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Map;

/**
 * Stand-in for the PL/SQL package ParcelManagement (Oracle stand-in, see OracleStandIn) over the
 * tables pm_context, pm_parcel and pm_source. The navigation state (application, current context
 * and the data parcel last set) is kept per session. A NULL effective date means now (SYSDATE)
 * and a NULL expiry date means open-ended; where several versions are effective, the latest
 * comes first. Errors are raised as RAISE_APPLICATION_ERROR numbers (see the constants).
 */
final class ParcelManagement
{
	static final int UNKNOWN_APPLICATION = 20003;
	static final int NO_CURRENT_CONTEXT = 20004;
	static final int AT_ROOT = 20005;
	static final int NO_DATA_PARCEL = 20007;
	static final int SOURCE_EXISTS = 20008;
	static final int CONTEXT_NOT_EMPTY = 20009;
	static final int UNKNOWN_SOURCE = 20010;
	static final int LOCK_SEQUENCE = 20011;

	private static final String APP = "pm.app";
	private static final String CUR = "pm.cur";
	private static final String PARCEL = "pm.parcel";
	private static final String EFFECTIVE = effective("");
	private static final String PARCELS = "SELECT 'PARCEL', p.parcel_type, p.source_id, p.retriever_class,"
			+ " p.external_id, c.name, p.effective_date, p.expiry_date, pc.name, p.parcel_size, p.delivery_count,"
			+ " p.description, p.summary FROM pm_parcel p JOIN pm_context c ON c.context_id = p.context_id"
			+ " LEFT JOIN pm_context pc ON pc.context_id = c.parent_id WHERE";
	private static final String CONTEXTS = "SELECT 'CONTEXT', NULL, NULL, NULL, NULL, c.name, c.effective_date,"
			+ " c.expiry_date, pc.name, NULL, NULL, NULL, NULL FROM pm_context c"
			+ " LEFT JOIN pm_context pc ON pc.context_id = c.parent_id WHERE";
	private static final String LATEST = " ORDER BY p.effective_date DESC, p.parcel_id DESC";
	private static final String ORPHANS = "DELETE FROM pm_source WHERE source_id NOT IN"
			+ " (SELECT source_id FROM pm_parcel WHERE source_id IS NOT NULL)";

	private ParcelManagement()
	{
	}

	static void install()
	{
		define("Initialize", 0, c -> {
			c.state().remove(APP);
			c.state().remove(CUR);
			c.state().remove(PARCEL);
		});
		// IdentifyApplication(ldapID, applicationID)
		define("IdentifyApplication", 2, c -> {
			Timestamp now = StandInCall.now();
			Object id = c.value("SELECT context_id FROM pm_context WHERE parent_id IS NULL AND name = ? AND" + EFFECTIVE
					+ " ORDER BY effective_date DESC", c.string(2), now, now);
			if (id == null)
				throw StandInCall.raise(UNKNOWN_APPLICATION, "Application " + c.string(2) + " does not exist");
			moveTo(c, id);
			c.state().put(APP, id);
		});
		// SetContextToChild(ldapID, name, effDate): the version effective then; created if missing
		define("SetContextToChild", 3, c -> {
			Object cur = current(c);
			Timestamp at = at(c, 3);
			Object id = c.value("SELECT context_id FROM pm_context WHERE parent_id = ? AND name = ? AND" + EFFECTIVE
					+ " ORDER BY effective_date DESC, context_id DESC", cur, c.string(2), at, at);
			if (id == null)
				id = addContext(c, c.string(2), at, null);
			moveTo(c, id);
		});
		// SetContextToParent(ldapID, OUT parent context id)
		define("SetContextToParent", 2, c -> {
			Object parent = c.value("SELECT parent_id FROM pm_context WHERE context_id = ?", current(c));
			if (parent == null)
				throw StandInCall.raise(AT_ROOT, "The current context is the application root");
			moveTo(c, parent);
			c.out(2, parent);
		});
		// AddContext(ldapID, name, effDate, expDate): a child of the current context, or a new
		// application when none is identified; the current context stays
		define("AddContext", 4, c -> addContext(c, c.string(2), at(c, 3), c.timestamp(4)));
		define("GetCurrentContext", 2, c -> c.out(2, c.state().get(CUR)));
		// GetAllDataParcels(ldapID, effDate, OUT cursor): at the application root, the whole tree
		define("GetAllDataParcels", 3, c -> {
			Object cur = current(c);
			Timestamp at = at(c, 2);
			String where = cur.equals(c.state().get(APP)) ? " c.app_id = ?" : " p.context_id = ?";
			c.out(3, c.cursor(PARCELS + where + " AND" + effective("p.") + LATEST, cur, at, at));
		});
		define("GetUndelivrdDataParcels", 2, c -> {
			Timestamp now = StandInCall.now();
			c.out(2, c.cursor(PARCELS + " p.context_id = ? AND p.delivery_count = 0 AND" + effective("p.") + LATEST,
					current(c), now, now));
		});
		define("GetAllContexts", 3, c -> {
			Timestamp at = at(c, 2);
			current(c);
			c.out(3, c.cursor(CONTEXTS + " c.app_id = ? AND" + effective("c.") + " ORDER BY c.context_id",
					c.state().get(APP), at, at));
		});
		define("GetChildContexts", 3, c -> {
			Timestamp at = at(c, 2);
			c.out(3, c.cursor(CONTEXTS + " c.parent_id = ? AND" + effective("c.") + " ORDER BY c.name, c.effective_date",
					current(c), at, at));
		});
		// ReuseParcelSource(ldapID, source id): for the data parcel set just before
		define("ReuseParcelSource", 2, c -> {
			Object parcel = c.state().get(PARCEL);
			if (parcel == null)
				throw StandInCall.raise(NO_DATA_PARCEL, "No data parcel set in the current context");
			if (c.value("SELECT 1 FROM pm_source WHERE source_id = ?", c.number(2)) == null)
				throw StandInCall.raise(UNKNOWN_SOURCE, "Parcel source " + c.string(2) + " does not exist");
			attach(c, parcel, c.number(2));
		});
		// IncParcelDeliveryCount(ldapID, effDate, expDate): parcels valid within the window
		define("IncParcelDeliveryCount", 3, c -> {
			Timestamp to = c.timestamp(3);
			c.update("UPDATE pm_parcel SET delivery_count = delivery_count + 1 WHERE context_id = ?"
					+ " AND (expiry_date IS NULL OR expiry_date > ?)" + (to == null ? "" : " AND effective_date < ?"),
					to == null ? new Object[] { current(c), at(c, 2) } : new Object[] { current(c), at(c, 2), to });
		});
		// SetDataParcel(ldapID, eff, exp, retriever, externalID, size, deliveryCount, description, summary)
		define("SetDataParcel", 9, c -> {
			Object cur = current(c);
			Timestamp at = at(c, 2);
			Object id = c.value("SELECT parcel_id FROM pm_parcel WHERE context_id = ? AND effective_date = ?", cur, at);
			if (id == null)
			{
				id = nextId(c);
				c.update("INSERT INTO pm_parcel (parcel_id, context_id, effective_date, created_by) VALUES (?, ?, ?, ?)",
						id, cur, at, c.string(1));
			}
			c.update("UPDATE pm_parcel SET expiry_date = ?, retriever_class = ?, external_id = ?, parcel_size = ?,"
					+ " delivery_count = ?, description = ?, summary = ? WHERE parcel_id = ?", c.timestamp(3),
					c.string(4), c.string(5), c.number(6), c.number(7), c.string(8), c.string(9), id);
			c.state().put(PARCEL, id);
		});
		define("DeleteParcelSource", 2, c -> {
			Timestamp at = at(c, 2);
			c.update("UPDATE pm_parcel SET source_id = NULL, parcel_type = NULL WHERE context_id = ? AND" + EFFECTIVE,
					current(c), at, at);
			c.update(ORPHANS);
		});
		define("DeleteDataParcel", 2, c -> {
			Timestamp at = at(c, 2);
			c.update("DELETE FROM pm_parcel WHERE context_id = ? AND" + EFFECTIVE, current(c), at, at);
			c.update(ORPHANS);
			c.state().remove(PARCEL);
		});
		// DeleteContext(ldapID): an empty current context; its parent becomes current
		define("DeleteContext", 1, c -> {
			Object cur = current(c);
			if (c.value("SELECT 1 FROM pm_context WHERE parent_id = ?", cur) != null
					|| c.value("SELECT 1 FROM pm_parcel WHERE context_id = ?", cur) != null)
				throw StandInCall.raise(CONTEXT_NOT_EMPTY, "Context " + cur + " has child contexts or data parcels");
			Object parent = c.value("SELECT parent_id FROM pm_context WHERE context_id = ?", cur);
			c.update("DELETE FROM pm_context WHERE context_id = ?", cur);
			moveTo(c, parent);
			if (parent == null)
				c.state().remove(APP);
		});
		// AddParcelSourceBlob(ldapID, effDate, OUT source id, OUT blob): an empty, writable source
		define("AddParcelSourceBlob", 4, c -> {
			Timestamp at = at(c, 2);
			Object parcel = c.value("SELECT p.parcel_id FROM pm_parcel p WHERE p.context_id = ? AND"
					+ effective("p.") + LATEST, current(c), at, at);
			if (parcel == null)
				throw StandInCall.raise(NO_DATA_PARCEL, "No data parcel in the current context");
			BigDecimal id = nextId(c);
			c.update("INSERT INTO pm_source (source_id, content, created_by) VALUES (?, ?, ?)", id, new byte[0],
					c.string(1));
			attach(c, parcel, id);
			c.out(3, id);
			c.out(4, c.blob("pm_source", "content", "source_id = ?", id));
		});
		// GetParcelBlob(ldapID, source id, IN OUT lock sequence, OUT blob): NULL lock sequence reads;
		// the current one locks the row, empties the content and returns a writable locator
		define("GetParcelBlob", 4, c -> {
			BigDecimal id = c.number(2);
			BigDecimal given = c.number(3);
			BigDecimal lsq = (BigDecimal) c.value("SELECT lock_seq FROM pm_source WHERE source_id = ?"
					+ (given == null ? "" : " FOR UPDATE"), id);
			if (lsq == null)
				throw StandInCall.raise(UNKNOWN_SOURCE, "Parcel source " + id + " does not exist");
			if (given != null)
			{
				if (given.compareTo(lsq) != 0)
					throw StandInCall.raise(LOCK_SEQUENCE, "Parcel source " + id + " was changed since it was read");
				lsq = lsq.add(BigDecimal.ONE);
				c.update("UPDATE pm_source SET content = ?, lock_seq = ? WHERE source_id = ?", new byte[0], lsq, id);
			}
			c.out(3, lsq);
			c.out(4, c.blob("pm_source", "content", "source_id = ?", id));
		});
	}

	private static void define(String name, int params, OracleStandIn.Procedure body)
	{
		OracleStandIn.define("ParcelManagement." + name, false, params, body);
	}

	private static String effective(String alias)
	{
		return " " + alias + "effective_date <= ? AND (" + alias + "expiry_date IS NULL OR " + alias + "expiry_date > ?)";
	}

	private static Timestamp at(StandInCall c, int index)
	{
		Timestamp t = c.timestamp(index);
		return t == null ? StandInCall.now() : t;
	}

	private static Object current(StandInCall c) throws SQLException
	{
		Object cur = c.state().get(CUR);
		if (cur == null)
			throw StandInCall.raise(NO_CURRENT_CONTEXT, "No application identified");
		return cur;
	}

	private static void moveTo(StandInCall c, Object context)
	{
		Map<String, Object> s = c.state();
		s.put(CUR, context);
		s.remove(PARCEL);
	}

	private static BigDecimal nextId(StandInCall c) throws SQLException
	{
		return new BigDecimal(c.value("SELECT pm_seq.NEXTVAL FROM dual").toString());
	}

	private static Object addContext(StandInCall c, String name, Timestamp eff, Timestamp exp) throws SQLException
	{
		BigDecimal id = nextId(c);
		Object cur = c.state().get(CUR);
		c.update("INSERT INTO pm_context (context_id, app_id, parent_id, name, effective_date, expiry_date, created_by)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?)", id, cur == null ? id : c.state().get(APP), cur, name, eff, exp,
				c.string(1));
		return id;
	}

	private static void attach(StandInCall c, Object parcel, BigDecimal source) throws SQLException
	{
		if (c.value("SELECT source_id FROM pm_parcel WHERE parcel_id = ?", parcel) != null)
			throw StandInCall.raise(SOURCE_EXISTS, "Data parcel " + parcel + " already has a source");
		c.update("UPDATE pm_parcel SET source_id = ?, parcel_type = 'BLOB' WHERE parcel_id = ?", source, parcel);
	}
}
