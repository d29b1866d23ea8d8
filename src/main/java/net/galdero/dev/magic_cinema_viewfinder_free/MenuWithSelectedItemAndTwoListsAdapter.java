/*
 * Builds one menu from a single string list holding two sections: the first countOverlays entries
 * use a special-effects row layout, the entry at index countOverlays uses a top-item layout, and
 * all later entries use the plain layout. Each section has its own selected entry, the overlay
 * index counted from the start of the list and the frame-guide index counted from the start of the
 * second section.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MenuWithSelectedItemAndTwoListsAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final List<String> values;
	/**
	 * preSelectionOverlay is an absolute position; preSelectionFrameGuide is relative to the
	 * second section and offset by countOverlays when compared.
	 */
	private int preSelectionOverlay, preSelectionFrameGuide, countOverlays;
		
	public MenuWithSelectedItemAndTwoListsAdapter(Context context, List<String> values,
			int preSelectedItemOverlay, int countOverlays, int preSelectedItemFrameGuide) {
		super(context, R.layout.menu_item_row_layout, values);
		this.context = context;
		this.values = values;
		preSelectionFrameGuide = preSelectedItemFrameGuide;
		preSelectionOverlay = preSelectedItemOverlay;
		this.countOverlays = countOverlays;
	}
	
	/**
	 * True for positions 0..countOverlays-1; with countOverlays 0 no row qualifies and position 0
	 * takes the top-item layout.
	 */
	private boolean isSpecialEffectsRow(int position) { return ( position < countOverlays) ;}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView;
		if (isSpecialEffectsRow(position)) {
			rowView = inflater.inflate(R.layout.special_effects_item_row_layout, parent,
					false);
		} else if (position == countOverlays) {
			rowView = inflater.inflate(R.layout.menu_top_item_row_layout, parent,
					false);
		} else {
			rowView = inflater.inflate(R.layout.menu_item_row_layout, parent,
					false);
		}
		
		TextView menuText_tv = (TextView) rowView.findViewById(R.id.label);
		ImageView selectionImage = (ImageView) rowView.findViewById(R.id.icon_selected);
		selectionImage.setVisibility(View.GONE);
		menuText_tv.setText(values.get(position));

		if (position == preSelectionOverlay) {
			menuText_tv.setTextColor(context.getResources().getColor(R.color.grids_menu_item_color));
		}
		// With countOverlays 3 and a frame-guide selection of 2, position 5 turns yellow. If both
		// selections land on one position, this later call wins and the row is yellow.
		if (position == preSelectionFrameGuide + countOverlays) {
			menuText_tv.setTextColor(Color.YELLOW);
		}

		return rowView;
	}
}
