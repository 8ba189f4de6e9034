/*
 * Sends a message to a per-transaction MOHLog when both the log and a transaction id are known,
 * and otherwise to the servlet's log. When the error flag is set, it also records the message on
 * the request through BrokerHelper. The letters in each write method's name select the log type (D
 * debug, L long, S short) and the source (H host, W web). The constructor decides which of these
 * sinks exist. A null message is never written or recorded.
 */
package moh.broker.utils;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import moh.log.MOHLog;

// This class is used to clean up sections of code that use the writeLog commands
public class MessageHelper {
	/**
	 * These constants expose the MOHLog codes that the write methods pass as the type and source
	 * arguments.
	 */
	public static final char LOG_DEBUG = MOHLog.LOG_TYPE_DEBUG;
	public static final char LOG_LONG = MOHLog.LOG_TYPE_LONG;
	public static final char LOG_SHORT = MOHLog.LOG_TYPE_SHORT;
	public static final char LOG_HOST = MOHLog.LOG_FROM_HOST;
	public static final char LOG_WEB = MOHLog.LOG_FROM_WEB;
	private MOHLog tlog = null;
	private String tid = null;
	private HttpServletRequest req = null;
	private HttpServlet servlet = null;
	
	/**
	 * All sinks stay null, so every write method here does nothing.
	 */
	public MessageHelper() {
		
	}
	
	/**
	 * With a request, the transaction log and id come from BrokerHelper. With a null request, only
	 * the servlet log is left, and errors cannot be recorded.
	 */
	public MessageHelper(HttpServlet servlet, HttpServletRequest request) {
		this.servlet = servlet;
		this.req = request;
		if(this.req != null) {
			this.tlog = BrokerHelper.getLog(request);
			this.tid = BrokerHelper.getTransActionID(request);
		} else {
			this.tlog = null;
			this.tid = null;
		}
	}

	/**
	 * There is no servlet or request, so without both log and id nothing is written, and isError
	 * has no effect.
	 */
	public MessageHelper(MOHLog log, String transID) {
		this.req = null;
		this.servlet = null;
		this.tlog = log;
		this.tid = transID;
	}

	/**
	 * The name is used only on the servlet fallback, joined with no separator; for example, "Auth:
	 * " and "bad id" log "Auth: bad id". The transaction log ignores it.
	 */
	public void writeDH(String name, String msg, boolean isError) {
		// Both the log and the id are needed; a log with a null id still falls back to the
		// servlet.
		if(this.tlog != null && this.tid != null && msg != null) {
			this.tlog.writeLine(this.tid, LOG_DEBUG, LOG_HOST, msg);
		} else {
			if(this.servlet != null && msg != null) {
				if(name != null) {
					this.servlet.log(name + msg);
				} else {
					this.servlet.log(msg);
				}
			}
		}
		// Error recording does not depend on which sink took the message.
		if(isError) {
			if(this.req != null && msg != null) {
				BrokerHelper.setError(this.req, msg);
			}
		}
	}

	/**
	 * Same routing as the named form, with no prefix on the servlet fallback.
	 */
	public void writeDH(String msg, boolean isError) {
		if(this.tlog != null && this.tid != null && msg != null) {
			this.tlog.writeLine(this.tid, LOG_DEBUG, LOG_HOST, msg);
		} else {
			if(this.servlet != null && msg != null) {
				this.servlet.log(msg);
			}
		}
		if(isError) {
			if(this.req != null && msg != null) {
				BrokerHelper.setError(this.req, msg);
			}
		}
	}

	/**
	 * Debug level from the web side; same fallback and error handling as writeDH.
	 */
	public void writeDW(String name, String msg, boolean isError) {
		if(this.tlog != null && this.tid != null && msg != null) {
			this.tlog.writeLine(this.tid, LOG_DEBUG, LOG_WEB, msg);
		} else {
			if(this.servlet != null && msg != null) {
				if(name != null) {
					this.servlet.log(name + msg);
				} else {
					this.servlet.log(msg);
				}
			}
		}
		if(isError) {
			if(this.req != null && msg != null) {
				BrokerHelper.setError(this.req, msg);
			}
		}
	}

	/**
	 * Web-side debug message without a name prefix.
	 */
	public void writeDW(String msg, boolean isError) {
		if(this.tlog != null && this.tid != null && msg != null) {
			this.tlog.writeLine(this.tid, LOG_DEBUG, LOG_WEB, msg);
		} else {
			if(this.servlet != null && msg != null) {
				this.servlet.log(msg);
			}
		}
		if(isError) {
			if(this.req != null && msg != null) {
				BrokerHelper.setError(this.req, msg);
			}
		}
	}

