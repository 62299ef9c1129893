/*
 * Keeps the user's appointment reminders as comma-separated strings in an in-memory list, and
 * sends every change to three places: a ';'-joined string under "remindList" in a private
 * SharedPreferences file, one AlarmManager alarm per reminder, and a remote service reached
 * through AsyncTasks. Construction loads the list, drops entries dated before today and re-arms
 * alarms for later ones. Add, update and remove each change the list, adjust alarms, post a
 * "key#params" message built from the same fields, and persist the list. Fields read by index are
 * 0 year, 1 zero-based month, 2 day, 4 period 0 to 2, 5 department code, 10 alarm text and 13 a
 * number folded into the alarm ID; the message builders read up to index 13.
 */
package com.selbenix.Hospital.Register.Lib.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.selbenix.Hospital.Register.Lib.common.data.TaskParams;
import com.selbenix.Hospital.Register.Lib.common.data.TaskReturn;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 *  To Save the hospital register remind 
 */
public class RemindHelper {
	
    /**
     * Device push ID, copied into every server message with each ':' replaced by '@'.
     */
    private String        pushID;
	private Context       context;
	/**
	 * Working copy of the reminders; remindListWriter persists exactly its entries that are not
	 * the literal "null".
	 */
	private ArrayList<String> allremind;
	/**
	 * Name of the SharedPreferences file that holds the "remindList" key.
	 */
	private String        sharePreferencesName;
	/**
	 * Each of these fields holds the latest task started for its kind of server call, and every
	 * new call overwrites it; UpdateRemoteNotification also writes createRemoteNotification when
	 * it chains its add.
	 */
	public  AsyncTask<String, Void, Void> createRemoteNotification;
	public  AsyncTask<String, Void, Void> cancelRemoteNotification;

	public  AsyncTask<String, Void, Void> updateRemoteNotification;

	public String getPushID() {
		return pushID;
	}

	public void setPushID(String pushID) {
		this.pushID = pushID;
	}

    public RemindHelper(String pushID, Context context, String sharePreferencesName){
    	this.context = context;
    	this.pushID  = pushID;
        this.sharePreferencesName = sharePreferencesName;
    	// Needs context and sharePreferencesName, so it must stay after those assignments; it can
    	// also rewrite preferences and set alarms during construction.
    	this.remindListReader();
    }
    /*
     *    read from perferences and check if expiration also create local notification
     */
    public void remindListReader(){
    	
    	// Starts from a new list, so calling this again does not append copies of entries already
    	// loaded.
    	this.setAllremind(new ArrayList<String>());  // init to empty
    	SharedPreferences settings = context.getSharedPreferences(sharePreferencesName, Context.MODE_PRIVATE);
    	// A missing key yields "null", which the endsWith check skips; an empty stored string
    	// splits into one empty piece that the length test drops.
    	String str1 = settings.getString("remindList", "null");
    	Log.d("remind","Read from file:"+str1);
    	
    	if (!str1.endsWith("null")){
	    	String[] slt = str1.split(";");
    		for ( int i=0;i<slt.length;i++){
    			// Literal "null" pieces and pieces of five characters or fewer are skipped;
    			// String.split already discards the empty piece after the trailing ';'.
    			if ( !slt[i].equals("null") && (slt[i].length() >5) ){
    				this.getAllremind().add(slt[i]);
    			}
    		}
    		
    	}
    	
		Calendar c = Calendar.getInstance(Locale.TAIWAN);	
        String cYear  = String.valueOf(c.get(Calendar.YEAR));
        String cMonth = String.valueOf(c.get(Calendar.MONTH)); // 0 mean jan
        String cDay   = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        
        // Packs today into one comparable int, with the month zero-based like field 1:
        // year*1000000 + month*1000 + day. For example, month 11 and day 5 add 11005 to
        // year*1000000, and any later day gives a larger value.
        int    iCheckDate = Integer.parseInt(cYear)*1000000+Integer.parseInt(cMonth)*1000+Integer.parseInt(cDay);
    	
        boolean refresh = false;
    	for ( int j=0;j<this.getAllremind().size();j++){

	    	String dStr = this.getAllremind().get(j);
	    	
	    	// Entries with fewer than eight fields skip the check below, so they stay in the list
	    	// and get no alarm.
	    	String[] arr = dStr.split(",");
	    	
	    	//now for each item just check expiration date 
	    	if (arr.length >= 8){

	    		String  strYear   = arr[0];
	    		String  strMonth  = arr[1];
	    		String  strDay    = arr[2];
        
	    		// Date fields must be integers; non-numeric text throws NumberFormatException,
	    		// which propagates out of the constructor.
	    		int iInputDate = Integer.parseInt(strYear)*1000000+Integer.parseInt(strMonth)*1000+Integer.parseInt(strDay);
	    		// Removing at j shifts the next entry into slot j, so j steps back to check it.
	    		if ( iInputDate < iCheckDate){
	    			this.getAllremind().remove(j);
	    			j--;
	    			refresh = true;
	    		}
	    		
	    		/*  create local notification for items still to come */
	    		if ( iInputDate > iCheckDate){
	    			
	    			// Reached only for entries that were not removed, because a removed entry is
	    			// older than today. An entry dated today is neither removed nor re-armed,
	    			// since both tests are strict.
	    			this.localNotificationCreate(this.getAllremind().get(j));
	    		}
	    		
	    	}
   
    	}
    	// Preferences are rewritten only when something expired, so a plain load does not touch
    	// storage.
    	if (refresh){
    		// 再來是否要更新
    		this.remindListWriter();
    	}

    }
    
