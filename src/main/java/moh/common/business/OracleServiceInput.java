/*
 * Carries the live Oracle connection and the user and organization identifiers that an Oracle
 * service reads from its input. OracleService checks only that the connection is not null.
 */
package moh.common.business;

import java.sql.Connection;

/**
 * Oracle transactions will require INput class to
 * carry a live Oracle connection and user information
 */
public abstract class OracleServiceInput implements ServiceInput {
  /**
   * This class neither opens nor closes the connection; the caller sets it before process runs.
   */
  private Connection conn;
  private String businessOrganization;
  private String userID;
  private String loginOrganizationID;
  private String networkFacilityID;

  public Connection getOracleConnection() {
    return conn;
  }

  public void setOracleConnection(Connection conn) {
    this.conn = conn;
  }

  public String getLoginOrganizationID() {
    return loginOrganizationID;
  }

  public void setLoginOrganizationID(String loginOrganizationID) {
    this.loginOrganizationID = loginOrganizationID;
  }

  public String getUserID() {
    return userID;
  }

  public void setUserID(String userID) {
    this.userID = userID;
  }

  public String getNetworkFacilityID() {
    return networkFacilityID;
  }

  public void setNetworkFacilityID(String networkFacilityID) {
    this.networkFacilityID = networkFacilityID;
  }
}
