/*
 * Wraps the private SharedPreferences file "user_infor": typed save methods commit each value at
 * once, getters fill in defaults, and the token and user JSON live under fixed keys. Each call
 * reopens the file through getUserPreference. unRegistUser clears every key, writes isFirst back
 * as false, and deletes the files in the cache-directory draft folder.
 */
package com.telvira.etaoxue.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.bean.User;

import java.io.File;

public class Preferences {
	private Context context;

	public Preferences(Context context){
		this.context = context;
	}
	
	public void save(String key, String val){
		SharedPreferences sp = getUserPreference();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, val);
		// commit writes synchronously on the calling thread; its boolean result is ignored here
		// and in the other writers.
		editor.commit();
	}
	public void save(String key, int val){
		SharedPreferences sp = getUserPreference();
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, val);
		editor.commit();
	}
	public void save(String key, boolean val){
		SharedPreferences sp = getUserPreference();
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, val);
		editor.commit();
	}
	public boolean getBoolean(String key){
		// A missing key reads as true, not false.
		return getUserPreference().getBoolean(key, true);
	}
	public String get(String key){
		return getUserPreference().getString(key, null);
	}
	public String get(String key, String defaultValue){
		String val = getUserPreference().getString(key, null);
		// Only a missing key falls back, so a stored empty string is returned as is.
		return val==null? defaultValue:val;
	}
	/**
	 * A stored 0 cannot be told apart from a missing key; both return defaultValue.
	 */
	public int get(String key, int defaultValue){
		SharedPreferences sp = getUserPreference();
		int val = sp.getInt(key, 0);
		return val==0? defaultValue:val;
	}
	
	public void saveToken(String token){
		save("token", token);
	}
	
	public String getToken(){
		return get("token");
	}
	public void remove(String key){
		SharedPreferences sp = getUserPreference();
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}
	
	
	public User getUser(){
		String json = get("UserData");
		// Parses the JSON kept under UserData with fastjson into a User.
		User user = JSON.parseObject(json, User.class);
		return user;
	}
	
	private SharedPreferences getUserPreference() {
		SharedPreferences sp = context.getSharedPreferences("user_infor", Context.MODE_PRIVATE);
		return sp;
	}

	public void unRegistUser() {
		SharedPreferences sp = getUserPreference();
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		// Written after clear because getBoolean defaults to true; without it the cleared file
		// would read isFirst as true.
		editor.putBoolean("isFirst", false);
		editor.commit();
		
		File f = context.getCacheDir();
		// Only direct children are deleted and the draft folder itself remains; delete results are
		// ignored.
		File dir = new File(f.getPath() + "/draft");
		if (dir.exists()) {
			File desFile[] = dir.listFiles();
			for (File fi : desFile) {
				fi.delete();
			}
		}
	}
}
