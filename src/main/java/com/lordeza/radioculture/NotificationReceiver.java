/*
 * Invisible activity that turns the "action" extra into a PlayerService command: "fermer" is
 * passed on as "fermer", and any other value becomes "pause".
 */
package com.lordeza.radioculture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lordeza.service.PlayerService;

public class NotificationReceiver extends Activity{
	Bundle bundle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		// The intent must carry extras with a non-null "action" value, since equals is called on
		// it directly.
		String msg =(String) this.getIntent().getExtras().get("action");
        if(msg.equals("fermer") ){
                    Bundle bundle=new Bundle();
                    bundle.putString("o","fermer");
                    Intent intent=new Intent(getApplicationContext(), PlayerService.class);
                    intent.putExtras(bundle);
                    getApplicationContext().startService(intent);

        }else{
            Bundle bundle=new Bundle();
            bundle.putString("o","pause");
            Intent intent=new Intent(getApplicationContext(), PlayerService.class);
            intent.putExtras(bundle);
            getApplicationContext().startService(intent);
         }
        // Finishing inside onCreate closes the activity right after the command is sent.
        finish();
    }  
}
