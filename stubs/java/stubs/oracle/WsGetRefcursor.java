/* Oracle stand-in: the ws_get_refcursor package (R16, R22), in Java over H2. */
package stubs.oracle;

/**
 * Stand-in for the PL/SQL package ws_get_refcursor (Oracle stand-in, see OracleStandIn):
 * nhr_r16_get_benefit and nhr_r22_getdocdetail over the seeded nhr_* tables. An unknown PHN
 * gives error number 1, an unknown document 2, each with its text in the last OUT.
 */
final class WsGetRefcursor
{
	static final int PHN_NOT_FOUND = 1;
	static final int DOCUMENT_NOT_FOUND = 2;
	private static final String ATTRIBUTES = "SELECT attribute_name, attribute_value, generation_number, tea_id"
			+ " FROM nhr_doc_attribute WHERE document_id = ? AND attr_set = ? ORDER BY tea_id";

	private WsGetRefcursor()
	{
	}

	static void install()
	{
		// nhr_r16_get_benefit(phn, eligibility date, agreement class, cursor, errnum, errtext)
		OracleStandIn.define("ws_get_refcursor.nhr_r16_get_benefit", false, 6, c -> {
			if (c.value("SELECT 1 FROM nhr_benefit WHERE phn = ?", c.string(1)) == null)
			{
				c.status(5, PHN_NOT_FOUND, "PHN " + c.string(1) + " not found");
				return;
			}
			c.out(4, c.cursor("SELECT apy_effective_date, apy_end_date, ape_agreement_type, apy_term_code, instruction_text"
					+ " FROM nhr_benefit WHERE phn = ? AND agreement_class = UPPER(?) AND apy_effective_date <= ?"
					+ " AND (apy_end_date IS NULL OR apy_end_date >= ?) ORDER BY apy_effective_date",
					c.string(1), c.string(3), c.timestamp(2), c.timestamp(2)));
			c.status(5, 0, null);
		});
		// nhr_r22_getdocdetail(phn, document id, document type, validation date, document cursor,
		// TEE attribute cursor, ESN attribute cursor, errnum, errtext)
		OracleStandIn.define("ws_get_refcursor.nhr_r22_getdocdetail", false, 9, c -> {
			if (c.value("SELECT 1 FROM nhr_document WHERE phn = ?", c.string(1)) == null)
			{
				c.status(8, PHN_NOT_FOUND, "PHN " + c.string(1) + " not found");
				return;
			}
			if (c.value("SELECT 1 FROM nhr_document WHERE phn = ? AND document_id = ? AND doc_type = UPPER(?)",
					c.string(1), c.number(2), c.string(3)) == null)
			{
				c.status(8, DOCUMENT_NOT_FOUND, "Document " + c.string(2) + " of type " + c.string(3) + " not found");
				return;
			}
			c.out(5, c.cursor("SELECT document_id, medium, int_validation_status, int_validation_date,"
					+ " ext_verification_status, ext_verification_date, date_submitted, status, date_validated,"
					+ " tee_generation_number, esn_generation_number, original_flag, pty_id, esn_id"
					+ " FROM nhr_document WHERE document_id = ?", c.number(2)));
			c.out(6, c.cursor(ATTRIBUTES, c.number(2), "TEE"));
			c.out(7, c.cursor(ATTRIBUTES, c.number(2), "ESN"));
			c.status(8, 0, null);
		});
	}

}
