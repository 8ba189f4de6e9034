/*
 * Gives servlets and JSPs one place to store and fetch broker state under fixed attribute keys,
 * split between request attributes, the servlet context and a MOHSessionData object kept in the
 * HTTP session. Most getters return null when the value is missing or of another type rather than
 * throwing. Session data must be created with createMOHSessionData before setLog, setUserProfile
 * or the session-backed getters have anything to work with. The goto methods forward to the pages
 * named by the request's BrokerURIInfo.
 */
package moh.broker.utils;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import moh.broker.autoaction.AAList;
import moh.broker.config.BrokerURIInfo;
import moh.broker.logon.Profile;
import moh.log.MOHLog;
import moh.message.MessageHandler;
import moh.message.MsgObj;
import moh.rfc1867.Parser;
import moh.session.MOHSessionData;

import org.apache.log4j.Logger;

public class BrokerHelper {
	
  private static Logger logger = Logger.getLogger(BrokerHelper.class.getName());
  private static final String sessionID    = "sessionDataID";
  private static final String propertiesID = "propertiesID";
  /**
   * logID and logFileID hold the same text, but logID keys the MOHSessionData map while logFileID
   * keys a request attribute, so the two values do not overwrite each other.
   */
  private static final String logID        = "logfileID";
  private static final String transactionID= "transactionID";
  private static final String brokerURIID  = "brokerURIID";
  private static final String resultID     = "resultID";
  private static final String parserID     = "RFC1867ID";
  private static final String actionNameID = "actionNameID";
  private static final String messageID    = "messageID";
  private static final String loginID      = "loginID";
  private static final String redirectorID = "redirectorID";
  private static final String tempLogID = "tempLogID";
  private static final String logFileID = "logfileID";
  private static final String whatsNewID= "whatsNewID";
  private static final String applistID = "applistID";
  private static final String defaultBrokerURIID = "defaultBrokerID";
  private static final String bulletinsID= "bulletinsID";
  private static final String redirectURL= "redirectURL";
  private static final String autoactionID = "autoactionID";

  public static final String SSO_DATASOURCE_ID = "ssoDatasouceID";

	public static void createMOHSessionData(HttpServletRequest req, MOHLog log) {
		// create the MOHSessionData object and store it
		MOHSessionData sessionData = new MOHSessionData();
                // Any existing session is invalidated first so that attributes left by an earlier
                // session do not carry over into the new one.
                HttpSession session = req.getSession(false);
                if (session != null) {
	        	session.invalidate();
                }
                session = req.getSession(true);
                session.setAttribute(sessionID, sessionData);

                // setLog finds the session data through getMOHSessionData, so it has to run after
                // the attribute above is set; a null log is simply not stored.
                setLog(req, log);
	}
	
	/**
	 * Invalidating drops the MOHSessionData together with every other session attribute; without a
	 * session nothing happens.
	 */
	public static void destroyMOHSessionData(HttpServletRequest req) {
                HttpSession session = req.getSession(false);
		if (session != null) {
			session.invalidate();
		}
	}

