/*
 * Builds and places the collectible gold of one track section. The constructor creates three pools
 * once: one gold line, fifty small golds and ten big golds. Each piece starts hidden, is added to
 * the world, reports to the shared collision system and is parented to one dummy root. gen fills
 * the section by showing pooled pieces, treating visibility as the in-use mark, and translate
 * moves the whole section by moving that root. reset and destroy act on the same three pools.
 */
package com.belletra.jsbc.play.goldrace;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameContextDepended;
import com.belletra.f3d.debug.WLog;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.util.Random;

public class GoldRegion implements GameContextDepended {
	private static final int GOLD_INTER_IN_GOLD_LINE = 80;

	private static final int MAX_GOLD_LINE_NUM = 1;

	// gold, prize
	private static final float GOLD_VALUE_PER_SCALE_UNIT = 100;
	private static final float GOLD_LINE_SCALE = 7;
	private static final float BIG_GOLD_SCALE = 40;

	private final static int MAX_GOLDS_IN_GOLD_LINE = 15;
	private final static int MAX_BIG_GOLDS = 10;

	private static final float SMALL_GOLD_INTER_X = 50;
	private static final float SMALL_GOLD_INTER_Z = 150;

	// 生成大金币的概率(1-100区间)
	private static int mChanceBigGold;

	private static final int SMALL_GOLD_CHANCE = 50;

	private static final float SMALL_GOLD_MIN_SCALE = 4;

	private static final float SMALL_GOLD_MAX_SCALE = 9;

	private Random mRand;

	private Object3D mRoot;

	private static final int MAX_GOLD_IN_CACHE = 50;

	private GoldLine[] mGoldLines;

	private Gold[] mGoldCache;

	private Gold[] mBigGolds;

	private float mWidth;

	private float mLen;

	/**
	 * Running sum of every translate offset since the last reset, kept in step with the root's
	 * translation; getTranslation hands out this same object.
	 */
	private SimpleVector mTranslation = new SimpleVector();

	private int mBigGoldValue;

	/**
	 * The big gold currently placed, or null; while it is set, genBigGold places no other and
	 * resetAllGolds clears it.
	 */
	private Gold mBigGold = null;

	private GameContext mGameContext;

	private GoldCollisionSystem mGoldCollisionSystem;

	/**
	 * 
	 * @param gcs
	 * @param width
	 *            : 金币区宽度
	 * @param len
	 *            : 金币区长度
	 */
	public GoldRegion(GameContext gameContext, GoldCollisionSystem gcs,
			float width, float len) {
		WLog.d("create gold region, width: " + width);
		WLog.d("create gold region, len: " + len);
		mWidth = width;
		mLen = len;
		mRoot = Object3D.createDummyObj();
		mRand = new Random();
		mGameContext = gameContext;
		mGoldCollisionSystem = gcs;
		// The pools are built only after the context and collision system are stored, since each
		// create step adds objects to the context's world and registers that listener.
		createGoldLine();
		createGoldCache();
		createBigGolds();
	}

	public void destroy() {
		for (int i = 0; i < MAX_GOLD_LINE_NUM; i++) {
			mGoldLines[i].destroy(getGameContext().getWorld(),
					mGoldCollisionSystem);
		}
		for (int i = 0; i < MAX_GOLD_IN_CACHE; i++) {
			mGoldCache[i].destroy(getGameContext().getWorld(),
					mGoldCollisionSystem);
		}
		for (int i = 0; i < MAX_BIG_GOLDS; i++) {
			mBigGolds[i].destroy(getGameContext().getWorld(),
					mGoldCollisionSystem);
		}
		mRoot = null;
	}
	/**
	 * A repeat call without reset repositions the gold line but adds small golds only while hidden
	 * ones remain in the pool.
	 */
	public void gen() {
		genGoldLine();
		genSmallGold();
		genBigGold();
	}

	public Gold getBigGold() {
		return mBigGold;
	}

	@Override
	public GameContext getGameContext() {
		return mGameContext;
	}

	public GoldLine getGoldLine() {
		return mGoldLines[0];
	}

	public float getLen() {
		return mLen;
	}

	public Gold[] getSmallGolds() {
		return mGoldCache;
	}

	/**
	 * 获得该区域的位置
	 */
	public SimpleVector getTranslation() {
		return mTranslation;
	}

	public void reset() {
		resetAllGolds();
		// Root and mTranslation are cleared together so getTranslation keeps matching the
		// section's real offset.
		mRoot.clearTranslation();
		mTranslation.set(0, 0, 0);
	}

	public void resetAllGolds() {
		for (int i = 0; i < MAX_GOLD_IN_CACHE; i++) {
			mGoldCache[i].reset();
		}

		for (int i = 0; i < MAX_BIG_GOLDS; i++) {
			mBigGolds[i].reset();
		}

		mBigGold = null;
	}

	/**
	 * 设置大金币生成概率(1-100区间)
	 * 
	 * @param chance
	 */
	public void setBigGoldGenChance(int chance) {
		mChanceBigGold = chance;
	}

	public void setBigGoldValue(int value) {
		mBigGoldValue = value;
	}

	@Override
	public void setGameContext(GameContext gameContext) {
		mGameContext = gameContext;
	}

	public void setVisible(boolean visible) {
		for (int i = 0; i < MAX_GOLD_LINE_NUM; i++) {
			mGoldLines[i].setVisible(visible);
		}

		for (int i = 0; i < mGoldCache.length; i++) {
			mGoldCache[i].getObject3d().setVisibility(visible);
		}
	}

