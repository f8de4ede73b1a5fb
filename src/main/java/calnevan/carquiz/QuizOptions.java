/*
 * Lets the player switch sounds on or off and clear the progress of every level. The check box
 * writes straight to the shared static soundsOn flag, and the reset button readies the database
 * through DataBaseHelper before clearing it.
 */
package calnevan.carquiz;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import java.io.IOException;

/**
 * Turns sounds on and off and resets the progress of every level.
 */
public class QuizOptions extends Activity {
	/**
	 * Read by AnswerQuestion before each sound and vibration.
	 */
	public static boolean soundsOn = true;
	final DataBaseHelper db = new DataBaseHelper(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_options);
		final CheckBox sounds = (CheckBox) findViewById(R.id.chkSounds);
		// Starts from the flag's current value, so the box shows what earlier choices left.
		sounds.setChecked(soundsOn);
		sounds.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				soundsOn = isChecked;
			}
		});
		final Button btn = ((Button) findViewById(R.id.btnReset));
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
				 // An IOException here is only printed, and reset still runs afterwards.
				 db.createDataBase();
				 } catch (IOException e) {
				 	e.printStackTrace();
				}
				db.reset();
			}
		});
	}
}
