package com.gardanex.widget.toggle;

/**
 * Told when the user switches a SlipButton; CheckState is the new state.
 */
public interface OnChangedListener {
	/**
	 * Called after the switch has changed, so CheckState is already current.
	 */
	public void OnChanged(boolean CheckState);
}
