// Stand-in for the map SDK (no key, no network): the small place table every search answers from, with distance and bearing.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

class Places {
	/** name | category words | address | phone | city | latitude | longitude | has details (BD-09). */
	private static final String[] TABLE = {
		"福华路川菜馆|美食 中餐 川菜|福田区福华路88号|0755-83210001|深圳市|22.5412|114.0623|1",
		"深南粤式茶楼|美食 中餐 粤菜 早茶|福田区深南中路3018号|0755-83210002|深圳市|22.5445|114.0702|1",
		"华强北潮汕牛肉火锅|美食 火锅|福田区华强北路1008号|0755-83210003|深圳市|22.5471|114.0856|1",
		"振华路快餐店|美食 快餐|福田区振华路56号|0755-83210004|深圳市|22.5488|114.0829|0",
		"燕南路小吃街|美食 小吃|福田区燕南路21号||深圳市|22.5462|114.0798|0",
		"中心书城西餐厅|美食 西餐|福田区福中一路2014号|0755-83210006|深圳市|22.5478|114.0611|1",
		"益田路湘菜馆|美食 中餐 湘菜|福田区益田路6009号|0755-83210007|深圳市|22.5395|114.0566|0",
		"彩田路面馆|美食 快餐 面馆|福田区彩田路3069号|0755-83210008|深圳市|22.5436|114.0665|0",
		"上步路海鲜酒家|美食 中餐 海鲜|福田区上步中路1001号|0755-83210009|深圳市|22.5402|114.0881|1",
		"红荔路客家菜馆|美食 中餐 客家菜|福田区红荔路2001号|0755-83210010|深圳市|22.5503|114.0752|0",
		"园岭烧烤店|美食 烧烤 小吃|福田区园岭东路12号||深圳市|22.5523|114.0892|0",
		"八卦岭甜品店|美食 甜品 小吃|福田区八卦一路617号|0755-83210012|深圳市|22.5558|114.0951|0",
		"岗厦火锅城|美食 火锅|福田区金田路3038号|0755-83210013|深圳市|22.5368|114.0672|1",
		"华强南茶餐厅|美食 快餐 茶餐厅|福田区华强南路2号|0755-83210014|深圳市|22.5381|114.0843|0",
		"福田商务酒店|酒店 星级酒店|福田区福华三路118号|0755-83220001|深圳市|22.5369|114.0601|1",
		"华强北快捷酒店|酒店 快捷酒店|福田区华强北路2046号|0755-83220002|深圳市|22.5452|114.0871|0",
		"莲花山宾馆|酒店 宾馆|福田区红荔路6032号|0755-83220003|深圳市|22.5519|114.0621|0",
		"上步旅馆|酒店 旅馆|福田区上步中路1033号|0755-83220004|深圳市|22.5431|114.0893|0",
		"福田便民超市|超市 生活服务|福田区福华一路3号|0755-83230001|深圳市|22.5420|114.0650|0",
		"华强北购物超市|超市 生活服务|福田区华强北路3002号|0755-83230002|深圳市|22.5497|114.0862|0",
		"园岭社区超市|超市 生活服务|福田区园岭中路8号||深圳市|22.5531|114.0875|0",
		"深南大道加油站|加油站 交通出行|福田区深南大道6011号|0755-83240001|深圳市|22.5410|114.0560|0",
		"皇岗路加油站|加油站 交通出行|福田区皇岗路1001号|0755-83240002|深圳市|22.5350|114.0720|0",
		"泥岗路加油站|加油站 交通出行|福田区泥岗西路1号|0755-83240003|深圳市|22.5590|114.0930|0",
		"会展中心停车场|停车场 交通出行|福田区福华三路111号|0755-83250001|深圳市|22.5356|114.0584|0",
		"华强北地下停车场|停车场 交通出行|福田区华强北路1016号||深圳市|22.5460|114.0845|0",
		"市民中心停车场|停车场 交通出行|福田区福中三路1号||深圳市|22.5440|114.0595|0",
		"城市商业银行福田支行|银行 ATM 生活服务|福田区深南中路2012号|0755-83260001|深圳市|22.5418|114.0736|0",
		"华强北储蓄所|银行 ATM 生活服务|福田区华强北路1052号|0755-83260002|深圳市|22.5480|114.0860|0",
		"益田路自助银行|银行 ATM 生活服务|福田区益田路5033号||深圳市|22.5400|114.0580|0",
		"华强路口站|公交站 交通出行|福田区深南中路华强路口||深圳市|22.5428|114.0855|0",
		"市民中心站|公交站 交通出行|福田区福中三路||深圳市|22.5446|114.0620|0",
		"岗厦站|公交站 交通出行|福田区深南大道岗厦||深圳市|22.5385|114.0690|0",
		"园岭站|公交站 交通出行|福田区红荔路园岭||深圳市|22.5510|114.0870|0",
		"八卦岭站|公交站 交通出行|福田区八卦路||深圳市|22.5560|114.0940|0",
		"会展中心站|公交站 交通出行|福田区福华三路||深圳市|22.5370|114.0570|0",
		"华强北地铁站|地铁站 交通出行|福田区华强北路||深圳市|22.5465|114.0848|0",
		"福华大药房|药店 生活服务|福田区福华路100号|0755-83270001|深圳市|22.5409|114.0641|0",
		"华强北药店|药店 生活服务|福田区华强北路2001号|0755-83270002|深圳市|22.5490|114.0850|0",
		"福田人民医院|医院 生活服务|福田区红荔路3002号|0755-83280001|深圳市|22.5500|114.0700|1",
		"莲花山公园|公园 休闲娱乐|福田区红荔路6030号||深圳市|22.5540|114.0610|1",
		"华强北电影院|电影院 休闲娱乐|福田区华强北路3006号|0755-83290001|深圳市|22.5500|114.0860|1",
		"福华路KTV|KTV 休闲娱乐|福田区福华路120号|0755-83290002|深圳市|22.5415|114.0660|0",
		"上步汽车维修厂|汽车维修 交通出行|福田区上步北路8号|0755-83300001|深圳市|22.5535|114.0900|0",
		"王府井烤鸭店|美食 中餐|东城区王府井大街255号|010-65120001|北京市|39.9142|116.4110|1",
		"东单涮肉火锅|美食 火锅|东城区东单北大街30号|010-65120002|北京市|39.9150|116.4180|0",
		"王府井快捷酒店|酒店 快捷酒店|东城区王府井大街100号|010-65120004|北京市|39.9120|116.4105|0",
		"东单便民超市|超市 生活服务|东城区东单北大街12号||北京市|39.9140|116.4160|0",
		"东长安街加油站|加油站 交通出行|东城区东长安街8号|010-65120003|北京市|39.9080|116.4150|0",
		"王府井停车场|停车场 交通出行|东城区王府井大街88号||北京市|39.9130|116.4095|0",
		"东单储蓄所|银行 ATM 生活服务|东城区东单北大街1号|010-65120005|北京市|39.9100|116.4170|0",
		"天安门东站|公交站 交通出行|东城区东长安街||北京市|39.9075|116.4010|0",
		"王府井站|公交站 交通出行|东城区东长安街王府井||北京市|39.9085|116.4100|0",
		"东单站|公交站 交通出行|东城区东单||北京市|39.9090|116.4175|0",
		"王府井药店|药店 生活服务|东城区王府井大街60号|010-65120006|北京市|39.9135|116.4115|0",
	};

