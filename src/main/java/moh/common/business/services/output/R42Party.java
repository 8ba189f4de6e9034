/*
 * Holds one party of an R42 output, with PHN, name, birth date and gender as unchecked strings.
 * R42Out stores these and prints each through toString, which writes four "Label: value" lines,
 * each ending in a newline.
 */
package moh.common.business.services.output;

public class R42Party
{

  private String PHN = "";
  private String name = "";
  private String birthDate = "";
  private String gender = "";


  /**
   * Sets each field to "", matching the declarations, so an unset party prints its labels with
   * empty values.
   */
  public R42Party()
  {
    this.PHN = "";
    this.birthDate = "";
    this.name = "";
    this.gender = "";

  }

  public String getPHN()
  {
    return PHN;
  }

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

    return stb.toString();
  }


}
