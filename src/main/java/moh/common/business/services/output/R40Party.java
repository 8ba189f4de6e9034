/*
 * Holds one party of an R40 output: PHN, name, birth date, gender, relationship, student value,
 * and coverage effective date, cancel date and cancel reason, all kept as plain strings with no
 * parsing or checks. R40Out stores instances in its party list and calls toString on each when it
 * renders itself. toString prints the nine values in a fixed order, one "Label: value" line each.
 */
package moh.common.business.services.output;

public class R40Party
{

  private String PHN = "";
  private String name = "";
  private String birthDate = "";
  private String gender = "";

  private String relationship = "";
  private String student = "";

  private String coverageEffectiveDate = "";
  private String coverageCancelDate = "";

  private String coverageCancelReason = "";

  /**
   * Resets each field to "", the same value its declaration already gives, so a new party prints
   * every label with an empty value.
   */
  public R40Party()
  {
    this.PHN = "";
    this.birthDate = "";
    this.name = "";

    this.gender = "";
    this.relationship = "";
    this.student = "";
    this.coverageEffectiveDate = "";
    this.coverageCancelDate = "";
    this.coverageCancelReason = "";
  }

  public String getPHN()
  {
    return PHN;
  }

  /**
   * Stores the value as given, with no trimming or format check; null is accepted and later
   * appears as the text "null" in toString, since StringBuffer.append prints a null string that
   * way.
   */
  public void setPHN(String newPHN)
  {
    PHN = newPHN;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String newName)
  {
    name = newName;
  }

  public String getBirthDate()
  {
    return birthDate;
  }

  public void setBirthDate(String newBirthDate)
  {
    birthDate = newBirthDate;
  }

  public String getGender()
  {
    return gender;
  }

  public void setGender(String newGender)
  {
    gender = newGender;
  }

  public String getRelationship()
  {
    return relationship;
  }

  public void setRelationship(String newRelationship)
  {
    relationship = newRelationship;
  }

  public String getStudent()
  {
    return student;
  }

  public void setStudent(String newStudent)
  {
    student = newStudent;
  }

  public String getCoverageEffectiveDate()
  {
    return coverageEffectiveDate;
  }

  public void setCoverageEffectiveDate(String newCoverageEffectiveDate)
  {
    coverageEffectiveDate = newCoverageEffectiveDate;
  }

  public String getCoverageCancelDate()
  {
    return coverageCancelDate;
  }

  public void setCoverageCancelDate(String newCoverageCancelDate)
  {
    coverageCancelDate = newCoverageCancelDate;
  }

  public String getCoverageCancelReason()
  {
    return coverageCancelReason;
  }

  public void setCoverageCancelReason(String newCoverageCancelReason)
  {
    coverageCancelReason = newCoverageCancelReason;
  }

  /**
   * Every line ends in a newline, including the last, so the newline R40Out appends after each
   * party leaves a blank line before the next "Party n:" header.
   */
  public String toString()
  {
    StringBuffer stb = new StringBuffer();

    stb.append("PHN: ");
    stb.append(getPHN());
    stb.append("\n");

    stb.append("Name: ");
    stb.append(getName());

    stb.append("\n");
    stb.append("Birthdate: ");
    stb.append(getBirthDate());
    stb.append("\n");

    stb.append("Gender: ");
    stb.append(getGender());
    stb.append("\n");

    stb.append("Relationship: ");
    stb.append(getRelationship());
    stb.append("\n");

    stb.append("Student: ");
    stb.append(getStudent());
    stb.append("\n");

    stb.append("Coverage Effective Date: ");
    stb.append(getCoverageEffectiveDate());
    stb.append("\n");

    stb.append("Coverage Cancel Date: ");
    stb.append(getCoverageCancelDate());

    stb.append("\n");
    stb.append("Coverage Cancel Reason: ");
    stb.append(getCoverageCancelReason());

    stb.append("\n");

    return stb.toString();
  }


}
