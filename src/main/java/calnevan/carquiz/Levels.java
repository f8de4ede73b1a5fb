package calnevan.carquiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.IOException;

/**
 * The launcher: lists the five levels with their scores and opens the open ones in Game.
 */
public class Levels extends Activity {
	/**
	 * Indexed by level minus 1, and read by Game and AnswerQuestion.
	 */
	public static int[] scores = new int[5];
	public static int[] sizes = new int[5];
	final DataBaseHelper db = new DataBaseHelper(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.levels);
		try {
		 db.createDataBase();
		 } catch (IOException e) {
		 	e.printStackTrace();
		}
		final Button btn = ((Button) findViewById(R.id.btnOptions));
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Levels.this, QuizOptions.class));
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		scores = db.getScores();
		sizes = db.getSizes();
		LinearLayout list = (LinearLayout) findViewById(R.id.levelList);
		list.removeAllViews();
		for(int i=1;i<=5;i++){
			final int level = i;
			Button b = new Button(this);
			b.setText("Level "+level+"   "+Integer.toString(scores[level-1])+"/"+sizes[level-1]);
			// Level 1 is always open; the next one opens once the previous is more than half done.
			boolean open = level==1 || ((float)scores[level-2])/(sizes[level-2]+1)>.5;
			b.setEnabled(open);
			if(open) b.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent game = new Intent(Levels.this, Game.class);
					game.putExtra("level", level);
					startActivity(game);
				}
			});
			list.addView(b);
		}
	}
}
