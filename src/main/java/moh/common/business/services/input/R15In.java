/*
 * Carries a PHN and a plan effective date for the R15 service, with the date split into year,
 * month and day strings. Fields start empty and setters store values unchecked, so an unset part
 * reads back as an empty string rather than null.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

//class with values needed as input for R15 Service
public class R15In extends HL7ServiceInput
{
	/**
	 * The three date parts are independent; nothing keeps them consistent with each other or
	 * checks their format.
	 */
	private String planEffectiveDate_YYYY = "";
	private String planEffectiveDate_MM = "";
	private String planEffectiveDate_DD = "";
    private String PHN = "";

    public String getPHN()
    {
        return PHN;
    }
	public String getPlanEffectiveDate_DD()
	{
		return planEffectiveDate_DD;
	}
	public String getPlanEffectiveDate_MM()
	{
		return planEffectiveDate_MM;
	}
	public String getPlanEffectiveDate_YYYY()
	{
		return planEffectiveDate_YYYY;
	}
    public void setPHN(String newPHN)
    {
        PHN = newPHN;
    }
	public void setPlanEffectiveDate_DD(String newPlanEffectiveDate_DD)
	{
		planEffectiveDate_DD = newPlanEffectiveDate_DD;
	}
	public void setPlanEffectiveDate_MM(String newPlanEffectiveDate_MM)
	{
		planEffectiveDate_MM = newPlanEffectiveDate_MM;
	}
	public void setPlanEffectiveDate_YYYY(String newPlanEffectiveDate_YYYY)
	{
		planEffectiveDate_YYYY = newPlanEffectiveDate_YYYY;
	}

	
}
