/*
 * Collects benefit records into a Vector kept in the order they are added, handed out directly by
 * getBenefitList, beside a validity flag that starts true.
 */
package moh.common.business.services.output;

import java.util.Vector;

import moh.common.business.OracleServiceOutput;

public class R16Out extends OracleServiceOutput
{
  private boolean valid = true;
  private Vector benefitList = new Vector();

  public boolean isValid()
  {
    return valid;
  }

  public void addBenefit(BenefitBean benefitData)
  {
    // Vector accepts null and repeated beans, so each call adds one entry even if the same bean is
    // passed twice.
    benefitList.add(benefitData);
  }

  public Vector getBenefitList()
  {
    return benefitList;
  }

}
