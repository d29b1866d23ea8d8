/*
 * Holds the name TextView of one custom LUT row, looked up once when the row view is created so
 * that binding only sets its text.
 */
package net.galdero.dev.magic_cinema_viewfinder_free.luts;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.galdero.dev.magic_cinema_viewfinder_free.R;

class CustomLUTViewHolder extends RecyclerView.ViewHolder {

    public TextView name;

    public CustomLUTViewHolder(View itemView) {
        super(itemView);

        name = (TextView)itemView.findViewById(R.id.lut_name);
    }
}
