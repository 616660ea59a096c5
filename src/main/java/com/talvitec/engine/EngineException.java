/*
 * A checked engine exception that carries only a message.
 */
package com.talvitec.engine;

public class EngineException extends Exception {
	public EngineException(String message) {
		super(message);
	}
}
