/*
 * Feeds a RecyclerView with the names of the custom LUTs in a CustomLUTList and tracks one
 * selected row. Each row is a CustomLUTViewHolder inflated from the list item layout, and binding
 * paints the selected row gray and every other row dark gray. A tap moves the selection, asks the
 * RecyclerView to rebind the old and new rows, and reports the position to the host
 * CustomLUTManagerDialog, which then enables its buttons.
 */
package net.galdero.dev.magic_cinema_viewfinder_free.luts;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.galdero.dev.magic_cinema_viewfinder_free.R;

public class CustomLUTAdapter extends RecyclerView.Adapter<CustomLUTViewHolder> {

    private CustomLUTList mList;
    /**
     * -1 means no row is selected; the host dialog writes the value back through
     * setSelected_position after a deletion so the highlight follows the clamped selection.
     */
    private int selected_position = -1;
    private CustomLUTManagerDialog hostDialog;

    public CustomLUTAdapter(CustomLUTManagerDialog newHostDialog, CustomLUTList newList) {
        hostDialog = newHostDialog;
        mList = newList;
    }

    @Override
    public int getItemCount() {
        return mList.getCount();
    }

    @Override
    public CustomLUTViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View customLUTItem = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.lut_list_item_layout, viewGroup, false);

        return new CustomLUTViewHolder(customLUTItem);
    }

    @Override
    public void onBindViewHolder(CustomLUTViewHolder holder, final int position) {

        CustomLUTObject record = mList.getItem(position);
        holder.name.setText(record.getName());

        if (position == selected_position) {
            holder.name.setBackgroundColor(Color.GRAY);
        } else {
            holder.name.setBackgroundColor(Color.DKGRAY);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding the previously selected row removes its gray highlight; with no prior
                // selection there is nothing to clear.
                if (selected_position > -1) {
                    notifyItemChanged(selected_position);
                }
                selected_position = position;
                notifyItemChanged(selected_position);
                hostDialog.pressedItem(selected_position);
            }
        });
    }

    public int getSelected_position() {
        return selected_position;
    }

    public void setSelected_position(int selected_position) {
        this.selected_position = selected_position;
    }
}
