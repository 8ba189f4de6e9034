/*
 * Output of R75 that adds no fields or behaviour to HL7ServiceOutput.
 */
package moh.common.business.services.output;

import moh.common.business.HL7ServiceOutput;

public class R75Out
  extends HL7ServiceOutput
{
  public R75Out()
  {
    super();
  }
}
