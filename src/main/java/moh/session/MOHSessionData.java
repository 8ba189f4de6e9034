/*
 * Holds SessionData values by string key and closes them when the container unbinds this object
 * from an HTTP session. A Hashtable maps keys to values while a Stack records the order they were
 * put. put, remove and valueUnbound keep the two in step, and each of them synchronizes on this
 * object.
 */
package moh.session;

import java.util.Hashtable;
import java.util.Stack;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Logger;

public class MOHSessionData implements HttpSessionBindingListener {
	private static Logger logger =
		Logger.getLogger(MOHSessionData.class.getName());

	private Hashtable sData = new Hashtable();
	private Stack sDataKeys = new Stack();

	public synchronized SessionData get(String key) {
		if (sData.containsKey(key)) {
			return (SessionData) sData.get(key);
		}
		return null;

	}

	public synchronized boolean put(String key, SessionData value) {
		boolean retVal = false;
		if (!sData.containsKey(key)) {
			sData.put(key, value);
			sDataKeys.push(key);
			retVal = true;
		} else {
			// An existing key is removed first so that its stack entry moves to the top; put
			// therefore returns true in both branches, and the value it replaces is not closed
			// here.
			remove(key);
			sData.put(key, value);
			sDataKeys.push(key);
			retVal = true;
		}
		return retVal;
	}

	public synchronized void remove(String key) {
		sDataKeys.remove(key);
		sData.remove(key);
	}

	/**
	* @see javax.servlet.http.HttpSessionBindingListener#valueBound(HttpSessionBindingEvent)
	*/
	public void valueBound(HttpSessionBindingEvent event) {
	}

	/**
	 * @see javax.servlet.http.HttpSessionBindingListener#valueUnbound(HttpSessionBindingEvent)
	 */
	public synchronized void valueUnbound(HttpSessionBindingEvent be) {
		logger.debug("MOHSessionData cleanup Starting...");

		if (sData != null) {
			// Closes each value before dropping it; afterwards both fields are empty.
			while (!sDataKeys.empty()) {
				// Popping closes values newest first: put a, then b, then a again, and the closing
				// order is a, then b.
				String key = (String) sDataKeys.pop();
				SessionData sd = (SessionData) sData.get(key);
				sd.close();
				sData.remove(key);
			}
			sData = new Hashtable();
			sDataKeys = new Stack();
		}

		logger.debug("MOHSessionData cleanup Completed...");
	}

}
