/*
 * Three states: none, the parent activity, and the inbox.
 */
package com.lorlevex.enums;

public enum ParentAppState {
    STATE_NO,
    STATE_PARENT_ACTIVITY,
    STATE_INBOX
}