	public ArrayList<String> getAllremind() {
		return allremind;
	}

	public void setAllremind(ArrayList<String> allremind) {
		this.allremind = allremind;
	}

	/*
	 *     get allremind and put it to shardPerferences 
	 */
	public void remindListWriter(){
		
		// Each kept entry is followed by ';', so two entries give "a;b;". An empty list stores an
		// empty string, which remindListReader reads back as no entries.
		StringBuilder sb = new StringBuilder();
		
		for ( int i=0;i<this.getAllremind().size();i++){
			
			if ( !this.getAllremind().get(i).equals("null") ){
				
                String str = this.getAllremind().get(i);
                sb.append(str).append(";");
            
			}

		}
		
		SharedPreferences settings = context.getSharedPreferences(sharePreferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor  editor = settings.edit();
		// commit() writes synchronously, so the file is current when this method returns.
		editor.putString("remindList",sb.toString()).commit();

	}
	
	/**
	 * Ignores the literal "null" and adds nothing once nine entries exist; it returns true in
	 * every case.
	 */
	public boolean remindListAdd(String str){

        if ( !str.equals("null") ){

        	if ( allremind.size()<9){
        		allremind.add(str);
        		Log.d(this.getClass().getSimpleName(),str);
        		// Persists before scheduling, so the stored list already holds the entry if alarm
        		// setup or the server post then throws.
        		this.remindListWriter();
        		/*  create local notification */
        		this.localNotificationCreate(str);
        		/*   在雲端server 新增 notification紀錄 */
        		this.remoteRemindListAdd(str);
        	}

        }
		return true;
	}

	/**
	 * Builds "key#params" and posts it on a background task. The key is the year, the two-digit
	 * one-based month, the two-digit day and the period, so fields 1=0, 2=7 and 4=2 make it end in
	 * "01072". The params join the dashed date, fields 13 and 8, the push ID, and fields 6-7-8
	 * followed by 15. An entry with fewer than 14 fields throws ArrayIndexOutOfBoundsException.
	 */
	public void remoteRemindListAdd(String str){

        String[] slt = str.split(",");

        StringBuilder strKey = new StringBuilder();
        strKey.append(slt[0]);
        // Adding 1 turns the zero-based month into 1 to 12, and %02d pads it to two digits; the
        // day in the params below is used as stored, without padding.
        strKey.append(String.format("%02d", (Integer.parseInt(slt[1])+1)));
        strKey.append(String.format("%02d", Integer.parseInt(slt[2])));
        strKey.append(slt[4]);      

        StringBuilder strPara1 = new StringBuilder();
        strPara1.append(slt[0]);

        strPara1.append("-");
        strPara1.append(String.format("%02d", (Integer.parseInt(slt[1])+1)));
        strPara1.append("-");
        strPara1.append(slt[2]);
        strPara1.append("-");
        strPara1.append(slt[4]);
        strPara1.append("-");
        strPara1.append(slt[5]);

        strPara1.append(",");
        strPara1.append(slt[13]);
        strPara1.append(",");
        strPara1.append(slt[8]);
        strPara1.append(",");
        // ':' in the PushID is sent as '@'
        strPara1.append(pushID.replaceAll(":", "@"));
        strPara1.append(",");
        strPara1.append(slt[6]);
        strPara1.append("-");
        strPara1.append(slt[7]);
        strPara1.append("-");
        strPara1.append(slt[8]);
        //固定帶15
        strPara1.append("-15");
        
        Log.d(this.getClass().getSimpleName(), String.format("%s,%s",strKey, strPara1));
        // '#' separates the key from the params; the task splits on it first and only then turns
        // every '@' in the params back into '#'.
        strKey.append("#")
              .append(strPara1.toString());
        
		// execute returns at once and the post runs off the main thread; the field keeps only this
		// newest task.
		this.createRemoteNotification = new CreateRemoteNotification().execute(strKey.toString());
		
	}

	/**
	 * Replaces every entry equal to orgStr with dstStr, then moves the alarm and the server record
	 * from the old value to the new one and persists. These steps run even when no entry matched,
	 * and the method returns true regardless.
	 */
	public boolean remindListUpdate(String orgStr, String dstStr){
		// local perfenece dstStr 是改變過得字串 orgStr 是原始的 remind 項目
		// 必須也更新 local notification
		boolean done;
		// Once all matches are replaced, a second pass finds nothing and ends the loop. The dstStr
		// check prevents an endless loop when both strings are equal, because every pass would
		// keep matching.
		do{
			done = false;
            for ( int i=0;i<allremind.size() ;i++){
            	if (!allremind.get(i).equals("null") && allremind.get(i).compareTo(orgStr) ==0 ){
            		allremind.set(i,dstStr);
            		done = true;
            	
            	}
            }
		}while(done && !dstStr.equals(orgStr));
		
		/*  刪除之前加誤的本地地通知 */
		this.localNotificationRemove(orgStr);
		/*   新增 local notification */
		this.localNotificationCreate(dstStr);
		// Sends the delete and the add as one task, so the add starts only after the delete has
		// answered.
		this.updateRemindListRemove(orgStr, dstStr);
		/*   update shardpreferences */
		this.remindListWriter();
		return true;
	}

	/**
	 * Returns false for null or empty input. Otherwise it removes every equal entry, cancels the
	 * alarm, sends a server delete even when nothing matched, and persists.
	 */
	public boolean remindListRemove( String str){

        if ( (str == null) || str.length() ==0 )
        	return false;
        
        boolean done;
        do{
        	done = false;
        	// remove(i) without stepping back can skip the entry that slides into slot i, so the
        	// outer loop repeats until a pass removes nothing.
        	for ( int i=0;i<allremind.size() ;i++){
        		if (!allremind.get(i).equals("null") && allremind.get(i).compareTo(str) ==0 ){
        			allremind.remove(i);
        			done = true;
        		}
        	}
        }while(done);

		/*  刪除之前加誤的本地地通知 */
		this.localNotificationRemove(str);
		/*存雲端上*/
		this.remoteRemindListRemove(str);
		/*   update shardpreferences */
		this.remindListWriter();
    	return true;
    }

	/**
	 * Uses the same key and params layout as remoteRemindListAdd, but posts to
	 * CancelRemoteNotification.
	 */
	public void remoteRemindListRemove(String str){
		
        String[] slt = str.split(",");
       
        StringBuilder strKey = new StringBuilder();
        
        strKey.append(slt[0]);
        strKey.append(String.format("%02d", (Integer.parseInt(slt[1])+1)));
        strKey.append(String.format("%02d", Integer.parseInt(slt[2])));
        strKey.append(slt[4]);      

        StringBuilder strPara1 = new StringBuilder();
        strPara1.append(slt[0]);
        
        strPara1.append("-");
        strPara1.append(String.format("%02d", (Integer.parseInt(slt[1])+1)));
        strPara1.append("-");
        strPara1.append(slt[2]);
        strPara1.append("-");
        strPara1.append(slt[4]);
        strPara1.append("-");
        strPara1.append(slt[5]);
        
        strPara1.append(",");
        strPara1.append(slt[13]);
        strPara1.append(",");
        strPara1.append(slt[8]);
        strPara1.append(",");
        // ':' in the PushID is sent as '@'
        strPara1.append(pushID.replaceAll(":", "@"));
        strPara1.append(",");
        strPara1.append(slt[6]);
        strPara1.append("-");
        strPara1.append(slt[7]);
        strPara1.append("-");
        strPara1.append(slt[8]);
        //固定帶15
        strPara1.append("-15");
        
        //  remove 時不用新舊都放進來
        this.nslog(String.format("%s,%s",strKey, strPara1));
        strKey.append("#")
              .append(strPara1.toString());
        
		this.cancelRemoteNotification = new CancelRemoteNotification().execute(strKey.toString());
		
	}
	
	/*
	 *  Sends old and new remind to the server as oldKey#oldPara#newKey#newPara:
	 *  the old one is deleted first, then the new one is added
	 */
	public void updateRemindListRemove(String oStr,String nStr){
		
		//  oStr 要移除
		
        String[] slt = oStr.split(",");
       
        // The old part is built exactly as in remoteRemindListAdd, so the server receives the same
        // key and params it got when the entry was added.
        StringBuilder strKey = new StringBuilder();
        strKey.append(slt[0]);
        strKey.append(String.format("%02d", (Integer.parseInt(slt[1])+1)));
        strKey.append(String.format("%02d", Integer.parseInt(slt[2])));
        strKey.append(slt[4]);      

        StringBuilder strPara1 = new StringBuilder();
        strPara1.append(slt[0]);
        
        strPara1.append("-");
        strPara1.append(String.format("%02d", (Integer.parseInt(slt[1])+1)));
        strPara1.append("-");
        strPara1.append(slt[2]);
        strPara1.append("-");
        strPara1.append(slt[4]);
        strPara1.append("-");
        strPara1.append(slt[5]);
        
        strPara1.append(",");
        strPara1.append(slt[13]);
        strPara1.append(",");
        strPara1.append(slt[8]);
        strPara1.append(",");
        // ':' in the PushID is sent as '@'
        strPara1.append(pushID.replaceAll(":", "@"));
        strPara1.append(",");
        strPara1.append(slt[6]);
        strPara1.append("-");
        strPara1.append(slt[7]);
        strPara1.append("-");
        strPara1.append(slt[8]);
        //固定帶15
        strPara1.append("-15");
        
        this.nslog(String.format("%s,%s",strKey, strPara1));  

        strKey.append("#");
        strKey.append(strPara1.toString());
        // The extra '#' puts the new key and params at split indexes 2 and 3, which
        // UpdateRemoteNotification reads.
        strKey.append("#");   // 這很重要
        
        //將nStr 分解後 加入到後段
        
        String[] sltN = nStr.split(",");
        
        // The new part uses the same layout taken from nStr; both strings need at least 14 fields,
        // or ArrayIndexOutOfBoundsException is thrown before any task starts.
        strKey.append(sltN[0]);
        strKey.append(String.format("%02d", (Integer.parseInt(sltN[1])+1)));
        strKey.append(String.format("%02d", Integer.parseInt(sltN[2])));
        strKey.append(sltN[4]);      

        StringBuilder strPara2 = new StringBuilder();
        strPara2.append(sltN[0]);
        
        strPara2.append("-");
        strPara2.append(String.format("%02d", (Integer.parseInt(sltN[1])+1)));
        strPara2.append("-");
        strPara2.append(sltN[2]);
        strPara2.append("-");
        strPara2.append(sltN[4]);
        strPara2.append("-");
        strPara2.append(sltN[5]);
        
        strPara2.append(",");
        strPara2.append(sltN[13]);
        strPara2.append(",");
        strPara2.append(sltN[8]);
        strPara2.append(",");
        // ':' in the PushID is sent as '@'
        strPara2.append(pushID.replaceAll(":", "@"));
        strPara2.append(",");
        strPara2.append(sltN[6]);
        strPara2.append("-");
        strPara2.append(sltN[7]);
        strPara2.append("-");
        strPara2.append(sltN[8]);
        //固定帶15
        strPara2.append("-15");

        this.nslog(String.format("%s,%s",strKey, strPara2));
                		
		this.updateRemoteNotification = new UpdateRemoteNotification().execute(strKey.append("#").append(strPara2.toString()).toString());
	}

	/**
	 * Schedules one wake-up alarm at the reminder's date and period hour if that moment is still
	 * ahead; a past moment schedules nothing. Always returns true.
	 */
	public boolean localNotificationCreate(String str){
		
		// Period field 4 picks the hour: 0 gives 8:00, 1 gives 12:00, 2 gives 17:00; any other
		// value throws ArrayIndexOutOfBoundsException.
		int[]   periodHours = { 8,12,17};
		
		String[] arr = str.split(",");

		// The alarm time uses the device's default time zone; the comparison below uses epoch
		// millis, which do not depend on the zone of the Calendar that produced them.
		Calendar calendar = Calendar.getInstance();
		
		calendar.set(Calendar.YEAR,   Integer.parseInt(arr[0]));

		calendar.set(Calendar.MONTH,   Integer.parseInt(arr[1])); // 0 = January

		calendar.set(Calendar.DAY_OF_MONTH,   Integer.parseInt(arr[2]));

		int hour = Integer.parseInt(arr[4]);	//0,1,2
		int timeHour = periodHours[hour];
		calendar.set(Calendar.HOUR_OF_DAY, timeHour);

		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.SECOND,0);


		//android 檢查是否過期
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
		if ( calendar.getTimeInMillis() > c.getTimeInMillis()){

			Intent intent = new Intent(context, AlarmReceiver.class);
			String message = arr[10];
			intent.putExtra("notification content", message);
			// The same ID string also serves as the request code below. localNotificationRemove
			// rebuilds this intent and code so that AlarmManager.cancel matches this alarm.
			intent.putExtra("notification id", toLocalRemindID(arr));

			PendingIntent pendingIntent = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(toLocalRemindID(arr)), intent, PendingIntent.FLAG_MUTABLE);
			} else {
				pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(toLocalRemindID(arr)), intent, PendingIntent.FLAG_ONE_SHOT);
			}

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP wakes the device at the wall-clock time; setting again with a matching
			// PendingIntent replaces the earlier alarm.
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}

		return true;

	}

	/**
	 * Packs month, day, period and field 13 into one int. Month 11, day 5, period 2 and field 13 =
	 * 37 give ((11*100+5)*100+2)*10000+37 = 1105020037. The year is not included, so the same day
	 * in different years gets the same ID.
	 */
	public String toLocalRemindID(String[] arr){
		return String.valueOf(((Integer.parseInt(arr[1])*100+Integer.parseInt(arr[2]))*100+Integer.parseInt(arr[4]))*10000+Integer.parseInt(arr[13]));
		
	}

	/**
	 * Rebuilds the intent and request code that localNotificationCreate used, so cancel finds the
	 * same PendingIntent; extras play no part in that match.
	 */
	private boolean localNotificationRemove(String str){

		
		String[] arr = str.split(",");

		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("notification content", arr[10]);
		intent.putExtra("notification id", toLocalRemindID(arr));

		PendingIntent pendingIntent = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(toLocalRemindID(arr)), intent, PendingIntent.FLAG_MUTABLE);
		} else {
			pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(toLocalRemindID(arr)), intent, PendingIntent.FLAG_ONE_SHOT);
		}

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);

		return true;
	}

	public void nslog(String msg){
		if ( msg == null)
			Log.d(this.getClass().getSimpleName(), "Get null string");
		else 
			Log.d(this.getClass().getSimpleName(), msg);
	}

	/**
	 * arr[1] holds a date as ROC year/month/day: +1911 makes the Gregorian year, and -1 makes the
	 * month zero-based.
	 */
	public boolean onlineBookingRemove(String str){

		// The input is a comma-separated booking record: field 1 holds the y/m/d date, field 3 the
		// department label and field 5 the period label.
		String[] slt = str.split(",");
        String[] arr = str.split(",")[1].split("/");
        String   strYear  = String.valueOf(Integer.parseInt(arr[0])+1911); // 這是年
        String   strMonth = String.valueOf(Integer.parseInt(arr[1])-1);    // 月需要減一
        String   strDay   = String.valueOf(Integer.parseInt(arr[2]));
        String   strPeriod, strDepar;
        
        // Only the two labels tested here map to periods 1 and 2; any other label becomes 0.
        if ( slt[5].equals("午"))
        	strPeriod = "1";
        else
        	strPeriod = "0";
        
        if ( slt[5].equals("晚"))
        	strPeriod = "2";

        // Only this one department label gives 1; all others give 0.
        if ( slt[3].equals("小兒科"))
        	strDepar = "1";   //0: 一般科  1: 小兒科
        else
        	strDepar = "0";
        
        // Keeps field 13 of the last matching entry. It stays 0 when nothing matched, and the
        // server delete below is sent anyway.
        int       uID = 0;
        // remove(i) shifts the next entry into slot i, so i steps back to check it.
        for ( int i=0;i<allremind.size();i++){
         	if ( !allremind.get(i).equals("null")){
         		String[] remindArr = allremind.get(i).split(",");
         		if ( remindArr[0].equals(strYear) && remindArr[1].equals(strMonth) && remindArr[2].equals(strDay)
         				&& remindArr[4].equals(strPeriod) && remindArr[5].equals(strDepar)){
         			/*  remove local notification */
         			this.localNotificationRemove(allremind.get(i));
         			uID  = Integer.parseInt(remindArr[13]);
         			allremind.remove(i);
         			i--;
         		}
         	}
        }
        
        String temp ="";

        // Builds a 14-field remind string from the booking, so remoteRemindListRemove can form its
        // key and params. Fields 6, 7 and 8, which that message reads, are fixed to 0 here.
        temp = String.format("%d,%d,%d,0,%s,%s,0,0,0,11111,XxxX,xxx,%s,%d",Integer.parseInt(arr[0])+1911,Integer.parseInt(arr[1])-1,
        		              Integer.parseInt(arr[2]),strPeriod,strDepar,slt[3],uID); 
        this.nslog(str);
        this.remoteRemindListRemove(temp);

        // Persists the list after the local removals; the remote delete runs in the background and
        // its outcome does not change what is stored.
        this.remindListWriter();
 
        return true;
        
	}	

	/**
	 * Indexes every entry by its date, period and field-13 key. Integer.parseInt drops leading
	 * zeros, so "05" and "5" produce the same key.
	 */
	public HashMap<String,String> getCheckRemindMap(){
	    	HashMap<String,String> dicRet = new HashMap<String,String>();

	    	for ( int j=0;j<allremind.size();j++){

	    		String   str    = allremind.get(j);
	    		String[] remind = str.split(",");
	    		// The numbers are joined with commas, as RemindItem.toCheckRemindString joins them.
	    		String   key    = "" +Integer.parseInt(remind[0])+","+Integer.parseInt(remind[1])+","+Integer.parseInt(remind[2])+","+Integer.parseInt(remind[4])+","+remind[13] + remind[11]; 
	    		
	    		dicRet.put(key, str); // overwrite when same key
	 
	    	}

			return dicRet;
		}

	
	
	
	/**
	 * Posts an addRemind request for an argument of the form "key#params". The response code is
	 * only logged, and exceptions are only logged, so nothing reports the outcome to the caller.
	 */
	public class CreateRemoteNotification extends AsyncTask<String,Void,Void>  {
		@Override
		public void onPreExecute(){

		}
		@Override
		protected Void doInBackground(String... arg0) {
			
			/*
	  		  Add the remind on the server
	  		  post data : key, method=addRemind, token
	  		 */
			String str = arg0[0];
			String[] strs = str.split("#");
			
	    	StringBuilder strURL = new StringBuilder("https://remind-service.example/app/getUserRemindList");
	    	TaskParams taskParams = new TaskParams();
			taskParams.setUrlString(strURL.toString());
			taskParams.setTag(101);
			taskParams.getParams().put("key", strs[0]);
			taskParams.getParams().put("method","addRemind");
			// Every '@' in the params reaches the server as '#', including those made from ':' in
			// the push ID; the swap happens after the split, so it cannot create extra pieces.
			taskParams.getParams().put("token", strs[1].replaceAll("@", "#"));
		  	  
			TaskReturn responseMessage;
			try {
				responseMessage = NetworkHelper.post(taskParams);
				if ( responseMessage.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					nslog("Yes, add it");
				}
			} catch (Exception e) {
				
				nslog(e.getMessage());
			}	

			return null;
		}


    }
	
	/**
	 * Sends the same request as CreateRemoteNotification, but with method deleteRemind.
	 */
	public class CancelRemoteNotification extends AsyncTask<String,Void,Void>  {
		@Override
		public void onPreExecute(){

		}
		@Override
		protected Void doInBackground(String... arg0) {
			
			/*
	  		  Delete the remind on the server
	  		  post data : key, method=deleteRemind, token
	  		 */
			String str = arg0[0];
			String[] strs = str.split("#");
			
	    	StringBuilder strURL = new StringBuilder("https://remind-service.example/app/getUserRemindList");
	    	TaskParams taskParams = new TaskParams();
			taskParams.setUrlString(strURL.toString());
			taskParams.setTag(101);
			taskParams.getParams().put("key", strs[0]);
			taskParams.getParams().put("method","deleteRemind");
			taskParams.getParams().put("token", strs[1].replaceAll("@", "#"));
		  	  
			TaskReturn responseMessage;
			try {
				responseMessage = NetworkHelper.post(taskParams);
				if ( responseMessage.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					nslog("Yes, delete it");

				}
			} catch (Exception e) {
				
				nslog(e.getMessage());
			}	

			return null;
		}


    }
	/*
	 *   Used by updateRemindListRemove: deletes the old remind on the server,
	 *   then adds the new one in onPostExecute
	 */
	
	public class UpdateRemoteNotification extends AsyncTask<String,Void,Void>  {
        /**
         * Set only when the delete got HTTP 200, so onPostExecute starts the add only after a
         * successful delete; it holds newKey#newParams.
         */
        private StringBuilder newPara;
		
		@Override
		public void onPreExecute(){

		}
		@Override
		protected Void doInBackground(String... arg0) {			
			/*
	  		  Delete the old remind on the server
	  		  post data : key, method=deleteRemind, token
	  		 */
			String str = arg0[0];
			String[] strs = str.split("#");
			
	    	StringBuilder strURL = new StringBuilder("https://remind-service.example/app/getUserRemindList");
	    	TaskParams taskParams = new TaskParams();
			taskParams.setUrlString(strURL.toString());
			taskParams.setTag(101);
			taskParams.getParams().put("key", strs[0]);
			taskParams.getParams().put("method","deleteRemind");
			taskParams.getParams().put("token", strs[1].replaceAll("@", "#"));
		  	  
			TaskReturn responseMessage;
			try {
				responseMessage = NetworkHelper.post(taskParams);
				if ( responseMessage.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					nslog("Yes, delete old one will create new one");

					//   key#token of the new remind, added in onPostExecute
					       newPara = new StringBuilder(strs[2]);		
					       newPara.append("#").append(strs[3]);
				}
			} catch (Exception e) {
				
				nslog(e.getMessage());
			}	

			return null;
		}
		@Override
	    protected void onPostExecute(final Void ret) {
				// onPostExecute runs on the main thread, where starting another AsyncTask is
				// allowed.
				super.onPostExecute(ret);
				// call next method  
				if (newPara != null)
                createRemoteNotification = new CreateRemoteNotification().execute(newPara.toString());
		}
    }
}
