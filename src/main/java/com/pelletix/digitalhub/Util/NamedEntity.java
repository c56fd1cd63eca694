/*
 * Contract for items exposing an ID string and a name.
 */
package com.pelletix.digitalhub.Util;

public interface NamedEntity {
    public String getID();
    public String getName();
}
