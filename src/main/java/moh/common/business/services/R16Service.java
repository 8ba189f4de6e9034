package moh.common.business.services;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import moh.common.business.OracleService;
import moh.common.business.ServiceFailedException;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R16In;
import moh.common.business.services.output.BenefitBean;
import moh.common.business.services.output.R16Out;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

/**
 * R16 Oracle Service object in the common business domain. This object
 * extends OracleService.  R16 works with the input bean {@link
 * moh.common.business.services.input.R16In}R16In.  Services output are
 * stored to an array of {@link
 * moh.common.business.services.output.BenefitBean}BenefitBean'. This
 * array is stored in {@link moh.common.business.services.output.R16Out}R16Out.
 * 
 */
public class R16Service extends OracleService {

	/**
	 * Default constructor. This constructor works with the load method of the
	 * service manager.
	 * 
	 */
	public R16Service() {
	}

	/**
	 * Oracle constructor. This constructor works with the getServiceInstance 
	 * method of the service manager.
	 * 
	 * @param prp
	 *            Properties object to be used by this service.
	 */
	public R16Service(Properties prp) {
		super(prp);
	}

	/**
	 * This method implements the abstarct method defined in OracleService 
	 * class, which must be implemented by this class. It identifies this 
	 * service to a string with value R16.
	 * 
	 * @return This method return the string R16.
	 */
	protected String getMessageType() {
		return "R16";
	}
	
	/**
	 * This method is used to ensure a consistent data state throughout a
	 * transaction flow.
	 */
	protected void inputCleansing() {
		// Every field ends non-null: null becomes empty, anything else is trimmed, and month and
		// day also pass through padString. The agreement class length check in validateInput
		// relies on this.
		R16In input = (R16In) getServiceInput();

		if (input.getPhn() == null)
			input.setPhn("");
		else
			input.setPhn(input.getPhn().trim());
		
		if (input.getEligibilityYYYY() == null)
			input.setEligibilityYYYY("");
		else
			input.setEligibilityYYYY(input.getEligibilityYYYY().trim());

		if (input.getEligibilityMM() == null)
			input.setEligibilityMM("");
		else
			input.setEligibilityMM(Helper.padString(input.getEligibilityMM().trim()));

		if (input.getEligibilityDD() == null)
			input.setEligibilityDD("");
		else
			input.setEligibilityDD(Helper.padString(input.getEligibilityDD().trim()));
		
		if (input.getAgreementClass() == null)
			input.setAgreementClass("");
		else
			input.setAgreementClass(input.getAgreementClass().trim());
	}

