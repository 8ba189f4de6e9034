/*
 * Builds an E45 HL7 request from an E45In input, checks and normalizes that input, and maps the
 * HL7 reply into an E45Out. The class plugs into HL7Service through overrides: getMessageType,
 * prepareZHD, createHL7Msg, inputCleansing, validateInput and packageHL7Response. inputCleansing
 * trims and pads the birth and service date parts and fills in today when no service date is
 * given. createHL7Msg and the validators read those same date fields from the input, so they
 * expect the cleansed form. validateInput collects every error message before throwing, and
 * packageHL7Response marks the output valid only when a PID segment came back.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.E45In;
import moh.common.business.services.output.E45Out;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

/**
 * <B>Class Summary: </B> <I>E45Service</I> is responsible for creating a MessageElement (HL7) for an E45 request,
 * processing the response, manipulating the response into a Service Response (output in a
 * domain specific format) and returning the output. <P>
 */

public class
E45Service
   extends HL7Service
{
   public
   E45Service() {
      super();
   }

   /**
    * Hands both message factories and the properties to HL7Service; getProperty lookups in this
    * class read from those properties.
    */
   public E45Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp) {
      super(sendingMsgFactory, receivingMsgFactory, prp);

   }

   /**
    * <code>getMessageType returns the 3 letter message type</code>
    * @return java.lang.String (Message Type)
    */
	protected String getMessageType() {
		// The same code is also written into QPD/MessageQueryName/Identifier by createHL7Msg.
		return "E45";
	}

   /**
    * E45 adds nothing to the <I>ZHD</I> segment.
    * @param MessageElement <I>outMsg</I> the request message
    */
    protected void prepareZHD(MessageElement outMsg) {

    }


	/**
	* <code>createHL7Msg Creating an E45 HL7 Message</code>
	*
	* Fills the HDR, SFT, QPD and RCP segments of the request.
	* QPD.DateTimeOfBirth and QPD.ServiceEffectiveDate are written as yyyymmdd.
	* A QPD.CoverageInquiryCode (PVC, EYE, PRS) is appended for each indicator set in the input.
	* RCP.QueryPriority=I (I=Immediate)
	*/
   	protected void createHL7Msg(MessageElement messageOut) {
	   // The service input must be an E45In; any other type makes this cast throw
	   // ClassCastException.
	   E45In in     = (E45In)getServiceInput();

	// HDR
	   messageOut.getElementAt("HDR/BusinessUserGroup").setValue(in.getBusinessUserGroup());

		//SFT
		messageOut.getElementAt("SFT/StandardVersionNumber").setValue("1.0");
		// The SFT identity fields are fixed literals and do not depend on the input.
		messageOut.getElementAt("SFT/SoftwareVendorOrganization/AssigningAuthority/NamespaceID").setValue("CANBC");
		messageOut.getElementAt("SFT/SoftwareVendorOrganization/IDNumber").setValue("0000077");
		messageOut.getElementAt("SFT/SoftwareVendorOrganization/IdentifierTypeCode").setValue("XX");
		messageOut.getElementAt("SFT/SoftwareVendorOrganization/AssigningFacility/NamespaceID").setValue("MOH");
		messageOut.getElementAt("SFT/SoftwareVersionNumber").setValue("1.0");
		messageOut.getElementAt("SFT/SoftwareProductName").setValue("HNWeb");

	// QPD
		messageOut.getElementAt("QPD/MessageQueryName/Identifier").setValue(getMessageType());
	   	messageOut.getElementAt("QPD/MessageQueryName/NameOfCodingSystem").setValue("HNET0471");
	    messageOut.getElementAt("QPD/QueryTag").setValue("1");

	   // QPD/SubmittingOrganization
	   	messageOut.getElementAt("QPD/SubmittingOrganization/IDNumber").setValue(in.getBusinessOrganization());
	   	messageOut.getElementAt("QPD/SubmittingOrganization/AssigningAuthority/NamespaceID").setValue("CANBC");
	   	messageOut.getElementAt("QPD/SubmittingOrganization/IdentifierTypeCode").setValue("XX");
	   	messageOut.getElementAt("QPD/SubmittingOrganization/AssigningFacility/NamespaceID").setValue("MOH");

	   // QPD/ProviderOrganization
	    messageOut.getElementAt("QPD/ProviderOrganization/IDNumber").setValue(in.getBusinessOrganization());
	    // The provider organization gets the same getBusinessOrganization() value as the
	    // submitting organization above.
	    messageOut.getElementAt("QPD/ProviderOrganization/AssigningAuthority/NamespaceID").setValue("CANBC");
	    messageOut.getElementAt("QPD/ProviderOrganization/IdentifierTypeCode").setValue("XX");
	    messageOut.getElementAt("QPD/ProviderOrganization/AssigningFacility/NamespaceID").setValue("MOH");

	   // QPD/PayorOrganization
	    messageOut.getElementAt("QPD/PayorOrganization/IDNumber").setValue("00000754");
	    messageOut.getElementAt("QPD/PayorOrganization/AssigningAuthority/NamespaceID").setValue("CANBC");
	    messageOut.getElementAt("QPD/PayorOrganization/IdentifierTypeCode").setValue("XX");
	    messageOut.getElementAt("QPD/PayorOrganization/AssigningFacility/NamespaceID").setValue("MOH");

	   	// QPD/PatientIdentifierList
	    messageOut.getElementAt("QPD/PatientIdentifierList/IDNumber").setValue(in.getPHN());
	    // The patient identifier is typed JHN, unlike the organization identifiers, which are
	    // typed XX.
	    messageOut.getElementAt("QPD/PatientIdentifierList/AssigningAuthority/NamespaceID").setValue("CANBC");
	    messageOut.getElementAt("QPD/PatientIdentifierList/IdentifierTypeCode").setValue("JHN");
	    messageOut.getElementAt("QPD/PatientIdentifierList/AssigningFacility/NamespaceID").setValue("MOH");


		// Each date is plain string concatenation in yyyymmdd order, so it relies on
		// inputCleansing having turned null parts into strings and padded month and day. A null
		// part would otherwise print as the text null. For example, 1970 + 05 + 00 gives 19700500.
		messageOut.getElementAt("QPD/DateTimeOfBirth" ).setValue(in.getDOB_YYYY() + in.getDOB_MM() + in.getDOB_DD());
		messageOut.getElementAt("QPD/ServiceEffectiveDate").setValue(in.getDOS_YYYY() + in.getDOS_MM() + in.getDOS_DD());

        // One CoverageInquiryCode repetition is appended for each indicator that is true, always
        // in the order PVC, EYE, PRS. If no indicator is set, no repetition is added.
        MessageElement mex = null;

       	// appendElement adds a new repetition, and the identifier and coding system are then set
       	// on that repetition, not on the parent field.
       	if (in.getPatientVisitChargeIndicator()) {
        	mex = messageOut.getElementAt("QPD/CoverageInquiryCode").appendElement();
        	mex.getElementAt("Identifier").setValue("PVC");
        	mex.getElementAt("NameOfCodingSystem").setValue("HNET9909");

		}

       	if (in.getLastEyeExamIndicator()) {
		   	mex = messageOut.getElementAt("QPD/CoverageInquiryCode").appendElement();
        	mex.getElementAt("Identifier").setValue("EYE");
        	mex.getElementAt("NameOfCodingSystem").setValue("HNET9909");
	 	}

       	if (in.getPatientRestrictionIndicator()) {
		  	mex = messageOut.getElementAt("QPD/CoverageInquiryCode").appendElement();
        	mex.getElementAt("Identifier").setValue("PRS");
        	mex.getElementAt("NameOfCodingSystem").setValue("HNET9909");
		}
		mex = null;

		// Query priority is always I (immediate), whatever the input.
		messageOut.getElementAt("RCP/QueryPriority").setValue("I");
	}

	/**
     * Do whatever needs to be done to the input to ensure the data fits the spec
	*/
	protected void inputCleansing() {
		// Brings the date parts into a fixed form before validation and message building.
		E45In input    = (E45In)getServiceInput();

		// The year is only null-guarded. It is not trimmed or padded, so year length problems are
		// left for validateDOB to report.
		if(input.getDOB_YYYY() == null) input.setDOB_YYYY("");
		// padString makes a single digit two wide, so a month of 5 becomes 05.
		input.setDOB_MM(padString(input.getDOB_MM()));
		input.setDOB_DD(padString(input.getDOB_DD()));
		// A blank birth day becomes 00, so a birth date with only year and month can be sent.
		// validateDOB checks such a date as day 01, but the message still carries 00.
		if(input.getDOB_DD().equals("")) input.setDOB_DD("00");
		if(input.getDOS_YYYY() == null) input.setDOS_YYYY("");
		input.setDOS_MM(padString(input.getDOS_MM()));
		input.setDOS_DD(padString(input.getDOS_DD()));
		// This test runs after padding, so parts that held only spaces already count as empty
		// here. If only some of the service date parts are given, nothing is defaulted, and
		// validateDOS reports the date as incomplete.
		if(input.getDOS_YYYY().equals("") && input.getDOS_MM().equals("") && input.getDOS_DD().equals(""))
			{
			// No date of service (DOS) was input. Therefore, set today as the DOS
			GregorianCalendar gc = new GregorianCalendar();
			// The year is written as Calendar returns it, with no padding.
			input.setDOS_YYYY(gc.get(Calendar.YEAR) + "");
			// Calendar.MONTH counts from 0, so 1 is added. In March, get returns 2, which becomes
			// 3 and is padded to 03.
			input.setDOS_MM(padString((gc.get(Calendar.MONTH) + 1) + "" ));
			input.setDOS_DD(padString(gc.get(Calendar.DAY_OF_MONTH) + ""));
		}
	}

	/**
	* Parses the E45 Response into the E45Out service output.
	*/

	protected void packageHL7Response(MessageElement receivedMsg) {
		// Fields are written onto the existing service output object; this method returns nothing.
		E45Out output = (E45Out)getServiceOutput();
		String tmpStr=null;
		MessageElement segment=null;
		// Only the PID segment decides validity. A missing QPD, IN1 or ADJ simply leaves those
		// output fields unset.
		boolean	valid=true;

		// Parse "PID" - this is the demographic segment
		segment=receivedMsg.getElementAt("PID");
		if (segment.isPresent()) {
			tmpStr=segment.getElementAt("PatientName/FamilyName").getValue();
			// The name is always family, given and middle joined by single spaces, even when a
			// part is empty. For example, SMITH, JOHN and an empty middle give "SMITH JOHN " with
			// a trailing space.
			tmpStr=tmpStr + " ";
			tmpStr=tmpStr + segment.getElementAt("PatientName/GivenName").getValue();
			tmpStr=tmpStr + " ";
			tmpStr=tmpStr + segment.getElementAt("PatientName/MiddleInitialOrName").getValue();
			output.setName(tmpStr);

			tmpStr=segment.getElementAt("InternalPatientID/IDNumber").getValue();
			output.setPHN(tmpStr);

			tmpStr=segment.getElementAt("DateTimeOfBirth/Timestamp").getValue();
			output.setDateOfBirth(tmpStr);

			// The sex code is looked up under the key SEX.<code>, and the raw code is passed as
			// the default.
			tmpStr=segment.getElementAt("Sex").getValue();

			// one-to-one correspondence between mainframe and properties
			output.setSex(getProperty("SEX." + tmpStr, tmpStr));

		} else {
			// valid is not returned early, so the remaining segments are still parsed into the
			// output.
			valid=false;  // PID was not returned (it's required)
		}

		// QPD returns DateOfService (service eff date)
		segment=receivedMsg.getElementAt("QPD");
		// The service date is taken from the QPD that the reply echoes back, in the same yyyymmdd
		// form as it was sent.
		if (segment.isPresent()) {
			tmpStr=segment.getElementAt("ServiceEffectiveDate").getValue();
			output.setDateOfService(tmpStr);
		}

		// Patient Eligibility Coverage
		segment=receivedMsg.getElementAt("IN1");
		if (segment.isPresent()) {
			tmpStr=segment.getElementAt("RptOfEligibilityFlag").getValue();
			// looked up as ELIGIBILITY.<flag>, falling back to the flag itself
			output.setEligibility(getProperty("ELIGIBILITY." + tmpStr, tmpStr));
			// The plan expiration date is copied as received, without reformatting.
			tmpStr=segment.getElementAt("PlanExpirationDate").getValue();
			output.setCoverageEndDate(tmpStr);
		}

		// each ADJ answers one of: CCARD, ENDRSN, CINST, PVC, EYE or PRS
		segment=receivedMsg.getElementAt("ADJ");
		if (segment.isPresent()) {
			// getElementCount gives the number of ADJ repetitions. Each one is then read by index,
			// and they are handled in the order received.
			int numADJSegs=segment.getElementCount();
			String reasonCode=null;
			String endReason = null;
			// Each repetition is routed by its ReasonCode/Identifier. Codes outside the six
			// handled here are skipped without error.
			for (int i=0; i<numADJSegs; i++) {
				// segment(i) is each ADJ returned
				reasonCode=segment.getElementAt(i).getElementAt("ReasonCode/Identifier").getValue();
				endReason = segment.getElementAt(i).getElementAt("AdjustmentDescription").getValue();
				if (reasonCode.equals("CCARD")) {
					output.setMessage(endReason);
				} else if (reasonCode.equals("ENDRSN")) {
					output.setCoverageEndReason(getProperty(reasonCode + "."+ endReason, endReason));
				} else if (reasonCode.equals("CINST")) {
					// CCARD and CINST both write to the same message field, so whichever of them
					// comes later in the reply overwrites the earlier one.
					output.setMessage(endReason);
				} else if (reasonCode.equals("PVC")) {

					CommonValidator cv = null;
					Helper helper = null;

					// isNumeric returning 0 marks a numeric value. The property PVC.# then acts as
					// a template, and %nn in it is replaced by the number. For example, with the
					// default template %nn and a value of 15, the result is 15.
					if(CommonValidator.isNumeric(endReason, 0)==0) {//numeric value
						// If PVC.# is not defined, the default %nn makes the response just the
						// number itself.
						String message=getProperty(reasonCode + "." + "#", "%nn");
						output.setPatientVisitChargeResponse(Helper.substituteString(message, "%nn", endReason));
					} else {
						output.setPatientVisitChargeResponse(getProperty(reasonCode + "."+ endReason, endReason));
					}

				} else if (reasonCode.equals("EYE")) {
					// Only ERROR and an empty value go through the properties, under EYE.ERROR or
					// EYE.; any other value is passed through as received.
					if (endReason.equals("ERROR") || endReason.equals("")) {
						output.setLastEyeExamResponse(getProperty(reasonCode + "."+ endReason, endReason));
					} else {
						output.setLastEyeExamResponse(endReason);
					}

				} else if (reasonCode.equals("PRS")) {
					// Every PRS value is mapped through the key PRS.<value>, with the value itself
					// as the fallback.
					output.setPatientRestrictionResponse(getProperty(reasonCode + "."+ endReason, endReason));
				}
			}
		}
		// The valid flag is written last, after all other fields have been filled.
		output.setValid(valid);
	}


	/**
	 * Null becomes empty, and the value is trimmed. A one-character result gets a leading zero, so
	 * "7" becomes 07 and " 12 " becomes 12. An empty string stays empty, and longer strings are
	 * not cut.
	 */
	private String padString(String inStr) {
		String retStr = null;
		if(inStr == null) inStr ="";
		inStr = inStr.trim();
		if(inStr.length() == 1) retStr = "0" + inStr;
		else
			retStr = inStr;
		return retStr;
	}

	/**
	 * Returns false and adds user messages when the birth date fails CommonValidator.isValidDate.
	 * The error result is a bit set that checkBit tests one flag at a time.
	 */
	private boolean validateDOB() {
		boolean retVal = true;
		CommonValidator cv = null;
		E45In input = (E45In)getServiceInput();

		String strdobYYYY = input.getDOB_YYYY();
		String strdobMM = input.getDOB_MM();
		String strdobDD = input.getDOB_DD();

		// Only the local copy is changed, so the 00 day set by inputCleansing passes the date
		// check as day 01. This call would throw if DOB_DD were still null, which inputCleansing
		// rules out.
		if(strdobDD.equals("00")) strdobDD = "01";
		// The last argument is true in both date validators and in isValidPHN.
		int dateResult = CommonValidator.isValidDate(strdobYYYY, strdobMM, strdobDD, true);
		if(dateResult!=0){
			retVal = false;
			int errors = 0;

			// count the blank date parts

			if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK)){
				errors++;
			}
			if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK)){
				errors++;
			}
			if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK)){
				errors++;
			}
			// If one or two parts are blank, only the incomplete message is added, and the
			// non-numeric and range checks are skipped.
			if(errors == 1 || errors == 2){
				addMessage(getProperty("ERROR.INVALID.PREFIX", null) + getProperty("ERROR.DOB", null) + ": " + getProperty("ERROR.INCOMPLETE", null));
			}else if(errors == 3){
				// This message puts a space between the prefix and the label; the other messages
				// here join them directly.
				addMessage(getProperty("ERROR.BLANK.PREFIX", null) + " " + getProperty("ERROR.DOB", null));
			}else if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_NON_NUMERIC) ||
					 CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_NON_NUMERIC) ||
					 CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_NON_NUMERIC)){
					 // Non-numeric parts give one message, and the length and range checks below
					 // run only when every part was numeric and none was blank.
					 addMessage(getProperty("ERROR.INVALID.PREFIX", null) + getProperty("ERROR.DOB", null) + ": " + getProperty("ERROR.NON_NUMERIC", null));
			}else{
				// These checks are not exclusive, so one date can add several messages, for
				// example both a bad month and a bad day.
				if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_LONG) ||
				   CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_SHORT)){
				   addMessage(getProperty("ERROR.INVALID.PREFIX", null) + getProperty("ERROR.DOB", null) + ": " + getProperty("ERROR.BAD_YEAR_FORMAT", null));
				}
				if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_RANGE)){
				   addMessage(getProperty("ERROR.INVALID.PREFIX", null) + getProperty("ERROR.DOB", null) + ": " + getProperty("ERROR.INVALID_YEAR", null));
			    }
				if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_RANGE) ||
				   CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_LONG) ||
				   CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_SHORT)){
				   addMessage(getProperty("ERROR.INVALID.PREFIX", null) + getProperty("ERROR.DOB", null) + ": " + getProperty("ERROR.INVALID_MONTH", null));
				}
				if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_RANGE) ||
				   CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_LONG) ||
				   CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_SHORT)){
				   addMessage(getProperty("ERROR.INVALID.PREFIX", null) + getProperty("ERROR.DOB", null) + ": " + getProperty("ERROR.INVALID_DAY", null));
				}
			    // This flag produces the future birth date message.
			    if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MUST_BE_PP)){
				   addMessage(getProperty("ERROR.INVALID.PREFIX", null) + getProperty("ERROR.DOB", null) + ": " + getProperty("ERROR.FUTURE_BIRTH_DATE", null));
			   }
	       }
		}

		return retVal;
	   }

		/**
		 * Does the same checks as validateDOB, but with DOS labels and without the all-blank
		 * branch. An all-blank service date is replaced by today in inputCleansing, and the day is
		 * checked as stored, with no 00 to 01 mapping.
		 */
		private boolean validateDOS() {
		boolean retVal = true;
		CommonValidator cv = null;
		E45In input = (E45In)getServiceInput();

		String strsdYYYY = input.getDOS_YYYY();
		String strsdMM = input.getDOS_MM();
		String strsdDD = input.getDOS_DD();

		// The parts are passed exactly as inputCleansing left them.
		int dateResult = CommonValidator.isValidDate(strsdYYYY, strsdMM, strsdDD, true);
		if(dateResult!=0){
			retVal = false;
			int errors = 0;

			// count the blank date parts

			if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK)){
				errors++;
			}
			if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK)){
				errors++;
			}
			if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK)){
				errors++;
			}
			// Two or fewer blank parts give the incomplete message. Three blank parts fall through
			// to the non-numeric and range branches.
			if(errors == 1 || errors == 2){
				addMessage(getProperty("ERROR.INVALID.PREFIX", null) + getProperty("ERROR.DOS", null) + ": " + getProperty("ERROR.INCOMPLETE", null));
			}else if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_NON_NUMERIC)  ||
					 CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_NON_NUMERIC) ||
					 CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_NON_NUMERIC)){
				// Non-numeric service date parts give a single message, and range checks are
				// skipped.
				addMessage(getProperty("ERROR.INVALID.PREFIX", null) + getProperty("ERROR.DOS", null) + ": " + getProperty("ERROR.NON_NUMERIC", null));
			}else{
			    // From here on, each failed check adds its own message, so several can be added
			    // together.
			    if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_LONG) ||
				   CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_SHORT)){
				    addMessage(getProperty("ERROR.INVALID.PREFIX", null) + getProperty("ERROR.DOS", null) + ": " + getProperty("ERROR.BAD_YEAR_FORMAT", null));
			    }
				if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_RANGE)){
				    addMessage(getProperty("ERROR.INVALID.PREFIX", null) + getProperty("ERROR.DOS", null) + ": " + getProperty("ERROR.INVALID_YEAR", null));
				}
				if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_RANGE) ||
				   CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_LONG) ||
				   CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_SHORT)){
				   addMessage(getProperty("ERROR.INVALID.PREFIX", null) + getProperty("ERROR.DOS", null) + ": " + getProperty("ERROR.INVALID_MONTH", null));
				}
				if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_RANGE) ||
				   CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_SHORT) ||
				   CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_LONG)){
				   addMessage(getProperty("ERROR.INVALID.PREFIX", null) + getProperty("ERROR.DOS", null) + ": " + getProperty("ERROR.INVALID_DAY", null));
				}
			    if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MUST_BE_PP)){
				   addMessage(getProperty("ERROR.INVALID.PREFIX", null) + getProperty("ERROR.DOS", null) + ": " + getProperty("ERROR.FUTURE_SERVICE_DATE", null));
			   }
	       }
		}
		return retVal;
	   }

      /**
       * The base checks run first. If they throw, none of the PHN or date messages below are
       * added.
       */
      protected void validateInput() throws ValidationException {
		super.validateInput();
		boolean boolPHN = false;
		boolean boolDOB = false;
		boolean boolDOS = false;

		// All three validators run before any decision is made, so the user sees every PHN and
		// date error at once, not just the first.
		boolPHN = validatePHN();
      boolDOB = validateDOB();
      boolDOS = validateDOS();

		// Any single failure throws after all messages have been added; the exception text is
		// generic, and the details are in the added messages.
		if (boolPHN == false ||
		 boolDOB == false ||
		 boolDOS == false
		  )
		   throw new ValidationException("E45 HL7 Service input failed validation");
	}

	/**
	 * Returns false on any nonzero result from isValidPHN, and adds exactly one message.
	 */
	private boolean validatePHN() {
		CommonValidator cv = null;
		E45In input = (E45In)getServiceInput();
		boolean errors = false;

		// A zero result means no error bits are set.
		int valResult = CommonValidator.isValidPHN(input.getPHN(), true);
		if(valResult != 0){
			// A blank PHN gets the blank message. Any other error bit, alone or combined, gets the
			// single invalid message.
			if(CommonValidator.checkBit(valResult, CommonValidator.PHN_INVALID_LENGTH_BLANK)){
				addMessage(getProperty("ERROR.BLANK.PREFIX", null) + getProperty("ERROR.PHN", null));
			}else{
			    addMessage(getProperty("ERROR.INVALID.PREFIX", null) + getProperty("ERROR.PHN", null));
			}
		    errors = true;
		}
		if(errors == true)
			return false;
		else
			return true;
	}
}
