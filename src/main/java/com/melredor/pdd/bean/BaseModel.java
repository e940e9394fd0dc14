/*
 * Empty Serializable parent; each extending bean class becomes Serializable too.
 */
package com.melredor.pdd.bean;

import java.io.Serializable;

public class BaseModel implements Serializable {

	private static final long serialVersionUID = -6567881160049582792L;
	
}
