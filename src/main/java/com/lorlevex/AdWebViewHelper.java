/*
 * Holds four process-wide flags in static fields: the kind of link the ad view is handling
 * (State), and whether buttons, the exit popup and the ad view are enabled. Each getter returns
 * one field and each setter overwrites it with no checks. Any caller therefore sees the last value
 * written, starting from VIEW or ENABLED.
 */
package com.lorlevex;

public class AdWebViewHelper {
    /**
     * Stays VIEW until setCurrentState runs; the setter accepts null and the getter then returns
     * null.
     */
    private static State currentState = State.VIEW;
    private static ButtonsState buttonsState = ButtonsState.ENABLED;
    private static OnExitState onExitState = OnExitState.ENABLED;
    private static AdViewState adViewState = AdViewState.ENABLED;

    public static State getCurrentState() {
        return currentState;
    }

    public static ButtonsState getButtonsState() {
        return buttonsState;
    }

    public static void setButtonsState(ButtonsState buttonsState) {
        AdWebViewHelper.buttonsState = buttonsState;
    }

    public static void setCurrentState(State value) {
        AdWebViewHelper.currentState = value;
    }

    public static OnExitState getOnExitState() {
        return onExitState;
    }

    public static void setOnExitState(OnExitState onExitState) {
        AdWebViewHelper.onExitState = onExitState;
    }

    public static AdViewState getAdViewState() {
        return adViewState;
    }

    public static void setAdViewState(AdViewState adViewState) {
        AdWebViewHelper.adViewState = adViewState;
    }

    public static enum State {
        VIEW, TEL, MAILTO, GEO, SHARE, YOUTUBE, MARKET, INBOX, DEFAULT
    }

    public static enum ButtonsState {
        ENABLED, DISABLED
    }

    public static enum OnExitState {
        ENABLED, DISABLED
    }

    public static enum AdViewState {
        ENABLED, DISABLED
    }
}
