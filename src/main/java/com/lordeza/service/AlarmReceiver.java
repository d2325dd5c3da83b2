/*
 * Handles an alarm broadcast: starts the radio stream if none is playing, then opens
 * ReveilActivity. Any exception shows a short toast and is printed.
 */
package com.lordeza.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lordeza.radioculture.ReveilActivity;

public class AlarmReceiver extends BroadcastReceiver {
 
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	try 
    	{
    		// Sending the start intent while a player exists would stop the stream, so it is sent
    		// only when exoPlayer is null.
    		if(PlayerService.exoPlayer==null){
    		Bundle extras=new Bundle();
	        extras.putString("o","play");
            Intent mp3service = new Intent(context, PlayerService.class);
            mp3service .putExtras(extras);
            context.startService(mp3service);}
    		
            Intent i = new Intent(context, ReveilActivity.class);
            // Needed to start an activity from a receiver context.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
		} 		catch (Exception e) {
			
			 Toast.makeText(context, "Erreur.", Toast.LENGTH_SHORT).show();
			 e.printStackTrace();
		}

    }
}
