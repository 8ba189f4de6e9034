/*
 * Fetches one document's details through the stored procedure
 * ws_get_refcursor.nhr_r22_getdocdetail. inputCleansing defaults and trims the PHN, document id,
 * type and validation date parts, and passes month and day through Helper.padString. validateInput
 * checks these fields and collects error messages. createOracleStatement binds the fields as
 * parameters 1–4 and registers parameters 5–9 as outputs. packageOracleResponse reads the error
 * number in parameter 8: zero means three cursors are copied into R22Out, and any other value is
 * recorded with the text from parameter 9 and raised as ServiceFailedException.
 */
package moh.common.business.services;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import moh.common.business.OracleService;
import moh.common.business.ServiceFailedException;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R22In;
import moh.common.business.services.output.AttributeBean;
import moh.common.business.services.output.R22Out;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

public class R22Service extends OracleService
{
	/**
	 * Passed as the second argument to isValidString when the document type is checked; it holds a
	 * single double-quote character.
	 */
	public static final String CHAR_INVALID_INPUT_STRING = "\"";

	public R22Service() {}
	
	public R22Service(Properties prop) {
		super(prop);
	}
	
	protected String getMessageType() {
		return "R22";
	}

	protected void inputCleansing() {
		R22In input = (R22In)getServiceInput();

		if (input.getPhn() == null)
			input.setPhn("");
		else
			input.setPhn(input.getPhn().trim());	

		if (input.getDocId() == null)
			input.setDocId("");
		else
			input.setDocId(input.getDocId().trim());
		
		if (input.getDocType() == null)
			input.setDocType("");
		else
			input.setDocType(input.getDocType().trim());
			
		if (input.getValidationYYYY() == null)
			input.setValidationYYYY("");
		else
			input.setValidationYYYY(input.getValidationYYYY().trim());
			
		if (input.getValidationMM() == null)
			input.setValidationMM("");
		else
			input.setValidationMM(Helper.padString(input.getValidationMM().trim()));
		
		if (input.getValidationDD() == null)
			input.setValidationDD("");
		else
			input.setValidationDD(Helper.padString(input.getValidationDD().trim()));
	}

