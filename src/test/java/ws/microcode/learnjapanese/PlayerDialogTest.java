/*
 * Tests for the phrase player dialog opened from a LessonWords row. Each test opens the first
 * lesson and taps a row. It then drives the dialog's toggle and next/previous buttons while
 * advancing the paused main looper to stand in for playback time. Playback state is read from the
 * activity's songArabic and songJapanese players through ShadowMediaPlayer. Button icons are
 * checked by the drawable resource their backgrounds were inflated from. Every clip lasts exactly
 * 1000 ms, so the durations passed to play decide which clip should be sounding.
 */
package ws.microcode.learnjapanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class PlayerDialogTest {
	LessonWords activity;

	@Before
	public void openFirstLesson() {
		// Robolectric decodes no audio: every clip lasts one second.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new MediaInfo(1000, 0));
		// visible() attaches the window so the ListView lays out its rows. Without it, getChildAt
		// in tapRow would find no children.
		activity = Robolectric.buildActivity(LessonWords.class,
				new Intent(RuntimeEnvironment.getApplication(), LessonWords.class)).setup().visible().get();
	}

	Dialog tapRow(int row) {
		ListView listView = activity.findViewById(R.id.listView);
		listView.getChildAt(row).performClick();
		// The dialog is read as the most recently shown one, so it must be fetched right after the
		// click that opens it.
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static int background(View view) {
		// Yields the R.drawable id the background was inflated from, which is compared against
		// constants such as R.drawable.pause.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static void play(Duration duration) {
		// Moves the main looper's clock forward by the duration and runs every task due by then,
		// including the shadow players' completion callbacks.
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	@Test
	public void tappingARowOpensThePlayerWithThatPhraseAndClosingItReleasesTheClips() {
		Dialog dialog = tapRow(1);

		assertTrue(dialog.isShowing());
		assertEquals("هذا أبي", text(dialog, R.id.textView4));
		assertEquals("これは父です", text(dialog, R.id.textView5));

		dialog.findViewById(R.id.toggleButton).performClick();
		dialog.dismiss();
		// Runs the work the dismiss posted. Only then have both players been released, which
		// ShadowMediaPlayer reports as State.END.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(State.END, shadowOf(activity.songArabic).getState());
		assertEquals(State.END, shadowOf(activity.songJapanese).getState());
	}

	@Test
	public void playGivesArabicThenJapaneseAndPausePauses() {
		ToggleButton toggle = tapRow(0).findViewById(R.id.toggleButton);

		toggle.performClick();
		assertTrue(activity.songArabic.isPlaying());
		assertEquals(R.drawable.pause, background(toggle));
		// 400 ms into the 1000 ms Arabic clip, the toggle pauses it. The next full second passes
		// without the clip completing or the Japanese clip starting.
		play(Duration.ofMillis(400));
		toggle.performClick();
		play(Duration.ofMillis(1000));
		assertFalse(activity.songArabic.isPlaying());
		assertFalse(activity.songJapanese.isPlaying());

		toggle.performClick();
		assertTrue(activity.songArabic.isPlaying());
		// Resuming continues from 400 ms, so 600 ms more ends the Arabic clip (400 + 600 = 1000)
		// and hands over to Japanese.
		play(Duration.ofMillis(600));
		assertFalse(activity.songArabic.isPlaying());
		assertTrue(activity.songJapanese.isPlaying());
		// Once Japanese finishes, the toggle unchecks itself and shows the play icon again.
		play(Duration.ofMillis(1000));
		assertFalse(activity.songJapanese.isPlaying());
		assertFalse(toggle.isChecked());
		assertEquals(R.drawable.playbutton, background(toggle));

		// After a completed run, playing again starts from the Arabic clip.
		toggle.performClick();
		assertTrue(activity.songArabic.isPlaying());
	}

	@Test
	public void nextAndPreviousWalkTheLessonAndStopAtItsEnds() {
		Dialog dialog = tapRow(1);
		View next = dialog.findViewById(R.id.button2);
		View previous = dialog.findViewById(R.id.button);

		// From row 1, next shows row 2 and starts its Arabic clip without touching the toggle.
		next.performClick();
		assertEquals("هذه أمي", text(dialog, R.id.textView4));
		assertEquals("これは母です", text(dialog, R.id.textView5));
		assertTrue(activity.songArabic.isPlaying());
		// Row 2 is the last of three, so next leaves the text unchanged and switches its icon to
		// right_end.
		next.performClick();
		assertEquals("هذه أمي", text(dialog, R.id.textView4));
		assertEquals(R.drawable.right_end, background(next));

		previous.performClick();
		previous.performClick();
		assertEquals("هذه عائلتي", text(dialog, R.id.textView4));
		assertEquals(R.drawable.next, background(next));
		// At row 0, previous stays put and shows left_end.
		previous.performClick();
		assertEquals("هذه عائلتي", text(dialog, R.id.textView4));
		assertEquals(R.drawable.left_end, background(previous));
	}

	@Test
	public void nextAndPreviousStartTheNewPhraseFromArabicAndTheToggleFollowsIt() {
		Dialog dialog = tapRow(0);
		ToggleButton toggle = dialog.findViewById(R.id.toggleButton);

		toggle.performClick();
		dialog.findViewById(R.id.button2).performClick();
		// 2100 ms covers both 1000 ms clips of the new phrase with 100 ms to spare, so the toggle
		// must have reverted by now.
		play(Duration.ofMillis(2100));
		assertFalse(toggle.isChecked());
		assertEquals(R.drawable.playbutton, background(toggle));

		toggle.performClick();
		// After 1200 ms the Arabic clip has ended and Japanese is 200 ms in. Pausing there and
		// going back must restart from Arabic, not resume Japanese.
		play(Duration.ofMillis(1200));
		toggle.performClick();
		dialog.findViewById(R.id.button).performClick();
		assertTrue(activity.songArabic.isPlaying());
		assertFalse(activity.songJapanese.isPlaying());
	}
}
