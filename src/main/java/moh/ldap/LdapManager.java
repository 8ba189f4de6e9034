/*
 * Wraps one JNDI directory context, opened in the constructor with the given factory, URL and
 * authentication method but no principal, so its first binding carries no user identity. Every
 * public operation first resets errMsg to null, checks that ctx is non-null, runs one directory
 * call and turns any NamingException into a false or null result plus text in errMsg, so callers
 * test the result and then read getErrMessage(). Searches and DN lookups need setSearchBase to
 * have been called first. authenticateUser changes the identity of the shared context for every
 * later call, and close() leaves ctx null, so each call after it reports "Initial Context is
 * null".
 */
package moh.ldap;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LdapManager {

    /**
     * Null until createInitialContext succeeds and again after close(); each operation tests it
     * instead of isOpen.
     */
    DirContext ctx = null;
    private String errMsg = null;
    private String searchBase = null;
    private String ldapURL = null;
    private String context_factory = null;
    private String authMethod = null;
    private boolean isOpen = false;

    /**
     * Null arguments throw IllegalArgumentException, but a failed connection does not: the object
     * is still built with isOpen false and errMsg holding the NamingException text.
     */
    public LdapManager(String context_factory, String ldapURL, String authMethod) {
        if ((context_factory != null) &&
                (ldapURL != null) &&
                (authMethod != null)) {
            this.context_factory = context_factory;
            // A bare host:port is a plain ldap:// address; a URL with its scheme, such as
            // ldaps://host:636, is used as given.
            this.ldapURL = (ldapURL.indexOf("://") < 0) ? "ldap://" + ldapURL : ldapURL;
            this.authMethod = authMethod;

            if(createInitialContext()) { // success
                this.isOpen = true;
            } else {
                this.isOpen = false;
            }
        } else {
            throw new IllegalArgumentException(
            "A parameter passed to LdapManager constructor is null");
        }
    }

    /**
     * Creates the entry named dn with the given attributes; on failure it returns false and the
     * exception text is kept in errMsg.
     */
    public boolean addEntry(Attributes attrs, String dn) {
        boolean retVal = false;
        setErrMessage(null);

        if(ctx != null) {
            try {
                ctx.createSubcontext(dn, attrs);

                retVal = true;
            } catch (NamingException e) {
                setErrMessage(e.toString());
            }
        } else {
            setErrMessage("Initial Context is null");
        }
        return retVal;
    }

    /**
     * Returns the full DN of the user when the password is accepted, or null otherwise. For uid "
     * jdoe " the value is trimmed to "jdoe" and looked up with the filter "uid=jdoe". The DN is
     * then used for a separate bind that checks the password. An empty password is refused before
     * any bind, because under LDAP simple authentication an empty password is an unauthenticated
     * bind that servers may accept.
     */
    public String authenticateUser(String uid, String password) {
        String entryDN = null;
        setErrMessage(null);

        if(uid != null) {
            uid = uid.trim();
        }

        if((ctx != null) && (uid != null) && (password != null)) {
            if(!password.equals("")) {
                //try to bind as user with uid
                try {
                    // The lookup runs under the shared context's current identity, and escaping
                    // keeps a uid such as "a*" from acting as a wildcard.
                    String userDN = getEntryDN("uid="+escapeFilterValue(uid));

                    if(userDN != null) {
                        // bind as the user to verify the password
                        Hashtable env = new Hashtable(5, 0.75f);
                        env.put(Context.INITIAL_CONTEXT_FACTORY, context_factory);
                        env.put(Context.PROVIDER_URL, ldapURL);
                        env.put(Context.SECURITY_AUTHENTICATION, authMethod);
                        env.put(Context.SECURITY_PRINCIPAL, userDN);
                        env.put(Context.SECURITY_CREDENTIALS, password);
                        // A wrong password makes this constructor throw NamingException, which
                        // skips the rest of the block, so entryDN stays null and the shared
                        // context keeps its identity.
                        DirContext userCtx = new InitialDirContext(env);
                        userCtx.close();

                        // From here on, every operation on this manager runs as the authenticated
                        // user, not only the lookup below.
                        ctx.addToEnvironment("java.naming.security.principal",
                                             userDN);
                        ctx.addToEnvironment(
                            "java.naming.security.credentials", password);

                        // The second lookup confirms that the user can see its own entry under the
                        // new identity. If not, the principal and credentials are removed, so the
                        // context has no principal rather than returning to an earlier one.
                        String newDN = getEntryDN("uid="+escapeFilterValue(uid));

                        if(newDN != null) {
                            entryDN = newDN;
                        } else {
                            ctx.removeFromEnvironment(Context.SECURITY_PRINCIPAL);
                            ctx.removeFromEnvironment(Context.SECURITY_CREDENTIALS);
                        }
                    }
                } catch(NamingException e) {
                    // errMsg may also hold the last getEntryDN message, such as "User not found in
                    // directory", because that method sets it after the reset above.
                    setErrMessage(e.toString());
                }
            } else {
                setErrMessage("Password cannot be empty for authentication");
            }
        } else if(ctx == null) {
            setErrMessage("Initial Context is null");
        } else {
            setErrMessage("userID or password is null");
        }

        return entryDN;
    }

    // Escapes the characters that have a special meaning in an LDAP search filter
    private static String escapeFilterValue(String value) {
        // Each special character becomes a backslash plus its two hex digits, so "a*(b" becomes
        // "a\2a\28b". The value must be non-null.
        StringBuffer stb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char curr = value.charAt(i);
            switch (curr) {
                case '\\':
                    stb.append("\\5c");
                    break;
                case '*':
                    stb.append("\\2a");
                    break;
                case '(':
                    stb.append("\\28");
                    break;
                case ')':
                    stb.append("\\29");
                    break;
                case '\0':
                    stb.append("\\00");
                    break;
                default:
                    stb.append(curr);
            }
        }
        return stb.toString();
    }

    /**
     * Returns false when already closed. The finally block clears ctx and isOpen even when the
     * close itself throws.
     */
    public boolean close() {
        boolean retVal = true;
        setErrMessage(null);

        if(ctx != null) {
            try {
                ctx.close();
                isOpen = false;
            } catch (NamingException e) {
                setErrMessage(e.toString());
                retVal = false;
            } finally {
                ctx = null;
                isOpen = false;
            }
        } else {
            setErrMessage("Initial Context is null");
            retVal = false;
        }
        return retVal;
    }

    /**
     * Returns false and leaves ctx null when the connection or bind fails; the constructor turns
     * that result into isOpen.
     */
    private boolean createInitialContext() {
        setErrMessage(null);
        boolean retVal = false;

        // Identify service provider to use
        Hashtable env = new Hashtable(5, 0.75f);

        // Use the identified service provider
        env.put(Context.INITIAL_CONTEXT_FACTORY, context_factory);
        env.put(Context.PROVIDER_URL, ldapURL);
        env.put(Context.SECURITY_AUTHENTICATION, authMethod);

        try {
            ctx = new InitialDirContext(env);

            retVal = true;
        } catch (NamingException e) {
            setErrMessage(e.toString());
        }
        return retVal;
    }

    /**
     * Removes the entry named dn; failures return false with the exception text in errMsg.
     */
    public boolean deleteEntry(String dn) {
        boolean retVal = false;
        setErrMessage(null);

        if(ctx != null) {
            try {
                ctx.destroySubcontext(dn);
                retVal = true;
            } catch (NamingException e) {
                setErrMessage(e.toString());
            }
        } else {
            setErrMessage("Initial Context is null");
        }
        return retVal;
    }

    public Attributes getAttributes(String entryDN) {
        return getAttributes(entryDN, null);
    }

    /**
     * A null attrIDs array asks JNDI for all of the entry's ordinary attributes.
     */
    public Attributes getAttributes(String entryDN, String[] attrIDs) {
        setErrMessage(null);

        Attributes attrs = null;
        if((ctx != null) && (entryDN != null)) {
            try {
                attrs = ctx.getAttributes(entryDN, attrIDs);
            } catch (NamingException e) {
                setErrMessage(e.toString());
            }
        } else if(ctx == null) {
            setErrMessage("Initial Context is null");
        } else {
            setErrMessage("entryDN cannot be null");
        }

        return attrs;
    }

    /**
     * Only the first result is used. Its name is relative to searchBase, so "uid=jdoe" with base
     * "ou=people,o=x" gives "uid=jdoe, ou=people,o=x". When search returns null, errMsg keeps the
     * reason that search set.
     */
    public String getEntryDN(String filter) {
        setErrMessage(null);

        String retDN = null;

        try {
            NamingEnumeration results = search(filter);

            if((results != null) && (results.hasMore())) {
                SearchResult si = (SearchResult) results.next();
                retDN = si.getName() + ", " + searchBase;
            } else if(results != null) {
                setErrMessage("User not found in directory");
            }
            if(results != null) {
                // Closing the enumeration releases the search held open on the server side.
                results.close();
            }
        } catch (NamingException e) {
            setErrMessage(e.toString());
        }

        return retDN;
    }

    public String getErrMessage() {
        return errMsg;
    }

    /**
     * LDAP servers return operational attributes only when they are asked for by name, so these
     * four IDs are listed explicitly.
     */
    public Attributes getOperationalAttributes(String entryDN) {

        String[] attrIDs = new String[4];

        attrIDs[0] = "modifiersName";
        attrIDs[1] = "modifyTimestamp";
        attrIDs[2] = "createTimestamp";
        attrIDs[3] = "creatorsName";

        return getAttributes(entryDN, attrIDs);
    }

    public String getSearchBase() {
        return this.searchBase;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Each ModificationItem carries its own operation. errMsg holds only the exception message
     * here, not the toString text that most other methods store.
     */
    public boolean modifyEntry(ModificationItem[] attrs, String dn) {
        boolean retVal = false;
        setErrMessage(null);

        if(ctx != null) {
            try {
                ctx.modifyAttributes(dn, attrs);

                retVal = true;
            } catch (NamingException e) {
                setErrMessage(e.getMessage());
            }
        } else {
            setErrMessage("Initial Context is null");
        }
        return retVal;
    }

    public boolean modifyEntry(Attributes attrs, String dn) {
        boolean retVal = false;
        setErrMessage(null);

        if(ctx != null) {
            try {
                // 2 is DirContext.REPLACE_ATTRIBUTE, so each listed attribute's values replace the
                // existing ones on the entry.
                ctx.modifyAttributes(dn, 2, attrs);

                retVal = true;
            } catch (NamingException e) {
                setErrMessage(e.getMessage());
            }
        } else {
            setErrMessage("Initial Context is null");
        }
        return retVal;
    }

    public boolean removeAttributes(Attributes attrs, String dn) {
        boolean retVal = false;
        setErrMessage(null);

        if(ctx != null) {
            try {
                // 3 is DirContext.REMOVE_ATTRIBUTE; an attribute given with no values is removed
                // entirely.
                ctx.modifyAttributes(dn, 3, attrs);

                retVal = true;
            } catch (NamingException e) {
                setErrMessage(e.getMessage());
            }
        } else {
            setErrMessage("Initial Context is null");
        }
        return retVal;
    }

    public NamingEnumeration search(String filter) {
        // 2 is SearchControls.SUBTREE_SCOPE, which covers the base entry and everything below it.
        return search(filter, 2);
    }

    /**
     * A non-null enumeration must be closed by the caller, as getEntryDN does. A null result means
     * failure, and errMsg gives the reason.
     */
    public NamingEnumeration search(String filter, int searchScope) {
        setErrMessage(null);

        NamingEnumeration results = null;

        if((ctx != null) && (searchBase != null) && (filter != null)) {
            filter = filter.trim();
            try {
                SearchControls constraints = new SearchControls();
                constraints.setSearchScope(searchScope);
                results = ctx.search(searchBase, filter, constraints);
            } catch (NamingException e) {
                setErrMessage(e.toString());
            }
        } else if(ctx == null) {
            setErrMessage("Initial Context is null");
        } else if(searchBase == null) {
            setErrMessage("Search base is not set");
        } else {
            setErrMessage("filter cannot be null");
        }

        return results;
    }

    /**
     * A null base falls back to the stored searchBase, and null constraints fall back to a subtree
     * search. Constraints that are supplied are used unchanged.
     */
    public NamingEnumeration search(String filter, String
                                    newSearchBase, SearchControls
                                    newConstraints) {
        setErrMessage(null);

        NamingEnumeration results = null;
        String mySearchBase = newSearchBase;

        if(mySearchBase == null) {
            mySearchBase = searchBase;
        }

        SearchControls constraints = newConstraints;

        if(constraints == null) {
            constraints = new SearchControls();
            constraints.setSearchScope(2);
        }

        if((ctx != null) && (mySearchBase != null) && (filter != null)) {
            filter = filter.trim();
            try {
                results = ctx.search(mySearchBase, filter, constraints);
            } catch (NamingException e) {
                setErrMessage(e.toString());
            }
        } else if(ctx == null) {
            setErrMessage("Initial Context is null");
        } else if(mySearchBase == null) {
            setErrMessage("Search base is not set");
        } else {
            setErrMessage("filter cannot be null");
        }

        return results;
    }

    private void setErrMessage(String err) {
        this.errMsg= err;
    }

    /**
     * Null or blank input is refused and the previous base is kept. A valid value is stored
     * untrimmed, so " o=x " keeps its spaces.
     */
    public boolean setSearchBase(String searchb) {
        setErrMessage(null);
        boolean retVal = false;

        if(searchb == null) {
            searchb = "";
        }

        if(!searchb.trim().equals("")) {
            searchBase = searchb;
            retVal = true;
        } else {
            setErrMessage("Searchbase cannot be empty");
        }
        return retVal;
    }
}
