package moh.common.business.services.output;

/**
 * R15Data class holds data for one R15 segment.
 */
public class R15Data
{
  /**
   * All four fields default to empty strings. The setters store values as given, with no date
   * parsing or validation.
   */
  private String fieldCoverageEndDate = "";
  private String fieldReason = "";
  private String fieldExclusionDate = "";
  private String fieldClientInstruction = "";

  /**
   * Class constructor.
   */
  public R15Data()
  {
  }


  /**
   * Get the client instruction.
   *
   * @return The client instruction.
   */
  public String getClientInstruction()
  {
    return fieldClientInstruction;
  }


  /**
   * Get the coverage end date.
   *
   * @return The coverage end date.
   */
  public String getCoverageEndDate()
  {
    return fieldCoverageEndDate;
  }


  /**
   * Get the end reason.
   *
   * @return The end reason.
   */
  public String getEndReason()
  {
    // This reads fieldReason, which is written only by setEndReason.
    return fieldReason;
  }


  /**
   * Get the exclusion date.
   *
   * @return The exclusion date.
   */
  public String getExclusionDate()
  {
    return fieldExclusionDate;
  }

  /**
   * Set the client instruction.
   *
   * @param clientInstruction The client instruction.
   */
  public void setClientInstruction(String clientInstruction)
  {
    fieldClientInstruction = clientInstruction;
  }


  /**
   * Set the coverage end date.
   *
   * @param coverageEndDate The coverage end date.
   */
  public void setCoverageEndDate(String coverageEndDate)
  {
    fieldCoverageEndDate = coverageEndDate;
  }


  /**
   * Set the end reason.
   *
   * @param reason The end reason.
   */
  public void setEndReason(String reason)
  {
    fieldReason = reason;
  }


  /**
   * Set the exclusion date.
   *
   * @param exclusionDate The exclusion date.
   */
  public void setExclusionDate(String exclusionDate)
  {
    fieldExclusionDate = exclusionDate;
  }


  /**
   * Get the String representation of this object.
   *
   * @return The String representation of this object.
   */
  public String toString()
  {
    // Prints just the four labelled lines, with no header or trailing blank line. R15Out adds the
    // segment markers around each record.
    StringBuffer stb = new StringBuffer();
    stb.append("Coverage End Date: ");
    stb.append(getCoverageEndDate());
    stb.append("\n");

    stb.append("Coverage End Reason: ");
    stb.append(getEndReason());
    stb.append("\n");

    stb.append("Exclusion Date: ");
    stb.append(getExclusionDate());
    stb.append("\n");

    stb.append("Client Instruction: ");
    stb.append(getClientInstruction());
    stb.append("\n");

    return stb.toString();
  }
}
