/*
 * Lets the user set one daily wake-up time, shows it, and schedules it with AlarmManager as a
 * broadcast to AlarmReceiver. The time lives in the static alarm field. charger fills it from the
 * private file alarm.serial in onCreate; the arrow buttons, text watchers and onTimeSet change it;
 * affichage draws it in onResume; sauver writes it back. Edits stay in memory until the OK button
 * calls planifierAlarm, which replaces any earlier schedule and saves. Turning the switch off
 * cancels the schedule and saves too, using the same PendingIntent as planifierAlarm so one can
 * undo the other.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordeza.object.Alarm;
import com.lordeza.object.AppController;
import com.lordeza.service.AlarmReceiver;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

public class AlarmeActivity extends Activity implements TimePickerDialog.OnTimeSetListener, View.OnClickListener {
	PlayerPodcast podcastPlayer;
	/**
	 * Static, so the alarm is shared by every instance of this activity in the process and
	 * outlives a recreated activity; a successful read in charger replaces it.
	 */
	static Alarm alarm;
	private EditText heu, min;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
    /**
     * Request code used both when scheduling and when cancelling; both places must pass the same
     * value and intent for the cancel to match the scheduled broadcast.
     */
    public static final int ALARM_ID = 566333266;

	/**
	 * Reads the saved alarm from alarm.serial. On any failure (no file yet, unreadable object) it
	 * only builds a default when nothing is in memory: inactive, 07:30. An alarm already held from
	 * an earlier instance is kept as is.
	 */
	static void charger(Context context) {
		try {
			ObjectInputStream ois = new ObjectInputStream(context.openFileInput("alarm.serial"));
			alarm = (Alarm) ois.readObject();
			ois.close();
		} catch (Exception e) {
			if (alarm == null) {
				alarm = new Alarm();
				alarm.setActive(false);
				Time t = new Time();
				t.hour = 7;
				t.minute = 30;
				alarm.setHeure(t);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the views are wired, because the watchers and affichage dereference
		// alarm without a null check.
		charger(this);

		setContentView(R.layout.activity_alarme);
		// Reports a screen view named "Alarme" each time the activity is created.
		Tracker t1 = ((AppController) getApplication())
				.getTracker(AppController.TrackerName.APP_TRACKER);
		t1.setScreenName("Alarme");
		t1.send(new HitBuilders.ScreenViewBuilder().build());

		// Hides three header views of the shared layout on this screen.
		findViewById(R.id.libelle_menu).setVisibility(View.GONE);
		findViewById(R.id.categories).setVisibility(View.GONE);
		findViewById(R.id.favoris).setVisibility(View.GONE);

		heu = ((EditText) findViewById(R.id.heure));
		min = ((EditText) findViewById(R.id.minute));

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_launcher, R.string.hello_world, R.string.hello_world);
		drawerLayout.setDrawerListener(drawerToggle);
		// All four arrows, OK and both fields go to the single onClick switch below.
		findViewById(R.id.flech1).setOnClickListener(this);
		findViewById(R.id.flech2).setOnClickListener(this);
		findViewById(R.id.flech3).setOnClickListener(this);
		findViewById(R.id.flech4).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.heure).setOnClickListener(this);
		findViewById(R.id.minute).setOnClickListener(this);
		// On losing focus, pads a one-digit hour with a zero, e.g. "7" becomes "07"; that setText
		// fires the text watcher, which then sees two characters and stores hour 7 in alarm.
		heu.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                	heu.setCursorVisible(true);
                } else {
                	heu.setCursorVisible(false);
                	
                	if(heu.getText().length()>0)
                	{
                		
                		int heure = Integer.parseInt(heu.getText().toString());
                		if(heure < 10){
                			 heu.setText("0"+heure);
                		}                     }
                    }
                    
                }
         });
		// Same padding for minutes, e.g. "5" becomes "05", which lets the minute watcher store the
		// value.
		min.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View view, boolean hasFocus) {
									if (hasFocus) {
										min.setCursorVisible(true);
									} else {
										min.setCursorVisible(false);
										if (min
												.getText().length() > 0) {

											int minute = Integer.parseInt(min
													.getText().toString());
											if (minute < 10) {
												min.setText("0" + minute);
												
											}
										}

									}
								}
		});
		

			
                heu.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                            int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {
                    	
                    	if (heu.getText().equals("00")) {
                    		
                    		heu.setText("");
						}
                    	
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    	
						// Acts only once two characters are typed. An out-of-range hour such as 25
						// is replaced by "00", whose own watcher call stores hour 0; the outer
						// call then re-reads the field and also gets 0.
						if (heu.getText().length() > 0 && heu
								.getText().length() == 2) {

							int heures = Integer.parseInt(heu.getText().toString());
							if (heures < 0 || heures > 23) {
								heu.setText("00");
							}
							int heure = Integer.parseInt(heu.getText()
									.toString());
							if (heure == 24) {
								heure = 0;
							}

							// A minute field that a tap has just cleared keeps the stored minute.
							Time t = new Time();
							t.hour = heure;
							t.minute = min.getText().length() > 0 ? Integer.parseInt(min.getText().toString()) : alarm.getHeure().minute;
							alarm.setHeure(t);

                    		// Hides the soft keyboard once a full two-digit hour has been entered.
                    		View view = getCurrentFocus();
                     		if (view != null)  
                     		{  
                     		    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                     		    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);  
                     		}  
						}
					}
				});
                min.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                            int count) {
                    	
                    	
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {
                    	if (heu.getText().equals("00")) {
                    		
                        	heu.setText("");
						}
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    	
						// Needs a non-empty hour field because the new time takes its hour from
						// that text, not from alarm; a minute typed while the hour field is blank
						// is not stored. An out-of-range minute such as 75 becomes "00".
						if (heu.getText().length() > 0 && min
								.getText().length() == 2) {

							int minut = Integer.parseInt(min.getText().toString());
							if (minut < 0 || minut > 59) {
								min.setText("00");
							}
							int minute = Integer.parseInt(min.getText()
									.toString());
							if (minute == 60) {
								minute = 0;
							}

							Time t = new Time();
							t.hour = Integer.parseInt(heu.getText().toString());
							t.minute = minute;
							alarm.setHeure(t);
							 
                    		View view = getCurrentFocus();
                     		if (view != null)  
                     		{  
                     		    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                     		    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);  
                     		}  
						}
					}
				});
	}

	/**
	 * Pads hour and minute to two digits, e.g. 7:5 shows as "07" and "05". Setting the two fields
	 * fires their watchers, which write the shown values back into alarm; the minute field is set
	 * second, so its watcher reads the hour just written.
	 */
	private void affichage() {
		String heureReveil = "", minuteReveil = "";
		heureReveil += alarm.getHeure().hour >= 10 ? alarm.getHeure().hour
				: "0" + alarm.getHeure().hour;
		minuteReveil += alarm.getHeure().minute >= 10 ? alarm.getHeure().minute
				: "0" + alarm.getHeure().minute;
		((EditText) findViewById(R.id.heure)).setText(heureReveil);
		((EditText) findViewById(R.id.minute)).setText(minuteReveil);

		// setChecked runs before the listener is attached below, so restoring the switch state
		// here never triggers the cancel and save of the off branch.
		Switch mySwitch = (Switch) findViewById(R.id.switch1);
		mySwitch.setChecked(alarm.isActive());

		// An inactive alarm greys out and disables the arrows, OK and both fields; the else branch
		// restores the red, clickable look. The switch listener repeats both looks.
		if (!alarm.isActive()) {
			findViewById(R.id.flech1).setClickable(false);
			findViewById(R.id.flech2).setClickable(false);
			findViewById(R.id.flech3).setClickable(false);
			findViewById(R.id.flech4).setClickable(false);
			findViewById(R.id.btn_ok).setClickable(false);
			findViewById(R.id.heure).setClickable(false);
			findViewById(R.id.minute).setClickable(false);

			((ImageView) findViewById(R.id.flech1)).setImageResource(R.drawable.flech_top_gris);
			((ImageView) findViewById(R.id.flech2)).setImageResource(R.drawable.flech_top_gris);
			((ImageView) findViewById(R.id.flech3)).setImageResource(R.drawable.flech_bottom_gris);
			((ImageView) findViewById(R.id.flech4)).setImageResource(R.drawable.flech_bottom_gris);
			findViewById(R.id.btn_ok).setBackgroundResource(R.drawable.bg_button2_disable);
			((TextView) findViewById(R.id.center)).setTextColor(getResources().getColor(R.color.gris));
			((EditText) findViewById(R.id.heure)).setTextColor(getResources().getColor(R.color.gris));
			((EditText) findViewById(R.id.minute)).setTextColor(getResources().getColor(R.color.gris));
			((Switch) findViewById(R.id.switch1)).setTrackResource(R.drawable.switch_bg_off);

		} else {
			findViewById(R.id.flech1).setClickable(true);
			findViewById(R.id.flech2).setClickable(true);
			findViewById(R.id.flech3).setClickable(true);
			findViewById(R.id.flech4).setClickable(true);
			findViewById(R.id.btn_ok).setClickable(true);
			findViewById(R.id.heure).setClickable(true);
			findViewById(R.id.minute).setClickable(true);

			((ImageView) findViewById(R.id.flech1)).setImageResource(R.drawable.flech_top);
			((ImageView) findViewById(R.id.flech2)).setImageResource(R.drawable.flech_top);
			((ImageView) findViewById(R.id.flech3)).setImageResource(R.drawable.flech_bottom);
			((ImageView) findViewById(R.id.flech4)).setImageResource(R.drawable.flech_bottom);
			findViewById(R.id.btn_ok).setBackgroundResource(R.drawable.bg_button2);
			((TextView) findViewById(R.id.center)).setTextColor(getResources().getColor(R.color.rouge));
			((EditText) findViewById(R.id.heure)).setTextColor(getResources().getColor(R.color.rouge));
			((EditText) findViewById(R.id.minute)).setTextColor(getResources().getColor(R.color.rouge));
			((Switch) findViewById(R.id.switch1)).setTrackResource(R.drawable.switch_bg_on);

		}

		// Attached on every affichage call, so each onResume replaces the previous listener rather
		// than adding one.
		mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				// isChecked is true if the switch is in the On position
				alarm.setActive(isChecked);
				// Switching on only changes the flag and the look of the controls; nothing is
				// scheduled until planifierAlarm runs. Switching off also cancels the scheduled
				// alarm and saves the alarm as off.
				if (isChecked) {
					findViewById(R.id.flech1).setClickable(true);
					findViewById(R.id.flech2).setClickable(true);
					findViewById(R.id.flech3).setClickable(true);
					findViewById(R.id.flech4).setClickable(true);
					findViewById(R.id.btn_ok).setClickable(true);
					findViewById(R.id.heure).setClickable(true);
					findViewById(R.id.minute).setClickable(true);

					((ImageView) findViewById(R.id.flech1)).setImageResource(R.drawable.flech_top);
					((ImageView) findViewById(R.id.flech2)).setImageResource(R.drawable.flech_top);
					((ImageView) findViewById(R.id.flech3)).setImageResource(R.drawable.flech_bottom);
					((ImageView) findViewById(R.id.flech4)).setImageResource(R.drawable.flech_bottom);
					findViewById(R.id.btn_ok).setBackgroundResource(R.drawable.bg_button2);
					((TextView) findViewById(R.id.center)).setTextColor(getResources().getColor(R.color.rouge));
					((EditText) findViewById(R.id.heure)).setTextColor(getResources().getColor(R.color.rouge));
					((EditText) findViewById(R.id.minute)).setTextColor(getResources().getColor(R.color.rouge));
					((Switch) findViewById(R.id.switch1)).setTrackResource(R.drawable.switch_bg_on);

				} else {
					findViewById(R.id.flech1).setClickable(false);
					findViewById(R.id.flech2).setClickable(false);
					findViewById(R.id.flech3).setClickable(false);
					findViewById(R.id.flech4).setClickable(false);
					findViewById(R.id.btn_ok).setClickable(false);
					findViewById(R.id.heure).setClickable(false);
					findViewById(R.id.minute).setClickable(false);

					((ImageView) findViewById(R.id.flech1)).setImageResource(R.drawable.flech_top_gris);
					((ImageView) findViewById(R.id.flech2)).setImageResource(R.drawable.flech_top_gris);
					((ImageView) findViewById(R.id.flech3)).setImageResource(R.drawable.flech_bottom_gris);
					((ImageView) findViewById(R.id.flech4)).setImageResource(R.drawable.flech_bottom_gris);
					findViewById(R.id.btn_ok).setBackgroundResource(R.drawable.bg_button2_disable);
					((TextView) findViewById(R.id.center)).setTextColor(getResources().getColor(R.color.gris));
					((EditText) findViewById(R.id.heure)).setTextColor(getResources().getColor(R.color.gris));
					((EditText) findViewById(R.id.minute)).setTextColor(getResources().getColor(R.color.gris));
					((Switch) findViewById(R.id.switch1)).setTrackResource(R.drawable.switch_bg_off);

					// Rebuilds the same broadcast PendingIntent as planifierAlarm (same request
					// code, same target) so the scheduled alarm is removed, then saves the alarm
					// with active set to false.
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					am.cancel(PendingIntent.getBroadcast(AlarmeActivity.this, ALARM_ID, new Intent(AlarmeActivity.this, AlarmReceiver.class), 0));
					sauver();
				}
			}
		});
	}

	// called each time we change the time
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay,	int minute) {
		// Stores the picked time, redraws the screen, then schedules right away, so a picked time
		// is also saved.
		Time t = new Time();
		t.hour = hourOfDay;
		t.minute = minute;
		alarm.setHeure(t);

		affichage();
		planifierAlarm();

	}

    /**
     * Cancels any earlier schedule, then sets a single wake-up at the next occurrence of the
     * stored hour and minute and saves. Example: at 08:00 with the alarm at 07:30, today's 07:30
     * is already past, so one day is added and it rings tomorrow at 07:30.
     */
    private void planifierAlarm(){
			
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(AlarmeActivity.this, AlarmReceiver.class);
        // Same request code and intent as the cancel in the switch listener; passing it to cancel
        // first means only one wake-up is ever pending from this screen.
        PendingIntent pendingintent = PendingIntent.getBroadcast(AlarmeActivity.this, ALARM_ID, intent, 0);
        am.cancel(pendingintent);

        Calendar reveil = Calendar.getInstance();
        reveil.set(Calendar.HOUR_OF_DAY, alarm.getHeure().hour);
        reveil.set(Calendar.MINUTE, alarm.getHeure().minute);
        // time already passed today: ring tomorrow
        if (reveil.compareTo(Calendar.getInstance()) == -1) {
        	reveil.add(Calendar.DAY_OF_YEAR, 1);
		}
        
        Calendar maintenant = Calendar.getInstance();

        // Clearing seconds makes the alarm fire at the start of its minute; milliseconds are left
        // as they were.
        reveil.set(Calendar.SECOND, 0);
        maintenant.set(Calendar.SECOND, 0);
        
        long diff = reveil.getTimeInMillis() - maintenant.getTimeInMillis();
        
        // maintenant plus diff equals reveil's own time in milliseconds, so the trigger is exactly
        // reveil; RTC_WAKEUP wakes the device for it.
        am.set(AlarmManager.RTC_WAKEUP, maintenant.getTimeInMillis() + diff, pendingintent);
        // Shows the day of month and an unpadded time, e.g. "le 12 a 7:5" for 07:05.
        Toast.makeText(AlarmeActivity.this, "Alarme programm\u00e9 le "+reveil.get(Calendar.DAY_OF_MONTH)+" a "+reveil.get(Calendar.HOUR_OF_DAY)+":"+reveil.get(Calendar.MINUTE), Toast.LENGTH_SHORT).show();
        sauver();
	}
	
    @Override
	public void onResume(){
    	super.onResume();
		// A new MenuRight is built on every resume with the drawer, the right menu view and the
		// header.
		View menu_rigth = findViewById(R.id.menu_right);
		View header = findViewById(R.id.header);
		new MenuRight(drawerLayout, menu_rigth, header, this, this);
        heu.setCursorVisible(false);
    	min.setCursorVisible(false);

		// Redraws from alarm each time the screen comes back, which also resyncs the fields
		// through their watchers.
		affichage();
	}

	/**
	 * Writes the alarm to "alarm.serial" the way onCreate reads it back. A failed write keeps
	 * the alarm in memory only.
	 */
	public void sauver(){
		try {
			// MODE_PRIVATE replaces any earlier file content instead of appending, so the file
			// always holds one alarm.
			ObjectOutputStream oos = new ObjectOutputStream(openFileOutput("alarm.serial", Context.MODE_PRIVATE));
			oos.writeObject(alarm);
			oos.close();
		} catch (Exception e) {
		}
	 }

	@Override
	public void onClick(View v) {
		
		// Arrow changes wrap within their own unit and never carry: flech1 takes hour 23 to 0,
		// flech2 minute 59 to 0, flech3 hour 0 to 23, flech4 minute 0 to 59. They change alarm in
		// memory only; nothing is scheduled or saved until OK.
		switch (v.getId()) {
		case R.id.flech1:
			// The new time is built from alarm, not from the field text, so a field the user has
			// just cleared still steps from the stored value.
			int heure = alarm.getHeure().hour + 1;
			if (heure == 24) {
				heure = 0;
			}

			Time t = new Time();
			t.hour = heure;
			t.minute = alarm.getHeure().minute;
			alarm.setHeure(t);

			String heureReveil = "";
			heureReveil += heure >= 10 ? heure : "0" + heure;
			((EditText) findViewById(R.id.heure)).setText(heureReveil);
			break;
		case R.id.flech2:
			int minute = alarm.getHeure().minute + 1;
			if (minute == 60) {
				minute = 0;
			}

			Time t2 = new Time();
			t2.hour = alarm.getHeure().hour;
			t2.minute = minute;
			alarm.setHeure(t2);

			String minuteReveil = "";
			minuteReveil += minute >= 10 ? minute : "0" + minute;
			((EditText) findViewById(R.id.minute)).setText(minuteReveil);
			break;
		case R.id.flech3:
			int heure2 = alarm.getHeure().hour - 1;
			if (heure2 == -1) {
				heure2 = 23;
			}

			Time t3 = new Time();
			t3.hour = heure2;
			t3.minute = alarm.getHeure().minute;
			alarm.setHeure(t3);

			String heureReveil2 = "";
			heureReveil2 += heure2 >= 10 ? heure2 : "0" + heure2;
			((EditText) findViewById(R.id.heure)).setText(heureReveil2);
			break;
		case R.id.flech4:
			int minute2 = alarm.getHeure().minute - 1;
			if (minute2 == -1) {
				minute2 = 59;
			}

			Time t4 = new Time();
			t4.hour = alarm.getHeure().hour;
			t4.minute = minute2;
			alarm.setHeure(t4);

			String minuteReveil2 = "";
			minuteReveil2 += minute2 >= 10 ? minute2 : "0" + minute2;
			((EditText) findViewById(R.id.minute)).setText(minuteReveil2);
			break;
		case R.id.btn_ok:
			planifierAlarm();
			break;
		// Tapping a field clears it so the user can type a new value; the watchers ignore the
		// empty text, and the hour watcher falls back to the stored minute when the minute field
		// is empty.
		case R.id.heure:
			((EditText) findViewById(R.id.heure)).setText("");
			break;
		case R.id.minute:
			((EditText) findViewById(R.id.minute)).setText("");
			break;
		default:
			break;
		}
	}
    /**
     * Evènement déclenché lors de l'affichage de l'activité
     *
     * Cette méthode signale le démarrage de l'Activity à Google Analytics
     *
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
    super.onStart();
    // Paired with reportActivityStop in onStop so the analytics session spans the time the
    // activity is visible.
    GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    
    /**
     * Evènement déclenché lors de l'arrêt complet de l'activité
     *
     * Cette méthode signale l'arrêt de l'Activity à Google Analytics
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() {
    super.onStop();
    GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

}
