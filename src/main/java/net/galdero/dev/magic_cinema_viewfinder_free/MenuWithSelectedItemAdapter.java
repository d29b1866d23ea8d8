/*
 * Supplies list rows for a menu from a list of strings, inflating a fresh row per position, hiding
 * its selection icon and showing the string as its label. The row at one given position is drawn
 * yellow, either opaque or semi-transparent, and the last row can also be set bold. The three
 * constructors differ only in the defaults they give those two flags.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MenuWithSelectedItemAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final List<String> values;
	/**
	 * Absolute index into values of the highlighted row; a value outside 0..size-1, such as -1,
	 * highlights nothing.
	 */
	private int preSelection;
	
	/**
	 * selectStrongColor picks opaque yellow over the half-alpha variant; boldLast bolds the final
	 * row.
	 */
	private boolean selectStrongColor, boldLast;
	
	public MenuWithSelectedItemAdapter(Context context, List<String> values,
			int preSelectedItem, boolean selectStrong, boolean boldLast) {
		super(context, R.layout.menu_item_row_layout, values);
		this.context = context;
		this.values = values;
		preSelection = preSelectedItem;
		selectStrongColor = selectStrong;
		this.boldLast = boldLast;
	}
	
	/**
	 * Same as the full constructor with boldLast false.
	 */
	public MenuWithSelectedItemAdapter(Context context, List<String> values,
			int preSelectedItem, boolean selectStrong) {
		super(context, R.layout.menu_item_row_layout, values);
		this.context = context;
		this.values = values;
		preSelection = preSelectedItem;
		selectStrongColor = selectStrong;
		boldLast = false;
	}

	/**
	 * Same as the full constructor with opaque yellow and no bold row.
	 */
	public MenuWithSelectedItemAdapter(Context context, List<String> values,
			int preSelectedItem) {
		super(context, R.layout.menu_item_row_layout, values);
		this.context = context;
		this.values = values;
		preSelection = preSelectedItem;
		selectStrongColor = true;
		boldLast = false;
	}

	/**
	 * Inflates a new row on every call instead of reusing convertView, so no color or typeface set
	 * for one position carries over to another.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.menu_item_row_layout, parent,
				false);
		
		TextView menuText_tv = (TextView) rowView.findViewById(R.id.label);
		ImageView selectionImage = (ImageView) rowView.findViewById(R.id.icon_selected);
		selectionImage.setVisibility(View.GONE);
		menuText_tv.setText(values.get(position));

		if (position == preSelection) {
			// 0x80FFFF00 is ARGB with alpha 0x80, about half opacity, over the same yellow.
			if (selectStrongColor) menuText_tv.setTextColor(Color.YELLOW);
			else menuText_tv.setTextColor(0x80FFFF00);
		}
		// With five values only position 4 is bolded; the highlight and the bold can both apply to
		// one row.
		if (boldLast && position == values.size()-1) {
			menuText_tv.setTypeface(null, Typeface.BOLD);
		}
		

		return rowView;
	}
}
