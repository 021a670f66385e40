/*
 * Holds the one label string shown for a popup menu row.
 */
package com.app.attention;

public class TypeMode  {

	private String typemode;

	public String getTypemode() {
		return typemode;
	}

	public void setTypemode(String typemode) {
		this.typemode = typemode;
	}
	
}
