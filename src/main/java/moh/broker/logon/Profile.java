package moh.broker.logon;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.servlet.http.HttpServletRequest;

import moh.session.SessionData;

/**
 * <code>Profile</code> represents an LDAP directory entry for a user.
 * It holds the entry's attribute values, keeps track of the attributes
 * changed since the last commit, and is kept in the user's session data.
 * It can be populated from LDAP attributes, from a Hashtable of attribute
 * names and values, or from the parameters of an HTTP request.
 */

public class Profile implements SessionData {

    private String    sn                             = null;
    private String    cn                             = null; // Populated from givenname and sn on request
    private String    userpassword                   = null;
    private String    telephonenumber                = null;
    private String    uid                            = null;
    private String    givenname                      = null;
    private String    mail                           = null;
    private String    orgID                          = null;
    private String    certSerialNumber               = null;
    private String    certIssuer                     = null;
    private String    acctlockedflag                 = null;
    private String    acctlockedreason               = null; // "\r\n" separated entries before storage
    private String    acctlockedby                   = null;
    private String    passLifeSpan                   = null;
    private String    certOverride                   = null;
    private String    facsimiletelephonenumber       = null;
    private String    title                          = null;
    private String    postaladdress                  = null; // "\r\n" separated entries before storage
    private String    o                              = null;
    private String    passwordchangedate             = null;
    private String    passhistory                    = null;
    private String    userpasswordconfirm            = null;
    private String    passwordClearText              = null;

    /**
     * The attributes a request may set: the user's own details and password, never the lock,
     * certificate, organization or password history and date settings.
     */
    private static final List REQUEST_ATTRIBUTES = Arrays.asList(new String[] {"uid", "givenname", "sn", "mail",
        "telephonenumber", "facsimiletelephonenumber", "title", "o", "postaladdress", "userpassword", "userpasswordconfirm"});

    protected Hashtable attributes;                              // String -> value or Vector of values
    protected Vector  objectClasses;
    protected Attributes dirtyAttributes             = null;
    private boolean    isinLDAP                       = false;
    private String    fileDir                        = null;
    private String    profileID                      = null;

    /**
     * Creates a profile with default values and the standard
     * user object classes.
     */
    public Profile() {
        initialize();
        clearFields();
        profileID = "" + System.currentTimeMillis();
        addObjectClass("top");
        addObjectClass("person");
        addObjectClass("organizationalPerson");
        addObjectClass("inetOrgPerson");
        addObjectClass("enetorguseraccount");
    }

    /**
     * Create a empty profile where the attributes to be populated 
     * from the request later on 
     * @param boolean empty
     */    
    public Profile(boolean empty) {
        initialize();
        clearFields();
        profileID = "" + System.currentTimeMillis();
        return;
    }

    /**
     * Constructor for this class from another profile.
     * @param Profile Profile from which use as template for this profile's 
     * information.
     */
    public Profile(Profile p) {
        initialize();
        this.setSn(p.getSn());
        this.setCn(p.getCn());
        this.setUserpassword(p.getUserpassword());
        this.setUserpasswordconfirm(p.getUserpasswordconfirm());
        this.setTelephonenumber(p.getTelephonenumber());
        this.setUid(p.getUid());
        this.setGivenname(p.getGivenname());
        this.setMail(p.getMail());
        this.setAcctlockedflag(p.getAcctlockedflag());
        this.setAcctlockedreason(p.getAcctlockedreason());
        this.setAcctlockedby(p.getAcctlockedby());
        this.setPasshistory(p.getPasshistory());
        this.setPasslifespan(p.getPasslifespan());
        this.setClientcertcheckoverride(p.getClientcertcheckoverride());
        this.setFacsimiletelephonenumber(p.getFacsimiletelephonenumber());
        this.setTitle(p.getTitle());
        this.setPostaladdress(p.getPostaladdress());
        this.setO(p.getO());
        this.setPasswordchangedate(p.getPasswordchangedate());
        this.setOrgid(p.getOrgid());
        this.setCertissuer(p.getCertissuer());
        this.setCertserialnumber(p.getCertserialnumber());

        this.attributes.putAll(p.attributes);
        this.objectClasses.addAll(p.objectClasses);
        this.isinLDAP = p.isinLDAP();
        profileID = "" + System.currentTimeMillis();
        
        setPasswordClearText(p.getPasswordClearText());
    }

