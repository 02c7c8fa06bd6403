/*
 * Each setter reopens the preferences, writes one key and commits synchronously, ignoring the
 * boolean that commit returns. Each getter returns a fixed default for a missing key: null for
 * strings, 0 for int and long, false for boolean. So AdMob reads adCheck as false and lastTime as
 * 0 before anything is stored. Reading a key with a getter of another type than it was written
 * with throws ClassCastException.
 */
package com.zalsalor.gall.lady;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over a single preferences file named after the package, opened with
 * MODE_PRIVATE. AdMob's "adCheck" and "lastTime" therefore persist across launches.
 */
public class SharedPreInfoMng {
	
    public static void setPreferenceString(Context con, String key,String value){
    	SharedPreferences pre = con.getSharedPreferences(con.getPackageName(),Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString(key,value);
		// commit writes to disk before returning, so the caller's thread waits for it.
		editor.commit();		
    }
    
    public static String getPreferenceString(Context con, String key) {
    	SharedPreferences pre = con.getSharedPreferences(con.getPackageName(),Context.MODE_PRIVATE);
    	return pre.getString(key,null);
    }

    public static void setPreferenceInt(Context con, String key,int value){
    	SharedPreferences pre = con.getSharedPreferences(con.getPackageName(),Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putInt(key,value);
		editor.commit();		
    }
    
    public static int getPreferenceInt(Context con, String key) {
    	SharedPreferences pre = con.getSharedPreferences(con.getPackageName(),Context.MODE_PRIVATE);
    	return pre.getInt(key,0);
    }
    
    public static void setPreferenceBoolean(Context con, String key,boolean value){
    	SharedPreferences pre = con.getSharedPreferences(con.getPackageName(),Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean(key,value);
		editor.commit();		
    }
    
    public static boolean getPreferenceBoolean(Context con, String key) {
    	SharedPreferences pre = con.getSharedPreferences(con.getPackageName(),Context.MODE_PRIVATE);
    	return pre.getBoolean(key,false);
    }
    
    public static void setPreferenceLong(Context con, String key,long value){
    	SharedPreferences pre = con.getSharedPreferences(con.getPackageName(),Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = pre.edit();
    	editor.putLong(key,value);
    	editor.commit();		
    }
	
    public static long getPreferenceLong(Context con, String key) {
    	SharedPreferences pre = con.getSharedPreferences(con.getPackageName(),Context.MODE_PRIVATE);
    	// 0 when absent; with that, the ten-minute check in AdMob passes at once if adCheck were
    	// true.
    	return pre.getLong(key,0);
    }
}
