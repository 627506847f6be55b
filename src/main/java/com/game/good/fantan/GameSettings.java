package com.game.good.fantan;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class GameSettings {

	/**
	 * Opponent kinds; only OPPONENT_AI makes the bt getters return the local settings.
	 */
	static final int OPPONENT_AI = 1;
    static final int OPPONENT_BLUETOOTH = 2;
    static final int OPPONENT_TCPIP = 3;

    /**
     * Difficulty codes; GameStats maps LEVEL1 through RANDOM to stats slots 1 to 5.
     */
    static final int DIFFICULTY_LEVEL1 = 1;
    static final int DIFFICULTY_LEVEL2 = 2;
    static final int DIFFICULTY_LEVEL3 = 3;
    static final int DIFFICULTY_CUSTOM = 4;
    static final int DIFFICULTY_RANDOM = 5;

    static final int AI_LEVEL1 = 1;
    static final int AI_LEVEL2 = 2;
    static final int AI_LEVEL3 = 3;
    static final int AI_LEVELX = 4;

    /**
     * First-dealer choices returned through getFirstDealer and getBtFirstDealer.
     */
    static final int FIRST_DEALER_CUT_HIGHER = 1;
    static final int FIRST_DEALER_CUT_LOWER = 2;
    static final int FIRST_DEALER_CLOCKWISE = 3;
    static final int FIRST_DEALER_PLAYER = 4;
    static final int FIRST_DEALER_AI_WEST = 5;
    static final int FIRST_DEALER_AI_NORTH = 6;
    static final int FIRST_DEALER_AI_EAST = 7;
    static final int FIRST_DEALER_RANDOM = 8;

    static final int FIRST_PLAYER_SEVEN_OF_DIAMOND = 1;
    static final int FIRST_PLAYER_FOREHAND = 2;
    
    static final int SORT_DESCENDING = 1;
    static final int SORT_ASCENDING = 2;
    static final int SORT_DISABLE = 3;
    
    static final int ANIMATION_SLOW = 1;
    static final int ANIMATION_MEDIUM = 2;
    static final int ANIMATION_FAST = 3;
    static final int ANIMATION_OFF = 4;

    static final int CARD_BACK_IMAGES1 = 1;
    static final int CARD_BACK_IMAGES2 = 2;
    static final int CARD_BACK_IMAGES3 = 3;
    static final int CARD_BACK_IMAGES4 = 4;
    static final int CARD_BACK_IMAGES5 = 5;
    static final int CARD_BACK_IMAGES6 = 6;
    static final int CARD_BACK_IMAGES7 = 7;
    static final int CARD_BACK_IMAGES8 = 8;
    static final int CARD_BACK_IMAGES9 = 9;
    static final int CARD_BACK_IMAGES10 = 10;
    static final int CARD_BACK_IMAGES11 = 11;
    static final int CARD_BACK_IMAGES12 = 12;
    static final int CARD_BACK_IMAGES13 = 13;
    static final int CARD_BACK_IMAGES14 = 14;
    static final int CARD_BACK_IMAGES15 = 15;
    static final int CARD_BACK_IMAGES16 = 16;
    static final int BACKGROUND_CUSTOM = 34;
    
    static final int CARD_FACE_IMAGES1 = 1;
    static final int CARD_FACE_IMAGES2 = 2;

    static final int CONTROL_TAP = 1;
    static final int CONTROL_TAP_AND_DRAG = 2;
    
    static final int ZOOM_DISABLE = 1;
    static final int ZOOM_STRETCH = 2;
    static final int ZOOM_CUSTOM = 3;
    
    static final int SCREEN_PORTRAIT = 1;
    static final int SCREEN_LANDSCAPE = 2;

    /**
     * Discoverable choices; getDiscoverableDuration turns the first four into seconds and DISABLE
     * into 0.
     */
    static final int DISCOVERABLE_120 = 1;
    static final int DISCOVERABLE_180 = 2;
    static final int DISCOVERABLE_240 = 3;
    static final int DISCOVERABLE_300 = 4;
    static final int DISCOVERABLE_DISABLE = 5;

    /**
     * The fields below are filled by load; until then they hold Java defaults: 0, false or null.
     */
    int difficulty;
    int aiLevelW;
    int aiLevelN;
    int aiLevelE;
    
    int firstDealer;
    int firstPlayer;
    int deals;
    int chips;
    int bankrupt;
    int discoverable;
    int animation;
    int bgColor;
    int bgColorRed;
    int bgColorGreen;
    int bgColorBlue;
    int control;
    int zoom;
    int zoomWidth;
    int zoomHeight;
    int autoSort;
    int screenOrientation;
    int cardBack;
    int cardFace;
    int soundVolume;
    int port;
    
    int opponent;
    boolean turningOn;
    boolean sound;
	boolean marker;
	boolean buttons;
	boolean buttonArea;
	boolean confirm;
	boolean save;
		    
    String playerName;
    String aiNameW;
    String aiNameN;
    String aiNameE;
    
    /**
     * Set only through the setBt setters and returned by the bt getters when the opponent isn't
     * the AI; they stay 0 or null until set.
     */
    int btFirstDealer;
    int btFirstPlayer;
    int btDeals;
    int btChips;
    int btBankrupt;
    String btNameW;
    String btNameN;
    String btNameE;
	    
    /**
     * Used for resources and for the default preferences on every read.
     */
    FanTan context;
    
	/**
	 * Keeps the context only; nothing is read until load.
	 */
	public GameSettings(FanTan context) {
		this.context = context;
	}

	/**
	 * Each key is read with the helper that matches how it is stored: integer options as strings,
	 * flags as booleans, names as strings. A value stored under a key with another type makes
	 * SharedPreferences throw ClassCastException.
	 */
	public void load() {
		opponent = getIntegerPreference("opponent", R.string.pd_opponent);
		difficulty = getIntegerPreference("difficulty", R.string.pd_difficulty);
		aiLevelW = getIntegerPreference("ai_level_w", R.string.pd_ai_level_w);
		aiLevelN = getIntegerPreference("ai_level_n", R.string.pd_ai_level_n);
		aiLevelE = getIntegerPreference("ai_level_e", R.string.pd_ai_level_e);
		playerName = getStringPreference("player_name", R.string.pd_player_name);
		aiNameW = getStringPreference("ai_name_w", R.string.pd_ai_name_w);
		aiNameN = getStringPreference("ai_name_n", R.string.pd_ai_name_n);
		aiNameE = getStringPreference("ai_name_e", R.string.pd_ai_name_e);
		firstDealer = getIntegerPreference("first_dealer", R.string.pd_first_dealer);
		firstPlayer = getIntegerPreference("first_player", R.string.pd_first_player);
		deals = getIntegerPreference("deals", R.string.pd_deals);
		chips = getIntegerPreference("chips", R.string.pd_chips);
		bankrupt = getIntegerPreference("bankrupt", R.string.pd_bankrupt);
		marker = getBooleanPreference("marker", R.string.pd_marker);
		autoSort = getIntegerPreference("sort", R.string.pd_sort);
		animation = getIntegerPreference("animation", R.string.pd_animation);
		bgColor = getIntegerPreference("bg_color", R.string.pd_bg_color);
		bgColorRed = getIntegerPreference("bg_color_red", R.string.pd_bg_color_red);
		bgColorGreen = getIntegerPreference("bg_color_green", R.string.pd_bg_color_green);
		bgColorBlue = getIntegerPreference("bg_color_blue", R.string.pd_bg_color_blue);
		buttons = getBooleanPreference("buttons", R.string.pd_buttons);
		buttonArea = getBooleanPreference("button_area", R.string.pd_button_area);
		confirm = getBooleanPreference("confirm", R.string.pd_confirm);
		control = getIntegerPreference("control", R.string.pd_control);
		cardBack = getIntegerPreference("card_back", R.string.pd_card_back);
		cardFace = getIntegerPreference("card_face", R.string.pd_card_face);
		save = getBooleanPreference("save", R.string.pd_save);
		screenOrientation = getIntegerPreference("screen_orientation", R.string.pd_screen_orientation);
		sound = getBooleanPreference("sound", R.string.pd_sound);
		soundVolume = getIntegerPreference("sound_volume", R.string.pd_sound_volume);
			
		// The zoom mode and its custom width and height are read together, each parsed like every
		// other integer option.
		zoom = getIntegerPreference("zoom", R.string.pd_zoom);
		zoomWidth = getIntegerPreference("zoom_width", R.string.pd_zoom_width);
		zoomHeight = getIntegerPreference("zoom_height", R.string.pd_zoom_height);
        
        turningOn = getBooleanPreference("turning_on", R.string.pd_turning_on);
        
        // discoverable and port are read even when the opponent is the AI.
        discoverable = getIntegerPreference("discoverable", R.string.pd_discoverable);
        port = getIntegerPreference("port", R.string.pd_port);
	}
	
	/**
	 * Reads the option as a string, defaulting to the resource string, and parses it with
	 * Integer.parseInt; text that isn't a decimal integer throws NumberFormatException. Example: a
	 * stored "3" gives 3.
	 */
	int getIntegerPreference(String key, int resValue) {
		String defValue = context.getResources().getString(resValue);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String value = prefs.getString(key, defValue);
        return Integer.parseInt(value);
	}

	/**
	 * The resource default becomes true only if it reads "true" ignoring case; any other text
	 * gives false. A stored value, when present, takes precedence over it.
	 */
	boolean getBooleanPreference(String key, int resValue) {
		String defValue = context.getResources().getString(resValue);
		boolean defFlag = Boolean.parseBoolean(defValue);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    return prefs.getBoolean(key, defFlag);
	}

	/**
	 * Same lookup as the other helpers, but the stored or default string is returned without
	 * parsing.
	 */
	String getStringPreference(String key, int resValue) {
		String defValue = context.getResources().getString(resValue);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    return prefs.getString(key, defValue);
	}
	
	public int getOpponent() { 
		return opponent; 
	}

	public int getDifficulty() { 
		return difficulty; 
	}

	// player: 1 = west, 2 = north, 3 = east
	public int getAILevel(int player) { 
		// Any player value other than these three returns 0.
		if(player == GameEngine.PLAYERW) 
			return aiLevelW; 
		if(player == GameEngine.PLAYERN) 
			return aiLevelN; 
		if(player == GameEngine.PLAYERE) 
			return aiLevelE; 
		return 0;
	}

	public int getAILevelW() {
		return aiLevelW;
	}

	public int getAILevelN() {
		return aiLevelN;
	}

	public int getAILevelE() {
		return aiLevelE;
	}

	public String getPlayerName() { 
		return playerName; 
	}

	public String getAINameW() { 
		return aiNameW; 
	}

	public String getAINameN() { 
		return aiNameN; 
	}

	public String getAINameE() { 
		return aiNameE; 
	}
	
	public int getFirstDealer() { 
		return firstDealer; 
	}
	
	public int getFirstPlayer() { 
		return firstPlayer; 
	}

	public int getDeals() { 
		return deals; 
	}
	
	public int getChips() { 
		return chips; 
	}
	
	public int getBankrupt() { 
		return bankrupt; 
	}
	
	public boolean getMarker() { 
		return marker; 
	}
	
	public int getAutoSort() { 
		return autoSort; 
	}
	
	public int getAnimation() { 
		return animation; 
	}
	
	public int getBackgroundColor() { 
		return bgColor; 
	}
	
	public int getBackgroundColorRed() { 
		return bgColorRed; 
	}
	
	public int getBackgroundColorGreen() { 
		return bgColorGreen; 
	}
	
	public int getBackgroundColorBlue() { 
		return bgColorBlue; 
	}
	
	public boolean getButtons() { 
		return buttons; 
	}

	public boolean getButtonArea() { 
		return buttonArea; 
	}
	
	public boolean getConfirm() { 
		return confirm; 
	}
	
	public int getControl() { 
		return control; 
	}
	
	public int getCardBack() { 
		return cardBack; 
	}
	
	public int getCardFace() { 
		return cardFace; 
	}
	
	public boolean getSave() { 
		return save; 
	}

	public int getScreenOrientation() { 
		return screenOrientation; 
	}
	
	public boolean getSound() { 
		return sound; 
	}
	
	public int getSoundVolume() { 
		return soundVolume; 
	}

	public int getZoom() { 
		return zoom; 
	}

	public int getZoomWidth() { 
		return zoomWidth; 
	}

	public int getZoomHeight() { 
		return zoomHeight; 
	}

	public boolean getTurningOn() { 
		return turningOn; 
	}

	public int getDiscoverable() { 
		return discoverable; 
	}

	/**
	 * Returns seconds for the stored choice: DISCOVERABLE_180 gives 180; DISCOVERABLE_DISABLE and
	 * any unknown code match no case and give 0.
	 */
	public int getDiscoverableDuration() { 
		int duration = 0;
		switch(discoverable) {
		case DISCOVERABLE_120:
			duration = 120;
			break;
		case DISCOVERABLE_180:
			duration = 180;
			break;
		case DISCOVERABLE_240:
			duration = 240;
			break;
		case DISCOVERABLE_300:
			duration = 300;
			break;
		}
		return duration; 
	}

	public int getPort() { 
		return port; 
	}

	/**
	 * The value set here only matters when the opponent isn't OPPONENT_AI, since getBtFirstDealer
	 * reads btFirstDealer only then.
	 */
	public void setBtFirstDealer(int btFirstDealer) {
		this.btFirstDealer = btFirstDealer;
	}
	
	/**
	 * With an AI opponent the local firstDealer is returned and btFirstDealer is ignored; for
	 * Bluetooth or TCP/IP the value from setBtFirstDealer is returned, 0 if it was never set.
	 */
	public int getBtFirstDealer() { 
		return opponent == OPPONENT_AI ? firstDealer : btFirstDealer; 
	}

	public void setBtFirstPlayer(int btFirstPlayer) {
		this.btFirstPlayer = btFirstPlayer;
	}
	
	/**
	 * Same choice as getBtFirstDealer: local firstPlayer for an AI opponent, otherwise
	 * btFirstPlayer.
	 */
	public int getBtFirstPlayer() { 
		return opponent == OPPONENT_AI ? firstPlayer : btFirstPlayer; 
	}

	public void setBtDeals(int btDeals) {
		this.btDeals = btDeals;
	}
	
	/**
	 * An AI opponent gives the local deals count; any other opponent gives btDeals.
	 */
	public int getBtDeals() { 
		return opponent == OPPONENT_AI ? deals : btDeals; 
	}

	public void setBtChips(int btChips) {
		this.btChips = btChips;
	}
	
	/**
	 * An AI opponent gives the local chips; any other opponent gives btChips.
	 */
	public int getBtChips() { 
		return opponent == OPPONENT_AI ? chips : btChips; 
	}

	public void setBtBankrupt(int btBankrupt) {
		this.btBankrupt = btBankrupt;
	}
	
	/**
	 * An AI opponent gives the local bankrupt value; any other opponent gives btBankrupt.
	 */
	public int getBtBankrupt() { 
		return opponent == OPPONENT_AI ? bankrupt : btBankrupt; 
	}

	public void setBtNameW(String btNameW) {
		this.btNameW = btNameW;
	}
	
	/**
	 * With an AI opponent the west AI name is returned, otherwise btNameW, which is null until
	 * set.
	 */
	public String getBtNameW() { 
		return opponent == OPPONENT_AI ? aiNameW : btNameW; 
	}

	public void setBtNameN(String btNameN) {
		this.btNameN = btNameN;
	}
	
	/**
	 * AI opponent: aiNameN; otherwise btNameN, null until set.
	 */
	public String getBtNameN() { 
		return opponent == OPPONENT_AI ? aiNameN : btNameN; 
	}

	public void setBtNameE(String btNameE) {
		this.btNameE = btNameE;
	}
	
	/**
	 * AI opponent: aiNameE; otherwise btNameE, null until set.
	 */
	public String getBtNameE() { 
		return opponent == OPPONENT_AI ? aiNameE : btNameE; 
	}
}
