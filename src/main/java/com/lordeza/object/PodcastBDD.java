package com.lordeza.object;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Vector;

	/**
	 * Access to the "podcast" table (code, titre, url) in monastir.db. The write and list methods
	 * call open() themselves and close before returning, so callers do not need to open first.
	 */
	public class PodcastBDD{

    private static final int VERSION_BDD = 1;
    private static final String NOM_BDD = "monastir.db";
    
    private static final String TABLE_PODCAST = "podcast";
    private static final String COL_ID = "code";
    /**
     * The NUM_COL_* indices follow the order of the projection arrays passed to query(); change
     * both together.
     */
    private static final int NUM_COL_ID = 0;
    private static final String COL_TITRE = "titre";
    private static final int NUM_COL_TITRE = 1;
    private static final String COL_URL = "url";
    private static final int NUM_COL_URL = 2;

     private SQLiteDatabase bdd;
     private BaseSQLitePodcast maBaseSQLite;

    public PodcastBDD(Context context){
            //On crée le helper de la BDD
            maBaseSQLite = new BaseSQLitePodcast(context, NOM_BDD, null, VERSION_BDD);
    }
 
    public void open(){
            //On ouvre la BDD en écriture
            bdd = maBaseSQLite.getWritableDatabase();
    }

    public void close(){
            //On ferme l'accès à la BDD
            bdd.close();
    }

    public SQLiteDatabase getBDD(){
            return bdd;
    }

    public long insertPodcast(Podcast podcast){
            open();
            //Création d'un ContentValues (fonctionne comme une table associative)
            ContentValues values = new ContentValues();
            //on lui ajoute une valeur associée à une clé (qui est le nom de la colonne dans laquelle on veut mettre la valeur)
            values.put(COL_ID, podcast.getCode());
            values.put(COL_TITRE, podcast.getTitre());
            values.put(COL_URL, podcast.getUrl());
            //on insère l'objet dans la BDD via le ContentValues
            long retour = bdd.insert(TABLE_PODCAST, null, values);
            close();
            return retour;
    }

    public int updatePodcast(Podcast podcast){
            //La mise à jour d'un podcast dans la BDD fonctionne plus ou moins comme une insertion
            //il faut simplement préciser quel podcast on doit mettre à jour grâce à l'ID
            open();
            ContentValues values = new ContentValues();
            values.put(COL_TITRE, podcast.getTitre());
            values.put(COL_URL, podcast.getUrl());
            
            // The row is matched on code alone; titre and url are overwritten and code never
            // changes. Returns the number of rows changed, 0 when no row has that code.
            int retour = bdd.update(TABLE_PODCAST, values, COL_ID + " = " +podcast.getCode(), null);
            close();
            return retour;
    }

    public int removePodcastWithID(int id){
            //Suppression d'un podcast de la BDD grâce à l'ID
    		open();
            int retour = bdd.delete(TABLE_PODCAST, COL_ID + " = " +id, null);
            close();
            return retour;
    }
    
    public int removeAllPodcast(){
        //Suppression de tous les podcasts de la BDD
		open();
        // A null where clause deletes every row; the return value is the number of rows removed.
        int retour = bdd.delete(TABLE_PODCAST, null, null);
        close();
        return retour;
    }

    public Podcast getPodcastWithID(int code){
            Podcast podcast=null;
            open();
             Cursor c = bdd.query(TABLE_PODCAST, new String[] {COL_ID, COL_TITRE, COL_URL}, COL_ID + " = " + code, null, null, null, null);
            
             // Returns null when no row has that code.
             if(c.getCount()!=0){
            c.moveToFirst();
            podcast = new Podcast(c.getInt(NUM_COL_ID), c.getString(NUM_COL_TITRE), c.getString(NUM_COL_URL));
             }
            c.close();
            close();
           
            return podcast;
    }

// Pagination
    public Vector<Podcast> getPodcastPagination(int page) { 
    	// Returns null, not an empty Vector, when the requested page has no rows.
    	Vector<Podcast> listePodcast = null;
    	open();
        // The limit string is "offset , count": pages are zero-based with 10 rows each, so page 2
        // gives "20 , 10", rows 21 to 30. With no orderBy, row order is whatever SQLite returns.
        Cursor c = bdd.query(TABLE_PODCAST, new String[] {COL_ID, COL_TITRE, COL_URL}, null, null, null, null, null,page*10+ " , 10");

        if(c.getCount()!=0)
	    {

		    listePodcast = new  Vector<Podcast>();
	    	
			if (c != null) {
				while (c.moveToNext()) {
					
					
					int id = c.getInt(NUM_COL_ID);
					String titre = c.getString(NUM_COL_TITRE);					
					String url = c.getString(NUM_COL_URL);
					
					Podcast podcast = new Podcast(id,titre,url);
					listePodcast.add(podcast); 
						
			 	}
			}
	}
	c.close(); 
        close();
            return listePodcast;
    }
    
    
    public Vector<Podcast> getAllPodcast() { 
    	  open();
          Cursor c = bdd.query(TABLE_PODCAST, new String[] {COL_ID, COL_TITRE, COL_URL}, null, null, null, null, null);
          // Unlike the paginated query, this returns an empty Vector when the table is empty.
          Vector<Podcast> listePodcast = new  Vector<Podcast>();
          if (c != null) {
			while (c.moveToNext()) {
				
				int id = c.getInt(NUM_COL_ID);
				String titre = c.getString(NUM_COL_TITRE);					
				String url = c.getString(NUM_COL_URL);
				
				Podcast podcast = new Podcast(id,titre,url);
				listePodcast.add(podcast); 
						
			}
          }
          c.close(); 
          close();
          return listePodcast; 
    	
    }

  
}
