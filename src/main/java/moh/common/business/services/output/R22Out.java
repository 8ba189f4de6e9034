/*
 * Holds one record's string statuses, java.sql.Date dates, integer counters and ids, plus an
 * ordered Vector of AttributeBean objects, all exposed as plain get and set pairs on an
 * OracleServiceOutput subclass. Callers fill it through the setters and addAttr, then read it back
 * through the getters and getAttrList.
 */
package moh.common.business.services.output;

import java.sql.Date;
import java.util.Vector;

import moh.common.business.OracleServiceOutput;

public class R22Out extends OracleServiceOutput
{
  private boolean valid = true;
  /**
   * Unlike the classes with empty-string defaults, these String and Date fields stay null until
   * their setters run, so any code formatting them must handle null.
   */
  private String  docId;
  private String  medium;
  private String  intValidationStatus;
  private Date    intValidationDate;
  private String  extVerificationStatus;
  private Date    extVerificationDate;
  private Date    submittedDate;
  private String  status;
  private Date    validatedDate;
  /**
   * The int fields default to 0 when never set, so the getters alone cannot tell an unset value
   * from a stored 0.
   */
  private int     teeGenNum;
  private int     esnGenNum;
  private String  originalFlag;
  private int     ptyId;
  private int     esnId;
  /**
   * Created with the object, so addAttr works without any setup; it keeps insertion order and
   * accepts null or repeated beans.
   */
  private Vector  attrList = new Vector();

  public boolean isValid()
  {
    return valid;
  }

  public String getDocId()
  {
    return docId;
  }

  public void setDocId(String docId)
  {
    this.docId = docId;
  }

  public String getMedium()
  {
    return medium;
  }

  public void setMedium(String medium)
  {
    this.medium = medium;
  }

  public String getIntValidationStatus()
  {
    return intValidationStatus;
  }

  public void setIntValidationStatus(String intValidationStatus)
  {
    this.intValidationStatus = intValidationStatus;
  }

  /**
   * The date getters return the stored java.sql.Date instance, not a copy, and that class is
   * mutable, so changing the returned object changes this record.
   */
  public Date getIntValidationDate()
  {
    return intValidationDate;
  }

  public void setIntValidationDate(Date intValidationDate)
  {
    this.intValidationDate = intValidationDate;
  }

  public String getExtVerificationStatus()
  {
    return extVerificationStatus;
  }

  public void setExtVerificationStatus(String extVerificationStatus)
  {
    this.extVerificationStatus = extVerificationStatus;
  }

  public Date getExtVerificationDate()
  {
    return extVerificationDate;
  }

  public void setExtVerificationDate(Date extVerificationDate)
  {
    this.extVerificationDate = extVerificationDate;
  }

  public Date getSubmittedDate()
  {
    return submittedDate;
  }

  public void setSubmittedDate(Date submittedDate)
  {
    this.submittedDate = submittedDate;
  }

  public String getStatus()
  {
    return status;
  }

  public void setStatus(String status)
  {
    this.status = status;
  }

  public Date getValidatedDate()
  {
    return validatedDate;
  }

  public void setValidatedDate(Date validatedDate)
  {
    this.validatedDate = validatedDate;
  }

  public int getTeeGenNum()
  {
    return teeGenNum;
  }

  public void setTeeGenNum(int teeGenNum)
  {
    this.teeGenNum = teeGenNum;
  }

  public int getEsnGenNum()
  {
    return esnGenNum;
  }

  public void setEsnGenNum(int esnGenNum)
  {
    this.esnGenNum = esnGenNum;
  }

  public String getOriginalFlag()
  {
    return originalFlag;
  }

  public void setOriginalFlag(String originalFlag)
  {
    this.originalFlag = originalFlag;
  }

  public int getPtyId()
  {
    return ptyId;
  }

  public void setPtyId(int ptyId)
  {
    this.ptyId = ptyId;
  }

  public int getEsnId()
  {
    return esnId;
  }

  public void setEsnId(int esnId)
  {
    this.esnId = esnId;
  }

  public void addAttr(AttributeBean attrData)
  {
    attrList.add(attrData);
  }

  /**
   * Returns the live Vector rather than a copy, so a caller adding or removing entries alters this
   * object's list directly.
   */
  public Vector getAttrList()
  {
    return attrList;
  }
}
