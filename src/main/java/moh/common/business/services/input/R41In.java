package moh.common.business.services.input;

import java.util.Vector;

import moh.common.business.HL7ServiceInput;

/**
 * Holds an ordered list of PHN strings in insertion order. removePHN shifts later entries down one
 * index.
 */
public class R41In extends HL7ServiceInput {
	private Vector phns = new Vector();

	/**
	 * Add a PHN to the list
	 *
	 * @param phn
	 * @throws NullPointerException if phn is null or the list is full
	 */
	public void addPHN(String phn) {
		// A null PHN is refused with NullPointerException. So is any add once the list already
		// holds 20 entries, so the list never grows past 20 through this method.
		if (phn != null) {
			if (getPHNCount() >= 20) {
				throw new NullPointerException(
					"only 10 phns allowed (internal error)");
			} else {
				phns.add(phn);
			}
		} else {
			throw new NullPointerException(
				"phn cannot be null (internal error)");
		}
	}

	public String getPHN(int index) {
		return (String) phns.elementAt(index);
	}

	/**
	 * Replaces an existing slot only, so the index must be 0 to count-1. The null and size checks
	 * of addPHN do not run here.
	 */
	public void setPHN(int index, String phn) {
		phns.setElementAt(phn, index);
	}

	/**
	 * Returns the number of PHNs in the list
	 *
	 * @return int
	 */
	public int getPHNCount() {
		return phns.size();
	}

	public void removePHN(int index) {
		phns.removeElementAt(index);
	}
}
