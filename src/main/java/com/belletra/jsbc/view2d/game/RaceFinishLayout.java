package com.belletra.jsbc.view2d.game;

import java.util.HashMap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belletra.f3d.entity.Component;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.play.ComPrize;
import com.belletra.jsbc.play.NormalRace;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.city.huiyiyou.vasjifei.R;

/**
 * The result of a finished race. It records the result once, when it is built: the best time and
 * place of the map and the reward, or the gold won in a gold race; then it saves. OK goes back to
 * the map selection.
 */
public class RaceFinishLayout {
	private final View mView;

	public RaceFinishLayout(final RaceActivity activity, Race race, GoldRaceLayout goldLayout) {
		mView = LayoutInflater.from(activity).inflate(R.layout.game_view_2d_finish, null);
		long reward = race.getType() == Race.RaceType.GOLD ? recordGold(race, goldLayout)
				: recordNormal((NormalRace) race);
		Init.save(activity);
		Util.showNum((ViewGroup) mView.findViewById(R.id.finish_reward), activity, reward, 1);
		mView.findViewById(R.id.finish_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.backToSelectMap();
			}
		});
	}

	/**
	 * The gold won: the part the HUD has not banked yet is credited, and the total is kept as the
	 * map's last win.
	 */
	private long recordGold(Race race, GoldRaceLayout goldLayout) {
		long prize = ((ComPrize) race.getPlayerCar().getComponent(Component.ComponentType.PRIZE)).prize;
		long rest = prize - goldLayout.getRecordGoldNum();
		if (rest > 0) {
			PlayerInfo.setMoney((int) (PlayerInfo.getMoney() + rest));
		}
		switch (PlayerInfo.MAP_ID) {
			case 50:
				PlayerInfo.mLastGetGoldNumRack50 = prize;
				break;
			case 51:
				PlayerInfo.mLastGetGoldNumRack51 = prize;
				break;
			case 52:
				PlayerInfo.mLastGetGoldNumRack52 = prize;
				break;
			default:
				break;
		}
		PlayerInfo.mGoldGuide = false;
		mView.findViewById(R.id.finish_ranking).setVisibility(View.GONE);
		mView.findViewById(R.id.finish_time).setVisibility(View.GONE);
		return prize;
	}

	private long recordNormal(NormalRace normalRace) {
		int place = normalRace.getRanking();
		long time = normalRace.getFinishTime();
		HashMap<String, Object> record = getMapRecord(PlayerInfo.MAP_ID);
		long bestTime = ((Number) record.get("time")).longValue();
		if (bestTime == 0 || bestTime > time) {
			record.put("time", Long.valueOf(time));
		}
		int bestPlace = ((Number) record.get("ranking")).intValue();
		if (bestPlace == 0 || bestPlace > place) {
			record.put("ranking", Integer.valueOf(place));
		}
		long reward = place <= 3 ? Math.max(0, Util.getMapReward(PlayerInfo.MAP_ID, place)) : 0;
		PlayerInfo.setMoney((int) (PlayerInfo.getMoney() + reward));
		PlayerInfo.Guide = false;
		mView.findViewById(R.id.finish_ranking).setBackgroundResource(Util.numToImg72(place));
		Util.showTime(mView.findViewById(R.id.finish_time_one),
				mView.findViewById(R.id.finish_time_two),
				mView.findViewById(R.id.finish_time_three),
				mView.findViewById(R.id.finish_time_four), time, 0);
		return reward;
	}

	public View getView() {
		return mView;
	}

	/** The PlayerInfo.map entry of the map, added when missing; missing values count as 0. */
	private static HashMap<String, Object> getMapRecord(int mapId) {
		for (HashMap<String, Object> m : PlayerInfo.map) {
			if (((Number) m.get("id")).intValue() == mapId) {
				m.putIfAbsent("time", Long.valueOf(0));
				m.putIfAbsent("ranking", Integer.valueOf(0));
				return m;
			}
		}
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("id", Integer.valueOf(mapId));
		m.put("time", Long.valueOf(0));
		m.put("ranking", Integer.valueOf(0));
		PlayerInfo.map.add(m);
		return m;
	}
}
