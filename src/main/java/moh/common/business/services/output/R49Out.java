/*
 * Holds the R49 output for one person (PHN, three given names, family name, date of birth, gender,
 * expiration date, eligibility flag, end reason and client instruction) plus an ordered list of
 * R49Dependant entries. Callers set values through the setters and append dependants with
 * addDependant, then read them by zero-based index below getDependantSize(). toString prints the
 * person's fields as labeled lines, then the dependant count and each dependant numbered from 1,
 * and ends with the inherited HL7ServiceOutput text.
 */
package moh.common.business.services.output;

import java.util.Vector;

import moh.common.business.HL7ServiceOutput;

public class R49Out
  extends HL7ServiceOutput
{
  private String PHN = "";
  private String firstName = "";
  private String secondName = "";
  private String thirdName = "";
  private String familyName = "";
  private String dateOfBirth = "";
  private String gender = "";
  private String expirationDate = "";
  private String eligibilityFlag = "";
  private String endReason = "";
  private String clientInstruction = "";

  /**
   * Changed only by addDependant, so every element is an R49Dependant and the cast in getDependant
   * succeeds; an index outside 0 to size minus 1 throws ArrayIndexOutOfBoundsException from
   * Vector.get.
   */
  private Vector dependantData = new Vector();

  public R49Out()
  {
    super();
  }

  public String getPHN()
  {
    return PHN;
  }

  public void setPHN(String pHN)
  {
    PHN = pHN;
  }


  public String getFamilyName()
  {
    return familyName;
  }

  public void setFamilyName(String familyName)
  {
    this.familyName = familyName;
  }

  public String getFirstName()
  {
    return firstName;
  }

  public void setFirstName(String firstName)
  {
    this.firstName = firstName;
  }



  public String getSecondName()
  {
    return secondName;
  }

  public void setSecondName(String secondName)
  {
    this.secondName = secondName;
  }

  public String getThirdName()
  {
    return thirdName;

  }

  public void setThirdName(String thirdName)
  {
    this.thirdName = thirdName;
  }



  public void addDependant(R49Dependant dep)
  {
    dependantData.add(dep);
  }

  public R49Dependant getDependant(int index)
  {
    return (R49Dependant) dependantData.get(index);
  }

  public int getDependantSize()
  {
    return dependantData.size();
  }

  public String getDateOfBirth()
  {
    return dateOfBirth;
  }

  public void setDateOfBirth(String dateOfBirth)
  {
    this.dateOfBirth = dateOfBirth;
  }

  public String getGender()
  {
    return gender;
  }

  public void setGender(String gender)
  {
    this.gender = gender;
  }

  public String getExpirationDate()
  {
    return expirationDate;
  }

  public void setExpirationDate(String expirationDate)
  {
    this.expirationDate = expirationDate;
  }

  public String getEligibilityFlag()
  {
    return eligibilityFlag;
  }

  public void setEligibilityFlag(String eligibilityFlag)
  {
    this.eligibilityFlag = eligibilityFlag;
  }

  public String getEndReason()
  {
    return endReason;
  }

  /**
   * The argument is stored in endReason; getEndReason returns it and toString prints it under "End
   * Reason".
   */
  public void setEndReason(String cancelReason)
  {
    this.endReason = cancelReason;
  }

  public String getClientInstruction()
  {
    return clientInstruction;
  }

  public void setClientInstruction(String clientInstruction)
  {
    this.clientInstruction = clientInstruction;
  }

  /**
   * Print order is fixed: the eligibility flag comes before the expiration date although the
   * fields are declared the other way round.
   */
  public String toString()
  {
    StringBuffer stb = new StringBuffer();

    stb.append("PHN: ");
    stb.append(getPHN());
    stb.append("\n");

    stb.append("First Name: ");
    stb.append(getFirstName());
    stb.append("\n");

    stb.append("Second Name: ");
    stb.append(getSecondName());
    stb.append("\n");

    stb.append("Third Name: ");
    stb.append(getThirdName());
    stb.append("\n");

    stb.append("Last Name: ");
    stb.append(getFamilyName());
    stb.append("\n");

    stb.append("Date of Birth: ");
    stb.append(getDateOfBirth());
    stb.append("\n");

    stb.append("Gender: ");
    stb.append(getGender());
    stb.append("\n");

    stb.append("Eligibility Flag: ");
    stb.append(getEligibilityFlag());
    stb.append("\n");

    stb.append("Expiration Date: ");
    stb.append(getExpirationDate());
    stb.append("\n");

    stb.append("End Reason: ");
    stb.append(getEndReason());
    stb.append("\n");

    stb.append("Client Instruction: ");
    stb.append(getClientInstruction());
    stb.append("\n");

    // The extra newline leaves a blank line between the person's fields and the dependant block.
    // With two dependants the block reads "Number of Dependants: 2", then "Dependant 1: " and
    // "Dependant 2: ", each followed by that dependant's lines and a blank line.
    stb.append("\n");
    int n = getDependantSize();
    stb.append("Number of Dependants: ");
    stb.append(n);
    stb.append("\n");

    for (int i = 0 ; i < n ; i++) {
      stb.append("Dependant ");
      stb.append(i+1);
      stb.append(": \n");
      stb.append(getDependant(i));
      stb.append("\n");
    }

    stb.append("\n");

    stb.append(super.toString());

    return stb.toString();
  }

}
