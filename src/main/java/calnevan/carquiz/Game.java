/*
 * Lists one level's questions as a grid of pictures and opens AnswerQuestion for the tapped one.
 * It builds the questions from DataBaseHelper.getList and keeps them in the static qarray, which
 * AnswerQuestion updates by position when a guess is right. onResume rebuilds the grid adapter and
 * the score header from that shared state and scrolls back to the position saved on the last tap.
 */
package calnevan.carquiz;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class Game extends Activity {
	int index;
	int level;
	private GridView gridview;
	/**
	 * Static so AnswerQuestion can set a question's status through the pos extra; it holds only
	 * the level most recently opened.
	 */
	public static Question[] qarray;
	final DataBaseHelper db = new DataBaseHelper(this);
	int size=0;
	TextView tv2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);		
		AdView adView = new AdView(this, AdSize.BANNER, this.getResources().getString(R.string.admob_id));
		LinearLayout ll = (LinearLayout)this.findViewById(R.id.relativeAdFour);
		ll.addView(adView);		
	    AdRequest adRequest = new AdRequest();
	    adView.loadAd(adRequest);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		Bundle extras = getIntent().getExtras();
		// level is 1-based, so Levels.scores is indexed with level-1.
		level=extras.getInt("level");
		try {
		 // Makes sure the bundled database file exists before getList opens it.
		 db.createDataBase();
		 } catch (IOException e) {
		 	e.printStackTrace();
		}
		int img;
		String imageName;
		boolean sts;
		Cursor cursor=db.getList(level);
		ArrayList<Question> questions = new ArrayList<Question>();
		size=cursor.getCount();
		for(int i=0;i<size;i++){
			// Image names become drawable names by removing all whitespace and lowercasing, so
			// "Foo Bar" becomes "foobar"; getIdentifier returns 0 when no such drawable exists.
			imageName=cursor.getString(2).replaceAll("\\s+","");
			img = this.getResources().getIdentifier(imageName.toLowerCase(Locale.ENGLISH), "drawable", this.getPackageName());
			// Any ticked value above 0 counts as done.
			sts = (cursor.getInt(3)>0);
			Question q = new Question(cursor.getInt(1),cursor.getString(0),img,sts);
			questions.add(q);
			cursor.moveToNext();
		}		
		cursor.close();
		TextView tv = (TextView) findViewById(R.id.level);
		tv.setText("Level "+level);
		tv2 = (TextView) findViewById(R.id.score);
		tv2.setText(Integer.toString(Levels.scores[level-1])+"/"+size);
		final Button btn = ((Button) findViewById(R.id.btnBack));
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    finish();
			}
		});
		gridview = (GridView) findViewById(R.id.gridview);
		qarray=questions.toArray(new Question[questions.size()]);
		gridview.setAdapter(new ImageAdapter(this, qarray));	
		// Saved scroll position of the grid; it is refreshed on each tap and restored in onResume.
		index = gridview.getFirstVisiblePosition();
        gridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
            	index = gridview.getFirstVisiblePosition();
                Intent answerQuestion = new Intent(Game.this,AnswerQuestion.class);
                Question quest = qarray[position];
                answerQuestion.putExtra("img", quest.getImageId());
                answerQuestion.putExtra("ans", quest.getAnswer());
                answerQuestion.putExtra("id", quest.getQid());
                answerQuestion.putExtra("pos", position);
                answerQuestion.putExtra("done", quest.isDone());
                answerQuestion.putExtra("lev", level);
                // size is this level's question count and becomes the denominator of the score
                // shown in AnswerQuestion.
                answerQuestion.putExtra("size", size);
                startActivity(answerQuestion);
            }
        });	
	}
	@Override
    protected void onResume() {    	
        super.onResume();
		tv2.setText(Integer.toString(Levels.scores[level-1])+"/"+size);
		// A new adapter redraws every tile so ticks set in AnswerQuestion appear; onResume also
		// runs after onCreate, so the first display goes through this path too.
		gridview.setAdapter(new ImageAdapter(this, qarray));
		// setSelection is posted so it runs after the grid has taken the new adapter.
		gridview.post(new Runnable() {
		    @Override
		    public void run() {
		        gridview.setSelection(index);
		    }
		});
    }
}
