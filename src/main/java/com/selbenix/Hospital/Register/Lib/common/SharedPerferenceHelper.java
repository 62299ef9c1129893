/*
 * Reads and writes string values in private SharedPreferences files. The two-argument constructor
 * takes a snapshot of one file into perferenceMap and allKeys. getData(key) and getIntData read
 * that snapshot rather than the file, and the saveItTo overloads refresh it after writing to the
 * helper's own file. Methods that take a file name read or write that file directly.
 */
package com.selbenix.Hospital.Register.Lib.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

public class SharedPerferenceHelper {

	private Context context;
	private ArrayList<String> allKeys;
	private String fileName;
	private Map<String, ?>  perferenceMap;
	
	/**
	 * Leaves fileName and the snapshot null, so getData(key) returns "" and getIntData returns -1.
	 */
	public SharedPerferenceHelper(Context context){
		this.context = context;
		
	}
	public SharedPerferenceHelper(Context context,String fileName){
		this.context = context;
        this.setFileName(fileName);		
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE); 
		perferenceMap = settings.getAll();
		setAllKeys(new ArrayList<String>(perferenceMap.keySet()));
	}
	public void saveItTo(String name,String key, String value){
        //讀入來源	
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	      //儲存內容
	    SharedPreferences.Editor preferencesEditor = settings.edit();
	    preferencesEditor.putString(key, value);
	    preferencesEditor.commit();
	    
	    // The cache holds this helper's own file only.
	    if (name.equals(fileName)) {
	    	perferenceMap = settings.getAll();
	    	setAllKeys(new ArrayList<String>(perferenceMap.keySet()));
	    }
	}

	/**
	 * Clears the named file without refreshing the snapshot, which keeps its old values until the
	 * next saveItTo to this helper's own file.
	 */
	public void removeAllValue(String name){
		//讀入來源	
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		//清除內容
		SharedPreferences.Editor preferencesEditor = settings.edit();
		preferencesEditor.clear();
		preferencesEditor.commit();
	}
	public void saveItTo(String key, String value){
        //讀入來源	
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	      //儲存內容
	    SharedPreferences.Editor preferencesEditor = settings.edit();
	    preferencesEditor.putString(key, value);
	    preferencesEditor.commit();
	    
	    perferenceMap = settings.getAll();

		setAllKeys(new ArrayList<String>(perferenceMap.keySet()));
	   	
	}
	public String getData(String name,String key){
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// Returns "nil" when the key is absent; a non-string value under the key makes getString
		// throw ClassCastException.
		return settings.getString(key, "nil");
	}
	public String getData(String key){	
		// Returns "" when no snapshot exists, null when the key is absent, and otherwise the
		// stored value's toString().
		return (perferenceMap != null ) ? ((perferenceMap.get(key)!=null) ? perferenceMap.get(key).toString(): null): ""; //這樣比較好用
	}
	public int getIntData(String key){

		if ( perferenceMap == null || perferenceMap.get(key) == null)
			return -1;
		else
			return Integer.parseInt(perferenceMap.get(key).toString());
	}

	public ArrayList<String> getAllKeys() {
		return allKeys;
	}
	public void setAllKeys(ArrayList<String> allKeys) {
		this.allKeys = allKeys;
	}


	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
