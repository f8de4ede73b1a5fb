/*
 * Gives the app access to a bundled SQLite file that is copied from the assets to a fixed path,
 * instead of a schema built by the helper, whose onCreate and onUpgrade do nothing. createDataBase
 * must run before any query, and Game and AnswerQuestion call it first. Each query method opens
 * its own handle on that path, runs one statement, moves to the first row and closes the handle
 * before returning, so no connection is kept between calls. The ticked column of the questions
 * table drives progress: tickQuestion and reset write it, and getList, getScore and getScores read
 * it.
 */
package calnevan.carquiz;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

	//The Android's default system path of your application database.
	private static String DB_PATH = "/data/data/calnevan.carquiz/databases/";
 
	private static String DB_NAME = "carquiz.s3db";
 
	/**
	 * Set only by openDataBase and closed by close(); the query methods do not use it.
	 */
	private SQLiteDatabase myDataBase; 
	 
	/**
	 * Holds whichever handle a query method opened last; each method closes it before returning.
	 */
	private SQLiteDatabase myData; 
	 
	private final Context myContext;
 
	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param context
	 */
	public DataBaseHelper(Context context) {
 
		// Version 1 with no-op onCreate and onUpgrade means the helper adds no tables; the schema
		// comes from the copied file.
		super(context, DB_NAME, null, 1);
		this.myContext = context;
	}	
 
  /**
   * Copies the bundled database from the assets if it doesn't exist yet.
   * */
  public void createDataBase() throws IOException {
 
    	// Only the file's existence is tested, so a file already at the path is kept as it is and
    	// never replaced.
    	boolean dbExist = checkDataBase();
 
    	if(!dbExist){
    		CopyFiles();
    	}  	
 
    }
  
  private void CopyFiles(){
      // The target is DB_PATH plus DB_NAME, the same path every query method opens.
      File outfile = new File(DB_PATH, DB_NAME);
	  try
      {
          InputStream is = myContext.getAssets().open(DB_NAME);

          // Creates the databases folder and an empty file before copying, since a fresh install
          // may have neither.
          outfile.getParentFile().mkdirs();
          outfile.createNewFile();
          if (is == null){
              throw new RuntimeException("stream is null");
          }

          FileOutputStream out = new FileOutputStream(outfile);

          // Copies in 128-byte chunks; read returns -1 at the end of the asset, which ends the
          // loop.
          byte buf[] = new byte[128];

          try {
              while (true) {
                  int numread = is.read(buf);
                  if (numread <= 0)
                      break;
                  out.write(buf, 0, numread);
              }
          } finally {
              // The finally closes both streams even when a read or write fails, before the outer
              // catch deletes the file.
              is.close();
              out.close();
          }
      } catch (IOException e) {
              // A partial copy is deleted, so the next start copies again. Copy failures surface
              // as unchecked RuntimeExceptions, not as the IOException declared by createDataBase.
              outfile.delete();
              throw new RuntimeException(e);
      }
	    
  }
 
  /**
   * Check if the database already exist to avoid re-copying the file each time you open the application.
   * @return true if it exists, false if it doesn't
   */
  public boolean checkDataBase(){
	  
    	File dbFile = new File(DB_PATH + DB_NAME);
    	return dbFile.exists();
    }

 
	public void openDataBase() throws SQLException{
    	 
    	//Open the database
    	String myPath = DB_PATH + DB_NAME;
    	// Opens read-write without localized collators and keeps the handle in myDataBase until
    	// close().
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE|SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    	
    }
 
	@Override
	public synchronized void close() {
    	    // Closes the openDataBase handle if one was opened, then lets the helper close its
    	    // own.
    	    if(myDataBase != null)
    	    	myDataBase.close();
 
    	    super.close();
  	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public Cursor getQuiz_Content(int quizid){
		Cursor cur;
		// Pattern shared by the query methods below: open read-only, run the query, move to the
		// first row, close the handle and return the cursor for the caller to close.
		myData = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);		
		cur = myData.rawQuery("select quiz_text from Quiz where _id='"+quizid+"'", null);		
		cur.moveToFirst();
		myData.close();
		return cur;
	}
	
	public Cursor getQuiz_List(){
		Cursor cur;
		myData = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);		
		cur = myData.rawQuery("select quiz_id,quiz_text,correct_answer from quiz", null);		
		cur.moveToFirst();
		myData.close();
		return cur;
	}
	
	public Cursor getCorrectAns(int quizid){
		Cursor cur;
		myData = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);		
		cur = myData.rawQuery("select correct_answer from quiz where _id='"+quizid+"'", null);		
		cur.moveToFirst();
		myData.close();
		return cur;
	}	
	
	public Cursor getAns(int quizid){
		Cursor cur;
		myData = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);		
		// Returns every answer row for the quiz id; if there are none, moveToFirst leaves the
		// cursor with no current row.
		cur = myData.rawQuery("select answer from answers where quiz_id='"+quizid+"'", null);		
		cur.moveToFirst();
		myData.close();
		return cur;
	}	
	
	public Cursor getAnsList(){
		Cursor cur;
		myData = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);		
		cur = myData.rawQuery("select answer from answers", null);		
		cur.moveToFirst();
		myData.close();
		return cur;
	}
	
	public Cursor getList(int level){
		Cursor cur;
		myData = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY|SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// Game reads these columns by index, so the order answer, _id, image, ticked must stay as
		// written.
		cur = myData.rawQuery("select answer, _id, image, ticked from questions where level='"+Integer.toString(level)+"'", null);		
		cur.moveToFirst();
		myData.close();
		return cur;
	}
	
	public void tickQuestion(int id){
		myData = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE|SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// Sets ticked to '1' on the one matching row; an unknown id updates nothing.
		myData.execSQL("update questions set ticked='1' where _id="+Integer.toString(id)+"");
		myData.close();
		return;
	}
	
	public void reset(){
		myData = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE|SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// Clears ticked on every question in all levels, so each level's score counts 0 again.
		myData.execSQL("update questions set ticked='0'");
		myData.close();
		return;
	}

	public int getScore(int level){
		Cursor cur;
		myData=	SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY|SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// An aggregate without group by always gives one row, so getInt(0) is valid even when
		// nothing is ticked.
		cur = myData.rawQuery("select count() from questions where ticked = '1' and level = '"+Integer.toString(level)+"'", null);
		cur.moveToFirst();
		myData.close();
		int score=cur.getInt(0);
		cur.close();
		return score;
	}
	
	public int[] getScores(){
			Cursor cur;
			myData=	SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY|SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// One row per level with at least one tick, in level order; levels with none are
			// absent and stay 0.
			cur = myData.rawQuery("select level, count() from questions where ticked = '1' group by level order by level", null);
			cur.moveToFirst();
			myData.close();
			int size = cur.getCount();
			int lev;
			int[] scores = new int[5];
			for(int i=0;i<size;i++){
				lev = cur.getInt(0);
				// Levels must lie in 1 to 5, since the array has five slots; rows (1,3) and (3,2)
				// give [3,0,2,0,0].
				scores[lev-1] = cur.getInt(1);
				cur.moveToNext();
			}
			cur.close();
			return scores;
	}
	
	public int[] getSizes(){
		Cursor cur;
		myData=	SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY|SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// Same as getScores but counting all questions, which gives each level's size.
		cur = myData.rawQuery("select level, count() from questions group by level order by level", null);
		cur.moveToFirst();
		myData.close();
		int size = cur.getCount();
		int lev;
		int[] sizes = new int[5];
		for(int i=0;i<size;i++){
			lev = cur.getInt(0);
			sizes[lev-1] = cur.getInt(1);
			cur.moveToNext();
		}
		cur.close();
		return sizes;
	}

	public static int[] convertIntegers(List<Integer> integers)
	{
	    // Unboxes each element in order; an empty list gives an empty array.
	    int[] ret = new int[integers.size()];
	    for (int i=0; i < ret.length; i++)
	    {
	        ret[i] = integers.get(i).intValue();
	    }
	    return ret;
	}

}
