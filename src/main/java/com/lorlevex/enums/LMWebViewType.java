/*
 * Two web view kinds: the inbox and the ad view.
 */
package com.lorlevex.enums;

public enum LMWebViewType {
    INBOX,
    AD_VIEW
}
