/*
 * Builds the list of applications the logged-in user's profile may open and stores it on the
 * request for the next view. Each item's object classes are turned into display items by
 * LdapSsoSupport. Each link is the "brokerlink" property value followed by the item's value. The
 * result is SUCCESS when at least one application is found. Otherwise it is FAILURE with the
 * message "No Applications". The "sso.datasource" property is copied into the session under
 * "ssoDatasouceID".
 */
package moh.broker.handlers;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import moh.broker.logon.Profile;
import moh.broker.utils.AppList;
import moh.broker.utils.AppListItem;
import moh.broker.utils.Redirector;
import moh.broker.utils.ssosupport.LdapSsoSupport;
import moh.broker.utils.ssosupport.SelectItem;
import moh.log.MOHLog;
import moh.rfc1867.Parser;

public class AppListHandler extends BrokerHandler {
    private final static String BROKER_LINK = "brokerlink";


    protected boolean loginRequired() {
        return true;
    }

    protected boolean overRideForward() {
        return false;
    }

    public void performTask(HttpServletRequest req, HttpServletResponse res, MOHLog log, Properties prp,
            Parser parser, Redirector rd, Profile profile, String tid, String actionName) {
        String key = null;
        String value = null;
        String tranLink = null;
        String tranDesc = null;
        int colonPos = 0;

        writeLine(log, tid, MOHLog.LOG_TYPE_DEBUG, MOHLog.LOG_FROM_WEB,"Application List Generator starting" );

        java.util.Enumeration e = prp.keys();
        String brokerLink = prp.getProperty(BROKER_LINK);

        AppList Apps = new AppList();


        String datasouce = prp.getProperty("sso.datasource");
        // Stored in the session before the application list is built, so it is set even when the
        // list turns out empty.
        req.getSession().setAttribute("ssoDatasouceID",datasouce);
        // build the application list from the profile's object classes.
        List classes = profile.getObjectClasses();
        List appList = LdapSsoSupport.getApplicationDisplayList(classes, req);
        Iterator iter = appList.iterator();
        while (iter.hasNext()) {
            SelectItem element = (SelectItem) iter.next();
            String url = element.getValue();
            // Concatenates the strings, so a brokerlink of "/broker/" and a value of "app1" give
            // the link "/broker/app1".
            Apps.add(new AppListItem(brokerLink + url,element.getLabel()));
        }

        if (Apps.size() > 0) {
            bh.setAppList(req, Apps);
            bh.setResult(req, "SUCCESS");
        } else {
            bh.setResult(req, "FAILURE");
            bh.setMessage(req, "No Applications");
        }

        writeLine(log, tid, MOHLog.LOG_TYPE_DEBUG, MOHLog.LOG_FROM_WEB,"Application List Generator ending" );
     }

    protected boolean validateInfrastructure(MOHLog log, Properties prp, Parser parser, Redirector rd, Profile profile,
            String tid, String actionName) {
        boolean retVal = true;
        // Only the properties are checked here, because performTask reads "brokerlink" and
        // "sso.datasource" from them.
        if (prp == null) {
            retVal = false;
        }
        return retVal;
    }
}
