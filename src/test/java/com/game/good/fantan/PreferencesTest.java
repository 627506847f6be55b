/*
 * Tests the settings screen end to end: it is opened from the game's menu, edited through each
 * preference's change listener, reset through its confirmation dialog, and finally closed so the
 * game applies the changes. openSettings must run first in each test because it builds the
 * activity that find and change read. change mirrors the framework's accept-then-store order, so a
 * refused value is never stored. The last test reads the shared activity, panel and main fields
 * from AppTestBase to check that the game reacts once the settings result comes back.
 */
package com.game.good.fantan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen and applying it back in the game. */
public class PreferencesTest extends AppTestBase {
	Preferences prefs;

	@Before
	public void setUp() {
		// Runs before each test, so every test starts from these stored values with saving turned
		// off.
		prefs("animation", "4", "first_dealer", "4", "save", "false");
	}

	/** Opens Settings from the game's menu, as a user does. */
	void openSettings() {
		start();
		shadowOf(activity).clickMenuItem(GeneralActivity.MENU_SETTINGS);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());
		// The settings activity is built from the very intent the menu produced, so any extras the
		// game puts on it reach the screen.
		prefs = Robolectric.buildActivity(Preferences.class, intent).setup().get();
	}

	Preference find(String key) {
		return prefs.getPreferenceScreen().findPreference(key);
	}

	/** What the framework does when the user picks or types a value: ask the listener, then store. */
	boolean change(String key, String value) {
		Preference p = find(key);
		Preference.OnPreferenceChangeListener l = p.getOnPreferenceChangeListener();
		// A listener that returns false means the input was refused, and the value is then left
		// unstored, as the framework would leave it.
		if (l != null && !l.onPreferenceChange(p, value)) {
			return false;
		}
		// Only list and text entries are handled; any other type reaching this branch fails the
		// cast.
		if (p instanceof ListPreference) {
			((ListPreference) p).setValue(value);
		} else {
			((EditTextPreference) p).setText(value);
		}
		return true;
	}

	/**
	 * Walks the tree recursively, so entries inside nested screens and categories are checked too;
	 * only the screen keyed "reset" is exempt from needing a summary.
	 */
	void checkSummaries(PreferenceGroup group) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			if (p instanceof ListPreference || p instanceof EditTextPreference || p instanceof CheckBoxPreference
					|| (p instanceof PreferenceScreen && !"reset".equals(p.getKey()))) {
				assertTrue(p.getKey(), p.getSummary() != null && p.getSummary().length() > 0);
			}
			if (p instanceof PreferenceGroup) {
				checkSummaries((PreferenceGroup) p);
			}
		}
	}

	@Test
	public void everyEntryShowsItsValueAndPresetsLockTheirFields() {
		openSettings();
		checkSummaries(prefs.getPreferenceScreen());
		assertEquals("Design 1", find("pre_images").getSummary().toString());
		// Difficulty "5" is a preset that forces all three opponent levels to "4" and locks them,
		// while "4" unlocks them again.
		assertTrue(change("difficulty", "5"));
		for (String k : new String[] {"ai_level_w", "ai_level_n", "ai_level_e"}) {
			assertEquals("4", ((ListPreference) find(k)).getValue());
			assertFalse(find(k).isEnabled());
		}
		assertTrue(change("difficulty", "4"));
		assertTrue(find("ai_level_w").isEnabled());
		// Colour preset "5" fills the red, green and blue fields and locks them, while "34"
		// unlocks them.
		assertTrue(change("bg_color", "5"));
		assertEquals("85", ((EditTextPreference) find("bg_color_red")).getText());
		assertEquals("47", ((EditTextPreference) find("bg_color_blue")).getText());
		assertFalse(find("bg_color_green").isEnabled());
		assertTrue(change("bg_color", "34"));
		assertTrue(find("bg_color_green").isEnabled());
	}

	@Test
	public void numericFieldsRefuseBadInput() {
		openSettings();
		// Deals refuses empty input, zero, a leading zero and negatives; "3" is accepted and at
		// once shown as the summary.
		for (String bad : new String[] {"", "0", "07", "-1"}) {
			assertFalse(bad, change("deals", bad));
		}
		assertTrue(change("deals", "3"));
		assertEquals("3", find("deals").getSummary().toString());
		// Zero is allowed for chips and volume, while volume refuses 101 and zoom width refuses a
		// decimal.
		assertTrue(change("chips", "0"));
		assertFalse(change("sound_volume", "101"));
		assertFalse(change("zoom_width", "1.5"));
		assertTrue(change("sound_volume", "0"));
	}

	@Test
	public void resetAsksThenRestoresTheDefaults() {
		openSettings();
		change("deals", "3");
		((CheckBoxPreference) find("sound")).setChecked(false);
		// Clicking reset only opens a confirmation dialog; the defaults are written after the
		// positive button is pressed and the posted work is run by idle.
		prefs.onPreferenceTreeClick(prefs.getPreferenceScreen(), find("reset"));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(prefs.getString(R.string.msg_reset), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("5", ((EditTextPreference) find("deals")).getText());
		assertTrue(((CheckBoxPreference) find("sound")).isChecked());
	}

	@Test
	public void gamesAndWinsShowTheStatsOfTheCurrentOpponentAndDifficulty() {
		// Three games are recorded at level 2 with one win, so the summaries read 3 games and 1
		// win (33%).
		GameStats stats = new GameStats(org.robolectric.RuntimeEnvironment.getApplication());
		stats.countWins(2, true);
		stats.countWins(2, false);
		stats.countWins(2, false);
		stats.save();
		prefs("difficulty", "2");
		openSettings();
		assertEquals("3", find("player_total").getSummary().toString());
		assertEquals("1 (33%)", find("player_wins").getSummary().toString());
		// The counts follow the chosen difficulty, so level 1, which has no games, shows 0.
		assertTrue(change("difficulty", "1"));
		assertEquals("0", find("player_total").getSummary().toString());
		// A stats file cut short by a failed write loads as zero counts.
		try (java.io.OutputStream o = prefs.openFileOutput(GameStats.FILENAME, 0)) {
			o.write("0:1\n1:3\n\n".getBytes());
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		// Rebuilding the activity from the same intent makes it reload the stats from the file
		// that was just written.
		prefs = Robolectric.buildActivity(Preferences.class, prefs.getIntent()).setup().get();
		assertEquals("0", find("player_total").getSummary().toString());
	}

	@Test
	public void backInTheGameTheChangesTakeEffect() {
		openSettings();
		deal();
		waitUserTurn();
		// One pixel of the card-back bitmap is sampled so that a change of back design can be
		// detected after the settings come back.
		int back = panel.bmpCard1.getBitmap().getPixel(8, 8);
		change("card_back", "2");
		change("control", "2");
		((EditTextPreference) find("player_name")).setText("Ann");
		change("screen_orientation", "2");
		change("zoom", "2");
		prefs.finish();
		// Delivering RESULT_OK to the game is the point where it applies the new settings.
		shadowOf(activity).receiveResult(new Intent(activity, Preferences.class), Activity.RESULT_OK, new Intent());
		assertNotEquals(back, panel.bmpCard1.getBitmap().getPixel(8, 8));
		assertEquals(2, main.settings.getControl());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		// Zoom "2" stretches the table: zoom mode ends, the origin returns to 0,0, and the x ratio
		// becomes the width divided by the base width.
		waitFor("the stretched table", () -> !panel.zoomFlg && main.getStartPosX() == 0 && main.getStartPosY() == 0);
		assertEquals((float) main.getWidth() / main.getBaseWidth(), main.getRatioX(), 0.001f);
		// These changes leave the hand in play, whereas changing the number of deals below ends it
		// and puts the engine back in STATE_NONE.
		assertEquals(GameEngine.STATE_PLAY, main.engine.getState());
		waitUserTurn();
		assertEquals("Fan Tan - Ann", activity.getTitle().toString());

		shadowOf(activity).clickMenuItem(GeneralActivity.MENU_SETTINGS);
		prefs = Robolectric.buildActivity(Preferences.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
		change("deals", "3");
		prefs.finish();
		shadowOf(activity).receiveResult(new Intent(activity, Preferences.class), Activity.RESULT_OK, new Intent());
		assertEquals(GameEngine.STATE_NONE, main.engine.getState());
		assertEquals(3, main.settings.getBtDeals());
	}
}
