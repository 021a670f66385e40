/*
 * Holds a single mutable type string with a plain getter and setter.
 */
package com.app.produce;

/**
 * 类型实体对象
 * */
public class TypeMode {
	private String typemode;
	
	public String getTypemode() {
		return typemode;
	}

	public void setTypemode(String typemode) {
		this.typemode = typemode;
	}
}
