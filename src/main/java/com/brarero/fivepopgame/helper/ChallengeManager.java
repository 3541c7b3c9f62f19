/*
 * Turns a challenge model into a strip of target cells drawn inside a parent AndEngine rectangle.
 * The constructor fetches the colour and count list from ChallengesColors.getColorChallenges and
 * lays the cells out right away, so all building happens during construction. The list size picks
 * a fixed layout: up to three cells in one row at y 21, and four to seven cells over two rows at y
 * 5 and y 32. Each cell is a quarter of the parent's width and 16 high, gets its ball tinted with
 * the RGB that ResourceManager returns for its colour, and shows an "x"-prefixed count. The
 * getters and setters only read or swap stored references; none of them rebuilds or moves cells
 * that already exist.
 */
package com.brarero.fivepopgame.helper;

import android.content.Context;

import com.brarero.fivepopgame.entity.ChallengeRectangle;
import com.brarero.fivepopgame.model.ColorCountModel;
import com.brarero.fivepopgame.model.ColorModelForGameActivity;
import com.brarero.fivepopgame.service.models.ChallengesModel;
import com.brarero.fivepopgame.service.models.LevelsModel;
import com.brarero.fivepopgame.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Builds the challenge cells, in one row or two, inside mRectangle, one cell per colour
 * challenge, and keeps each cell in challengesHashMap under its colour value so it can be looked
 * up later.
 */
public class ChallengeManager {
	/**
	 * Passed to every cell. In the empty-list case its application context also goes to
	 * SharedPrefs to read the current level.
	 */
	private Context mContext;
	/**
	 * Read only when the colour list is empty, to get the level's total challenge count.
	 */
	private LevelsModel mLevelsModel;
	/**
	 * Source of the colour list, which is derived from it once in the constructor.
	 */
	private ChallengesModel mModel;
	/**
	 * Parent of every cell. Its width at construction time sets the cell width and all x
	 * positions, and cell coordinates are relative to it.
	 */
	private Rectangle mRectangle;
	/**
	 * Handed unchanged to each ChallengeRectangle constructor.
	 */
	private VertexBufferObjectManager mVertexBufferObjectManager;
	/**
	 * Passed to each cell and queried for the RGB of each colour value.
	 */
	private ResourceManager mResourceManager;
	/**
	 * One entry per colour challenge. Its size (0 to 7) picks the layout, and its order decides
	 * placement: lower indices fill the top row first, left to right.
	 */
	private ArrayList<ColorCountModel> challengesLevelModelList;
	private float leftMargin;
	/**
	 * A quarter of the parent width, so four cells side by side exactly span the parent.
	 */
	private float challengeRectangleWidth;
	/**
	 * Fixed at 16 for every cell, and the row y offsets are spaced around that height.
	 */
	private float challengeRectangleHeight;
	/**
	 * Keys are colour values, or "total" for the empty-list cell. If two entries share a colour,
	 * the later put replaces the earlier cell in the map, while both cells stay attached to the
	 * parent.
	 */
	private HashMap<String, ChallengeRectangle> challengesHashMap;

	/**
	 * Every field the layout reads is assigned before createNewBallsForChallenges runs. The cells
	 * are built and attached before this returns, so the rectangle should already have its final
	 * width.
	 */
	public ChallengeManager(Context context, LevelsModel levelsModel,
			ChallengesModel model, Rectangle rectangle,
			VertexBufferObjectManager pVertextBufferObjectManager,
			ResourceManager resourceManager) {
		mContext = context;
		mLevelsModel = levelsModel;
		mModel = model;
		mRectangle = rectangle;
		mVertexBufferObjectManager = pVertextBufferObjectManager;
		mResourceManager = resourceManager;
		// The list has to be in place before layout, because the layout branches on its size and
		// indexes into it.
		challengesLevelModelList = ChallengesColors
				.getColorChallenges(mModel);
		// The only caller of the private layout method, so each manager builds its cells exactly
		// once.
		createNewBallsForChallenges();
	}