    /**
     * Records an attribute name/value pair as changed
     * since the last profile commit.
     * @param String name Name of attribute.
     * @param String value Value of the attribute.
     */
    protected void addDirtyAttribute(String attrName, String attrValue) {
        if (dirtyAttributes == null) {
            dirtyAttributes = new BasicAttributes();
        }
        dirtyAttributes.put(attrName, attrValue);
    }

    /**
     * Adds an object class to this profile
     */
    protected void addObjectClass(String myClass) {
        if (myClass != null) {
            String c = myClass.toLowerCase().trim();

            if (!this.objectClasses.contains(c)) {
                this.objectClasses.add(c);
            }
        }
    }

    /**
     * Discards the record of changed attributes.
     */
    public void clearDirtyAttributes() {
        dirtyAttributes = null;
    }

    /**
     * Sets all the fields of this class to 
     * empty/default values.
     */
    public void clearFields() {
        this.setSn("");
        this.setCn("");
        this.setUserpassword("");
        this.setUserpasswordconfirm("");
        this.setTelephonenumber("");
        this.setUid("");
        this.setGivenname("");
        this.setMail("");
        this.setAcctlockedflag("init locked");
        this.setAcctlockedreason("");
        this.setAcctlockedby("");
        this.setPasslifespan("");
        this.setPasshistory("");
        this.setClientcertcheckoverride("");
        this.setFacsimiletelephonenumber("");
        this.setTitle("");
        this.setPostaladdress("");
        this.setO("");
        this.setPasswordchangedate("0");
        this.setOrgid("");
        this.setCertissuer("");
        this.setCertserialnumber("");
        this.setPasswordClearText("");
        this.isinLDAP = false;
        this.clearDirtyAttributes();
        return;
    }

    @Override
    public void close() {
    }

