/*
 * Runs the table screen of a four-seat card game where cards are laid out in suit rows on both
 * sides of a starting rank, for local play against AI brains and for play linked over Bluetooth.
 * Taps and drags become cut, deal, play and pass actions; each one sets an engine state and starts
 * a multi-step animation. When an animation stops, process() calls the matching exit method, which
 * either advances motionSeq and starts the next step or hands control back. drawLayout repaints
 * everything and moves the hit areas that clickEvent tests, while the Bluetooth methods handshake,
 * agree settings and mirror each move.
 */
package com.game.good.fantan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Random;

// パネルビュークラス
public class PanelView extends GeneralPanelView {
    // アニメーションの種類
    public static final int AC_MSG = 1;
    /**
     * Animation categories passed to anmManager.init. process() switches on the recorded category
     * to pick the exit method that continues a stopped animation, so each set method and its exit
     * method must use the same category.
     */
    public static final int AC_CUT = 2;
    public static final int AC_DEAL = 3;
    public static final int AC_PLAY = 4;

    // カードの角度
    public static final int ANGLE_SOUTH = 0;
    /**
     * Rotation in degrees for cards shown at each seat. getBitmapAngleByPlayer maps seats to these
     * values, and any value other than ANGLE_SOUTH makes getBitmapRotationByPlayer report that the
     * card needs the rotating draw path.
     */
    public static final int ANGLE_WEST = 90;
    public static final int ANGLE_NORTH = 180;
    public static final int ANGLE_EAST = -90;

    // プレイ時のウェイト時間
    public static final long TIME_WAIT_PLAY = 1000L;

    // メッセージ描画位置の種類
    static int DRAW_MSG_PLAYERS = 1;
    /**
     * Slot selectors for drawMessage(Canvas, DrawBitmap[], int, int). Any value other than the
     * south, west and north ones falls through to the east slot.
     */
    static int DRAW_MSG_PLAYERW = 2;
    static int DRAW_MSG_PLAYERN = 3;
    static int DRAW_MSG_PLAYERE = 4;
    // 場のカードの描画可能枚数
    static final int MAX_DRAW_PILE = 6;
    // 通信データの暗号化キー
    static final String ENCRYPT_KEY = "!%$*(!,*+)&!$%-./*(%!";
    // プレイヤータイプのシャッフル回数
    static final int BT_SHUFFLE_COUNT = 400;
    // Toast
    Toast toast1;

    // ダイアログ
    AlertDialog dialogInfo;
    /**
     * Held so that dismissDialog can close an open dialog before another opens. Each is set to
     * null once closed, and the close-button handlers test for that.
     */
    AlertDialog dialogScore;

    // 手札枚数の描画位置
    int posCountWX;
    /**
     * Base-unit positions of the W, N and E hand-count readouts. drawScoreHandCount advances x by
     * MarginX1 after the seat label, by MarginX2 after the colon and by MarginX3 after a tens
     * digit.
     */
    int posCountWY;
    int posCountNX;
    int posCountNY;
    int posCountEX;
    int posCountEY;
    int posCountMarginX1;
    int posCountMarginX2;
    int posCountMarginX3;

    // 山札ビットマップ
    DrawBitmap bmpAreaPile;

    // カットエリアのビットマップ
    DrawBitmap[] bmpAreaCut = new DrawBitmap[GameEngine.MAX_PLAYER_COUNT];
    /**
     * Base positions of each seat's cut card. drawCut moves bmpAreaCut[player] here on every
     * frame, so the cut animation always has a target.
     */
    int posCutSX;
    int posCutSY;
    int posCutWX;
    int posCutWY;
    int posCutNX;
    int posCutNY;
    int posCutEX;
    int posCutEY;

    // 配札エリアの位置
    int posDealWX;
    /**
     * Deal-animation targets for the three other seats. In every size table the W x value and the
     * N y value are negative, which puts those areas left of and above the drawing origin.
     */
    int posDealWY;
    int posDealNX;
    int posDealNY;
    int posDealEX;
    int posDealEY;

    // 手札エリアのビットマップ
    int posHandSX;
    /**
     * South hand slots run left to right from (posHandSX, posHandSY), spaced posHandSMargin apart.
     * bmpAreaHandS holds one hit area per slot, and drawHandS places each one.
     */
    int posHandSY;
    int posHandSMargin;
    DrawBitmap[] bmpAreaHandS = new DrawBitmap[GameEngine.CARD_HAND_COUNT];
    int posHandWX;
    int posHandWY;
    int posHandNX;
    int posHandNY;
    int posHandEX;
    int posHandEY;

    // 場のカードのビットマップ
    int posTableStartX;
    /**
     * The starting-rank column of the table sits at posTableStartX. The other ranks fan out on
     * both sides and overlap by posTableMarginX, with one row per suit starting at posTableStartY.
     */
    int posTableStartY;
    int posTableMarginX;
    /**
     * Hit areas indexed [suit row][rank - 1] and repositioned by drawTable on each frame. The
     * array is allocated in the constructor because its dimensions come from GameEngine constants.
     */
    DrawBitmap[][] bmpAreaTable;

    // スコアのビットマップ
    int posScoreX;
    int posScoreY;
    DrawBitmap bmpScore;
    /**
     * Digit bitmaps for 0 to 9, indexed by value. drawScoreHandCount looks them up by the tens and
     * ones digits of a count.
     */
    DrawBitmap[] bmpScoreNum = new DrawBitmap[10];
    DrawBitmap bmpScoreW;
    DrawBitmap bmpScoreN;
    DrawBitmap bmpScoreE;
    DrawBitmap bmpScoreColon;
    /**
     * Hit area of the score readout. A tap on it opens the information dialog in every state
     * except settings, even while an animation is running.
     */
    DrawBitmap bmpAreaScore;

    // ボタン・メッセージのビットマップ
    DrawBitmap bmpBtn1;
    DrawBitmap bmpBtnCut;
    DrawBitmap bmpBtnDeal;
    DrawBitmap bmpBtnPass;
    DrawBitmap bmpMsg11;
    DrawBitmap bmpMsg21;
    DrawBitmap bmpMsg41;
    DrawBitmap bmpMsg51;
    DrawBitmap bmpMsgPass;
    /**
     * Hit area shared by the cut/deal button and the pass button. drawButton1 replaces it with
     * bmpBtn1 itself, so it follows whichever button was drawn last.
     */
    DrawBitmap bmpAreaBtn1;

    // カード枠のビットマップ
    DrawBitmap bmpCard2;
    /**
     * Overlays that drawTableFrame draws over table slots: bmpCard2 frames a slot and bmpCard27
     * marks an empty starting-rank slot. bmpCard3 is the base drawn under a selected south card.
     */
    DrawBitmap bmpCard3;
    DrawBitmap bmpCard27;
    
    // ボタン・メッセージの位置
    int posBtn1X;
    /**
     * posBtn1 places the cut and deal buttons and posBtn2 the pass button. Each posMsg pair places
     * one seat's message background, and posMsgWidthSmall is the width within which a single
     * message bitmap is centred.
     */
    int posBtn1Y;
    int posBtn2X;
    int posBtn2Y;
    int posMsgXS;
    int posMsgYS;
    int posMsgXW;
    int posMsgYW;
    int posMsgXN;
    int posMsgYN;
    int posMsgXE;
    int posMsgYE;
    int posMsgWidthSmall;

    // メッセージ描画データ
    int drawMsgWidthS;
    int drawMsgWidthW;
    int drawMsgWidthN;
    int drawMsgWidthE;
    /**
     * Per-seat message bitmaps and their widths. A null array means nothing is shown for that
     * seat, and initDrawMessage clears all four seats this way.
     */
    DrawBitmap[] bmpDrawMsgS;
    DrawBitmap[] bmpDrawMsgW;
    DrawBitmap[] bmpDrawMsgN;
    DrawBitmap[] bmpDrawMsgE;

    // 選択カード
    Card selectedCard;
    /**
     * Hand slot of selectedCard. It is reset to 0 together with the card, so it has meaning only
     * while selectedCard is non-null.
     */
    int selectedIndex;

    // ドラッグ移動カード
    Card dragCard;
    /**
     * dragCardIndex is the slot the drag started from. dragDiff* is the touch offset inside the
     * card, and dragMoveDiff* is the card's current top-left, updated as the finger moves.
     * dragNoDraw suppresses the redraw in touchEventUp after a drop that started a play animation.
     */
    int dragCardIndex;
    int dragDiffX;
    int dragDiffY;
    int dragMoveDiffX;
    int dragMoveDiffY;
    boolean dragNoDraw;

    // メッセージ表示中
    boolean isShowMessage;

    // Bluetooth用の変数
    int btFirstDealer;
    /**
     * btFirstDealer is the seat that deals first in linked play, where 0 is this device's seat.
     * btPlayerDirection is this device's absolute seat, and btGetShiftPlayer uses it to rotate
     * seat numbers.
     */
    int btPlayerDirection;
    /**
     * Handshake step for each client on the server, with a done flag per client. btInitStageClient
     * is the handshake step on a client, and btPlayerName holds the four names in this device's
     * seat order.
     */
    int[] btInitStage;
    boolean[] btInitStageCheck;
    int btInitStageClient;
    String[] btPlayerName;

    // モーション関連
    int motionIndexHand;
    /**
     * Set before a play or pass animation and read when it stops. The first three fields give the
     * hand slot and the table row and column of the moving card. The rest give, for the message
     * wait, the engine state to restore, whether to pass the turn and to whom, and whether to
     * clear the message afterwards.
     */
    int motionIndexSuit;
    int motionIndexRank;
    int motionNextState;
    boolean motionChangeTurn;
    int motionNextPlayer;
    /**
     * Message wait in milliseconds, recomputed from the animation setting by initMotionTime each
     * time a wait starts.
     */
    int motionTimeWaitMsg;
    boolean motionMessageInit;

    // [ANIMATION]モーション・シーケンス番号
    int motionSeq;

    //
    // コンストラクタ
    //
    @SuppressLint("ShowToast")
    public PanelView(Main m) {
        // The superclass receives Main first. bmpAreaTable is sized here and filled in
        // initComponent. The toast is created once so that clickPlayCard can show it and cancel it
        // repeatedly.
        super(m);

        bmpAreaTable = new DrawBitmap[GameEngine.CARD_SUIT_COUNT][GameEngine.CARD_SEQ_COUNT];

        // Toast
        toast1 = Toast.makeText(main.context, main.context.getString(R.string.str_warning1), Toast.LENGTH_SHORT);
    }

    //
    // コンポーネントの位置を初期化する
    //
    void initComponentPos() {
        // Picks one of four coordinate tables by screen size class. All values are in base units
        // that the drawing code multiplies by main.getRatioX/Y. Any size not matched by the first
        // three branches uses the last, smallest table. Every branch assigns the same set of
        // fields, so a new position field has to be added to all four tables.
        if (main.size() == BasicCanvas.SIZE_XXLARGE) {
            posPileX = 518;
            posPileY = 625;
            posCutSX = 518;
            posCutSY = 891;
            posCutWX = 253;
            posCutWY = 662;
            posCutNX = 518;
            posCutNY = 360;
            posCutEX = 711;
            posCutEY = 662;
            posHandSX = 11;
            posHandSY = 1247;
            posHandSMargin = 74;
            posDealWX = -185;
            posDealWY = 541;
            posDealNX = 518;
            posDealNY = -165;
            posDealEX = 1154;
            posDealEY = 541;
            posHandWX = -112;
            posHandWY = 504;
            posHandNX = 518;
            posHandNY = -165;
            posHandEX = 1154;
            posHandEY = 504;
            posTableStartX = 518;
            posTableStartY = 113;
            posTableMarginX = 71;
            posScoreX = 1073;
            posScoreY = 1298;
            posBtn1X = 373;
            posBtn1Y = 674;
            posBtn2X = 373;
            posBtn2Y = 1076;
            posMsgXS = 395;
            posMsgYS = 938;
            posMsgXW = 9;
            posMsgYW = 329;
            posMsgXN = 395;
            posMsgYN = 6;
            posMsgXE = 778;
            posMsgYE = 329;
            posCountWX = 314;
            posCountWY = 26;
            posCountNX = 524;
            posCountNY = 26;
            posCountEX = 734;
            posCountEY = 26;
            posCountMarginX1 = 44;
            posCountMarginX2 = 25;
            posCountMarginX3 = 44;
            posMsgWidthSmall = 410;
        } else if (main.size() == BasicCanvas.SIZE_XLARGE) {
            posPileX = 345;
            posPileY = 409;
            posCutSX = 345;
            posCutSY = 590;
            posCutWX = 164;
            posCutWY = 434;
            posCutNX = 345;
            posCutNY = 228;
            posCutEX = 477;
            posCutEY = 434;
            posHandSX = 7;
            posHandSY = 814;
            posHandSMargin = 49;
            posDealWX = -126;
            posDealWY = 353;
            posDealNX = 345;
            posDealNY = -112;
            posDealEX = 765;
            posDealEY = 353;
            posHandWX = -77;
            posHandWY = 328;
            posHandNX = 345;
            posHandNY = -112;
            posHandEX = 765;
            posHandEY = 328;
            posTableStartX = 345;
            posTableStartY = 59;
            posTableMarginX = 46;
            posScoreX = 715;
            posScoreY = 850;
            posBtn1X = 246;
            posBtn1Y = 442;
            posBtn2X = 246;
            posBtn2Y = 708;
            posMsgXS = 262;
            posMsgYS = 609;
            posMsgXW = 7;
            posMsgYW = 214;
            posMsgXN = 262;
            posMsgYN = 4;
            posMsgXE = 514;
            posMsgYE = 214;
            posCountWX = 206;
            posCountWY = 8;
            posCountNX = 348;
            posCountNY = 8;
            posCountEX = 490;
            posCountEY = 8;
            posCountMarginX1 = 30;
            posCountMarginX2 = 17;
            posCountMarginX3 = 30;
            posMsgWidthSmall = 278;
        } else if (main.size() == BasicCanvas.SIZE_LARGE) {
            posPileX = 206;
            posPileY = 248;
            posCutSX = 206;
            posCutSY = 355;
            posCutWX = 99;
            posCutWY = 262;
            posCutNX = 206;
            posCutNY = 141;
            posCutEX = 285;
            posCutEY = 262;
            posHandSX = 3;
            posHandSY = 495;
            posHandSMargin = 29;
            posDealWX = -75;
            posDealWY = 212;
            posDealNX = 206;
            posDealNY = -67;
            posDealEX = 459;
            posDealEY = 211;
            posHandWX = -46;
            posHandWY = 197;
            posHandNX = 206;
            posHandNY = -67;
            posHandEX = 459;
            posHandEY = 197;
            posTableStartX = 206;
            posTableStartY = 40;
            posTableMarginX = 27;
            posScoreX = 426;
            posScoreY = 514;
            posBtn1X = 147;
            posBtn1Y = 268;
            posBtn2X = 147;
            posBtn2Y = 430;
            posMsgXS = 156;
            posMsgYS = 370;
            posMsgXW = 4;
            posMsgYW = 124;
            posMsgXN = 156;
            posMsgYN = 5;
            posMsgXE = 307;
            posMsgYE = 124;
            posCountWX = 121;
            posCountWY = 7;
            posCountNX = 207;
            posCountNY = 7;
            posCountEX = 293;
            posCountEY = 7;
            posCountMarginX1 = 19;
            posCountMarginX2 = 11;
            posCountMarginX3 = 19;
            posMsgWidthSmall = 168;
        } else {
            posPileX = 139;
            posPileY = 143;
            posCutSX = 139;
            posCutSY = 211;
            posCutWX = 72;
            posCutWY = 152;
            posCutNX = 139;
            posCutNY = 76;
            posCutEX = 187;
            posCutEY = 152;
            posHandSX = 5;
            posHandSY = 283;
            posHandSMargin = 19;
            posDealWX = -48;
            posDealWY = 122;
            posDealNX = 139;
            posDealNY = -42;
            posDealEX = 307;
            posDealEY = 113;
            posHandWX = -30;
            posHandWY = 113;
            posHandNX = 139;
            posHandNY = -42;
            posHandEX = 307;
            posHandEY = 113;
            posTableStartX = 139;
            posTableStartY = 24;
            posTableMarginX = 19;
            posScoreX = 282;
            posScoreY = 294;
            posBtn1X = 99;
            posBtn1Y = 155;
            posBtn2X = 99;
            posBtn2Y = 243;
            posMsgXS = 105;
            posMsgYS = 200;
            posMsgXW = 2;
            posMsgYW = 62;
            posMsgXN = 105;
            posMsgYN = 3;
            posMsgXE = 207;
            posMsgYE = 62;
            posCountWX = 82;
            posCountWY = 3;
            posCountNX = 139;
            posCountNY = 3;
            posCountEX = 196;
            posCountEY = 3;
            posCountMarginX1 = 12;
            posCountMarginX2 = 7;
            posCountMarginX3 = 12;
            posMsgWidthSmall = 111;
        }
    }

