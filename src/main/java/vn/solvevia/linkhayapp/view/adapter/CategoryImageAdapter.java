/*
 * Shows each channel's name in a plain one-line row. The list is kept by reference and a null one
 * shows no rows. A tap reports the row's current position with the id and name of the item bound
 * to it.
 */
package vn.solvevia.linkhayapp.view.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.solvevia.linkhayapp.ultility.DTO.CategoryShareDTO;
import vn.solvevia.linkhayapp.view.dialog.ChooseCategoryDialog;

/**
 * The channels of ChooseCategoryDialog, a row each; a tap tells the listener the row's position
 * and the channel's id and name.
 */
public class CategoryImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<CategoryShareDTO> datas;
    private final ChooseCategoryDialog.IChooseCategoryDialog listener;

    public CategoryImageAdapter(ArrayList<CategoryShareDTO> datas, ChooseCategoryDialog.IChooseCategoryDialog listener) {
        this.datas = datas == null ? new ArrayList<>() : datas;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Android's simple_list_item_1 row is itself a TextView, which the cast in
        // onBindViewHolder relies on.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryShareDTO item = datas.get(position);
        ((TextView) holder.itemView).setText(item.getName());
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, so it is the row's current one (NO_POSITION, -1,
            // while it is being removed); the id and name come from the bound item.
            if (listener != null) listener.onChooseItem(holder.getAdapterPosition(), item.getId(), item.getName());
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
