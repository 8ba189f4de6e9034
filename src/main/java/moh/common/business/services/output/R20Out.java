package moh.common.business.services.output;

import moh.common.business.HL7ServiceOutput;

/**
 * R20Out object encapsulates information from an R20 HL7 services response.
 */
public class R20Out extends HL7ServiceOutput
{
  /**
   * Class constructor.
   */
  public R20Out()
  {
  }


  /**
   * Get the String representation of this object.
   *
   * @return The String representation of this object.
   */
  public String toString()
  {
    StringBuffer stb = new StringBuffer();
    // Unlike R30Out and the similar outputs, no blank line separates this header from the
    // inherited fields.
    stb.append(getMessageType());
    stb.append(" HL7 Output Fields: \n");

    stb.append(super.toString());

    return stb.toString();
  }
}