	/**
	 * Builds each cell with explicit coordinates for each list size rather than a loop. Every cell
	 * goes through the same steps: create at x and y, tint the ball, set the text, set the target
	 * count, store it in the map, attach it to the parent. A size above seven matches no branch,
	 * which leaves no cells and an empty map.
	 */
	private void createNewBallsForChallenges() {
		// With 16-high cells, the two-row layouts fill y 5 to 21 and 32 to 48, and the one-row
		// layouts fill y 21 to 37.
		challengeRectangleHeight=16f;
		// For example, a parent width of 320 gives cells 80 wide, and the seven-cell top row at 0,
		// 80, 160 and 240 ends exactly at 320.
		challengeRectangleWidth=mRectangle.getWidth()/4;
		// A new map on each call, so it holds only the cells of this layout.
		challengesHashMap=new HashMap<String, ChallengeRectangle>();
		// Equals (W - 3W/4) / 2 = W/8. For W = 320 that is 40, so three cells at 40, 120 and 200
		// end at 280 and leave 40 free on each side.
		float leftMarginForThreeCells=(mRectangle.getWidth()-3*challengeRectangleWidth)/2;
		// An empty list shows one neutral cell with the level's total. It is built with the last
		// flag set to true, every colour cell uses false, and no tint is applied here.
		if (challengesLevelModelList.size() == 0)
		{
			// Centred at x = (W - w) / 2. For W = 320 and w = 80 that is 120.
			ChallengeRectangle challengeRectangle=new ChallengeRectangle(mContext, (mRectangle.getWidth()-challengeRectangleWidth)/2, 21, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,true);
			// The stored level is treated as 1-based, so level 1 reads index 0 of the level list.
			// The stored value must therefore lie between 1 and the number of levels.
			challengeRectangle.getChallengeText().setText("x"+String.valueOf(mLevelsModel.getLevels()
					.get(SharedPrefs.getCurrentLevel(mContext.getApplicationContext()) - 1).getChallenges()
					.getTotal())
					);
			// Repeats the lookup so the target matches the displayed total, as long as the stored
			// level does not change in between.
			challengeRectangle.setTargetCount(mLevelsModel.getLevels()
					.get(SharedPrefs.getCurrentLevel(mContext.getApplicationContext()) - 1).getChallenges()
					.getTotal());
			// Colour lookups will not find this cell; callers must use the "total" key.
			challengesHashMap.put("total", challengeRectangle);
			// AndEngine positions a child relative to its parent, so the x and y given above are
			// offsets inside mRectangle.
			mRectangle.attachChild(challengeRectangle);
		}
		else if(challengesLevelModelList.size()==1)
		{
			// A single colour sits in the same centred slot as the total cell, but with the flag
			// false.
			ChallengeRectangle challengeRectangle=new ChallengeRectangle(mContext, (mRectangle.getWidth()-challengeRectangleWidth)/2, 21, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			// The same colour value is used for the RGB lookup and later as the map key, so a
			// cell's tint and key always agree.
			ColorModelForGameActivity ballModel=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(0).getColorValue());
			// Only the ball sprite is tinted; the cell itself keeps whatever colour its
			// constructor gives it.
			challengeRectangle.getBallSprite().setColor(ballModel.getRed(), ballModel.getGreen(), ballModel.getBlue());
			// For a count of 12 this shows "x12".
			challengeRectangle.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(0).getChallengeCount()));
			// The text and the target both come from entry 0, so they start equal.
			challengeRectangle.setTargetCount(challengesLevelModelList.get(0).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(0).getColorValue(),challengeRectangle);
			mRectangle.attachChild(challengeRectangle);
		}
		else if(challengesLevelModelList.size()==2)
		{
			// Two cells at x = w and 2w, which for W = 320 gives 80 and 160. Together they cover
			// 80 to 240, which is centred without using the margin variable.
			ChallengeRectangle challengeRectangle1=new ChallengeRectangle(mContext, challengeRectangleWidth, 21, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			ColorModelForGameActivity ballModel1=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(0).getColorValue());
			challengeRectangle1.getBallSprite().setColor(ballModel1.getRed(), ballModel1.getGreen(), ballModel1.getBlue());
			challengeRectangle1.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(0).getChallengeCount()));
			challengeRectangle1.setTargetCount(challengesLevelModelList.get(0).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(0).getColorValue(),challengeRectangle1);
			mRectangle.attachChild(challengeRectangle1);
			
			// Entry 1 goes directly to the right of entry 0, with the same size and y.
			ChallengeRectangle challengeRectangle2=new ChallengeRectangle(mContext, 2*challengeRectangleWidth, 21, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			ColorModelForGameActivity ballModel2=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(1).getColorValue());
			challengeRectangle2.getBallSprite().setColor(ballModel2.getRed(), ballModel2.getGreen(), ballModel2.getBlue());
			challengeRectangle2.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(1).getChallengeCount()));
			challengeRectangle2.setTargetCount(challengesLevelModelList.get(1).getChallengeCount());

			challengesHashMap.put(challengesLevelModelList.get(1).getColorValue(),challengeRectangle2);
			mRectangle.attachChild(challengeRectangle2);
			
			
		}
		else if(challengesLevelModelList.size()==3)
		{
			// Three cells start at W/8 and sit edge to edge, so the row is centred.
			ChallengeRectangle challengeRectangle1=new ChallengeRectangle(mContext, leftMarginForThreeCells, 21, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			ColorModelForGameActivity ballModel1=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(0).getColorValue());
			challengeRectangle1.getBallSprite().setColor(ballModel1.getRed(), ballModel1.getGreen(), ballModel1.getBlue());
			// Concatenating "x" with the int gives the same text as the String.valueOf form used
			// elsewhere. This local is reused for all three cells.
			String count="x"+challengesLevelModelList.get(0).getChallengeCount();
			challengeRectangle1.getChallengeText().setText(count);
			challengeRectangle1.setTargetCount(challengesLevelModelList.get(0).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(0).getColorValue(),challengeRectangle1);
			mRectangle.attachChild(challengeRectangle1);
			
			// Second slot at margin + w, which is 120 for W = 320.
			ChallengeRectangle challengeRectangle2=new ChallengeRectangle(mContext, leftMarginForThreeCells+challengeRectangleWidth, 21, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			ColorModelForGameActivity ballModel2=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(1).getColorValue());
			challengeRectangle2.getBallSprite().setColor(ballModel2.getRed(), ballModel2.getGreen(), ballModel2.getBlue());
			count="x"+challengesLevelModelList.get(1).getChallengeCount();
			challengeRectangle2.getChallengeText().setText(count);
			challengeRectangle2.setTargetCount(challengesLevelModelList.get(1).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(1).getColorValue(),challengeRectangle2);
			mRectangle.attachChild(challengeRectangle2);
			
			// Third slot at margin + 2w, which is 200 for W = 320, ending at 280.
			ChallengeRectangle challengeRectangle3=new ChallengeRectangle(mContext, leftMarginForThreeCells+2*challengeRectangleWidth, 21, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			ColorModelForGameActivity ballModel3=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(2).getColorValue());
			challengeRectangle3.getBallSprite().setColor(ballModel3.getRed(), ballModel3.getGreen(), ballModel3.getBlue());
			count="x"+challengesLevelModelList.get(2).getChallengeCount();
			challengeRectangle3.getChallengeText().setText(count);
			challengeRectangle3.setTargetCount(challengesLevelModelList.get(2).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(2).getColorValue(),challengeRectangle3);
			mRectangle.attachChild(challengeRectangle3);
			
		}
		else if (challengesLevelModelList.size()==4)
		{
			//1.satir
			ChallengeRectangle challengeRectangle1=new ChallengeRectangle(mContext, challengeRectangleWidth, 5, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			// Four cells form a 2 by 2 grid: entries 0 and 1 at y 5, entries 2 and 3 at y 32, both
			// rows at x = w and 2w, so the columns line up.
			ColorModelForGameActivity ballModel1=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(0).getColorValue());
			challengeRectangle1.getBallSprite().setColor(ballModel1.getRed(), ballModel1.getGreen(), ballModel1.getBlue());
			challengeRectangle1.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(0).getChallengeCount()));
			challengeRectangle1.setTargetCount(challengesLevelModelList.get(0).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(0).getColorValue(), challengeRectangle1);
			mRectangle.attachChild(challengeRectangle1);
			
			// Top-right slot at 2w.
			ChallengeRectangle challengeRectangle2=new ChallengeRectangle(mContext, 2*challengeRectangleWidth, 5, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			ColorModelForGameActivity ballModel2=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(1).getColorValue());
			challengeRectangle2.getBallSprite().setColor(ballModel2.getRed(), ballModel2.getGreen(), ballModel2.getBlue());
			challengeRectangle2.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(1).getChallengeCount()));
			challengeRectangle2.setTargetCount(challengesLevelModelList.get(1).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(1).getColorValue(), challengeRectangle2);
			mRectangle.attachChild(challengeRectangle2);
			
			//2.satir
			ChallengeRectangle challengeRectangle3=new ChallengeRectangle(mContext, challengeRectangleWidth, 32, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			// Entry 2 starts the lower row, directly under entry 0.
			ColorModelForGameActivity ballModel3=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(2).getColorValue());
			challengeRectangle3.getBallSprite().setColor(ballModel3.getRed(), ballModel3.getGreen(), ballModel3.getBlue());
			challengeRectangle3.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(2).getChallengeCount()));
			challengeRectangle3.setTargetCount(challengesLevelModelList.get(2).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(2).getColorValue(), challengeRectangle3);
			mRectangle.attachChild(challengeRectangle3);
			
			// Entry 3 goes under entry 1, completing the grid.
			ChallengeRectangle challengeRectangle4=new ChallengeRectangle(mContext, 2*challengeRectangleWidth, 32, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			ColorModelForGameActivity ballModel4=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(3).getColorValue());
			challengeRectangle4.getBallSprite().setColor(ballModel4.getRed(), ballModel4.getGreen(), ballModel4.getBlue());
			challengeRectangle4.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(3).getChallengeCount()));
			challengeRectangle4.setTargetCount(challengesLevelModelList.get(3).getChallengeCount());			
			challengesHashMap.put(challengesLevelModelList.get(3).getColorValue(), challengeRectangle4);
			mRectangle.attachChild(challengeRectangle4);
		}
		else if (challengesLevelModelList.size()==5)
		{
			//1.satir
			ChallengeRectangle challengeRectangle1=new ChallengeRectangle(mContext, leftMarginForThreeCells, 5, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			// Five cells put three on top at the margin slots and two below at w and 2w. For W =
			// 320 the top cells sit at 40, 120 and 200 and the bottom ones at 80 and 160, so the
			// lower pair is offset half a cell between the upper three.
			ColorModelForGameActivity ballModel1=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(0).getColorValue());
			challengeRectangle1.getBallSprite().setColor(ballModel1.getRed(), ballModel1.getGreen(), ballModel1.getBlue());
			challengeRectangle1.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(0).getChallengeCount()));
			challengeRectangle1.setTargetCount(challengesLevelModelList.get(0).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(0).getColorValue(), challengeRectangle1);
			mRectangle.attachChild(challengeRectangle1);
			
			// Top-middle slot, at margin + w.
			ChallengeRectangle challengeRectangle2=new ChallengeRectangle(mContext, leftMarginForThreeCells+challengeRectangleWidth, 5, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			ColorModelForGameActivity ballModel2=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(1).getColorValue());
			challengeRectangle2.getBallSprite().setColor(ballModel2.getRed(), ballModel2.getGreen(), ballModel2.getBlue());
			challengeRectangle2.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(1).getChallengeCount()));
			challengeRectangle2.setTargetCount(challengesLevelModelList.get(1).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(1).getColorValue(), challengeRectangle2);
			mRectangle.attachChild(challengeRectangle2);

			// Top-right slot, at margin + 2w.
			ChallengeRectangle challengeRectangle3=new ChallengeRectangle(mContext, leftMarginForThreeCells+2*challengeRectangleWidth, 5, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			ColorModelForGameActivity ballModel3=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(2).getColorValue());
			challengeRectangle3.getBallSprite().setColor(ballModel3.getRed(), ballModel3.getGreen(), ballModel3.getBlue());
			challengeRectangle3.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(2).getChallengeCount()));
			challengeRectangle3.setTargetCount(challengesLevelModelList.get(2).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(2).getColorValue(), challengeRectangle3);
			mRectangle.attachChild(challengeRectangle3);
			
			//2.satir
			ChallengeRectangle challengeRectangle4=new ChallengeRectangle(mContext, challengeRectangleWidth, 32, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			// The lower row starts at entry 3, at x = w.
			ColorModelForGameActivity ballModel4=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(3).getColorValue());
			challengeRectangle4.getBallSprite().setColor(ballModel4.getRed(), ballModel4.getGreen(), ballModel4.getBlue());
			challengeRectangle4.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(3).getChallengeCount()));
			challengeRectangle4.setTargetCount(challengesLevelModelList.get(3).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(3).getColorValue(), challengeRectangle4);
			mRectangle.attachChild(challengeRectangle4);
			
			// Entry 4 fills the second lower slot at 2w.
			ChallengeRectangle challengeRectangle5=new ChallengeRectangle(mContext, 2*challengeRectangleWidth, 32, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			ColorModelForGameActivity ballModel5=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(4).getColorValue());
			challengeRectangle5.getBallSprite().setColor(ballModel5.getRed(), ballModel5.getGreen(), ballModel5.getBlue());
			challengeRectangle5.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(4).getChallengeCount()));
			challengeRectangle5.setTargetCount(challengesLevelModelList.get(4).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(4).getColorValue(), challengeRectangle5);		
			mRectangle.attachChild(challengeRectangle5);
		}
		else if (challengesLevelModelList.size()==6)
		{
			//1.satir
			ChallengeRectangle challengeRectangle1=new ChallengeRectangle(mContext, leftMarginForThreeCells, 5, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			// Six cells form two rows of three at the same margin-based x values: entries 0 to 2
			// on top and 3 to 5 below.
			ColorModelForGameActivity ballModel1=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(0).getColorValue());
			challengeRectangle1.getBallSprite().setColor(ballModel1.getRed(), ballModel1.getGreen(), ballModel1.getBlue());
			challengeRectangle1.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(0).getChallengeCount()));
			challengeRectangle1.setTargetCount(challengesLevelModelList.get(0).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(0).getColorValue(), challengeRectangle1);
			mRectangle.attachChild(challengeRectangle1);
			
			// Top-middle slot.
			ChallengeRectangle challengeRectangle2=new ChallengeRectangle(mContext, leftMarginForThreeCells+challengeRectangleWidth, 5, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			ColorModelForGameActivity ballModel2=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(1).getColorValue());
			challengeRectangle2.getBallSprite().setColor(ballModel2.getRed(), ballModel2.getGreen(), ballModel2.getBlue());
			challengeRectangle2.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(1).getChallengeCount()));
			challengeRectangle2.setTargetCount(challengesLevelModelList.get(1).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(1).getColorValue(), challengeRectangle2);
			mRectangle.attachChild(challengeRectangle2);

			// Top-right slot, ending at W - margin.
			ChallengeRectangle challengeRectangle3=new ChallengeRectangle(mContext, leftMarginForThreeCells+2*challengeRectangleWidth, 5, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			ColorModelForGameActivity ballModel3=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(2).getColorValue());
			challengeRectangle3.getBallSprite().setColor(ballModel3.getRed(), ballModel3.getGreen(), ballModel3.getBlue());
			challengeRectangle3.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(2).getChallengeCount()));
			challengeRectangle3.setTargetCount(challengesLevelModelList.get(2).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(2).getColorValue(), challengeRectangle3);
			mRectangle.attachChild(challengeRectangle3);
			
			//2.satir
			ChallengeRectangle challengeRectangle4=new ChallengeRectangle(mContext, leftMarginForThreeCells, 32, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			// Entry 3 sits directly under entry 0.
			ColorModelForGameActivity ballModel4=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(3).getColorValue());
			challengeRectangle4.getBallSprite().setColor(ballModel4.getRed(), ballModel4.getGreen(), ballModel4.getBlue());
			challengeRectangle4.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(3).getChallengeCount()));
			challengeRectangle4.setTargetCount(challengesLevelModelList.get(3).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(3).getColorValue(), challengeRectangle4);
			mRectangle.attachChild(challengeRectangle4);
			
			// Entry 4 sits under entry 1.
			ChallengeRectangle challengeRectangle5=new ChallengeRectangle(mContext, leftMarginForThreeCells+challengeRectangleWidth, 32, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			ColorModelForGameActivity ballModel5=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(4).getColorValue());
			challengeRectangle5.getBallSprite().setColor(ballModel5.getRed(), ballModel5.getGreen(), ballModel5.getBlue());
			challengeRectangle5.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(4).getChallengeCount()));
			challengeRectangle5.setTargetCount(challengesLevelModelList.get(4).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(4).getColorValue(), challengeRectangle5);
			mRectangle.attachChild(challengeRectangle5);
			
			// Entry 5 sits under entry 2, the last slot of the grid.
			ChallengeRectangle challengeRectangle6=new ChallengeRectangle(mContext, leftMarginForThreeCells+2*challengeRectangleWidth, 32, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			ColorModelForGameActivity ballModel6=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(5).getColorValue());
			challengeRectangle6.getBallSprite().setColor(ballModel6.getRed(), ballModel6.getGreen(), ballModel6.getBlue());
			challengeRectangle6.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(5).getChallengeCount()));
			challengeRectangle6.setTargetCount(challengesLevelModelList.get(5).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(5).getColorValue(), challengeRectangle6);
			mRectangle.attachChild(challengeRectangle6);
		}
		
		else if (challengesLevelModelList.size()==7)
		{
			//1.satir
			ChallengeRectangle challengeRectangle1=new ChallengeRectangle(mContext, 0, 5, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			// Seven cells put four on top starting at x 0 (0, w, 2w, 3w), which spans the whole
			// parent width with no margin, and three below at the margin slots.
			ColorModelForGameActivity ballModel1=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(0).getColorValue());
			challengeRectangle1.getBallSprite().setColor(ballModel1.getRed(), ballModel1.getGreen(), ballModel1.getBlue());
			challengeRectangle1.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(0).getChallengeCount()));
			challengeRectangle1.setTargetCount(challengesLevelModelList.get(0).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(0).getColorValue(), challengeRectangle1);
			mRectangle.attachChild(challengeRectangle1);
			
			// Second top slot at w.
			ChallengeRectangle challengeRectangle2=new ChallengeRectangle(mContext, challengeRectangleWidth, 5, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			ColorModelForGameActivity ballModel2=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(1).getColorValue());
			challengeRectangle2.getBallSprite().setColor(ballModel2.getRed(), ballModel2.getGreen(), ballModel2.getBlue());
			challengeRectangle2.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(1).getChallengeCount()));
			challengeRectangle2.setTargetCount(challengesLevelModelList.get(1).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(1).getColorValue(), challengeRectangle2);
			mRectangle.attachChild(challengeRectangle2);

			// Third top slot at 2w.
			ChallengeRectangle challengeRectangle3=new ChallengeRectangle(mContext, 2*challengeRectangleWidth, 5, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			ColorModelForGameActivity ballModel3=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(2).getColorValue());
			challengeRectangle3.getBallSprite().setColor(ballModel3.getRed(), ballModel3.getGreen(), ballModel3.getBlue());
			challengeRectangle3.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(2).getChallengeCount()));
			challengeRectangle3.setTargetCount(challengesLevelModelList.get(2).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(2).getColorValue(), challengeRectangle3);
			mRectangle.attachChild(challengeRectangle3);
			
			// At 3w, which is 240 for W = 320, this cell ends exactly at the parent's right edge.
			ChallengeRectangle challengeRectangle4=new ChallengeRectangle(mContext, 3*challengeRectangleWidth, 5, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			ColorModelForGameActivity ballModel4=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(3).getColorValue());
			challengeRectangle4.getBallSprite().setColor(ballModel4.getRed(), ballModel4.getGreen(), ballModel4.getBlue());
			challengeRectangle4.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(3).getChallengeCount()));
			challengeRectangle4.setTargetCount(challengesLevelModelList.get(3).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(3).getColorValue(), challengeRectangle4);
			mRectangle.attachChild(challengeRectangle4);
			
			//2.satir
			ChallengeRectangle challengeRectangle5=new ChallengeRectangle(mContext, leftMarginForThreeCells, 32, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			// The lower row starts at entry 4, at the three-cell margin.
			ColorModelForGameActivity ballModel5=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(4).getColorValue());
			challengeRectangle5.getBallSprite().setColor(ballModel5.getRed(), ballModel5.getGreen(), ballModel5.getBlue());
			challengeRectangle5.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(4).getChallengeCount()));
			challengeRectangle5.setTargetCount(challengesLevelModelList.get(4).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(4).getColorValue(), challengeRectangle5);
			mRectangle.attachChild(challengeRectangle5);
			
			// Entry 5 is centred under the gap between the second and third top cells.
			ChallengeRectangle challengeRectangle6=new ChallengeRectangle(mContext, leftMarginForThreeCells+challengeRectangleWidth, 32, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			ColorModelForGameActivity ballModel6=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(5).getColorValue());
			challengeRectangle6.getBallSprite().setColor(ballModel6.getRed(), ballModel6.getGreen(), ballModel6.getBlue());
			challengeRectangle6.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(5).getChallengeCount()));
			challengeRectangle6.setTargetCount(challengesLevelModelList.get(5).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(5).getColorValue(), challengeRectangle6);
			mRectangle.attachChild(challengeRectangle6);
			
			// Entry 6 closes the lower row at margin + 2w.
			ChallengeRectangle challengeRectangle7=new ChallengeRectangle(mContext, leftMarginForThreeCells+2*challengeRectangleWidth, 32, challengeRectangleWidth, challengeRectangleHeight, mVertexBufferObjectManager, mResourceManager,false);
			ColorModelForGameActivity ballModel7=mResourceManager.getColorsForGameActivity(challengesLevelModelList.get(6).getColorValue());
			challengeRectangle7.getBallSprite().setColor(ballModel7.getRed(), ballModel7.getGreen(), ballModel7.getBlue());
			challengeRectangle7.getChallengeText().setText("x"+String.valueOf(challengesLevelModelList.get(6).getChallengeCount()));
			challengeRectangle7.setTargetCount(challengesLevelModelList.get(6).getChallengeCount());
			challengesHashMap.put(challengesLevelModelList.get(6).getColorValue(), challengeRectangle7);
			mRectangle.attachChild(challengeRectangle7);
		}

		
		
	}
	/**
	 * The cells on screen reflect this model as it was at construction.
	 */
	public ChallengesModel getmModel() {
		return mModel;
	}

	/**
	 * Only replaces the reference. The colour list, the map and the attached cells are not
	 * recomputed.
	 */
	public void setmModel(ChallengesModel mModel) {
		this.mModel = mModel;
	}

	/**
	 * The parent the cells were attached to during construction, unless it has been replaced
	 * since.
	 */
	public Rectangle getmRectangle() {
		return mRectangle;
	}

	/**
	 * Cells already built stay attached to the old parent, and the new rectangle receives none.
	 */
	public void setmRectangle(Rectangle mRectangle) {
		this.mRectangle = mRectangle;
	}

	/**
	 * Returns the manager's own list object, not a copy, so changes made by the caller are seen
	 * here.
	 */
	public ArrayList<ColorCountModel> getChallengesLevelModelList() {
		return challengesLevelModelList;
	}

	/**
	 * Does not rebuild anything, so the map and the attached cells can stop matching the list.
	 */
	public void setChallengesLevelModelList(
			ArrayList<ColorCountModel> challengesLevelModelList) {
		this.challengesLevelModelList = challengesLevelModelList;
	}

	/**
	 * The layout code never reads this value. Positions come from leftMarginForThreeCells, which is
	 * computed locally.
	 */
	public float getLeftMargin() {
		return leftMargin;
	}

	/**
	 * Stores the value only; no layout step reads it.
	 */
	public void setLeftMargin(float leftMargin) {
		this.leftMargin = leftMargin;
	}

	/**
	 * The width computed at construction, parent width divided by four.
	 */
	public float getChallengeRectangleWidth() {
		return challengeRectangleWidth;
	}

	/**
	 * Existing cells keep their size and position; only this stored value changes.
	 */
	public void setChallengeRectangleWidth(float challengeRectangleWidth) {
		this.challengeRectangleWidth = challengeRectangleWidth;
	}

	/**
	 * Always 16 after construction, unless a caller has changed it through the setter.
	 */
	public float getChallengeRectangleHeight() {
		return challengeRectangleHeight;
	}

	/**
	 * Does not resize cells already attached.
	 */
	public void setChallengeRectangleHeight(float challengeRectangleHeight) {
		this.challengeRectangleHeight = challengeRectangleHeight;
	}

	/**
	 * Returns the live map, keyed by colour value or "total". Lookups against it reach the cells
	 * actually attached to the parent.
	 */
	public HashMap<String, ChallengeRectangle> getChallengesHashMap() {
		return challengesHashMap;
	}

	/**
	 * The cells stay attached to the parent; only lookups through this manager switch to the new
	 * map.
	 */
	public void setChallengesHashMap(
			HashMap<String, ChallengeRectangle> challengesHashMap) {
		this.challengesHashMap = challengesHashMap;
	}

	/**
	 * The manager that was passed to every cell when it was created.
	 */
	public VertexBufferObjectManager getmVertexBufferObjectManager() {
		return mVertexBufferObjectManager;
	}

	/**
	 * Affects only cells built later. Since layout runs once, in practice it affects none.
	 */
	public void setmVertexBufferObjectManager(
			VertexBufferObjectManager mVertexBufferObjectManager) {
		this.mVertexBufferObjectManager = mVertexBufferObjectManager;
	}

	/**
	 * The same resource manager used for colour lookups and passed to each cell.
	 */
	public ResourceManager getmResourceManager() {
		return mResourceManager;
	}

	/**
	 * Cells already tinted keep their colours; nothing is looked up again.
	 */
	public void setmResourceManager(ResourceManager mResourceManager) {
		this.mResourceManager = mResourceManager;
	}


	
}