	static final ArrayList<Place> ALL = new ArrayList<Place>();
	static {
		for (int i = 0; i < TABLE.length; i++) {
			String[] f = TABLE[i].split("\\|", -1);
			// Each place's uid is eight hex digits taken from the hash of its table row, so it is
			// the same on every run. The SDK instead hands out the uids that its online search
			// returns.
			ALL.add(new Place(f, String.format("%08x", TABLE[i].hashCode())));
		}
	}

	static class Place {
		final String name, words, address, phone, city, uid;
		final GeoPoint pt;
		final boolean details;

		Place(String[] f, String uid) {
			name = f[0];
			words = f[1];
			address = f[2];
			phone = f[3];
			city = f[4];
			pt = new GeoPoint((int) Math.round(Double.parseDouble(f[5]) * 1e6), (int) Math.round(Double.parseDouble(f[6]) * 1e6));
			details = f[7].equals("1");
			this.uid = uid;
		}

		/** The keyword is part of the name or of the category words. */
		boolean matches(String key) {
			// A keyword matches only as a plain substring of the name or the category words, and
			// results are not ranked. The SDK leaves keyword search to its online service.
			return key != null && key.length() > 0 && (name + " " + words).contains(key);
		}

		MKPoiInfo toPoi() {
			MKPoiInfo poi = new MKPoiInfo();
			poi.name = name;
			poi.address = address;
			poi.phoneNum = phone;
			poi.pt = new GeoPoint(pt.getLatitudeE6(), pt.getLongitudeE6());
			poi.uid = uid;
			poi.hasCaterDetails = details;
			return poi;
		}
	}

