/*
 * Mutable input holder on top of HL7ServiceInput: each setter stores its argument and each getter
 * returns it, with no trimming or checks.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

/**
 * Input bean of the R05 address validation: the address to check. All text fields start as "".
 */
public class R05In extends HL7ServiceInput {

	/**
	 * Because every field starts at "", a field that was never set reads as empty text rather than
	 * null. A setter can still store null, since nothing here guards against it.
	 */
	private String addressLine1 = "";
	private String addressLine2 = "";
	private String addressLine3 = "";
	private String addressLine4 = "";
	private String city = "";
	private String stateOrProvince = "";
	/**
	 * Stored as given, with no format check for either a zip code or a postal code.
	 */
	private String zipOrPostalCode = "";
	/**
	 * Free text like the others; nothing restricts it to a list of country codes.
	 */
	private String country = "";

	public String getAddressLine1() {
		return addressLine1;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getAddressLine3() {
		return addressLine3;
	}

	public void setAddressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;
	}

	public String getAddressLine4() {
		return addressLine4;
	}

	public void setAddressLine4(String addressLine4) {
		this.addressLine4 = addressLine4;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStateOrProvince() {
		return stateOrProvince;
	}

	public void setStateOrProvince(String stateOrProvince) {
		this.stateOrProvince = stateOrProvince;
	}

	public String getZipOrPostalCode() {
		return zipOrPostalCode;
	}

	public void setZipOrPostalCode(String zipOrPostalCode) {
		this.zipOrPostalCode = zipOrPostalCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
