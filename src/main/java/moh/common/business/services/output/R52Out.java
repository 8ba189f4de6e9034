/*
 * Adds one PHN value to HL7ServiceOutput, printed before the inherited text.
 */
package moh.common.business.services.output;

import moh.common.business.HL7ServiceOutput;

public class R52Out extends HL7ServiceOutput
{
  /**
   * Unset, this is null, so toString prints "PHN: null".
   */
  private String phn;

  public String getPHN()
  {
    return phn;
  }

  public void setPHN(String phn)
  {
    this.phn = phn;
  }

  public String toString()
  {
    StringBuffer stb = new StringBuffer();

    stb.append("PHN: ");
    stb.append(getPHN());
    stb.append("\n");

    stb.append(super.toString());
    return stb.toString();
  }
}
