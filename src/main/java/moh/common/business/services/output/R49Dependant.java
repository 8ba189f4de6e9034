/*
 * Holds one dependant of an R49 output: PHN, date of birth, gender, three given names, family
 * name, relationship, student indicator and cancel date, all unchecked strings starting as "".
 * R49Out keeps these in order and prints each through toString. The setters store values as given,
 * so null is accepted and later shows as the text "null".
 */
package moh.common.business.services.output;

public class R49Dependant
{
  private String PHN = "";

  private String dateOfBirth = "";
  private String gender = "";
  private String firstName = "";
  private String secondName = "";
  private String thirdName = "";
  private String familyName = "";
  private String relationship = "";

  private String studentIndicator = "";
  private String cancelDate = "";


  /**
   * Does no work; every field already holds "" from its declaration.
   */
  public R49Dependant()
  {
  }

  public String getPHN()
  {
    return PHN;
  }

  public void setPHN(String pHN)
  {
    PHN = pHN;
  }


  public String getRelationship()
  {
    return relationship;
  }

  public void setRelationship(String relationship)
  {
    this.relationship = relationship;
  }

  public String getStudentIndicator()
  {
    return studentIndicator;
  }

  public void setStudentIndicator(String studentIndicator)
  {
    this.studentIndicator = studentIndicator;
  }

  /**
   * Lines follow a fixed order that differs from declaration order: PHN, the three given names,
   * family name under the label "Last Name", then date of birth, gender, relationship, student
   * indicator and cancel date. Each line ends in a newline, and R49Out adds one more after each
   * dependant to separate them.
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

    stb.append("Relationship: ");
    stb.append(getRelationship());
    stb.append("\n");

    stb.append("Student Indicator: ");
    stb.append(getStudentIndicator());
    stb.append("\n");

    stb.append("Cancel Date: ");
    stb.append(getCancelDate());
    stb.append("\n");

    return stb.toString();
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

  public String getFamilyName()
  {
    return familyName;
  }

  public void setFamilyName(String familyName)
  {
    this.familyName = familyName;
  }

  public String getCancelDate()
  {
    return cancelDate;
  }

  public void setCancelDate(String cancelDate)
  {
    this.cancelDate = cancelDate;
  }
}
