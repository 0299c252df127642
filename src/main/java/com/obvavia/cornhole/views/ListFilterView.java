package com.obvavia.cornhole.views;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavia.cornhole.util.AppSettings;
import com.obvavia.cornhole.util.ColorParser;

/**
 * A horizontal strip of tabs, one for each row of a cursor of _id and Name. Tapping a tab selects
 * it and tells the listener.
 */
public class ListFilterView extends LinearLayout {

	public interface OnSliderBarChangeListener {
		void onItemSelected(View view, long id);

		void onItemNameSelected(View view, long id, String name);

		void onItemPositionSelected(View view, long id, int position);
	}

	private Drawable selectedBackground, normalBackground;
	private OnSliderBarChangeListener listener;
	private Typeface typeface;
	private int textColor, selectedTextColor;
	private long selectedId;

	public ListFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** The strip's background, the selected tab's and the other tabs'. */
	public void setBackgrounds(Drawable background, Drawable selected, Drawable normal) {
		setBackgroundDrawable(background);
		selectedBackground = selected;
		normalBackground = normal;
	}

	public void setOnSliderBarChangeListener(OnSliderBarChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * The skin's look: the tab labels in the typeface (null: the default one), the selected tab's
	 * label in the settings' TitleColor. The strip takes no image of its own from the skin.
	 */
	public void applySkin(AppSettings settings, Typeface typeface, String skinName) {
		this.typeface = typeface;
		selectedTextColor = ColorParser.parseColor(settings.getString("TitleColor", "FF40FF00"));
	}

	/**
	 * One tab for each row. The selected tab's label takes selectedTextColor when given, else the
	 * skin's; textSize (sp) -1 keeps the default size; divider (null for none) goes between tabs.
	 */
	public void setItems(Cursor cursor, long selectedId, String textColor, String selectedTextColor, int textSize, Drawable divider) {
		this.selectedId = selectedId;
		this.textColor = ColorParser.parseColor(textColor);
		if (selectedTextColor != null) this.selectedTextColor = ColorParser.parseColor(selectedTextColor);
		setDividerDrawable(divider);
		setShowDividers(SHOW_DIVIDER_MIDDLE);
		removeAllViews();
		while (cursor.moveToNext()) {
			final long id = cursor.getLong(cursor.getColumnIndex("_id"));
			final String name = cursor.getString(cursor.getColumnIndex("Name"));
			final int position = cursor.getPosition();
			TextView tab = new TextView(getContext());
			tab.setText(name);
			tab.setTag(Long.valueOf(id));
			tab.setGravity(Gravity.CENTER);
			tab.setTypeface(typeface);
			if (textSize != -1) tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ListFilterView.this.selectedId = id;
					showSelection();
					listener.onItemSelected(v, id);
					listener.onItemNameSelected(v, id, name);
					listener.onItemPositionSelected(v, id, position);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		cursor.close();
		showSelection();
	}

	private void showSelection() {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			boolean selected = ((Long) tab.getTag()).longValue() == selectedId;
			Drawable background = selected ? selectedBackground : normalBackground;
			tab.setBackgroundDrawable(background.getConstantState().newDrawable());
			tab.setTextColor(selected ? selectedTextColor : textColor);
		}
	}
}