    // コンポーネント作成
    @Override
    public void initComponent() {
        // Positions must be chosen before any bitmap is wrapped. Each DrawBitmap here wraps a
        // shared bitmap from the manager, and the hit areas get their real positions later from
        // drawLayout.
        int i, j;

        // コンポーネントの位置を初期化する
        initComponentPos();

        // ビットマップマネージャ
        BitmapManager bm = main.bmpManager;

        // 各コンポーネントの座標からビットマップの領域を作成する
        bmpCard2 = new DrawBitmap(main, bm.bmpCard2);
        bmpCard3 = new DrawBitmap(main, bm.bmpCard3);
        bmpCard27 = new DrawBitmap(main, bm.bmpCard27);

        bmpBtn1 = new DrawBitmap(main, bm.bmpBtn1);
        bmpBtnCut = new DrawBitmap(main, bm.bmpBtnCut);
        bmpBtnDeal = new DrawBitmap(main, bm.bmpBtnDeal);
        bmpBtnPass = new DrawBitmap(main, bm.bmpBtnPass);

        bmpMsg11 = new DrawBitmap(main, bm.bmpMsg11);
        bmpMsg21 = new DrawBitmap(main, bm.bmpMsg21);
        bmpMsg41 = new DrawBitmap(main, bm.bmpMsg41);
        bmpMsg51 = new DrawBitmap(main, bm.bmpMsg51);
        bmpMsgPass = new DrawBitmap(main, bm.bmpMsgPass);

        bmpScore = new DrawBitmap(main, bm.bmpScore);
        for (i = 0; i < bm.bmpScoreNum.length; i++) {
            bmpScoreNum[i] = new DrawBitmap(main, bm.bmpScoreNum[i]);
        }
        bmpScoreW = new DrawBitmap(main, bm.bmpScoreW);
        bmpScoreN = new DrawBitmap(main, bm.bmpScoreN);
        bmpScoreE = new DrawBitmap(main, bm.bmpScoreE);
        bmpScoreColon = new DrawBitmap(main, bm.bmpScoreColon);

        // bmpAreaBtn1 starts as an object of its own, but the first drawButton1 call swaps in
        // bmpBtn1 itself.
        bmpAreaBtn1 = new DrawBitmap(main, bm.bmpBtn1);

        bmpAreaScore = new DrawBitmap(main, bm.bmpScore);

        // The pile, cut, hand and table areas all wrap the plain card bitmap, so every hit
        // rectangle is exactly one card in size.
        bmpAreaPile = new DrawBitmap(main, bm.bmpCard0);
        for (i = 0; i < bmpAreaCut.length; i++) {
            bmpAreaCut[i] = new DrawBitmap(main, bm.bmpCard0);
        }
        for (i = 0; i < bmpAreaHandS.length; i++) {
            bmpAreaHandS[i] = new DrawBitmap(main, bm.bmpCard0);
        }
        for (i = 0; i < bmpAreaTable.length; i++) {
            for (j = 0; j < bmpAreaTable[i].length; j++) {
                bmpAreaTable[i][j] = new DrawBitmap(main, bm.bmpCard0);
            }
        }
    }

    // モーション・ウェイト時間設定
    void initMotionTime() {
        // Sets the message wait from the animation speed: slow gives 1000 ms, medium 500 ms and
        // fast 250 ms. Any other setting, including animation off, also gets 250 ms.
        if (main.settings.getAnimation() == GameSettings.ANIMATION_SLOW) { // [ANIMATION]遅い
            motionTimeWaitMsg = 1000;
        } else if (main.settings.getAnimation() == GameSettings.ANIMATION_MEDIUM) { // [ANIMATION]中くらい
            motionTimeWaitMsg = 500;
        } else if (main.settings.getAnimation() == GameSettings.ANIMATION_FAST) { // [ANIMATION]速い
            motionTimeWaitMsg = 250;
        } else {
            motionTimeWaitMsg = 250;
        }
    }

    // 新規に開始(ローカル用)
    @Override
    public void initNewgame() {
        // ダイアログを終了する
        dismissDialog();
        
        // メッセージ非表示
        isShowMessage = false;

        // 初期化をする
        initSelectedCard();
        initDrawMessage();

        // ゲームを初期化する
        main.engine.newgame();

        // Bluetooth初期化
        initBluetooth();

        // タイトルをセットする
        setTitleBar();
    }

    // 新規に開始(Bluetooth用)
    public void initNewgameBt() {
        // ダイアログを終了する
        dismissDialog();

        // モーションフラグ
        initAnimation();
        
        // メッセージ非表示
        isShowMessage = false;
        
        // 初期化をする
        initSelectedCard();
        initDrawMessage();
        
        // ゲームを初期化する
        main.engine.newgame();

        // タイトルをセットする
        setTitleBar();
    }

    // 継続のための後処理を行う
    @Override
    void process() {
        // 状態を判定する
        switch (anmManager.getCategory()) {
        // Called after an animation stops. The category recorded by anmManager.init picks the exit
        // method, and each exit method either starts the next step of its sequence or finishes it.
        // Unknown categories are ignored.
        case AC_MSG: // メッセージ表示前のSTOP時
            exitAnimationMessageWait();
            break;
        case AC_CUT: // カットのストップ時
            exitAnimationCut();
            break;
        case AC_DEAL: // 配札のストップ時
            exitAnimationDeal();
            break;
        case AC_PLAY: // カードプレイのストップ時
            exitAnimationPlay();
            break;
        default:
            break;
        }
    }

    // AIのターンの処理を行う
    @Override
    void aiturn() {
        // In linked play, a seat not run by this device's AI is handled by reading its move from
        // the connection instead of thinking. In local play every seat goes straight to its brain
        // lookup.
        int turn = main.engine.getTurn();

        BrainManager brain = null;
        if (checkNet()) {
            if (!checkBluetoothAI(turn)) {
                // AI以外はBluetoothの読み込み待ちになる
                doBluetoothRead();
                return;
            }
            brain = getBrainManager(turn);
        } else {
            brain = getBrainManager(turn);
        }

        // A null brain means the seat is not in the brain list, as for the human seat. Nothing is
        // done in that case, or while the engine is idle.
        if (brain == null || main.engine.getState() == GameEngine.STATE_NONE) {
            return;
        }

        if (main.engine.getState() == GameEngine.STATE_PLAY) {
            if (brain.checkPass()) {
                // パスする場合
                clickPass();
            } else {
                // プレイするカードを決める
                Card result = brain.checkPlayCard();

                // カードを選択する
                Card[] hand = main.engine.getHand();
                // The brain names a card by key. The matching hand slot is found so that the play
                // goes through clickPlayCard exactly like a human tap, including the Bluetooth
                // send and the animation.
                for (int i = 0; i < hand.length; i++) {
                    if (hand[i] != null && result.getKey() == hand[i].getKey()) {
                        int tableIndexSuit = main.engine.getTableIndexOfSuitAndEmpty(hand[i].getSuit());
                        int tableIndexRank = main.engine.getTableIndexOfRank(hand[i].getRank());
                        clickPlayCard(tableIndexSuit, tableIndexRank, i);
                        break;
                    }
                }
            }
        }
    }

    // 自分のターンの処理を行う
    @Override
    void myturn() {
        // Only a dropped connection needs handling here; the human's actions arrive through
        // clickEvent.
        if (checkNet()) {
            if (!checkNetConnection()) {
                errorNet();
                return;
            }
        }
    }

    // 脳AIを取得する
    BrainManager getBrainManager(int turn) {
        // Brains are paired by position with getBrainPlayerList(): brain[i] plays seat player[i].
        // Returns null when turn is not in that list.
        int[] player = main.engine.getBrainPlayerList();
        for (int i = 0; i < player.length; i++) {
            if (player[i] == turn) {
                return main.brain[i];
            }
        }
        return null;
    }

    // クリックイベント
    @Override
    boolean clickEvent(int ex, int ey) {
        // Checks run in priority order. A tap does nothing in the settings state. Otherwise the
        // score area is answered first, even during an animation. Then come drag handling,
        // clearing a leftover drag, and the animation lock. Only after those are the
        // state-specific buttons and cards considered. Returning true means the tap was used.
        int i, j;
        
        // エラー状態では何もしない
        if (main.engine.getState() == GameEngine.STATE_SETTINGS) {
            return true;
        }

        // スコアボタン
        if (bmpAreaScore.containsPos(ex, ey)) {
            clickInfo();
            return true;
        }

        // Move
        if (clickEventCardMove(ex, ey)) {
            return true;
        }

        // ドラッグ終了
        if (dragCard != null) {
            // A drag that clickEventCardMove did not accept ends here without any action, so
            // releasing a card over empty space just returns it to its slot.
            dragCard = null;
            return false;
        }

        // アニメーション中は何もできない
        if (animationFlg) {
            return false;
        }

        // 状態判定
        if (main.engine.getState() == GameEngine.STATE_NONE) {
            // In linked play, only the device whose seat deals first may press cut or deal, and
            // only after every client has finished the handshake. The other devices wait for the
            // pile data to arrive.
            if (checkNet()) {
                if (!checkNetConnection()) {
                    return false;
                }
                if (!checkBluetoothInitDone() || btFirstDealer != 0) {
                    return false;
                }
            }

            // カットボタン／配札ボタン
            if (bmpAreaBtn1.containsPos(ex, ey)) {
                clickCut();
                return true;
            }
        }

        // 自分のターンか
        if (main.engine.getTurn() != GameEngine.PLAYERS) {
            return false;
        }

        // 操作可能な状態か
        if (state != 6) {
            // state 6 is the value that setGameEnd and btServer assign when this device's user is
            // to act. Any other value means the rest of the tap is ignored.
            return false;
        }

        // 状態判定
        if (main.engine.getState() == GameEngine.STATE_CUT) {
            return false;
        } else if (main.engine.getState() == GameEngine.STATE_DEAL) {
            return false;
        } else if (main.engine.getState() == GameEngine.STATE_PLAY) {
            // 自分の手札
            Card hand[] = main.engine.getHandByPlayer(GameEngine.PLAYERS);

            // 手札
            for (i = bmpAreaHandS.length - 1; i >= 0; i--) {
                // Slots are tested from right to left because later slots are drawn over earlier
                // ones, so the visible top card wins. Empty slots are skipped even though their
                // areas exist.
                if (bmpAreaHandS[i].containsPos(ex, ey) && hand[i] != null) {
                    clickHand(i);
                    return true;
                }
            }

            // 場のカード
            for (i = 0; i < bmpAreaTable.length; i++) {
                for (j = bmpAreaTable[i].length - 1; j >= 0; j--) {
                    // clickTable succeeds only when a card is selected and it fits this slot. A
                    // failed slot lets the loop go on to other areas that overlap the tap.
                    if (bmpAreaTable[i][j].containsPos(ex, ey)) {
                        if (clickTable(i, j)) {
                            return true;
                        }
                    }
                }
            }

            // パスボタン
            if (checkPass() && bmpAreaBtn1.containsPos(ex, ey)) {
                // Pass is accepted only when the engine says no card can be played, and the tap is
                // tested against the area shared with the cut/deal button.
                clickPass();
                return true;
            }
        }

        return false;
    }

    // カットチェック
    boolean checkCut() {
        // The cut is used only in the two cut-based first-dealer modes. The Bt copy of the setting
        // is read, which the handshake fills on both server and client, so linked devices follow
        // the agreed value.
        int firstDealer = main.settings.getBtFirstDealer();
        return (firstDealer == GameSettings.FIRST_DEALER_CUT_HIGHER || firstDealer == GameSettings.FIRST_DEALER_CUT_LOWER);
    }

    // カット
    void clickCut() {
        // When cutting is off, the deal starts directly. In linked play, a device that is not
        // first dealer only switches to the cut state and waits for btReadCut. The first dealer
        // shuffles and sends the pile order before animating, so every device pops the same cards.
        try {
            if (!checkCut()) {
                clickDeal();
            } else {
                if (checkNet()) {
                    if (btFirstDealer != 0) {
                        // 状態を変更する
                        main.engine.setState(GameEngine.STATE_CUT);
                        state = getThinkState();
                        return;
                    }

                    // シャッフルする
                    main.engine.shuffle();

                    // 山札をクライアントに送信する
                    btWriteCut();
                } else {
                    // シャッフルする
                    main.engine.shuffle();
                }

                // 状態を変更する
                main.engine.setState(GameEngine.STATE_CUT);

                // カットアニメーションを開始する
                motionSeq = 0;
                setAnimationCut();
            }
        } catch (IOException e) {
            errorNet();
            return;
        }
    }

    // 配札処理を行う
	void initDeal() {
    }

    // 配札
    void clickDeal() {
        try {
            if (checkNet()) {
                // In linked play, only the dealer's device shuffles and sends the pile, or the
                // server when the dealer is one of its AI seats. Every other device enters the
                // deal state and waits for btReadDeal. In local play each brain is reset for its
                // seat before dealing.
                int dealer = main.engine.getDealer();
            	if (dealer != GameEngine.PLAYERS && !checkBluetoothAI(dealer)) {
                    // 状態を変更する
                    main.engine.setState(GameEngine.STATE_DEAL);
                    state = getThinkState();
            		return;
            	}

                // シャッフルする
                main.engine.shuffle();

                // 配札処理を行う
                btWriteDeal();
            } else {
                // シャッフルする
                main.engine.shuffle();

                // AIの初期化をする
                int[] player = main.engine.getBrainPlayerList();
                // brain[i] is reset for seat player[i], the same pairing getBrainManager uses.
                for (int i = 0; i < main.brain.length; i++) {
                    main.brain[i].initGame(player[i]);
                }
            }

            // 状態を変更する
            main.engine.setState(GameEngine.STATE_DEAL);

            // 配札アニメーションを開始する
            motionSeq = 0;
            setAnimationDeal();
        } catch (IOException e) {
            errorNet();
            return;
        }
    }

    // 手札クリック時の処理
    void clickHand(int i) {
        // Tapping the selected slot again clears the selection, and tapping any other slot
        // replaces it. The hand is redrawn either way so the highlight follows.
        if (selectedCard != null && selectedIndex == i) {
            // キャンセル
            initSelectedCard();
        } else {
            // 自分の手札
            Card hand[] = main.engine.getHandByPlayer(GameEngine.PLAYERS);
            // カード選択
            selectedCard = hand[i];
            selectedIndex = i;
        }

        // 再表示
        drawView();
    }

    // 場のカードクリック時の処理
    boolean clickTable(int tableIndexSuit, int tableIndexRank) {
        // カードが出せるか確認
        if (selectedCard != null && clickPlayCard(tableIndexSuit, tableIndexRank, selectedIndex)) {
            // 選択カード解除
            initSelectedCard();
            // The selection is cleared only after a play succeeds. A refused target keeps the
            // selection so the user can try another slot.
            return true;
        }
        return false;
    }