	public static String getActionName(HttpServletRequest req) {
		Object o = req.getAttribute(actionNameID);
		String action;
		if (o != null) {
			// A value of another type under this key yields null instead of a ClassCastException;
			// the getters below follow the same pattern.
			try {
				action = (String) o;
			} catch (ClassCastException e) {
                action = null;
            }
		} else {
			action = null;
		}
		return action;
	}
	public static AppList getAppList(HttpServletRequest req) {
		Object o = req.getAttribute(applistID);
		AppList applist;
		if (o != null) {
			try {
				applist = (AppList) o;
			} catch (ClassCastException e) {
                applist = null;
            }
		} else {
			applist = null;
		}
		return applist;
	}
	public static Vector getBulletinList(HttpServletRequest req) {
		Object o = req.getAttribute(bulletinsID);
		Vector v;
		if (o != null) {
			try {
				v = (Vector) o;
			} catch (ClassCastException e) {
                v = null;
            }
		} else {
			v = null;
		}
		return v;
	}
	/**
	 * Read from the servlet context rather than the request, so one value is shared by every
	 * request of the web application.
	 */
	public static String getDefaultBrokerURI(ServletContext context) {
		Object o = context.getAttribute(defaultBrokerURIID);
		String s;
		if (o != null) {
			try {
				s = (String) o;
			} catch (ClassCastException e) {
                s = null;
            }
		} else {
			s = null;
		}
		return s;
	}
	public static MOHLog getLog(HttpServletRequest req) {
		MOHSessionData sd = getMOHSessionData(req);
		MOHLog log;
		if (sd != null) {
			Object o = sd.get(logID);
			if (o != null) {
				try {
					log = (MOHLog) o;
				} catch (ClassCastException e) {
                    log = null;
                }
			} else {
				log = null;
			}
		} else {
			log = null;
		}
		return log;
	}
	public static File getLogFile(HttpServletRequest req) {
		Object o = req.getAttribute(logFileID);
		File f;
		if (o != null) {
			try {
				f = (File) o;
			} catch (ClassCastException e) {
                f = null;
            }
		} else {
			f = null;
		}
		return f;
	}
	/**
	 * Builds an HTML SELECT named LOGNAME, which stays empty when the session holds no log.
	 * Without a log file attribute, a CURRENT option comes first, followed by the session log's
	 * names in reverse order with the file currently being written left out. With a log file
	 * attribute, every name listed from that file is used in reverse order and no CURRENT option
	 * is added.
	 */
	public static String getLogList(HttpServletRequest req) {
		String[] logs =  null;
		File f = getLogFile(req); 
		StringBuffer sb = new StringBuffer();
		MOHLog log = getLog(req);
		// fills the static lookup tables used by LogNameConvertor.getLogName
		LogNameConvertor lnc = new LogNameConvertor();

                sb.append("<SELECT NAME=\"LOGNAME\">\n");
		
		if (log != null) {
			if (f == null) {
				sb.append("<OPTION VALUE=\"CURRENT\">Current Log\n");
				logs = log.listLogs();
				for (int i = logs.length-1; i > -1 ; i--) {
					if (!log.getLogFileName().equals(logs[i])) {
					   sb.append("<OPTION VALUE=\""+logs[i]+"\">"+LogNameConvertor.getLogName(logs[i])+"\n");
					}
			   }
			} else {
				// The static listLogs reads names from the file attribute instead of the session
				// log.
				logs = MOHLog.listLogs(f);
				for (int i = logs.length-1; i > -1 ; i--) {
					sb.append("<OPTION VALUE=\""+logs[i]+"\">"+LogNameConvertor.getLogName(logs[i])+"\n");
				}
			}
		}  

                sb.append("</SELECT>\n");

		return sb.toString();
	}
	
	public static MessageHandler getMessageHandler(HttpServletRequest req) {
		Object o = req.getAttribute(messageID);
		MessageHandler me;
		if (o != null) {
			try {
				me = (MessageHandler) o;
			} catch (ClassCastException e) {
                me = null;
            }
		} else {
			me = null;
		}
		return me;
	}

	public static MOHSessionData getMOHSessionData(HttpServletRequest req) {
		// getSession(false) keeps this lookup from creating a session, so a request without one
		// simply gets null.
		HttpSession session = req.getSession(false);
		MOHSessionData sd;
		if (session != null) {
			Object o = session.getAttribute(sessionID);
			if (o != null) {
				try {
					sd = (MOHSessionData) (session.getAttribute(sessionID));
				} catch (java.lang.ClassCastException e) {
                    sd = null;
                }
			} else {
				sd = null;
			}
		} else {
			sd = null;
		}
		return sd;
	}
	
	public static Properties getProperties(HttpServletRequest req) {
		Object o = req.getAttribute(propertiesID);
		Properties prp;
		if (o != null) {
			try {
				prp = (Properties) o;
			} catch (ClassCastException e) {
                prp = null;
            }
		} else {
			prp = null;
		}
		return prp;
	}
	
	public static Redirector getRedirector(HttpServletRequest req) {
		Object o = req.getAttribute(redirectorID);
		Redirector rd;
		if (o != null) {
			try {
				rd = (Redirector) o;
			} catch (ClassCastException e) {
                rd = null;
            }
		} else {
			rd = null;
		}
		return rd;
	}
	
	public static String getResult(HttpServletRequest req) {
		Object o = req.getAttribute(resultID);
		String result;
		if (o != null) {
			try {
				result = (String) o;
			} catch (ClassCastException e) {
                result = null;
            }
		} else {
			result = null;
		}
		return result;
	}
	public static Parser getRFC1867Parser(HttpServletRequest req) {
		Object o = req.getAttribute(parserID);
		Parser p;
		if (o != null) {
			try {
				p = (Parser) o;
			} catch (ClassCastException e) {
                p = null;
            }
		} else {
			p = null;
		}
		return p;
	}
	
/**
 * Unlike getLog, this reads a request attribute, so the temporary log lasts for a single request
 * only.
 */
public static MOHLog getTempLog(HttpServletRequest req) {
	Object o = req.getAttribute(tempLogID);
	MOHLog result;
	if (o != null) {
		try {
			result = (MOHLog) o;
		} catch (ClassCastException e) {
            result = null;
        }
	} else {
		result = null;
	}
	return result;
}
	
