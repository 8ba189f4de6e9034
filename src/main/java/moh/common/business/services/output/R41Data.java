/*
 * Holds one R41 record: PHN, name, date of birth, gender, eligible and student values as unchecked
 * strings, each starting as "". R41Out collects these in order and calls toString to print each as
 * six "Label: value" lines.
 */
package moh.common.business.services.output;

public class R41Data
{
  private String PHN = "";
  private String name = "";
  private String DOB = "";
  private String gender = "";
  private String eligible = "";
  private String student = "";

  public R41Data()
  {
  }

  public String getDOB()
  {
    return DOB;
  }

  public String getEligible()
  {
    return eligible;
  }

  public String getGender()
  {
    return gender;
  }

  public String getName()
  {
    return name;
  }

  public String getPHN()
  {
    return PHN;
  }

  public String getStudent()
  {
    return student;
  }

  public void setDOB(String newDOB)
  {
    DOB = newDOB;
  }

  public void setEligible(String newEligible)
  {
    eligible = newEligible;
  }

  public void setGender(String newGender)
  {
    gender = newGender;
  }

  public void setName(String newName)
  {
    name = newName;
  }

  public void setPHN(String newPHN)
  {
    PHN = newPHN;
  }

  public void setStudent(String newStudent)
  {
    student = newStudent;
  }

  /**
   * DOB is printed under the label "Date of Birth"; the last line also ends in a newline, which
   * puts the end marker R41Out appends next on its own line.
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

    stb.append("Date of Birth: ");
    stb.append(getDOB());
    stb.append("\n");

    stb.append("Gender: ");
    stb.append(getGender());
    stb.append("\n");

    stb.append("Eligible: ");
    stb.append(getEligible());
    stb.append("\n");

    stb.append("Student: ");
    stb.append(getStudent());
    stb.append("\n");

    return stb.toString();
  }
}