    // カードプレイ処理
    boolean clickPlayCard(int tableIndexSuit, int tableIndexRank, int index) {
        // Returns true only when an animation was started. ENABLE_NG refuses silently, and
        // ENABLE_NG_FIRST also shows the warning toast. Any other result cancels a showing toast
        // before the target is checked.
        try {
            Card[] hand = main.engine.getHand();
            int check = main.engine.enableCard(hand[index]);
            if (check == GameEngine.ENABLE_NG) {
                // 出せないカード
                return false;
            } else if (check == GameEngine.ENABLE_NG_FIRST) {
                // 警告を表示する
                toast1.show();
                return false;
            } else {
                toast1.cancel();

                // カード設定確認
                int indexSuit = main.engine.getTableIndexOfSuit(hand[index].getSuit());
                int indexRank = main.engine.getTableIndexOfRank(hand[index].getRank());
                // A target is accepted if the card has the starting rank, or if the tapped row and
                // column equal the ones the engine computes for the card. For a starting-rank
                // card, the tapped row must still be empty and the suit must not own a row yet;
                // that empty row then becomes the suit's row.
                if (hand[index].getRank() == GameEngine.START_RANK || (tableIndexSuit == indexSuit && tableIndexRank == indexRank)) {
                    // 7のカードは空いている列に置く
                    if (hand[index].getRank() == GameEngine.START_RANK) {
                        Card card = main.engine.getTableCardOfStartRank(tableIndexSuit);
                        if (card != null) {
                            return false;
                        }
                        if (indexSuit == GameEngine.NO_INDEX_SUIT) {
                            indexSuit = tableIndexSuit;
                        } else {
                            return false;
                        }
                    } else if (indexSuit != tableIndexSuit) {
                        return false;
                    }

                    // Bluetooth用のデータを送る
                    if (checkBluetoothWrite()) {
                        // The move is sent before animating, and only when this device made it. On
                        // the other devices btReadPlay feeds the move back into this same method.
                        btWritePlay(indexSuit, indexRank, index);
                    }

                    // 移動カード
                    motionIndexHand = index;
                    motionIndexSuit = indexSuit;
                    // Table columns are zero-based: a rank-8 card goes to column 7. This is the
                    // same [row][rank - 1] index that drawTable uses for bmpAreaTable.
                    motionIndexRank = hand[index].getRank() - 1;

                    // 状態を変更する
                    main.engine.setState(GameEngine.STATE_PLAY_MOVE);

                    // PLAYアニメーションを開始する
                    motionSeq = 0;
                    setAnimationPlay();
                    return true;
                }
            }
        } catch (IOException e) {
            errorNet();
            return false;
        }

        // カードが出せない
        return false;
    }

    // パスクリック時の処理
    void clickPass() {
        // Ignored unless passing is allowed. The pass is sent, recorded with setPool and shown as
        // a message on the passer's seat. The motion fields tell exitAnimationMessageWait to
        // restore STATE_PLAY, give the turn to the next player and clear the message when the wait
        // ends.
        try {
            if (checkPass()) {
                // 選択カード解除
                initSelectedCard();

                // パスを送信する
        		if (checkBluetoothWrite()) {
        		    btWritePass();
        		}

                // The turn is read before anything changes it, so the message lands on the
                // passer's seat and the next player is computed from the passer.
                int turn = main.engine.getTurn();
                // パスする
                main.engine.setPool(turn);

                // メッセージ設定
                initDrawMessage();
                setDrawMessage(bmpMsgPass, posMsgWidthSmall);

                // プレイ状態にする
                motionNextState = GameEngine.STATE_PLAY;

                // ターンを変更する
                motionChangeTurn = true;
                motionNextPlayer = main.engine.getNextPlayer(turn);

                // メッセージ初期化
                motionMessageInit = true;

                // 状態を変更する
                main.engine.setState(GameEngine.STATE_PLAY_MOVE);

                // Waitアニメーションを開始する
                setAnimationMessageWait();
            }
        } catch (IOException e) {
            errorNet();
            return;
        }
    }

    // パスチェック
    boolean checkPass() {
        // Checks the hand of whoever has the turn, not only the south hand, so aiturn and
        // btReadPlay can use it for other seats too.
        Card[] hand = main.engine.getHand();
        return main.engine.checkPass(hand);
    }

    // 得点ボタンクリック時の処理
    void clickScore() {
        // 状態を戻す
        state = 0;

        // 状態を変更する
        main.engine.setState(GameEngine.STATE_SCORE);

        // 得点を計算する
        main.engine.setScore();

        // メッセージを表示する
        showMessageThread();
    }

    // 情報ボタンクリック時の処理
    void clickInfo() {
        showInfo();
    }

    // Move処理をチェックする
    public boolean checkEventCardMove() {
        // Dragging is allowed in every engine state except settings, deal and idle, so the south
        // hand can still be rearranged while others play or during a pass wait.
        int engineState = main.engine.getState();
        return (engineState != GameEngine.STATE_SETTINGS
                && engineState != GameEngine.STATE_DEAL
                && engineState != GameEngine.STATE_NONE);
    }

