/*
 * Shows each channel's name, not its toString, in the closed spinner; simple_spinner_item is a
 * TextView, so the cast holds.
 */
package vn.solvevia.linkhayapp.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vn.solvevia.linkhayapp.ultility.DTO.CategoryShareDTO;

/**
 * The channels by name, for a spinner.
 */
public class CategorySpinnerAdapter extends ArrayAdapter<CategoryShareDTO> {

    public CategorySpinnerAdapter(Context context, ArrayList<CategoryShareDTO> list) {
        super(context, android.R.layout.simple_spinner_item, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Only getView sets the name; the open list's rows come from ArrayAdapter's own
        // getDropDownView.
        view.setText(getItem(position).getName());
        return view;
    }
}
