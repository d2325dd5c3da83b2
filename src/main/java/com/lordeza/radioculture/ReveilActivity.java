/*
 * Runs when the alarm rings: it shows the stored alarm time and sets the next alarm according to
 * which button is pressed. The time comes from the static AlarmeActivity.alarm, which is loaded
 * through AlarmeActivity.charger when this screen starts in a fresh process. planifierAlarm
 * cancels the pending broadcast to AlarmReceiver and sets a new one, and it may change the shared
 * alarm time along the way. Snooze also sends PlayerService a command in its extras.
 */
package com.lordeza.radioculture;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordeza.object.AppController;
import com.lordeza.service.AlarmReceiver;
import com.lordeza.service.PlayerService;

import java.util.Calendar;

/**
 * Screen shown when the alarm rings. Close reschedules the alarm for the same time tomorrow.
 * Snooze moves it to 5 minutes from now and stops the player.
 */
public class ReveilActivity extends Activity implements TimePickerDialog.OnTimeSetListener,View.OnClickListener{
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	PlayerPodcast podcastPlayer;
	/**
	 * Request code for the alarm's PendingIntent; reusing it with the same intent lets cancel and
	 * set replace the single pending alarm instead of adding another.
	 */
	public static final int ALARM_ID = 566333266;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	Tracker t=((AppController) getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
    	t.setScreenName("Reveil");
    	t.send(new HitBuilders.ScreenViewBuilder().build());
		setContentView(R.layout.activity_reveil);
		findViewById(R.id.libelle_menu).setVisibility(View.GONE);
		findViewById(R.id.categories).setVisibility(View.GONE);
		findViewById(R.id.favoris).setVisibility(View.GONE);
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_launcher, R.string.hello_world, R.string.hello_world);
		drawerLayout.setDrawerListener(drawerToggle);
		// In a new process the static alarm is empty: it is read from its file as AlarmeActivity reads it.
		if (AlarmeActivity.alarm == null) {
			AlarmeActivity.charger(this);
		}
		// Must run after the null check above, because it reads AlarmeActivity.alarm directly.
		affichage();
		findViewById(R.id.close).setOnClickListener(this);
		findViewById(R.id.susp).setOnClickListener(this);
		
	}
	private void affichage() {
		String heureReveil="";
		String minuteReveil="";
		// Pads to two digits: 7 becomes "07" while 12 stays "12", so 7:05 shows as 07:05.
		heureReveil+=(AlarmeActivity.alarm.getHeure().hour>=10?""+AlarmeActivity.alarm.getHeure().hour:"0"+AlarmeActivity.alarm.getHeure().hour);
		minuteReveil+=(AlarmeActivity.alarm.getHeure().minute>=10?""+AlarmeActivity.alarm.getHeure().minute:"0"+AlarmeActivity.alarm.getHeure().minute);
		((TextView)findViewById(R.id.timer)).setText(heureReveil+":"+minuteReveil);
		
	}
	// status 1: same time tomorrow; otherwise snooze for 5 minutes
	private void planifierAlarm(int status) {
		AlarmManager am=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
		Intent intent=new Intent(this, AlarmReceiver.class);
		PendingIntent pendingintent=PendingIntent.getBroadcast(this, ALARM_ID, intent, 0);
		// Clears any alarm still pending under ALARM_ID before the new one is set.
		am.cancel(pendingintent);
		Calendar reveil=Calendar.getInstance();
		reveil.set(Calendar.HOUR_OF_DAY, AlarmeActivity.alarm.getHeure().hour);
		reveil.set(Calendar.MINUTE, AlarmeActivity.alarm.getHeure().minute);
		if (status==1) {
			// Adding to DAY_OF_YEAR rolls over into the next month or year, so 31 December becomes
			// 1 January.
			reveil.add(Calendar.DAY_OF_YEAR, 1);
		}else{
		// The snooze rings 5 minutes from now, however long after the alarm it is pressed. It also
		// overwrites the stored time, so a later close schedules tomorrow at the snoozed time.
		// Calendar carries a minute past 59 into the hour: 7:58 plus 5 gives 8:03.
		reveil=Calendar.getInstance();
		reveil.add(Calendar.MINUTE, 5);
		Time t=new Time();
		t.hour=reveil.get(Calendar.HOUR_OF_DAY);
		t.minute=reveil.get(Calendar.MINUTE);
		AlarmeActivity.alarm.setHeure(t);
		}
		Calendar cal=Calendar.getInstance();
		// Zeroing the seconds makes the alarm ring on the minute: a snooze pressed at 7:58:30
		// rings at 8:03:00, which is 4.5 minutes later.
		reveil.set(Calendar.SECOND,0); 
		cal.set(Calendar.SECOND,0);
		long diff=reveil.getTimeInMillis()-cal.getTimeInMillis();
		// cal plus diff works out to reveil's own time in milliseconds.
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + diff, pendingintent);
		Toast.makeText(this,"Alarme programmé le "+reveil.get(Calendar.DAY_OF_MONTH)+" a "+reveil.get(Calendar.HOUR_OF_DAY)+":"+reveil.get(Calendar.MINUTE) , Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onResume(){
		super.onResume();
		View menu_rigth=findViewById(R.id.menu_right);
		View header=findViewById(R.id.header);
		new MenuRight(drawerLayout, menu_rigth,header,ReveilActivity.this,ReveilActivity.this);
	}


	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		Time t=new Time();
		t.hour=hourOfDay;
		t.minute=minute;
		// Only updates the shared alarm and the display; a new alarm is set only when close or
		// snooze calls planifierAlarm.
		AlarmeActivity.alarm.setHeure(t);
		affichage();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
		// Passes status 1, so the alarm moves to the next day at the stored time.
		planifierAlarm(1);
		finish();
		break;
		
		case R.id.susp:
		planifierAlarm(2);
		Bundle b=new Bundle();
		// The command string read by PlayerService, sent after the snooze has been scheduled.
		b.putString("o","fermer");
		Intent playerService=new Intent(ReveilActivity.this, PlayerService.class);
		playerService.putExtras(b);
		startService(playerService);
		finish();
		break;

		}
	}
	@Override
	public void onStart()
	{
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