	protected void validateInput() throws ValidationException {
		super.validateInput();
		boolean errors = false;
		R22In input = (R22In)getServiceInput();
		CommonValidator cv = null;

		int phnResult = CommonValidator.isValidPHN(input.getPhn(), true);
		
		if (phnResult != 0) {
			if (CommonValidator.checkBit(phnResult, CommonValidator.PHN_INVALID_LENGTH_BLANK))
				addMessage(getProperty("ERROR.BLANK.PHN", null));
			else
				addMessage(getProperty("ERROR.INVALID.PHN", null));
			errors = true;
		}


		// The document id must pass isNumeric, because createOracleStatement later converts it
		// with Integer.parseInt.
		int numResult = CommonValidator.isNumeric(input.getDocId(), 0);
		
		if (numResult != 0) {
			if (CommonValidator.checkBit(numResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK))
				addMessage(getProperty("ERROR.BLANK.DOCUMENT.ID", null));
			else
				addMessage(getProperty("ERROR.INVALID.DOCUMENT.ID", null));
			errors = true;
		}


		int result = CommonValidator.isValidString(input.getDocType(), CHAR_INVALID_INPUT_STRING, null, 0, 5);

		if (result != 0) {
			if (CommonValidator.checkBit(result, CommonValidator.CHAR_INVALID_LENGTH_BLANK))
				addMessage(getProperty("ERROR.BLANK.DOCUMENT.TYPE", null));
			else
				addMessage(getProperty("ERROR.INVALID.DOCUMENT.TYPE", null));
			errors = true;
		}

		int dateResult = CommonValidator.isValidDate(input.getValidationYYYY(), input.getValidationMM(), input.getValidationDD());

		if (dateResult != 0) {
			// When all three blank bits are set, one combined blank-date message replaces the
			// per-part messages. For example, if only the month is blank, the month gets its blank
			// message and the year and day are judged on their own bits.
			if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK) &&
				CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK) &&
				CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK))
				addMessage(getProperty("ERROR.BLANK.VALIDATION.DATE", null));
			else {  
				// Each part gets at most one message, and blank takes priority over invalid. A
				// part with none of the listed bits adds nothing, yet errors is still set for any
				// nonzero result.
				if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK))
					addMessage(getProperty("ERROR.BLANK.VALIDATION.YEAR", null));
				else if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_NON_NUMERIC)  ||
						 CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_LONG)   ||
						 CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_SHORT)   ||
						 CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_RANGE))
					addMessage(getProperty("ERROR.INVALID.VALIDATION.YEAR", null));

				if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK))
					addMessage(getProperty("ERROR.BLANK.VALIDATION.MONTH", null));
				else if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_NON_NUMERIC)  ||
						 CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_LONG)    ||
						 CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_SHORT)   ||
						 CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_RANGE))
					addMessage(getProperty("ERROR.INVALID.VALIDATION.MONTH", null));
				
				if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK))
					addMessage(getProperty("ERROR.BLANK.VALIDATION.DAY", null));
				else if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_NON_NUMERIC)  ||
						 CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_LONG)   ||
						 CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_SHORT)   ||
						 CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_RANGE))
					addMessage(getProperty("ERROR.INVALID.VALIDATION.DAY", null));
			}
			errors = true;
		}

		if (errors) 
			throw new ValidationException(getMessageType()+" Oracle Service input failed validation");

	}
	protected void packageOracleResponse(CallableStatement cstmt) throws SQLException, ServiceFailedException {
		R22Out output = (R22Out)getServiceOutput();

		// The error number is read first, and the cursor outputs are read only when it is zero.
		oraErrNum = cstmt.getInt(8);
		if (oraErrNum==0) {
			ResultSet rs;

			// Get the document table
			rs = (ResultSet)cstmt.getObject(5);
			// Only the first row of cursor 5 is used; if the cursor is empty, the document fields
			// of the output are left as they were.
			if (rs.next()) {
				output.setDocId(rs.getString("document_id"));
				output.setMedium(rs.getString("medium"));
				output.setIntValidationStatus(rs.getString("int_validation_status"));
				output.setIntValidationDate(rs.getDate("int_validation_date"));
				output.setExtVerificationStatus(rs.getString("ext_verification_status"));
				output.setExtVerificationDate(rs.getDate("ext_verification_date"));
				output.setSubmittedDate(rs.getDate("date_submitted"));
				output.setStatus(rs.getString("status"));
				output.setValidatedDate(rs.getDate("date_validated"));
				// getInt returns 0 for an SQL NULL, so a missing number cannot be told apart from
				// zero.
				output.setTeeGenNum(rs.getInt("tee_generation_number"));
				output.setEsnGenNum(rs.getInt("esn_generation_number"));
				output.setOriginalFlag(rs.getString("original_flag"));
				output.setPtyId(rs.getInt("pty_id"));
				output.setEsnId(rs.getInt("esn_id"));
			}
			rs.close();

			// Get the attributes
			AttributeBean attrData = null;
			// Cursors 6 and 7 have the same columns and both append to the one attribute list in
			// R22Out, with the rows from cursor 6 first.
			rs = (ResultSet)cstmt.getObject(6);
			while (rs.next()) {
				attrData = new AttributeBean();

				attrData.setName(rs.getString("attribute_name"));
				attrData.setValue(rs.getString("attribute_value"));
				attrData.setGenNum(rs.getInt("generation_number"));
				attrData.setTeaId(rs.getInt("tea_id"));

				output.addAttr(attrData);
			}
			rs.close();

			rs = (ResultSet)cstmt.getObject(7);
			while (rs.next()) {
				attrData = new AttributeBean();

				attrData.setName(rs.getString("attribute_name"));
				attrData.setValue(rs.getString("attribute_value"));
				attrData.setGenNum(rs.getInt("generation_number"));
				attrData.setTeaId(rs.getInt("tea_id"));

				output.addAttr(attrData);
			}
			rs.close();
		}
		else {
			// The error number, as a string, is paired with the procedure's message text from
			// parameter 9.
			addMessage(Integer.toString(oraErrNum), cstmt.getString(9));
			throw new ServiceFailedException(getMessageType()+" Oracle Service failed");			
		}
	}

	/**
	 * The incoming cstmt is ignored and replaced by a new call prepared on the input bean's
	 * connection, and that new statement is returned.
	 */
	protected CallableStatement createOracleStatement(CallableStatement cstmt) throws SQLException {
		R22In inputBean = (R22In)getServiceInput();
		Connection con = inputBean.getOracleConnection();

		// The call has nine placeholders: 1–4 are inputs and 5–9 are outputs read by
		// packageOracleResponse.
		cstmt = con.prepareCall("{call ws_get_refcursor.nhr_r22_getdocdetail(?, ?, ?, ?, ?, ?, ?, ?, ?)}");
		// The timeout is in seconds, so a call running longer than 60 seconds is cancelled by the
		// driver.
		cstmt.setQueryTimeout(60);

		cstmt.setString(1, inputBean.getPhn());
		// parseInt throws NumberFormatException for an id that is non-numeric or outside int
		// range.
		cstmt.setInt(2, Integer.parseInt(inputBean.getDocId()));
		cstmt.setString(3, inputBean.getDocType());
		cstmt.setDate(4, Helper.getSQLDate(inputBean.getValidationYYYY(), inputBean.getValidationMM(), inputBean.getValidationDD()));
		// -10 is the Oracle ref cursor type
		cstmt.registerOutParameter(5,-10);
		// Cursors 6 and 7 are registered the same way as cursor 5 and are later read as ResultSet
		// through getObject.
		cstmt.registerOutParameter(6,-10);
		cstmt.registerOutParameter(7,-10);
		// Parameter 8 is the error number tested for zero, and parameter 9 is the message text
		// used when it is not zero.
		cstmt.registerOutParameter(8,Types.NUMERIC);
		cstmt.registerOutParameter(9,Types.VARCHAR);

		return cstmt;
	}
}
