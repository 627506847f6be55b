package com.game.good.fantan;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class GameStats {

	static final String FILENAME = "stats";

	/**
	 * Slot 0 holds networked games and any unmatched difficulty; slots 1 to 5 follow
	 * DIFFICULTY_LEVEL1 through DIFFICULTY_RANDOM.
	 */
	static final int PLAYER_COUNT = 6;

    long[] wins = new long[PLAYER_COUNT];
    long[] total = new long[PLAYER_COUNT];

  	Context context;
    
	public GameStats(Context context) {
	    this.context = context;
	}

	public void initData() {
	    for(int ii = 0; ii < PLAYER_COUNT; ii++) {
	    	wins[ii] = 0;
	    	total[ii] = 0;
	    }
	}

	/**
	 * playerID must be 0 to 5 here and in the other accessors, or the array access throws.
	 */
	public long getWins(int playerID) {
		return wins[playerID];
	}

	public long getTotal(int playerID) {
		return total[playerID];
	}

	public void countWins(int playerID, boolean winner) {
		if(winner) 
			wins[playerID]++;
		total[playerID]++;
	}

	/**
	 * Truncated integer percentage, 0 when no games were counted: 2 wins of 3 gives 66.66 and
	 * returns 66.
	 */
	public int getWinsRate(int playerID) {
	    return total[playerID] == 0 ? 0 : (int)((float)wins[playerID] / 
	    										   total[playerID] * 100);
	}

	/**
	 * Bluetooth and TCP/IP opponents map to 0, as does any difficulty outside the five known
	 * codes.
	 */
	public int getPlayerID(int opponent, int difficulty) {
	    int playerID = 0;
	    if(opponent != GameSettings.OPPONENT_BLUETOOTH && 
	       opponent != GameSettings.OPPONENT_TCPIP) {
	    	if(difficulty == GameSettings.DIFFICULTY_LEVEL1)
	    		playerID = 1;
	    	else if(difficulty == GameSettings.DIFFICULTY_LEVEL2)
	    		playerID = 2;
	    	else if(difficulty == GameSettings.DIFFICULTY_LEVEL3)
	    		playerID = 3;
	    	else if(difficulty == GameSettings.DIFFICULTY_CUSTOM)
	    		playerID = 4;
	    	else if(difficulty == GameSettings.DIFFICULTY_RANDOM)
	    		playerID = 5;
	    }
	    return playerID;
	}

	public int getPlayerID(GameSettings vSetting) {
	    int opponent = vSetting.getOpponent();
	    int difficulty = vSetting.getDifficulty();
	    return getPlayerID(opponent, difficulty);
	}

	public void save() {
	    PrintWriter output = null;
	    try {
	    	// Opening the file is the only step here that throws IOException; PrintWriter reports
	    	// its own write errors through checkError, not exceptions.
	    	output = new PrintWriter(context.openFileOutput(FILENAME, 
	    			   						Context.MODE_PRIVATE));
	    	for(int ii = 0; ii < PLAYER_COUNT; ii++) {
	    		String data = new StringBuilder(
	    					  Long.toString(wins[ii])).
	    					  append(":").
	    					  append(Long.toString(total[ii])).toString();
	    		output.println(data);
	    	}

	    	// The close in finally runs again after this; closing a closed PrintWriter has no
	    	// effect.
	    	output.flush();
	    	output.close();
	    } catch (IOException e) {
	    	// If writing fails, the in-memory counts are kept.
	    } finally {
	    	if(output != null) 
	    		output.close();
	    }
	}

	public void load() {
	    BufferedReader input = null;

	    try {
	    	input = new BufferedReader(new InputStreamReader(context.
	    											openFileInput(FILENAME)));
	    	int ii = 0;
	    	String data;
	    	String[] val;
	    	// Lines are read into slots in order, each with two numbers separated by a colon. A file
	    	// that doesn't fit this, such as one cut short by a failed write, loads as zero counts.
	    	while((data = input.readLine()) != null) {
	    		val = data.split(":");
            	// A seventh line overflows the arrays and lands in the reset below; fewer than six
            	// lines leave the later slots with their in-memory values.
            	wins[ii] = Long.parseLong(val[0]);
            	total[ii] = Long.parseLong(val[1]);
            	ii++;
	    	}
	    	input.close();
	    } catch (IOException e) {
	    	initData();
	    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
	    	initData();
	    } finally {
	    	try {
	    		if(input != null) 
	    			input.close();
	    	} catch (IOException e) {
	    		// Nothing to do
	    	}
	    }
	}
}
