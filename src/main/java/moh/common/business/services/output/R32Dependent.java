/*
 * Holds one dependent's PHN, relationship, group number, dates and cancel reason as strings that
 * start empty, and renders them as labelled lines that R32Owner.toString embeds in its numbered
 * dependent blocks.
 */
package moh.common.business.services.output;

public class R32Dependent {
  private String PHN = "";
  private String relationship = "";
  private String groupNumber = "";
  private String effectiveDate = "";
  private String endDate = "";
  private String cancelReason = "";

  /**
   * Sets each field to the empty string again, repeating the initializers, so a new dependent
   * prints empty values rather than the text null.
   */
  public R32Dependent()
  {
    PHN = "";
    relationship = "";
    groupNumber = "";
    effectiveDate = "";
    endDate = "";
    cancelReason = "";
  }

  // Get & Set methods

  public String getPHN() {
    return PHN;
  }

  /**
   * Setters store the value as given; storing null makes toString print the word null on that
   * line, because StringBuffer.append writes null that way.
   */
  public void setPHN(String newPHN) {
    PHN = newPHN;
  }

  public String getRelationship() {
    return relationship;
  }

  public void setRelationship(String newRelationship) {
    relationship = newRelationship;
  }

  public String getGroupNumber() {
    return groupNumber;
  }

  public void setGroupNumber(String newGroupNumber) {
    groupNumber = newGroupNumber;
  }

  public String getEffectiveDate() {
    return effectiveDate;
  }

  public void setEffectiveDate(String newEffectiveDate) {
    effectiveDate = newEffectiveDate;
  }

  public String getEndDate() {
    return endDate;
  }

  public void setEndDate(String newEndDate) {
    endDate = newEndDate;
  }

  public String getCancelReason() {
    return cancelReason;
  }

  public void setCancelReason(String newCancelReason) {
    cancelReason = newCancelReason;
  }

  /**
   * Emits six "Label: value" lines, each ending in a newline with no trailing blank line; R32Owner
   * adds the newline that separates one dependent from the next.
   */
  public String toString()
  {
    StringBuffer stb = new StringBuffer();    
    stb.append("PHN: ");
    stb.append(getPHN());
    stb.append("\n");
    stb.append("Relationship: ");
    stb.append(getRelationship());
    stb.append("\n");
    stb.append("Group Number: ");
    stb.append(getGroupNumber());
    stb.append("\n");
    stb.append("Effective Date: ");
    stb.append(getEffectiveDate());
    stb.append("\n");
    stb.append("End Date: ");
    stb.append(getEndDate());
    stb.append("\n");
    stb.append("Cancel Reason: ");
    stb.append(getCancelReason());
    stb.append("\n");    
    return stb.toString();
  }

}
