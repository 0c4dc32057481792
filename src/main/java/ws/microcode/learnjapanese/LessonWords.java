/*
 * Shows the words of one lesson, and a player dialog that plays each word's Arabic clip followed
 * by its Japanese clip. onCreate reads the lesson index from the launching intent and titles the
 * screen from lessonsNames. It then parses a JSON array from the data.txt asset and keeps only the
 * entries for that lesson, each wrapped as a phase. listAdapter shows one row per phase; tapping a
 * row opens a dialog whose next and previous buttons step through the same list. The activity's
 * two MediaPlayer fields hold the clips of the word the dialog shows; they are replaced on each
 * step and released when the dialog closes.
 */
package ws.microcode.learnjapanese;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonWords extends Activity {
	/**
	 * Completion listeners and the dismiss handler read these fields when they run, not when they
	 * were created, so they always act on whichever pair of players is current.
	 */
	MediaPlayer songArabic;
	MediaPlayer songJapanese;
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson_words);
		mInterstitialAd = new InterstitialAd(getApplicationContext());
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest ad = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(ad);
		TextView textView = (TextView) findViewById(R.id.textView2);
		// The lessonId extra is a 0-based index that defaults to 0 when absent; for example,
		// lessonId 2 titles the screen with the third name.
		textView.setText(lessonsNames[getIntent().getIntExtra("lessonId", 0)]);
		ListView listView = (ListView) findViewById(R.id.listView);
		Button back = (Button) findViewById(R.id.button3);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Gives songArabic a player before any row is tapped; each tap on a row replaces it with a
		// player built from that word's clip.
		songArabic = new MediaPlayer();
		ArrayList<phase> list = new ArrayList<phase>();
		// Any IOException or JSONException skips setAdapter, so the list stays empty and the error
		// is only printed to the log.
		try {
			InputStream is = getAssets().open("data.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			reader.close();
			String str = sb.toString();
			// The file must hold one JSON array whose elements have integer lesson_id and id and
			// string ar and jp; a missing or mistyped key makes getInt or getString throw
			// JSONException.
			JSONArray jsonArray = new JSONArray(str);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				// lesson ids in the data file are 1-based
				if (jsonObject.getInt("lesson_id") == getIntent()
						.getIntExtra("lessonId", 0) + 1) {
					phase newphase = new phase();
					newphase.ar = jsonObject.getString("ar");
					newphase.jp = jsonObject.getString("jp");
					// id names the word's clips; an id of 7 selects the raw resources a7 and jp7.
					newphase.id = jsonObject.getInt("id");
					list.add(newphase);
				}
			}
            

			listView.setAdapter(new listAdapter(this,list));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One adapter instance backs every dialog opened from the list, so its position and clip-order
	 * fields are shared by all of them.
	 */
	class listAdapter extends BaseAdapter {
		Context ctx;
		ArrayList<phase> list = new ArrayList<LessonWords.phase>();
		/**
		 * Index into list of the word the open dialog shows; next and previous keep it between 0
		 * and list.size() - 1.
		 */
		int currentPosition;
		// true while the Arabic clip is the next one to play
		boolean arabicNext = true;
		public listAdapter(Context ctx , ArrayList list) {
			this.ctx = ctx;
			this.list=list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater layoutInflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each call inflates a fresh row showing only the Arabic text; position is final so
			// the click handler can capture it.
			View view = layoutInflater.inflate(R.layout.single_word, parent,
					false);
			TextView textView = (TextView) view.findViewById(R.id.textView3);
			textView.setText(list.get(position).ar);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// currentPosition and arabicNext are shared by the adapter and moved by next,
					// previous and the clips, so each dialog starts from the row that was tapped
					// and its Arabic clip.
					currentPosition = position;
					arabicNext = true;
					AlertDialog.Builder popupBuilder = new AlertDialog.Builder(
							LessonWords.this);
					LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View convertView = layoutInflater.inflate(R.layout.player,
							null, false);
					final Button next = (Button) convertView
							.findViewById(R.id.button2);
					final Button previous = (Button) convertView
							.findViewById(R.id.button);
					final TextView arHeader = (TextView) convertView
							.findViewById(R.id.textView4);
					final TextView jpHeader = (TextView) convertView
							.findViewById(R.id.textView5);
					final ToggleButton play = (ToggleButton) convertView
							.findViewById(R.id.toggleButton);
					final AdView mAdView = (AdView) convertView.findViewById(R.id.adViewSingle);
					AdRequest adRequest = new AdRequest.Builder()
					.build();
					mAdView.loadAd(adRequest);
					arHeader.setText(list.get(currentPosition).ar);
					jpHeader.setText(list.get(currentPosition).jp);
					Uri uriAR = Uri.parse("android.resource://"
							+ getPackageName() + "/raw/a" + list.get(currentPosition).id);

					Uri uriJP = Uri.parse("android.resource://"
							+ getPackageName() + "/raw/jp" + list.get(currentPosition).id);
					LessonWords.this.songArabic = MediaPlayer
							.create(ctx, uriAR);
					LessonWords.this.songJapanese = MediaPlayer
							.create(ctx, uriJP);

					// The listener is attached after this call, so resetting the state here
					// triggers nothing; the user's first tap checks the toggle and starts the
					// Arabic clip.
					play.setChecked(false);
					play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								play.setBackgroundResource(R.drawable.pause);
								// arabicNext picks the clip to resume: Arabic until it completes, then
								// Japanese until that completes.
								if (!songArabic.isPlaying()&&arabicNext) {
									songArabic.start();
								} else if (!songJapanese.isPlaying()&&!arabicNext) {
									songJapanese.start();
								}

							} else {
								play.setBackgroundResource(R.drawable.playbutton);
								// Only the clip that is playing is paused, and its position is
								// kept, so checking the toggle again resumes that clip from the
								// same point.
								if (songArabic.isPlaying()) {
									songArabic.pause();
								} else if (songJapanese.isPlaying()) {

									songJapanese.pause();
								}
							}
							// play the Japanese clip after the Arabic one
							songArabic
									.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

										@Override
										public void onCompletion(MediaPlayer mp) {
											songJapanese.start();
											arabicNext = false;
										}
									});
							songJapanese
									.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

										@Override
										public void onCompletion(MediaPlayer mp) {
											// Unchecking re-runs this listener's else branch;
											// nothing is playing by then, so only the icon
											// changes, and arabicNext then sends the next play back to
											// Arabic.
											play.setChecked(false);
											arabicNext = true;
										}
									});
						}
					});
					
					
					// With a list of 3 words and currentPosition 1, a tap moves to index 2 and
					// plays its clips; a further tap finds 2 == list.size() - 1 and only changes
					// the icon to the end marker.
					next.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (currentPosition < list.size() - 1) {
								next.setBackgroundResource(R.drawable.next);
								currentPosition++;
								previous.setBackgroundResource(R.drawable.previous);
								arHeader.setText(list.get(currentPosition).ar);
								jpHeader.setText(list.get(currentPosition).jp);
								// The old players are released before the fields are reassigned,
								// since the completion listeners and onDismiss act on whatever the
								// fields hold.
								songArabic.release();
								songJapanese.release();
								Uri uriAR = Uri.parse("android.resource://"
										+ getPackageName() + "/raw/a" + list.get(currentPosition).id);

								Uri uriJP = Uri.parse("android.resource://"
										+ getPackageName() + "/raw/jp" + list.get(currentPosition).id);
								songArabic = MediaPlayer.create(ctx, uriAR);
								songJapanese = MediaPlayer.create(ctx, uriJP);

								arabicNext = true;
								// If the toggle was checked, this runs its listener's else branch
								// against the new players; neither has started yet, so only the
								// icon is reset.
								play.setChecked(false);
								// Arabic is started directly, so when setChecked(true) runs the
								// listener, isPlaying is already true and neither clip is started
								// a second time.
								songArabic.start();
								songArabic
										.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												songJapanese.start();
												arabicNext = false;
											}
										});
								// A toggle only calls its listener when its checked state changes;
								// it was unchecked above, so this always does, and the listener
								// attaches both completion listeners to the new players.
								play.setChecked(true);
							} else if (currentPosition == list.size() - 1) {
								next.setBackgroundResource(R.drawable.right_end);
							}
						}
					});
					// Mirror of next, stepping back one word; at index 0 a tap only changes the
					// icon to the left-end marker.
					previous.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (currentPosition > 0) {
								previous.setBackgroundResource(R.drawable.previous);
								currentPosition--;
								next.setBackgroundResource(R.drawable.next);
								arHeader.setText(list.get(currentPosition).ar);
								jpHeader.setText(list.get(currentPosition).jp);
								songArabic.release();
								songJapanese.release();
								Uri uriAR = Uri.parse("android.resource://"
										+ getPackageName() + "/raw/a" + list.get(currentPosition).id);

								Uri uriJP = Uri.parse("android.resource://"
										+ getPackageName() + "/raw/jp" + list.get(currentPosition).id);
								songArabic = MediaPlayer.create(ctx, uriAR);
								songJapanese = MediaPlayer.create(ctx, uriJP);

								arabicNext = true;
								play.setChecked(false);
								songArabic.start();
								songArabic
										.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												songJapanese.start();
												arabicNext = false;
											}
										});
								play.setChecked(true);
							} else if (currentPosition == 0) {
								previous.setBackgroundResource(R.drawable.left_end);
							}
						}
					});
					popupBuilder.setView(convertView);
					// Closing the player releases its clips, so none plays on or piles up.
					popupBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							songArabic.release();
							songJapanese.release();
						}
					});
					popupBuilder.show();

				}
			});

			return view;
		}

	}
	/**
	 * One word from data.txt: its Arabic and Japanese texts and the id that names its two audio
	 * clips.
	 */
	class phase {
		public int id;
		public String ar, jp;
	}

	/**
	 * Indexed by the 0-based lessonId extra; with 33 names, an index of 33 or more makes onCreate
	 * throw ArrayIndexOutOfBoundsException.
	 */
	String[] lessonsNames = new String[] { "العائلة", "التعارف", "المدرسه",
			"اللغات والبلدان", "القراءه والكتابة", "الارقام", "الوقت والتاريخ",
			"الانشطة", "الالوان", "الثمار والغذاء", "فصول السنه والطقس",
			"فى المنزل", "المواعيد", "فى المدينة", "فى الطبيعة", "فى الفندق ",
			"فى المطعم", "فى المطار", "الموصلات", "السؤال عن الطريق",
			"فى حديقه الحيوان", "عند الطبيب", "فى مكتب البريد", "فى البنك",
			"انشطة العطلات", "الرياضه", "التسوق", "المشاعر", "النفى",
			"ضمائر الملكية", "قضاء حاجات ", "إبدأ الاسباب ", "الصفات" };
}
