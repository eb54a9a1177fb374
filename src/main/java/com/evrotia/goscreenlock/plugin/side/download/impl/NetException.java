/*
 * A checked exception that carries only a message string.
 */
package com.evrotia.goscreenlock.plugin.side.download.impl;

public class NetException extends Exception {
	private static final long serialVersionUID = 100L;

	public NetException(String msg) {
		super(msg);
	}
}
