/*
 * Mutable value holder for one postal address: four free-form lines, city, province, postal code,
 * country, an address type and a validity indicator. Every field starts as an empty string and
 * each setter replaces it as given, so getters return "" rather than null until a value is set.
 * Several service output classes append the toString text inside their own toString output and
 * rely on it ending with a newline.
 */
package moh.common.business.services.output;

public class AddressData {
	private String addressLine1 = "";
	private String addressLine2 = "";
	private String addressLine3 = "";
	private String addressLine4 = "";
	private String city = "";
	private String province = "";
	private String postalCode = "";
	private String country = "";
	private String addressType = "";
	/**
	 * toString prints this value under the label Valid CPP Address Indicator.
	 */
	private String validCPCAddressIndicator = "";
	
	
	public String getAddressLine1() {
		return addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public String getAddressLine3() {
		return addressLine3;
	}

	public String getAddressLine4() {
		return addressLine4;
	}

	public String getAddressType() {
		return addressType;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getProvince() {
		return province;
	}

	public String getValidCPCAddressIndicator() {
		return validCPCAddressIndicator;
	}



	public void setAddressLine1(String newAddressLine1) {
		addressLine1 = newAddressLine1;
	}



	public void setAddressLine2(String newAddressLine2) {
		addressLine2 = newAddressLine2;
	}



	public void setAddressLine3(String newAddressLine3) {
		addressLine3 = newAddressLine3;
	}



	public void setAddressLine4(String newAddressLine4) {
		addressLine4 = newAddressLine4;
	}



	public void setAddressType(String newAddressType) {
		addressType = newAddressType;
	}



	public void setCity(String newCity) {
		city = newCity;
	}



	public void setCountry(String newCountry) {
		country = newCountry;
	}



	public void setPostalCode(String newPostalCode) {
		postalCode = newPostalCode;
	}



	public void setProvince(String newProvince) {
		province = newProvince;
	}



	public void setValidCPCAddressIndicator(String newValidCPCAddressIndicator) {
		validCPCAddressIndicator = newValidCPCAddressIndicator;
	}



	@Override
	public String toString()
	{
		// Emits one "Label: value" line per field, each ending with a newline; a field set to null
		// prints as the text null, because StringBuffer.append writes that for a null String.
		StringBuffer stb = new StringBuffer();
		stb.append("Address Line1: ");
		stb.append(getAddressLine1());
		stb.append("\n");
		stb.append("Address Line2: ");
		stb.append(getAddressLine2());
		stb.append("\n");
		stb.append("Address Line3: ");
		stb.append(getAddressLine3());
		stb.append("\n");
		stb.append("Address Line4: ");
		stb.append(getAddressLine4());
		stb.append("\n");
		stb.append("City: ");
		stb.append(getCity());
		stb.append("\n");
		stb.append("Province: ");
		stb.append(getProvince());
		stb.append("\n");
		stb.append("Postal Code: ");
		stb.append(getPostalCode());
		stb.append("\n");
		stb.append("country: ");
		stb.append(getCountry());
		stb.append("\n");
		stb.append("Address Type: ");
		stb.append(getAddressType());
		stb.append("\n");
		stb.append("Valid CPP Address Indicator: ");
		stb.append(getValidCPCAddressIndicator());
		stb.append("\n");
		return stb.toString();
	}
}
