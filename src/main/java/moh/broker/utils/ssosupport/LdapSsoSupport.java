/*
 * Builds menu lists of SelectItem entries from the ssoclient application tables and looks up an
 * application's SSO URL. The three list methods each fix a query, and the admin and service
 * methods add the user's admin type to the object classes. All three name the column to filter on
 * and hand off to getList. The request overload of getList opens a connection from the data source
 * named in the session, then delegates to the Connection overload, which keeps the matching rows
 * and flags items the user already holds. SQL errors are logged, not thrown, so callers get an
 * empty or partial list, or an empty string.
 */
package moh.broker.utils.ssosupport;

import ca.velrovan.victoria.oracle.OracleHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class LdapSsoSupport {

   private static Logger logger = Logger.getLogger(LdapSsoSupport.class.getName());
      
   /**
    * Filters on SUPER_ADMIN_OBJECT_CLASS, so getList checks SUPER_ADMIN_USER_OBJECT_CLASS against
    * userObjectClasses to set hasItem.
    */
   public static List getAdminRoleMgmtList(List objectClasses, List userObjectClasses, HttpServletRequest request, String userAdminType) {

      String query = "select asr.application_url VALUE,asr.url_display_name LABEL, asr.screen_cd, adt.application_long_name, "
            + "adt.SUPER_ADMIN_OBJECT_CLASS, adt.OBJECT_CLASS, adt.SUPER_ADMIN_USER_OBJECT_CLASS"
            + " from ssoclient.hnw_application_details adt, ssoclient.hnw_application_screens asr"
            + " where adt.application_id = asr.application_id and asr.screen_cd = 'EDIT_ADM' and asr.ACTIVE_FLAG = 'Y'"
            + " order by asr.sort_order";
      // A new list is built so the caller's objectClasses is not changed by adding userAdminType.
      List allClasses = new ArrayList();
      allClasses.addAll(objectClasses);
      // Lets rows whose class equals the user's admin type pass the filter even when objectClasses
      // lacks it.
      allClasses.add(userAdminType);

      List l = getList(query, allClasses, userObjectClasses, "SUPER_ADMIN_OBJECT_CLASS", request);
      // drop null entries from the list
      for (Iterator iter = l.iterator(); iter.hasNext();) {
         SelectItem element = (SelectItem) iter.next();
         if (element == null) {
            iter.remove();
         }
      }

      return l;
   }

   //ADMIN_OBJECT_CLASS, OBJECT_CLASS
   public static List getServiceRoleMgmtList(List objectClasses, List userObjectClasses, HttpServletRequest request, String userAdminType) {

      String query = "select asr.application_url VALUE,asr.url_display_name LABEL,asr.screen_cd, adt.application_long_name, adt.ADMIN_OBJECT_CLASS, adt.OBJECT_CLASS, adt.SUPER_ADMIN_USER_OBJECT_CLASS"
            + " from ssoclient.hnw_application_details adt, ssoclient.hnw_application_screens asr"
            + " where adt.application_id = asr.application_id and asr.screen_cd = 'EDIT_USR' and adt.role_type_cd = 'SERV_ROLE' and asr.ACTIVE_FLAG = 'Y'"
            + " order by asr.sort_order";
      List allClasses = new ArrayList();
      allClasses.addAll(objectClasses);
      allClasses.add(userAdminType);
      // With ADMIN_OBJECT_CLASS as the filter, getList compares the OBJECT_CLASS column with
      // userObjectClasses for hasItem.
      return getList(query, allClasses, userObjectClasses, "ADMIN_OBJECT_CLASS", request);
   }

   public static List getApplicationDisplayList(List objectClasses, HttpServletRequest request) {

      String query = "select asr.application_url VALUE, asr.url_display_name LABEL, adt.object_class OBJECT_CLASS, asr.screen_cd,adt.application_long_name"
            + " from ssoclient.hnw_application_details adt, ssoclient.hnw_application_screens asr"
            + " where adt.application_id = asr.application_id and asr.screen_cd = 'SERV_MENU' and asr.ACTIVE_FLAG = 'Y'"
            + " order by asr.sort_order";

      // Passing null for userObjectClasses means no item in this list is ever flagged with
      // hasItem.
      return getList(query, objectClasses, null, "OBJECT_CLASS", request);
   }

   /**
    * Uses the named data source directly rather than the session one, so it can be called without
    * a request.
    */
   public static String getApplicationSSOUrl(String appName, String dsName) {
      //empty assertion test
      if (appName == null)
         return "";

      String query = "select sso_url from ssoclient.hnw_application_screens where screen_cd = 'SERV_MENU' and "
            + "application_url like ?";

      Connection con = null;
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      String result = "";

      try {

         con = getConnection(dsName);
         pstmt = con.prepareCall(query);
         // Matches by substring of the application URL, lower-casing the name: "ABC" becomes
         // "%receivingApplication=abc%". Only the first matching row is read.
         pstmt.setString(1, "%receivingApplication=" + appName.toLowerCase() + "%");
         rs = pstmt.executeQuery();
         if (!rs.next()) {
            logger.error(appName + " SSO URL is not found");
            // Caught just below, so a missing URL leaves result as "" after logging.
            throw new SQLException("SSO URL is not found" + query);
         }
         result = rs.getString("sso_url");

      } catch (SQLException e) {
         logger.error("Database error while getting the sso url", e);
      } finally {
         OracleHelper.closeResultSet(rs);
         OracleHelper.closeStatement(pstmt);
         OracleHelper.closeConnection(con);
      }

      return result;
   }

   public static List getApplicationRoleList(String appName, HttpServletRequest request) {
      String query = "select hrt.role_type_cd VALUE, hrt.role_type_dsc LABEL from ssoclient.HNW_APPLICATION_DETAILS had, ssoclient.hnw_application_roles har, hnw_role_types hrt "
            + "where had.APPLICATION_ID = har.APPLICATION_ID and har.ROLE_TYPE_CD = hrt.ROLE_TYPE_CD and had.APPLICATION_SHORT_NAME = ?";

      Connection con = null;
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      List resultList = new ArrayList();

      try {
         // The data source name comes from the session attribute read in
         // getConnection(HttpServletRequest).
         con = getConnection(request);
         pstmt = con.prepareCall(query);
         pstmt.setString(1, appName);
         rs = pstmt.executeQuery();
         while (rs.next()) {
            // Every joined row becomes an item; no object-class filter applies here, unlike
            // getList.
            SelectItem item = new SelectItem(rs.getString("LABEL"), rs.getString("VALUE"));
            resultList.add(item);
         }
      } catch (SQLException e) {
         logger.error("Database error while getting the role list", e);
      } finally {
         OracleHelper.closeResultSet(rs);
         OracleHelper.closeStatement(pstmt);
         OracleHelper.closeConnection(con);
      }

      return resultList;
   }

   public static List getList(String query, List objectClasses, List userObjectClasses, String objectClassesCol, HttpServletRequest request) {

      Connection con = null;
      try {
         con = getConnection(request);
         // The finally block closes the connection this overload opened, after the delegate has
         // closed its own statement and result set.
         return getList(query, objectClasses, userObjectClasses, objectClassesCol, con);
      } finally {
         OracleHelper.closeConnection(con);
      }
   }

   /**
    * Does not close con; the caller that supplied it owns it.
    */
   public static List getList(String query, List objectClasses, List userObjectClasses, String objectClassesCol, Connection con) {
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      List resultList = new ArrayList();

      try {

         pstmt = con.prepareCall(query);
         rs = pstmt.executeQuery();
         while (rs.next()) {
            // A row is kept only when its filter column value is in objectClasses. For example, if
            // the column holds "X" and objectClasses is ["X","Y"], the row is kept. A null
            // objectClasses keeps nothing.
            if (objectClasses != null && objectClasses.contains(rs.getString(objectClassesCol))) {

               String userObjectClassValue = "";
               // The user column to compare depends on the filter column: SUPER_ADMIN_OBJECT_CLASS
               // pairs with SUPER_ADMIN_USER_OBJECT_CLASS, and anything else pairs with
               // OBJECT_CLASS.
               if (objectClassesCol != null && objectClassesCol.equals("SUPER_ADMIN_OBJECT_CLASS"))
                  userObjectClassValue = "SUPER_ADMIN_USER_OBJECT_CLASS";
               else
                  userObjectClassValue = "OBJECT_CLASS";

               SelectItem item = new SelectItem(rs.getString("LABEL"), rs.getString("VALUE"));

               // hasItem marks entries whose user object class is already among userObjectClasses.
               // Null userObjectClasses leaves every item unmarked.
               if (userObjectClasses != null
                     && userObjectClasses.contains(rs.getString(userObjectClassValue)))
                  item.setHasItem(true);
               resultList.add(item);
            }
         }
      } catch (SQLException e) {
         logger.error("Database error while writing transfer token", e);
      } finally {
         OracleHelper.closeResultSet(rs);
         OracleHelper.closeStatement(pstmt);

      }

      return resultList;
   }

   public static Connection getConnection(String dsName) {
      return OracleHelper.createConnection(dsName);
   }

   public static Connection getConnection(HttpServletRequest request) {
      // request.getSession() creates a session if none exists, in which case the attribute is
      // null.
      String dsName = (String) request.getSession().getAttribute("ssoDatasouceID");
      return OracleHelper.createConnection(dsName);
   }

}
