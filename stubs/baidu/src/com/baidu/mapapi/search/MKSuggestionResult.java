// Stand-in for the map SDK (no key, no network): the place names suggested for typed text.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {
	private final ArrayList<MKSuggestionInfo> list;

	MKSuggestionResult(ArrayList<MKSuggestionInfo> list) {
		this.list = list;
	}

	public int getSuggestionNum() {
		return list.size();
	}

	public MKSuggestionInfo getSuggestion(int i) {
		return list.get(i);
	}
}
