/*
 * Shows one quiz picture, takes a typed guess and checks it against the comma-separated answers
 * passed in the launching intent. A correct guess marks the entry in Game.qarray at the passed
 * position, raises Levels.scores for the level, saves the tick through DataBaseHelper and swaps
 * the input for a close panel. Crossing the halfway mark of a level plays applause, sends a
 * "level_up" content request and shows a toast once; other results play a sound only when
 * QuizOptions.soundsOn is set. If the intent marks the question as done, the screen opens straight
 * in the answered state.
 */
package calnevan.carquiz;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class AnswerQuestion extends Activity {
	final DataBaseHelper db = new DataBaseHelper(this);
	TextView tv2;
	private Context mContext;
	/**
	 * Set in onCreate when the level was already past the halfway mark on entry, and after the
	 * first unlock on this screen, so the unlock effects fire at most once per screen.
	 */
	private boolean alreadyUnlocked = false;
	// Each sound's player is released once it has played.
	private final MediaPlayer.OnCompletionListener releasePlayer = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answerpage);
		mContext = this;
		AdView adView = new AdView(this, AdSize.BANNER, this.getResources().getString(R.string.admob_id));
		LinearLayout ll = (LinearLayout)this.findViewById(R.id.relativeAdFive);
		ll.addView(adView);		
	    AdRequest adRequest = new AdRequest();
	    if(BuildConfig.DEBUG) adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
	    adRequest.addTestDevice("FC43471532194955BBD59628FBC8B7E0");
	    adView.loadAd(adRequest);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry these extras, as Game supplies them; lev is 1-based, so
		// lev-1 indexes Levels.scores and Levels.sizes.
		int img=extras.getInt("img");
		String ans=extras.getString("ans");
		final int pos=extras.getInt("pos");
		final int lev=extras.getInt("lev");
		final int size=extras.getInt("size");
		final int qid=extras.getInt("id");
		//if this level is already more than half done, the next level is already unlocked
		if(((float)Levels.scores[lev-1])/(Levels.sizes[lev-1]+1)>.5) alreadyUnlocked = true;
		
		// Splits on commas and drops whitespace around each one, so "a, b ,c" yields a, b and c;
		// spaces at the two ends of the whole string are kept.
		final List<String> answers = Arrays.asList(ans.split("\\s*,\\s*"));
		final ImageView iv = (ImageView)findViewById(R.id.bigimg);
		iv.setImageResource(img);
		
		final Button checkBtn = ((Button) findViewById(R.id.btnCheck));
		final AutoCompleteTextView text = (AutoCompleteTextView) findViewById(R.id.editText1);
		// Suggestions come from a fixed string-array resource and do not depend on this question's
		// answers.
		String [] possibleAnswers = this.getResources().getStringArray(R.array.possible_answers);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.autocomplete, R.id.autocomplete_item, possibleAnswers);
		text.setAdapter(adapter);
		
		TextView tv = (TextView) findViewById(R.id.header1);
		tv.setText("Level "+lev);
		tv2 = (TextView) findViewById(R.id.header2);
		// The score is shown against size, the level's question count passed in by Game.
		tv2.setText(Integer.toString(Levels.scores[lev-1])+"/"+size);
		final Button btn = ((Button) findViewById(R.id.btnBack));
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    finish();
			}
		});
		//check if already done
		if(extras.getBoolean("done")){
			// Already answered: the input is hidden and the close panel shown, with no keyboard
			// request and no check handler set.
			checkBtn.setVisibility(View.GONE);
			text.setVisibility(View.GONE);	
			final LinearLayout linl = (LinearLayout) findViewById(R.id.linlayout);
			linl.setVisibility(View.VISIBLE);	
			final Button b = (Button) findViewById(R.id.btnClose);
			b.setVisibility(View.VISIBLE);
			b.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		else {
		// Focus plus SOFT_INPUT_STATE_VISIBLE opens the keyboard on entry for an unanswered
		// question.
		text.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		checkBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guess is read at click time; containsIgnoreCase trims it before comparing.
				String tri = text.getText().toString();
				if(containsIgnoreCase(answers,tri)){
					//tick the question					
					Game.qarray[pos].setStatus();
					//increase the score
					Levels.scores[lev-1]++;
					// Redraws this header with the updated shared score; Game redraws its own
					// header in onResume.
					tv2.setText(Integer.toString(Levels.scores[lev-1])+"/"+size);
					// Writing the tick to the database keeps it across restarts, since Game
					// rebuilds its list from the ticked column.
					save(qid);
					// Hiding the check button means the same question cannot be counted a second
					// time from this screen.
					checkBtn.setVisibility(View.GONE);
					text.setVisibility(View.GONE);
					//hide keyboard
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
					final LinearLayout linl = (LinearLayout) findViewById(R.id.linlayout);
					linl.setVisibility(View.VISIBLE);
					final Button b = (Button) findViewById(R.id.btnClose);
					b.setVisibility(View.VISIBLE);
					b.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					//check if more than half of the level is done
					if(((float)Levels.scores[lev-1])/(Levels.sizes[lev-1]+1)>.5){
						// The threshold divides by the level size plus one, so a level of 10 needs
						// 6 correct: 6/11 is about 0.545, above 0.5, while 5/11 is about 0.455.
						// Level 5 never takes the unlock branch, and once unlocked only the plain
						// correct sound plays.
						if(!alreadyUnlocked && lev !=5){
							if(QuizOptions.soundsOn){
							    MediaPlayer mAlarmPlayer = MediaPlayer.create(mContext, R.raw.applause);
								mAlarmPlayer.setOnCompletionListener(releasePlayer);
								mAlarmPlayer.start();
				            }
							// PHConfig's static token and secret are filled from string resources
							// right before the request is built.
							PHConfig.token = getResources().getString(R.string.playhaven_token);
							PHConfig.secret = getResources().getString(R.string.playhaven_secret);			
							PHPublisherContentRequest request = new PHPublisherContentRequest(AnswerQuestion.this, "level_up");
							request.send();
							Toast.makeText(AnswerQuestion.this, "New Level unlocked!", Toast.LENGTH_SHORT).show();
							// Set so a later correct answer on this screen plays only the plain
							// sound.
							alreadyUnlocked = true;
						} else{
							if(QuizOptions.soundsOn){
							    MediaPlayer mAlarmPlayer = MediaPlayer.create(mContext, R.raw.correct);
								mAlarmPlayer.setOnCompletionListener(releasePlayer);
								mAlarmPlayer.start();
				            }	
						}
					} else{
						if(QuizOptions.soundsOn){
						    MediaPlayer mAlarmPlayer = MediaPlayer.create(mContext, R.raw.correct);
							mAlarmPlayer.setOnCompletionListener(releasePlayer);
							mAlarmPlayer.start();
			            }	
					}
				}
				else{
					// A wrong guess changes no score or state, so the user can try again.
					Toast.makeText(AnswerQuestion.this, "Wrong answer", Toast.LENGTH_SHORT).show();
					if(QuizOptions.soundsOn){
						MediaPlayer mAlarmPlayer = MediaPlayer.create(mContext, R.raw.wrong);
						mAlarmPlayer.setOnCompletionListener(releasePlayer);
						mAlarmPlayer.start();
						// The 300 ms vibration, like the sound, happens only when sounds are on.
						Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						// Vibrate for 300 milliseconds
						vibrator.vibrate(300);
					}
				}
			}
			// createDataBase copies the bundled database if its file is missing; its IOException
			// is only printed, then the question row is ticked by id.
			private void save(int id){
				 try {
					db.createDataBase();
				 	} catch (IOException e) {
				 	e.printStackTrace();
				}
				 db.tickQuestion(id);
			 }
		});			
	}
	}
	/**
	 * Compares the trimmed guess with each answer ignoring case, returning true on the first match
	 * and false for an empty list. An answer equal to "Southamption" is compared as "Southampton";
	 * reassigning the loop variable leaves the list unchanged.
	 */
	public boolean containsIgnoreCase(List<String> l, String s) {
			for(String possAnswer:l){
				if(possAnswer.equalsIgnoreCase("Southamption")) possAnswer="Southampton";
				if(possAnswer.equalsIgnoreCase(s.trim())) return true;
			}
		    return false;
		}	
}
