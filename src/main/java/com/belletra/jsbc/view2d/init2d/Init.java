/*
 * Loads the car and map catalogs from XML assets into the static ALL_CAR and ALL_MAP lists, and
 * restores the player state held in PlayerInfo. load() prefers the private save file and falls
 * back to the bundled player XML, writing a fresh save right after any fallback so the next start
 * reads the file. save() takes a PlayerInfoStorage snapshot of PlayerInfo, serializes it,
 * Base64-encodes it and writes it behind a version int; loadFromSavedFile reverses those steps and
 * hands the snapshot to initPlayerInfo.
 */
package com.belletra.jsbc.view2d.init2d;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;
import android.util.Xml;

import com.belletra.f3d.debug.ZLog;
import com.belletra.jsbc.view2d.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Init {
	public static final String RECORD_CAR_FILE = "record/car.xml";
	public static final String RECORD_MAP_FILE = "record/map.xml";
	public static final String RECORD_SAVING_FILE = "playerData";
	public static final String RECORD_PLAYINFO_FILE = "record/player.xml";
	/**
	 * Written as the first 4 bytes of the save file; a file carrying any other number is rejected
	 * by loadInfoFromStream, which sends load() back to the asset defaults.
	 */
	public static final int VERSION = 1;
	
	public static List<Car> ALL_CAR;
	public static List<Map> ALL_MAP;
	
	/**
	 * Afterwards PlayerInfo is filled either from the save file or from defaults; asset parse
	 * errors surface as RuntimeException, while a failed save() is only logged.
	 */
	public static void load(Context context) {
		// 如果没有存档名为 RECORD_SAVING_FILE 的存档文件
		if (!Util.isFileExist(RECORD_SAVING_FILE, context)) {
			loadFromAssetsFile(context);
			// 先保存一下, 以免下次还加载 默认存档配置
			save(context);
		} else { // 否则读取存档
			// Also covers a corrupt file, a version mismatch or an incompatible serialized class;
			// the unreadable file is replaced by the defaults written below.
			if (!loadFromSavedFile(context)) { // 保存了名为 RECORD_SAVING_FILE 的存档文件, 但是读取失败
				loadFromAssetsFile(context);
				// 先保存一下, 以免下次还加载 默认存档配置
				save(context);
			}
		}
	}
	
	/**************************
	 * @bref 加载车辆列表
	 **************************/

	public static void ReadCar(Context context) {
		try {
			AssetManager am = context.getAssets();
			InputStream carXml = am.open(RECORD_CAR_FILE);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(carXml, "utf-8");
			int eventType = parser.getEventType();
			Car car = null;
			// Pull-parser loop: each event is handled and then parser.next() advances; the list is
			// rebuilt on START_DOCUMENT, so calling this again replaces the previous catalog.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					ALL_CAR = new ArrayList<Car>();
					break;
				case XmlPullParser.START_TAG:
					if ("car".equals(parser.getName())) {
						car = new Car();
					}
					// Field tags must sit inside a car element; outside one, car is null and the
					// setter throws, which the catch wraps as RuntimeException. nextText()
					// consumes the element text and its end tag.
					if ("id".equals(parser.getName())) {
						car.setId(Integer.parseInt(parser.nextText()));
					} else if ("img".equals(parser.getName())) {
						String imgName = parser.nextText();
						// The XML gives a drawable name, and the car stores its resource id
						// instead; a name with no matching drawable yields 0 from getIdentifier.
						int resID = context.getResources()
								.getIdentifier(imgName, "drawable",
										context.getPackageName());
						car.setImg(resID);

					} else if ("max_speed".equals(parser.getName())) {
						car.setMax_speed(Integer.parseInt(parser.nextText()));
					} else if ("acceleration".equals(parser.getName())) {
						car.setAcceleration(Integer.parseInt(parser.nextText()));
					} else if ("control".equals(parser.getName())) {
						car.setControl(Integer.parseInt(parser.nextText()));
					} else if ("price".equals(parser.getName())) {
						car.setPrice(Integer.parseInt(parser.nextText()));
					} else if ("name".equals(parser.getName())) {
						String name = parser.nextText();
						int nameResID = context.getResources()
								.getIdentifier(name, "drawable",
										context.getPackageName());
						car.setName(nameResID);
					}
					break;
				case XmlPullParser.END_TAG:

					if ("car".equals(parser.getName())) {
						// A car is added only on its closing tag, after all its child fields have
						// been set.
						ALL_CAR.add(car);
						car = null;
					}
					break;
				}
				eventType = parser.next();
			}
			carXml.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**************************
	 * @bref 加载地图列表
	 **************************/

	public static void ReadMap(Context context) {
		try {
			AssetManager am = context.getAssets();
			InputStream mapXml = am.open(RECORD_MAP_FILE);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(mapXml, "utf-8");
			int eventType = parser.getEventType();
			Map map = null;
			// Same event loop as ReadCar: id, one, two and three set integers on the open map
			// element, which is appended on its end tag.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					ALL_MAP = new ArrayList<Map>();
					break;
				case XmlPullParser.START_TAG:
					if ("map".equals(parser.getName())) {
						map = new Map();
					}
					if ("id".equals(parser.getName())) {
						map.setId(Integer.parseInt(parser.nextText()));
					} else if ("one".equals(parser.getName())) {
						map.setOne(Integer.parseInt(parser.nextText()));
					} else if ("two".equals(parser.getName())) {
						map.setTwo(Integer.parseInt(parser.nextText()));
					} else if ("three".equals(parser.getName())) {
						map.setThree(Integer.parseInt(parser.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:

					if ("map".equals(parser.getName())) {
						ALL_MAP.add(map);
						// Resetting to null makes a stray field tag between map elements fail
						// instead of editing the map already added.
						map = null;
					}
					break;
				}
				eventType = parser.next();
			}
			mapXml.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Set true by Help.back() just before it finishes and cleared when Help regains window focus;
	 * Help.onPause pauses music only while it is false.
	 */
	public static boolean Voice;

	/**
	 * File layout: writeInt(VERSION) as 4 big-endian bytes, then the Base64 text of the serialized
	 * snapshot, with MODE_PRIVATE replacing any earlier file. Returns false after logging if any
	 * step throws.
	 */
	public static boolean save(Context context) {
		ZLog.d("wyl", "save 0" + false);
		boolean ok = true;
		try {
			PlayerInfoStorage infoForStorage = getPlayerInfoForStorage();
			ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
			ObjectOutputStream objOut = new ObjectOutputStream(bytesOut);
			objOut.writeObject(infoForStorage);

			// DEFAULT output contains line breaks, which the DEFAULT decode in loadInfoFromStream
			// skips.
			byte[] infoBase64 = Base64.encode(bytesOut.toByteArray(),
					Base64.DEFAULT);

			// try-with-resources closes the data stream and the file before objOut and bytesOut
			// are closed below.
			try (FileOutputStream fileOut = context.openFileOutput(
					RECORD_SAVING_FILE, Context.MODE_PRIVATE);
					DataOutputStream os = new DataOutputStream(fileOut)) {
				os.writeInt(VERSION);
				os.write(infoBase64);
			}
			objOut.close();
			bytesOut.close();
		} catch (Exception e) {
			ok = false;
			e.printStackTrace();
		}
		ZLog.d("wyl", "save 0" + ok);
		return ok;
	}
	
	/**
	 * Counters are read through the getters, so the snapshot holds their real values, not the
	 * XOR-masked fields; list fields are assigned by reference, so until serialization the
	 * snapshot shares them with PlayerInfo.
	 */
	private static PlayerInfoStorage getPlayerInfoForStorage() {
		PlayerInfoStorage info = new PlayerInfoStorage();

		info.money = PlayerInfo.getMoney();
		info.car = PlayerInfo.car;
		info.streng = PlayerInfo.streng;
		info.map = PlayerInfo.map;
		info.item_speedUp = PlayerInfo.getItemSpeedUp();
		info.item_missile = PlayerInfo.getItemMissile();
		info.item_mine = PlayerInfo.getItemMine();
		info.mDouble = PlayerInfo.getDouble();
		info.mAttrace = PlayerInfo.getAttrace();
		info.mNitrogen = PlayerInfo.getNitrogen();
		info.mOverTime = PlayerInfo.getOverTime();
		info.isVoiceEnable = PlayerInfo.isVoiceEnable;
		info.isVibEnable = PlayerInfo.isVibEnable;
		info.OperationMode = PlayerInfo.OperationMode;
		info.CAR_ID = PlayerInfo.CAR_ID;
		info.MAP_ID = PlayerInfo.MAP_ID;
		info.GALLERY_ID = PlayerInfo.GALLERY_ID;
		info.Guide = PlayerInfo.Guide;
		info.mGoldGuide = PlayerInfo.mGoldGuide;
		info.mNewPlayerGift = PlayerInfo.mNewPlayerGift;
		info.mLastGetGoldNumRack50 = PlayerInfo.mLastGetGoldNumRack50;
		info.mLastGetGoldNumRack51 = PlayerInfo.mLastGetGoldNumRack51;
		info.mLastGetGoldNumRack52 = PlayerInfo.mLastGetGoldNumRack52;
		info.mLastLoginDate = PlayerInfo.mLastLoginDate;
		info.alreadyTryCar2 = PlayerInfo.alreadyTryCar2;
		info.alreadyTryCar4 = PlayerInfo.alreadyTryCar4;
		info.privacy_policy_show = PlayerInfo.getPrivacyPolicyShow();

		return info;
	}
	
	/**
	 * Reverse of getPlayerInfoForStorage: each setter re-masks its counter, and the deserialized
	 * lists become PlayerInfo's lists. Fields absent from a compatible older stream arrive as Java
	 * defaults (0, false, null).
	 */
	private static void initPlayerInfo(PlayerInfoStorage info) {

		PlayerInfo.setMoney(info.money);
		PlayerInfo.car = info.car;
		PlayerInfo.streng = info.streng;
		PlayerInfo.map = info.map;
		PlayerInfo.setItemSpeedUp(info.item_speedUp);
		PlayerInfo.setItemMissile(info.item_missile);
		PlayerInfo.setItemMine(info.item_mine);
		PlayerInfo.setDouble(info.mDouble);
		PlayerInfo.setAttrace(info.mAttrace);
		PlayerInfo.setNitrogen(info.mNitrogen);
		PlayerInfo.setOverTime(info.mOverTime);
		PlayerInfo.isVoiceEnable = info.isVoiceEnable;
		PlayerInfo.isVibEnable = info.isVibEnable;
		PlayerInfo.OperationMode = info.OperationMode;
		PlayerInfo.CAR_ID = info.CAR_ID;
		PlayerInfo.MAP_ID = info.MAP_ID;
		PlayerInfo.GALLERY_ID = info.GALLERY_ID;
		
		PlayerInfo.Guide = info.Guide;
		
		PlayerInfo.mGoldGuide = info.mGoldGuide;
		PlayerInfo.mNewPlayerGift = info.mNewPlayerGift;
		PlayerInfo.mLastGetGoldNumRack50 = info.mLastGetGoldNumRack50;
		PlayerInfo.mLastGetGoldNumRack51 = info.mLastGetGoldNumRack51;
		PlayerInfo.mLastGetGoldNumRack52 = info.mLastGetGoldNumRack52;
		
		PlayerInfo.mLastLoginDate = info.mLastLoginDate;
		
		PlayerInfo.alreadyTryCar2 = info.alreadyTryCar2;
		PlayerInfo.alreadyTryCar4 = info.alreadyTryCar4;
		PlayerInfo.setPrivacyPolicyShow(info.privacy_policy_show);
	}
	
	private static boolean loadFromSavedFile(Context context) {
		ZLog.d("wyl", "loadInfo0 " + false);
		boolean ok = false;
		try {
			FileInputStream fs = context.openFileInput(RECORD_SAVING_FILE);// 读取文件
			// 获取大小
			long size = context.getFileStreamPath(RECORD_SAVING_FILE).length();
			if (size <= 0) {
				size = 4096;
			}
			ok = loadInfoFromStream(fs, size);
			fs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ZLog.d("wyl", "loadInfo " + ok);
		return ok;
	}
	
	/**
	 * Returns true only when the version matches, at least one byte follows it and the decoded
	 * bytes deserialize into a PlayerInfoStorage; every exception, including ClassCastException,
	 * is caught and yields false.
	 */
	private static boolean loadInfoFromStream(InputStream fs, long size) {
		ZLog.d("wyl", "loadInfoFromStream0 " + size);
		long bytesTotal = 0;
		boolean ok = false;
		try {
			DataInputStream in = new DataInputStream(fs);
			// readInt reads 4 big-endian bytes, matching writeInt in save(); a file shorter than 4
			// bytes throws EOFException, so the result is false.
			int version = in.readInt();
			if (version == VERSION) {
				byte[] infoBase64 = new byte[(int) size];
				// A single read is made, and only the bytesTotal bytes it returns are decoded, so
				// the unused tail of the buffer is ignored; for a 204-byte file the buffer is 204
				// bytes and at most 200 remain to be read.
				bytesTotal = in.read(infoBase64);
				if (bytesTotal > 0) {
					byte[] output = Base64.decode(infoBase64, 0,
							(int) bytesTotal, Base64.DEFAULT);

					ByteArrayInputStream bytesInput = new ByteArrayInputStream(
							output);
					ObjectInputStream objIn = new ObjectInputStream(bytesInput);
					PlayerInfoStorage info = (PlayerInfoStorage) objIn
							.readObject();
					initPlayerInfo(info);
					objIn.close();
					bytesInput.close();
					ok = true;
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ZLog.d("wyl", "loadInfoFromStream " + ok + ", " + bytesTotal);
		return ok;
	}
	
	/**
	 * Parses the bundled default player XML straight into PlayerInfo: START_DOCUMENT creates empty
	 * car, streng and map lists, scalar tags set fields, and each map element becomes a HashMap
	 * with id, time and ranking keys. Exceptions propagate to loadFromAssetsFile.
	 */
	private static void readPlayerInfo(InputStream playerXml)
			throws XmlPullParserException, NumberFormatException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(playerXml, "utf-8");
		int eventType = parser.getEventType();
		HashMap<String, Object> map = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				PlayerInfo.car = new ArrayList<Integer>();
				PlayerInfo.map = new ArrayList<HashMap<String, Object>>();
				PlayerInfo.streng = new ArrayList<Integer>();
				break;
			case XmlPullParser.START_TAG:
				if ("money".equals(parser.getName())) {
					PlayerInfo.setMoney(Integer.parseInt(parser.nextText()));
				} else if ("one".equals(parser.getName())) {
					PlayerInfo.setItemSpeedUp(Integer.parseInt(parser.nextText()));
				} else if ("two".equals(parser.getName())) {
					PlayerInfo.setItemMissile(Integer.parseInt(parser.nextText()));
				} else if ("three".equals(parser.getName())) {
					PlayerInfo.setItemMine(Integer.parseInt(parser.nextText()));
				} else if ("double".equals(parser.getName())) {
					PlayerInfo.setDouble(Integer.parseInt(parser.nextText()));
				} else if ("attrace".equals(parser.getName())) {
					PlayerInfo.setAttrace(Integer.parseInt(parser.nextText()));
				} else if ("nitrogen".equals(parser.getName())) {
					PlayerInfo.setNitrogen(Integer.parseInt(parser.nextText()));
				} else if ("overtime".equals(parser.getName())) {
					PlayerInfo.setOverTime(Integer.parseInt(parser.nextText()));
				} else if ("car".equals(parser.getName())) {
					PlayerInfo.car.add(Integer.parseInt(parser.nextText()));
				} else if ("streng".equals(parser.getName())) {
					PlayerInfo.streng.add(Integer.parseInt(parser.nextText()));
				} else if ("map".equals(parser.getName())) {
					// id, time and ranking tags go into the HashMap of the latest map element;
					// before the first map tag it is null and these tags throw.
					map = new HashMap<String, Object>();
				} else if ("id".equals(parser.getName())) {
					map.put("id", Integer.parseInt(parser.nextText()));
				} else if ("time".equals(parser.getName())) {
					map.put("time", Long.parseLong(parser.nextText()));
				} else if ("ranking".equals(parser.getName())) {
					map.put("ranking", Integer.parseInt(parser.nextText()));
				} else if ("voice".equals(parser.getName())) {
					PlayerInfo.isVoiceEnable = Boolean.parseBoolean(parser.nextText());
				} else if ("vibrate".equals(parser.getName())) {
					PlayerInfo.isVibEnable = Boolean.parseBoolean(parser.nextText());
				} else if ("OperationMode".equals(parser.getName())) {
					PlayerInfo.OperationMode = Integer.parseInt(parser.nextText());
				} else if ("carindex".equals(parser.getName())) {
					PlayerInfo.CAR_ID = Integer.parseInt(parser.nextText());
				} else if ("mapindex".equals(parser.getName())) {
					PlayerInfo.MAP_ID = Integer.parseInt(parser.nextText());
				} else if ("galleryindex".equals(parser.getName())) {
					PlayerInfo.GALLERY_ID = Integer.parseInt(parser.nextText());
				} else if("guide".equals(parser.getName())) {
					PlayerInfo.Guide = Boolean.parseBoolean(parser.nextText());
				} else if("goldguide".equals(parser.getName())) {
					PlayerInfo.mGoldGuide = Boolean.parseBoolean(parser.nextText());
				} else if("lastgetgoldrack50".equals(parser.getName())) {
					PlayerInfo.mLastGetGoldNumRack50 = Integer.parseInt(parser
							.nextText());
				} else if("lastgetgoldrack51".equals(parser.getName())) {
					PlayerInfo.mLastGetGoldNumRack51 = Integer.parseInt(parser
							.nextText());
				} else if("lastgetgoldrack52".equals(parser.getName())) {
					PlayerInfo.mLastGetGoldNumRack52 = Integer.parseInt(parser
							.nextText());
				} else if("newplayergift".equals(parser.getName())) {
					PlayerInfo.mNewPlayerGift = Boolean.parseBoolean(parser.nextText());
				} else if("lastlogindate".equals(parser.getName())) {
					PlayerInfo.mLastLoginDate = Long.parseLong(parser.nextText());
				} else if("trycar2".equals(parser.getName())) {
					PlayerInfo.alreadyTryCar2 = Boolean.parseBoolean(parser.nextText());
				} else if("trycar4".equals(parser.getName())) {
					PlayerInfo.alreadyTryCar4 = Boolean.parseBoolean(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("map".equals(parser.getName())) {
					// Appended on each closing map tag; the next map start tag creates a new
					// HashMap, so entries do not share state.
					PlayerInfo.map.add(map);
				}
				break;
			}
			eventType = parser.next();
		}
	}
	
	/**************************
	 * @bref 加载玩家信息
	 **************************/
	private static void loadFromAssetsFile(Context context) {
		try {
			AssetManager am = context.getAssets();
			InputStream playerXml = am.open(RECORD_PLAYINFO_FILE);
			readPlayerInfo(playerXml);
			playerXml.close();
		} catch (Exception e) {
			// Without the defaults there is no usable player state, so any failure here is
			// rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