	/** "深圳" and "深圳市" name the same city. */
	static boolean sameCity(String a, String b) {
		return a != null && b != null && a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
	}

	/** Great-circle distance in metres. */
	static int distance(GeoPoint a, GeoPoint b) {
		double la1 = Math.toRadians(a.getLatitudeE6() / 1e6), la2 = Math.toRadians(b.getLatitudeE6() / 1e6);
		double dLat = la2 - la1, dLng = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	/** Bearing from a to b in degrees clockwise from north. */
	static double bearing(GeoPoint a, GeoPoint b) {
		double la1 = Math.toRadians(a.getLatitudeE6() / 1e6), la2 = Math.toRadians(b.getLatitudeE6() / 1e6);
		double dLng = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
		double y = Math.sin(dLng) * Math.cos(la2);
		double x = Math.cos(la1) * Math.sin(la2) - Math.sin(la1) * Math.cos(la2) * Math.cos(dLng);
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}

	static String direction(double bearing) {
		String[] names = { "正北", "东北", "正东", "东南", "正南", "西南", "正西", "西北" };
		return names[(int) Math.floor((bearing + 22.5) / 45) % 8];
	}

	/** "850米" or "1.2公里". */
	static String length(int meters) {
		return meters < 1000 ? meters + "米" : String.format("%.1f公里", meters / 1000.0);
	}

	/** The nearest place with the category word (any place when null), other than those given; null for none. */
	static Place nearest(GeoPoint p, String word, Place... not) {
		Place best = null;
		search: for (Place place : ALL) {
			for (Place n : not) {
				if (n == place) {
					continue search;
				}
			}
			if ((word == null || place.words.contains(word))
					&& (best == null || distance(p, place.pt) < distance(p, best.pt))) {
				best = place;
			}
		}
		return best;
	}

	/** The city of a point: that of the nearest place within 50 km; null when there is none. */
	static String cityOf(GeoPoint p) {
		Place near = nearest(p, null);
		// A point more than 50 km from every place in this table gets no city in this stub. The
		// SDK's reverse geocoding names the city for any point it covers.
		return distance(p, near.pt) <= 50000 ? near.city : null;
	}

	static Place byUid(String uid) {
		for (Place place : ALL) {
			if (place.uid.equals(uid)) {
				return place;
			}
		}
		return null;
	}

	/** A place named by text as "name" or "name(city)": the exact name first, then a name holding the text. */
	static Place byName(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		String name = text.trim(), city = null;
		int open = name.lastIndexOf('(');
		if (open > 0 && name.endsWith(")")) {
			city = name.substring(open + 1, name.length() - 1);
			name = name.substring(0, open);
		}
		for (int exact = 1; exact >= 0; exact--) {
			for (Place place : ALL) {
				if ((exact == 1 ? place.name.equals(name) : place.name.contains(name))
						&& (city == null || sameCity(city, place.city))) {
					return place;
				}
			}
		}
		return null;
	}
}
