/*
 * Moves single sign-on handoff data through Oracle using static JDBC helpers. A sending
 * application stores a transfer row holding a token, user ID and encrypted password for a
 * receiving application. The receiver reads that row back once. writeToken takes the row id from
 * the transfers sequence and stores it on the SSOToken, so the caller can pass sequence, token and
 * receiver name along. getToken matches on all three, fills the token and deletes the row. A
 * second table holds one public key per application name, read by readPublicKey and inserted or
 * updated by writePublicKey. Each method works on the caller's Connection and never commits or
 * closes it.
 */
package ca.velrovan.victoria.sso;

import ca.velrovan.victoria.logging.DefaultLoggingInitializer;
import ca.velrovan.victoria.oracle.OracleHelper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class SSOFacade {

	private static Logger logger = Logger.getLogger(SSOFacade.class.getName());
	
	/**
	 * Each sequence query returns one row from dual with the next value, which becomes the primary
	 * key of a new transfer or application row.
	 */
	private static String TRANSFERS_SEQUENCE_SQL = "select sso.trans_seq.nextval from dual";
	private static String APPLICATIONS_SEQUENCE_SQL = "select sso.appl_seq.nextval from dual";
	/**
	 * The column order here fixes the indexes read in getApplicationRow (1 is appl_id through 8 is
	 * created_datetime), so changing one needs changing the other.
	 */
	private static String SELECT_APPLICATIONS_SQL = "select appl_id, application_name, public_key, lock_seq_num, last_updated_by, last_updated_datetime, created_by, created_datetime from sso.applications where application_name=?";
	private static String INSERT_APPLICATIONS_SQL = "insert into sso.applications (appl_id, application_name, public_key, created_by, created_datetime) values (?,?,?,?,sysdate)";
	/**
	 * The lock_seq_num condition lets the update apply only while the row still holds the lock
	 * value just read, so a row whose lock value differs gives zero updated rows.
	 */
	private static String UPDATE_APPLICATIONS_SQL = "update sso.applications set public_key = ?, last_updated_by = ?, last_updated_datetime = SYSDATE where appl_id = ? and lock_seq_num = ?";
	private static String DELETE_APPLICATIONS_SQL = "delete from sso.applications where application_name = ?";
	/**
	 * A row is returned only when id, token and created_for (the receiving application) all match.
	 */
	private static String SELECT_TRANSFERS_SQL = "select userID, password, created_by, auto_actions, created_datetime from sso.transfers where trans_id=? and token=? and created_for=?";
	/**
	 * In Oracle date arithmetic created_datetime+1 is one day later, so this removes rows more
	 * than 24 hours old whose created_by, the sending application's name as written by writeToken,
	 * matches.
	 */
	private static String DELETE_ALL_TRANSFERS_SQL = "delete from sso.transfers where created_by=? and created_datetime+1 < SYSDATE";
	private static String DELETE_TRANSFERS_SQL = "delete from sso.transfers where trans_id=? and token=? and created_for=?";
	/**
	 * created_datetime comes from the database clock, not from the token object.
	 */
	private static String INSERT_TRANSFERS_SQL = "insert into sso.transfers (trans_id, token, userid, password, created_for, created_by, auto_actions, created_datetime) values (?,?,?,?,?,?,?,sysdate)";
	
	
	/**
	 * A failing close is logged instead of thrown, so cleanup in a finally block does not replace
	 * an SQLException already leaving the try block.
	 */
	private static void closePreparedStatement(PreparedStatement pstmt) {
		try {
			if (pstmt != null) {
				pstmt.close();
			}
		} catch (SQLException e) {
			logger.warn("Unable to close Prepared Statement");
		}
	}
	
	/**
	 * Null is accepted because the finally blocks call this even when prepare or execute failed
	 * before rs was assigned.
	 */
	private static void closeResultSet(ResultSet rs) {
		try {
			if (rs != null ) {
				rs.close();
			}
		} catch (SQLException e) {
			logger.warn("Unable to close ResultSet");
		}
	}

	
	/**
	 * This function gets a new sequence number based on the sequence
	 * that generates the transfer transaction ids
	 * 
	 * @param con
	 * @return
	 * @throws SQLException
	 */
	private static BigDecimal getTransfersSequence(Connection con) throws SQLException {
		
		// Both are declared outside the try so the finally block can close whatever was opened;
		// null is returned only when the query yields no row.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			
			pstmt = con.prepareStatement(TRANSFERS_SEQUENCE_SQL);
			pstmt.execute();
			rs = pstmt.getResultSet();
			
			if (rs.next()) {
				return(rs.getBigDecimal(1));
			}
			
			logger.warn("No Sequence Number on Transfers returned, this should not happen");
			return null;
			
		} finally {
			closeResultSet(rs);
			closePreparedStatement(pstmt);
		}
		
	}
	
	
	
	/**
	 * This function get a new sequence based on the sequence for the applications table
	 * 
	 * @param con
	 * @return
	 * @throws SQLException
	 */
	private static BigDecimal getApplicationsSequence(Connection con) throws SQLException {
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			pstmt = con.prepareStatement(APPLICATIONS_SEQUENCE_SQL);
			pstmt.execute();
			rs = pstmt.getResultSet();
		
			if (rs.next()) {
				return(rs.getBigDecimal(1));
			}
			
			logger.warn("No Sequence Number on Applications returned, this should not happen");
			return null;
			
		} finally {
			closeResultSet(rs);
			closePreparedStatement(pstmt);
		}
		
	}
	
	
	
	/**
	 * This function will return a filled up ApplicationRow if information os available or null if not
	 * 
	 * @param con
	 * @param appName
	 * @return
	 * @throws SQLException
	 */
	private static ApplicationRow getApplicationRow(Connection con, String appName) throws SQLException {
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			// Stays null when no application has this name, and callers use that null to choose
			// between insert and update; only the first row is read.
			ApplicationRow returnRow = null;
			
			pstmt = con.prepareStatement(SELECT_APPLICATIONS_SQL);
			pstmt.setString(1, appName);
			pstmt.execute();
			rs = pstmt.getResultSet();
			
			if (rs.next()) {
				
				returnRow = new ApplicationRow();
				
				// Indexes follow the column list of SELECT_APPLICATIONS_SQL.
				returnRow.setApplID(rs.getBigDecimal(1));
				returnRow.setAppName(rs.getString(2));
				returnRow.setPublicKey(rs.getString(3));
				returnRow.setLockSeqNum(rs.getBigDecimal(4));
				returnRow.setLastUpdatedBy(rs.getString(5));
				returnRow.setLastUpdatedDatetime(rs.getTimestamp(6));
				returnRow.setCreatedBy(rs.getString(7));
				returnRow.setCreatedDatetime(rs.getTimestamp(8));
				
			}
			
			return returnRow;
			
		} finally {
			closeResultSet(rs);
			closePreparedStatement(pstmt);
		}	
		
	}
	
	
	
	/**
	 * This method should delete a token from the database
	 * 
	 * @param con
	 * @param token
	 * @throws SQLException
	 */
	private static void deleteToken(Connection con, SSOToken token) throws SQLException {
		
		PreparedStatement pstmt = null;
		
		try {
			pstmt = con.prepareStatement(DELETE_TRANSFERS_SQL);
			// The BigInteger sequence from writeToken or from the caller is converted for the
			// numeric trans_id bind.
			pstmt.setBigDecimal(1, new BigDecimal(token.getSequence()));
			pstmt.setString(2, token.getToken());
			pstmt.setString(3, token.getReceivingApplication());
			
			int rows = pstmt.executeUpdate();
			
			// A count other than one is only logged, so getToken still returns true for a row it
			// has read even if this delete removed nothing.
			if (rows != 1) {
				logger.warn("Unable to delete transfer row");
			}
			
		} finally {
			closePreparedStatement(pstmt);
		}
		
	}
	
	
	
	/**
	 * This method will clean up the transfer table of
	 * any tokens that are over a day old from a specific
	 * application
	 * 
	 * @param con
	 * @throws SQLException
	 */
	public static void deleteAllTokens(Connection con, String appName) throws SQLException {
		
		PreparedStatement pstmt = null;
		
		try {
			// appName is matched against created_by, so this purges tokens an application sent,
			// not those addressed to it.
			pstmt = con.prepareStatement(DELETE_ALL_TRANSFERS_SQL);
			pstmt.setString(1, appName);
		
			pstmt.executeUpdate();
			
		} finally {
			closePreparedStatement(pstmt);
		}
		
	}
	
	/**
	 * This method should get a particular token row from the database
	 * 
	 * @param con
	 * @param token
	 * @return
	 * @throws SQLException
	 */
	public static boolean getToken(Connection con, SSOToken token) throws SQLException {
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
		
			// found starts true and is cleared only on a miss; on a hit the caller's token object
			// is filled in place.
			boolean found = true;
			
			pstmt = con.prepareStatement(SELECT_TRANSFERS_SQL);
			pstmt.setBigDecimal(1, new BigDecimal(token.getSequence()));
			pstmt.setString(2, token.getToken());
			pstmt.setString(3, token.getReceivingApplication());
			
			pstmt.execute();
			rs = pstmt.getResultSet();
			
			if (rs.next()) {
				token.setUserID(rs.getString(1));
				token.setEncryptedPassword(rs.getString(2));
				token.setSendingApplication(rs.getString(3));
				token.setAutoActions(rs.getString(4));
				token.setCreateDatetime(rs.getTimestamp(5));
				
				// oraclePopulated stays false on tokens that were only built and written, as in
				// writeToken.
				token.setOraclePopulated(true);

				// Deleting right after the read makes each transfer readable once, so a second
				// call with the same values returns false; the delete runs while rs is still open
				// on the same connection.
				deleteToken(con, token);
				
			} else {
				found = false;
			}
			
			return found;
			
		} finally {
			closeResultSet(rs);
			closePreparedStatement(pstmt);
		}
	}
	
	
	
	/**
	 * This method writes the token into the database
	 * 
	 * @param con
	 * @param token
	 * @return
	 * @throws SQLException
	 */
	public static boolean writeToken(Connection con, SSOToken token) throws SQLException {

		PreparedStatement pstmt = null;
		
		try {
		
			// The return value is true on failure, the opposite of getToken, where true means
			// success.
			boolean errors = false;
			
			pstmt = con.prepareStatement(INSERT_TRANSFERS_SQL);
			
			// The id is fetched first and copied onto the token, because the receiver must present
			// this same number with the token to getToken; for example, nextval 42 gives
			// token.getSequence() 42 and trans_id 42.
			BigDecimal sequence = getTransfersSequence(con);
			token.setSequence(sequence.toBigInteger());
			pstmt.setBigDecimal(1, sequence);
			pstmt.setString(2, token.getToken());
			pstmt.setString(3, token.getUserID());
			pstmt.setString(4, token.getEncryptedPassword());
			// created_for gets the receiving application and created_by the sending one; getToken
			// reads created_by back into sendingApplication.
			pstmt.setString(5, token.getReceivingApplication());
			pstmt.setString(6, token.getSendingApplication());
			pstmt.setString(7, token.getAutoActions());
			
			int rows = pstmt.executeUpdate();
			// Closing here and again in finally relies on close having no effect on an already
			// closed statement, as JDBC specifies.
			pstmt.close();
			
			if (rows != 1) {
				errors = true;
				logger.warn("Unable to insert transfer row, SSO cannot work");
			}
			
			return errors;
		} finally {
			closePreparedStatement(pstmt);
		}
	}
	

	
	/**
	 * This method gets the public key for the application in question
	 * 
	 * @param con
	 * @param appName
	 * @return
	 * @throws SQLException
	 */
	public static String readPublicKey(Connection con, String appName) throws SQLException	{
		
		// Null means either that the application has no row or that its row stores a null key.
		ApplicationRow row = getApplicationRow(con, appName);
		if (row != null) {
			return row.getPublicKey();
		}
		
		return null;
	}
	

	
	/**
	 * This method writes the public key for the application in question
	 * 
	 * @param con
	 * @param publicKey
	 * @param appName
	 * @return
	 * @throws SQLException
	 */
	public static boolean writePublicKey(Connection con, String publicKey, String appName) throws SQLException {

		PreparedStatement pstmt = null;
		
		try {
		
			// As in writeToken, true means the write failed.
			boolean errors = false;
			
			// An existing row is updated under its lock value; otherwise a new row is inserted
			// with a fresh id from the applications sequence.
			ApplicationRow row = getApplicationRow(con, appName);
			
			if (row != null) {
				
				logger.debug("Updating application row for application: "+appName);
				
				pstmt = con.prepareCall(UPDATE_APPLICATIONS_SQL);
				
				pstmt.setString(1, publicKey);
				// last_updated_by gets the application name, the same value the insert branch
				// stores in created_by.
				pstmt.setString(2, appName);
				pstmt.setBigDecimal(3, row.getApplID());
				pstmt.setBigDecimal(4, row.getLockSeqNum());
				
				int rows = pstmt.executeUpdate();
				pstmt.close();
				
				if (rows != 1) {
					errors = true;
					logger.debug("Error updating applications table, this should not happen");
				}
			
			} else {
				
				logger.debug("Creating new applications row for application: "+appName);
				
				BigDecimal applID = getApplicationsSequence(con);
			
				pstmt = con.prepareCall(INSERT_APPLICATIONS_SQL);
				
				pstmt.setBigDecimal(1, applID);
				pstmt.setString(2, appName);
				pstmt.setString(3, publicKey);
				pstmt.setString(4, appName);
			
				int rows = pstmt.executeUpdate();
				pstmt.close();
				
				if (rows != 1) {
					errors = true;
					logger.debug("Error Inserting into applications table, this should not happen");
				}
			}
			
			return errors;
		} finally {
			closePreparedStatement(pstmt);
		}
	}

	
	
	/**
	 * This method will delete an application row from the DB
	 * 
	 * @param con
	 * @param appName
	 * @throws SQLException
	 */
	public static void deletePublicKey(Connection con, String appName) throws SQLException {
		
		PreparedStatement pstmt = null;
		
		try {
			
			// Removes every row with this name, and does nothing when none exists; the affected
			// count is not checked.
			pstmt = con.prepareStatement(DELETE_APPLICATIONS_SQL);
			
			pstmt.setString(1, appName);
			pstmt.executeUpdate();
			
		} finally {
			closePreparedStatement(pstmt);
		}
		
	}
	
	
	/**
	 * Manual run that writes one sample token to a local database and logs it.
	 */
	public static void main(String[] args) throws Exception {

		DefaultLoggingInitializer.createLogger(null);
		
		Connection con = OracleHelper.createConnection("ssoclient", "DB_PASSWORD", "localhost", "1521", "plid1", 5);
		
		try {
			new SSOFacade();
			SSOToken token = new SSOToken();
			token.setEncryptedPassword("my encrypted password");
			token.setSendingApplication("cdmd1");
			token.setUserID("test.user");
			token.setToken("abc123ABC");
			token.setReceivingApplication("ppid1");
			writeToken(con, token);

			// The logged token shows the sequence assigned by writeToken, while its created
			// datetime stays null because that value is set only in the database.
			logger.info(token);	

			logger.info(token);
		} finally {
			OracleHelper.closeConnection(con);
		}
	
	}
	
}
