/*
 * Abstract base with one void getAction method that subclasses must implement.
 */
package com.jalrimex.socialplatform;

public abstract class Result {
	abstract public void getAction();
}
