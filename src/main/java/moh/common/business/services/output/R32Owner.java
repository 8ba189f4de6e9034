/*
 * Holds one owner's PHN and names together with an ordered Vector of R32Dependent records.
 * toString prints the owner's fields, the dependent count, then a numbered block per dependent
 * built from R32Dependent.toString, and R32Out nests this whole text under its own "Owner n:"
 * heading.
 */
package moh.common.business.services.output;

import java.util.Vector;

public class R32Owner {
  private String PHN = "";
  private String familyName = "";
  private String firstName = "";
  private String secondName = "";
  private Vector dependentData = null;

  public R32Owner()
  {
    PHN = "";
    familyName = "";
    firstName = "";
    secondName = "";
    // The Vector is created here, not at its declaration, so addDependent and getDependentSize
    // depend on this constructor having run; afterwards the list is never null.
    dependentData = new Vector();
  }

  // Get & Set methods

  public String getPHN() {
    return PHN;
  }

  public void setPHN(String newPHN) {
    PHN = newPHN;
  }

  public String getFamilyName() {
    return familyName;
  }

  public void setFamilyName(String newFamilyName) {
    familyName = newFamilyName;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String newFirstName) {
    firstName = newFirstName;
  }

  public String getSecondName() {
    return secondName;
  }

  public void setSecondName(String newSecondName) {
    secondName = newSecondName;
  }

  public void addDependent(R32Dependent dependent)
  {
    dependentData.add(dependent);
  }

  /**
   * Zero-based in insertion order; an index outside 0 to getDependentSize()-1 throws
   * ArrayIndexOutOfBoundsException from Vector.get.
   */
  public R32Dependent getDependent(int index)
  {
    return (R32Dependent)dependentData.get(index);
  }

  public int getDependentSize()
  {
    return dependentData.size();
  }

  public String toString()
  {
    StringBuffer stb = new StringBuffer();    
    stb.append("PHN: ");
    stb.append(getPHN());
    stb.append("\n");
    stb.append("Family Name: ");
    stb.append(getFamilyName());
    stb.append("\n");
    stb.append("First Name: ");
    stb.append(getFirstName());
    stb.append("\n");
    stb.append("Second Name: ");
    stb.append(getSecondName());    
    stb.append("\n");
    stb.append("R32 Dependent Segments: ");
    // With no dependents the count line reads 0 and no blocks follow; otherwise the printed number
    // is the index plus one.
    int n = this.getDependentSize();    
    stb.append(n);
    stb.append("\n\n");
    for(int i=0; i < n; i++)
    {
      stb.append("Dependent ");
      stb.append(i+1);
      stb.append(":\n");
      // The dependent's text already ends in a newline, so the extra newline after it leaves a
      // blank line between blocks.
      stb.append(getDependent(i));
      stb.append("\n");
    }
    return stb.toString();
  }

}
