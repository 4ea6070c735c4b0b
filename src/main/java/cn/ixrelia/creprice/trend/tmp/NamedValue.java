/*
 * Plain mutable holder for three strings (name, key and value), with a getter and setter for each
 * and no checks. All three start as null.
 */
package cn.ixrelia.creprice.trend.tmp;

public class NamedValue {

	private String name;

	private String key;

	private String value;

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
