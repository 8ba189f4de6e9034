/*
 * Adds no fields; toString prints the message-type heading and a blank line, then the inherited
 * output.
 */
package moh.common.business.services.output;

import moh.common.business.HL7ServiceOutput;

public class R06Out extends HL7ServiceOutput{

	@Override
	public String toString()
	{
		StringBuffer stb = new StringBuffer();
		stb.append(getMessageType());
		stb.append(" HL7 Output Fields: \n");
		stb.append("\n");
		stb.append(super.toString());
		return stb.toString();
	}
}
