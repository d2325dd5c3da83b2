/*
 * Connects the shared header bar and the right-hand drawer menu of a screen to one click handler
 * that opens other activities, opens or closes the drawer, starts or stops the live stream through
 * PlayerService, and sends analytics events. The constructor sets the stream button's icon from
 * whether PlayerService.exoPlayer exists, fills the static category list once, and starts a
 * background load of the podcast list while that static list is empty. Both lists are static, so
 * every instance and every screen shares them for the life of the process, and a new instance only
 * fills what is still empty.
 */
package com.lordeza.radioculture;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordeza.object.AppController;
import com.lordeza.object.Connexion;
import com.lordeza.service.PlayerService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every clickable view is registered to this single listener in the constructor, so a new control
 * needs both a registration there and a matching case in onClick, or its clicks do nothing.
 */
public class MenuRight implements View.OnClickListener {
    Context context;
    Activity activity;
    View menu,header;
    /**
     * Being static, this list is filled by the first instance only; every later constructor sees a
     * size above zero and skips the fill.
     */
    static ArrayList<JSONObject> arrayMenu=new ArrayList<JSONObject>();
    /**
     * Filled by LoadContentPdc: a fixed entry with an empty term_id comes first, then the server's
     * entries in the order received.
     */
    static ArrayList<JSONObject> arrayMenuPdc=new ArrayList<JSONObject>();
    DrawerLayout drawer;
    /**
     * The header must contain btn_stream, ic_retour, podcast, ic_menu and logo, and the menu every
     * id registered below, because each findViewById result is used without a null check.
     */
    public MenuRight(DrawerLayout drawer,View menu,View header,Context context,Activity activity) {
        this.menu = menu;
        this.header = header;
        this.context = context;
        this.drawer=drawer;
        this.activity=activity;
        // A non-null exoPlayer is read as "stream is on", so the button shows pause; otherwise it
        // shows play and the player notification is cancelled, so no notification is left showing
        // once no player exists.
        if (PlayerService.exoPlayer!=null) {
            ImageView btnPlayer = (ImageView) header.findViewById(R.id.btn_stream);
            btnPlayer.setImageResource(R.drawable.btn_pause_stream);
        }else{
            ImageView btnPlayer = (ImageView) header.findViewById(R.id.btn_stream);
            btnPlayer.setImageResource(R.drawable.btn_play_stream);
            NotificationManager mgr = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            mgr.cancel(PlayerService.NOTIFICATION_ID);
        }
        // The catch wraps all eight adds, so a parse error in one entry keeps only the entries
        // added before it.
        if(arrayMenu.size()==0){
                try {
                    arrayMenu.add(0, new JSONObject("{\"term_id\":\"24\",\"name\":\"أدب و إصدارات\"}"));
                    arrayMenu.add(1, new JSONObject("{\"term_id\":\"39\",\"name\":\"الاخبار\"}"));
                    arrayMenu.add(2, new JSONObject("{\"term_id\":\"21\",\"name\":\"سينما\"}"));
                    arrayMenu.add(3, new JSONObject("{\"term_id\":\"26\",\"name\":\"فنون تشكيلية\"}"));
                    arrayMenu.add(4, new JSONObject("{\"term_id\":\"8\",\"name\":\"متفرقات\"}"));
                    arrayMenu.add(5, new JSONObject("{\"term_id\":\"58\",\"name\":\"مسرح\"}"));
                    arrayMenu.add(6, new JSONObject("{\"term_id\":\"25\",\"name\":\"مهرجانات\"}"));
                    arrayMenu.add(7, new JSONObject("{\"term_id\":\"23\",\"name\":\"موسيقى\"}"));
                }catch (Exception ex){

                }
        }

        // If the load yields nothing usable, the list stays empty and the next MenuRight instance
        // tries again.
        if(arrayMenuPdc.size()==0){
            new LoadContentPdc().execute();
        }
        menu.findViewById(R.id.header_menu).setOnClickListener(this);
        menu.findViewById(R.id.btn_fermer).setOnClickListener(this);

        header.findViewById(R.id.btn_stream).setOnClickListener(this);
        header.findViewById(R.id.ic_retour).setOnClickListener(this);
        header.findViewById(R.id.podcast).setOnClickListener(this);
        header.findViewById(R.id.ic_menu).setOnClickListener(this);
        header.findViewById(R.id.logo).setOnClickListener(this);



        menu.findViewById(R.id.lay_1).setOnClickListener(this);
        menu.findViewById(R.id.lay_3).setOnClickListener(this);
        menu.findViewById(R.id.lay_4).setOnClickListener(this);
        menu.findViewById(R.id.lay_6).setOnClickListener(this);
        menu.findViewById(R.id.lay_8).setOnClickListener(this);
        menu.findViewById(R.id.lay_9).setOnClickListener(this);
        menu.findViewById(R.id.lay_11).setOnClickListener(this);
        menu.findViewById(R.id.lay_12).setOnClickListener(this);
        menu.findViewById(R.id.lay_13).setOnClickListener(this);

        menu.findViewById(R.id.btn_fb).setOnClickListener(this);
        menu.findViewById(R.id.btn_yt).setOnClickListener(this);
        menu.findViewById(R.id.btn_tw).setOnClickListener(this);
        menu.findViewById(R.id.copirate).setOnClickListener(this);
        menu.findViewById(R.id.layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null in the cases that only toggle the drawer, the stream or an external link.
        Intent iten=null;
        // Created fresh on each click, so the category extras of one item never carry over to
        // another.
        Bundle bundle=new Bundle();
        // Fetched on every click, even for cases that send no event.
        Tracker tracker = ((AppController) activity.getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
        switch (v.getId()){
            case R.id.lay_9:
                 iten=new Intent(context, AproposActivity.class);
                // This item, header_menu, btn_fermer, lay_8, lay_11 and lay_12 close the drawer;
                // the other navigation items leave it open.
                drawer.closeDrawer(GravityCompat.END);
                context.startActivity(iten);
                break;
            case R.id.ic_menu:
                drawer.openDrawer(GravityCompat.END);
                tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Menu Application")
                                .setAction("Ouverture Menu")
                                .setLabel("")
                                .build()
                );
                break;
            // header_menu and btn_fermer do the same thing and log the same event.
            case R.id.header_menu:
                drawer.closeDrawer(GravityCompat.END);
                tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Menu Application")
                                .setAction("Fermeture Menu")
                                .setLabel("")
                                .build()
                );
                break;
            // The logo and lay_1 both start HomeActivity with no extras or flags.
            case R.id.logo:
                iten=new Intent(context, HomeActivity.class);
                context.startActivity(iten);
                break;
            case R.id.btn_fermer:
                drawer.closeDrawer(GravityCompat.END);
                tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Menu Application")
                                .setAction("Fermeture Menu")
                                .setLabel("")
                                .build()
                );
                break;
            case R.id.btn_stream:
                // The icon is switched before the service handles the command, so the button shows
                // play at once.
                if(PlayerService.exoPlayer!=null){
                    ImageView btnPlayer = (ImageView) header.findViewById(R.id.btn_stream);
                    btnPlayer.setImageResource(R.drawable.btn_play_stream);
                    // The command reaches PlayerService as the string extra "o"; this handler
                    // sends "fermer" and "play", and NotificationReceiver also sends "pause".
                    Intent intent = new Intent(context, PlayerService.class);
                    Bundle args = new Bundle();
                    args.putString("o","fermer");
                    intent.putExtras(args);
                    context.startService(intent);
                    tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Player streaming")
                                    .setAction("Stop player")
                                    .setLabel("")
                                    .build()
                    );
                }else{
                    // Before the stream starts, any podcast or article audio that is playing is
                    // paused and its button reset to a play icon. For example, with the podcast
                    // playing, it is paused, btn_play gets the play icon, and then "play" is sent.
                    ImageView btnPlayer = (ImageView) header.findViewById(R.id.btn_stream);
                    btnPlayer.setImageResource(R.drawable.btn_pause_stream);
                    if(PlayerPodcast.mediaPlayer!=null) {
                        if (PlayerPodcast.mediaPlayer.isPlaying()) {
                            PlayerPodcast.mediaPlayer.pause();
                            // btn_play is looked up through the header's parent, so this relies on
                            // the header and that button sharing the same parent layout.
                            View play = (View) header.getParent();
                            play.findViewById(R.id.btn_play).setBackgroundResource(android.R.drawable.ic_media_play);
                        }
                    }
                    if(ArticleActivity.mediaPlayer!=null) {
                        if (ArticleActivity.mediaPlayer.isPlaying()) {
                            ArticleActivity.mediaPlayer.pause();
                            View play = (View) header.getParent();
                            // Here the button is btn_play_mp3 with the app's own drawable, unlike
                            // the system icon used for the podcast button.
                            play.findViewById(R.id.btn_play_mp3).setBackgroundResource(R.drawable.btn_play_mp3);

                        }
                    }
                    Intent intent = new Intent(context, PlayerService.class);
                    Bundle args = new Bundle();
                    args.putString("o","play");
                    intent.putExtras(args);
                    context.startService(intent);
                    tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Player streaming")
                                    .setAction("Play player")
                                    .setLabel("")
                                    .build()
                    );
                }
                break;
            // Clicks on these two views are consumed with no action.
            case R.id.ic_retour:
                break;
            case R.id.podcast:
                iten=new Intent(context, CategoriePodcastActivity.class);
                 context.startActivity(iten);
                break;
            case R.id.lay_1:
                iten=new Intent(context, HomeActivity.class);
               context.startActivity(iten);
                break;
            // Each category item passes its term id as "id" and a title as "libelle"; lay_3 passes
            // id "39", the same term_id as arrayMenu entry 1, so the ids here must match those
            // entries.
            case R.id.lay_3:
                iten=new Intent(context, CategoryActivity.class);
                bundle.putString("id", "39");
                bundle.putString("libelle", "الاخبار");
                iten.putExtras(bundle);
           context.startActivity(iten);
                break;
            case R.id.lay_4:
                iten=new Intent(context, CategoryActivity.class);
                bundle.putString("id", "21");
                bundle.putString("libelle", "سينما");
                iten.putExtras(bundle);
                context.startActivity(iten);
                break;
            case R.id.lay_6:
                iten=new Intent(context, CategoryActivity.class);
                bundle.putString("id", "8");
                bundle.putString("libelle", "متفرقات");
                iten.putExtras(bundle);
                context.startActivity(iten);
                break;
            case R.id.lay_13:
                iten=new Intent(context, CategoryActivity.class);
                bundle.putString("id", "25");
                bundle.putString("libelle", "مهرجانات");
                iten.putExtras(bundle);
                context.startActivity(iten);
                break;
            case R.id.lay_11:
                iten=new Intent(context, FavorisActivity.class);
                context.startActivity(iten);
                drawer.closeDrawer(GravityCompat.END);
                break;
            case R.id.lay_12:
                drawer.closeDrawer(GravityCompat.END);
                iten=new Intent(context, AlarmeActivity.class);
                context.startActivity(iten);
                break;
            case R.id.lay_8:
                drawer.closeDrawer(GravityCompat.END);
                // ACTION_SENDTO with a mailto Uri limits the chooser to mail apps, and the body is
                // set empty.
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto","contact@mail.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Un message via l'application de la Radio Culturelle ");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                context.startActivity(Intent.createChooser(intent, "Send email..."));
                tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Email send")
                                .setAction("Email send")
                                .setLabel("")
                                .build()
                );
                break;
            case R.id.layout:
                break;
            case R.id.btn_fb:
                // Each social button opens its fixed web address with ACTION_VIEW, leaving the
                // choice of app to the system.
                String facebookUrl="https://facebook.example/station-page/";
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                facebookIntent.setData(Uri.parse(facebookUrl));
                context.startActivity(facebookIntent);
                tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Page facebook")
                                .setAction("Ouverture page facebook")
                                .setLabel("")
                                .build()
                );
                break;
            case R.id.btn_yt:
                String youtubeUrl="https://youtube.example/channel/station-channel";
                Intent youtubeIntent = new Intent(Intent.ACTION_VIEW);
                youtubeIntent.setData(Uri.parse(youtubeUrl));
                context.startActivity(youtubeIntent);
                tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Chaine youtube")
                                .setAction("Ouverture chaine youtube")
                                .setLabel("")
                                .build()
                );
                break;
            case R.id.btn_tw:
                String twitterUrl="https://twitter.example/station-account";
                Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
                twitterIntent.setData(Uri.parse(twitterUrl));
                context.startActivity(twitterIntent);
                tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Page twitter")
                                .setAction("Ouverture page twitter")
                                .setLabel("")
                                .build()
                );
                break;

        }
    }


    /**
     * doInBackground runs the request off the main thread, and onPostExecute runs on the main
     * thread, so the shared arrayMenuPdc is only changed there.
     */
    class LoadContentPdc extends AsyncTask<Void,Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            Connexion c = new Connexion();
            // The raw response string is passed to onPostExecute as is; parsing happens there.
            return c.getConnexion("podcasts.php");
        }

        /**
         * After completing background task
         **/
        protected void onPostExecute(String result) {
            JSONArray jsonArray = null;
            try {
                // The array is parsed first, so when the result is not a JSON array nothing is
                // added, not even the leading entry. A list that another screen's task filled
                // meanwhile is replaced, not added to.
                jsonArray = new JSONArray(result);
                arrayMenuPdc.clear();

                // The fixed entry is always first; for a server array of 3 objects the list ends
                // with 4 entries.
                JSONObject object=new JSONObject("{\"term_id\":\"\",\"name\":\"كل التسجيلات\"}");
                arrayMenuPdc.add(object);
                // getJSONObject throws if an element is not an object, which skips the rest of the
                // array but keeps the entries already added.
                for (int i=0; i<jsonArray.length(); i++){
                    arrayMenuPdc.add(jsonArray.getJSONObject(i));
                }

            }catch (Exception ex){

            }

        }
    }
}
