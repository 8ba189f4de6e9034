package moh.common.business.services.output;

import moh.common.business.HL7ServiceOutput;

/**
 * Class to store data from a R76 HL7 message.
 */

public class R76Out extends HL7ServiceOutput {
  /**
   * Returns a String representation for the R76 HL7 output
   *
   * @returns String representation for the R76 HL7 output
   */
  @Override
  public String toString() {
    StringBuffer stb= new StringBuffer();

    // This class has no fields of its own, so only the heading, a blank line and super.toString()
    // appear.
    stb.append(this.getMessageType());
    stb.append(" HL7 Output Fields: \n");


    stb.append("\n");
    stb.append(super.toString());

    return stb.toString();
  }


}
