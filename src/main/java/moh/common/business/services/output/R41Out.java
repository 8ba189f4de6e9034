/*
 * Collects R41Data records in insertion order, read back by zero-based index, and toString prints
 * a count, then each record between numbered start and end markers, followed by the inherited
 * HL7ServiceOutput text.
 */
package moh.common.business.services.output;

import java.util.Vector;

import moh.common.business.HL7ServiceOutput;

public class R41Out extends HL7ServiceOutput
{
  private Vector childData = new Vector();

  public R41Out()
  {
  }

  public void addData(R41Data data) {
    childData.add(data);
  }

  public R41Data getData(int index) {
    return (R41Data)childData.get(index);
  }

  public int getDataSize() {
    return childData.size();
  }

  public String toString()
  {
    StringBuffer stb = new StringBuffer();

    stb.append("R41 HL7 Output Fields: ");
    stb.append("\n");

    stb.append("R41 Data Segments: ");
    stb.append(getDataSize());
    stb.append("\n");

    // Numbering is 1-based: index 0 prints as "R41 Segment 1" and "End R41 Segment 1".
    for (int i = 0 ; i < getDataSize() ; i++) {
      stb.append("R41 Segment ");
      stb.append(i + 1);
      stb.append("\n");

      stb.append(getData(i));

      stb.append("End R41 Segment ");
      stb.append(i + 1);
      stb.append("\n");
      stb.append("\n");
    }

    stb.append("\n");

    stb.append(super.toString());

    return stb.toString();
  }

}