	/**
	 * Validate input. This method is for validating the service operation 
	 * signature.
	 * 
	 * @throws ValidationException
	 */
	protected void validateInput() throws ValidationException {
		// ensure that the base class validateInput is called
		super.validateInput();

		boolean errors = false;
		R16In input = (R16In) getServiceInput();
		CommonValidator cv = null;
		// Bit 4 selects the blank message; any other failure gets the invalid one.
		int phnResult = CommonValidator.isValidPHN(input.getPhn(), true);
		
        if (phnResult != 0) {
			if (CommonValidator
					.checkBit(phnResult, CommonValidator.PHN_INVALID_LENGTH_BLANK))
				addMessage(getProperty("ERROR.BLANK.PHN", null));
			else
				addMessage(getProperty("ERROR.INVALID.PHN", null));
			
			errors = true;
		}
		
        //Validate EligibilityYYYY, the optional parms be blank
        int dateResult =  CommonValidator.isValidDate(input.getEligibilityYYYY(),
        									 input.getEligibilityMM(),
        									 input.getEligibilityDD());
        
        // All three blank bits together give one combined message; otherwise year, month and day
        // are reported separately, so up to three messages. A nonzero result matching none of the
        // listed bits still fails, without a message of its own.
        if(dateResult != 0) {
        	//Year, month and day all blank
        	if((CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK))
				&&
			   (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK))
               &&
               (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK))) {
				
				addMessage(getProperty("ERROR.BLANK.ELIGIBILITY.DATE",null));
			} else {
                    //YYYY
    				if((CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK)))
    				{
    						addMessage(getProperty("ERROR.BLANK.ELIGIBILITY.YEAR",null));
    				}
    				else
    				{
    					if((CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_NON_NUMERIC))
    	    			 ||(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_LONG))
    	    			 ||(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_SHORT))
    	    			 ||(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_RANGE))) 
    	    			{
    						   addMessage(getProperty("ERROR.INVALID.ELIGIBILITY.YEAR",null));
    					}
    				}
    				//MM
    				if((CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK)))
    				{
    						addMessage(getProperty("ERROR.BLANK.ELIGIBILITY.MONTH",null));
    				}
    				else
    				{
    					if((CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_NON_NUMERIC))
    	    			 ||(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_LONG))
    	    			 ||(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_SHORT))
    	    			 ||(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_RANGE)))
    	    			{
    						   addMessage(getProperty("ERROR.INVALID.ELIGIBILITY.MONTH",null));
    					}
    				}
    				//DD
    				if((CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK)))
    				{
    						addMessage(getProperty("ERROR.BLANK.ELIGIBILITY.DAY",null));
    				}
    				else
    				{
    					if((CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_NON_NUMERIC))
    	    			 ||(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_LONG))
    	    			 ||(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_SHORT))
    	    			 ||(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_RANGE)))
    	    			{
    						   addMessage(getProperty("ERROR.INVALID.ELIGIBILITY.DAY",null));
    					}
    				}
			}
			
			errors = true;
		}		
				
		// Only BN or BE, ignoring case, is accepted; the value is passed to the procedure with its
		// case unchanged.
		if (input.getAgreementClass().length() == 0) {
			addMessage(getProperty("ERROR.BLANK.AGREEMENT.CLASS", null));
			errors = true;
		} else if (!input.getAgreementClass().equalsIgnoreCase("BN") &&
				   !input.getAgreementClass().equalsIgnoreCase("BE")) {
			addMessage(getProperty("ERROR.INVALID.AGREEMENT.CLASS", null));
			errors = true;
		}
		
		// Messages from PHN, date and agreement class are all added before the single exception.
		if (errors)
			throw new ValidationException(getMessageType()
					+ " Oracle Service input failed validation");

	}

	/**
	 * This method translates the CallableStatement cstmt; package and stores 
	 * the (service OPERATION) response into this service output bean.
	 * 
	 * @param cstmt
	 *            The Callable Oracle response from (service OPERATION).
	 * @exception SQLException
	 *             CallabeStatement error
	 * @exception ServiceFailedException
	 *             (service OPERATION) service call has failure. 
	 */
	protected void packageOracleResponse(CallableStatement cstmt) throws SQLException, ServiceFailedException {

		// Reads the out parameters registered in createOracleStatement: 4 is the cursor, 5 the
		// error number and 6 the error text.
		R16Out output = (R16Out) getServiceOutput();
		this.oraErrNum = cstmt.getInt(5);
		//If no Oracle errors, package data
		if (this.oraErrNum == 0) {
			BenefitBean benefitData = null;
			// The cursor is read only when the error number is 0. Each row adds one BenefitBean in
			// cursor order, and no rows leaves the output empty without an error.
			ResultSet rs = (ResultSet) cstmt.getObject(4);

			while (rs.next()) {
				benefitData = new BenefitBean();
				// Collect services output
				benefitData.setEffDate(rs.getDate("apy_effective_date"));
				benefitData.setEndDate(rs.getDate("apy_end_date"));
				benefitData.setAgreementType(rs.getString("ape_agreement_type"));
				benefitData.setTermCode(rs.getString("apy_term_code"));
				benefitData.setInstructionText(rs.getString("instruction_text"));
				output.addBenefit(benefitData);
			}

			rs.close();
		} else {
			//Oracle operation return with an error message from Oracle
			addMessage(Integer.toString(this.oraErrNum), cstmt.getString(6));
			// The Oracle error number and text are recorded as a message before the failure is
			// thrown.
			throw new ServiceFailedException(
					getMessageType() + " Oracle Service failed");
		}
	}

	/**
	 * Creates an Oracle statement ready for operation execution. 
	 * 
	 * @param cstmt
	 *            Statement built and needs to be executed
	 * 
	 * @exception SQLException
	 *             CallableStatement error
	 * 
	 * @return Callable statement
	 */
	protected CallableStatement createOracleStatement(CallableStatement cstmt)
			throws SQLException {

		R16In inputBean = (R16In) getServiceInput();
		// The connection belongs to the input bean and is not closed here.
		Connection con = inputBean.getOracleConnection();

		//Build the statemant object and set the parms
		cstmt = con.prepareCall("{call ws_get_refcursor.nhr_r16_get_benefit(?, ?, ?, ?, ?, ?)}");
		// JDBC query timeouts are in seconds, so this limits the call to 60 seconds.
		cstmt.setQueryTimeout(60);
		//Input parms
		cstmt.setString(1, inputBean.getPhn());
		// The date is built from the cleansed eligibility year, month and day.
		cstmt.setDate(2, Helper.getSQLDate(inputBean.getEligibilityYYYY(),
									inputBean.getEligibilityMM(),
									inputBean.getEligibilityDD()));
		cstmt.setString(3, inputBean.getAgreementClass());
		//Output parms; -10 is the Oracle ref cursor type
		cstmt.registerOutParameter(4, -10);
        cstmt.registerOutParameter(5, java.sql.Types.NUMERIC);
        cstmt.registerOutParameter(6, java.sql.Types.VARCHAR);
	
		return cstmt;
	}
}
