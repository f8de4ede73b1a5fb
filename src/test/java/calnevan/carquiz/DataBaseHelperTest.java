/*
 * Checks DataBaseHelper directly against the database it copies into place. Each test deletes the
 * file first so createDataBase starts from a fresh copy, then covers opening, per-level counts,
 * the quiz and answer queries, and converting an Integer list.
 */
package calnevan.carquiz;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.SQLException;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {
	private DataBaseHelper db;

	@Before
	public void setUp() {
		new File("/data/data/calnevan.carquiz/databases/carquiz.s3db").delete();
		db = new DataBaseHelper(RuntimeEnvironment.getApplication());
	}

	@Test
	public void openDataBaseNeedsTheCopiedFile() throws Exception {
		try {
			db.openDataBase();
			fail("opened a missing file");
		} catch (SQLException expected) {
		}
		db.createDataBase();
		db.openDataBase();
		db.close();
	}

	@Test
	public void scoresAndSizesCountPerLevelAndTicksSurviveACopy() throws Exception {
		db.createDataBase();
		for (int id : new int[] {1, 5, 6}) db.tickQuestion(id);
		// A second createDataBase keeps the existing file, so the three ticks stay.
		db.createDataBase();
		// Id 1 is in level 1 and ids 5 and 6 are in level 2, which gives scores 1 and 2; every
		// level holds 4 questions.
		assertArrayEquals(new int[] {1, 2, 0, 0, 0}, db.getScores());
		assertArrayEquals(new int[] {4, 4, 4, 4, 4}, db.getSizes());
		assertEquals(2, db.getScore(2));
		assertEquals(0, db.getScore(3));
	}

	@Test
	public void quizAndAnswersQueries() throws Exception {
		db.createDataBase();
		assertEquals("Which make builds the Golf?", db.getQuiz_Content(1).getString(0));
		Cursor list = db.getQuiz_List();
		assertEquals(2, list.getCount());
		assertEquals("Volkswagen", list.getString(2));
		assertEquals("Porsche", db.getCorrectAns(2).getString(0));
		Cursor ans = db.getAns(2);
		assertEquals(3, ans.getCount());
		assertEquals("Porsche", ans.getString(0));
		assertEquals(6, db.getAnsList().getCount());
	}

	@Test
	public void convertIntegers() {
		// Order is kept, and a null element throws NullPointerException when it is unboxed.
		assertArrayEquals(new int[] {3, 1}, DataBaseHelper.convertIntegers(Arrays.asList(3, 1)));
		try {
			DataBaseHelper.convertIntegers(Arrays.asList(1, null));
			fail("null unboxed");
		} catch (NullPointerException expected) {
		}
	}
}
