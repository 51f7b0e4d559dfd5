// Stand-in for the map SDK (no key, no network): told which bitmap of a shown popup was tapped.
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
