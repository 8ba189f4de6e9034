/*
 * Validates a subscriber coverage request, builds an outbound HL7 message of type R52 from it, and
 * copies a PHN back from the reply. The service input is an R52In and the output an R52Out.
 * inputCleansing trims text, turns nulls from trim into empty strings, pads date parts and
 * upper-cases the immigration code, and the later steps compare those cleansed strings, so it has
 * to run before validateInput and createHL7Msg. validateInput adds every failure with addMessage
 * and throws one ValidationException at the end. The trigger event (Z07, Z08, Z09, Z10) decides
 * which extra segments are filled and which date rules apply.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R52In;
import moh.common.business.services.output.R52Out;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

/**
 * Each step casts the input and output held by HL7Service to R52In and R52Out, so those must be
 * the types set on the service before any step runs.
 */
public class R52Service extends HL7Service {
	
	public R52Service() {}
	
	/**
	 * Hands both message factories and the properties straight to HL7Service; the class keeps no
	 * fields of its own.
	 */
	public R52Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp) {
		super(sendingMsgFactory, receivingMsgFactory, prp);
	}

	@Override
	protected void createHL7Msg(MessageElement messageOut) {
		// Writes fields of messageOut by path from the cleansed input, so text and date parts go
		// out exactly as inputCleansing left them, with no further trimming or checking here.
		R52In in = (R52In) this.getServiceInput();

		MessageElement me = null;
		// populate the context specific message fields
		messageOut.getElementAt("PID/ExternalPatientID/IDNumber").setValue(in.getSubscriberPHN());
		// The subscriber PHN is tagged with identifier type PH and assigning authority BC,
		// whatever the prior residence code is.
		messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").setValue("PH");
		messageOut.getElementAt("PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
		messageOut.getElementAt("IN1/GroupNumber").setValue(in.getGroupNumber());
		// Dates go out as one string made by joining year, month and day, so 2021, 04 and 01
		// become 20210401.
		messageOut.getElementAt("IN1/PlanEffectiveDate").setValue(
				in.getCoverageEffectiveDateYYYY() + in.getCoverageEffectiveDateMM() + in.getCoverageEffectiveDateDD());
		messageOut.getElementAt("NK1/Relationship").setValue(in.getRelationship());
		// Cleansing sets a blank indicator to N, so this call never sees null; Y in either case
		// writes C plus the studies end year and month, and any other value writes X with no end
		// date.
		if (in.getStudentIndicator().equalsIgnoreCase("Y")) {
			messageOut.getElementAt("NK1/StudentIndicator").setValue("C");
			messageOut.getElementAt("NK1/EndDate/Year").setValue(in.getStudiesEndDateYYYY());
			messageOut.getElementAt("NK1/EndDate/Month").setValue(in.getStudiesEndDateMM());
		} else {
			messageOut.getElementAt("NK1/StudentIndicator").setValue("X");
		}
		messageOut.getElementAt("NK1/Sex").setValue(in.getGender());
		messageOut.getElementAt("NK1/DateTimeOfBirth")
				.setValue(in.getBirthDateYYYY() + in.getBirthDateMM() + in.getBirthDateDD());
		// add the other health coverage as an AssociatedPartysIdentifier		
		if (!in.getOtherHealthNumber().equals("")) {
			// appendElement adds a new repetition to the identifier list; for Z08 and Z10 the
			// dependent PHN is appended further down, so it comes after this entry when both are
			// present.
			me = messageOut.getElementAt("NK1/AssociatedPartysIdentifiers").appendElement();
			me.getElementAt("IDNumber").setValue(in.getOtherHealthNumber());
			// pass empty string for BC rather than BC
			me.getElementAt("AssigningAuthority/NamespaceID").setValue(in.getPriorResidenceCode().equals("BC") ? "" : in.getPriorResidenceCode());
			me.getElementAt("IdentifierTypeCode").setValue("PH");
		}
		// The residency date is sent as separate year, month and day parts, unlike the joined
		// strings used for birth and coverage dates.
		messageOut.getElementAt("ZIA/BCResidencyDate/Year").setValue(in.getResidenceDateYYYY());
		messageOut.getElementAt("ZIA/BCResidencyDate/Month").setValue(in.getResidenceDateMM());
		messageOut.getElementAt("ZIA/BCResidencyDate/Day").setValue(in.getResidenceDateDD());
		// The name is added as a new repetition with name type code L; surname, first and second
		// names are sent as trimmed, with no upper-casing.
		me = messageOut.getElementAt("ZIA/ExtendedPersonName").appendElement();
		me.getElementAt("FamilyName").setValue(in.getSurname());
		me.getElementAt("FirstGivenName").setValue(in.getFirstname());
		me.getElementAt("SecondGivenName").setValue(in.getSecondname());
		me.getElementAt("NameTypeCode").setValue("L");
		// Cleansing has already upper-cased the immigration code, so the value sent matches the K
		// and L checks in validateInput.
		messageOut.getElementAt("ZIA/ImmigrationOrVisaCode").setValue(in.getImmigrationCode());
		// pass empty string for BC rather than BC
		messageOut.getElementAt("ZIA/PriorResidenceCode").setValue(in.getPriorResidenceCode().equals("BC") ? "" : in.getPriorResidenceCode());

		// Only Z07 and Z08 fill the document segments; for them validateInput has checked the
		// document type, jurisdiction and number.
		if (in.getTriggerEvent().equals("Z07") || in.getTriggerEvent().equals("Z08")) {
			// append the txa segment
			messageOut.getElementAt("TXA/DocumentType").setValue(in.getPermanentResidentDocType());
			messageOut.getElementAt("ZIK/AssigningFacility/NamespaceID").setValue(in.getDocumentJurisdiction());
			messageOut.getElementAt("ZIK/DocumentMedium").setValue("PA");
			messageOut.getElementAt("ZIK/OriginalDocumentIndicator").setValue("U");		
			// The document number argument is appended in every Z07 or Z08 message, while the visa
			// issue argument follows only when its year part is not empty.
			me = messageOut.getElementAt("ZIK/DocumentArgument").appendElement();
			me.getElementAt("Argument").setValue("DCMNTNMBR");
			me.getElementAt("ArgumentValue").setValue(in.getDocumentNumber());			
			if (!in.getVisaIssueDateYYYY().equals("")) {
				me = messageOut.getElementAt("ZIK/DocumentArgument").appendElement();
				me.getElementAt("Argument").setValue("VISA_ISSUE");
				me.getElementAt("ArgumentValue").setValue(
						in.getVisaIssueDateYYYY() + in.getVisaIssueDateMM() + in.getVisaIssueDateDD());
			}
		}
		// Z08 and Z10 add the dependent PHN as a further identifier repetition with authority BC,
		// after any other-province health number added above.
		if (in.getTriggerEvent().equals("Z08") || in.getTriggerEvent().equals("Z10")) {
			// append the dependent PHN
			me = messageOut.getElementAt("NK1/AssociatedPartysIdentifiers").appendElement();
			me.getElementAt("IDNumber").setValue(in.getDependentPHN());
			me.getElementAt("AssigningAuthority/NamespaceID").setValue("BC");			
			me.getElementAt("IdentifierTypeCode").setValue("PH");
		}

		// Z09 and Z10 write cancel reason D and the plan expiration date, then append VISA_ISSUE
		// and VISA_XPIRY arguments in that order without the blank check used in the Z07/Z08
		// branch.
		if (in.getTriggerEvent().equals("Z09") || in.getTriggerEvent().equals("Z10")) {
			messageOut.getElementAt("ZIH/PayerCancelReason").setValue("D");
			messageOut.getElementAt("IN1/PlanExpirationDate").setValue(in.getCoverageCancellationDateYYYY()
					+ in.getCoverageCancellationDateMM() + in.getCoverageCancellationDateDD());
			me = messageOut.getElementAt("ZIK/DocumentArgument").appendElement();
			me.getElementAt("Argument").setValue("VISA_ISSUE");
			me.getElementAt("ArgumentValue").setValue(
					in.getVisaIssueDateYYYY() + in.getVisaIssueDateMM() + in.getVisaIssueDateDD());
			me = messageOut.getElementAt("ZIK/DocumentArgument").appendElement();
			me.getElementAt("Argument").setValue("VISA_XPIRY");
			me.getElementAt("ArgumentValue").setValue(
					in.getVisaExpiryDateYYYY() + in.getVisaExpiryDateMM() + in.getVisaExpiryDateDD());
		}	
	}

	@Override
	protected String getMessageType() {
		// The same R52 text is also put at the start of the ValidationException message in
		// validateInput.
		return "R52";
	}

	@Override
	protected void inputCleansing() {
		// Every text field goes through trim, which turns null into an empty string, so the later
		// equals and length calls in validation and message building work on non-null values.
		R52In input = (R52In) this.getServiceInput();
		input.setGroupNumber(trim(input.getGroupNumber()));
		input.setSubscriberPHN(trim(input.getSubscriberPHN()));
		input.setRelationship(trim(input.getRelationship()));
		input.setSurname(trim(input.getSurname()));
		input.setFirstname(trim(input.getFirstname()));
		input.setSecondname(trim(input.getSecondname()));
		// Date parts go through Helper.padString, with width 2 for day and month and 4 for year,
		// so checks such as the coverage day equalling 01 compare values that were cleansed the
		// same way.
		input.setBirthDateDD(Helper.padString(input.getBirthDateDD(),2, false));
		input.setBirthDateMM(Helper.padString(input.getBirthDateMM(),2, false));
		input.setBirthDateYYYY(Helper.padString(input.getBirthDateYYYY(), 4, false));
		input.setGender(trim(input.getGender()));
		input.setImmigrationCode(trim(input.getImmigrationCode()));
		// Upper-casing comes after trim, which has already replaced null with an empty string, so
		// the K and L comparisons later are case-independent.
		input.setImmigrationCode(input.getImmigrationCode().toUpperCase());
		input.setPermanentResidentDocType(trim(input.getPermanentResidentDocType()));
		input.setDocumentJurisdiction(trim(input.getDocumentJurisdiction()));
		input.setDocumentNumber(trim(input.getDocumentNumber()));
		input.setVisaIssueDateDD(Helper.padString(input.getVisaIssueDateDD(),2, false));
		input.setVisaIssueDateMM(Helper.padString(input.getVisaIssueDateMM(),2, false));
		input.setVisaIssueDateYYYY(Helper.padString(input.getVisaIssueDateYYYY(),4, false));
		input.setVisaExpiryDateDD(Helper.padString(input.getVisaExpiryDateDD(),2, false));
		input.setVisaExpiryDateMM(Helper.padString(input.getVisaExpiryDateMM(),2, false));
		input.setVisaExpiryDateYYYY(Helper.padString(input.getVisaExpiryDateYYYY(),4, false));
		input.setResidenceDateDD(Helper.padString(input.getResidenceDateDD(),2, false));
		input.setResidenceDateMM(Helper.padString(input.getResidenceDateMM(),2, false));
		input.setResidenceDateYYYY(Helper.padString(input.getResidenceDateYYYY(), 4, false));
		input.setCoverageEffectiveDateDD(Helper.padString(input.getCoverageEffectiveDateDD(),2, false));
		input.setCoverageEffectiveDateMM(Helper.padString(input.getCoverageEffectiveDateMM(),2, false));
		input.setCoverageEffectiveDateYYYY(Helper.padString(input.getCoverageEffectiveDateYYYY(), 4, false));
		input.setCoverageCancellationDateDD(Helper.padString(input.getCoverageCancellationDateDD(),2, false));
		input.setCoverageCancellationDateMM(Helper.padString(input.getCoverageCancellationDateMM(),2, false));
		input.setCoverageCancellationDateYYYY(Helper.padString(input.getCoverageCancellationDateYYYY(), 4, false));
		input.setPriorResidenceCode(trim(input.getPriorResidenceCode()));
		input.setOtherHealthNumber(trim(input.getOtherHealthNumber()));
		input.setStudentIndicator(trim(input.getStudentIndicator()));
		// A blank student indicator defaults to N, so validation treats a missing value as not a
		// student and does not need a studies end date.
		if (input.getStudentIndicator().equals("")) {
			input.setStudentIndicator("N");
		}
		input.setStudiesEndDateMM(Helper.padString(input.getStudiesEndDateMM(),2, false));
		input.setStudiesEndDateYYYY(Helper.padString(input.getStudiesEndDateYYYY(), 4, false));
		input.setDependentPHN(trim((input.getDependentPHN())));
	}

	@Override
	protected void packageHL7Response(MessageElement receivedMsg) {
		// Only Z07 and Z09 replies are read; for Z08 and Z10 the output is left as it was.
		R52In input = (R52In) this.getServiceInput();
		if (input.getTriggerEvent().equals("Z07") || input.getTriggerEvent().equals("Z09")) {
			R52Out output = (R52Out) this.getServiceOutput();
			MessageElement me = receivedMsg.getElementAt("NK1/AssociatedPartysIdentifiers");
			// When the identifier list is absent the PHN stays unset; otherwise the IDNumber of
			// the first repetition is copied, even if more repetitions follow.
			if (me.isPresent())
				output.setPHN(me.getElementAt(0).getElementAt("IDNumber").getValue());
		}
	}

	// Validation Code
	
	@Override
	protected void validateInput() throws ValidationException {
		// Base checks run first, and if they throw, none of the R52 rules below run.
		super.validateInput();

        // The per-date flags record which dates already failed, so later comparisons that would
        // parse those dates with Helper are skipped and no second message is added for the same
        // bad field.
        boolean errors = false;
        boolean birthDateErr = false;
        boolean visaIssueDateErr = false;
        boolean residencyDateErr = false;
        boolean coverageDateErr = false;
        boolean visaExpiryDateErr = false;
        boolean coverageCancDateErr = false;

        // run the general validation checks and then the specifics
        R52In input = (R52In) this.getServiceInput();
        // A non-zero result is a bit set of problems; the blank bit selects the blank message, and
        // any other combination gets the general invalid message.
        int gnResult = CommonValidator.isValidGroupNumber(input.getGroupNumber(), true);
        if (gnResult != 0) {
            if (CommonValidator.checkBit(gnResult, CommonValidator.GN_INVALID_LENGTH_BLANK)) {
                this.addMessage(getProperty("ERROR.INVALID.BLANK.GROUP.NUM", null));
            } else {
                this.addMessage(getProperty("ERROR.INVALID.GROUP.NUM", null));
            }
            errors = true;
        }

        int phnResult = CommonValidator.isValidPHN(input.getSubscriberPHN(), true);
        if (phnResult != 0) {
            if (CommonValidator.checkBit(phnResult, CommonValidator.PHN_INVALID_LENGTH_BLANK)) {
                this.addMessage(getProperty("ERROR.INVALID.BLANK.PHN", null));
            } else {
                this.addMessage(getProperty("ERROR.INVALID.PHN", null));
            }
            errors = true;
        }

		
    	// names may not contain any of the characters in INVALID_ALPHA_STRING_CHAR
		int result = CommonValidator.isValidString(input.getSurname(),INVALID_ALPHA_STRING_CHAR,null, 0, 35);
        // A zero result means the surname passed the character check, and only then is its first
        // character tested below.
        if (result != 0) {
            if (CommonValidator.checkBit(result, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
                this.addMessage(getProperty("ERROR.INVALID.BLANK.SURNAME", null));
            } else {
                this.addMessage(getProperty("ERROR.INVALID.SURNAME", null));
            }
            errors = true;
        } else {
        	// check the first character is a letter
        	if (!Character.isLetter(input.getSurname().charAt(0))) {
                // Character.isLetter accepts any Unicode letter, so a leading é passes but a
                // leading hyphen or space fails.
                this.addMessage(getProperty("ERROR.INVALID.SURNAME", null));
                errors = true;        		
        	}
        }        
		
		// names may not contain any of the characters in INVALID_ALPHA_STRING_CHAR
		result = CommonValidator.isValidString(input.getFirstname(),INVALID_ALPHA_STRING_CHAR,null, 0, 15);
		if (result != 0) {
			if (CommonValidator.checkBit(result, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
		        this.addMessage(getProperty("ERROR.INVALID.BLANK.FIRSTNAME", null));
			} else {
		        this.addMessage(getProperty("ERROR.INVALID.FIRSTNAME", null));
			}
	        errors = true;
		} else {
        	// check the first character is a letter
        	if (!Character.isLetter(input.getFirstname().charAt(0))) {
                this.addMessage(getProperty("ERROR.INVALID.FIRSTNAME", null));
                errors = true;
        	}
        }

        // second name may be blank but must be valid if given
		result = CommonValidator.isValidString(input.getSecondname(),INVALID_ALPHA_STRING_CHAR,null, 0, 15);
        // A blank second name is allowed: a result whose only problem is the blank bit adds no
        // message.
        if (result != 0 && !CommonValidator.checkBit(result, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
        	this.addMessage(getProperty("ERROR.INVALID.SECONDNAME", null));
        	errors = true;
        }
        
        // validateDate returns true on failure; the first flag is passed as pastPresent to
        // CommonValidator.isValidDate, and the last flag false makes an all-blank birth date
        // report the blank message.
        if (validateDate(input.getBirthDateYYYY(), input.getBirthDateMM(), input.getBirthDateDD(), "BIRTH.DATE", true, false)) {
        	errors = true;
        	birthDateErr = true;
        }

        // Gender is not upper-cased in cleansing, so only exactly M or F pass; m or f get the
        // invalid message.
        if (input.getGender().length() == 0) {
            this.addMessage(getProperty("ERROR.INVALID.BLANK.GENDER", null));
            errors = true;
        } else {
            if (!(input.getGender().equals("M") || (input.getGender().equals("F")))) {
            	this.addMessage(getProperty("ERROR.INVALID.GENDER", null));
                errors = true;            		
            }
        }

        // For immigration code K an all-blank visa issue date adds no message; any partly filled
        // date is still checked.
        if (input.getImmigrationCode().equals("K")) {
           	// visa issue date is optional for K
        	if (validateDate(input.getVisaIssueDateYYYY(), input.getVisaIssueDateMM(), input.getVisaIssueDateDD(), "VISA.DATE", true, true)) {
            	errors = true;
            	visaIssueDateErr = true;
            }            				
        } else {
        	if (validateDate(input.getVisaIssueDateYYYY(), input.getVisaIssueDateMM(), input.getVisaIssueDateDD(), "VISA.DATE", true, false)) {
        		errors = true;
        		visaIssueDateErr = true;
        	}
        }
        
        // visa issue date must not be before birth date
        if (!birthDateErr && !visaIssueDateErr) {
        	// The birth and visa comparison runs only when both dates passed, so Helper is given
        	// only parts that CommonValidator accepted.
        	if (visaIssueBirthDateCheck(input)) errors = true;
        }


        // Validate residency date
        if (validateDate(input.getResidenceDateYYYY(), input.getResidenceDateMM(), input.getResidenceDateDD(), "RESIDENCE.DATE", false, false)) {
        	residencyDateErr = true;
    		errors = true;
        } else {
        	// If prior province code = BC, Res date = Birth date
        	if (!birthDateErr && input.getPriorResidenceCode().equals("BC")) {
        		// With prior residence BC the residence date must equal the birth date part by
        		// part as strings, so birth 2001-05-09 needs residence 2001-05-09 exactly.
        		if (!(input.getBirthDateYYYY().equals(input.getResidenceDateYYYY()) 
        				&& input.getBirthDateMM().equals(input.getResidenceDateMM())
        				&& input.getBirthDateDD().equals(input.getResidenceDateDD()))) {
        			this.addMessage(this.getProperty("ERROR.INVALID.RESIDENCE.BIRTH.DATE", null));
        			errors = true;
        		}        		
        	}
        }
        
        // Validate coverage effective date: day must be the 1st or the birth day
        if (validateDate(input.getCoverageEffectiveDateYYYY(), input.getCoverageEffectiveDateMM(), input.getCoverageEffectiveDateDD(), "COVERAGE.EFFECTIVE.DATE", false, false)) {
        	coverageDateErr = true;
    		errors = true;
        } else {
        	// The day must be 01 or the same day string as the birth date; birth day 17 allows
        	// coverage on the 1st or the 17th, and a failure here also sets coverageDateErr, which
        	// blocks the later coverage comparisons.
        	if (!(input.getCoverageEffectiveDateDD().equals("01") || input.getCoverageEffectiveDateDD().equals(input.getBirthDateDD()))) {
    			this.addMessage(this.getProperty("ERROR.INVALID.COVERAGE.EFFECTIVE.DAY", null));
    			coverageDateErr = true;
        		errors = true;        		
        	}
        	
        }

        // other province health number is optional, digits only
        if (!input.getOtherHealthNumber().equals("")) {
        	// With no excluded characters and only the ten digits allowed, a value such as 12345-6
        	// is rejected for its hyphen.
        	if (CommonValidator.isValidString(input.getOtherHealthNumber(), "", "0123456789", 0, 20) != 0) {
        		errors = true;        		
        		this.addMessage(this.getProperty("ERROR.INVALID.OTHER.PROV.HEALTH.NUM", null));
        	}
        }

        // validate student indicator
		if (!(input.getStudentIndicator().equalsIgnoreCase("N") || input.getStudentIndicator().equalsIgnoreCase("Y"))) {
			// Cleansing has defaulted blank to N, so this message appears only for a non-blank
			// value other than Y or N.
			errors = true;
		    this.addMessage(this.getProperty("ERROR.INVALID.STUDENT.INDICATOR", null));
		// validate student end date
		} else if (input.getStudentIndicator().equalsIgnoreCase("Y")) {
			// The end date is blank only when both month and year are empty; one of them alone
			// goes on to the date check and fails there.
			if (input.getStudiesEndDateMM().equals("") && input.getStudiesEndDateYYYY().equals("")) {
			    this.addMessage(this.getProperty("ERROR.INVALID.BLANK.STUDENT.END.DATE", null));
			    errors = true;
			} else {
				// Only year and month are entered, so day 01 is supplied to reuse the full date
				// check.
				if (!validateDate(input.getStudiesEndDateYYYY(), input.getStudiesEndDateMM(), "01", "STUDENT.END.DATE", false, false)) {
					// end year must not be before the current year
					Calendar current = Calendar.getInstance();
					// parseInt is reached only after validateDate accepted the year, and the
					// comparison is by year alone, so an end date earlier in the current year
					// still passes.
					int inputYear = Integer.parseInt(input.getStudiesEndDateYYYY());
					int currentYear = current.get(Calendar.YEAR);
					if (inputYear < currentYear) {
						this.addMessage(this.getProperty("ERROR.INVALID.STUDENT.END.DATE", null));
						errors = true;
					}
				} else {
					// No message is added here because validateDate has already added one.
					errors = true;
				}
			}
			
		} else {
			// A non-student must leave both studies end month and year empty; filling either one
			// is an error.
			if (!(input.getStudiesEndDateMM().equals("") && input.getStudiesEndDateYYYY().equals("")) ) {
				this.addMessage(this.getProperty("ERROR.STUDENT.END.DATE.NOTREQUIRED", null));
				errors = true;
			}			
		}

        if (input.getTriggerEvent().equals("Z07") || input.getTriggerEvent().equals("Z08")) {        	
        	// If immigration code = L, document type must be ROL
        	if (input.getImmigrationCode().equals("L")) {
        		// Code L requires document type ROL, and code K forbids it; other immigration
        		// codes place no rule on the type.
        		if (!(input.getPermanentResidentDocType().equals("ROL"))) {
        			this.addMessage(this.getProperty("ERROR.INVALID.PERMANENT.DOCUMENT.LANDED", null));
        			errors = true;
        		}
        	}
        	// If immigration code = K, document type must not be ROL
        	if (input.getImmigrationCode().equals("K")) {
        		if (input.getPermanentResidentDocType().equals("ROL")) {
        			this.addMessage(this.getProperty("ERROR.INVALID.PERMANENT.DOCUMENT.CITIZEN", null));
        			errors = true;
        		}
        	}
        	
        	// If document type = BCRT, jurisdiction must not be CAN.
        	// If document type != BCRT, jurisdiction must be CAN.
        	if ((input.getPermanentResidentDocType().equals("BCRT") && input.getDocumentJurisdiction().equals("CAN"))
        			|| (!input.getPermanentResidentDocType().equals("BCRT") && !input.getDocumentJurisdiction().equals("CAN"))) {
    			// Exactly one of type BCRT and jurisdiction CAN must hold: BCRT with CAN fails,
    			// and ROL with any jurisdiction other than CAN also fails.
    			this.addMessage(this.getProperty("ERROR.INVALID.DOCUMENT.JURISDICTION", null));
    			errors = true;        		
        	}
        	
        	// Doc number - 7 - 20 chars. Numbers and hyphens.
        	if (input.getDocumentNumber().equals("")) {
    			this.addMessage(this.getProperty("ERROR.INVALID.BLANK.DOCUMENT.NUMBER", null));
    			errors = true;
        	} else {
        		// Non-blank numbers must pass isValidDocumentNumber, whose length and character
        		// rules share the one invalid message.
        		if (!isValidDocumentNumber(input.getDocumentNumber())) {
        			this.addMessage(this.getProperty("ERROR.INVALID.DOCUMENT.NUMBER", null));
        			errors = true;
        		}
        	}
        	       
            // If immigrant (code = L):
            // coverage must start no earlier than the 1st of the month 3 months after
        	// the later of the residency date and the visa issue date.
            if (input.getImmigrationCode().equals("L")) {
            	// The compound assignment keeps errors true when an earlier check already set it,
            	// while a false result leaves it unchanged.
            	errors |= checkCoverageDate(residencyDateErr, coverageDateErr, visaIssueDateErr, input);
            } else if (input.getImmigrationCode().equals("K")) {
            	// For K, coverage month must be at least 3 months after the residence month
            	if (!residencyDateErr && !coverageDateErr) {
                	// For K only months count: both dates are moved to the 1st, so residence
                	// 2021-01-20 allows coverage from April 2021 and rejects March.
                	Calendar residencyDate = Helper.getCalendar(input.getResidenceDateYYYY(), input.getResidenceDateMM(), "01");                	
                	Calendar coverageDate = Helper.getCalendar(input.getCoverageEffectiveDateYYYY(), input.getCoverageEffectiveDateMM(), "01");
                	residencyDate.add(Calendar.MONTH, 3);
                	if (residencyDate.after(coverageDate)) {
                	    this.addMessage(getProperty("ERROR.INVALID.COVERAGE.EFFECTIVE.DATE.3MONTHRESIDENCY", null));
                	    errors = true;
                	}
            	}
            }
        }

        if (input.getTriggerEvent().equals("Z09") || input.getTriggerEvent().equals("Z10")) {
        	// Validate coverage cancellation date
        	if (validateCancelDay(input.getCoverageCancellationDateYYYY(), input.getCoverageCancellationDateMM(), input.getCoverageCancellationDateDD(), "COVERAGE.CANCELLATION.DATE", false, false)) {
        		errors = true;
        		coverageCancDateErr = true;
        	} else {
        		if (!coverageDateErr) {
                	// Cancellation day before effective date: ERROR
        			Calendar coverageIssueCal = Helper.getCalendar(input.getCoverageEffectiveDateYYYY(), input.getCoverageEffectiveDateMM(), input.getCoverageEffectiveDateDD());
            		// This comparison uses the full dates, so cancellation one day before the
            		// coverage effective date fails and the same day passes.
            		Calendar coverageCanCal = Helper.getCalendar(input.getCoverageCancellationDateYYYY(), input.getCoverageCancellationDateMM(), input.getCoverageCancellationDateDD());            		
            		if (coverageCanCal.before(coverageIssueCal)) {
            			errors = true;
            			this.addMessage(this.getProperty("ERROR.INVALID.COVERAGE.CANCELLATION.DATE", null));
            		}        					
        		}
        		        		
        	}

            // coverage must start no earlier than the 1st of the month 3 months after
        	// the later of the residency date and the visa issue date.
        	errors |= checkCoverageDate(residencyDateErr, coverageDateErr, visaIssueDateErr, input);

        	// VALIDATE Visa expiry date
        	if (validateDate(input.getVisaExpiryDateYYYY(), input.getVisaExpiryDateMM(), input.getVisaExpiryDateDD(), "VISA.EXPIRY.DATE", false, false)) {
        		visaExpiryDateErr = true;
        		errors = true;
        	} else {
        		// visa expiry date must be at least 3 months after the issue date
        		if (!visaIssueDateErr) {
        			// Calendar.add clamps the day to the end of the target month, so issue
        			// 2021-01-31 plus three months is 2021-04-30, and an expiry on or after that
        			// passes.
        			Calendar visaIssueCal = Helper.getCalendar(input.getVisaIssueDateYYYY(), input.getVisaIssueDateMM(), input.getVisaIssueDateDD());            			        			
        			visaIssueCal.add(Calendar.MONTH, 3);
        			Calendar visaExpiryCal = Helper.getCalendar(input.getVisaExpiryDateYYYY(), input.getVisaExpiryDateMM(), input.getVisaExpiryDateDD());
        			if (visaIssueCal.after(visaExpiryCal)) {
	        			errors = true;
	        			this.addMessage(this.getProperty("ERROR.INVALID.VISA.EXPIRY.DATE", null));            	
	        		}	            			        			
        		} 
        		// coverage cancellation month must not be more than 2 months after the visa expiry month
        		if (!coverageCancDateErr && !visaExpiryDateErr) {
        			// Both dates are moved to the 1st, so expiry 2021-03-15 allows cancellation up
        			// to May 2021 and rejects June or later.
        			Calendar coverageCancel = Helper.getCalendar(input.getCoverageCancellationDateYYYY(), input.getCoverageCancellationDateMM(), "01");
        			Calendar visaExpiry = Helper.getCalendar(input.getVisaExpiryDateYYYY(), input.getVisaExpiryDateMM(), "01");
        			visaExpiry.add(Calendar.MONTH, 2);
        			if (coverageCancel.after(visaExpiry)) {
        				errors = true;
        				this.addMessage(this.getProperty("ERROR.INVALID.COVERAGE.CANCELLATION.DATE.3", null));        		            			
        			}
        			
        		}
        	}
        }
	
        if (errors) {
            // One exception is thrown after all checks so that every failing rule has already left
            // its message.
            throw new ValidationException(getMessageType() + " HL7 Service input failed validation");
        }
	}

	/**
	 * Returns true only when it added its message, and does nothing when the residency, coverage
	 * or visa issue date already failed, since Helper would then be given unchecked parts.
	 */
	private boolean checkCoverageDate(boolean residencyDateErr, boolean coverageDateErr, boolean visaIssueDateErr, R52In input) {
		boolean errors = false;
		if (!residencyDateErr && !coverageDateErr && !visaIssueDateErr) {
			Calendar residencyDate = Helper.getCalendar(input.getResidenceDateYYYY(), input.getResidenceDateMM(), input.getResidenceDateDD());
			Calendar coverageDate = Helper.getCalendar(input.getCoverageEffectiveDateYYYY(), input.getCoverageEffectiveDateMM(), "01");
			Calendar visaIssueDate = Helper.getCalendar(input.getVisaIssueDateYYYY(), input.getVisaIssueDateMM(), input.getVisaIssueDateDD());

			// Example: residency 2021-01-15 and visa issue 2021-02-10 give 2021-02-10, plus three
			// months is 2021-05-10, and the day is then set to the 1st, giving 2021-05-01.
			Calendar laterDate = getGreaterCalendar(visaIssueDate, residencyDate);
			laterDate.add(Calendar.MONTH, 3);
			// ensure we set laterDate to first day of month as this is the earliest day
			// it can be set to
			laterDate.set(Calendar.DAY_OF_MONTH, 1);
			// Coverage is compared on its 1st, so with the example above coverage in April 2021
			// fails and any day in May 2021 passes.
			if (laterDate.after(coverageDate)) {
				this.addMessage(getProperty("ERROR.INVALID.COVERAGE.EFFECTIVE.DATE.3MONTH", null));
				errors = true;
			}
		}
		return errors;
	}

	private Calendar getGreaterCalendar(Calendar c1, Calendar c2) {
		// Returns one of the two arguments itself rather than a new calendar, so the caller's add
		// and set change that instance; on equal dates c1 is returned.
		if (c1.before(c2)) {
			return c2;
		}
		return c1;
	}
		
    /**
     * Returns true when the date failed and a message was added; the message key is built from
     * errorParam, so BIRTH.DATE gives ERROR.INVALID.BIRTH.DATE and ERROR.INVALID.BLANK.BIRTH.DATE.
     */
    private boolean validateDate(String strYYYY, String strMM, String strDD, String errorParam, boolean pastPresent, boolean optional) {
		boolean retVal = false;
		String invalid = "ERROR.INVALID." + errorParam;
		String blank =  "ERROR.INVALID.BLANK." + errorParam;
		int errors;
		
		// The three blank bits are counted: all three set means the whole date is empty, so an
		// optional date then passes silently and a required one gets the blank message.
		int dateResult = CommonValidator.isValidDate(strYYYY, strMM, strDD, 1800, pastPresent);
		if (dateResult != 0) {
			errors = 0;
		    if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK)) errors++;
		    if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK)) errors++;		    
		    if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK)) errors++;
		    // if option date field and all empty then no error message
		    if (!(optional && (errors == 3))) {
		    	// if we have more than 2 errors we have a blank field
		        if (errors > 2) {
		            // Only a count of three reaches here; year 2021 with empty month and day
		            // counts two and gets the invalid message instead.
		            this.addMessage(getProperty(blank, null));
					retVal = true;		        	
		        } else {
		            this.addMessage(getProperty(invalid, null));
					retVal = true;		        	
		        }		    						
		    }
        }
        
		
		return retVal;
    }
        

	/**
	 * Flags a visa issue date that is before the birth date.
	 */
	private boolean visaIssueBirthDateCheck(R52In input) {
		// The check is skipped when Helper.getDate returns null for the visa parts; an issue date
		// equal to the birth date passes because before is strict.
		Date bDate = Helper.getDate(input.getBirthDateYYYY(), input.getBirthDateMM(), input.getBirthDateDD());
		Date viDate = Helper.getDate(input.getVisaIssueDateYYYY(), input.getVisaIssueDateMM(), input.getVisaIssueDateDD());
		boolean errors = false;
		if ((viDate != null) && viDate.before(bDate)) {
			errors = true;
			this.addMessage(this.getProperty("ERROR.INVALID.VISA.BIRTH.DATE", null));
		}
		return errors;
	}
		
	/**
	 * validate visa expiry date
	 */
	private boolean visaIssueExpiryDateCheck(R52In input) {
		// expiry date must be at least 3 months after issue
		Calendar viCal = Helper.getCalendar(input.getVisaIssueDateYYYY(), input.getVisaIssueDateMM(), input.getVisaIssueDateDD());
		Calendar veCal = Helper.getCalendar(input.getVisaExpiryDateYYYY(), input.getVisaExpiryDateMM(), input.getVisaExpiryDateDD());
		// add 3 months to visa issue date.
		viCal.add(Calendar.MONTH, 3);
		// if visa issue + 3 after expiry invalid
		if (viCal.after(veCal)) {
			this.addMessage(this.getProperty("ERROR.INVALID.VISA.EXPIRY.DATE", null));			
			return false;
		} else {
			return true;
		}
	}

	// Utility Methods

	private String trim(String inStr) {
		// A null becomes an empty string, which the blank checks in validation then report like
		// any other empty field.
		return inStr == null ? "" : inStr.trim();
	}
	
	/**
	 * Accepts 7 to 20 characters, each a hyphen or an ASCII digit: 123-4567 passes, 12345 is too
	 * short and 1234567A fails on the letter.
	 */
	private boolean isValidDocumentNumber(String documentNumber) {
		boolean valid = true;
		if (documentNumber.length() < 7 || documentNumber.length() > 20) {
			valid = false;			
		}
		if (valid) {
			// Having valid in the loop condition stops the scan at the first character that is not
			// allowed.
			for (int i = 0; valid && i < documentNumber.length(); i++) {
				char c = documentNumber.charAt(i);
				if (!(c == '-' || c == '0' || c == '1' || c == '2'
					|| c == '3' || c == '4' || c == '5'  || c == '6'
					|| c == '7' || c == '8' || c == '9')) {
					valid = false;
				}				
			}
		}
		return valid;
	}
	
    // characters not allowed in surname, first name and second name
	public static final String INVALID_ALPHA_STRING_CHAR = ",<>;:{}()*&^%$#@!~`|\\?_'\"0123456789";

	/**
	* check cancel day 
	*/
    private boolean validateCancelDay(String strYYYY, String strMM, String strDD, String errorParam, boolean pastPresent, boolean optional) {
		// Mirrors validateDate but asks CommonValidator.isValidCancelDay, keeping the same
		// counting of blank bits, the optional rule and the true-on-failure result.
		boolean retVal = false;
		String invalid = "ERROR.INVALID." + errorParam;
		String blank =  "ERROR.INVALID.BLANK." + errorParam;
		int errors;
		
		// For COVERAGE.CANCELLATION.DATE the invalid key built here is the same one validateInput
		// adds when cancellation precedes the coverage effective date.
		int cancelDayResult = CommonValidator.isValidCancelDay(strYYYY, strMM, strDD, 1800, pastPresent);
		if (cancelDayResult != 0) {
			errors = 0;
		    if (CommonValidator.checkBit(cancelDayResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK)) errors++;
		    if (CommonValidator.checkBit(cancelDayResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK)) errors++;		    
		    if (CommonValidator.checkBit(cancelDayResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK)) errors++;
		    // if option date field and all empty then no error message
		    if (!(optional && (errors == 3))) {
		    	// if we have more than 2 errors we have a blank field
		        if (errors > 2) {
		            this.addMessage(getProperty(blank, null));
					retVal = true;		        	
		        } else {
		            this.addMessage(getProperty(invalid, null));
					retVal = true;		        	
		        }		    						
		    }
        }		
		return retVal;
    }
	
}
