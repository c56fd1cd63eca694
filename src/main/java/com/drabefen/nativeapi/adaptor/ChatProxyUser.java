/*
 * Holds a chat user's id and display name as plain public fields.
 */
package com.drabefen.nativeapi.adaptor;

public class ChatProxyUser {
    public long userId;
    public String displayName;
}
