/*
 * Keeps at most one Access per runtime class and answers whether the Access for a class allows
 * access. Adding links the Access to this list, which Access.isAllowed requires before it checks
 * its dynamic conditions; removing unlinks it, so it then reports not allowed.
 */
package moh.security;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AccessList implements Serializable {
	private Map accessMap = new HashMap();

	public void add(Access access) { 
		accessMap.put(access.getClass(), access); 
		access.setList(this);
	}

	public void remove(Class key) { 
	  Access access = null;
	  if (isAccessClass(key)) {
        access = (Access)accessMap.remove(key);
        if (access != null) {
			access.setList(null);
        }
      }
	}

	public Access get(Class key) {
		Access a = null;
		if (isAccessClass(key)) {
			a = (Access)accessMap.get(key);
		}
		return a;
	}

	public Iterator list() { return accessMap.entrySet().iterator(); }

	public int size() { return accessMap.size(); }

	public boolean isAccessAllowed(Class key) {
		boolean isAllowed = false;
		Access o = get(key);
		if (o != null && o.isAllowed()) {
			isAllowed = true;
		}
		return isAllowed;
	}

	public boolean contains(Class key) {
		return (isAccessClass(key) && accessMap.containsKey(key));
	}

	/**
	 * A key that is not Access or a subclass of it makes get return null, contains return false
	 * and remove do nothing.
	 */
	protected boolean isAccessClass(Class c) {
		return Access.class.isAssignableFrom(c);
	}
}
