/*
 * Contract for objects that release held references when discarded.
 */
package com.evrotia.goscreenlock.diytheme.notifier.tool;

public interface ICleanable {
	public void cleanUp();
}