    /** 
     * Returns true if the profile contains the specified
     * ojbect class, false otherwise.
     * Function is case-insensitive.
     * @param String myClass Object class to look for.
     * @return boolean True if myClass is present
     * for this profile.
     */
    public boolean containsObjectClass(String myClass) {
        boolean retVal = false;

        if (myClass != null) {
            myClass = myClass.toLowerCase();
            myClass = myClass.trim();
            if (this.objectClasses.contains(myClass)) {
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Returns empty string if input is null.
     * @param String input String to examine.
     * @return String with whitespace removed, empty
     * string if input was null.
     */
    protected String fixString(String str) {
        if (str == null) {
            str = "";
        }
        return str.trim();
    }

    /**
     * Returns the name of the admin who 
     * locked the account.
     * @return String Name of admin who locked the account.
     */
    public String getAcctlockedby() {
        return this.acctlockedby;
    }

    /**
     * Returns the state of the account lock flag.
     * @return String "unlocked" if the account is unlocked,
     * "locked" otherwise.
     */
     
    public String getAcctlockedflag() {
        if (this.acctlockedflag.equals("unlocked")) {
            return this.acctlockedflag;
        }
        return "locked";
    }

    /**
     * For convenience purpose
     */
    public boolean getAcctlockedflagBoolean() {
        if (this.acctlockedflag.equals("unlocked")) {
            return false;
        }
        return true;
    }

    /**
     * Returns the reason for the account lock, where the LDAP
     * dollar sign delimiters are replaced with standard newline chars.
     * @return String Reason(s) for the account lock, separated with
     * "\r\n".
     */
     
    public String getAcctlockedreason() {
        StringTokenizer token = new StringTokenizer(this.acctlockedreason, "$", false);
        StringBuffer stb = new StringBuffer("");
        boolean finished = (!token.hasMoreTokens());

        while (!finished) {
            stb.append(token.nextToken());
            if (token.hasMoreTokens()) {
                stb.append("\r\n");
            } else {
                finished = true;
            }
        }

        return stb.toString();
    }

    /**
     * For User administration 
     */
    public Attributes getAllPersonAttributes() {
        BasicAttributes attrs = new BasicAttributes();
        Attribute objectclass = null;

        objectclass = new BasicAttribute("objectclass", "top");
        objectclass.add("person");
        objectclass.add("organizationalPerson");
        objectclass.add("inetOrgPerson");
        objectclass.add("enetorguseraccount");

        attrs.put(objectclass);
        attrs.put("sn", this.sn);
        attrs.put("cn", this.cn);
        attrs.put("userpassword", this.userpassword);
        attrs.put("telephonenumber", this.telephonenumber);
        attrs.put("uid", this.uid);
        attrs.put("givenname", this.givenname);
        attrs.put("mail", this.mail);

        attrs.put("acctlockedflag", this.acctlockedflag);
        attrs.put("acctlockedreason", this.acctlockedreason);
        attrs.put("acctlockedby", this.acctlockedby);
        attrs.put("passlifespan", this.passLifeSpan);
        attrs.put("passwordchangedate", this.passwordchangedate);
        attrs.put("passhistory", this.passhistory);
        attrs.put("facsimiletelephonenumber", this.facsimiletelephonenumber);
        attrs.put("title", this.title);
        attrs.put("postaladdress", this.postaladdress);
        
        return attrs;
    }

    /**
     * Returns the issuer of the 
     * client cert.
     * @return String Issuer of the client cert.
     */
     
    public String getCertissuer() {
        return this.certIssuer;
    }

    /**
     * Returns the serial number of the 
     * client certificate that is recognized by
     * this profile.
     * @return String Client certificate serial number.
     */
     
    public String getCertserialnumber() {
        return this.certSerialNumber;
    }

    /**
     * Returns the value of client cert override.
     * @return String Value of client cert override flag.
     */
     
    public String getClientcertcheckoverride() {
        return this.certOverride;
    }

    /**
     * Convenience methiod for JSP.
     * @return boolean State of cert override check.
     */
    public boolean getClientcertcheckoverrideBoolean() {
        return Boolean.valueOf(this.getClientcertcheckoverride()).booleanValue();
    }

    /**
     * Returns the cn for this profile.
     * @return String
     */
     
    public String getCn() {
        return this.cn;
    }

    /**
     * Provides an Attributes object of all the attributes
     * that have changed since last profile committ.
     * @return Attributes Name value pairs of all attributes
     * that have changed since last profile committ.
     */
    public Attributes getDirtyAttributes() {
        return dirtyAttributes;
    }

    /**
     * Returns the facsimile of this profile's contact.
     * @return String Facsimie telephone number of contact.
     */
     
    public String getFacsimiletelephonenumber() {
        return this.facsimiletelephonenumber;
    }

    /**
     * Returns the file directory associated with this profile.
     * @return String File directory set in setFileDir.
     */
        
    public String getFileDir() {
        return this.fileDir;
    }

    /**
     * Returns the given name (firstname) of this profile's contact.
     * @return String Firstname for this profile.
     */
     
    public String getGivenname() {
        return this.givenname;
    }

    /**
     * Returns the email address for this profile's contact
     * @return String Email address for contact.
     */
     
    public String getMail() {
        return this.mail;
    }

    public String getO() {
        return this.o;
    }

    /**
     * Returns the org id associated with this profile.
     * @return String OrgID for this profile.
     */
     
    public String getOrgid() {
        return this.orgID;
    }
    
    /**
     * Returns the user password history.
     */
    public String getPasshistory(){
        return  this.passhistory; 

    }

    public String getPasslifespan() {
        return this.passLifeSpan;
    }

    /**
     * Returns the password change date formatted
     * as a string with integer value (i.e. days since Jan 1, 1970).
     * @return String Number of days since Jan 1, 1970.
     */
     
    public String getPasswordchangedate() {
        return this.passwordchangedate; 
    }

    /**
     * Returns the password change date formatted 
     * with the date format yyyy/mm/dd.
     * The current date is used if no change date is set.
     * @return String Date formated yyyy/mm/dd.
     */
     
    public String getPasswordchangedateString() {
        String retVal = "Unavailable";
        try {
            long pwdchgd = Long.parseLong(this.passwordchangedate);
            if (pwdchgd > 0) {
                pwdchgd *= 86400000;
            } else {
                pwdchgd = System.currentTimeMillis();
            }
            Date d = new Date(pwdchgd);
            SimpleDateFormat sdf
                = new SimpleDateFormat("yyyy/MM/dd");
            retVal = sdf.format(d);
        } catch (NumberFormatException nfe) {}
        return retVal;
    }
    
    /**
     * Returns the password in clear text.
     * @return String Clear text password.
     */
     
    public String getPasswordClearText() {
        return this.passwordClearText;
    }


    /**
     * Provides a formatted postal address
     * where the LDAP dollar sign delimiters
     * are replaced with standard newline
     * (cr/lf) indicators.
     */
     
    public String getPostaladdress() {
        StringTokenizer token = new StringTokenizer(this.postaladdress, "$", false);
        StringBuffer stb = new StringBuffer("");
        boolean finished = (!token.hasMoreTokens());
        
        while (!finished) {
            stb.append(token.nextToken());
            if (token.hasMoreTokens()) {
                stb.append("\r\n");
            } else {
                finished = true;
            }
        }
        
        return stb.toString();
    }

    /**
     * For convenience purpose for calling from JSP
     */
     
    
    public String getPostaladdressLdap() {
        return this.postaladdress;
    }
    
    /**
     * Returns an identifieer for this profile.
     * @return String Identifier.
     */
    public String getProfileID() {
        return this.profileID;
    }

    /**
     * Returns the last name (surname) of this profile's contact.
     * @return String Surename of this profile.
     */
     
    public String getSn() {
        return this.sn;
    }

    /**
     * Returns the telepone number of this profile's contact.
     * @return String Telephone number of this profile.
     */
     
    public String getTelephonenumber() {
        return this.telephonenumber;
    }

    /**
     * Returns the title of this profile's contact.
     * @return String Title of contact.
     */
     
    public String getTitle() {
        return this.title;
    }

    /**
     * Returns the user id of this profile.
     * @return String User id for this contact.
     */
     
    public String getUid() {
        return this.uid;
    }

    /**
     * Returns the user password of this profile's contact.
     * @return String Password for this contact.
     */
     
    public String getUserpassword() {
        return this.userpassword;
    }

    /**
     * Password confirm.
     */
    public String getUserpasswordconfirm() {
        return this.userpasswordconfirm;
    }


    /**
     * Initialization method.
     */
    private synchronized void initialize() {
        this.objectClasses = new Vector();
        this.attributes = new Hashtable();
        return;
    }

    /**
     * Returns whether the LDAP entry has been read in.
     * @return boolean True if this profile has been read in, false otherwise.
     */
        
    public boolean isinLDAP() {
        return this.isinLDAP;
    }

    /**
     * Populates the profile from a Hashtable entry.
     * Object classes are added from the "objectclass" entry, and
     * every other entry with a String (or byte[]) value is passed
     * to the matching setter of this profile.
     *
     * @param Hashtable Hashtable containing String names and
     * a String/Vector value for the contact.
     */
    protected void populateProfileFromHashTable(Hashtable attributes) {
        Vector v = null;
        Object o = null;

        o = attributes.get("objectclass");
        if ((o != null) && (o instanceof Vector)) {
            v = (Vector) o;
            for (int i = 0; i < v.size(); i++) {
                addObjectClass( (String) v.elementAt(i));
            }
        }

        String attrName = null;
        String methodName = null;
        Class c = this.getClass();
        Method method = null;
        Class parmTypes[] = new Class[1];
        Object parmValues[] = new Object[1];
        parmTypes[0] = "".getClass();

        Enumeration enume = attributes.keys();
        while (enume.hasMoreElements()) {
            attrName = (String) enume.nextElement();

            methodName = "set" + attrName.substring(0, 1).toUpperCase() + attrName.substring(1, attrName.length()).toLowerCase();
            try {
                method = c.getMethod(methodName, parmTypes);
                parmValues[0] = attributes.get(attrName);
                if (parmValues[0] instanceof byte[]) {
                    parmValues[0] = new String( (byte[]) parmValues[0]);
                }
                if (parmValues[0] instanceof String) {
                    try {
                        method.invoke(this, parmValues);
                    } catch (IllegalAccessException ia) {} // This shouldn't happen
                    catch (InvocationTargetException ita) {} // This shouldn't happen
                }
            } catch (NoSuchMethodException nse) {
            }
        }
        return;
    }

    /**
     * Load all of the user information from the LDAP server
     * into the profile.
     * Each attribute is stored under its lower-cased id, as a
     * Vector if it has more than one value, otherwise as its
     * single value. The profile is then populated from these.
     *
     * @param Attributes with which to populate the profile.
     *
     */
    public void populateProfileFromLDAP(Attributes attrs) {
        Attribute attr = null;
        NamingEnumeration ne = null;
        Object o = null;
        Vector v = null;

        NamingEnumeration topAttr = null;
        try {
            topAttr = attrs.getAll(); // Get every set of attributes
            while (topAttr.hasMoreElements()) { // For every Object . . .
                attr = (Attribute) topAttr.nextElement();
                ne = attr.getAll();
                v = new Vector();
                while (ne.hasMoreElements()) {
                    o = ne.nextElement();
                    v.add(o);
                }
                if (v.size() > 1) {
                    attributes.put(attr.getID().toLowerCase(), v);
                } else {
                    attributes.put(attr.getID().toLowerCase(), v.elementAt(0));
                }
            }
        } catch (NamingException ne2) {}

        populateProfileFromHashTable(attributes);
        this.isinLDAP = true;
        return;
    }

    /**
     * This method populates the profile with the data from an HTTP/Web request, for the
     * attributes in REQUEST_ATTRIBUTES alone.
     * @param HttpServletRequest Represents the request of a web entity.
     */
    public void populateProfileFromRequest(HttpServletRequest req) {
        String attrName = null;
        String methodName = null;
        Class c = this.getClass();
        Method method = null;
        Class parmTypes[] = new Class[1];
        Object parmValues[] = new Object[1];
        parmTypes[0] = "".getClass();

        Enumeration ne = req.getParameterNames();
        while (ne.hasMoreElements()) {
            attrName = (String) ne.nextElement();
            if (!REQUEST_ATTRIBUTES.contains(attrName.toLowerCase())) continue;
            methodName = "set" + attrName.substring(0, 1).toUpperCase() + attrName.substring(1, attrName.length()).toLowerCase();
            try {
                method = c.getMethod(methodName, parmTypes);
                parmValues[0] = req.getParameter(attrName);
                try {
                    method.invoke(this, parmValues);
                } catch (IllegalAccessException ia) {} // This shouldn't happen
                catch (InvocationTargetException ita) {} // This shouldn't happen
            } catch (NoSuchMethodException nse) {}
        }
        // Update CN
        this.setCn(this.getGivenname() + " " + this.getSn());
        return;
    }

    /**
     * Sets the user name of the admin who locked the account.
     * @param String Name of admin.
     */
    public void setAcctlockedby(String newAcctlockedby) {
        if (!fixString(newAcctlockedby).equals(this.acctlockedby)) {
            this.acctlockedby = newAcctlockedby;
            addDirtyAttribute("acctlockedby", this.acctlockedby);
        }
        return;
    }

    /**
     * Sets account lock flag.
     * @param String Account locked/unlocked flag.  One of "locked" or "unlocked".
     */
    public void setAcctlockedflag(String newAcctlockedflag) {
        if (!fixString(newAcctlockedflag).equals(this.acctlockedflag)) {
            this.acctlockedflag = newAcctlockedflag.toLowerCase();
            addDirtyAttribute("acctlockedflag", this.acctlockedflag);
        }
        return;
    }

    /**
     * Sets the reason(s) for the account lock, where the newline
     * delimiters (cr/lf) are changed into LDAP dollar-sign
     * delimiters before storage.
     * @param String Reason(s) for account locked/unlocked.
     * seperated by "\r\n".
     */
    public void setAcctlockedreason(String newAcctlockedreason) {
        StringTokenizer token = new StringTokenizer(newAcctlockedreason, "\r\n", false);
        StringBuffer stb = new StringBuffer("");
        boolean finished = (!token.hasMoreTokens());
        
        while (!finished) {
            stb.append(token.nextToken());
            if (token.hasMoreTokens()) {
                stb.append("$");
            } else {
                finished = true;
            }
        }
        
        newAcctlockedreason = stb.toString();
        if (!fixString(newAcctlockedreason).equals(this.acctlockedreason)) {
            this.acctlockedreason = newAcctlockedreason;
            addDirtyAttribute("acctlockedreason", this.acctlockedreason);
        }
        return;
    }

    /**
     * Sets the issuer of the client certificate for this profile.
     * @param String Issuer of the certificate.
     */
    public void setCertissuer(String newCertIssuer) {
        if (!fixString(newCertIssuer).equals(this.certIssuer)) {
            this.certIssuer = newCertIssuer;
        }
        return;
    }

    /**
     * Sets the serial number for the client
     * certificate for this profile.
     * @param String Value to set as serial number    
     */
    public void setCertserialnumber(String newCertSerialNumber) {
        if (!fixString(newCertSerialNumber).equals(this.certSerialNumber)) {
            this.certSerialNumber = newCertSerialNumber;
        }
        return;
    }

    /**
     * Sets the client cert override boolean flag.
     * @param String String representation of boolean "true" or "false".
     *
     */
    public void setClientcertcheckoverride(String newCertOverride) {
        if (!fixString(newCertOverride).equals(this.certOverride)) {
            this.certOverride = newCertOverride;
            addDirtyAttribute("clientcertcheckoverride", this.certOverride);
        }
        return;
    }

    /**
     * Sets the cn for this profile.
     * @param String Cn for profile.
     */
    public void setCn(String newCn) {
        if (!fixString(newCn).equals(this.cn)) {
            this.cn = newCn;
            addDirtyAttribute("cn", this.cn);
        }
        return;
    }

    /**
     * Sets the facsimile for this profile.
     * @param String Fascimile for this profile's contact.
     */
    public void setFacsimiletelephonenumber(String newFacsimiletelephonenumber) {
        if (!fixString(newFacsimiletelephonenumber).equals(this.facsimiletelephonenumber)) {
            this.facsimiletelephonenumber = newFacsimiletelephonenumber;
            addDirtyAttribute("facsimiletelephonenumber", this.facsimiletelephonenumber);
        }
        return;
    }

    /**
     * Sets the fileDir field for this profile.
     * If the directory doesn't exist, it is created along with
     * its "logs" and "temp" subdirectories.
     * @param String File directory where the data for this profile should reside.
     */
    public void setFileDir(String dir) {
        if (dir != null) {
            fileDir = dir;
        }
        // Do file directory checking
        try {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
                String separator = System.getProperty("file.separator");
                if (fileDir.lastIndexOf(separator) != (fileDir.length() - 1)) {
                    this.fileDir += separator;
                }
                file = new File(fileDir + "logs");
                file.mkdir();
                file = new File(fileDir + "temp");
                file.mkdir();
            }
        } catch (SecurityException sec) {}

        return;
    }

    /**
     * Sets the given name (firstname).
     */
    public void setGivenname(String newGivenname) {
        if (!fixString(newGivenname).equals(this.givenname)) {
            this.givenname = newGivenname;
            addDirtyAttribute("givenname", this.givenname);
        }
    }

    /**
     * Sets the email address.
     */
    public void setMail(String newMail) {
        if (!fixString(newMail).equals(this.mail)) {
            this.mail = newMail;
            addDirtyAttribute("mail", this.mail);
        }
        return;
    }

    /**
     * Sets the o attribute; not recorded as a changed attribute.
     */
    public void setO(String newO) {
        if (!fixString(newO).equals(this.o)) {
            this.o = newO;
        }
    }

    /**
     * Sets the org id; not recorded as a changed attribute.
     */
    public void setOrgid(String newOrgID) {
        if (!fixString(newOrgID).equals(this.orgID)) {
            this.orgID = newOrgID;
        }
    }

    /**
     * Sets the user password history.
     */    
    public void setPasshistory(String newPasshistory) {
        if (!fixString(newPasshistory).equals(this.passhistory)){
            this.passhistory = newPasshistory;
            addDirtyAttribute("passhistory", this.passhistory);           
        }
    }
    
    public void setPasslifespan(String newPassLifeSpan) {
        if (!fixString(newPassLifeSpan).equals(this.passLifeSpan)) {
            this.passLifeSpan = newPassLifeSpan;
            addDirtyAttribute("passlifespan", this.passLifeSpan);
        }
        return;
    }

    /**
     * Sets the password change date as a string containing
     * an integer value, denoting the number
     * of days since Jan 1, 1970.
     * @param String String containing value for number 
     * of days since Jan 1, 1970.
     */
    public void setPasswordchangedate(String newPasswordchangedate) {
        if (!fixString(newPasswordchangedate).equals(this.passwordchangedate)) {
            this.passwordchangedate = newPasswordchangedate;
            addDirtyAttribute("passwordchangedate", this.passwordchangedate);
        }
        return;
    }

    public void setPasswordClearText(String pwdClearText) {
        this.passwordClearText = pwdClearText;
    }


    /**
     * Sets the postal address where each entry
     * that is delimitered with standard newline
     * indicators (cr/lf) are changed into LDAP dollar-sign
     * deliiters before storage. 
     * @param String String to format for address and set.
     */
    public void setPostaladdress(String newPostaladdress) {
        StringTokenizer token = new StringTokenizer(newPostaladdress, "\r\n", false);
        StringBuffer stb = new StringBuffer("");
        boolean finished = (!token.hasMoreTokens());
        
        while (!finished) {
            stb.append(token.nextToken());
            if (token.hasMoreTokens()) {
                stb.append("$");
            } else {
                finished = true;
            }
        }
        
        newPostaladdress = stb.toString();
        if (!fixString(newPostaladdress).equals(this.postaladdress)) {
            this.postaladdress = newPostaladdress;
            addDirtyAttribute("postaladdress", this.postaladdress);
        }
        return;
    } 

    /**
     * Sets the surname.
     */
    public void setSn(String newSn) {
        if (!fixString(newSn).equals(this.sn)) {
            this.sn = newSn;
            addDirtyAttribute("sn", this.sn);
        }
    }

    /**
     * Sets the telephone number.
     */
    public void setTelephonenumber(String newTelephonenumber) {
        if (!fixString(newTelephonenumber).equals(this.telephonenumber)) {
            this.telephonenumber = newTelephonenumber;
            addDirtyAttribute("telephonenumber", this.telephonenumber);
        }
        return;
    }

    /**
     * Sets the title.
     */
    public void setTitle(String newTitle) {
        if (!fixString(newTitle).equals(this.title)) {
            this.title = newTitle;
            addDirtyAttribute("title", this.title);
        }
    }

    /**
     * Sets the user id; not recorded as a changed attribute.
     */
    public void setUid(String newUid) {
        if (!fixString(newUid).equals(this.uid)) {
            this.uid = newUid;
        }
        return;
    }

    /**
     * Sets the user password.
     */
    public void setUserpassword(String newUserpassword) {
        if (!fixString(newUserpassword).equals(this.userpassword)) {
            this.userpassword = newUserpassword;
            addDirtyAttribute("userpassword", this.userpassword);
        }
        return;
    }

    /**
     * Sets the password confirmation; not recorded as a changed attribute.
     */
    public void setUserpasswordconfirm(String newUserpassword) {
        if (!fixString(newUserpassword).equals(this.userpasswordconfirm)) {
            this.userpasswordconfirm = newUserpassword;
        }
        return;
    }

    /**
     * Returns String represenstion of profile
     * contents.
     * @return String Entire profile contents.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("Surname: " + this.sn + "\n");
        sb.append("Common Name: " + this.cn + "\n");
        sb.append("Password: ********\n");
        sb.append("Password History: ********\n");
        sb.append("Telephone Number: " + this.telephonenumber + "\n");
        sb.append("UserID: " + this.uid + "\n");
        sb.append("Given Name: " + this.givenname + "\n");
        sb.append("Email Address: " + this.mail + "\n");
        sb.append("Account Locked Flag: " + this.acctlockedflag + "\n");
        sb.append("Account Locked Reason: " + this.acctlockedreason + "\n");
        sb.append("Account Locked By: " + this.acctlockedby + "\n");
        sb.append("Fax Number: " + this.facsimiletelephonenumber + "\n");
        sb.append("Title: " + this.title + "\n");
        sb.append("Address: " + this.postaladdress + "\n");
        sb.append("Organization: " + this.o + "\n");
        sb.append("Password Change Date: " + this.passwordchangedate + "\n");
        sb.append("Organization ID: " + this.orgID + "\n");
        sb.append("Certificate Serial Number: " + this.certSerialNumber + "\n");
        sb.append("Certificate Issuer: " + this.certIssuer + "\n");
        sb.append("Confirm Password: ********\n");

        sb.append("Object Classes: " + this.objectClasses + "\n");
        sb.append("LDAP Entry: " + this.isinLDAP() + "\n");

        return sb.toString();
    }

    /**
     * Updates the password change date
     * to the current system date (UTC).
     */
        
    public void updatePasswordchangedate() {
        long numberOfDaysSince19700101 = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        this.passwordchangedate = String.valueOf(numberOfDaysSince19700101);
        addDirtyAttribute("passwordchangedate", this.passwordchangedate);
    }

    public Vector getObjectClasses() {
        return objectClasses;
    }

    public void setObjectClasses(Vector objectClasses) {
        this.objectClasses = objectClasses;
    }
}
