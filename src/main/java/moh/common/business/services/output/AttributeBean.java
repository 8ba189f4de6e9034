/*
 * Plain holder: setters store and getters return, name and value start null, and genNum and teaId
 * start at 0, so an unset number cannot be told apart from a real 0.
 */
package moh.common.business.services.output;

/**
 * One document attribute of an R22 reply.
 */
public class AttributeBean {

	private String name;
	private String value;
	private int genNum;
	private int teaId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getGenNum() {
		return genNum;
	}

	public void setGenNum(int genNum) {
		this.genNum = genNum;
	}

	public int getTeaId() {
		return teaId;
	}

	public void setTeaId(int teaId) {
		this.teaId = teaId;
	}
}
