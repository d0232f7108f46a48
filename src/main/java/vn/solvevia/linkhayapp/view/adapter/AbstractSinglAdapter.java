/*
 * Inflates the subclass's layout with DataBinding for every row and hands the binding, the item
 * and the holder to onSimpleBindItem. All rows share one layout id, so there is a single view
 * type. The whole list is swapped with setDataList, which redraws every row.
 */
package vn.solvevia.linkhayapp.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items, each bound into one bound layout; subclasses fill a row's binding.
 */
public abstract class AbstractSinglAdapter<T, B extends ViewDataBinding> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    private final int layoutId;
    private List<T> dataList = new ArrayList<>();

    /**
     * Holds the binding untyped; onBindViewHolder casts it back to B, which holds as long as
     * layoutId's generated binding class is B.
     */
    static class BindingHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        BindingHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public AbstractSinglAdapter(Context ctx, int layoutId) {
        this.context = ctx;
        this.layoutId = layoutId;
    }

    protected abstract void onSimpleBindItem(B binding, T item, RecyclerView.ViewHolder holder);

    public void setDataList(List<T> dataList) {
        // Null becomes an empty list; a non-null list is kept by reference, so later changes to it
        // need another notify before they show.
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BindingHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onSimpleBindItem((B) ((BindingHolder) holder).binding, dataList.get(position), holder);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
