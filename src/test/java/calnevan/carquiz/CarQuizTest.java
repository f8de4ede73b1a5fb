/*
 * Drives the app through Robolectric as a player would, from the launcher onward. Before each test
 * the database file is deleted, created media players are recorded and sounds are switched on. A
 * click records a started intent, and the next helper reads that intent to build the next
 * activity. So play must run before open or answer, and each helper uses the intent the last click
 * left.
 */
package calnevan.carquiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.playhaven.src.common.PHConfig;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The jobs as a player meets them, each started from the launcher Levels. */
@RunWith(RobolectricTestRunner.class)
public class CarQuizTest {
	private ActivityController<Levels> levels;
	private ActivityController<Game> game;
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() {
		// Deleting the file makes createDataBase copy a fresh database, so ticks from an earlier
		// test do not carry over.
		new File("/data/data/calnevan.carquiz/databases/carquiz.s3db").delete();
		// Gives every sound a 100 ms length with no preparation delay, so sounds can finish once
		// the looper is idled.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// The flag is static and one test turns it off, so it is set again before each test.
		QuizOptions.soundsOn = true;
		levels = Robolectric.buildActivity(Levels.class).setup();
	}

	/**
	 * getNextStartedActivity removes the intent it returns and gives null when nothing was
	 * started.
	 */
	private Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Children sit in level order because onResume clears the list and adds the buttons for levels
	 * 1 to 5.
	 */
	private View levelButton(int level) {
		return ((ViewGroup) levels.get().findViewById(R.id.levelList)).getChildAt(level - 1);
	}

	private Game play(int level) {
		levelButton(level).performClick();
		// The game controller is kept so tests can pause and resume Game to make it reread scores.
		game = Robolectric.buildActivity(Game.class, started(levels.get())).setup();
		return game.get();
	}

	/**
	 * pos is the 0-based grid position; the view passed is null.
	 */
	private AnswerQuestion open(int pos) {
		GridView grid = game.get().findViewById(R.id.gridview);
		grid.performItemClick(null, pos, 0);
		return Robolectric.buildActivity(AnswerQuestion.class, started(game.get())).setup().get();
	}

