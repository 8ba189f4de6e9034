package moh.rfc1867;

/**
 * The three values of a part's Content-Disposition line, each possibly null. A null filename
 * means the part is a parameter; "" means a file field left empty.
 */
public class DispositionInfo {

	private String disposition;
	private String name;
	private String filename;

	public DispositionInfo(String disposition, String name, String filename) {
		this.disposition = disposition;
		this.name = name;
		this.filename = filename;
	}

	public String getDisposition() {
		return disposition;
	}

	public String getName() {
		return name;
	}

	public String getFilename() {
		return filename;
	}
}
