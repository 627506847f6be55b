package com.game.good.fantan;

import java.io.Serializable;

class GameSavePanel implements Serializable {

	private static final long serialVersionUID = 1L;

	boolean  motionMessageInit;
	boolean  motionChangeTurn;
	int		 motionNextPlayer;
	int		 motionNextState;
	int		 motionIndexHand;
	int		 motionIndexSuit;
	int		 motionIndexRank;
	int		 motionTimeWaitMsg;
	
	Card	 dragCard;
	int		 dragDiffX;
	int		 dragDiffY;
	int		 dragMoveDiffX;
	int		 dragMoveDiffY;
	boolean	 dragNoDraw;
    int		 dragCardIndex;
    
    /**
     * Coded message bitmaps per side: 1 for the panel's pass bitmap, 0 for anything else, null
     * when the panel held no array.
     */
    int[] valueDrawMsgS;           // draw message on canvas
    int[] valueDrawMsgW;
    int[] valueDrawMsgN;
    int[] valueDrawMsgE;
    
    /**
     * Width codes from getValueFromWidth, not pixel widths.
     */
    int drawMsgWidthS;
    int drawMsgWidthW;
    int drawMsgWidthN;
    int drawMsgWidthE;
       
	Card	 selectedCard;                              // selected card
    int		 selectedIndex;                             // index of card in hand card
    
    boolean isShowMessage;

	
	public GameSavePanel() {
		super();
	}
	
	public void saveData(PanelView vPanel) {
		motionMessageInit = vPanel.motionMessageInit;
		motionChangeTurn = vPanel.motionChangeTurn;
		motionNextPlayer = vPanel.motionNextPlayer;
		motionNextState = vPanel.motionNextState;
		motionIndexHand = vPanel.motionIndexHand;
		motionIndexSuit = vPanel.motionIndexSuit;
		motionIndexRank = vPanel.motionIndexRank;
		motionTimeWaitMsg = vPanel.motionTimeWaitMsg;
		dragCard = vPanel.dragCard;
		dragDiffX = vPanel.dragDiffX;
		dragDiffY = vPanel.dragDiffY;
		dragMoveDiffX = vPanel.dragMoveDiffX;
		dragMoveDiffY = vPanel.dragMoveDiffY;
		dragNoDraw = vPanel.dragNoDraw;
		dragCardIndex = vPanel.dragCardIndex;
		valueDrawMsgS = encDrawBitmapMsg(vPanel, vPanel.bmpDrawMsgS);
		valueDrawMsgW = encDrawBitmapMsg(vPanel, vPanel.bmpDrawMsgW);
		valueDrawMsgN = encDrawBitmapMsg(vPanel, vPanel.bmpDrawMsgN);
		valueDrawMsgE = encDrawBitmapMsg(vPanel, vPanel.bmpDrawMsgE);
		drawMsgWidthS = getValueFromWidth(vPanel, vPanel.drawMsgWidthS);
		drawMsgWidthW = getValueFromWidth(vPanel, vPanel.drawMsgWidthW);
		drawMsgWidthN = getValueFromWidth(vPanel, vPanel.drawMsgWidthN);
		drawMsgWidthE = getValueFromWidth(vPanel, vPanel.drawMsgWidthE);
		selectedCard = vPanel.selectedCard;
		selectedIndex = vPanel.selectedIndex;
		isShowMessage = vPanel.isShowMessage;
	}

