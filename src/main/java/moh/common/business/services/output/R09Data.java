package moh.common.business.services.output;

/**
 * R09Data class represents a single demographic record.
 */
public class R09Data
{
  /**
   * Every field starts as an empty string, so a record whose setters were never called prints
   * blank values, not "null". Setters store the argument as given, with no trimming or checks. A
   * null passed in is kept and later appended as the text "null".
   */
  private String lastName = "";
  private String firstName = "";
  private String secondName = "";
  private String thirdName = "";
  private String address = "";
  private String sex = "";
  /**
   * The date of birth is held as a plain string; no format is parsed or enforced here.
   */
  private String dateOfBirth = "";
  /**
   * The PHN is kept as a string, so any leading zeros survive exactly as given.
   */
  private String phn = "";
  private String issuingJurisdiction = "";
  private String setID = "";
  private String nameTypeCode = "";
  private String identifierTypeCode = "";

  /**
   * Class constructor.
   */
  public R09Data()
  {
  }

  /**
   * Get the address field.
   *
   * @return The value of the address field.
   */
  public String getAddress()
  {
    return address;
  }

  /**
   * Get the date of birth field.
   *
   * @return The value of the date of birth field.
   */
  public String getDateOfBirth()
  {
    return dateOfBirth;
  }

  /**
   * Get the first name field.
   *
   * @return The value of the first name field.
   */
  public String getFirstName()
  {
    return firstName;
  }

  /**
   * Get the identifier type code field.
   *
   * @return The value of the identifier type code field.
   */
  public String getIdentifierTypeCode()
  {
    return identifierTypeCode;
  }

  /**
   * Get the issuing jurisdiction code field.
   *
   * @return The value of the issuing jurisdiction code field.
   */
  public String getIssuingJurisdiction()
  {
    return issuingJurisdiction;
  }

  /**
   * Get the last name field.
   *
   * @return The value of the last name field.
   */
  public String getLastName()
  {
    return lastName;
  }

  /**
   * Get the name type code field.
   *
   * @return The value of the name type code field.
   */
  public String getNameTypeCode()
  {
    return nameTypeCode;
  }

  /**
   * Get the PHN field.
   *
   * @return The value of the PHN field.
   */
  public String getPhn()
  {
    return phn;
  }

  /**
   * Get the second name field.
   *
   * @return The value of the second name field.
   */
  public String getSecondName()
  {
    return secondName;
  }

  /**
   * Get the set ID field.
   *
   * @return The value of the set ID field.
   */
  public String getSetID()
  {
    return setID;
  }

  /**
   * Get the sex field.
   *
   * @return The value of the sex field.
   */
  public String getSex()
  {
    return sex;
  }

  /**
   * Get the third name field.
   *
   * @return The value of the third name field.
   */
  public String getThirdName()
  {
    return thirdName;
  }

  /**
   * Sets the address field.
   *
   * @param  newAddress     The new value of the address field.
   */
  public void setAddress(String newAddress)
  {
    // Each setter overwrites its field outright, so callers cannot tell an empty string from a
    // field that was never set.
    address = newAddress;
  }

  /**
   * Sets the date of birth field.
   *
   * @param  newDateOfBirth The new value of the date of birth field.
   */
  public void setDateOfBirth(String newDateOfBirth)
  {
    dateOfBirth = newDateOfBirth;
  }

  /**
   * Sets the first name field.
   *
   * @param  newFirstName   The new value of the first name field.
   */
  public void setFirstName(String newFirstName)
  {
    firstName = newFirstName;
  }

  /**
   * Sets the identifier type code field.
   *
   * @param  newIdentifierTypeCode The new value of the identifier type code
   * field.
   */
  public void setIdentifierTypeCode(String newIdentifierTypeCode)
  {
    identifierTypeCode = newIdentifierTypeCode;
  }

  /**
   * Sets the issuing jurisdiction code field.
   *
   * @param  newIssuingJurisdiction The new value of the issuing jurisdiction
   * code field.
   */
  public void setIssuingJurisdiction(String newIssuingJurisdiction)
  {
    issuingJurisdiction = newIssuingJurisdiction;
  }

  /**
   * Sets the last name field.
   *
   * @param  newLastName    The new value of the last name field.
   */
  public void setLastName(String newLastName)
  {
    lastName = newLastName;
  }

  /**
   * Sets the name type code field.
   *
   * @param  newNameTypeCode The new value of the name type code field.
   */
  public void setNameTypeCode(String newNameTypeCode)
  {
    nameTypeCode = newNameTypeCode;
  }

  /**
   * Sets the PHN field.
   *
   * @param  newPhn         The new value of the PHN field.
   */
  public void setPhn(String newPhn)
  {
    phn = newPhn;
  }

  /**
   * Sets the second name field.
   *
   * @param  newSecondName  The new value of the second name field.
   */
  public void setSecondName(String newSecondName)
  {
    secondName = newSecondName;
  }

  /**
   * Sets the set ID field.
   *
   * @param  newSetID       The new value of the set ID field.
   */
  public void setSetID(String newSetID)
  {
    setID = newSetID;
  }

  /**
   * Sets the sex field.
   *
   * @param  newSex         The new value of the sex field.
   */
  public void setSex(String newSex)
  {
    sex = newSex;
  }

  /**
   * Set the third name field.
   *
   * @param  newThirdName   The new value of the third name field.
   */
  public void setThirdName(String newThirdName)
  {
    thirdName = newThirdName;
  }


  /**
   * Get the String representation of this object.
   *
   * @return The String representation of this object.
   */
  public String toString()
  {
    // Fields are printed in a fixed order that differs from the declaration order. It starts with
    // the PHN and ends with the address, and sex is labelled "Gender". Anything reading this text
    // relies on that order and those labels.
    StringBuffer stb = new StringBuffer();
    stb.append("R09Data Fields: \n");

    stb.append("PHN: ");
    stb.append(getPhn());
    stb.append("\n");

    stb.append("First Name: ");
    stb.append(getFirstName());
    stb.append("\n");

    stb.append("Second Name: ");
    stb.append(getSecondName());
    stb.append("\n");

    stb.append("Thrid Name: ");
    stb.append(getThirdName());
    stb.append("\n");

    stb.append("Last Name: ");
    stb.append(getLastName());
    stb.append("\n");

    stb.append("Gender: ");
    stb.append(getSex());
    stb.append("\n");

    stb.append("Date of Birth: ");
    stb.append(getDateOfBirth());
    stb.append("\n");

    stb.append("Issuing Jurisdiction: ");
    stb.append(getIssuingJurisdiction());
    stb.append("\n");

    stb.append("Set ID: ");
    stb.append(getSetID());
    stb.append("\n");

    stb.append("Name Type Code: ");
    stb.append(getNameTypeCode());
    stb.append("\n");

    stb.append("Identifier Type Code: ");
    stb.append(getIdentifierTypeCode());
    stb.append("\n");

    stb.append("Address: ");
    stb.append(getAddress());
    stb.append("\n");

    // This extra newline leaves a blank line after each record. It keeps consecutive records apart
    // when R09Out prints them one after another.
    stb.append("\n");

    return stb.toString();
  }
}
