package com.obvavia.cornhole.types;

/**
 * The kinds of content the app lists and shows. The number is what uris, settings and the
 * database's ParentType columns carry.
 */
public enum DataType {
	None(0), Event(1), Item(2), SubItem(3), Vendor(4), VendorItem(5), Sponsor(6), List(7), Location(8), FeaturedContent(9);

	private final int value;

	DataType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * An unknown number gives None.
	 */
	public static DataType fromValue(int value) {
		for (DataType type : values()) {
			if (type.value == value) return type;
		}
		return None;
	}

	/**
	 * The settings key of a type and list index: the type's name, then the index when above 0
	 * ("Event", "List4").
	 */
	public static String getTermKey(DataType type, int index) {
		return index > 0 ? type.name() + index : type.name();
	}

	/**
	 * The number, since the provider appends a type into SQL and the uris format it with %s.
	 */
	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
