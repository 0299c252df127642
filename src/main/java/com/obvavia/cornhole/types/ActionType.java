package com.obvavia.cornhole.types;

/**
 * What a dispatch uri asks for: its first path segment is the action's number.
 */
public enum ActionType {
	Unknown(-1), List(1), Detail(2), DialPhone(3), SendEmail(4), SendSMS(5), ShareStatus(6), SharePhoto(7),
	Settings(10), CustomList(11), ChildApps(12);

	private final int value;

	ActionType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Never null: an unknown number gives Unknown.
	 */
	public static ActionType fromValue(int value) {
		for (ActionType type : values()) {
			if (type.value == value) return type;
		}
		return Unknown;
	}
}