	public void loadData(PanelView vPanel) {
		vPanel.motionMessageInit = motionMessageInit;
		vPanel.motionChangeTurn = motionChangeTurn;
		vPanel.motionNextPlayer = motionNextPlayer;
		vPanel.motionNextState = motionNextState;
		vPanel.motionIndexHand = motionIndexHand;
		vPanel.motionIndexSuit = motionIndexSuit;
		vPanel.motionIndexRank = motionIndexRank;
		vPanel.motionTimeWaitMsg = motionTimeWaitMsg;
		vPanel.dragCard = dragCard;
		vPanel.dragDiffX = dragDiffX;
		vPanel.dragDiffY = dragDiffY;
		vPanel.dragMoveDiffX = dragMoveDiffX;
		vPanel.dragMoveDiffY = dragMoveDiffY;
		vPanel.dragNoDraw = dragNoDraw;
		vPanel.dragCardIndex = dragCardIndex;
		vPanel.selectedCard = selectedCard;
		vPanel.selectedIndex = selectedIndex;
		vPanel.bmpDrawMsgS = decDrawBitmapMsg(vPanel, valueDrawMsgS);
		vPanel.bmpDrawMsgW = decDrawBitmapMsg(vPanel, valueDrawMsgW);
		vPanel.bmpDrawMsgN = decDrawBitmapMsg(vPanel, valueDrawMsgN);
		vPanel.bmpDrawMsgE = decDrawBitmapMsg(vPanel, valueDrawMsgE);
		vPanel.drawMsgWidthS = getWidthFromValue(vPanel, drawMsgWidthS);
		vPanel.drawMsgWidthW = getWidthFromValue(vPanel, drawMsgWidthW);
		vPanel.drawMsgWidthN = getWidthFromValue(vPanel, drawMsgWidthN);
		vPanel.drawMsgWidthE = getWidthFromValue(vPanel, drawMsgWidthE);

		// The title bar is refreshed once all restored fields are in place; isShowMessage is
		// restored after that, and the message thread is started only when it is true.
		vPanel.main.vPanel.setTitleBar();
		vPanel.isShowMessage = isShowMessage;
		if(vPanel.isShowMessage)
			vPanel.main.vPanel.showMessageThread();
	}

	/**
	 * Encodes a message width as 1 when it equals the panel's small width, else 0.
	 */
	int getValueFromWidth(PanelView vPanel, int drawMsgWidth) {
		if(drawMsgWidth == vPanel.posMsgWidthSmall)
			return 1;
		return 0;
	}

	int getWidthFromValue(PanelView vPanel, int value) {
		if(value == 1)
			return vPanel.posMsgWidthSmall;
		return vPanel.posMsgWidthSmall;
	}

	/**
	 * Maps each bitmap to its code with getDrawBitmapMsgValue, keeping length and position; a null
	 * array stays null. Example: [bmpMsgPass, other, null] becomes [1, 0, 0].
	 */
	public static int[] encDrawBitmapMsg(PanelView vPanel, 
						  DrawBitmap[] bmpMsg) {
		int[] valueMsg;

		if(bmpMsg == null) {
			valueMsg = null;
		} else {
			valueMsg = new int[bmpMsg.length];
			for(int ii = 0; ii < valueMsg.length; ii++) {
				valueMsg[ii] = getDrawBitmapMsgValue(vPanel, bmpMsg[ii]);
			}
		}

		return valueMsg;
	}

	/**
	 * Decodes against the given panel: [1, 0, 0] becomes [bmpMsgPass, null, null], so only the
	 * pass bitmap comes back and other entries load as null; a null array stays null.
	 */
	public static DrawBitmap[] decDrawBitmapMsg(PanelView vPanel, 
						  				  		int[] valueMsg) {
		DrawBitmap[] bmpMsg;

		if(valueMsg == null) {
			bmpMsg = null;
		} else {
			bmpMsg = new DrawBitmap[valueMsg.length];
			for(int ii = 0; ii < bmpMsg.length; ii++) {
				bmpMsg[ii] = getDrawBitmapMsgBmp(vPanel, valueMsg[ii]);
			}
		}

		return bmpMsg;
	}

	/**
	 * Compares by identity, so only the exact object held in vPanel.bmpMsgPass gives 1; a null
	 * entry gives 0.
	 */
	public static int getDrawBitmapMsgValue(PanelView vPanel, DrawBitmap draw) {
		if(draw != null && draw == vPanel.bmpMsgPass)
			return 1;
		return 0;
	}

	/**
	 * Code 1 returns the panel's pass bitmap; 0 and every other code return null.
	 */
	public static DrawBitmap getDrawBitmapMsgBmp(PanelView vPanel, int value) {
		if(value != 0) {
			if(value == 1) 
				return vPanel.bmpMsgPass;
		}
		return null;
	}
}