	public static String getTransActionID(HttpServletRequest req) {
		Object o = req.getAttribute(transactionID);
		String tid;
		if (o != null) {
			try {
				tid = (String) o;
			} catch (ClassCastException e) {
                tid = null;
            }
		} else {
			tid = null;
		}
		return tid;
	}
	
	public static BrokerURIInfo getURIInfo(ServletRequest request) {
		Object o = request.getAttribute(brokerURIID);
		BrokerURIInfo s;
		if (o != null) {
			try {
				s = (BrokerURIInfo) o;
			} catch (ClassCastException e) {
                s = null;
            }
		} else {
			s = null;
		}
		return s;
	}
        public static String getRedirectURL(ServletRequest request) {
                Object o = request.getAttribute(redirectURL);
                String s;
                if (o != null) {
                        try {
                                s = (String) o;
                        } catch (ClassCastException e) {
                            s = null;   
                        }
                } else {
                        s = null;
                }
                return s;
        }
        
	public static Profile getUserProfile(HttpServletRequest req) {
		// The profile lives in the session data under loginID, so it persists across requests
		// until the session is invalidated.
		MOHSessionData sd = getMOHSessionData(req);
		Profile profile;
		if (sd != null) {
			Object o = sd.get(loginID);
			if (o != null) {
				try {
					profile = (Profile) o;
				} catch (ClassCastException e) {
                    profile = null;
                }
			} else {
				profile = null;
			}
		} else {
			profile = null;
		}
		return profile;
	}
	
	/**
	 * Forwards to the broker URI from the request's BrokerURIInfo. A null servlet does nothing, a
	 * missing BrokerURIInfo is only logged as a warning, and a failed forward is logged at debug
	 * level and swallowed, so the caller gets no sign of failure. gotoError and gotoLogin work the
	 * same way with the error and login URIs.
	 */
	public static void gotoBroker(HttpServlet servlet, HttpServletRequest req, HttpServletResponse res) {
		if (servlet != null) {
			BrokerURIInfo uriInfo = BrokerHelper.getURIInfo(req);
			ServletContext con = servlet.getServletContext();
			if (uriInfo != null) {
				String brokerURI = uriInfo.getBrokerURI();
				try {
					RequestDispatcher dispatch = con.getRequestDispatcher(brokerURI);
					dispatch.forward(req, res);
				} catch (Exception e) {
					logger.debug(servlet.getClass().getName() + " Servlet exception during forward "
							+ brokerURI);
				}
			} else {
				logger.warn(servlet.getClass().getName() + " brokerURI is null");
			}
		}
	}

	public static void gotoError(HttpServlet servlet, HttpServletRequest req, HttpServletResponse res) {
		if (servlet != null) {
			BrokerURIInfo uriInfo = BrokerHelper.getURIInfo(req);
			ServletContext con = servlet.getServletContext();
			if (uriInfo != null) {
				String errorURI = uriInfo.getErrorURI();
				try {
					RequestDispatcher dispatch = con.getRequestDispatcher(errorURI);
					dispatch.forward(req, res);
				} catch (Exception e) {
					logger.debug(servlet.getClass().getName() + " Servlet exception during forward "
							+ errorURI);
				}
			} else {
				logger.warn(servlet.getClass().getName() + " errorURI is null");
			}
		}
	}

	public static void gotoLogin(HttpServlet servlet, HttpServletRequest req, HttpServletResponse res) {
		if (servlet != null) {
			BrokerURIInfo uriInfo = BrokerHelper.getURIInfo(req);
			ServletContext con = servlet.getServletContext();
			if (uriInfo != null) {
				String logonURI = uriInfo.getLoginURI();
				try {
					RequestDispatcher dispatch = con.getRequestDispatcher(logonURI);
					dispatch.forward(req, res);
				} catch (Exception e) {
					logger.debug(servlet.getClass().getName() + " Servlet exception during forward "
							+ logonURI);
				}
			} else {
				logger.warn(servlet.getClass().getName() + " logonURI is null");
			}
		}
	}
	
