/*
 * Shows one system notification and then closes itself. On creation it reads the "notification
 * content" and "notification id" string extras, the same keys RemindHelper puts on its alarm
 * intents. It builds a big-text notification with the app name as title and the content as text,
 * then calls finish(). On Android O and later it first creates a high-importance channel named by
 * the ID string.
 */
package com.selbenix.Hospital.Register.Lib.common;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.selbenix.Hospital.Register.NewYaDon.R;

public class RemindNotification extends Activity {
	private NotificationManager mNotificationManager;
	private Context context;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

		String content = getIntent().getExtras().getString("notification content");
		String idString = getIntent().getExtras().getString("notification id");

		Log.d("aaa",content+idString);

	    //show our notification.
		context =this;
	    showNotification(content,idString);
	    finish();
	}

	private void showNotification(String content,String idString) {      
	    
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext(),idString);
		NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
		bigText.bigText(content);

		mBuilder.setSmallIcon(R.drawable.ic_baseline_alarm_24);
		mBuilder.setContentTitle(context.getString(R.string.app_name));
		mBuilder.setContentText(content);
		mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
		mBuilder.setStyle(bigText);

		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			// The ID string doubles as the channel ID, so each reminder ID gets its own channel;
			// creating a channel that already exists does not make a second one.
			NotificationChannel channel =  new NotificationChannel(idString, "Channel human readable title", NotificationManager.IMPORTANCE_HIGH);
			mNotificationManager.createNotificationChannel(channel);
			mBuilder.setChannelId(idString);
		}

	    // The fixed notification ID 0 means a newer reminder replaces one that is still shown.
	    mNotificationManager.notify(0, mBuilder.build());
	    

	}

}
