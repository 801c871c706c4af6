package com.belletra.jsbc.view2d.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.city.huiyiyou.vasjifei.R;

import java.util.HashMap;

/** Digits drawn as images, and the player's car and map state. */
public class Util {
    /** Debug switch: opens every map. */
    public static boolean unLockAll = false;

    public static boolean isFileExist(String name, Context c) {
        return c.getFileStreamPath(name).exists();
    }

    /** The drawable digit_<style>_<d>; an unknown style or a digit outside 0..9 throws. */
    private static int digit(int style, long d) {
        if (d < 0 || d > 9) {
            throw new RuntimeException("not a digit: " + d);
        }
        try {
            return R.drawable.class.getField("digit_" + style + "_" + d).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("no digit style " + style, e);
        }
    }

    /** Replaces the children of p by one image per decimal digit of n. */
    public static void showNum(ViewGroup p, Context c, long n, int style) {
        p.removeAllViews();
        String s = Long.toString(n);
        for (int i = 0; i < s.length(); i++) {
            ImageView v = new ImageView(c);
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            v.setImageResource(digit(style, s.charAt(i) - '0'));
            p.addView(v);
        }
    }

    public static void showTime(View m10, View m1, View s10, View s1, long ms, int style) {
        ms = Math.max(ms, 0);
        long min = Math.min(ms / 60000, 99);
        long sec = ms / 1000 % 60;
        m10.setBackgroundResource(digit(style, min / 10));
        m1.setBackgroundResource(digit(style, min % 10));
        s10.setBackgroundResource(digit(style, sec / 10));
        s1.setBackgroundResource(digit(style, sec % 10));
    }

    public static void showTime(View m10, View m1, View s10, View s1, View c10, View c1, long ms, int style) {
        showTime(m10, m1, s10, s1, ms, style);
        long cs = Math.max(ms, 0) % 1000 / 10;
        c10.setBackgroundResource(digit(style, cs / 10));
        c1.setBackgroundResource(digit(style, cs % 10));
    }

    public static int numToImg25(int d) {
        return digit(25, d);
    }

    public static int numToImg35(int d) {
        return digit(35, d);
    }

    public static int numToImg72(int d) {
        return digit(72, d);
    }

    public static boolean isGoldRace(int mapId) {
        return mapId >= Race.START_INDEX_OF_GOLD_RACE;
    }

    private static HashMap<String, Object> mapEntry(int mapId) {
        for (HashMap<String, Object> m : PlayerInfo.map) {
            if (number(m, "id") == mapId) {
                return m;
            }
        }
        return null;
    }

    private static long number(HashMap<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? 0 : ((Number) v).longValue();
    }

    /**
     * -1 if the map is locked. Else its time: the best time in ms for a normal map (0 = none),
     * the epoch ms of the last free entry for a gold map (0 = can enter).
     */
    public static long checkIsHasMap(int mapId) {
        HashMap<String, Object> m = mapEntry(mapId);
        return m == null ? -1 : number(m, "time");
    }

    /** Gold races open after a top-3 finish in any normal race. */
    public static boolean checkIsSuccess(int goldMapId) {
        for (HashMap<String, Object> m : PlayerInfo.map) {
            long ranking = number(m, "ranking");
            if (!isGoldRace((int) number(m, "id")) && ranking >= 1 && ranking <= 3) {
                return true;
            }
        }
        return false;
    }

    public static int returnMapRanking(int mapId) {
        HashMap<String, Object> m = mapEntry(mapId);
        return m == null ? 0 : (int) number(m, "ranking");
    }

    /** The reward for place 1..3 on the map, or -1. */
    public static int getMapReward(int mapId, int place) {
        for (com.belletra.jsbc.view2d.init2d.Map map : Init.ALL_MAP) {
            if (map.getId() == mapId) {
                switch (place) {
                    case 1:
                        return map.getOne();
                    case 2:
                        return map.getTwo();
                    case 3:
                        return map.getThree();
                    default:
                        return -1;
                }
            }
        }
        return -1;
    }

    public static int galleryID2MapID(int pos) {
        return Init.ALL_MAP.get(pos).getId();
    }

    public static void updateMapTime(int mapId, long t) {
        HashMap<String, Object> m = mapEntry(mapId);
        if (m != null) {
            m.put("time", Long.valueOf(t));
        }
    }

    /** Opens the map at the 0-based index of Init.ALL_MAP; false if out of range or open already. */
    public static boolean unLockTheMap(int index) {
        if (index < 0 || index >= Init.ALL_MAP.size()) {
            return false;
        }
        int id = Init.ALL_MAP.get(index).getId();
        if (mapEntry(id) != null) {
            return false;
        }
        HashMap<String, Object> m = new HashMap<>();
        m.put("id", id);
        m.put("time", 0L);
        m.put("ranking", 0);
        PlayerInfo.map.add(m);
        return true;
    }

    public static boolean unLockAllMap() {
        boolean added = false;
        for (int i = 0; i < Init.ALL_MAP.size(); i++) {
            added |= unLockTheMap(i);
        }
        return added;
    }

    public static boolean hasCar(int carId) {
        return PlayerInfo.car.contains(carId);
    }

    public static boolean checkStreng(int carIdx) {
        return PlayerInfo.streng.contains(carIdx);
    }

    /** Car prices in car.xml are in thousands of gold. */
    public static boolean hasEnoughGoldToBuy(int carIdx) {
        return PlayerInfo.getMoney() >= Init.ALL_CAR.get(carIdx).getPrice() * 1000;
    }
}
