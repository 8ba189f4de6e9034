/*
 * Holds a person's PHN, family name, up to three given names, a telephone number and two
 * AddressData blocks, home and mailing. Both address objects exist from construction, so callers
 * can fill them through the getters without calling the setters. toString prints the names, then
 * the mailing address followed by the telephone number, then the home address, and ends with the
 * inherited HL7ServiceOutput text.
 */
package moh.common.business.services.output;

import moh.common.business.HL7ServiceOutput;

/**
 * R37Out object encapsulates the name, telephone number and addresses from an
 * R37 HL7 services response.
 */
public class R37Out extends HL7ServiceOutput
{
  private String PHN = "";
  private String familyName = "";
  private String firstGivenName = "";
  private String secondGivenName = "";
  private String thirdGivenName = "";
  private String telephoneNumber = "";
  /**
   * Starting both addresses as fresh objects lets toString call their toString without a null
   * check; passing null to setHomeAddr or setMailAddr would make toString throw
   * NullPointerException.
   */
  private AddressData homeAddr = new AddressData();
  private AddressData mailAddr = new AddressData();

  /**
   * Class constructor.
   */
  public R37Out()
  {
  }


  // Accessor methods
  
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

  public String getFirstGivenName() {
    return firstGivenName;
  }

  public void setFirstGivenName(String newFirstGivenName) {
    firstGivenName = newFirstGivenName;
  }
  
  public String getSecondGivenName() {
    return secondGivenName;
  }
  
  public void setSecondGivenName(String newSecondGivenName) {
    secondGivenName = newSecondGivenName;
  }
  
  public String getThirdGivenName() {
    return thirdGivenName;
  }
  
  public void setThirdGivenName(String newThirdGivenName) {
    thirdGivenName = newThirdGivenName;
  }
  
  public String getTelephoneNumber() {
    return telephoneNumber;
  }
  
  public void setTelephoneNumber(String newTelephoneNumber) {
    telephoneNumber = newTelephoneNumber;
  }
  
  /**
   * Returns the held AddressData instance, not a copy, so anything done to the returned object is
   * seen by this one.
   */
  public AddressData getHomeAddr() {
    return homeAddr;
  }
  
  public void setHomeAddr(AddressData newHomeAddr) {
    homeAddr = newHomeAddr;
  }
  
  public AddressData getMailAddr() {
    return mailAddr;
  }
  
  public void setMailAddr(AddressData newMailAddr) {
    mailAddr = newMailAddr;
  }

  // Get the String representation of this object.  
  public String toString()
  {
    StringBuffer stb = new StringBuffer();
    stb.append("PHN: ");
    stb.append(getPHN());
    stb.append("\n");
    stb.append("Surname: ");
    stb.append(getFamilyName());
    stb.append("\n");
    stb.append("First Name: ");
    stb.append(getFirstGivenName());
    stb.append("\n");
    stb.append("Second Name: ");
    stb.append(getSecondGivenName());
    stb.append("\n");
    stb.append("Third Name: ");
    stb.append(getThirdGivenName());
    // Two newlines close the name block, leaving a blank line before the mailing address section.
    stb.append("\n\n");
    
    stb.append("Mailing Address: \n");
    stb.append(getMailAddr().toString());
    // The telephone number follows the mailing address rather than the names, with a blank line
    // after it before the home address.
    stb.append("Telephone Number: ");
    stb.append(getTelephoneNumber());
    stb.append("\n\n");
    stb.append("Home Address: \n");
    stb.append(getHomeAddr().toString());
    stb.append("\n");    
    // The parent's text comes last, after a newline that ends the home address section.
    stb.append(super.toString());
    return stb.toString();
  }
}
