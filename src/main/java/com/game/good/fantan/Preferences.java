/*
 * Runs the game's settings screen, which is built from the preferences XML resource and backed by
 * the app's default SharedPreferences. Change listeners check typed values before the framework
 * stores them, and choices such as difficulty, background colour, sound and zoom switch their
 * dependent fields on or off. setSummary copies each stored value, or its list label, into the
 * matching row's summary, shows the win statistics from GameStats, and redraws the list. It runs
 * once in onCreate, again on every shared-preference change while the screen is resumed, and
 * whenever a nested screen closes. A reset entry asks for confirmation, then writes each default
 * back from string resources.
 */
package com.game.good.fantan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListView;

/**
 * Also listens for SharedPreferences changes, but only between onResume and onPause, so summaries
 * track edits only while the screen is in front.
 */
public class Preferences extends PreferenceActivity
	implements OnSharedPreferenceChangeListener {
	/**
	 * Created in onCreate before the first setSummary, which reloads it on every call to show the
	 * current totals.
	 */
	GameStats stats;

	/**
	 * Each listener returns whether the framework may store the proposed value; returning false
	 * leaves the old value in place.
	 */
	@Override public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// Nested screens open as their own dialogs, so their parent's summary rows must be
		// refreshed when that dialog closes.
		PreferenceScreen pre = (PreferenceScreen)findPreference("pre_difficulty");
		pre.setOnPreferenceClickListener(new OnPreferenceClickListener(){
			@Override public boolean onPreferenceClick(Preference preference){
				return preferenceClick(preference);
			}
		});
		pre = (PreferenceScreen)findPreference("pre_player_name");
		pre.setOnPreferenceClickListener(new OnPreferenceClickListener(){
			@Override public boolean onPreferenceClick(Preference preference){
				return preferenceClick(preference);
			}
		});
		// Name fields go through changeValue with num false, which accepts any text that is not
		// empty or only whitespace.
		EditTextPreference etp = (EditTextPreference)getPreferenceScreen().findPreference("player_name");
		etp.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override public boolean onPreferenceChange(Preference preference, Object
				newValue){
				return changeValue(preference, newValue, false, false);
			 }
		});
		etp = (EditTextPreference)getPreferenceScreen().findPreference("ai_name_w");
		etp.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override public boolean onPreferenceChange(Preference preference, Object
				newValue){
				return changeValue(preference, newValue, false, false);
			 }
		});
		etp = (EditTextPreference)getPreferenceScreen().findPreference("ai_name_n");
		etp.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override public boolean onPreferenceChange(Preference preference, Object 
				newValue){
				return changeValue(preference, newValue, false, false);
			 }
		});
		etp = (EditTextPreference)getPreferenceScreen().findPreference("ai_name_e");
		etp.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override public boolean onPreferenceChange(Preference preference, Object 
				newValue){
				return changeValue(preference, newValue, false, false);
			 }
		});
		// The difficulty and background-colour lists are never rejected; their handlers always
		// return true, and they only update the dependent fields.
		ListPreference list = (ListPreference)getPreferenceScreen().findPreference("difficulty");
		list.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue){
				return setDifficulty(String.valueOf(newValue));
			}
		});
		list = (ListPreference)getPreferenceScreen().findPreference("bg_color");
		list.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue){
				return setBackgroundColor(String.valueOf(newValue));
			}
		});
		// The RGB, volume and zoom fields must be whole numbers inside bounds read from string
		// resources; both zoom fields share one pair of bounds.
		etp = (EditTextPreference)getPreferenceScreen().findPreference("bg_color_red");
		etp.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override public boolean onPreferenceChange(Preference preference, Object newValue){
      	return changeValueRange(preference, newValue, R.string.pd_bg_color_red_min,
					R.string.pd_bg_color_red_max);
			}
		});
		etp = (EditTextPreference)getPreferenceScreen().findPreference("bg_color_green");
		etp.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override public boolean onPreferenceChange(Preference preference, Object newValue){
      	return changeValueRange(preference, newValue, R.string.pd_bg_color_green_min,
					R.string.pd_bg_color_green_max);
			}
		});
		etp = (EditTextPreference)getPreferenceScreen().findPreference("bg_color_blue");
		etp.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override public boolean onPreferenceChange(Preference preference, Object newValue){
      	return changeValueRange(preference, newValue, R.string.pd_bg_color_blue_min,
					R.string.pd_bg_color_blue_max);
			}
		});
		etp = (EditTextPreference)getPreferenceScreen().findPreference("sound_volume");
		etp.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override public boolean onPreferenceChange(Preference preference, Object newValue){
      	return changeValueRange(preference, newValue, R.string.pd_sound_volume_min,
					R.string.pd_sound_volume_max);
			}
		});
		etp = (EditTextPreference)getPreferenceScreen().findPreference("zoom_width");
		etp.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override public boolean onPreferenceChange(Preference preference, Object newValue){
      	return changeValueRange(preference, newValue, R.string.pd_zoom_min,
					R.string.pd_zoom_max);
			}
		});
		etp = (EditTextPreference)getPreferenceScreen().findPreference("zoom_height");
		etp.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override public boolean onPreferenceChange(Preference preference, Object newValue){
      	return changeValueRange(preference, newValue, R.string.pd_zoom_min,
					R.string.pd_zoom_max);
			}
		});
		// Deals uses num true and zero false, so "0", negatives, leading zeros and non-numbers are
		// refused, while "1" passes.
		etp = (EditTextPreference)getPreferenceScreen().findPreference("deals");
		etp.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override public boolean onPreferenceChange(Preference preference, Object newValue){
				return changeValue(preference, newValue, true, false);
			 }
		});
		// Chips differs from deals only in passing zero true, so "0" is accepted here but "00" is
		// still refused by the leading-zero test.
		etp = (EditTextPreference)getPreferenceScreen().findPreference("chips");
		etp.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override public boolean onPreferenceChange(Preference preference, Object newValue){
				return changeValue(preference, newValue, true, true);
			 }
		});
		// The && short-circuits, so the second parseInt runs only after changeValue has proved the
		// text parses; "70000" fails the upper bound.
		etp = (EditTextPreference)getPreferenceScreen().findPreference("port");
		etp.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override public boolean onPreferenceChange(Preference preference, Object newValue){
				// Port is a whole number from 1 to 65535 with no leading zero.
				return changeValue(preference, newValue, true, false)
					&& Integer.parseInt(newValue.toString()) <= 65535;
			 }
		});
		// setSummary needs stats, so it is created first; the listener is not registered yet, so
		// this first summary fill is made directly.
		stats = new GameStats(this);
		setSummary();
		// The result is set once, up front, so the caller gets RESULT_OK with an empty intent
		// however this screen is left.
		Intent i = new Intent();
		setResult(RESULT_OK, i);
	}

	/**
	 * The nested screen's dialog is taken from the clicked preference and given a dismiss
	 * listener, so closing it refreshes every summary, including the parent rows that mirror
	 * nested values. Returning true marks the click as handled.
	 */
	boolean preferenceClick(Preference preference){
		PreferenceScreen pref = (PreferenceScreen)preference;
    Dialog d = pref.getDialog();
    d.setOnDismissListener(new OnDismissListener(){
			@Override public void onDismiss(DialogInterface dialog){
				setSummary();
			}
		});
		return true;
	}

	/**
	 * Any stored change rebuilds all summaries and enable states, not only the row for the changed
	 * key.
	 */
	@Override 
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
		String key){
		setSummary();
	}

	/**
	 * Returns true for every row, so every tree click counts as handled here; only the "reset" key
	 * does anything.
	 */
	@Override public boolean onPreferenceTreeClick(PreferenceScreen parent,
		Preference preference){
		if(preference.getKey().equals("reset")){
			// Not cancelable, so the dialog closes only through Yes or No; No does nothing and Yes
			// writes all defaults.
			new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.p_reset)
				.setMessage(R.string.msg_reset)
				.setCancelable(false)
				.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						resetSettings();
					}
				})
				.setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
					}
				})
				.show();
		}
		return true;
	}

	/**
	 * Registration is paired with onPause below, so the listener is never left registered while
	 * the activity is paused.
	 */
	@Override protected void onResume(){
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
			.registerOnSharedPreferenceChangeListener(this);
	}

	@Override protected void onPause(){
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
			.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Rebuilds every summary from the current values. List rows show getEntry, the visible label,
	 * not the stored value. Several helper calls also set enabled states, so this method keeps the
	 * dependent fields consistent as well as the text.
	 */
	void setSummary(){
		String str, summary;
		int id, difficultyValue;
		ListPreference list;
		EditTextPreference etp;
		PreferenceScreen p;
		CheckBoxPreference cbp;
		stats.load();
		list = (ListPreference)getPreferenceScreen().findPreference("opponent");
		list.setSummary(list.getEntry());

		ListPreference difficulty = (ListPreference)getPreferenceScreen().findPreference("difficulty");
		difficulty.setSummary(difficulty.getEntry());

		list = (ListPreference)getPreferenceScreen().findPreference("ai_level_w");
		list.setSummary(list.getEntry());

		list = (ListPreference)getPreferenceScreen().findPreference("ai_level_n");
		list.setSummary(list.getEntry());

		list = (ListPreference)getPreferenceScreen().findPreference("ai_level_e");
		list.setSummary(list.getEntry());

		p = (PreferenceScreen)getPreferenceScreen().findPreference("pre_difficulty");
		p.setSummary(difficulty.getEntry());
		// Called with the stored value, so opt equals oldval inside setDifficulty and only the
		// enabled states change; the AI levels are not overwritten.
		setDifficulty(difficulty.getValue());

		EditTextPreference playerName = (EditTextPreference)getPreferenceScreen().findPreference("player_name");
		playerName.setSummary(playerName.getText());

		etp = (EditTextPreference)getPreferenceScreen().findPreference("ai_name_w");
		etp.setSummary(etp.getText());

		etp = (EditTextPreference)getPreferenceScreen().findPreference("ai_name_n");
		etp.setSummary(etp.getText());

		etp = (EditTextPreference)getPreferenceScreen().findPreference("ai_name_e");
		etp.setSummary(etp.getText());

		p = (PreferenceScreen)getPreferenceScreen().findPreference("pre_player_name");
		p.setSummary(playerName.getText());

		list = (ListPreference)getPreferenceScreen().findPreference("first_dealer");
		list.setSummary(list.getEntry());

		list = (ListPreference)getPreferenceScreen().findPreference("first_player");
		list.setSummary(list.getEntry());

		etp = (EditTextPreference)getPreferenceScreen().findPreference("deals");
    etp.setSummary(etp.getText());

    etp = (EditTextPreference)getPreferenceScreen().findPreference("chips");
    etp.setSummary(etp.getText());

    list = (ListPreference)getPreferenceScreen().findPreference("bankrupt");
    list.setSummary(list.getEntry());

    cbp = (CheckBoxPreference)getPreferenceScreen().findPreference("marker");
    if(cbp.isChecked()){
    	cbp.setSummary(getResources().getString(R.string.p_marker_enable));
   	 }else{
    	cbp.setSummary(getResources().getString(R.string.p_marker_disable));
   	 }

   	list = (ListPreference)getPreferenceScreen().findPreference("sort");
   	list.setSummary(list.getEntry());

   	list = (ListPreference)getPreferenceScreen().findPreference("animation");
   	list.setSummary(list.getEntry());

   	list = (ListPreference)getPreferenceScreen().findPreference("bg_color");
   	list.setSummary(list.getEntry());

	etp = (EditTextPreference)getPreferenceScreen().findPreference("bg_color_red");
   	etp.setSummary(etp.getText());

	etp = (EditTextPreference)getPreferenceScreen().findPreference("bg_color_green");
   	etp.setSummary(etp.getText());

	etp = (EditTextPreference)getPreferenceScreen().findPreference("bg_color_blue");
   	etp.setSummary(etp.getText());

   	p = (PreferenceScreen)getPreferenceScreen().findPreference("pre_bg");
   	// list still holds the bg_color preference from above, since the lines between use only etp,
   	// so this shows the chosen colour's label.
   	p.setSummary(list.getEntry());
   	// As with difficulty, the stored value is passed in, so the RGB fields are only enabled or
   	// disabled, not rewritten.
   	setBackgroundColor(list.getValue());

   	cbp = (CheckBoxPreference)getPreferenceScreen().findPreference("buttons");
    if(cbp.isChecked()){
    	cbp.setSummary(getResources().getString(R.string.p_buttons_show));
   	 }else{
    	cbp.setSummary(getResources().getString(R.string.p_buttons_hide));
   	 }

   	 cbp = (CheckBoxPreference)getPreferenceScreen().findPreference("button_area");
    if(cbp.isChecked()){
    	cbp.setSummary(getResources().getString(R.string.p_button_area_enable));
   	 }else{
    	cbp.setSummary(getResources().getString(R.string.p_button_area_disable));
   	 }

   	p = (PreferenceScreen)getPreferenceScreen().findPreference("pre_images");
   	p.setSummary(((ListPreference)getPreferenceScreen().findPreference("card_back")).getEntry());

   	cbp = (CheckBoxPreference)getPreferenceScreen().findPreference("confirm");
    if(cbp.isChecked()){
    	cbp.setSummary(getResources().getString(R.string.p_confirm_enable));
   	 }else{
    	cbp.setSummary(getResources().getString(R.string.p_confirm_disable));
   	 }

   	 list = (ListPreference)getPreferenceScreen().findPreference("control");
   	 list.setSummary(list.getEntry());

   	 list = (ListPreference)getPreferenceScreen().findPreference("card_back");
   	 list.setSummary(list.getEntry());

   	 list = (ListPreference)getPreferenceScreen().findPreference("card_face");
   	 list.setSummary(list.getEntry());

   	 cbp = (CheckBoxPreference)getPreferenceScreen().findPreference("save");
    if(cbp.isChecked()){
    	cbp.setSummary(getResources().getString(R.string.p_save_enable));
   	 }else{
    	cbp.setSummary(getResources().getString(R.string.p_save_disable));
   	 }

   	 list = (ListPreference)getPreferenceScreen().findPreference("screen_orientation");
   	 list.setSummary(list.getEntry());

   	 cbp = (CheckBoxPreference)getPreferenceScreen().findPreference("sound");
    if(cbp.isChecked()){
    	cbp.setSummary(getResources().getString(R.string.p_sound_enable));
   	 }else{
    	cbp.setSummary(getResources().getString(R.string.p_sound_disable));
   	 }

   	 etp = (EditTextPreference)getPreferenceScreen().findPreference("sound_volume");
   	 // The stored number is shown as a percentage, for example "80" becomes "80%"; the zoom width
   	 // and height below are shown the same way.
   	 str = new StringBuilder().append(etp.getText()).append("%").toString();
   	 etp.setSummary(str);

   	 p = (PreferenceScreen)getPreferenceScreen().findPreference("pre_sound");
   	 // cbp still holds the "sound" checkbox, so the nested sound screen's summary follows the same
   	 // on/off state.
   	 if(cbp.isChecked()){
   	 		p.setSummary(getResources().getString(R.string.p_sound_enable));
   	 }else{
   	 	p.setSummary(getResources().getString(R.string.p_sound_disable));
   	}
		setSound(cbp.isChecked());

   	 list = (ListPreference)getPreferenceScreen().findPreference("zoom");
   	 list.setSummary(list.getEntry());

   	 etp = (EditTextPreference)getPreferenceScreen().findPreference("zoom_width");
   	 str = new StringBuilder().append(etp.getText()).append("%").toString();
   	 etp.setSummary(str);

   	 etp = (EditTextPreference)getPreferenceScreen().findPreference("zoom_height");
   	 str = new StringBuilder().append(etp.getText()).append("%").toString();
   	 etp.setSummary(str);

   	 p = (PreferenceScreen)getPreferenceScreen().findPreference("pre_zoom");
   	 // list still holds the "zoom" preference, so the nested screen shows the zoom mode and
   	 // setZoom receives its stored value.
   	 p.setSummary(list.getEntry());
   	 setZoom(list.getValue());

   	 cbp = (CheckBoxPreference)getPreferenceScreen().findPreference("turning_on");
    if(cbp.isChecked()){
    	cbp.setSummary(getResources().getString(R.string.p_turning_on_enable));
   	 }else{
    	cbp.setSummary(getResources().getString(R.string.p_turning_on_disable));
   	 }

   	 list = (ListPreference)getPreferenceScreen().findPreference("discoverable");
   	 list.setSummary(list.getEntry());

   	 etp = (EditTextPreference)getPreferenceScreen().findPreference("port");
     etp.setSummary(etp.getText());

     // Opponent and difficulty together pick the stats record through stats.getPlayerID, so
     // changing either one changes the totals shown.
     id = getIntegerPreference("opponent", R.string.pd_opponent);
     difficultyValue = getIntegerPreference("difficulty", R.string.pd_difficulty);
     id = stats.getPlayerID(id, difficultyValue);
     str = String.valueOf(stats.getTotal(id));
     p = (PreferenceScreen)getPreferenceScreen().findPreference("player_total");
     p.setSummary(str);

     // Builds text such as "12 (40%)" from the win count and the rate GameStats returns.
     summary = new StringBuilder().append(stats.getWins(id)).append(" (").
     	append(stats.getWinsRate(id)).append("%)").toString();
     p = (PreferenceScreen)getPreferenceScreen().findPreference("player_wins");
     p.setSummary(summary);

   	// invalidateViews redraws the list rows, since the summaries changed after they were drawn.
   	ListView v = getListView();
    v.invalidateViews();
		}

	/**
	 * Reads the stored string for key, falling back to the string resource id when nothing is
	 * stored; parseInt throws NumberFormatException if the text is not an int.
	 */
	int getIntegerPreference(String key, int id){
		String defaultValue = getResources().getString(id);
		SharedPreferences pref =
			PreferenceManager.getDefaultSharedPreferences(this);
		String str = pref.getString(key, defaultValue);
		return Integer.parseInt(str);
	}

	/**
	 * num asks for a whole number; zero, read only when num is true, decides whether 0 itself is
	 * allowed. Empty or all-whitespace text is refused either way.
	 */
	boolean changeValue(Preference preference, Object newValue,
		boolean num, boolean zero){
		boolean ret = false;
		int value;
		String val = newValue.toString();
    if(val == null || val.trim().equals("")) return ret;
    if(num){
    	try{
    		// A leading zero is refused only for texts of two or more characters, so "07" fails,
    		// while "0" reaches the zero test below.
    		if(val.length() >= 2 && val.startsWith("0")) return ret;
    		value = Integer.parseInt(val);
    		if(value < 0) return ret;
    		// The negative test comes first, so with zero false only positive values pass; for
    		// example "-3" and "0" fail and "5" passes.
    		if(zero == false && value == 0) return ret;
    	}catch(NumberFormatException e){
    		return ret;
    	}
    }
    // Reached only when every check passed, or at once for non-numeric fields with non-blank text.
    ret = true;
    return ret;
	}

	/**
	 * Called with a proposed value from the change listener and with the stored value from
	 * setSummary. The custom choice lets the three AI level lists be edited; any other choice
	 * locks them and, only on a real change, sets all three to the level that matches the
	 * difficulty.
	 */
	boolean setDifficulty(String value){
		int opt = Integer.parseInt(value);
		boolean ret = false;
		int aiLevel = 0;
		ListPreference w = (ListPreference)getPreferenceScreen()
			.findPreference("ai_level_w");
		ListPreference n = (ListPreference)getPreferenceScreen()
			.findPreference("ai_level_n");
		ListPreference e = (ListPreference)getPreferenceScreen()
			.findPreference("ai_level_e");
		// difficulty 4 lets each AI level be chosen separately
		if(value.equals(String.valueOf(GameSettings.DIFFICULTY_CUSTOM))){
			w.setEnabled(true);
			n.setEnabled(true);
			e.setEnabled(true);
		}else{
			ListPreference list = (ListPreference)getPreferenceScreen()
				.findPreference("difficulty");
			// Inside the change listener the new value is not stored yet, so getValue still
			// returns the old one; this is how a real change is told apart from a summary refresh.
			int oldval = Integer.parseInt(list.getValue());
			if(value.equals(String.valueOf(GameSettings.DIFFICULTY_LEVEL1))){
				aiLevel = GameSettings.AI_LEVEL1;
			}else if(value.equals(String.valueOf(GameSettings.DIFFICULTY_LEVEL2))){
				aiLevel = GameSettings.AI_LEVEL2;
			}else if(value.equals(String.valueOf(GameSettings.DIFFICULTY_LEVEL3))){
				aiLevel = GameSettings.AI_LEVEL3;
			}else if(value.equals(String.valueOf(GameSettings.DIFFICULTY_RANDOM))){
				// A value that matches none of these four leaves aiLevel at 0, and that is what
				// would be written below.
				aiLevel = GameSettings.AI_LEVELX;
			}
			// Writing only on a real change keeps setSummary's repeated calls from undoing the
			// levels; each setValue here stores its value and, while the listener is registered,
			// runs setSummary again, where opt equals oldval, so it does not loop.
			if(opt != oldval){
				w.setValue(String.valueOf(aiLevel));
				n.setValue(String.valueOf(aiLevel));
				e.setValue(String.valueOf(aiLevel));
			}
			// Locked even when nothing was written, so on a refresh with a preset difficulty the
			// fields still show the preset's levels but cannot be edited.
			w.setEnabled(false);
			n.setEnabled(false);
			e.setEnabled(false);
		}
		ret = true;
		return ret;
	}

	/**
	 * Works like setDifficulty: the custom colour unlocks the three RGB fields; any other choice
	 * locks them and, only when the choice really changes, fills them with that colour's
	 * components from BackgroundColor.
	 */
	boolean setBackgroundColor(String value){
		int red, green, blue;
		int opt = Integer.parseInt(value);
		boolean ret = false;
		EditTextPreference r = (EditTextPreference)getPreferenceScreen()
			.findPreference("bg_color_red");
		EditTextPreference g = (EditTextPreference)getPreferenceScreen()
			.findPreference("bg_color_green");
		EditTextPreference b = (EditTextPreference)getPreferenceScreen()
			.findPreference("bg_color_blue");
		// colour 34 lets the RGB values be edited by hand
		if(opt == GameSettings.BACKGROUND_CUSTOM){
			r.setEnabled(true);
			g.setEnabled(true);
			b.setEnabled(true);
		}else{
			ListPreference list = (ListPreference)getPreferenceScreen()
				.findPreference("bg_color");
			// Still the stored, older value during the change listener, so opt != oldval only when
			// the user picks a different colour.
			int oldval = Integer.parseInt(list.getValue());
			if(opt != oldval){
				red = BackgroundColor.getRed(opt);
				green = BackgroundColor.getGreen(opt);
				blue = BackgroundColor.getBlue(opt);
				// setText stores each component, which can run setSummary again while bg_color
				// still holds the old value; that pass finds opt equal to oldval and writes
				// nothing.
				r.setText(String.valueOf(red));
				g.setText(String.valueOf(green));
				b.setText(String.valueOf(blue));
			}
			r.setEnabled(false);
			g.setEnabled(false);
			b.setEnabled(false);
		}
		ret = true;
		return ret;
	}

	/**
	 * Bounds come from string resources and are inclusive: a value equal to min or max is
	 * accepted. Leading-zero text such as "050" is rejected before parsing, and text that is not
	 * an int is rejected.
	 */
	boolean changeValueRange(Preference preference, Object newValue,
		int minID, int maxID){
		boolean ret = false;
    String val = newValue.toString();
    if(val == null || val.trim().equals("")) return ret;
    if(val.length() >= 2 && val.startsWith("0")) return ret;
    int num;
    try{
    	num = Integer.parseInt(val);
    }catch(NumberFormatException e){
    	return ret;
    }
    // The minimum is checked before the maximum is read, so a value below the range is refused
    // without the second lookup.
    int min = Integer.parseInt(getResources().getString(minID));
    if(min > num) return ret;
    int max = Integer.parseInt(getResources().getString(maxID));
    if(max < num) return ret;
    ret = true;
    return ret;
	}

	/**
	 * Locks the volume field while sound is off; always returns true.
	 */
	boolean setSound(boolean value){
		EditTextPreference etp;
		etp = (EditTextPreference)getPreferenceScreen().findPreference("sound_volume");
		if(value){
			etp.setEnabled(true);
		}else{
			etp.setEnabled(false);
		}
		return true;	
	}

	/**
	 * Width and height can be edited only in the custom zoom mode; disabled and stretch modes lock
	 * them, and any other value leaves their state as it was.
	 */
	boolean setZoom(String value){
		EditTextPreference w, h;
		w = (EditTextPreference)getPreferenceScreen().findPreference("zoom_width");
  	h = (EditTextPreference)getPreferenceScreen().findPreference("zoom_height");
		if(value.equals(String.valueOf(GameSettings.ZOOM_DISABLE))){
			w.setEnabled(false);
			h.setEnabled(false);
		}else if(value.equals(String.valueOf(GameSettings.ZOOM_STRETCH))){
			w.setEnabled(false);
			h.setEnabled(false);
		}else if(value.equals(String.valueOf(GameSettings.ZOOM_CUSTOM))){
			w.setEnabled(true);
			h.setEnabled(true);
		}
		return true;
	}

	/**
	 * Writes each default from its string resource. Programmatic setValue, setText and setChecked
	 * skip the change listeners, so no range checks run and the AI levels and RGB values are set
	 * straight from their own defaults instead of being derived from difficulty or colour.
	 */
	void resetSettings(){
		ListPreference list;
		EditTextPreference etp;
		CheckBoxPreference cbp;
		boolean flg;
		// Each write stores a value, so while the listener is registered setSummary runs after
		// each one and the screen ends up showing the defaults.
		list = (ListPreference)getPreferenceScreen().findPreference("opponent");
		list.setValue(getDefaultStringValue(R.string.pd_opponent));
		list = (ListPreference)getPreferenceScreen().findPreference("difficulty");
		list.setValue(getDefaultStringValue(R.string.pd_difficulty));
		list = (ListPreference)getPreferenceScreen().findPreference("ai_level_w");
		list.setValue(getDefaultStringValue(R.string.pd_ai_level_w));
		list = (ListPreference)getPreferenceScreen().findPreference("ai_level_n");
		list.setValue(getDefaultStringValue(R.string.pd_ai_level_n));
		list = (ListPreference)getPreferenceScreen().findPreference("ai_level_e");
		list.setValue(getDefaultStringValue(R.string.pd_ai_level_e));

		etp = (EditTextPreference)getPreferenceScreen().findPreference("player_name");
		etp.setText(getDefaultStringValue(R.string.pd_player_name));
		etp = (EditTextPreference)getPreferenceScreen().findPreference("ai_name_w");
		etp.setText(getDefaultStringValue(R.string.pd_ai_name_w));
		etp = (EditTextPreference)getPreferenceScreen().findPreference("ai_name_n");
		etp.setText(getDefaultStringValue(R.string.pd_ai_name_n));
		etp = (EditTextPreference)getPreferenceScreen().findPreference("ai_name_e");
		etp.setText(getDefaultStringValue(R.string.pd_ai_name_e));

		list = (ListPreference)getPreferenceScreen().findPreference("first_dealer");
		list.setValue(getDefaultStringValue(R.string.pd_first_dealer));
		list = (ListPreference)getPreferenceScreen().findPreference("first_player");
		list.setValue(getDefaultStringValue(R.string.pd_first_player));

		etp = (EditTextPreference)getPreferenceScreen().findPreference("deals");
		etp.setText(getDefaultStringValue(R.string.pd_deals));

		etp = (EditTextPreference)getPreferenceScreen().findPreference("chips");
		etp.setText(getDefaultStringValue(R.string.pd_chips));

		list = (ListPreference)getPreferenceScreen().findPreference("bankrupt");
		list.setValue(getDefaultStringValue(R.string.pd_bankrupt));

		cbp = (CheckBoxPreference)getPreferenceScreen().findPreference("marker");
		flg = getDefaultBooleanValue(R.string.pd_marker);
		cbp.setChecked(flg);

		list = (ListPreference)getPreferenceScreen().findPreference("sort");
		list.setValue(getDefaultStringValue(R.string.pd_sort));

		list = (ListPreference)getPreferenceScreen().findPreference("animation");
		list.setValue(getDefaultStringValue(R.string.pd_animation));

		// The colour list is reset before its RGB fields, so the final summary pass sees both at
		// their defaults.
		list = (ListPreference)getPreferenceScreen().findPreference("bg_color");
		list.setValue(getDefaultStringValue(R.string.pd_bg_color));
		etp = (EditTextPreference)getPreferenceScreen().findPreference("bg_color_red");
	  etp.setText(getDefaultStringValue(R.string.pd_bg_color_red));
		etp = (EditTextPreference)getPreferenceScreen().findPreference("bg_color_green");
	  etp.setText(getDefaultStringValue(R.string.pd_bg_color_green));
		etp = (EditTextPreference)getPreferenceScreen().findPreference("bg_color_blue");
	  etp.setText(getDefaultStringValue(R.string.pd_bg_color_blue));

		cbp = (CheckBoxPreference)getPreferenceScreen().findPreference("buttons");
		flg = getDefaultBooleanValue(R.string.pd_buttons);
		cbp.setChecked(flg);

		cbp = (CheckBoxPreference)getPreferenceScreen().findPreference("button_area");
		flg = getDefaultBooleanValue(R.string.pd_button_area);
		cbp.setChecked(flg);

		cbp = (CheckBoxPreference)getPreferenceScreen().findPreference("confirm");
		flg = getDefaultBooleanValue(R.string.pd_confirm);
		cbp.setChecked(flg);

		list = (ListPreference)getPreferenceScreen().findPreference("control");
		list.setValue(getDefaultStringValue(R.string.pd_control));

		list = (ListPreference)getPreferenceScreen().findPreference("card_back");
		list.setValue(getDefaultStringValue(R.string.pd_card_back));

		list = (ListPreference)getPreferenceScreen().findPreference("card_face");
		list.setValue(getDefaultStringValue(R.string.pd_card_face));

		cbp = (CheckBoxPreference)getPreferenceScreen().findPreference("save");
		flg = getDefaultBooleanValue(R.string.pd_save);
		cbp.setChecked(flg);

		list = (ListPreference)getPreferenceScreen().findPreference("screen_orientation");
		list.setValue(getDefaultStringValue(R.string.pd_screen_orientation));

		cbp = (CheckBoxPreference)getPreferenceScreen().findPreference("sound");
		flg = getDefaultBooleanValue(R.string.pd_sound);
		cbp.setChecked(flg);

		etp = (EditTextPreference)getPreferenceScreen().findPreference("sound_volume");
		etp.setText(getDefaultStringValue(R.string.pd_sound_volume));

		list = (ListPreference)getPreferenceScreen().findPreference("zoom");
		list.setValue(getDefaultStringValue(R.string.pd_zoom));
		etp = (EditTextPreference)getPreferenceScreen().findPreference("zoom_width");
		etp.setText(getDefaultStringValue(R.string.pd_zoom_width));
		etp = (EditTextPreference)getPreferenceScreen().findPreference("zoom_height");
		etp.setText(getDefaultStringValue(R.string.pd_zoom_height));

		cbp = (CheckBoxPreference)getPreferenceScreen().findPreference("turning_on");
		flg = getDefaultBooleanValue(R.string.pd_turning_on);
		cbp.setChecked(flg);

		list = (ListPreference)getPreferenceScreen().findPreference("discoverable");
		list.setValue(getDefaultStringValue(R.string.pd_discoverable));

		etp = (EditTextPreference)getPreferenceScreen().findPreference("port");
		etp.setText(getDefaultStringValue(R.string.pd_port));
	}

	/**
	 * Defaults are stored as string resources, including the numeric ones read by
	 * getIntegerPreference and the range bounds.
	 */
	String getDefaultStringValue(int id){
		return getResources().getString(id);
	}

	/**
	 * Boolean.parseBoolean is true only for "true", ignoring case; any other text, including an
	 * empty string, gives false.
	 */
	boolean getDefaultBooleanValue(int id){
		return Boolean.parseBoolean(getResources().getString(id));
	}
}
