package moh.common.business.services.output;

import moh.common.business.HL7ServiceOutput;

/**
 * R30Out object encapsulates information from an R30 HL7 services response.
 */
public class R30Out extends HL7ServiceOutput
{
  /**
   * Class constructor.
   */
  public R30Out()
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
    stb.append(getMessageType());
    stb.append(" HL7 Output Fields: \n");

    // The blank line separates the header from the inherited fields, which form the rest of the
    // text since this class adds none.
    stb.append("\n");
    stb.append(super.toString());

    return stb.toString();
  }
}