	/**
	 * Long log type, host source; the name only prefixes servlet output.
	 */
	public void writeLH(String name, String msg, boolean isError) {
		if(this.tlog != null && this.tid != null && msg != null) {
			this.tlog.writeLine(this.tid, LOG_LONG, LOG_HOST, msg);
		} else {
			if(this.servlet != null && msg != null) {
				if(name != null) {
					this.servlet.log(name + msg);
				} else {
					this.servlet.log(msg);
				}
			}
		}
		if(isError) {
			if(this.req != null && msg != null) {
				BrokerHelper.setError(this.req, msg);
			}
		}
	}

	/**
	 * Long log type from the host, with no prefix.
	 */
	public void writeLH(String msg, boolean isError) {
		if(this.tlog != null && this.tid != null && msg != null) {
			this.tlog.writeLine(this.tid, LOG_LONG, LOG_HOST, msg);
		} else {
			if(this.servlet != null && msg != null) {
				this.servlet.log(msg);
			}
		}
		if(isError) {
			if(this.req != null && msg != null) {
				BrokerHelper.setError(this.req, msg);
			}
		}
	}

	/**
	 * Long log type from the web; a null name logs the bare message to the servlet.
	 */
	public void writeLW(String name, String msg, boolean isError) {
		if(this.tlog != null && this.tid != null && msg != null) {
			this.tlog.writeLine(this.tid, LOG_LONG, LOG_WEB, msg);
		} else {
			if(this.servlet != null && msg != null) {
				if(name != null) {
					this.servlet.log(name + msg);
				} else {
					this.servlet.log(msg);
				}
			}
		}
		if(isError) {
			if(this.req != null && msg != null) {
				BrokerHelper.setError(this.req, msg);
			}
		}
	}

	/**
	 * Long web message without a name prefix.
	 */
	public void writeLW(String msg, boolean isError) {
		if(this.tlog != null && this.tid != null && msg != null) {
			this.tlog.writeLine(this.tid, LOG_LONG, LOG_WEB, msg);
		} else {
			if(this.servlet != null && msg != null) {
				this.servlet.log(msg);
			}
		}
		if(isError) {
			if(this.req != null && msg != null) {
				BrokerHelper.setError(this.req, msg);
			}
		}
	}

	/**
	 * Short log type from the host, the same three-way routing as the others.
	 */
	public void writeSH(String name, String msg, boolean isError) {
		if(this.tlog != null && this.tid != null && msg != null) {
			this.tlog.writeLine(this.tid, LOG_SHORT, LOG_HOST, msg);
		} else {
			if(this.servlet != null && msg != null) {
				if(name != null) {
					this.servlet.log(name + msg);
				} else {
					this.servlet.log(msg);
				}
			}
		}
		if(isError) {
			if(this.req != null && msg != null) {
				BrokerHelper.setError(this.req, msg);
			}
		}
	}

	/**
	 * Short host message with no prefix.
	 */
	public void writeSH(String msg, boolean isError) {
		if(this.tlog != null && this.tid != null && msg != null) {
			this.tlog.writeLine(this.tid, LOG_SHORT, LOG_HOST, msg);
		} else {
			if(this.servlet != null && msg != null) {
				this.servlet.log(msg);
			}
		}
		if(isError) {
			if(this.req != null && msg != null) {
				BrokerHelper.setError(this.req, msg);
			}
		}
	}

	/**
	 * Short log type from the web; the name only prefixes servlet output.
	 */
	public void writeSW(String name, String msg, boolean isError) {
		if(this.tlog != null && this.tid != null && msg != null) {
			this.tlog.writeLine(this.tid, LOG_SHORT, LOG_WEB, msg);
		} else {
			if(this.servlet != null && msg != null) {
				if(name != null) {
					this.servlet.log(name + msg);
				} else {
					this.servlet.log(msg);
				}
			}
		}
		if(isError) {
			if(this.req != null && msg != null) {
				BrokerHelper.setError(this.req, msg);
			}
		}
	}

	/**
	 * Short web message with no prefix; isError still records the message on the request if one
	 * was given.
	 */
	public void writeSW(String msg, boolean isError) {
		if(this.tlog != null && this.tid != null && msg != null) {
			this.tlog.writeLine(this.tid, LOG_SHORT, LOG_WEB, msg);
		} else {
			if(this.servlet != null && msg != null) {
				this.servlet.log(msg);
			}
		}
		if(isError) {
			if(this.req != null && msg != null) {
				BrokerHelper.setError(this.req, msg);
			}
		}
	}
}
