/*
 * Stand-in for the Unity player (com.unity3d.player.UnityPlayer), which a Unity game supplies at
 * run time and which is not served by any package registry. It holds the game's activity and keeps
 * every message sent to the game, in order, printing each one.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

	public static Activity currentActivity;

	private static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String parameter) {
		String message = gameObject + "." + method + "(" + parameter + ")";
		synchronized (messages) {
			messages.add(message);
		}
		System.out.println("UnitySendMessage: " + message);
	}

	/**
	 * The messages received so far, as "gameObject.method(parameter)".
	 */
	public static List<String> getMessages() {
		synchronized (messages) {
			return new ArrayList<String>(messages);
		}
	}
}
