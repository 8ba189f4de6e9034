/*
 * Marks the request as SUCCESS and attaches an AAList built from the request, but only when that
 * list holds entries. No login is needed and infrastructure validation always passes.
 */
package moh.broker.handlers;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import moh.broker.autoaction.AAList;
import moh.broker.logon.Profile;
import moh.broker.utils.Redirector;
import moh.log.MOHLog;
import moh.rfc1867.Parser;

import org.apache.log4j.Logger;

public class AutoActionHandler extends BrokerHandler {

	private static Logger logger = Logger.getLogger(AutoActionHandler.class.getName());

	protected boolean loginRequired() {
		return false;
	}

	protected boolean overRideForward() {
		return false;
	}

	protected boolean validateInfrastructure(MOHLog log, Properties prp, Parser parser, Redirector rd, Profile profile, String tid, String actionName) {
		return true;
	}

	public void performTask(HttpServletRequest req, HttpServletResponse res, MOHLog log, Properties prp, Parser parser, Redirector rd, Profile profile, String tid,
			String actionName) {
		// SUCCESS is set first, so it is the result whether or not any auto actions are attached.
		bh.setResult(req, "SUCCESS");
		AAList al = new AAList(req);
		if (al != null && al.size() > 0) {
			bh.setAutoActionList(req, al);
		}
	}
}
