package com.obvavia.cornhole.types;

import com.obvavia.cornhole.R;

/**
 * Picks the cell layout for a skin's cell type number.
 */
public class LayoutResolver {

	public enum CellType { Text }

	/**
	 * Every cell type number shows as a one-line text cell.
	 */
	public static CellType typeFor(int cellType) {
		return CellType.Text;
	}

	/**
	 * The layout holds the row's text in list_item_row1.
	 */
	public static int layoutFor(CellType type) {
		return R.layout.cell_list_item;
	}
}
