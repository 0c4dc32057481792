/*
 * Robolectric tests for the LessonWords screen. Each test builds the activity through create,
 * start and resume, then reads the lesson title from textView2 and the phrase rows from the
 * ListView's adapter. The tests check that the launcher entry opens the first lesson, that a
 * "lessonId" extra picks the lesson, and that button3 closes the screen.
 */
package ws.microcode.learnjapanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LessonWordsTest {

	/**
	 * setup() runs create, start and resume, so the title and list are filled before any assertion
	 * reads them.
	 */
	static LessonWords open(Intent intent) {
		return Robolectric.buildActivity(LessonWords.class, intent).setup().get();
	}

	/**
	 * The row count is checked first, so a surplus or missing phrase fails here before any text is
	 * compared.
	 */
	static void assertRows(Activity activity, String... rows) {
		ListView listView = activity.findViewById(R.id.listView);
		assertEquals(rows.length, listView.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			// Passing null as the recycled view makes the adapter inflate a fresh row, so this
			// works even when the list was never laid out. Each row is assumed to be a single
			// TextView.
			TextView row = (TextView) listView.getAdapter().getView(i, null, listView);
			assertEquals(rows[i], row.getText().toString());
		}
	}

	@Test
	public void launcherOpensTheFirstLessonWithAllItsPhrases() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher activity is resolved from the manifest, so the test follows whichever
		// activity is declared as the app's entry point.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(start, launch).setup().get();

		assertEquals("العائلة", ((TextView) activity.findViewById(R.id.textView2)).getText().toString());
		assertRows(activity, "هذه عائلتي", "هذا أبي", "هذه أمي");
	}

	@Test
	public void lessonIdExtraOpensThatLessonUpToTheFileEnd() {
		Context context = RuntimeEnvironment.getApplication();
		// With lessonId 1 the screen shows a different title and only two phrases.
		LessonWords activity = open(new Intent(context, LessonWords.class).putExtra("lessonId", 1));

		assertEquals("التعارف", ((TextView) activity.findViewById(R.id.textView2)).getText().toString());
		assertRows(activity, "مرحبا", "تشرفنا");
	}

	@Test
	public void backFinishesTheScreen() {
		LessonWords activity = open(new Intent(RuntimeEnvironment.getApplication(), LessonWords.class));

		// Nothing is asserted about the list here. Only the back button's effect is checked.
		activity.findViewById(R.id.button3).performClick();

		assertTrue(activity.isFinishing());
	}
}