    // Move処理をする
    public boolean clickEventCardMove(int ex, int ey) {
        // コントロール設定
        // タッチのみの場合は処理しない
        if (main.settings.getControl() == GameSettings.CONTROL_TAP) { // [CONTROL]タッチのみ
            // Handles the drag control modes. A touch on a hand slot with no drag in progress
            // starts a drag. With a drag in progress, a touch on a hand slot moves the dragged
            // card to that slot. Only on the user's turn in STATE_PLAY does a drop on a table slot
            // try to play the card.
            return false;
        }

        // カード移動ができない状態
        if (!checkEventCardMove()) {
            return false;
        }

        // 手札クリック
        int i;
        // Hand slots are scanned from right to left so the top one of overlapping slots is found.
        // The hit areas come from the last drawHandS call.
        Card hand[] = main.engine.getHandByPlayer(GameEngine.PLAYERS);
        for (i = hand.length - 1; i >= 0; i--) {
            if (bmpAreaHandS[i].containsPos(ex, ey)) {
                if (dragCard != null) {
                    // カードドラッグ入れ替え
                    synchronized (main.getHolder()) {
                        // Moving right: the search from the target back toward the source finds
                        // the nearest empty slot, and only the cards between it and the target
                        // shift left by one. Example: in [A,B,C,D], dragging A from 0 to 2 finds
                        // no gap, so startIndex is 0 and the result is [B,C,A,D]. In [A,B,null,D],
                        // dropping A on 3 finds the gap at 2, D shifts into it, and the result is
                        // [null,B,D,A].
                        if (dragCardIndex < i) {
                            int startIndex = dragCardIndex;
                            for (int j = i; j > dragCardIndex; j--) {
                                if (hand[j] == null) {
                                    startIndex = j;
                                    break;
                                }
                            }
                            // The hand array is rewritten under main.getHolder()'s lock, so code
                            // that synchronizes on the same holder cannot see the hand halfway
                            // through a shift.
                            hand[dragCardIndex] = null;
                            for (int j = startIndex; j < i; j++) {
                                hand[j] = hand[j + 1];
                            }
                            hand[i] = dragCard;
                        } else {
                            // Moving left mirrors the case above, shifting cards right by one.
                            // Dropping a card on its own source slot shifts nothing and puts it
                            // back where it was.
                            int startIndex = dragCardIndex;
                            for (int j = i; j < dragCardIndex; j++) {
                                if (hand[j] == null) {
                                    startIndex = j;
                                    break;
                                }
                            }
                            hand[dragCardIndex] = null;
                            for (int j = startIndex; j > i; j--) {
                                hand[j] = hand[j - 1];
                            }
                            hand[i] = dragCard;
                        }
                        initDragCard();
                    }
                } else {
                    // カードドラッグ開始
                    if (hand[i] == null) {
                        // An empty slot cannot start a drag, so the scan moves on to the next slot
                        // to the left.
                        continue;
                    }
                    setDragCard(bmpAreaHandS[i], hand[i], ex, ey);
                    dragCardIndex = i;
                }
                return true;
            }
        }

        // 自分のプレイ中のみ
        if (main.engine.getTurn() != GameEngine.PLAYERS || main.engine.getState() != GameEngine.STATE_PLAY) {
            return false;
        }

        if (dragCard != null) {
            // 場のカード
            for (i = 0; i < bmpAreaTable.length; i++) {
                for (int j = bmpAreaTable[i].length - 1; j >= 0; j--) {
                    if (bmpAreaTable[i][j].containsPos(ex, ey)) {
                        // A drop on the table reuses the tap path by making the dragged card the
                        // selection. On success, dragNoDraw stops touchEventUp from redrawing over
                        // the play animation that has just started.
                        selectedCard = dragCard;
                        selectedIndex = dragCardIndex;
                        if (clickTable(i, j)) {
                            dragNoDraw = true;
                            initDragCard();
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    // Move処理初期化
    void initDragCard() {
        dragCard = null;
    }

    // Move処理設定
    void setDragCard(DrawBitmap bmp, Card card, int x, int y) {
        dragCard = card;
        // Keeps the card's top-left under the finger at the same offset. Example: a touch at
        // (120,500) on a card at (100,480) gives an offset of (20,20) and a draw position of
        // (100,480). Moving to (200,300) then draws the card at (180,280).
        dragDiffX = x - bmp.getPosX();
        dragDiffY = y - bmp.getPosY();
        dragMoveDiffX = x - dragDiffX;
        dragMoveDiffY = y - dragDiffY;
        dragNoDraw = false;
    }

    // タッチ移動
    public void touchEventMove(int ex, int ey) {
        // Redraws are skipped while state is 4, the value that drawCardWithoutRatio treats as an
        // animation in progress.
        if (dragCard != null) {
            dragMoveDiffX = ex - dragDiffX;
            dragMoveDiffY = ey - dragDiffY;

            // 描画
            if (state != 4) {
                drawView();
            }
        }
    }

    // タッチアップ
    public void touchEventUp(int ex, int ey) {
        if (dragCard != null) {
            // The release is fed to clickEvent so the drag ends with a reorder, a play or nothing.
            // The drag is then cleared again under main's lock, whatever clickEvent did.
            clickEvent(ex, ey);

            // 同期開始
            synchronized (main) {
                dragCard = null;

                // 描画
                if (state != 4) {
                    if (!dragNoDraw) {
                    	drawView();
                    }
                }
            }
        }
    }

    // 描画メッセージの変数を初期化する
    void initDrawMessage() {
        // Clearing all four seats means that only the seat set by a following setDrawMessage call
        // shows a message.
        bmpDrawMsgS = null;
        bmpDrawMsgW = null;
        bmpDrawMsgN = null;
        bmpDrawMsgE = null;
    }

    // 描画メッセージを設定する
    void setDrawMessage(DrawBitmap bmp, int width) {
        setDrawMessage(new DrawBitmap[] { bmp }, width);
    }

    // 描画メッセージを設定する
    void setDrawMessage(DrawBitmap[] bmp, int width) {
        // The message goes to the seat whose turn it is. A turn value that matches no seat leaves
        // all the slots unchanged.
        int turn = main.engine.getTurn();
        if (turn == GameEngine.PLAYERS) {
            drawMsgWidthS = width;
            bmpDrawMsgS = bmp;
        } else if (turn == GameEngine.PLAYERW) {
            drawMsgWidthW = width;
            bmpDrawMsgW = bmp;
        } else if (turn == GameEngine.PLAYERN) {
            drawMsgWidthN = width;
            bmpDrawMsgN = bmp;
        } else if (turn == GameEngine.PLAYERE) {
            drawMsgWidthE = width;
            bmpDrawMsgE = bmp;
        }
    }

    // 選択カードを初期化する
    void initSelectedCard() {
        selectedCard = null;
        selectedIndex = 0;
    }

    // ターンを設定する
    void setTurn(int player) {
        // ターンを変更する
        main.engine.setTurn(player);
        // タイトルをセットする
        setTitleBar();
    }

    // ターンを変更する
    void changeTurn() {
        // ターンを変更する
        main.engine.changeTurn();
        // タイトルをセットする
        setTitleBar();
    }

    // タイトルバーを設定する
    @Override
    void setTitleBar() {
        // The status text is updated through handler from a new thread, so any thread can call
        // this. The turn and names are read when the posted task runs, not at the time of the
        // call.
        final Thread t = new Thread(new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        if (main.engine.getTurn() == GameEngine.PLAYERS) {
                            main.context.setStatus(getPlayerName(0));
                        } else {
                            // This branch is an empty statement, so in connected linked play
                            // control falls through and the current seat's name is shown. In local
                            // play with animation off the user's own name stays; otherwise the
                            // current seat's name is shown.
                            if (checkNet() && checkNetConnection()) {
                                ;
                            } else if (main.settings.getAnimation() == GameSettings.ANIMATION_OFF) { // [ANIMATION]アニメーションなし
                                main.context.setStatus(getPlayerName(0));
                                return;
                            }
                            if (main.engine.getTurn() == GameEngine.PLAYERW) {
                                main.context.setStatus(getPlayerName(1));
                            } else if (main.engine.getTurn() == GameEngine.PLAYERN) {
                                main.context.setStatus(getPlayerName(2));
                            } else if (main.engine.getTurn() == GameEngine.PLAYERE) {
                                main.context.setStatus(getPlayerName(3));
                            }
                        }
                    }
                });
            }
        });
        t.start();
    }

    // プレイヤー名を取得する
    String getPlayerName(int player) {
        // Returns an empty string while in settings or idle. In connected linked play, names come
        // from btPlayerName, which is already rotated so that index 0 is this device's seat;
        // otherwise they come from settings.
        if (main.engine.getState() == GameEngine.STATE_SETTINGS || main.engine.getState() == GameEngine.STATE_NONE) {
            return "";
        } else {
            if (checkNet() && checkNetConnection()) {
                return btPlayerName[player];
            } else {
                return getPlayerNameFromSettings(player);
            }
        }
    }

    // 設定からプレイヤー名を取得する
    String getPlayerNameFromSettings(int player) {
        String name;
        // Seat 0 uses the player's own name and the other seats use their AI names; an unknown
        // seat gives an empty string. btSetName calls this to fill seats that no client claimed.
        if (player == GameEngine.PLAYERS) {
            name = main.settings.getPlayerName();
        } else if (player == GameEngine.PLAYERW) {
            name = main.settings.getAINameW();
        } else if (player == GameEngine.PLAYERN) {
            name = main.settings.getAINameN();
        } else if (player == GameEngine.PLAYERE) {
            name = main.settings.getAINameE();
        } else {
            name = "";
        }
        return name;
    }

    // 描画
    @Override
    void drawLayout(Canvas canvas) {
        // The draw order sets the stacking: score, table, frames over the table, cut cards, pile,
        // south hand, the dragged card above the hand, messages, and buttons last. The score,
        // pile, hand, table and cut hit areas are moved as they are drawn, so clickEvent tests
        // against the last drawn frame.
        Card[] handS;

        // カードレイアウト
        CardLayout layout = main.engine.getCardLayout();

        // スコアボタン
        main.drawBitmap(canvas, bmpScore, posScoreX, posScoreY);
        main.setPosition(bmpAreaScore, posScoreX, posScoreY);
        drawScore(canvas);

        // 場カード
        drawTable(canvas);

        // 場カードの外枠
        drawTableFrame(canvas);

        // カット
        drawCut(canvas);

        // 山札
        drawPile(canvas, layout.getPile(), posPileX, posPileY);
        main.setPosition(bmpAreaPile, posPileX, posPileY);

        // 手札
        handS = main.engine.getHandByPlayer(GameEngine.PLAYERS);
        drawHandS(canvas, handS, posHandSX, posHandSY, posHandSMargin, bmpAreaHandS);

        // Move描画
        drawMoveCard(canvas);

        // メッセージ
        drawMessage(canvas);

        // カット・配札ボタン
        drawDealButton(canvas);

        // ボタン(PASS)
        if (main.engine.getTurn() == GameEngine.PLAYERS) {
            // The pass button appears only on the user's turn, and drawMessageButton also requires
            // STATE_PLAY and a hand with no playable card.
            drawMessageButton(canvas);
        }
    }

    // 配札ボタン
    void drawDealButton(Canvas canvas) {
        // Shown only in the idle state, and in linked play only under the same connection,
        // handshake and first-dealer conditions that clickEvent uses, so the button is hidden
        // wherever the press would be refused.
        if (main.engine.getState() == GameEngine.STATE_NONE) {
            if (checkNet()) {
                if (!checkNetConnection()) {
                    return;
                }
                if (!checkBluetoothInitDone() || btFirstDealer != 0) {
                    return;
                }
            }
            // カット・配札ボタン
            if (checkCut()) {
                drawButton1(canvas, bmpBtnCut, posBtn1X, posBtn1Y);
            } else {
                drawButton1(canvas, bmpBtnDeal, posBtn1X, posBtn1Y);
            }
        }
    }

    // ボタン
    void drawMessageButton(Canvas canvas) {
        // 状態判定
        if (main.engine.getState() == GameEngine.STATE_DEAL) {
        } else if (main.engine.getState() == GameEngine.STATE_PLAY) {
            // ボタン(PASS)
            if (checkPass()) {
                drawButton1(canvas, bmpBtnPass, posBtn2X, posBtn2Y);
            }
        }
    }

    // 自分の手札の描画
    void drawHandS(Canvas canvas, Card[] card, int posX, int posY, int margin, DrawBitmap[] area) {
        // Works in screen pixels: the base position and margin are scaled once, and slot i then
        // sits at x + m*i. Example at ratio 1 on the large table: slot 2 is at 3 + 29*2 = 61. The
        // dragged card is left out so that only its moving copy shows. Every slot's area is
        // placed, empty or not.
        int x = (int) (posX * main.getRatioX());
        int y = (int) (posY * main.getRatioY());
        int m = (int) (margin * main.getRatioX());
        for (int i = 0; i < card.length; i++) {
            int px = x + m * i;
            int py = y;
            // カード選択
            if (card[i] != null
                    && (dragCard == null || dragCard.getKey() != card[i].getKey())) {
                boolean selected = false;
                // The highlighted base is used only in tap control; in the drag modes the
                // selection is not shown on the hand.
                if (main.settings.getControl() == GameSettings.CONTROL_TAP && selectedCard != null
                        && card[i].getKey() == selectedCard.getKey()) { // [CONTROL]タッチのみ
                    selected = true;
                }
                // カード描画
                drawCardWithoutRatio(canvas, card[i], px, py, selected, false, ANGLE_SOUTH);
            }
            // ビットマップ領域
            main.setPositionWithoutRatio(area[i], px, py);
        }
    }

    // スコアの描画
    void drawScore(Canvas canvas) {
        // Opponents' card counts are shown only from play through scoring; the south count is
        // never shown.
        if (main.engine.getState() == GameEngine.STATE_PLAY
                || main.engine.getState() == GameEngine.STATE_PLAY_MOVE
                || main.engine.getState() == GameEngine.STATE_SCORE) {
            int countW = main.engine.getHandCountByPlayer(GameEngine.PLAYERW);
            drawScoreHandCount(canvas, bmpScoreW, countW, posCountWX, posCountWY);
            int countN = main.engine.getHandCountByPlayer(GameEngine.PLAYERN);
            drawScoreHandCount(canvas, bmpScoreN, countN, posCountNX, posCountNY);
            int countE = main.engine.getHandCountByPlayer(GameEngine.PLAYERE);
            drawScoreHandCount(canvas, bmpScoreE, countE, posCountEX, posCountEY);
        }
    }

    // スコアの描画(HandCount)
    void drawScoreHandCount(Canvas canvas, DrawBitmap bmp, int count, int posX, int posY) {
        int x = posX;
        // Splits a count into digits. A count of 13 draws the label, colon, 1 and 3; a count of 7
        // skips the tens digit, so the ones digit sits right after the colon. Counts must stay
        // below 100 because bmpScoreNum has ten entries.
        int num10 = count / 10;
        int num1 = count % 10;

        // W N E
        main.drawBitmap(canvas, bmp, x, posY);
        x += posCountMarginX1;
        // :
        main.drawBitmap(canvas, bmpScoreColon, x, posY);
        x += posCountMarginX2;
        // 10
        if (num10 > 0) {
            main.drawBitmap(canvas, bmpScoreNum[num10], x, posY);
            x += posCountMarginX3;
        }
        // 1
        main.drawBitmap(canvas, bmpScoreNum[num1], x, posY);
    }

    // 場のカードの描画
    void drawTable(Canvas canvas) {
        int i, j;
        int px, py;
        int rank;
        Card card;
        Card table[][];

        // カードレイアウト
        CardLayout layout = main.engine.getCardLayout();
        table = layout.getTable();

        // Table layout in screen pixels. The starting rank sits at x; a lower rank r sits at x -
        // cardWidth - (START_RANK - r - 1)*m and a higher rank at x + cardWidth + (r - START_RANK
        // - 1)*m. Each suit row is one card height lower. Example with START_RANK 7: rank 6 is at
        // x - W, rank 5 at x - W - m, rank 8 at x + W and rank 9 at x + W + m.
        int x = (int) (posTableStartX * main.getRatioX());
        int y = (int) (posTableStartY * main.getRatioY());
        int m = (int) (posTableMarginX * main.getRatioX());

        // A-6
        for (i = 0; i < table.length; i++) {
            // The low ranks are drawn from next to the centre outward, and the high-rank loop
            // below does the same, so the outermost card on each side lies on top.
            for (j = table[i].length - 1; j >= 0; j--) {
            	rank = j + 1;
                if (rank >= GameEngine.START_RANK) {
                    continue;
                }
                px = x - baseCardWidth - (GameEngine.START_RANK - rank - 1) * m;
                py = y + baseCardHeight * i;
                // 表示
                if (table[i][j] != null) {
                    drawCardWithoutRatio(canvas, table[i][j], px, py, false, false, 0.0f);
                }
                // ビットマップ領域
                main.setPositionWithoutRatio(bmpAreaTable[i][j], px, py);
            }
        }

        // 7
        for (i = 0; i < table.length; i++) {
            // Starting-rank cards come from getTableCardOfStartRank rather than from the table
            // array. Their slot area is always [row][START_RANK - 1].
            px = x;
            py = y + baseCardHeight * i;
            // 表示
            card = main.engine.getTableCardOfStartRank(i);
            if (card != null) {
                drawCardWithoutRatio(canvas, card, px, py, false, false, 0.0f);
            }
            // ビットマップ領域
            main.setPositionWithoutRatio(bmpAreaTable[i][GameEngine.START_RANK - 1], px, py);
        }

        // 8-K
        for (i = 0; i < table.length; i++) {
            for (j = 0; j < table[i].length; j++) {
            	rank = j + 1;
                if (rank <= GameEngine.START_RANK) {
                    continue;
                }
                px = x + baseCardWidth + (rank - GameEngine.START_RANK - 1) * m;
                py = y + baseCardHeight * i;
                // 表示
                if (table[i][j] != null) {
                    drawCardWithoutRatio(canvas, table[i][j], px, py, false, false, 0.0f);
                }
                // ビットマップ領域
                main.setPositionWithoutRatio(bmpAreaTable[i][j], px, py);
            }
        }
    }

    // 場のカードの外枠の描画
    void drawTableFrame(Canvas canvas) {
        // Frames show where the user could put a card, and only on the user's turn in STATE_PLAY.
        // checkDrawTableFrame then decides whether each candidate frame is shown now, based on the
        // marker setting and the current selection or drag.
        int i, j;
        int px, py;
        int suit, rank;

        // 自分のターンか
        if (main.engine.getTurn() != GameEngine.PLAYERS) {
            return;
        }

        // プレイ中か
        if (main.engine.getState() != GameEngine.STATE_PLAY) {
            return;
        }

        // カードレイアウト
        Card card;
        CardLayout layout = main.engine.getCardLayout();
        Card table[][] = layout.getTable();

        // 自分の手札
        Card hand[] = main.engine.getHandByPlayer(GameEngine.PLAYERS);

        int x = (int) (posTableStartX * main.getRatioX());
        int y = (int) (posTableStartY * main.getRatioY());
        int m = (int) (posTableMarginX * main.getRatioX());

        // 7
        for (i = 0; i < table.length; i++) {
            // An empty row gets the frame and cursor if the hand holds any starting-rank card;
            // which suit that card has does not matter here.
            card = main.engine.getTableCardOfStartRank(i);
            if (card == null) {
                // 7の手札があるか
                if (!main.engine.haveStartRank(hand)) {
                    continue;
                }
                px = x;
                py = y + baseCardHeight * i;
                if (checkDrawTableFrame(null)) {
                    main.drawBitmapWithoutRatio(canvas, bmpCard2, px, py);
                    // 7にカーソルを表示
                    main.drawBitmapWithoutRatio(canvas, bmpCard27, px, py);
                }
            }
        }

        // 8-K
        for (i = 0; i < table.length; i++) {
            for (j = 0; j < table[i].length; j++) {
                rank = j + 1;
                if (rank <= GameEngine.START_RANK) {
                    continue;
                }
                // A row's suit is known only from its starting-rank card, so rows without one are
                // skipped. A slot is framed if the hand holds that suit and rank and the engine
                // would accept it now.
                card = main.engine.getTableCardOfStartRank(i);
                // 7がおかれていないと判定しない
                if (card == null) {
                    continue;
                }
                suit = card.getSuit();
                px = x + baseCardWidth + (rank - GameEngine.START_RANK - 1) * m;
                py = y + baseCardHeight * i;
                card = main.engine.getSuitAndRank(hand, suit, rank);
                if (card == null) {
                    continue;
                }
                // カードが出せない場合は表示しない
                if (main.engine.enableCard(card) != GameEngine.ENABLE_OK) {
                    continue;
                }
                if (checkDrawTableFrame(card)) {
                    main.drawBitmapWithoutRatio(canvas, bmpCard2, px, py);
                }
            }
        }

        // 6-A
        for (i = 0; i < table.length; i++) {
            for (j = table[i].length - 1; j >= 0; j--) {
                rank = j + 1;
                if (rank >= GameEngine.START_RANK) {
                    continue;
                }
                card = main.engine.getTableCardOfStartRank(i);
                // 7がおかれていないと判定しない
                if (card == null) {
                    continue;
                }
                suit = card.getSuit();
                px = x - baseCardWidth - (GameEngine.START_RANK - rank - 1) * m;
                py = y + baseCardHeight * i;
                card = main.engine.getSuitAndRank(hand, suit, rank);
                if (card == null) {
                    continue;
                }
                // カードが出せない場合は表示しない
                if (main.engine.enableCard(card) != GameEngine.ENABLE_OK) {
                    continue;
                }
                if (checkDrawTableFrame(card)) {
                    main.drawBitmapWithoutRatio(canvas, bmpCard2, px, py);
                }
            }
        }
    }

    // 場のカードの外枠の描画チェック
    boolean checkDrawTableFrame(Card card) {
        Card checkCard;

        // 場のカードの外枠表示オプションのチェック
        if (main.settings.getMarker()) { // [MARKER]マーカー表示
            // With the marker option on, every playable slot is framed. Otherwise, in tap control
            // only the selected card's slot is framed, and in the drag modes only the dragged
            // card's slot, and only while dragging is allowed. A null card stands for an empty
            // starting-rank slot, which any starting-rank card matches.
            return true;
        }

        if (main.settings.getControl() == GameSettings.CONTROL_TAP) { // [CONTROL]タッチのみ
            if (selectedCard == null) {
                return false;
            }
            checkCard = selectedCard;
        } else {
            if (!checkEventCardMove()) {
                return false;
            }
            if (dragCard == null) {
                return false;
            }
            checkCard = dragCard;
        }

        // カードチェック
        if (card == null) {
            // 7をチェック
            if (checkCard.getRank() == GameEngine.START_RANK) {
                return true;
            }
        } else {
            if (checkCard.getSuit() == card.getSuit()
                    && checkCard.getRank() == card.getRank()) {
                return true;
            }
        }
        return false;
    }

    // カットの表示(場)
    void drawCut(Canvas canvas) {
        // カット
        boolean[] cutPlayer = main.engine.getCutPlayer();
        // Every seat's cut area is placed on each frame, whether the seat is cutting or not. Cut
        // cards are drawn rotated to face their seat, and bmpAreaCut is indexed by seat value.
        int[] list = main.engine.getPlayerList();
        for (int i = 0; i < list.length; i++) {
            int player = list[i];
            int posX = 0;
            int posY = 0;
            if (player == GameEngine.PLAYERS) {
                posX = posCutSX;
                posY = posCutSY;
            } else if (player == GameEngine.PLAYERW) {
                posX = posCutWX;
                posY = posCutWY;
            } else if (player == GameEngine.PLAYERN) {
                posX = posCutNX;
                posY = posCutNY;
            } else if (player == GameEngine.PLAYERE) {
                posX = posCutEX;
                posY = posCutEY;
            }
            if (cutPlayer[player]) {
                Card card = main.engine.getCutByPlayer(player);
                boolean rotation = getBitmapRotationByPlayer(player);
                int angle = getBitmapAngleByPlayer(player);
                drawCard(canvas, card, posX, posY, false, rotation, angle);
            }
            // ビットマップ領域
            main.setPosition(bmpAreaCut[player], posX, posY);
        }
    }

    // 山札の表示
    void drawPile(Canvas canvas, CardPile pile, int x, int y) {
        // 上の6枚のみ
        Card[] list = pile.getCardList();
        // Only the last MAX_DRAW_PILE cards are drawn, all at one spot. With 10 cards, startIndex
        // is 4 and indices 4 to 9 are drawn, the last one on top.
        int startIndex = 0;
        if (list.length > MAX_DRAW_PILE) {
            startIndex = list.length - MAX_DRAW_PILE;
        }
        for (int i = startIndex; i < list.length; i++) {
            drawCard(canvas, list[i], x, y);
        }
    }

    // カードの表示
    void drawCard(Canvas canvas, Card c, int x, int y) {
        drawCard(canvas, c, x, y, false, false, ANGLE_SOUTH);
    }

    // カードの表示
    void drawCard(Canvas canvas, Card c, int x, int y, boolean selected,
            boolean rotation, int angle) {
        // 座標位置
        int posX = (int) (x * main.getRatioX());
        int posY = (int) (y * main.getRatioY());

        // カード表示
        drawCardWithoutRatio(canvas, c, posX, posY, selected, rotation, angle);
    }

    // カードの表示(ratioなし)
    void drawCardWithoutRatio(Canvas canvas, Card c, int x, int y, boolean selected,
            boolean rotation, float angle) {
        // カードがない場合は何もしない
        if (c == null) {
            // x and y are already in screen pixels here; the ratio versions of drawCard scale
            // before calling this.
            return;
        }

        // 座標位置
        int posX = x;
        int posY = y;

        // リサイズ
        float rate = 0.0f;
        boolean reverse = false;
        boolean resize = false;

        // アニメーション中
        if (state == 4 && main.settings.getAnimation() != GameSettings.ANIMATION_OFF) { // [ANIMATION]アニメーションなし
            // カードが移動中の場合の表示
            if (mMoveLayout != null && mMoveLayout.card != null) {
                // While an animation runs (state 4) with animations on, a card whose key matches
                // the card a motion carries is drawn at the motion's current position and angle
                // instead of its own. Each check pairs an anmManager type with the motion object
                // that type uses, and also requires that motion's own type field to be 2.
                if ((anmManager.getType() == 5
                        && mMove.type == 2)
                        || (anmManager.getType() == 13
                        && mMove.type == 2)) {
                    if (c.getKey() == mMoveLayout.card.getKey()) {
                        posX = mMoveLayout.posX;
                        posY = mMoveLayout.posY;
                        rotation = mMoveLayout.rotation;
                        angle = mMoveLayout.angle;
                    }
                }
            }

            // カードが移動中の場合の表示(All)
            if (mMoveAllLayout != null && mMoveAllLayout.card != null) {
                // For multi-card moves, the layout arrays are scanned up to the first null entry,
                // and the first key match supplies that card's position and angle.
                if ((anmManager.getType() == 6
                        && mMoveAll.type == 2)
                        || (anmManager.getType() == 7
                        && mMoveAllTypeB.type == 2)
                        || (anmManager.getType() == 8
                        && mMoveAllTypeC.type == 2)
                        || (anmManager.getType() == 13
                        && mMoveAll.type == 2)
                        || (anmManager.getType() == 14
                        && mMoveAll.type == 2)) {
                    for (int i = 0; i < mMoveAllLayout.card.length; i++) {
                        if (mMoveAllLayout.card[i] == null) {
                            break;
                        }
                        if (c.getKey() == mMoveAllLayout.card[i].getKey()) {
                            posX = mMoveAllLayout.posX[i];
                            posY = mMoveAllLayout.posY[i];
                            rotation = mMoveAllLayout.rotation[i];
                            angle = mMoveAllLayout.angle[i];
                            break;
                        }
                    }
                }
            }

            // カードが反転中の場合の表示
            if (mFlipLayout != null && mFlipLayout.card != null) {
                // The flip checks come last, so they override a move match. They also set the
                // width scale and whether the back is showing, and switch the card to the resize
                // path.
                if ((anmManager.getType() == 2
                        && mFlip.type == 2)
                        || (anmManager.getType() == 10
                        && mFlipAndMove.type == 2)
                        || (anmManager.getType() == 14
                        && mFlipAndMove.type == 2)) {
                    if (c.getKey() == mFlipLayout.card.getKey()) {
                        posX = mFlipLayout.posX;
                        posY = mFlipLayout.posY;
                        rate = mFlipLayout.rate;
                        reverse = mFlipLayout.reverse;
                        rotation = mFlipLayout.rotation;
                        angle = mFlipLayout.angle;
                        resize = true;
                    }
                }
            }

            // カードが反転中の場合の表示(All)
            if (mFlipAllLayout != null && mFlipAllLayout.card != null) {
                if (anmManager.getType() == 3
                        && mFlipAll.type == 2) {
                    for (int i = 0; i < mFlipAllLayout.card.length; i++) {
                        if (mFlipAllLayout.card[i] == null) {
                            break;
                        }
                        if (c.getKey() == mFlipAllLayout.card[i].getKey()) {
                            posX = mFlipAllLayout.posX[i];
                            posY = mFlipAllLayout.posY[i];
                            rate = mFlipAllLayout.rate;
                            reverse = mFlipAllLayout.reverse;
                            rotation = mFlipAllLayout.rotation[i];
                            angle = mFlipAllLayout.angle[i];
                            resize = true;
                            break;
                        }
                    }
                }
            }
        }

        // カード描画
        if (resize) {
            // リサイズカード
            if (reverse) {
                // A resized card is scaled by rate in width and 1.0 in height. A showing back
                // draws bmpCard1; otherwise the base bmpCard0 is drawn, then the face
                // bmpCard[suit-1][rank-1], since suits and ranks are one-based.
                main.drawBitmapResizeWithoutRatio(canvas, bmpCard1, posX, posY, rate, 1.0f, rotation, angle);
            } else {
                int s = c.getSuit();
                int r = c.getRank();
                main.drawBitmapResizeWithoutRatio(canvas,
                        bmpCard0, posX, posY, rate, 1.0f, rotation, angle);
                main.drawBitmapResizeWithoutRatio(canvas,
                        bmpCard[s - 1][r - 1], posX, posY, rate, 1.0f, rotation, angle);
            }
        } else if (rotation) {
            // ローテーションカード
            if (c.getReverse()) {
                // Rotated and plain cards follow the card's own reverse flag. The highlighted base
                // bmpCard3 is used only for a selected card on the user's turn.
                main.drawBitmapRotateWithoutRatio(canvas, bmpCard1, posX, posY, angle);
            } else {
                int s = c.getSuit();
                int r = c.getRank();
                if (main.engine.getTurn() == GameEngine.PLAYERS && selected) {
                    main.drawBitmapRotateWithoutRatio(canvas, bmpCard3, posX, posY, angle);
                } else {
                	main.drawBitmapRotateWithoutRatio(canvas, bmpCard0, posX, posY, angle);
                }
                main.drawBitmapRotateWithoutRatio(canvas, bmpCard[s - 1][r - 1], posX, posY, angle);
            }
        } else {
            // 通常カード
            if (c.getReverse()) {
                main.drawBitmapWithoutRatio(canvas, bmpCard1, posX, posY);
            } else {
                int s = c.getSuit();
                int r = c.getRank();
                if (main.engine.getTurn() == GameEngine.PLAYERS && selected) {
                    main.drawBitmapWithoutRatio(canvas, bmpCard3, posX, posY);
                } else {
                	main.drawBitmapWithoutRatio(canvas, bmpCard0, posX, posY);
                }
                main.drawBitmapWithoutRatio(canvas, bmpCard[s - 1][r - 1], posX, posY);
            }
        }
    }

    // ドラッグ中のカードの描画
    void drawMoveCard(Canvas canvas) {
        // コントロール設定
        if (main.settings.getControl() == GameSettings.CONTROL_TAP_AND_DRAG && dragCard != null) { // [CONTROL]ドラッグのみ
            // The dragged card follows the finger only in the drag mode tested here, while
            // drawHandS hides it from its slot in every mode.
            drawCardWithoutRatio(canvas, dragCard, dragMoveDiffX, dragMoveDiffY, false, false, ANGLE_SOUTH);
        }
    }

    // メッセージを表示する
    void drawMessage(Canvas canvas) {
        // Each seat that has a message set is drawn in its own slot, so up to four messages can
        // show at once.
        if (bmpDrawMsgS != null) {
            drawMessage(canvas, bmpDrawMsgS, drawMsgWidthS, DRAW_MSG_PLAYERS);
        }
        if (bmpDrawMsgW != null) {
            drawMessage(canvas, bmpDrawMsgW, drawMsgWidthW, DRAW_MSG_PLAYERW);
        }
        if (bmpDrawMsgN != null) {
            drawMessage(canvas, bmpDrawMsgN, drawMsgWidthN, DRAW_MSG_PLAYERN);
        }
        if (bmpDrawMsgE != null) {
            drawMessage(canvas, bmpDrawMsgE, drawMsgWidthE, DRAW_MSG_PLAYERE);
        }
    }
    
    // メッセージを表示する
    void drawMessage(Canvas canvas, DrawBitmap bmp, int width, int type) {
        drawMessage(canvas, new DrawBitmap[] { bmp }, width, type);
    }

    // メッセージを表示する
    void drawMessage(Canvas canvas, DrawBitmap[] bmp, int width, int type) {
        int y;
        int x;
        DrawBitmap bmpBack;

        // Picks the slot position and a seat-specific background. Any type other than south, west
        // and north is drawn in the east slot.
        if (type == DRAW_MSG_PLAYERS) {
            y = posMsgYS;
            x = posMsgXS;
            bmpBack = bmpMsg11;
        } else if (type == DRAW_MSG_PLAYERW) {
            y = posMsgYW;
            x = posMsgXW;
            bmpBack = bmpMsg51;
        } else if (type == DRAW_MSG_PLAYERN) {
            y = posMsgYN;
            x = posMsgXN;
            bmpBack = bmpMsg21;
        } else {
            y = posMsgYE;
            x = posMsgXE;
            bmpBack = bmpMsg41;
        }
        x = (int) (x * main.getRatioX());
        y = (int) (y * main.getRatioY());

        // メッセージサイズの計算
        int w;
        int mw = 0;
        // The pieces are centred in the scaled width: posX = x + (w - total)/2. Example: width 168
        // at ratio 1 with pieces totalling 100 pixels starts at x + 34. The pieces are then laid
        // side by side from posX.
        for (int i = 0; i < bmp.length; i++) {
            if (bmp[i] != null) {
                mw += bmp[i].getWidth();
            }
        }

        // 位置計算
        w = (int) (width * main.getRatioX());
        int posX = x + (int) ((w - mw) / 2.0f);
        mw = 0;
        
        // メッセージ背景ビットマップ表示
        main.drawBitmapWithoutRatio(canvas, bmpBack, x, y);
        
        // メッセージビットマップ表示
        for (int i = 0; i < bmp.length; i++) {
            if (bmp[i] != null) {
                main.drawBitmapWithoutRatio(canvas, bmp[i], posX + mw, y);
                mw += bmp[i].getWidth();
            }
        }
    }

    // ボタンの表示
    void drawButton1(Canvas canvas, DrawBitmap btn1, int posX, int posY) {
        // ボタン
        main.drawBitmap(canvas, bmpBtn1, posX, posY);
        // The frame bmpBtn1 is drawn first and the label over it. bmpAreaBtn1 then points at
        // bmpBtn1, so taps are tested against the button drawn last.
        main.drawBitmap(canvas, btn1, posX, posY);
        // ビットマップ領域
        bmpAreaBtn1 = bmpBtn1;
    }

    // Bitmapの領域を取得する
    DrawBitmap getBitmapArea(int posX, int posY) {
        // Creates a fresh card-sized area at a base position, scaled through main.setPosition. The
        // animations use these as endpoints for the other seats.
        DrawBitmap bmp = new DrawBitmap(main, main.bmpManager.bmpCard0);
        main.setPosition(bmp, posX, posY);
        return bmp;
    }

    // Bitmapの領域を取得する(ratioなし)
    DrawBitmap getBitmapAreaWithoutRatio(int posX, int posY) {
        DrawBitmap bmp = new DrawBitmap(main, main.bmpManager.bmpCard0);
        main.setPositionWithoutRatio(bmp, posX, posY);
        return bmp;
    }

    // 移動配札の領域を取得する
    DrawBitmap getBitmapAreaDealByPlayer(int player) {
        // Only W, N and E have such areas; south and unknown seats get null, so callers have to
        // handle south separately.
        DrawBitmap bitmap = null;
        switch (player) {
        case GameEngine.PLAYERW:
            bitmap = getBitmapArea(posDealWX, posDealWY);
            break;
        case GameEngine.PLAYERN:
            bitmap = getBitmapArea(posDealNX, posDealNY);
            break;
        case GameEngine.PLAYERE:
            bitmap = getBitmapArea(posDealEX, posDealEY);
            break;
        default:
            break;
        }
        return bitmap;
    }

    // 移動手札の領域を取得する
    DrawBitmap getBitmapAreaHandByPlayer(int player) {
        DrawBitmap bitmap = null;
        switch (player) {
        case GameEngine.PLAYERW:
            bitmap = getBitmapArea(posHandWX, posHandWY);
            break;
        case GameEngine.PLAYERN:
            bitmap = getBitmapArea(posHandNX, posHandNY);
            break;
        case GameEngine.PLAYERE:
            bitmap = getBitmapArea(posHandEX, posHandEY);
            break;
        default:
            break;
        }
        return bitmap;
    }

    // 場カードの領域を取得する
    DrawBitmap getBitmapAreaTable(int indexSuit, int indexRank) {
        // Returns the area that drawTable last placed, used as the target of a play animation.
        return bmpAreaTable[indexSuit][indexRank];
    }

    // 回転があるかを判定する
    boolean getBitmapRotationByPlayer(int player) {
        int angle = getBitmapAngleByPlayer(player);
        return (angle != ANGLE_SOUTH);
    }

    // 角度を取得する
    int getBitmapAngleByPlayer(int player) {
        // Unknown seats are treated as south, with no rotation.
        int angle;
        switch (player) {
        case GameEngine.PLAYERS:
            angle = ANGLE_SOUTH;
            break;
        case GameEngine.PLAYERW:
            angle = ANGLE_WEST;
            break;
        case GameEngine.PLAYERN:
            angle = ANGLE_NORTH;
            break;
        case GameEngine.PLAYERE:
            angle = ANGLE_EAST;
            break;
        default:
            angle = ANGLE_SOUTH;
            break;
        }
        return angle;
    }

    // ダイアログを閉じる
    void dismissDialog() {
        // Runs under main.engine's lock. Each reference is cleared after dismissing, so the close
        // buttons' null checks can tell the dialog was already closed here.
        synchronized (main.engine) {
            // 情報ダイアログを閉じる
            if (dialogInfo != null) {
                dialogInfo.dismiss();
                dialogInfo = null;
            }

            // 得点表ダイアログを閉じる
            if (dialogScore != null) {
                dialogScore.dismiss();
                dialogScore = null;
            }
        }
    }

    // 情報ダイアログ(得点)
    void showInfo() {
        // ダイアログを閉じる
        dismissDialog();

        LayoutInflater factory = LayoutInflater.from(main.context);
        // Any open dialog is closed first, so at most one dialog is held. This one can only be
        // closed with its button because it is not cancelable.
        View v = factory.inflate(R.layout.score1, (ViewGroup) main.context.findViewById(R.id.layout_root));

        // プレイヤー名
        TextView txtNameS = (TextView) v.findViewById(R.id.score1_name_s);
        txtNameS.setText(getPlayerName(0));
        TextView txtNameW = (TextView) v.findViewById(R.id.score1_name_w);
        txtNameW.setText(getPlayerName(1));
        TextView txtNameN = (TextView) v.findViewById(R.id.score1_name_n);
        txtNameN.setText(getPlayerName(2));
        TextView txtNameE = (TextView) v.findViewById(R.id.score1_name_e);
        txtNameE.setText(getPlayerName(3));

        // 累計点
        TextView txtTotalS = (TextView) v.findViewById(R.id.score1_total_s);
        txtTotalS.setText(String.valueOf(main.engine.getTotalScore(0)));
        TextView txtTotalW = (TextView) v.findViewById(R.id.score1_total_w);
        txtTotalW.setText(String.valueOf(main.engine.getTotalScore(1)));
        TextView txtTotalN = (TextView) v.findViewById(R.id.score1_total_n);
        txtTotalN.setText(String.valueOf(main.engine.getTotalScore(2)));
        TextView txtTotalE = (TextView) v.findViewById(R.id.score1_total_e);
        txtTotalE.setText(String.valueOf(main.engine.getTotalScore(3)));

        // 親
        if (main.engine.getState() == GameEngine.STATE_DEAL
                || main.engine.getState() == GameEngine.STATE_PLAY
                || main.engine.getState() == GameEngine.STATE_PLAY_MOVE) {
            // The dealer mark appears only from the deal through play. It is placed by comparing
            // the dealer against seat values 0 to 3.
            String dealer = main.context.getResources().getString(R.string.str_dealer);
            if (main.engine.getDealer() == 0) {
                TextView txtDealerS = (TextView) v.findViewById(R.id.score1_dealer_s);
                txtDealerS.setText(dealer);
            } else if (main.engine.getDealer() == 1) {
                TextView txtDealerW = (TextView) v.findViewById(R.id.score1_dealer_w);
                txtDealerW.setText(dealer);
            } else if (main.engine.getDealer() == 2) {
                TextView txtDealerN = (TextView) v.findViewById(R.id.score1_dealer_n);
                txtDealerN.setText(dealer);
            } else if (main.engine.getDealer() == 3) {
                TextView txtDealerE = (TextView) v.findViewById(R.id.score1_dealer_e);
                txtDealerE.setText(dealer);
            }
        }

        // ゲーム情報
        TextView txtInfo = (TextView) v.findViewById(R.id.game_info);
        txtInfo.setText(getScoreInfo());

        // ダイアログ
        AlertDialog.Builder b = new AlertDialog.Builder(main.context);
        b.setView(v);
        b.setTitle(R.string.title_score);
        b.setCancelable(false);
        b.setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A close click after dismissDialog has already cleared dialogInfo does nothing.
                if (dialogInfo != null) {
                    dialog.dismiss();
                    dialogInfo = null;
                }
            }
        });
        dialogInfo = b.show();
    }

    // 得点表メッセージダイアログを表示する
    void showMessageThread() {
        // ドラッグ初期化
        initDragCard();

        // 選択カード初期化
        initSelectedCard();

        // 描画する
        drawView();

        // 表示中
        isShowMessage = true;

        // 得点表
        final Thread t = new Thread(new Runnable() {
            // Drag and selection are cleared and a frame is drawn first, then showScore is posted
            // to handler from a new thread. isShowMessage stays true until the score dialog's
            // close button is pressed.
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        showScore();
                    }
                });
            }
        });
        t.start();
    }

    // 得点表ダイアログ
    void showScore() {
        // ダイアログを閉じる
        dismissDialog();

        LayoutInflater factory = LayoutInflater.from(main.context);
        // Shows this deal's scores and running totals, and once the game has ended, the ranks and
        // the winner. It reuses getScoreInfo for the footer line.
        View v = factory.inflate(R.layout.score2, (ViewGroup) main.context.findViewById(R.id.layout_root));

        // プレイヤー名
        TextView txtNameS = (TextView) v.findViewById(R.id.score2_name_s);
        txtNameS.setText(getPlayerName(0));
        TextView txtNameW = (TextView) v.findViewById(R.id.score2_name_w);
        txtNameW.setText(getPlayerName(1));
        TextView txtNameN = (TextView) v.findViewById(R.id.score2_name_n);
        txtNameN.setText(getPlayerName(2));
        TextView txtNameE = (TextView) v.findViewById(R.id.score2_name_e);
        txtNameE.setText(getPlayerName(3));

        // 得点
        TextView txtScoreS = (TextView) v.findViewById(R.id.score2_score_s);
        txtScoreS.setText(getScoreString(main.engine.getScore(0)));
        TextView txtScoreW = (TextView) v.findViewById(R.id.score2_score_w);
        txtScoreW.setText(getScoreString(main.engine.getScore(1)));
        TextView txtScoreN = (TextView) v.findViewById(R.id.score2_score_n);
        txtScoreN.setText(getScoreString(main.engine.getScore(2)));
        TextView txtScoreE = (TextView) v.findViewById(R.id.score2_score_e);
        txtScoreE.setText(getScoreString(main.engine.getScore(3)));

        // 累計点
        TextView txtTotalS = (TextView) v.findViewById(R.id.score2_total_s);
        txtTotalS.setText(String.valueOf(main.engine.getTotalScore(0)));
        TextView txtTotalW = (TextView) v.findViewById(R.id.score2_total_w);
        txtTotalW.setText(String.valueOf(main.engine.getTotalScore(1)));
        TextView txtTotalN = (TextView) v.findViewById(R.id.score2_total_n);
        txtTotalN.setText(String.valueOf(main.engine.getTotalScore(2)));
        TextView txtTotalE = (TextView) v.findViewById(R.id.score2_total_e);
        txtTotalE.setText(String.valueOf(main.engine.getTotalScore(3)));

        // 順位
        if (main.engine.checkGameEnd()) {
            // 順位
            int[] ranking = main.engine.getGameRanking();

            // winner
            int winner = main.engine.checkGameWinner(ranking);

            TextView txtRankS = (TextView) v.findViewById(R.id.score2_rank_s);
            txtRankS.setText(getRankString(0, ranking));
            TextView txtRankW = (TextView) v.findViewById(R.id.score2_rank_w);
            txtRankW.setText(getRankString(1, ranking));
            TextView txtRankN = (TextView) v.findViewById(R.id.score2_rank_n);
            txtRankN.setText(getRankString(2, ranking));
            TextView txtRankE = (TextView) v.findViewById(R.id.score2_rank_e);
            txtRankE.setText(getRankString(3, ranking));

            // Only the winning seat gets the winner text; every other seat gets an empty string.
            TextView txtWinnerS = (TextView) v.findViewById(R.id.score2_winner_s);
            txtWinnerS.setText(getWinnerString(0, winner));
            TextView txtWinnerW = (TextView) v.findViewById(R.id.score2_winner_w);
            txtWinnerW.setText(getWinnerString(1, winner));
            TextView txtWinnerN = (TextView) v.findViewById(R.id.score2_winner_n);
            txtWinnerN.setText(getWinnerString(2, winner));
            TextView txtWinnerE = (TextView) v.findViewById(R.id.score2_winner_e);
            txtWinnerE.setText(getWinnerString(3, winner));
        }

        // ゲーム情報
        TextView txtInfo = (TextView) v.findViewById(R.id.game_info);
        txtInfo.setText(getScoreInfo());

        // ダイアログ
        AlertDialog.Builder b = new AlertDialog.Builder(main.context);
        b.setView(v);
        b.setTitle(R.string.title_score);
        b.setCancelable(false);
        b.setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Closing the dialog continues the game. At the game's end, stats are saved, the
                // engine goes idle and setGameEnd starts a new game; otherwise the next deal is
                // prepared, the dealer moves on and clickDeal runs. The dialog is dismissed and
                // cleared last.
                if (dialogScore != null) {
                    isShowMessage = false;
                    if (main.engine.checkGameEnd()) {
                        // 終了確認(ダイアログを消してもう一度呼び出す場合がある)
                        if (dialogScore == null) {
                            return;
                        }
                        // 戦績をセーブする
                        savePlayStats();

                        // ゲームを終了する
                        main.engine.setState(GameEngine.STATE_NONE);

                        // 状態数値を変更する
                        state = 0;

                        // ゲーム終了処理
                        setGameEnd();
                    } else {
                        // 次の配札をする
                        main.engine.initDeal();
                        // The order matters: the deal data is reset before moving to the next deal
                        // and changing dealer, and clickDeal then reads the new dealer.
                        main.engine.setNextDeal();
                        main.engine.changeDealer();

                        // 配札を開始する
                        clickDeal();
                    }
                    dialog.dismiss();
                    dialogScore = null;
                }
            }
        });
        dialogScore = b.show();
    }

    // ゲーム情報
    String getScoreInfo() {
        StringBuffer buffer = new StringBuffer();
        // Formats deals played over deals agreed, then the pool label and count. With 3 of 10
        // deals played and 5 in the pool, it reads "3/10 " followed by the label and 5.
        buffer.append(main.engine.getDeals() + "/" + main.settings.getBtDeals());
        buffer.append(" ");
        buffer.append(main.context.getResources().getString(R.string.str_pool) + main.engine.getPool());
        return buffer.toString();
    }

    // ゲーム終了
    void setGameEnd() {
        // Linked play restarts in place with the agreed first dealer: state becomes 6 if this
        // device's seat deals first, and 5 otherwise. Local play calls newgame().
        if (checkNet()) {
            // 初期化
            initNewgameBt();

            // 最初の親を設定する
            main.engine.setDealer(btFirstDealer);

            if (btFirstDealer == 0) {
                // ユーザがカットする
                state = 6;
            } else {
                // 他プレイヤーがカットする
                state = 5;
            }

            // 描画をする
            drawView();
        } else {
            newgame();
        }
    }

    // 戦績をセーブする
    void savePlayStats() {
        // A win is counted only when checkGameWinner gives seat 0, this device's seat, and the
        // stats are saved straight away.
        int p = main.stats.getPlayerID(main.settings);
        int[] ranking = main.engine.getGameRanking();
        boolean winner = (main.engine.checkGameWinner(ranking) == 0);
        main.stats.countWins(p, winner);
        main.stats.save();
    }

    // getScoreString
    String getScoreString(int score) {
        String str;
        // Positive scores get a plus sign: 5 gives "+5", 0 gives "0" and -3 gives "-3".
        if (score > 0) {
            str = "+" + score;
        } else {
            str = String.valueOf(score);
        }
        return str;
    }

    // getRankString
    String getRankString(int player, int[] ranking) {
        String str;
        // Ranks 1 to 4 map to ordinal strings; any other value gives an empty string.
        switch (ranking[player]) {
        case 1 :
            str = main.context.getResources().getString(R.string.str_first);
            break;
        case 2 :
            str = main.context.getResources().getString(R.string.str_second);
            break;
        case 3 :
            str = main.context.getResources().getString(R.string.str_third);
            break;
        case 4 :
            str = main.context.getResources().getString(R.string.str_fourth);
            break;
        default:
            str = "";
            break;
        }
        return str;
    }

    // getWinnerString
    String getWinnerString(int player, int winner) {
        String str;
        if (player == winner) {
            str = main.context.getResources().getString(R.string.str_winner);
        } else {
            str = "";
        }
        return str;
    }

    //
    // Bluetooth
    //

    // Bluetooth初期化
    void initBluetooth() {
        // Resets handshake progress and names. Only seat 0 starts with a name; the other seats are
        // filled by clients or by btSetName.
        btInitStage = new int[GameEngine.MAX_PLAYER_COUNT];
        btInitStageCheck = new boolean[GameEngine.MAX_PLAYER_COUNT];
        btPlayerName = new String[GameEngine.MAX_PLAYER_COUNT];
        for (int i = 0; i < GameEngine.MAX_PLAYER_COUNT; i++) {
            btInitStage[i] = 0;
            btInitStageCheck[i] = false;
            btPlayerName[i] = null;
        }
        // プレイヤー名
        btPlayerName[0] = main.settings.getPlayerName();

        btInitStageClient = 0;
    }

    // Bluetooth初期化終了判定
    boolean checkBluetoothInitDone() {
        // True once every connected client has sent its final ok. With no clients it is true at
        // once.
        for (int i = 0; i < main.net.getClientCount(); i++) {
            if (!btInitStageCheck[i]) {
                return false;
            }
        }
        return true;
    }

    // Bluetooth書き込みチェック
    boolean checkBluetoothWrite() {
        // A move is sent only when this device made it, on the user's own turn or for an AI seat
        // run by this server, so moves received from others are not sent back.
        if (checkNet()) {
            // 自分とこの端末のAI以外はFalse
            int turn = main.engine.getTurn();
            if (turn == GameEngine.PLAYERS || checkBluetoothAI(turn)) {
                return true;
            }
            return false;
        }
        return false;
    }

    // このサーバのAIが操作するプレイヤーか判定する
    boolean checkBluetoothAI(int player) {
        // Only the server (connection type 0) runs AI, and only for seats whose player type is 5
        // or 6. btGetAIIndexByDirection maps those types to brain index 0 and 1.
        if (main.net.getConnectionType() == 0
                && (main.net.getPlayerType(player) == 5
                || main.net.getPlayerType(player) == 6)) {
            return true;
        }
        return false;
    }

    // Serverか
    boolean checkBluetoothServer() {
        if (main.net.getConnectionType() == 0) {
            return true;
        }
        return false;
    }

    // Bluetooth
    @Override
    void doBluetooth() {
        // 状態を初期化する
        state = 10;

        // Bluetoothの初期化
        initBluetooth();
    }

    // Bluetooth初期化
    @Override
    void doBluetoothInit() {
        // Advances the handshake by one step: for each client on the server, or once on a client.
        // It is called repeatedly until done, and any IOException, including a wrong reply, goes
        // to errorNet.
        try {
            if (main.net.getConnectionType() == 0) {
                for (int i = 0; i < main.net.getClientCount(); i++) {
                    btServer(i);
                }
                return;
            } else {
                btClient();
            }
        } catch (IOException e) {
            errorNet();
        }
    }

    // Bluetooth読み込み
    boolean doBluetoothRead() {
        // Chooses the expected message from the engine state. In the idle state the next message
        // is a cut or a deal, depending on the agreed first-dealer mode. Returns whether anything
        // was received.
        boolean chk = false;
        try {
            if (main.engine.getState() == GameEngine.STATE_SETTINGS) {
                // 設定を読み込む
                chk = btReadSettings();
            } else if (main.engine.getState() == GameEngine.STATE_NONE) {
                if (checkCut()) {
                    chk = btReadCut();
                } else {
                    chk = btReadDeal();
                }
            } else if (main.engine.getState() == GameEngine.STATE_CUT) {
                // カットを読み込む
                chk = btReadCut();
            } else if (main.engine.getState() == GameEngine.STATE_DEAL) {
                // 配札を読み込む
                chk = btReadDeal();
            } else if (main.engine.getState() == GameEngine.STATE_PLAY) {
                // プレイを読み込む
                chk = btReadPlay();
            }
        } catch (IOException e) {
            errorNet();
        }
        return chk;
    }

    // Bluetoothエラー
    @Override
    void doBluetoothError() {
        // 状態を初期化する
        main.engine.setState(GameEngine.STATE_NONE);

        // Bluetoothの初期化
        initBluetooth();

        // 描画
        drawView();
    }

    // Bluetoothサーバ処理
    void btServer(int index) throws IOException {
        // The handshake for one client, run one step per call: read hello, answer hello, read the
        // name, answer ok, read position, answer non-dealer, then answer setting queries. A read
        // that returns null leaves the step unchanged so it is retried on the next call, and a
        // wrong fixed reply throws.
        if (btInitStage[index] == 0) {
            // 接続確認
            String data = main.net.readFromClient(index);
            if (data != null) {
                if (!"hello fan tan".equals(data)) {
                    throw new IOException();
                }
                btInitStage[index]++;
            }
        } else if (btInitStage[index] == 1) {
            // 接続確認
            main.net.writeToClient(index, "hello fan tan");
            btInitStage[index]++;
        } else if (btInitStage[index] == 2) {
            // プレイヤー名
            String data = main.net.readFromClient(index);
            if (data != null) {
                // Client index 0 is stored in name slot 1, so clients fill slots 1 to 3 and slot 0
                // stays the server's.
                btPlayerName[index + 1] = data; // clientは1-3
                btInitStage[index]++;
            }
        } else if (btInitStage[index] == 3) {
            // プレイヤー名
            main.net.writeToClient(index, "ok");
            btInitStage[index]++;
        } else if (btInitStage[index] == 4) {
            // Position
            String data = main.net.readFromClient(index);
            if (data != null) {
                if (!"position".equals(data)) {
                    throw new IOException();
                }
                btInitStage[index]++;
            }
        } else if (btInitStage[index] == 5) {
            // Direction
            main.net.writeToClient(index, "non-dealer");
            btInitStage[index]++;
        } else if (btInitStage[index] == 6) {
            // 機能チェック
            String data = main.net.readFromClient(index);
            if (data != null) {
                // The query loop stays at this step. Each query is answered with the server's own
                // setting, which is also stored as the shared Bt value so both sides use the same
                // number.
                if ("first dealer".equals(data)) {
                    int val = main.settings.getFirstDealer();
                    main.settings.setBtFirstDealer(val);
                    main.net.writeToClient(index, String.valueOf(val));
                } else if ("first player".equals(data)) {
                    int val = main.settings.getFirstPlayer();
                    main.settings.setBtFirstPlayer(val);
                    main.net.writeToClient(index, String.valueOf(val));
                } else if ("deals".equals(data)) {
                    int val = main.settings.getDeals();
                    main.settings.setBtDeals(val);
                    main.net.writeToClient(index, String.valueOf(val));
                } else if ("chips".equals(data)) {
                    int val = main.settings.getChips();
                    main.settings.setBtChips(val);
                    main.net.writeToClient(index, String.valueOf(val));
                } else if ("bankrupt".equals(data)) {
                    int val = main.settings.getBankrupt();
                    main.settings.setBtBankrupt(val);
                    main.net.writeToClient(index, String.valueOf(val));
                } else if ("ok".equals(data)) {
                    // ok marks this client as finished. Once every client is connected and
                    // finished, the settings go out, scores reset, the engine goes idle and state
                    // becomes 6.
                    btInitStageCheck[index] = true;
                    if (main.net.checkAllConnect()
                            && checkBluetoothInitDone()) {
                        // 設定を送る
                        btWriteSettings();

                        // 得点を初期化する
                        main.engine.initScore();

                        // 状態を変更する
                        main.engine.setState(GameEngine.STATE_NONE);
                        state = 6;

                        // 接続アイコンを表示する
                        main.net.showConnected();

                        // 描画をする
                        drawView();
                    }
                } else{
                    // An unknown query gets disable, which the client reads as an instruction to
                    // keep its own value.
                    main.net.writeToClient(index, "disable");
                }
            }
        }
    }

    // Bluetoothクライアント処理
    void btClient() throws IOException {
        // Mirror of btServer, run one step per call: even steps write, and odd steps read and
        // retry on null. Steps 6 to 15 ask in turn for first dealer, first player, deals, chips
        // and bankrupt, storing each number unless the answer is disable. Step 16 sends ok, resets
        // scores and waits in the settings state for btReadSettings.
        if (btInitStageClient == 0) {
            // 接続確認
            main.net.writeToServer("hello fan tan");
            btInitStageClient++;
        } else if (btInitStageClient == 1) {
            // 接続確認
            String data = main.net.readFromServer();
            if (data != null) {
                if (!"hello fan tan".equals(data)) {
                    throw new IOException();
                }
                btInitStageClient++;
            }
        } else if (btInitStageClient == 2) {
            // プレイヤー名
            String name = main.settings.getPlayerName();
            main.net.writeToServer(name);
            btInitStageClient++;
        } else if (btInitStageClient == 3) {
            // プレイヤー名
            String data = main.net.readFromServer();
            if (data != null) {
                if (!"ok".equals(data)) {
                    throw new IOException();
                }
                btInitStageClient++;
            }
        } else if (btInitStageClient == 4) {
            // Position
            main.net.writeToServer("position");
            btInitStageClient++;
        } else if (btInitStageClient == 5) {
            // Direction
            String data = main.net.readFromServer();
            if (data != null) {
                if (!"non-dealer".equals(data)) {
                    throw new IOException();
                }
                btInitStageClient++;
            }
        } else if (btInitStageClient == 6) {
            // 機能チェック
            main.net.writeToServer("first dealer");
            btInitStageClient++;
        } else if (btInitStageClient == 7) {
            String data = main.net.readFromServer();
            if (data != null) {
                if (!"disable".equals(data)) {
                    int val = Integer.parseInt(data);
                    main.settings.setBtFirstDealer(val);
                }
                btInitStageClient++;
            }
        } else if (btInitStageClient == 8) {
            // 機能チェック
            main.net.writeToServer("first player");
            btInitStageClient++;
        } else if (btInitStageClient == 9) {
            String data = main.net.readFromServer();
            if (data != null) {
                if (!"disable".equals(data)) {
                    int val = Integer.parseInt(data);
                    main.settings.setBtFirstPlayer(val);
                }
                btInitStageClient++;
            }
        } else if (btInitStageClient == 10) {
            // 機能チェック
            main.net.writeToServer("deals");
            btInitStageClient++;
        } else if (btInitStageClient == 11) {
            String data = main.net.readFromServer();
            if (data != null) {
                if (!"disable".equals(data)) {
                    int val = Integer.parseInt(data);
                    main.settings.setBtDeals(val);
                }
                btInitStageClient++;
            }
        } else if (btInitStageClient == 12) {
            // 機能チェック
            main.net.writeToServer("chips");
            btInitStageClient++;
        } else if (btInitStageClient == 13) {
            String data = main.net.readFromServer();
            if (data != null) {
                if (!"disable".equals(data)) {
                    int val = Integer.parseInt(data);
                    main.settings.setBtChips(val);
                }
                btInitStageClient++;
            }
        } else if (btInitStageClient == 14) {
            // 機能チェック
            main.net.writeToServer("bankrupt");
            btInitStageClient++;
        } else if (btInitStageClient == 15) {
            String data = main.net.readFromServer();
            if (data != null) {
                if (!"disable".equals(data)) {
                    int val = Integer.parseInt(data);
                    main.settings.setBtBankrupt(val);
                }
                btInitStageClient++;
            }
        } else if (btInitStageClient == 16) {
            // 機能チェック
            main.net.writeToServer("ok");
            // 得点を初期化する
            main.engine.initScore();
            // 状態を変更する
            main.engine.setState(GameEngine.STATE_SETTINGS);
            // State 5 is the value setGameEnd also uses when another seat deals first.
            state = 5;
            // 接続アイコンを表示する
            main.net.showConnected();
            // 描画をする
            drawView();
        }
    }

    // Bluetoothに設定を送る
    void btWriteSettings() throws IOException {
        // プレイヤータイプのシャッフル
        btShufflePlayerType();

        // 0: Sの位置、1:Wの位置、2:Nの位置、3:Eの位置
        btFirstDealer = GameEngine.PLAYERS;
        // The server takes seat 0, deals first and has no rotation. The player types are shuffled
        // and the names tidied before anything is sent.
        btPlayerDirection = GameEngine.PLAYERS;
        main.engine.setDealer(GameEngine.PLAYERS);

        // 名前の整理(同じ名前は区別する)
        btSetName();

        // クライアント
        String names = Common.joinStringArray(btPlayerName, "\t");
        // Each client gets its own seat letter followed by all four names, tab-separated. Player
        // types 2, 3 and 4 select client index 0, 1 and 2, and seats of other types are skipped.
        int[] playerList = main.engine.getPlayerList();
        for (int i = 0; i < playerList.length; i++) {
            int index = -1;
            int type = main.net.getPlayerType(playerList[i]);
            if (type == 2) {
                index = 0;
            } else if (type == 3) {
                index = 1;
            } else if (type == 4) {
                index = 2;
            }
            if (index == -1) {
                continue;
            }
            String val = "";
            if (playerList[i] == GameEngine.PLAYERW) {
                val = (btGetDirectionString(GameEngine.PLAYERW) + "\t" + names);
            } else if (playerList[i] == GameEngine.PLAYERN) {
                val = (btGetDirectionString(GameEngine.PLAYERN) + "\t" + names);
            } else if (playerList[i] == GameEngine.PLAYERE) {
                val = (btGetDirectionString(GameEngine.PLAYERE) + "\t" + names);
            }
            // Client
            main.net.writeToClient(index, val);
        }
    }

    // Bluetoothから設定を読み込む
    boolean btReadSettings() throws IOException {
        // Expects a seat letter and four names, all tab-separated; fewer than five fields throws.
        // The names arrive in server seat order and are rotated by this device's seat so that
        // index 0 becomes its own name.
        boolean received = false;
        String data = main.net.read();
        if (data != null) {
            int dealer = 0;

            // 名前の整理
            String[] val = data.split("\t");
            if (val.length < 5) {
                throw new IOException();
            }
            btPlayerName[0] = val[1];
            btPlayerName[1] = val[2];
            btPlayerName[2] = val[3];
            btPlayerName[3] = val[4];

            // 位置
            if (btGetDirection(val[0]) == GameEngine.PLAYERW) {
                btPlayerDirection = GameEngine.PLAYERW;
                dealer = GameEngine.PLAYERE;
            } else if (btGetDirection(val[0]) == GameEngine.PLAYERN) {
                btPlayerDirection = GameEngine.PLAYERN;
                dealer = GameEngine.PLAYERN;
            } else if (btGetDirection(val[0]) == GameEngine.PLAYERE) {
                btPlayerDirection = GameEngine.PLAYERE;
                dealer = GameEngine.PLAYERW;
            }

            // シフト数
            int shift = btGetShiftCount(btPlayerDirection);
            btPlayerName = Common.rotateStringArray(btPlayerName, shift);

            // 親
            btFirstDealer = dealer;
            main.engine.setDealer(btFirstDealer);

            // 状態を変更する
            main.engine.setState(GameEngine.STATE_NONE);
            received = true;
        }
        return received;
    }

    // プレイヤータイプのシャッフル
    void btShufflePlayerType() {
        // Makes BT_SHUFFLE_COUNT random swaps between indices 1 to 3 of the player-type array and
        // moves the names along with them. Clients therefore land on random seats while index 0,
        // the server, stays put. A draw with x1 equal to x2 makes no swap.
        int[] playerType = main.net.getPlayerType();
        Random rnd = new Random();
        int x1, x2, t;
        String s;
        for (int i = 0; i < BT_SHUFFLE_COUNT; i++) {
            x1 = (rnd.nextInt(3) + 1);
            x2 = (rnd.nextInt(3) + 1);
            if (x1 != x2) {
                t = playerType[x1];
                playerType[x1] = playerType[x2];
                playerType[x2] = t;
                s = btPlayerName[x1];
                btPlayerName[x1] = btPlayerName[x2];
                btPlayerName[x2] = s;
            }
        }
    }

    // 名前の整理
    void btSetName() {
        // Seats without a name take the settings name for that seat. Then any name that appears
        // more than once gets numbered suffixes in seat order: P, Q, P, R becomes P1, Q, P2, R.
        int[] playerList = main.engine.getPlayerList();

        // nullの変換
        for (int i = 0; i < playerList.length; i++) {
            if (btPlayerName[i] == null) {
                btPlayerName[i] = getPlayerNameFromSettings(playerList[i]);
            }
        }

        // 重複確認
        for (int i = 0; i < btPlayerName.length; i++) {
            int count = 0;
            boolean[] check = new boolean[btPlayerName.length];
            int j;
            for (j = 0; j < check.length; j++) {
                check[j] = false;
            }
            check[i] = true;
            for (j = 0; j < btPlayerName.length; j++) {
                if (i == j) {
                    continue;
                }
                if (btPlayerName[i].equals(btPlayerName[j])) {
                    check[j] = true;
                    count++;
                }
            }
            if (count > 0) {
                int n = 0;
                for (j = 0; j < check.length; j++) {
                    if (check[j]) {
                        btPlayerName[j] = btPlayerName[j] + String.valueOf(n + 1);
                        n++;
                    }
                }
            }
        }
    }

    // シフト
    int btGetShiftCount(int player) {
        // Seats 1 to 3 shift by their own value; any other value shifts by 0.
        int count;
        switch (player) {
        case 1:
            count = 1;
            break;
        case 2:
            count = 2;
            break;
        case 3:
            count = 3;
            break;
        default:
            count = 0;
            break;
        }
        return count;
    }

    // シフト
    int btGetShiftPlayer(int player) {
        // Converts an absolute seat into this device's view by subtracting its own seat and
        // wrapping into 0 to 3. From seat 1, seat 0 becomes 3 and seat 2 becomes 1.
        int count = btGetShiftCount(btPlayerDirection);
        int i = player - count;
        if (i < 0) {
            i = i + 4;
        }
        return i;
    }

    // 位置
    int btGetAIDirectionByIndex(int index) {
        // Returns the seat whose player type is 5 for index 0, or 6 for index 1, or -1 if there is
        // none. This is the reverse of btGetAIIndexByDirection.
        int[] playerList = main.engine.getPlayerList();
        int type;
        for (int i = 0; i < playerList.length; i++) {
            type = main.net.getPlayerType(playerList[i]);
            if ((index == 0 && type == 5)
                    || (index == 1 && type == 6)) {
                return playerList[i];
            }
        }
        return -1;
    }

    // 位置
    int btGetAIIndexByDirection(int player) {
        int type = main.net.getPlayerType(player);
        if (type == 5) {
            return 0;
        } else if (type == 6) {
            return 1;
        } else {
            return -1;
        }
    }

    // 位置
    String btGetDirectionString(int direction) {
        // Seat letters used in the settings message. btGetDirection reverses them and returns
        // NOPLAYER for anything else.
        String s;
        switch (direction) {
        case GameEngine.PLAYERS:
            s = "S";
            break;
        case GameEngine.PLAYERW:
            s = "W";
            break;
        case GameEngine.PLAYERN:
            s = "N";
            break;
        case GameEngine.PLAYERE:
            s = "E";
            break;
        default:
            s = "";
            break;
        }
        return s;
    }

    // 位置
    int btGetDirection(String value) {
        if ("S".equals(value)) {
            return GameEngine.PLAYERS;
        } else if ("W".equals(value)) {
            return GameEngine.PLAYERW;
        } else if ("N".equals(value)) {
            return GameEngine.PLAYERN;
        } else if ("E".equals(value)) {
            return GameEngine.PLAYERE;
        }
        return GameEngine.NOPLAYER;
    }

    // 山札
    void btWriteCut() throws IOException {
        // Sends the shuffled pile order encrypted with ENCRYPT_KEY. The receiver decrypts with the
        // same key, so the constant must match on every device.
        CardLayout layout = main.engine.getCardLayout();
        String str = layout.getPile().getSeqString();
        main.net.write(Common.encrypt(str, ENCRYPT_KEY));
    }

    // 山札
    boolean btReadCut() throws IOException {
        // On receipt the layout is reset and the pile is set to the sender's order, then the same
        // cut animation runs, so every device pops the same cards in the same order.
        boolean received = false;
        String data = main.net.read();
        if (data != null) {
            // 状態を変更する
            main.engine.setState(GameEngine.STATE_CUT);
            setTitleBar();

            // カード並び
            CardLayout layout = main.engine.getCardLayout();
            layout.initLayout();
            // The pile must be set after initLayout, because the reset would otherwise discard the
            // received order.
            layout.getPile().setSeqString(Common.decrypt(data, ENCRYPT_KEY));

            // カットを開始する
            motionSeq = 0;
            setAnimationCut();
            received = true;
        }
        return received;
    }

    // 配札処理を行う(Bluetooth)
    void btInitDeal() {
        // AIのみ対応
        if (checkBluetoothServer()) {
            // Only the server resets the brains it runs, one per AI seat found by type; then the
            // shared initDeal runs.
            int count = main.net.getAICount();
            for (int i = 0; i < count; i++) {
                int player = btGetAIDirectionByIndex(i);
                BrainManager brain = getBrainManager(player);
                brain.initGame(player);
            }
        }
        // 基本は新規配札と同じ
        initDeal();
    }

    // 配札
    void btWriteDeal() throws IOException {
        // 配札処理
        btInitDeal();

        // The brains are reset before the pile is sent, so they are ready when the deal animation
        // finishes.
        CardLayout layout = main.engine.getCardLayout();
        String str = layout.getPile().getSeqString();
        main.net.write(Common.encrypt(str, ENCRYPT_KEY));
    }

    // 配札
    boolean btReadDeal() throws IOException {
        boolean received = false;
        // Mirrors btReadCut for the deal, and first resets the server-run brains as the dealer's
        // device does.
        String data = main.net.read();
        if (data != null) {
            // 配札処理
            btInitDeal();

            // 状態を変更する
            main.engine.setState(GameEngine.STATE_DEAL);
            setTitleBar();

            // カード並び
            CardLayout layout = main.engine.getCardLayout();
            layout.initLayout();
            layout.getPile().setSeqString(Common.decrypt(data, ENCRYPT_KEY));

            // 配札アニメーションを開始する
            motionSeq = 0;
            setAnimationDeal();
            received = true;
        }
        return received;
    }

    // プレイカード
    void btWritePlay(int indexSuit, int indexRank, int index) throws IOException {
        // The card is sent as its key, not its hand slot, because each device may order its hands
        // differently. The message reads play:row:column:key.
        int key = main.engine.getHandKeyFromIndex(index);
        main.net.write("play:" + indexSuit + ":" + indexRank + ":" + key);
    }

    // パス
    void btWritePass() throws IOException {
        main.net.write("pass");
    }

    // プレイカード
    boolean btReadPlay() throws IOException {
        // Returns false only when nothing was read. A play message needs four colon-separated
        // numeric fields, a row and column inside the table, and a key found in the current hand;
        // otherwise it throws. "pass" passes, and any other message throws. Example: "play:2:7:35"
        // plays the hand card with key 35 at row 2, column 7.
        boolean received = true;
        String data = main.net.read();
        if (data == null) {
            received = false;
        } else if (data.startsWith("play")) {
            String[] val = data.split(":");
            if (val.length < 4) {
                throw new IOException();
            }
            int indexSuit;
            int indexRank;
            int key;
            try {
                indexSuit = Integer.parseInt(val[1]);
                indexRank = Integer.parseInt(val[2]);
                key = Integer.parseInt(val[3]);
            } catch (NumberFormatException e) {
                throw new IOException();
            }
            if (indexSuit < 0 || indexSuit >= bmpAreaTable.length
                    || indexRank < 0 || indexRank >= bmpAreaTable[indexSuit].length) {
                throw new IOException();
            }
            // The receiver finds the card's slot in its own copy of the hand, which is the reason
            // the sender used the key.
            int index = main.engine.getHandIndexFromKey(key);
            Card[] hand = main.engine.getHand();
            if (hand == null || index < 0 || index >= hand.length || hand[index] == null) {
                throw new IOException();
            }
            clickPlayCard(indexSuit, indexRank, index);
        } else if (data.startsWith("pass")) {
            clickPass();
        } else {
            throw new IOException();
        }
        return received;
    }
    
    //
    // モーション
    //

    // wait表示
    void setAnimationMessageWait() {
        // 描画する
        drawView();

        // ウェイト時間を設定する
        initMotionTime();
        // The message is drawn first, then a wait of motionTimeWaitMsg ms runs under category
        // AC_MSG. exitAnimationMessageWait runs when the wait stops.
        setMotionWait(motionTimeWaitMsg, true);

        // アニメーション表示
        anmManager.init(AC_MSG, 4);

        // アニメーションを開始する
        startAnimation();
    }

    // wait表示
    void exitAnimationMessageWait() {
        // 状態を変更する
        main.engine.setState(motionNextState);
        // Restores the state and passes the turn as the caller set up. The next think state goes
        // to nextState while state is 4, and directly to state otherwise. The message is cleared
        // only after one draw has shown it, and only when motionMessageInit is set.
        if (motionChangeTurn) {
            // ターンを変更する
            setTurn(motionNextPlayer);
        }

        // 次の状態に変更する
        if (state == 4) {
            nextState = getThinkState();
        } else {
        	state = getThinkState();
        }

        // モーションデータを初期化する
        initMotionLayout();

        // 描画する
        drawView();

        // アニメーションを終了する
        anmManager.stop();
        
        // メッセージ初期化
        if (motionMessageInit) {
            // 描画メッセージ変数を初期化
            initDrawMessage();
            // Messageを再描画
            drawView();
        }
    }

    // カットアニメーション
    void setAnimationCut() {
        // カードレイアウト
        CardLayout layout = main.engine.getCardLayout();

        // Three steps selected by motionSeq: step 0 moves one card from the pile to each cutting
        // seat, step 1 flips those cards face up, and step 2 waits 1000 ms.
        if (motionSeq == 0) {
            // カットする順のプレイヤー
            int[] cutPlayerList = {1, 2, 3, 0};
            int size = main.engine.getCutPlayerCount();

            // カード
            Card[] mCard = new Card[size];
            DrawBitmap[] mBmpFrom = new DrawBitmap[size];
            DrawBitmap[] mBmpTo = new DrawBitmap[size];
            boolean[] mRotation = new boolean[size];
            float[] mAngleFrom = new float[size];
            float[] mAngleTo = new float[size];

            // カードシーケンス作成
            int checkPlayer;
            int index = 0;
            boolean[] cutPlayer = main.engine.getCutPlayer();
            int[] playerList = main.engine.getPlayerList();
            for (int i = 0; i < cutPlayerList.length; i++) {
                checkPlayer = cutPlayerList[i];
                if (checkNet()) {
                    checkPlayer = btGetShiftPlayer(checkPlayer);
                }
                for (int j = 0; j < playerList.length; j++) {
                    int player = playerList[j];
                    if (player == checkPlayer && cutPlayer[player]) {
                        mCard[index] = layout.getPile().popCard();
                        mBmpFrom[index] = bmpAreaPile;
                        mBmpTo[index] = bmpAreaCut[player];
                        mRotation[index] = getBitmapRotationByPlayer(player);
                        mAngleFrom[index] = 0.0f;
                        mAngleTo[index] = getBitmapAngleByPlayer(player);
                        index++;
                    }
                }
            }
            // Move
            setMotionMoveAllTypeC(mCard, mBmpFrom, mBmpTo, 0, true, mRotation, mAngleFrom, mAngleTo);

            // アニメーション表示
            anmManager.init(AC_CUT, 8);
        } else if (motionSeq == 1) {
            // カード
            int size = main.engine.getCutPlayerCount();
            Card[] mCard = new Card[size];
            DrawBitmap[] mBmp = new DrawBitmap[size];
            boolean[] mRotation = new boolean[size];
            float[] mAngleFrom = new float[size];
            float[] mAngleTo = new float[size];

            // カードシーケンス作成
            int index = 0;
            Card[] cut = layout.getCut();
            boolean[] cutPlayer = main.engine.getCutPlayer();
            int[] playerList = main.engine.getPlayerList();
            for (int i = 0; i < playerList.length; i++) {
                int player = playerList[i];
                if (cutPlayer[player]) {
                    mCard[index] = cut[player];
                    mBmp[index] = bmpAreaCut[player];
                    mRotation[index] = getBitmapRotationByPlayer(player);
                    mAngleFrom[index] = getBitmapAngleByPlayer(player);
                    mAngleTo[index] = getBitmapAngleByPlayer(player);
                    index++;
                }
            }
            // 反転
            setMotionFlipAll(mCard, mBmp, 2, mRotation, mAngleFrom, mAngleTo);

            // アニメーション表示
            anmManager.init(AC_CUT, 3);
        } else if (motionSeq == 2) {
            // 描画する
            drawView();

            // ウェイト時間を設定する
            setMotionWait(1000L, true);

            // アニメーション表示
            anmManager.init(AC_CUT, 4);
        }

        // アニメーションを開始する
        startAnimation();
    }

    // カットアニメーション
    void exitAnimationCut() {
        // カードレイアウト
        CardLayout layout = main.engine.getCardLayout();

        // Step 0 stores each carried card as that seat's cut, using the same seat order as
        // setAnimationCut so that index lines up with the moved cards. Seats that are not cutting
        // get null.
        if (motionSeq == 0) {
            // カットする順のプレイヤー
            int[] cutPlayerList = {1, 2, 3, 0};

            // カードシーケンス作成
            int checkPlayer;
            int index = 0;
            Card[] cut = layout.getCut();
            boolean[] cutPlayer = main.engine.getCutPlayer();
            int[] playerList = main.engine.getPlayerList();
            for (int i = 0; i < cutPlayerList.length; i++) {
                checkPlayer = cutPlayerList[i];
                if (checkNet()) {
                    checkPlayer = btGetShiftPlayer(checkPlayer);
                }
                for (int j = 0; j < playerList.length; j++) {
                    int player = playerList[j];
                    if (player == checkPlayer) {
                        if (!cutPlayer[player]) {
                            cut[player] = null;
                        } else {
                            cut[player] = mMoveAllTypeC.card[index];
                            index++;
                        }
                    }
                }
            }
            motionSeq++;
        } else if (motionSeq == 1) {
            // Step 1 leaves the flipped cut cards face up.
            for (int i = 0; i < mFlipAll.card.length; i++) {
                mFlipAll.card[i].setReverse(false);
            }
            motionSeq++;
        } else if (motionSeq == 2) {
            // もう一度カットするプレイヤーを確認する
            int[] cutPlayer = main.engine.checkCutPlayer();
            if (cutPlayer.length >= 2) {
                // カットするプレイヤーを設定する
                main.engine.setCutPlayer(cutPlayer);

                // カットカードを初期化する
                Card[] cut = layout.getCut();
                for (int i = 0; i < cut.length; i++) {
                    cut[i] = null;
                }

                // 山札がなくなったか
                if (layout.getPile().size() == 0) {
                    clickCut();
                    return;
                }

                // もう一度カットする
                motionSeq = 0;
                setAnimationCut();
                return;
            }
            // 親がきまる
            main.engine.setDealer(cutPlayer[0]);

            // 状態を変更する
            main.engine.setState(GameEngine.STATE_DEAL);

            // 次の状態に変更する
            nextState = getThinkState();

            // モーションデータを初期化する
            initMotionLayout();

            // 描画する
            drawView();

            // アニメーションを終了する
            anmManager.stop();

            // 配札
            clickDeal();
            return;
        }

        // アニメーション開始
        setAnimationCut();
    }

    // 配札アニメーション
    void setAnimationDeal() {
        int i, j;

        // カードレイアウト
        CardLayout layout = main.engine.getCardLayout();

        // Three steps: step 0 deals all CARD_COUNT cards, step 1 flips the south hand, and step 2
        // moves the south cards into sorted order.
        if (motionSeq == 0) {
            // 配札処理を行う
            initDeal();

            // カード
            int size = GameEngine.CARD_COUNT;
            Card[] mCard = new Card[size];
            DrawBitmap[] mBmpFrom = new DrawBitmap[size];
            DrawBitmap[] mBmpTo = new DrawBitmap[size];
            boolean[] mRotation = new boolean[size];
            float[] mAngleFrom = new float[size];
            float[] mAngleTo = new float[size];
            int[] mPlayer = new int[size];

            // 配札
            int player = main.engine.getDealer();
            int[] playerIndex = new int[GameEngine.MAX_PLAYER_COUNT];
            for (i = 0; i < playerIndex.length; i++) {
                playerIndex[i] = 0;
            }
            int index = 0;
            // Cards go round-robin starting with the seat after the dealer. South cards fill hand
            // slots left to right, and cards for other seats fly to their deal areas.
            // exitAnimationDeal replays this order to put the cards into hands.
            for (i = 0; i < mCard.length; i++) {
                player = main.engine.getNextPlayer(player);
                mCard[index] = layout.getPile().popCard();
                mBmpFrom[index] = bmpAreaPile;
                mAngleFrom[index] = 0.0f;
                if (player == GameEngine.PLAYERS) {
                    mBmpTo[index] = bmpAreaHandS[playerIndex[GameEngine.PLAYERS]];
                    mRotation[index] = getBitmapRotationByPlayer(GameEngine.PLAYERS);
                    mAngleTo[index] = getBitmapAngleByPlayer(GameEngine.PLAYERS);
                    mPlayer[index] = GameEngine.PLAYERS;
                    playerIndex[GameEngine.PLAYERS]++;
                } else if (player == GameEngine.PLAYERW) {
                    mBmpTo[index] = getBitmapAreaDealByPlayer(GameEngine.PLAYERW);
                    mRotation[index] = getBitmapRotationByPlayer(GameEngine.PLAYERW);
                    mAngleTo[index] = getBitmapAngleByPlayer(GameEngine.PLAYERW);
                    mPlayer[index] = GameEngine.PLAYERW;
                } else if (player == GameEngine.PLAYERN) {
                    mBmpTo[index] = getBitmapAreaDealByPlayer(GameEngine.PLAYERN);
                    mRotation[index] = getBitmapRotationByPlayer(GameEngine.PLAYERN);
                    mAngleTo[index] = getBitmapAngleByPlayer(GameEngine.PLAYERN);
                    mPlayer[index] = GameEngine.PLAYERN;
                } else if (player == GameEngine.PLAYERE) {
                    mBmpTo[index] = getBitmapAreaDealByPlayer(GameEngine.PLAYERE);
                    mRotation[index] = getBitmapRotationByPlayer(GameEngine.PLAYERE);
                    mAngleTo[index] = getBitmapAngleByPlayer(GameEngine.PLAYERE);
                    mPlayer[index] = GameEngine.PLAYERE;
                }
                index++;
            }
            // Move
            setMotionDeal2(mCard, mBmpFrom, mBmpTo, mPlayer, 0, true, mRotation, mAngleFrom, mAngleTo);

            // アニメーション表示
            anmManager.init(AC_DEAL, 15);
        } else if (motionSeq == 1) {
            // 自分の手札
            Card[] handS = main.engine.getHandByPlayer(GameEngine.PLAYERS);

            // 反転
            setMotionFlipAll(handS, bmpAreaHandS, 2);

            // アニメーション表示
            anmManager.init(AC_DEAL, 3);
        } else if (motionSeq == 2) {
            // 自分の手札
            Card[] handS = main.engine.getHandByPlayer(GameEngine.PLAYERS);

            // 手札のソート
            Card[] sortedHandS = main.engine.getSortedHand(handS);

            // 移動
            DrawBitmap[] bmpFrom = new DrawBitmap[sortedHandS.length];
            // For each sorted position, the source is the slot the card now occupies. The hand is
            // then emptied, so the cards appear only as moving copies until exitAnimationDeal
            // fills slots 0 onward.
            DrawBitmap[] bmpTo = new DrawBitmap[sortedHandS.length];
            for (i = 0; i < sortedHandS.length; i++) {
                bmpTo[i] = bmpAreaHandS[i];
                for (j = 0; j < handS.length; j++) {
                    if (handS[j] == null) {
                        continue;
                    }
                    if (sortedHandS[i].getKey() == handS[j].getKey()) {
                        bmpFrom[i] = bmpAreaHandS[j];
                    }
                }
            }
            for (i = 0; i < handS.length; i++) {
                handS[i] = null;
            }
            // Move
            setMotionMoveAll(sortedHandS, bmpFrom, bmpTo);

            // アニメーション表示
            anmManager.init(AC_DEAL, 6);
        }

        // アニメーションの開始
        startAnimation();
    }

    // 配札アニメーション
    void exitAnimationDeal() {
        // Step 0 puts the carried cards into hands by repeating setAnimationDeal's round-robin
        // from the dealer, so each card reaches the same seat and slot it was animated to.
        if (motionSeq == 0) {
            // 配札
            int player = main.engine.getDealer();
            int[] playerIndex = new int[GameEngine.MAX_PLAYER_COUNT];
            for (int i = 0; i < playerIndex.length; i++) {
                playerIndex[i] = 0;
            }
            int index = 0;
            for (int i = 0; i < mDeal2.card.length; i++) {
                player = main.engine.getNextPlayer(player);
                Card[] hand = main.engine.getHandByPlayer(player);
                hand[playerIndex[player]] = mDeal2.card[index];
                playerIndex[player]++;
                index++;
            }
            motionSeq++;
        } else if (motionSeq == 1) {
            // 自分の手札
            Card[] handS = main.engine.getHandByPlayer(GameEngine.PLAYERS);

            // 表にする
            for (int i = 0; i < handS.length; i++) {
                // Step 1 turns the south cards face up to match the finished flip.
                if (handS[i] != null) {
                    handS[i].setReverse(false);
                }
            }
            motionSeq++;
        } else if (motionSeq == 2) {
            // 自分の手札
            Card[] handS = main.engine.getHandByPlayer(GameEngine.PLAYERS);
            // Step 2 writes the sorted cards into the south slots, gives the turn to the first
            // player and enters play.
            for (int i = 0; i < mMoveAll.card.length; i++) {
                handS[i] = mMoveAll.card[i];
            }

            // ターンを設定する
            setTurn(main.engine.getFirstPlayer());

            // 状態を変更する
            main.engine.setState(GameEngine.STATE_PLAY);

            // 次の状態に変更する
            nextState = getThinkState();

            // モーションデータを初期化する
            initMotionLayout();

            // 描画する
            drawView();

            // アニメーションを終了する
            anmManager.stop();
            return;
        }

        // アニメーション開始
        setAnimationDeal();
    }

    // PLAYアニメーション
    void setAnimationPlay() {
        // The user's own plays start from a south hand slot, while other seats' plays start from
        // that seat's hand area.
        if (main.engine.getTurn() == GameEngine.PLAYERS) {
            // 自分の処理
            setAnimationPlay1();
        } else {
            // 他プレイヤーの処理
            setAnimationPlay2();
        }
    }

    // PLAYアニメーション
    void exitAnimationPlay() {
        if (main.engine.getTurn() == GameEngine.PLAYERS) {
            // 自分の処理
            exitAnimationPlay1();
        } else {
            // 他プレイヤーの処理
            exitAnimationPlay2();
        }
    }

    // PLAYアニメーション(自分)
    void setAnimationPlay1() {
        // Moves the chosen hand card to its table slot. In the drag control mode the animation
        // type is 0 instead of 5.
        if (motionSeq == 0) {
            // 自分の手札
            Card[] hand = main.engine.getHandByPlayer(GameEngine.PLAYERS);
            Card mCard = hand[motionIndexHand];
            DrawBitmap mBmpFrom = bmpAreaHandS[motionIndexHand];
            DrawBitmap mBmpTo = getBitmapAreaTable(motionIndexSuit, motionIndexRank);

            // Move
            setMotionMove(mCard, mBmpFrom, mBmpTo, 2);

            // アニメーション表示
            if (main.settings.getControl() == GameSettings.CONTROL_TAP_AND_DRAG) { // [CONTROL]ドラッグのみ
                anmManager.init(AC_PLAY, 0);
            } else {
                anmManager.init(AC_PLAY, 5);
            }
        }

        // アニメーションの開始
        startAnimation();
    }

    // PLAYアニメーション(自分)
    void exitAnimationPlay1() {
        // Removes the card from its slot and places it in its row. If that ends the play,
        // nextState -1 and state 0 stop further thinking and the score dialog opens; otherwise the
        // turn passes and play resumes.
        if (motionSeq == 0) {
            // 効果音
            main.soundManager.play(SoundManager.SOUND_CARD);

            // 自分の手札
            Card[] hand = main.engine.getHandByPlayer(GameEngine.PLAYERS);
            hand[motionIndexHand] = null;
            main.engine.setTableCardByIndexSuit(mMove.card, motionIndexSuit);
            if (main.engine.checkPlayEnd()) {
                // モーションデータを初期化する
                initMotionLayout();

                // 描画する
                drawView();

                // 次の状態に変更する
                nextState = -1;
                state = 0;

                // アニメーションを終了する
                anmManager.stop();

                // 得点を表示する
                clickScore();
            } else {
                // ターンを変更する
            	changeTurn();

                // 状態を変更する
                main.engine.setState(GameEngine.STATE_PLAY);

                // 次の状態に変更する
                nextState = getThinkState();

                // モーションデータを初期化する
                initMotionLayout();

                // 描画する
                drawView();

                // アニメーションを終了する
                anmManager.stop();
            }
        } else {
            // アニメーション開始
            setAnimationPlay1();
        }
    }

    // PLAYアニメーション(他プレイヤー)
    void setAnimationPlay2() {
        // Turns the card face up so its face shows while it moves from the seat's hand area to the
        // table.
        if (motionSeq == 0) {
            // 他プレイヤーの手札
            int player = main.engine.getTurn();
            Card[] hand = main.engine.getHandByPlayer(player);
            Card mCard = hand[motionIndexHand];
            mCard.setReverse(false);
            DrawBitmap mBmpFrom = getBitmapAreaHandByPlayer(player);
            DrawBitmap mBmpTo = getBitmapAreaTable(motionIndexSuit, motionIndexRank);

            // Move
            setMotionMove(mCard, mBmpFrom, mBmpTo);

            // アニメーション表示
            anmManager.init(AC_PLAY, 5);
        }

        // アニメーションの開始
        startAnimation();
    }

    // PLAYアニメーション(他プレイヤー)
    void exitAnimationPlay2() {
        // Same as exitAnimationPlay1, but for the seat whose turn it is, reading that seat's hand.
        if (motionSeq == 0) {
            // 効果音
            main.soundManager.play(SoundManager.SOUND_CARD);

            // 他プレイヤーの手札
            int player = main.engine.getTurn();
            Card[] hand = main.engine.getHandByPlayer(player);
            hand[motionIndexHand] = null;
            main.engine.setTableCardByIndexSuit(mMove.card, motionIndexSuit);
            if (main.engine.checkPlayEnd()) {
                // モーションデータを初期化する
                initMotionLayout();

                // 描画する
                drawView();

                // 次の状態に変更する
                nextState = -1;
                state = 0;

                // アニメーションを終了する
                anmManager.stop();

                // 得点を表示する
                clickScore();
            } else {
                // ターンを変更する
            	changeTurn();

                // 状態を変更する
                main.engine.setState(GameEngine.STATE_PLAY);

                // 次の状態に変更する
                nextState = getThinkState();

                // モーションデータを初期化する
                initMotionLayout();

                // 描画する
                drawView();

                // アニメーションを終了する
                anmManager.stop();
            }
        } else {
            // アニメーション開始
            setAnimationPlay2();
        }
    }
}
