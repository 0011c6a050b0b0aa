/*
 * Declares one no-argument method, cleanUp, for implementers to define.
 */
package com.evrotia.diylock.ui;

public interface ICleanable {
    void cleanUp();
}
