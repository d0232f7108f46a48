/*
 * Abstract RecyclerView adapter that keeps its items in dataList and can reserve one extra
 * position for a load-more footer. getItemCount adds that slot while isCanLoadMore is set,
 * getItemViewType maps it to FOOTER, and onBindViewHolder hides the footer while the list is
 * empty. Subclasses bind the NORMAL rows. Callers append pages through addNewData, which clears
 * isLoading and turns load-more off when a page comes back empty.
 */
package vn.solvevia.base.views.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.solvevia.base.controllers.interfaces.IFragmentWithListController;
import vn.solvevia.base.utils.datas.AppConstants;
import vn.solvevia.base.utils.datas.AppStorage;
import vn.solvevia.base.utils.imageloader.ImageLoader;

@SuppressWarnings("rawtypes")
public abstract class BaseAdapter<E, VH extends RecyclerView.ViewHolder> extends
		RecyclerView.Adapter<VH> implements AppConstants, Filterable {

	protected interface ViewType {
		int FOOTER = -1;
		int NORMAL = 0;
		int NULL = -2;
	}

	public static enum LoadStatus {
		NEW, MORE,
	}

	protected final List<E> dataList = new ArrayList<E>();

	protected int AUTO_LOAD_POSITION = 1;

	protected Context context = null;
	protected LayoutInflater inflater = null;
	protected Resources resources = null;
	protected ImageLoader imageLoader = null;
	protected AppStorage appStorage = null;
	protected Handler handler = null;

	// footer
	protected View footer;
	protected boolean isCanLoadMore = false;
	protected boolean isLoading = false;
	protected boolean isRevert = false;
	protected IFragmentWithListController fragmentController;

	public BaseAdapter(Context context,
			IFragmentWithListController fragmentController, boolean isCanLoadMore) {
		// Any exception is only printed, so a failure part way leaves the later fields null.
		try {
			// init context
			this.context = context;
			this.inflater = LayoutInflater.from(context);

			// init resources
			this.resources = context.getResources();

			// Handler() binds to the calling thread's Looper, so the adapter must be built on a
			// thread that has one, normally the main thread.
			if (handler == null) {
				handler = new Handler();
			}

			// init image loader
			this.imageLoader = ImageLoader.getInstance();

			this.fragmentController = fragmentController;
			this.isCanLoadMore = isCanLoadMore;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onBindViewHolder(VH holder, int i) {
		// setup for footer with loadmore
		int viewType = getItemViewType(i);

		switch (viewType) {

		case ViewType.FOOTER:
			// An empty list shows no footer row, even though its position still exists.
			if (dataList.size() == 0) {
				holder.itemView.setVisibility(View.GONE);
			} else {
				holder.itemView.setVisibility(View.VISIBLE);
			}
			break;

		}

	}

	@Override
	public int getItemCount() {
		// With load-more on there is one position more than the data, e.g. 10 items give 11
		// positions.
		if (isCanLoadMore)
			return dataList.size() + 1;
		try {
			return dataList.size();
		} catch (NullPointerException exception) {
			return 0;
		}

	}

	@Override
	public int getItemViewType(int position) {
		// Example with 10 items: isRevert false makes position 10 the footer; isRevert true makes
		// position 0 the footer instead.
		if (isCanLoadMore && position >= dataList.size() && isRevert == false) {
			return ViewType.FOOTER;
		} else if (isCanLoadMore && (position == 0) && isRevert)
			return ViewType.FOOTER;
		return ViewType.NORMAL;
	}

	protected String convert(byte[] byteArray) throws Exception {
		// Decodes the bytes as UTF-8; an encoding failure is thrown to the caller.
		return new String(byteArray, "UTF-8");
	}

	public void clearData() {
		dataList.clear();
	}

	/**
	 * A non-empty page is appended in order; an empty page is taken as the end, turning load-more
	 * off and so removing the footer slot from getItemCount. isLoading is reset either way, and
	 * nothing here notifies RecyclerView.
	 */
	public void addNewData(List<E> newData) {
		if (newData.size() > 0) {
			for (E item : newData) {
				dataList.add(item);
			}
		} else {
			isCanLoadMore = false;
		}
		isLoading = false;
	}

	/**
	 * Returns the live list, so changes made through it change the adapter's data.
	 */
	public List<E> getData() {
		return dataList;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public boolean isCanLoadMore() {
		return isCanLoadMore;
	}

	public void setCanLoadMore(boolean isCanLoadMore) {
		this.isCanLoadMore = isCanLoadMore;
	}

	@Override
	public Filter getFilter() {
		// need to implement
		return null;
	}

}
