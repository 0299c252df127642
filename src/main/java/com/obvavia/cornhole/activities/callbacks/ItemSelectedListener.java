package com.obvavia.cornhole.activities.callbacks;

/**
 * Told when a list item is tapped, with the item's dispatch uri and title.
 */
public interface ItemSelectedListener {
	void onItemSelected(int position, int id, long systemId, String uri, String title);
}