	/**
	 * 平移
	 */
	public void translate(float x, float y, float z) {
		// Moving the root carries every pooled piece along, since each was parented to it at
		// creation.
		mRoot.translate(x, y, z);
		mTranslation.set(mTranslation.x + x, mTranslation.y + y,
				mTranslation.z + z);
	}

	private void createBigGolds() {
		mBigGolds = new Gold[MAX_BIG_GOLDS];
		for (int i = 0; i < mBigGolds.length; i++) {
			mBigGolds[i] = Gold.create(1, 1000);

			mBigGolds[i].getObject3d().setVisibility(false);
			getGameContext().getWorld().addObject(mBigGolds[i].getObject3d());

			mBigGolds[i].getObject3d().setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
			mBigGolds[i].getObject3d().addCollisionListener(mGoldCollisionSystem);
			mBigGolds[i].getObject3d().addParent(mRoot);

		}
	}

	private void createGoldCache() {
		mGoldCache = new Gold[MAX_GOLD_IN_CACHE];
		for (int i = 0; i < mGoldCache.length; i++) {
			mGoldCache[i] = Gold.create(1, 100);

			mGoldCache[i].getObject3d().setVisibility(false);
			getGameContext().getWorld().addObject(mGoldCache[i].getObject3d());

			mGoldCache[i].getObject3d().setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
			mGoldCache[i].getObject3d().addCollisionListener(mGoldCollisionSystem);
			mGoldCache[i].getObject3d().addParent(mRoot);
		}
	}

	private void createGoldLine() {
		mGoldLines = new GoldLine[MAX_GOLD_LINE_NUM];
		for (int i = 0; i < MAX_GOLD_LINE_NUM; i++) {
			GoldLine gl = new GoldLine(MAX_GOLDS_IN_GOLD_LINE, 1,
					GOLD_INTER_IN_GOLD_LINE, 100);
			gl.setVisible(false);
			gl.addToWorld(getGameContext().getWorld());
			gl.addCollisionListener(mGoldCollisionSystem);
			gl.setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
			mGoldLines[i] = gl;
			mGoldLines[i].getRoot().addParent(mRoot);
		}
	}

	private void genBigGold() {
		if (mBigGold != null) {
			return;
		}
		int r = mRand.nextInt(100) + 1;
		if (r < mChanceBigGold) {
			mBigGold = getBigGoldFromCache();
			mBigGold.getObject3d().setVisibility(true);
			mBigGold.scale(BIG_GOLD_SCALE);
			mBigGold.setValue(mBigGoldValue);
			mBigGold.getObject3d().translate(0, 0, 0);
		}
	}

	private void genGoldLine() {
		WLog.d("gen gold line 1");
		WLog.d("gen gold line 2");
		// The x offset is always plus or minus 50, as nextInt(1) returns only 0; z is a quarter of
		// the length times 0, 1 or 2, so a region 1200 long puts the line at z 0, 300 or 600.
		showGoldLine(0,
				(mRand.nextBoolean() ? -1 : 1) * SMALL_GOLD_INTER_X
						* (mRand.nextInt(1) + 1), 0, mLen / 4
						* mRand.nextInt(3),
				1000,
				MAX_GOLDS_IN_GOLD_LINE, GOLD_LINE_SCALE);
	}

	private void genSmallGold() {
		// 坐标按整数取值
		for (int z = 0; z < mLen; z += SMALL_GOLD_INTER_Z) {
			for (int x = (int) (-mWidth / 2 + 50); x < mWidth / 2 - 30; x += SMALL_GOLD_INTER_X) {
				int rnd = mRand.nextInt(100) + 1;
				if (rnd < SMALL_GOLD_CHANCE) {
					Gold gold = getGoldFromCache();
					if (gold == null) {
						// Once the 50-piece pool runs out the whole method stops, leaving all
						// later cells empty.
						return;
					}
					gold.getObject3d().setVisibility(true);
					gold.translate(x, 0, z);
					// rnd / 7 is integer division, giving 0 to 7 for rolls of 1 to 49, then raised
					// to at least 4; a roll of 35 gives scale 5 worth 500, and a roll of 20 gives
					// 2, raised to 4, worth 400.
					float scale = rnd / 7;
					if (scale < SMALL_GOLD_MIN_SCALE) {
						scale = SMALL_GOLD_MIN_SCALE;
					}
					gold.scale(scale);
					gold.setValue((int) (scale * GOLD_VALUE_PER_SCALE_UNIT));
				}
			}
		}
	}

	private Gold getBigGoldFromCache() {
		for (int i = 0; i < mBigGolds.length; i++) {
			// Hidden means free: shown pieces are skipped, and null comes back when all are in
			// use.
			if (!mBigGolds[i].getObject3d().getVisibility()) {
				return mBigGolds[i];
			}
		}
		return null;
	}

	private Gold getGoldFromCache() {
		for (int i = 0; i < mGoldCache.length; i++) {
			if (!mGoldCache[i].getObject3d().getVisibility()) {
				return mGoldCache[i];
			}
		}
		return null;
	}

	private void showGoldLine(int i, float translateX, float translateY,
			float translateZ, int value, int golds, float scale) {
		// The clear calls run before translate and scale so this call's values are applied from a
		// cleared state, not on top of the previous placement.
		mGoldLines[i].clearTranslation();
		mGoldLines[i].translate(translateX, translateY, translateZ);
		mGoldLines[i].setValue(value);
		mGoldLines[i].clearScale();
		mGoldLines[i].scale(scale);
		mGoldLines[i].setVisible(golds, true);
		WLog.d("gold line gold pos: "
				+ mGoldLines[i].getGolds()[0].getObject3d()
						.getTransformedCenter());
	}

}
