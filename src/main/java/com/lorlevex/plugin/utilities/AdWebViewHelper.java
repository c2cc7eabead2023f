/*
 * Holds two process-wide flags as static fields: a current view state and a button enablement
 * state. Plain getters and setters let any caller read or change them without an instance.
 */
package com.lorlevex.plugin.utilities;

public class AdWebViewHelper {

    public enum State {
        VIEW, TEL, MAILTO, GEO, SHARE, YOUTUBE, MARKET, INBOX, DEFAULT
    }

    public enum ButtonsState {
        ENABLED, DISABLED
    }

    /**
     * Starts as VIEW and keeps whatever value the last setCurrentState call stored.
     */
    private static State currentState = State.VIEW;
    /**
     * Starts ENABLED; callers elsewhere set it through setButtonsState.
     */
    private static ButtonsState buttonsState = ButtonsState.ENABLED;

    public static ButtonsState getButtonsState() {
        return buttonsState;
    }

    public static void setButtonsState(ButtonsState buttonsState) {
        AdWebViewHelper.buttonsState = buttonsState;
    }

    public static State getCurrentState() {
        return currentState;
    }

    public static void setCurrentState(State state) {
        AdWebViewHelper.currentState = state;
    }

}
