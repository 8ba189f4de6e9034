/*
 * Holds one employee of an R53 output: PHN, birth date, gender, group number, employee number,
 * department and four name parts, all strings starting as "". R53Out keeps these in a list and
 * prints each through toString, which writes six labeled lines and then joins the name parts into
 * one "Name:" line.
 */
package moh.common.business.services.output;

public class R53Employee
{
  private String PHN = "";
  private String birthDate = "";
  private String gender = "";

  private String groupNumber = "";
  private String employeeNumber = "";
  private String department = "";

  private String firstName = "";
  private String secondName = "";
  private String thirdName = "";
  private String lastName = "";

  /**
   * super() here calls Object's constructor; all setup comes from the field declarations.
   */
  public R53Employee()
  {
    super();
  }

  public String getBirthDate()
  {
    return birthDate;
  }

  public String getDepartment()
  {
    return department;
  }

  public String getEmployeeNumber()
  {
    return employeeNumber;
  }

  public String getFirstName()
  {
    return firstName;
  }

  public String getGender()
  {
    return gender;
  }

  public String getGroupNumber()
  {
    return groupNumber;
  }

  public String getLastName()
  {
    return lastName;
  }

  public String getPHN()
  {
    return PHN;
  }

  public String getSecondName()
  {
    return secondName;
  }

  public String getThirdName()
  {
    return thirdName;
  }

  public void setBirthDate(String value)
  {
    birthDate = value;
  }

  public void setDepartment(String value)
  {
    department = value;
  }

  public void setEmployeeNumber(String value)
  {
    employeeNumber = value;
  }

  public void setFirstName(String value)
  {
    firstName = value;
  }

  public void setGender(String value)
  {
    gender = value;
  }

  public void setGroupNumber(String value)
  {
    groupNumber = value;
  }

  public void setLastName(String value)
  {
    lastName = value;
  }

  public void setPHN(String value)
  {
    PHN = value;
  }

  public void setSecondName(String value)
  {
    secondName = value;
  }

  public void setThirdName(String value)
  {
    thirdName = value;
  }

  public String toString()
  {
    StringBuffer stb = new StringBuffer();

    stb.append("PHN: ");
    stb.append(getPHN());
    stb.append("\n");

    stb.append("Birth Date: ");
    stb.append(getBirthDate());
    stb.append("\n");

    stb.append("Gender: ");
    stb.append(getGender());
    stb.append("\n");

    stb.append("Group Number: ");
    stb.append(getGroupNumber());
    stb.append("\n");

    stb.append("Employee Number: ");
    stb.append(getEmployeeNumber());
    stb.append("\n");

    stb.append("Department: ");
    stb.append(getDepartment());
    stb.append("\n");

    stb.append("Name: ");
    stb.append(getFirstName());
    // A space is added before a name part only when that part is non-empty, so first "A", second
    // "", third "", last "B" gives "A B" rather than "A   B". The check looks at the later part
    // only, so an empty first name with second "C" gives " C" with a leading space. Calling equals
    // on a part set to null throws NullPointerException.
    if (!getSecondName().equals("")) stb.append(" ");
    stb.append(getSecondName());
    if (!getThirdName().equals("")) stb.append(" ");
    stb.append(getThirdName());
    if (!getLastName().equals("")) stb.append(" ");
    stb.append(getLastName());
    stb.append("\n");

    return stb.toString();
  }

}
