/*
 * Main game activity. It puts a banner ad in the ll2 layout and starts a new game when it
 * initialises. After preferences change, it compares a snapshot of the old settings with the
 * reloaded ones. It then redoes only what each change needs: images, card selection, a full
 * restart, the title bar, orientation or zoom.
 */
package com.game.good.fantan;

import android.view.Gravity;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * MainのActivity
 */
@SuppressWarnings("deprecation")
public class FanTan extends GeneralActivity {

	String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	/**
	 * オーバーライドした初期化処理.
	 */
	@Override
	void initActivity() {
	    // Create the adView
	    adView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);

		// The ad view is centred, then added to ll2 before the ad request is sent.
		adView.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout lLayout = (LinearLayout) findViewById(R.id.ll2);
        lLayout.addView(adView);

        // Initiate a generic request to load it with an ad
        AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
	}

	/**
	 * プリファレンスの設定を元にゲームに設定する.
	 */
	@Override
	void doPreference(){
		//設定データ取得
		final Main main = (Main)findViewById(R.id.main);
		// Every value is captured before settings.load(), because the comparisons below need the
		// old values. A read after load would always match the new ones.
		final int key_Control = main.settings.getControl();
		final int key_Orientation = main.settings.getScreenOrientation();
		final int key_Zoom = main.settings.getZoom();
		final int key_Zoom_Width= main.settings.getZoomWidth();
		final int key_Zoom_Height= main.settings.getZoomHeight();
		final int key_CardBack= main.settings.getCardBack();
		final int key_CardFace= main.settings.getCardFace();
		final boolean key_ButtonArea= main.settings.getButtonArea();
		final int key_GameMode= main.settings.getOpponent();
		final int key_Difficulty= main.settings.getDifficulty();
		final int key_AILevelW= main.settings.getAILevelW();
		final int key_AILevelN= main.settings.getAILevelN();
		final int key_AILevelE= main.settings.getAILevelE();
		final int key_FirstDealer= main.settings.getFirstDealer();
		final int key_FirstPlayer= main.settings.getFirstPlayer();
		final int key_Deals= main.settings.getDeals();
		final int key_Chips= main.settings.getChips();
		final int key_Bankrupt= main.settings.getBankrupt();
		final String key_PlayerName= main.settings.getPlayerName();
		
		//設定の再読込
		main.settings.load();
		
		//ScreenPanelの再設定
		if( key_ButtonArea!=main.settings.getButtonArea() ) {
			// Button images are rebuilt when the button-area setting flips.
			main.vPanel.initBitmapButtonImages();
		}

		if(key_Control != main.settings.getControl()) {
			main.vPanel.initSelectedCard();
		}

		//カードの裏面が変わったらカードの画像を変える
		if( key_CardBack != main.settings.getCardBack() || key_CardFace != main.settings.getCardFace() ) {
			main.vPanel.initBitmapCardImages();
		}

		//以下の設定が変わったらゲームの流れが変わってしまうのでゲームを最初からやり直す
		if( key_GameMode != main.settings.getOpponent()
			|| key_Difficulty != main.settings.getDifficulty()
			|| key_AILevelW != main.settings.getAILevelW()
			|| key_AILevelN != main.settings.getAILevelN()
			|| key_AILevelE != main.settings.getAILevelE()
			|| key_FirstDealer != main.settings.getFirstDealer()
			|| key_FirstPlayer != main.settings.getFirstPlayer()
			|| key_Deals != main.settings.getDeals()
			|| key_Chips != main.settings.getChips()
			|| key_Bankrupt != main.settings.getBankrupt() ) {

			//通信中であれば切断
			if(main.net != null && main.net.isConnected()) {
				// An open network session is closed before the restart, because the new game's
				// flow no longer matches the one the peer is playing.
				main.net.closeDialog();
				main.net.releaseConnection();
			}

			main.vPanel.newgame();
		} else {
			//名前だけが違うなら適用
			if( !key_PlayerName.equals( main.settings.getPlayerName() ) ) {
				// A name-only change refreshes the title and keeps the game in progress.
				main.vPanel.setTitleBar();
			}
		}

		// An orientation change clears Main and reapplies the orientation, so the zoom flag is set
		// only when the orientation stays the same.
		if( key_Orientation != main.settings.getScreenOrientation() ) {
			main.clean();
			setScreenOrientation();
		} else if ( key_Zoom != main.settings.getZoom() ||
					( key_Zoom==GameSettings.ZOOM_CUSTOM &&
						( key_Zoom_Width!= main.settings.getZoomWidth() || key_Zoom_Height!= main.settings.getZoomHeight() )
					)
				) {
			//画像のリロードが必要な場合
			main.vPanel.zoomFlg = true;
		}
	}

	/*
	 * 初期化処理:Screen生成
	 */
	@Override
	void initGame(){
		final Main main = (Main)findViewById(R.id.main);

		//新しいゲームにする
		if(main != null) {
			// A null check guards the case where the R.id.main view is not found.
			main.vPanel.newgame();
		}
	}
}
