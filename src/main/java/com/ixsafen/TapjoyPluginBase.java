/*
 * Bridges a plugin to a Unity host through reflection. The constructor looks up UnityPlayer, its
 * static currentActivity field and its static UnitySendMessage method once, and getActivity and
 * UnitySendMessage use whatever was found. When the class or a member is missing, getActivity
 * falls back to the _activity field, and messages are shown in a Toast and logged instead.
 * prepLayout builds or reuses one RelativeLayout root and positions it by an alignment code, and
 * instance hands out a single lazily created TapjoyPlugin.
 */
package com.ixsafen;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TapjoyPluginBase
{
	protected final static String TAG = "Prime31";
	
	protected RelativeLayout _layout;
	public Activity _activity;
	
	private Class<?> _unityPlayerClass;
	private Field _unityPlayerActivityField;
	private Method _unitySendMessageMethod;
	private static TapjoyPlugin _instance;
	
	public static TapjoyPlugin instance()
	{
		if( _instance == null )
			_instance = new TapjoyPlugin();
		return _instance;
	}
	
	
	public TapjoyPluginBase()
	{
		// The lookups run in order, so a missing class leaves all three members null, and a
		// missing field also skips the method lookup; either way the fallbacks below are used.
		try
		{
			_unityPlayerClass = Class.forName( "com.unity3d.player.UnityPlayer" );
			_unityPlayerActivityField = _unityPlayerClass.getField( "currentActivity" );
			_unitySendMessageMethod = _unityPlayerClass.getMethod( "UnitySendMessage", new Class[] { String.class, String.class, String.class } );
		}
		catch( ClassNotFoundException e )
		{
			Log.i( TAG, "could not find UnityPlayer class: " + e.getMessage() );
		}
		catch( NoSuchFieldException e)
		{
			Log.i( TAG, "could not find currentActivity field: " + e.getMessage() );
		}
		catch( Exception e)
		{
			Log.i( TAG, "unkown exception occurred locating getActivity(): " + e.getMessage() );
		}
	}
	
	
	protected Activity getActivity()
	{
		// if we are running in Unity app grab the currentActivity through reflection
		if( _unityPlayerActivityField != null )
		{
			try 
			{
				// The field is static, so the object argument is ignored; a null result is
				// returned as is after logging and is not replaced by _activity.
				Activity activity = (Activity)_unityPlayerActivityField.get( _unityPlayerClass );
				
				if( activity == null )
					Log.e( TAG, "Something has gone terribly wrong. The Unity Activity does not exist. This could be due to a low memory situation" );
				
				return activity;
			}
			catch( Exception e )
			{
				Log.i( TAG, "error getting currentActivity: " + e.getMessage() );
			}
		}
		
		return _activity;
	}


	protected void UnitySendMessage( String go, String m, String p )
	{
		// if we are running in Unity app send the message through reflection
		if( _unitySendMessageMethod != null )
		{
			try 
			{
				// The method is static, so the receiver is null; any failure is only logged and
				// the message is dropped.
				_unitySendMessageMethod.invoke( null, go, m, p );
			}
			catch( IllegalArgumentException e)
			{
				Log.i( TAG, "could not find UnitySendMessage method: " + e.getMessage() );
			}
			catch( IllegalAccessException e ) 
			{
				Log.i( TAG, "could not find UnitySendMessage method: " + e.getMessage() );
			}
			catch( InvocationTargetException e )
			{
				Log.i( TAG, "could not find UnitySendMessage method: " + e.getMessage() );
			}
		}
		else
		{
			// Without Unity the message goes to a long Toast showing m and p, and to the log with
			// all three arguments.
			Toast.makeText( getActivity(), "UnitySendMessage:\n" + m + "\n" + p, Toast.LENGTH_LONG ).show();
			Log.i( TAG, "UnitySendMessage: " + go + ", " + m + ", " + p );
		}
	}
	
	
	/**
	 * Must run before the caller adds _layout to a container. It creates the layout on first use,
	 * or detaches it from its current parent so it can be added again. That parent is cast to
	 * FrameLayout, so _layout may only be placed in one.
	 */
	protected void prepLayout( int alignment )
	{
		// create our root view
		if( _layout == null )
		{
			_layout = new RelativeLayout( getActivity() );
		}
		else
		{
			// remove it from its current parent
			FrameLayout parentView = (FrameLayout)_layout.getParent();
			if( parentView != null )
				parentView.removeView( _layout );
		}

		// set the layout position
		int gravity = 0;
		// Codes 0 to 6 map to the corners, the edge centres and the centre; for example, 5 gives
		// CENTER_HORIZONTAL | BOTTOM. Any other code leaves gravity at 0.
		switch( alignment )
		{
			case 0: // topLeft
				gravity = Gravity.LEFT | Gravity.TOP;
				break;
			case 1: // topCenter
				gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				break;
			case 2: // topRight
				gravity = Gravity.RIGHT | Gravity.TOP;
				break;
			case 3: // center
				gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
				break;
			case 4: // bottomLeft
				gravity = Gravity.LEFT | Gravity.BOTTOM;
				break;
			case 5: // bottomCenter
				gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
				break;
			case 6: // bottomRight
				gravity = Gravity.RIGHT | Gravity.BOTTOM;
				break;
		}
		
		_layout.setGravity( gravity );
	}

}
