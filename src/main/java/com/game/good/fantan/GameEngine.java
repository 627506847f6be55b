/*
 * Holds the rules and per-deal state of a four-seat card game in which suits are built up and down
 * from the sevens. It covers dealer and turn rotation, cutting for dealer, chip totals and the
 * pool, whether a card can be played against the table, scoring, and final ranking. Card positions
 * live in a CardLayout, and this class reads and writes its cut, hand and table arrays by seat and
 * by suit row. Settings and stats are read through main on each call. Every dealer choice
 * (initDealer, setDealer, changeDealer) moves the turn to the dealer and calls initGame, which
 * clears the state, the cut flags and the pool.
 */
package com.game.good.fantan;

import java.util.Random;

public class GameEngine {
    static final int CARD_COUNT = 52;
    static final int CARD_SUIT_COUNT = 4;
    static final int CARD_SEQ_COUNT = 13;
    static final int CARD_HAND_COUNT = 13;
    static final int MAX_PLAYER_COUNT = 4;
    /**
     * Seat numbers double as indexes into cutPlayer, totalScore and the layout's cut and hand
     * arrays; S is 0 and the rest follow in turn order.
     */
    static final int PLAYERS = 0;
    static final int PLAYERW = PLAYERS + 1;
    static final int PLAYERN = PLAYERS + 2;
    static final int PLAYERE = PLAYERS + 3;
    /**
     * Rank that each suit row starts from; table columns are rank-1, so the start card sits in
     * column 6.
     */
    static final int START_RANK = 7;
    static final int NOPLAYER = -1;
    static final int STATE_SETTINGS = -1;
    static final int STATE_NONE = 0;
    static final int STATE_CUT = STATE_NONE + 1;
    static final int STATE_DEAL = STATE_NONE + 2;
    static final int STATE_PLAY = STATE_NONE + 3;
    static final int STATE_PLAY_MOVE = STATE_NONE + 4;
    static final int STATE_SCORE = STATE_NONE + 5;
    /**
     * Results of enableCard: playable, not next to any card on the table, or blocked because the
     * seven of diamonds must go first.
     */
    static final int ENABLE_OK = 1;
    static final int ENABLE_NG = ENABLE_OK + 1;
    static final int ENABLE_NG_FIRST = ENABLE_OK + 2;
    static final int NO_INDEX_SUIT = -1;
    /**
     * The shuffle makes 60000 random swaps and riffles the deck every 1000 of them
     * (SHUFFLE_COUNT1/60), 60 riffles in all.
     */
    static final int SHUFFLE_COUNT1 = 60000;
    static final int SHUFFLE_COUNT2 = SHUFFLE_COUNT1 / 60;
    Main main;
    CardLayout layout;
    Random rnd;
    int state;
    int dealer;
    int deals;
    int turn;
    /**
     * True for each seat still taking part in the cut; setCutPlayer narrows it.
     */
    boolean[] cutPlayer;
    int[] totalScore;
    /**
     * Chips paid in this deal through setPool; they are added to the deal winner's score by
     * getScoreWinner and cleared by initDeal.
     */
    int pool;
    public GameEngine(Main main) {
        this.cutPlayer = new boolean[MAX_PLAYER_COUNT];
        this.totalScore = new int[MAX_PLAYER_COUNT];
        this.main = main;
        this.layout = new CardLayout();
        this.rnd = new Random();
    }
    /**
     * Fills 52 slots in suit-major order with key index+1, so suit 2 rank 3 lands at index 15 with
     * key 16; the array needs at least 52 slots.
     */
    public void initCardList(Card[] list) {
        int index = 0;
        for (int i = 1; i <= CARD_SUIT_COUNT; i++) {
            for (int j = 1; j <= CARD_SEQ_COUNT; j++) {
                Card c = new Card();
                c.setKey(index + 1);
                c.setSuit(i);
                c.setRank(j);
                c.setReverse(true);
                list[index] = c;
                index++;
            }
        }
    }
    public void initLayout() {
        Card[] list = new Card[CARD_COUNT];
        initCardList(list);
        layout.setLayout(list);
    }
    public void initRandom() {
        Card[] list = new Card[CARD_COUNT];
        initCardList(list);
        shuffleCard(list);
        layout.setLayout(list);
    }
    public void shuffleCard(Card[] list) {
        for (int i = 0; i < SHUFFLE_COUNT1; i++) {
            int first = rnd.nextInt(list.length);
            int second = rnd.nextInt(list.length);
            if (first != second) {
                Card c = list[first];
                list[first] = list[second];
                list[second] = c;
            }
            // Every 1000th pass, including pass 0, riffles the deck: the first half goes to even
            // slots and the second half to odd slots, so with 52 cards old index 26 moves to index
            // 1.
            if (i % SHUFFLE_COUNT2 == 0) {
                Card[] newList = new Card[list.length];
                int index = 0;
                int j;
                for (j = 0; j < newList.length; j += 2) {
                    newList[j] = list[index];
                    index++;
                }
                for (j = 1; j < newList.length; j += 2) {
                    newList[j] = list[index];
                    index++;
                }
                // Copies back into the caller's array so the shuffle works in place.
                for (j = 0; j < list.length; j++) {
                    list[j] = newList[j];
                }
            }
        }
    }
    public void shuffle() {
        initRandom();
    }
    public CardLayout getCardLayout() {
        return layout;
    }
    public void newgame() {
        deals = 1;
        initScore();
        initDealer();
        initLayout();
    }
    public void initScore() {
        for (int i = 0; i < totalScore.length; i++) {
            totalScore[i] = main.settings.getBtChips();
        }
    }
    public void initGame() {
        setState(STATE_NONE);
        initCutPlayer();
        initDeal();
    }
    public void initDeal() {
        pool = 0;
    }
    public int getDeals() {
        return deals;
    }
    public void setDeals(int value) {
        deals = value;
    }
    public void setNextDeal() {
        deals++;
    }
    public int getState() {
        return state;
    }
    public void setState(int value) {
        state = value;
    }
    public int getDealer() {
        return dealer;
    }
    /**
     * Setting the dealer directly also moves the turn to the dealer and resets the state, the cut
     * flags and the pool.
     */
    public void setDealer(int value) {
        dealer = value;
        initTurn();
        initGame();
    }
    /**
     * Picks the first dealer from the setting; a setting that matches no case leaves the dealer
     * unchanged.
     */
    public void initDealer() {
        int firstDealer = main.settings.getFirstDealer();
        switch (firstDealer) {
        case GameSettings.FIRST_DEALER_CLOCKWISE:
            // Rotates with the player's recorded total: a total of 6 gives 6 % 4 = 2, so N deals.
            int p = main.stats.getPlayerID(main.settings);
            long total = main.stats.getTotal(p);
            if (total % MAX_PLAYER_COUNT == 0) {
                dealer = PLAYERS;
            } else if (total % MAX_PLAYER_COUNT == 1) {
                dealer = PLAYERW;
            } else if (total % MAX_PLAYER_COUNT == 2) {
                dealer = PLAYERN;
            } else {
                dealer = PLAYERE;
            }
            break;
        case GameSettings.FIRST_DEALER_PLAYER:
            dealer = PLAYERS;
            break;
        case GameSettings.FIRST_DEALER_AI_WEST:
            dealer = PLAYERW;
            break;
        case GameSettings.FIRST_DEALER_AI_NORTH:
            dealer = PLAYERN;
            break;
        case GameSettings.FIRST_DEALER_AI_EAST:
            dealer = PLAYERE;
            break;
        case GameSettings.FIRST_DEALER_RANDOM:
            dealer = rnd.nextInt(MAX_PLAYER_COUNT);
            break;
        }
        initTurn();
        initGame();
    }
    /**
     * Passes the deal to the next seat and starts a fresh deal state.
     */
    public void changeDealer() {
        setState(STATE_NONE);
        dealer = getNextPlayer(dealer);
        initTurn();
        initGame();
    }
    public void initTurn() {
        turn = dealer;
    }
    public int getTurn() {
        return turn;
    }
    public void setTurn(int player) {
        turn = player;
    }
    public void changeTurn() {
        turn = getNextPlayer(turn);
    }
    public int getForehand() {
        return getNextPlayer(dealer);
    }
    /**
     * Turn order is S, W, N, E, then back to S; any unknown value also maps to S.
     */
    public int getNextPlayer(int player) {
        return (player == PLAYERS) ? PLAYERW : ((player == PLAYERW) ? PLAYERN : ((player == PLAYERN) ? PLAYERE : PLAYERS));
    }
    /**
     * Order 1 is the dealer and order 2 the next seat; order 0 or less also returns the dealer.
     */
    public int getPlayerByOrder(int order) {
        int player = dealer;
        for (int i = 0; i < order - 1; i++) {
            player = getNextPlayer(player);
        }
        return player;
    }
    /**
     * Each slot holds its own index, and slot 0 is PLAYERS through the zero default; setScore and
     * getGameRanking rely on playerList[i] == i when they index totalScore.
     */
    public int[] getPlayerList() {
        int[] player = new int[MAX_PLAYER_COUNT];
        player[PLAYERW] = PLAYERW;
        player[PLAYERN] = PLAYERN;
        player[PLAYERE] = PLAYERE;
        return player;
    }
    public int[] getBrainPlayerList() {
        return new int[] { PLAYERW, PLAYERN, PLAYERE };
    }
    public void initCutPlayer() {
        for (int i = 0; i < cutPlayer.length; i++) {
            cutPlayer[i] = true;
        }
    }
    public boolean[] getCutPlayer() {
        return cutPlayer;
    }
    public int getCutPlayerCount() {
        int count = 0;
        for (int i = 0; i < cutPlayer.length; i++) {
            if (cutPlayer[i] == true) {
                count++;
            }
        }
        return count;
    }
    /**
     * Returns, in seat order, the flagged seats whose cut card has the rank chosen by
     * getCutMaxRank; more than one entry means a tie on that rank.
     */
    public int[] checkCutPlayer() {
        int maxRank = getCutMaxRank();
        int[] playerList = getPlayerList();
        boolean[] check = new boolean[playerList.length];
        int count = 0;
        for (int i = 0; i < playerList.length; i++) {
            int player = playerList[i];
            check[player] = false;
            if (cutPlayer[player] == true) {
                Card card = getCutByPlayer(player);
                if (card.getRank() == maxRank) {
                    check[player] = true;
                    count++;
                }
            }
        }
        int[] result = new int[count];
        int index = 0;
        for (int i = 0; i < playerList.length; i++) {
            int player = playerList[i];
            if (check[player] == true) {
                result[index] = player;
                index++;
            }
        }
        return result;
    }
    /**
     * Replaces the flags with a new array where only the listed seats are true, so later cut
     * checks consider only those seats; entries must be 0 to 3.
     */
    void setCutPlayer(int[] playerList) {
        boolean[] check = new boolean[cutPlayer.length];
        for (int i = 0; i < check.length; i++) {
            check[i] = false;
        }
        for (int i = 0; i < playerList.length; i++) {
            int player = playerList[i];
            check[player] = true;
        }
        cutPlayer = check;
    }
    /**
     * Walks the flagged seats in order, keeping the highest rank under FIRST_DEALER_CUT_HIGHER and
     * the lowest otherwise; at least one seat must be flagged because checkCard starts null.
     */
    int getCutMaxRank() {
        Card checkCard = null;
        int[] playerList = getPlayerList();
        for (int i = 0; i < playerList.length; i++) {
            int player = playerList[i];
            if (cutPlayer[player] == true) {
                boolean check = false;
                Card card = getCutByPlayer(player);
                if (checkCard == null) {
                    check = true;
                } else if (main.settings.getBtFirstDealer() == GameSettings.FIRST_DEALER_CUT_HIGHER) {
                    if (compareRankOrder(checkCard, card) < 0) {
                        check = true;
                    }
                } else {
                    if (compareRankOrder(checkCard, card) > 0) {
                        check = true;
                    }
                }
                if (check == true) {
                    checkCard = card;
                }
            }
        }
        return checkCard.getRank();
    }
    /**
     * With the forehand rule, the seat after the dealer starts; with the seven-of-diamonds rule,
     * the holder of that card starts; any other setting, or no holder, gives NOPLAYER.
     */
    public int getFirstPlayer() {
        if (main.settings.getBtFirstPlayer() == GameSettings.FIRST_PLAYER_FOREHAND) {
            return getForehand();
        } else if (main.settings.getBtFirstPlayer() == GameSettings.FIRST_PLAYER_SEVEN_OF_DIAMOND) {
            int[] playerList = getPlayerList();
            for (int i = 0; i < playerList.length; i++) {
                int player = playerList[i];
                if (haveFirstCard(player) == true) {
                    return player;
                }
            }
        }
        return NOPLAYER;
    }
    /**
     * Null slots are empty and skipped.
     */
    public boolean haveFirstCard(int player) {
        Card[] hand = getHandByPlayer(player);
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null && checkFirstCard(hand[i]) == true) {
                return true;
            }
        }
        return false;
    }
    public boolean checkFirstCard(Card card) {
        if (card.getSuit() == Card.SUIT_DIAMOND && card.getRank() == START_RANK) {
            return true;
        } else {
            return false;
        }
    }
    public boolean haveStartRank(Card[] hand) {
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null && hand[i].getRank() == START_RANK) {
                return true;
            }
        }
        return false;
    }
    public int getTotalScore(int player) {
        return totalScore[player];
    }
    /**
     * Moves one chip from the seat's total into the pool; totals may reach zero or below, which
     * checkScoreZero detects.
     */
    public void setPool(int player) {
        totalScore[player]--;
        pool++;
    }
    public int getPool() {
        return pool;
    }
    public void setScore() {
        int[] playerList = getPlayerList();
        for (int i = 0; i < playerList.length; i++) {
            totalScore[i] += getScore(playerList[i]);
        }
    }
    /**
     * A seat with an empty hand wins the other seats' remaining cards plus the pool; any other
     * seat loses one chip per card left. Example: W is out, S has 4, N 3, E 2, pool 4, giving W
     * +13, S -4, N -3, E -2.
     */
    public int getScore(int player) {
        int count = getHandCountByPlayer(player);
        if (count == 0) {
            return getScoreWinner(player);
        } else {
            return -count;
        }
    }
    public int getScoreWinner(int winner) {
        int total = 0;
        int[] playerList = getPlayerList();
        for (int i = 0; i < playerList.length; i++) {
            if (playerList[i] != winner) {
                total += getHandCountByPlayer(playerList[i]);
            }
        }
        return total + pool;
    }
    /**
     * The deal ends as soon as any seat has no cards.
     */
    public boolean checkPlayEnd() {
        return checkHandZero();
    }
    boolean checkHandZero() {
        int[] playerList = getPlayerList();
        for (int i = 0; i < playerList.length; i++) {
            int count = getHandCountByPlayer(playerList[i]);
            if (count == 0) {
                return true;
            }
        }
        return false;
    }
    boolean checkScoreZero() {
        for (int i = 0; i < totalScore.length; i++) {
            if (totalScore[i] <= 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * The game ends when the configured deal count is reached, or, with the bankrupt option at 1,
     * when any seat is at or below zero chips.
     */
    public boolean checkGameEnd() {
        return (deals >= main.settings.getBtDeals() || (main.settings.getBtBankrupt() == 1 && checkScoreZero() == true));
    }
    /**
     * Sorts seats by total in descending order with a stable insertion sort, then gives dense
     * ranks from 1; check starts above the top score so the first seat gets rank 1. Example: S 5,
     * W 8, N 8, E 2 gives W 1, N 1, S 2, E 3, indexed by seat.
     */
    public int[] getGameRanking() {
        int[] playerList = getPlayerList();
        int[] score = new int[playerList.length];
        for (int i = 0; i < score.length; i++) {
            score[i] = totalScore[i];
        }
        for (int i = 1; i < score.length; i++) {
            for (int j = i; j > 0 && score[j] > score[j - 1]; j--) {
                int s = score[j];
                score[j] = score[j - 1];
                score[j - 1] = s;
                int t = playerList[j];
                playerList[j] = playerList[j - 1];
                playerList[j - 1] = t;
            }
        }
        int rank = 0;
        int check = score[0] + 1;
        int[] ranking = new int[playerList.length];
        for (int i = 0; i < playerList.length; i++) {
            if (check > score[i]) {
                check = score[i];
                rank++;
            }
            ranking[playerList[i]] = rank;
        }
        return ranking;
    }
    /**
     * Returns the single seat ranked 1, or NOPLAYER when two or more share first place.
     */
    public int checkGameWinner(int[] ranking) {
        int winner = NOPLAYER;
        int count = 0;
        for (int i = 0; i < ranking.length; i++) {
            if (ranking[i] == 1) {
                winner = i;
                count++;
            }
        }
        if (count >= 2) {
            winner = NOPLAYER;
        }
        return winner;
    }
    public Card getCutByPlayer(int player) {
        Card[] cut = layout.getCut();
        return cut[player];
    }
    /**
     * Uses the seat whose turn it is.
     */
    public Card[] getHand() {
        return getHandByPlayer(turn);
    }
    public Card[] getHandByPlayer(int player) {
        Card[][] hand = layout.getHand();
        return hand[player];
    }
    public int getHandCount() {
        Card[] hand = getHandByPlayer(turn);
        return getHandCount(hand);
    }
    public int getHandCountByPlayer(int player) {
        Card[] hand = getHandByPlayer(player);
        return getHandCount(hand);
    }
    public int getHandCount(Card[] hand) {
        int count = 0;
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null) {
                count++;
            }
        }
        return count;
    }
    public boolean containsSuitAndRank(Card[] hand, int suit, int rank) {
        Card card = getSuitAndRank(hand, suit, rank);
        return (card != null);
    }
    public Card getSuitAndRank(Card[] hand, int suit, int rank) {
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null && hand[i].getSuit() == suit && hand[i].getRank() == rank) {
                return hand[i];
            }
        }
        return null;
    }
    /**
     * Rows are suit slots, not suit numbers; columns run from rank 1 at index 0 to rank 13 at
     * index 12.
     */
    public Card getTableCard(int indexSuit, int indexRank) {
        Card[][] table = layout.getTable();
        return table[indexSuit][indexRank];
    }
    public Card getTableCardOfStartRank(int indexSuit) {
        Card[][] table = layout.getTable();
        return table[indexSuit][START_RANK - 1];
    }
    /**
     * The card's suit must already own a row; to open a new row, use setTableCardByIndexSuit with
     * a row from getTableIndexOfSuitAndEmpty.
     */
    public void setTableCard(Card card) {
        Card[][] table = layout.getTable();
        int indexSuit = getTableIndexOfSuit(card.getSuit());
        int indexRank = getTableIndexOfRank(card.getRank());
        table[indexSuit][indexRank] = card;
    }
    public void setTableCardByIndexSuit(Card card, int indexSuit) {
        Card[][] table = layout.getTable();
        int indexRank = getTableIndexOfRank(card.getRank());
        table[indexSuit][indexRank] = card;
    }
    /**
     * Returns the suit's existing row, or else the first row whose start-rank slot is empty;
     * returns NO_INDEX_SUIT when every row is taken.
     */
    public int getTableIndexOfSuitAndEmpty(int suit) {
        int index = getTableIndexOfSuit(suit);
        if (index == NO_INDEX_SUIT) {
            Card[][] table = layout.getTable();
            for (int i = 0; i < table.length; i++) {
                Card card = getTableCardOfStartRank(i);
                if (card == null) {
                    return i;
                }
            }
            return NO_INDEX_SUIT;
        }
        return index;
    }
    /**
     * A suit owns a row only once a card of that suit sits in that row's start-rank column.
     */
    public int getTableIndexOfSuit(int suit) {
        Card[][] table = layout.getTable();
        for (int i = 0; i < table.length; i++) {
            Card card = getTableCardOfStartRank(i);
            if (card != null && suit == card.getSuit()) {
                return i;
            }
        }
        return NO_INDEX_SUIT;
    }
    public int getTableIndexOfRank(int rank) {
        return rank - 1;
    }
    /**
     * True when no card in the hand is ENABLE_OK; an empty or all-null hand counts as a pass.
     */
    public boolean checkPass(Card[] hand) {
        boolean pass = true;
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null) {
                if (enableCard(hand[i]) == ENABLE_OK) {
                    pass = false;
                    break;
                }
            }
        }
        return pass;
    }
    /**
     * Judges the card for the seat whose turn it is, not for the card's owner. Under the
     * seven-of-diamonds rule, while that seat holds the card, every other card is ENABLE_NG_FIRST.
     * Otherwise any seven plays, a lower card needs its same-suit neighbour one rank up on the
     * table, and a higher card needs the neighbour one rank down. With the 7 and 8 of hearts down,
     * the 9 is OK and the 10 is NG.
     */
    public int enableCard(Card card) {
        int result = ENABLE_OK;
        if (main.settings.getBtFirstPlayer() == GameSettings.FIRST_PLAYER_SEVEN_OF_DIAMOND && haveFirstCard(turn)) {
            if (checkFirstCard(card) == false) {
                result = ENABLE_NG_FIRST;
            }
        } else {
            if (card.getRank() == START_RANK) {
                return result;
            }
            Card[][] table = layout.getTable();
            for (int indexSuit = 0; indexSuit < table.length; indexSuit++) {
                for (int j = 0; j < table[indexSuit].length; j++) {
                    if (table[indexSuit][j] != null) {
                        if (card.getSuit() == table[indexSuit][j].getSuit()) {
                            if (card.getRank() < START_RANK) {
                                if (card.getRank() + 1 == table[indexSuit][j].getRank()) {
                                    return result;
                                }
                            } else if (card.getRank() > START_RANK) {
                                if (card.getRank() - 1 == table[indexSuit][j].getRank()) {
                                    return result;
                                }
                            }
                        }
                    }
                }
            }
            result = ENABLE_NG;
        }
        return result;
    }
    public int checkRank(Card card) {
        return card.getRank();
    }
    /**
     * Compares rank only; getCutMaxRank uses it for the cut.
     */
    int compareRankOrder(Card card1, Card card2) {
        if (card1.getRank() < card2.getRank()) {
            return -1;
        }
        if (card1.getRank() > card2.getRank()) {
            return 1;
        }
        return 0;
    }
    int compareSuitOrder(Card card1, Card card2) {
        int order1 = checkSuitOrder(card1);
        int order2 = checkSuitOrder(card2);
        return (order1 == order2) ? 0 : ((order1 > order2) ? 1 : -1);
    }
    /**
     * Sort weight is spade 1, heart 2, diamond 3, club 4; an unknown suit weighs 0 and sorts
     * first.
     */
    int checkSuitOrder(Card card) {
        int order = 0;
        switch (card.getSuit()) {
        case Card.SUIT_SPADE:
            order = 1;
            break;
        case Card.SUIT_HEART:
            order = 2;
            break;
        case Card.SUIT_DIAMOND:
            order = 3;
            break;
        case Card.SUIT_CLUB:
            order = 4;
            break;
        }
        return order;
    }
    /**
     * Sorts with the user's auto-sort setting and trims the empty slots.
     */
    public Card[] getSortedHand(Card[] hand) {
        int sortType = this.main.settings.getAutoSort();
        return getSortedHand(hand, sortType, true);
    }
    /**
     * Packs non-null cards into a 13-slot array, so at most 13 fit, then insertion-sorts by suit
     * weight and then rank, ending each inner pass at the first pair already in order. With shrink
     * false, the result keeps trailing nulls up to length 13.
     */
    public Card[] getSortedHand(Card[] hand, int sortType, boolean shrink) {
        Card[] order = new Card[CARD_HAND_COUNT];
        int orderCount = 0;
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null) {
                order[orderCount] = hand[i];
                orderCount++;
            }
        }
        // sort type 3 keeps the dealt order; 1 sorts descending, others ascending
        if (sortType != GameSettings.SORT_DISABLE) {
            for (int i = 1; i < orderCount; i++) {
                for (int j = i; j > 0; j--) {
                    boolean check = false;
                    if (sortType == GameSettings.SORT_DESCENDING) {
                        if (compareSuitAndRank(order[j - 1], order[j]) < 0) {
                            check = true;
                        }
                    } else {
                        if (compareSuitAndRank(order[j - 1], order[j]) > 0) {
                            check = true;
                        }
                    }
                    if (check == false) {
                        break;
                    }
                    Card c = order[j - 1];
                    order[j - 1] = order[j];
                    order[j] = c;
                }
            }
        }
        if (shrink == true) {
            Card[] result = new Card[orderCount];
            for (int i = 0; i < orderCount; i++) {
                result[i] = order[i];
            }
            order = result;
        }
        return order;
    }
    public int compareSuitAndRank(Card card1, Card card2) {
        int order1 = checkSuitOrder(card1);
        int order2 = checkSuitOrder(card2);
        if (order1 > order2) {
            return 1;
        } else if (order1 < order2) {
            return -1;
        } else {
            order1 = checkRank(card1);
            order2 = checkRank(card2);
            if (order1 > order2) {
                return 1;
            } else if (order1 < order2) {
                return -1;
            } else {
                return 0;
            }
        }
    }
    /**
     * Index and key both refer to the current turn's hand, and the slot at index must be non-null.
     */
    public int getHandKeyFromIndex(int index) {
        Card[] hand = getHand();
        return hand[index].getKey();
    }
    /**
     * A key that is not in the hand also yields 0.
     */
    public int getHandIndexFromKey(int key) {
        Card[] hand = getHand();
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null) {
                if (hand[i].getKey() == key) {
                    return i;
                }
            }
        }
        return 0;
    }
}
