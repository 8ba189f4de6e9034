/*
 * Holds an ordered list of R42Party entries for an R42 output; addParty appends, getParty reads by
 * zero-based index, and toString prints the count, each party numbered from 1, then the inherited
 * HL7ServiceOutput text.
 */
package moh.common.business.services.output;

import java.util.Vector;

import moh.common.business.HL7ServiceOutput;

public class R42Out extends HL7ServiceOutput
{
  /**
   * Created in the constructor and changed only by addParty, so every element is an R42Party and
   * getParty's cast succeeds.
   */
  private Vector partyData = null;

  public R42Out()
  {
    super();

    //parties
    this.partyData = new Vector();
  }

  public void addParty(R42Party party) {
    partyData.add(party);
  }

  public R42Party getParty(int index) {
    return (R42Party)partyData.get(index);
  }

  public int getPartySize() {
    return partyData.size();
  }

  public String toString()
  {
    StringBuffer stb = new StringBuffer();

    stb.append("\n");

    stb.append("R42 Party Segments: ");
    int n = getPartySize();
    stb.append(n);
    stb.append("\n\n");

    for (int i = 0 ; i < n ; i++) {
      stb.append("Party ");
      stb.append(i + 1);
      stb.append(":\n");

      stb.append(getParty(i));
      stb.append("\n");

    }

    stb.append("\n");

    stb.append(super.toString());

    return stb.toString();
  }

}