	/**
	 * Tests only that something is stored under the session key, not that it is a MOHSessionData,
	 * and never creates a session.
	 */
	public static boolean MOHSessionDataExists(
		HttpServletRequest req)
	{
		HttpSession session = req.getSession(false);
		if (session != null) {
			Object o = session.getAttribute(sessionID);
			if (o != null) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}


	/**
	 * Removes the entry under profileID only when it is a Profile; the cast comes before remove,
	 * so a value of another type stays in the session data and null is returned.
	 */
	public static Profile removeUpdateUserProfile(HttpServletRequest req, String profileID) {
		MOHSessionData sd = getMOHSessionData(req);
		Profile login;
		if (sd != null) {
			Object o = sd.get(profileID);
			if (o != null) {
				try {
					login = (Profile) o;
					sd.remove(profileID);
				} catch (ClassCastException e) {
                    login = null;
                }
			} else {
				login = null;
			}
		} else {
			login = null;
		}
		return login;
	}


public static void setActionName(HttpServletRequest req, String actionName) {
	req.setAttribute(actionNameID, actionName);
}
	public static void setAppList(HttpServletRequest req, AppList applist) {
		req.setAttribute(applistID, applist);
	}
	public static void setBulletinList(HttpServletRequest req, Vector bulletins) {
		req.setAttribute(bulletinsID, bulletins);
	}
	public static void setDefaultBrokerURI(ServletContext context, String errorURI) {
		context.setAttribute(defaultBrokerURIID, errorURI);
	}
	public static void setError(HttpServletRequest req, Exception errException) {
		MsgObj mo = new MsgObj(errException);
		setError(req, mo);
	}
	public static void setError(HttpServletRequest req, String errString) {
		MsgObj mo = new MsgObj(errString);
		setError(req, mo);
	}
	
	/**
	 * Errors and messages collect in one MessageHandler per request: the first call creates it and
	 * stores it as a request attribute, and later calls append to it in call order.
	 */
	private static void setError(HttpServletRequest req, MsgObj msgObj) {
		MessageHandler me = getMessageHandler(req);
		if (me == null) {
			me = new MessageHandler(msgObj);
			req.setAttribute(messageID, me);
		} else {
			me.addMsgObj(msgObj);
		}
	}

	
	/**
	 * Does nothing until createMOHSessionData has put session data in place, and a null log is
	 * ignored rather than clearing an earlier one.
	 */
	public static void setLog(HttpServletRequest req, MOHLog log) {
		MOHSessionData sd = getMOHSessionData(req);
		if (sd != null && log != null) {
			sd.put(logID, log);
		}
	}
	public static void setLogFile(HttpServletRequest req, File f) {
		req.setAttribute(logFileID, f);
	}
	
	/**
	 * Goes through the same path as setError, so plain messages and errors end up in the same
	 * MessageHandler.
	 */
	public static void setMessage(HttpServletRequest req, String errString) {
		MsgObj mo = new MsgObj(errString);
		setError(req, mo);
	}

	public static void setProperties(HttpServletRequest req, Properties prp) {
		req.setAttribute(propertiesID, prp);
	}
	
	public static void setRedirector(HttpServletRequest req, Redirector rd) {
		req.setAttribute(redirectorID, rd);
	}
	
	public static void setResult(HttpServletRequest req, String result) {
		req.setAttribute(resultID, result);
	}
	public static void setRFC1867Parser(HttpServletRequest req, Parser parser) {
		req.setAttribute(parserID, parser);
	}
	
public static void setTempLog(HttpServletRequest req, MOHLog log) {
	req.setAttribute(tempLogID, log);
}
	public static void setTransActionID(HttpServletRequest req, String tid) {
		req.setAttribute(transactionID, tid);
	}
	public static void setURIInfo(ServletRequest request, BrokerURIInfo uriInfo) {
		request.setAttribute(brokerURIID, uriInfo);
	}
	/**
	 * Like setLog, this stores nothing without session data and ignores a null profile, so it
	 * cannot clear a profile already stored.
	 */
	public static void setUserProfile(HttpServletRequest req, Profile login) {
		MOHSessionData sd = getMOHSessionData(req);
		if (sd != null && login != null) {
			sd.put(loginID, login);
		}
	}
        
        public static void setRedirectURL(ServletRequest request, String url) {
                request.setAttribute(redirectURL, url);
        }
        public static void setAutoActionList(ServletRequest request, AAList al) {
                request.setAttribute(autoactionID, al);
        }
        /**
         * Unlike the other getters, the cast here is unguarded, so a value of another type under
         * this key throws ClassCastException.
         */
        public static AAList getAutoActionList(ServletRequest request) {
                return (AAList) request.getAttribute(autoactionID);
        }
}
