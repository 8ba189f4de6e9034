package moh.common.business.services.output;

import java.util.Vector;

import moh.common.business.HL7ServiceOutput;

/**
 * R15Out object encapsulates information from the Eligibility services
 * response.
 */
public class R15Out extends HL7ServiceOutput
{
  /**
   * The flag stays an empty string until setEligibilityFlag is called. It is kept apart from the
   * segment list and does not depend on how many segments are held.
   */
  private String fieldEligibilityFlag = "";
  private Vector fieldData = null;

  /**
   * Class constructor.
   */
  public R15Out()
  {
    fieldData = new Vector();
  }


  /**
   * Add R15Data object.
   *
   * @param data The R15Data object.
   */
  public void addData(R15Data data)
  {
    fieldData.add(data);
  }


  /**
   * Get the indexed R15Data object.
   *
   * @param index The index.
   *
   * @return The indexed R15Data object.
   */
  public R15Data getData(int index)
  {
    return (R15Data)fieldData.get(index);
  }


  /**
   * Get the eligibility flag.
   *
   * @return The eligibility flag.
   */
  public String getEligibilityFlag()
  {
    return fieldEligibilityFlag;
  }


  /**
   * Get the number of R15Data object.
   *
   * @return The number of R15Data object.
   */
  public int getR15DataSize()
  {
    return fieldData.size();
  }


  /**
   * Set the eligibility flag.
   *
   * @param eligibilityFlag The eligibility flag.
   */
  public void setEligibilityFlag(String eligibilityFlag)
  {
    fieldEligibilityFlag = eligibilityFlag;
  }


  /**
   * Get the String representation of this object.
   *
   * @return The String representation of this object.
   */
  public String toString()
  {
    StringBuffer stb = new StringBuffer();
    stb.append("R15 HL7 Output Fields: \n");

    stb.append("Eligibility Flag: ");
    stb.append(getEligibilityFlag());
    stb.append("\n");

    // The segment count is printed before the segments, so a reader knows how many blocks follow.
    stb.append("R15 Data Segments: ");
    stb.append(getR15DataSize());
    stb.append("\n");

    for(int i=0; i<getR15DataSize(); i++)
    {
      // Segments are numbered from 1 here, while getData is 0-based. With two segments the text
      // runs "R15 Segment 1" ... "End R15 Segment 1", then the same for 2.
      stb.append("R15 Segment ");
      stb.append(i+1);
      stb.append("\n");
      stb.append(getData(i));
      stb.append("End R15 Segment ");
      stb.append(i+1);
      stb.append("\n\n");
    }

    stb.append("\n");

    stb.append(super.toString());

    return stb.toString();
  }
}