	private AnswerQuestion answer(int pos, String text) {
		AnswerQuestion a = open(pos);
		((AutoCompleteTextView) a.findViewById(R.id.editText1)).setText(text);
		a.findViewById(R.id.btnCheck).performClick();
		return a;
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh cell from the adapter and returns the resource id its status drawable came
	 * from, such as iinotdone or iitick.
	 */
	private int badge(int pos) {
		GridView grid = game.get().findViewById(R.id.gridview);
		View cell = grid.getAdapter().getView(pos, null, grid);
		return shadowOf(((ImageView) cell.findViewById(R.id.status)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The last requested vibration length, which stays 0 if nothing vibrated.
	 */
	private int vibrated(Activity a) {
		return (int) shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	/**
	 * Idling one second lets the 100 ms sounds finish. The result is false when no player was
	 * created, so a test cannot pass without any sound.
	 */
	private boolean soundsReleased() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (ShadowMediaPlayer p : players) if (p.getState() != ShadowMediaPlayer.State.END) return false;
		return !players.isEmpty();
	}

	@Test
	public void levelsListsFiveLevelsWithOnlyTheFirstOpen() {
		assertEquals(5, ((ViewGroup) levels.get().findViewById(R.id.levelList)).getChildCount());
		// Level 1 holds 4 questions and none is done. Level 2 stays locked because 0/(4+1) is not
		// above .5.
		assertTrue(((TextView) levelButton(1)).getText().toString().endsWith("0/4"));
		assertFalse(levelButton(2).isEnabled());
		// A locked button gets no listener, so the click starts nothing.
		levelButton(2).performClick();
		assertNull(started(levels.get()));
		play(1);
		assertEquals(1, game.get().getIntent().getIntExtra("level", 0));
	}

	@Test
	public void gameShowsTheLevelAndHandsTheTappedQuestionOn() {
		Game g = play(1);
		assertEquals("Level 1", text(g, R.id.level));
		assertEquals("0/4", text(g, R.id.score));
		assertEquals(4, ((GridView) g.findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals(R.drawable.iinotdone, badge(0));
		assertTrue(((ViewGroup) g.findViewById(R.id.relativeAdFour)).getChildAt(0) instanceof AdView);
		((GridView) g.findViewById(R.id.gridview)).performItemClick(null, 2, 0);
		Intent i = started(g);
		assertEquals(3, i.getIntExtra("id", 0));
		assertEquals("Volkswagen, VW", i.getStringExtra("ans"));
		assertEquals(g.getResources().getIdentifier("volkswagen", "drawable", g.getPackageName()), i.getIntExtra("img", 0));
		assertEquals(2, i.getIntExtra("pos", 0));
		assertEquals(1, i.getIntExtra("lev", 0));
		assertEquals(4, i.getIntExtra("size", 0));
		assertFalse(i.getBooleanExtra("done", true));
		g.findViewById(R.id.btnBack).performClick();
		assertTrue(g.isFinishing());
	}

	@Test
	public void aRightAnswerTicksTheQuestionByItsId() {
		play(1);
		// Spaces around the text and letter case are ignored, and VW is one of the comma-separated
		// answers.
		AnswerQuestion a = answer(2, "  vw ");
		assertEquals("1/4", text(a, R.id.header2));
		assertEquals(View.GONE, a.findViewById(R.id.editText1).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnClose).getVisibility());
		assertTrue(((ViewGroup) a.findViewById(R.id.relativeAdFive)).getChildAt(0) instanceof AdView);
		android.database.Cursor c = new DataBaseHelper(a).getList(1);
		// Row 2 of level 1's list has id 3 in column 1 and done flag 1 in column 3.
		c.moveToPosition(2);
		assertEquals(3, c.getInt(1));
		assertEquals(1, c.getInt(3));
		assertEquals(1, new DataBaseHelper(a).getScore(1));
		game.pause().resume();
		assertEquals("1/4", text(game.get(), R.id.score));
		assertEquals(R.drawable.iitick, badge(2));
	}

	@Test
	public void aWrongOrEmptyAnswerIsRefusedWithAVibration() {
		play(1);
		// An empty answer is refused the same way as a wrong one.
		for (String tried : new String[] {"Ford", ""}) {
			AnswerQuestion a = answer(2, tried);
			assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
			assertEquals(300, vibrated(a));
			assertEquals(View.VISIBLE, a.findViewById(R.id.btnCheck).getVisibility());
		}
		assertTrue(soundsReleased());
		assertEquals(0, new DataBaseHelper(game.get()).getScore(1));
	}

	@Test
	public void passingHalfALevelUnlocksTheNextOnce() {
		play(1);
		// Two right answers give 2/(4+1) = 0.4, so nothing unlocks yet.
		answer(0, "Ford");
		answer(1, "Toyota");
		assertEquals(0, ShadowToast.shownToastCount());
		// The third gives 3/5 = 0.6, above .5. This shows the toast and sends a level_up request
		// with the keys from the string resources.
		answer(2, "Volkswagen");
		assertEquals("New Level unlocked!", ShadowToast.getTextOfLatestToast());
		assertEquals(levels.get().getString(R.string.playhaven_token), PHConfig.token);
		assertEquals(levels.get().getString(R.string.playhaven_secret), PHConfig.secret);
		assertTrue(ShadowLog.getLogsForTag("PHPublisherContentRequest").get(0).msg.contains("level_up"));
		// 4/5 stays above .5, so no second toast appears; only crossing the line unlocks. Each
		// answer played one sound, four in all.
		answer(3, "BMW");
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(4, players.size());
		assertTrue(soundsReleased());
		levels.pause().resume();
		assertTrue(levelButton(2).isEnabled());
		// Level 3 stays locked because level 2 still scores 0.
		assertFalse(levelButton(3).isEnabled());
	}

	@Test
	public void levelFiveUnlocksNothing() {
		DataBaseHelper db = new DataBaseHelper(levels.get());
		// Ticks three level-4 questions, which opens level 5 at 3/5, and two level-5 ones.
		for (int id : new int[] {13, 14, 15, 17, 18}) db.tickQuestion(id);
		levels.pause().resume();
		play(5);
		// The third level-5 answer crosses .5, but there is no level after 5, so no toast appears.
		answer(2, "Bugatti");
		assertEquals(3, db.getScore(5));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void aDoneQuestionOpensWithCloseOnly() {
		play(1);
		answer(2, "VW");
		game.pause().resume();
		// A done question hides the input and check button and leaves only Close.
		AnswerQuestion a = open(2);
		assertEquals(View.GONE, a.findViewById(R.id.btnCheck).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.editText1).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnClose).getVisibility());
		a.findViewById(R.id.btnClose).performClick();
		assertTrue(a.isFinishing());
	}

	private QuizOptions options() {
		levels.get().findViewById(R.id.btnOptions).performClick();
		return Robolectric.buildActivity(QuizOptions.class, started(levels.get())).setup().get();
	}

	@Test
	public void withSoundsOffAWrongAnswerDoesNotVibrate() {
		// The box starts checked, so one click turns sounds off.
		options().findViewById(R.id.chkSounds).performClick();
		assertFalse(QuizOptions.soundsOn);
		play(1);
		AnswerQuestion a = answer(0, "Toyota");
		assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
		assertEquals(0, vibrated(a));
	}

	@Test
	public void resetClearsEveryLevel() {
		DataBaseHelper db = new DataBaseHelper(levels.get());
		// Ids 1 to 3 belong to level 1 and id 5 to level 2, so two levels have scores before the
		// reset.
		for (int id : new int[] {1, 2, 3, 5}) db.tickQuestion(id);
		options().findViewById(R.id.btnReset).performClick();
		assertArrayEquals(new int[5], db.getScores());
		levels.pause().resume();
		assertTrue(((TextView) levelButton(1)).getText().toString().endsWith("0/4"));
		assertFalse(levelButton(2).isEnabled());
	}
}
