/*
 * Holds the values of an R40 output: employee and department numbers, a telephone number, home and
 * mailing AddressData, and an ordered list of R40Party entries. Callers fill it through the
 * setters and addParty, then read it back by getter or by index from 0 up to getPartySize() minus
 * one. toString renders the fields as labeled lines, then each party numbered from 1, and ends
 * with the text from HL7ServiceOutput.toString().
 */
package moh.common.business.services.output;

import java.util.Vector;

import moh.common.business.HL7ServiceOutput;

public class R40Out extends HL7ServiceOutput
{

  private String employeeNumber = "";
  private String departmentNumber = "";

  private String telephoneNumber = "";


  /**
   * Both addresses start as empty AddressData objects, so toString can call their toString without
   * a null check; passing null to setHomeAddr or setMailAddr makes toString throw
   * NullPointerException.
   */
  private AddressData homeAddr = new AddressData();
  private AddressData mailAddr = new AddressData();


  /**
   * Filled only through addParty, so every element is an R40Party and the cast in getParty
   * succeeds.
   */
  private Vector partyData = null;

  public R40Out()
  {
    super();

    this.employeeNumber = "";
    this.departmentNumber = "";
    this.telephoneNumber = "";


    //parties
    this.partyData = new Vector();

  }

  public String getTelephoneNumber()
  {
    return telephoneNumber;
  }

  public void setTelephoneNumber(String newTelephoneNumber)
  {
    telephoneNumber = newTelephoneNumber;
  }

  public String getEmployeeNumber()
  {
    return employeeNumber;
  }

  public void setEmployeeNumber(String newEmployeeNumber)
  {
    employeeNumber = newEmployeeNumber;
  }

  public String getDepartmentNumber()
  {
    return departmentNumber;
  }

  public void setDepartmentNumber(String newDepartmentNumber)
  {
    departmentNumber = newDepartmentNumber;
  }

  public AddressData getHomeAddr()
  {
    return homeAddr;
  }

  public void setHomeAddr(AddressData newHomeAddr)
  {
    homeAddr = newHomeAddr;
  }

  public AddressData getMailAddr()
  {
    return mailAddr;
  }

  public void setMailAddr(AddressData newMailAddr)
  {
    mailAddr = newMailAddr;
  }

  public void addParty(R40Party party) {
    partyData.add(party);
  }

  public R40Party getParty(int index) {
    return (R40Party)partyData.get(index);
  }

  public int getPartySize() {
    return partyData.size();
  }

  public String toString()
  {
    StringBuffer stb = new StringBuffer();

    stb.append("\n");

    stb.append("Employee Number: ");
    stb.append(getEmployeeNumber());
    stb.append("\n");

    stb.append("Department Number: ");
    stb.append(getDepartmentNumber());
    stb.append("\n\n");

    stb.append("Home Address: ");
    stb.append("\n");
    stb.append(getHomeAddr().toString());

    stb.append("\n");
    stb.append("Mailing Address: ");
    stb.append("\n");
    stb.append(getMailAddr().toString());
    stb.append("\n");

    stb.append("Telephone Number: ");
    stb.append(getTelephoneNumber());
    stb.append("\n\n");

    stb.append("R40 Party Segments: ");
    // The count is read once and drives the loop; with two parties the text shows "R40 Party
    // Segments: 2", then "Party 1:" and "Party 2:", each followed by that party's lines and a
    // blank line.
    int n = getPartySize();
    stb.append(n);
    stb.append("\n\n");

    for (int i = 0 ; i < n ; i++) {
      stb.append("Party ");
      stb.append(i + 1);
      stb.append(":\n");

      stb.append(getParty(i));
      stb.append("\n");

    }

    stb.append("\n");
    stb.append(super.toString());

    return stb.toString();
  }

}
