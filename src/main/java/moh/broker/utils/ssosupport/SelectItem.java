package moh.broker.utils.ssosupport;

/**
 * One label/value row of an SSO list. hasItem marks a row whose object class the user already holds.
 */
public class SelectItem {

	private String label;
	private String value;
	private boolean hasItem = false;

	public SelectItem(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public boolean isHasItem() {
		return hasItem;
	}

	public void setHasItem(boolean hasItem) {
		this.hasItem = hasItem;
	}
}
