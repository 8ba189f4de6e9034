package moh.common.business.services.output;

import java.util.Vector;

import moh.common.business.HL7ServiceOutput;

/**
 * R09Out class encapsulates the Demographic Information.
 */
public class R09Out extends HL7ServiceOutput
{
  /**
   * Records keep the order in which they were added. The constructor creates the list, so it is
   * never null on a constructed object.
   */
  private Vector fieldData = null;

  /**
   * Class constructor.
   */
  public R09Out()
  {
    fieldData = new Vector();
  }


  /**
   * Add a record of demographic data to this object.
   *
   * @param  data           The record of demographic data to be added.
   */
  public void addData(R09Data data)
  {
    fieldData.add(data);
  }


  /**
   * Get a particular record of demographic data. The records are indexed
   * based on the sequence in which they were added.
   *
   * @param  index          The index of the record of demographic data that is
   * to be retrieved.
   *
   * @return The record of demographic data indexed by the given index.
   */
  public R09Data getData(int index)
  {
    // A negative index, or one at or past getR09DataSize(), makes Vector.get throw
    // ArrayIndexOutOfBoundsException. The cast holds because addData is the only way records enter
    // the list.
    return (R09Data)this.fieldData.get(index);
  }


  /**
   * Get the number of records of demographic data contained in this object.
   *
   * @return The number of records of demographic data.
   */
  public int getR09DataSize()
  {
    return fieldData.size();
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

    // Records are numbered from 0 here, matching the indices getData takes.
    for(int i=0; i<getR09DataSize(); i++)
    {
      stb.append("R09 Data Segment ");
      stb.append(i);
      stb.append("\n");
      stb.append(getData(i));
    }

    stb.append("\n");
    stb.append(super.toString());

    return stb.toString();
  }
}
