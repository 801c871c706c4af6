/*
 * Hosts a race. onCreate sets up audio and preloads sounds, then builds the shared GameContext
 * around a screen-sized frame buffer and the game view. It picks a gold or normal race for the
 * chosen map and wires the HUD and Handler3D. Each frame updates the race only while it is started
 * or finishing and unpaused, but always runs its post-draw. The lifecycle pauses and resumes the
 * countdown thread, the frame loop and the music together.
 */
package com.belletra.jsbc.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.context.GameView;
import com.belletra.f3d.scene.Scene3D;
import com.belletra.f3d.util.TouchData;
import com.belletra.jsbc.play.NormalRace;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.play.RaceData;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.thridparty.AdManager;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.game.GameViewManager;
import com.belletra.jsbc.view2d.game.Start;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.util.Util;
import com.city.huiyiyou.vasjifei.R;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

/**
 * The race screen: builds the race of PlayerInfo.MAP_ID with PlayerInfo.CAR_ID, runs its frames
 * in the game view and lays the HUD over it.
 */
public class RaceActivity extends BaseActivity implements GameView.Renderer {
    private static final int[] RACE_SOUNDS = {R.raw.motor, R.raw.three, R.raw.two, R.raw.one, R.raw.go,
            R.raw.eat_small_gold};

    /**
     * Static handle to the latest instance, cleared in onDestroy only if it still points here.
     */
    public static RaceActivity activity;
    /** Read by the countdown thread, which waits on Start.class while it is set. */
    public static volatile boolean mActivityPause;

    private GameView mGameView;
    private GameController mGameController;
    private GameContext mGameContext;
    private Race mRace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AdManager.getInstance().curScene = "RaceActivity";
        AdManager.getInstance().setActivity(this);
        AudioPlayer.createSingleton(getApplicationContext());
        SoundPlayer.createSingleton(getApplicationContext());
        for (int sound : RACE_SOUNDS) {
            if (!SoundPlayer.getSingleton().hasSound(sound)) {
                SoundPlayer.getSingleton().addSound(sound);
            }
        }
        FrameLayout root = new FrameLayout(this);
        setContentView(root);

        mGameView = new GameView(this);
        mGameController = new GameController();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mGameContext = new GameContext(this, new World(), new FrameBuffer(dm.widthPixels, dm.heightPixels),
                new TouchData(), mGameController, mGameView);
        RaceData raceData = new RaceData(PlayerInfo.MAP_ID, PlayerInfo.CAR_ID);
        mRace = Util.isGoldRace(PlayerInfo.MAP_ID) ? new GoldRace(raceData) : new NormalRace(raceData);
        root.addView(mGameView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRace.entry(new Scene3D(mGameContext));
        GameViewManager.getInstance().attach(this, root, mRace);
        Handler3D.attach(mRace, mGameView, mGameController);
        // The renderer is set last, so the race, HUD and Handler3D are in place before any frame
        // or touch reaches onFrame or onTouch.
        mGameView.setRenderer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityPause = false;
        // Wakes the countdown thread waiting on Start.class. The flag is cleared first, so the
        // thread sees the resume when it rechecks.
        synchronized (Start.class) {
            Start.class.notifyAll();
        }
        mGameView.onResume();
        // Music resumes unless the race has stopped. AudioPlayer.start also does nothing if no
        // track was ever played.
        if (mRace.getCurrentState() != Race.State.STOP) {
            AudioPlayer.getSingleton().start();
        }
    }

    @Override
    protected void onPause() {
        mActivityPause = true;
        // Only a running race gets the pause menu; other states just stop the loop and music.
        if (mRace.getCurrentState() == Race.State.START) {
            Handler3D.pauseGameWithMenu();
        }
        mGameView.onPause();
        AudioPlayer.getSingleton().pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Handler3D.detach();
        GameViewManager.getInstance().detach();
        // Destroying the view drops any event still queued, so none reaches the race after its
        // onDestroy.
        mGameView.onDestroy();
        mRace.onDestroy();
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFrame(long dt) {
        Race.State state = mRace.getCurrentState();
        // Example: in START with the controller unpaused, the race advances by dt. While paused it
        // stays still, but onPostDraw below still gets dt.
        if (!mGameController.isPaused() && (state == Race.State.START || state == Race.State.FINISHING)) {
            mRace.update(mGameContext, dt);
        }
        mRace.onPostDraw(mGameContext.getWorld(), mGameContext.getFrameBuffer(), dt);
    }

    @Override
    public boolean onTouch(MotionEvent e) {
        // The touch data is updated before the race sees the event, so the race reads the current
        // touch.
        mGameContext.getTouchData().calcTouchData(e);
        return mRace.onTouch(e);
    }

    public Race getRace() {
        return mRace;
    }

    /** To the map selection, with no extras. */
    public void backToSelectMap() {
        // finish drops the race from the back stack, so back from map selection doesn't return to
        // it.
        startActivity(new Intent(getApplicationContext(), SelectMap.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        back(null);
    }

    @Override
    public void back(View v) {
        // Back from the finish panel leaves for map selection, and during a running race it opens
        // the pause menu. In other states it does nothing.
        if (GameViewManager.getInstance().isFinishShown()) {
            backToSelectMap();
        } else if (mRace.getCurrentState() == Race.State.START) {
            Handler3D.pauseGameWithMenu();
        }
    }

    @Override
    public void next(View v) {
    }

    @Override
    public void store(View v) {
    }
}
