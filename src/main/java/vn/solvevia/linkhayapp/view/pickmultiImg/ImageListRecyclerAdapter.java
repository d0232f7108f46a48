/*
 * Grid adapter for the picker: it binds each CustomGallery to a Glide-loaded thumbnail and
 * forwards taps with position and holder to an EventListener. In multiple pick, changeSelection
 * keeps the selection in several places that must agree: each item's isSeleted flag and
 * countSelect number, listImgSort with paths in tap order, and the counters countChoseImg and
 * currentSelect. posListMin and posListMax bound the positions scanned when numbers shift after a
 * removal. Items arrive via addAll, which replaces the list and redraws every cell.
 */
package vn.solvevia.linkhayapp.view.pickmultiImg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import vn.solvevia.linkhayapp.R;
import vn.solvevia.linkhayapp.databinding.GalleryItemBinding;

public class ImageListRecyclerAdapter extends RecyclerView.Adapter<ImageListRecyclerAdapter.VerticalItemHolder> {
    public ArrayList<CustomGallery> mItems = new ArrayList<>();
    private final Context mContext;
    private boolean isActionMultiplePick;
    public EventListener mEventListener;
    /**
     * Default limit until setMaxChoseImg replaces it; the activity sets it to MAX_UPLOAD_IMAGE.
     */
    private int maxChoseImg = 100;
    /**
     * Raised and lowered together with currentSelect in changeSelection; the limit check compares
     * this one with maxChoseImg.
     */
    public int countChoseImg = 0;
    public ArrayList<String> listImgSort = new ArrayList<>();
    private int currentSelect = 0;
    /**
     * Number of the item just deselected; items with a larger number move down by one.
     */
    private int removeSelect = 0;
    /**
     * Upper bound of the renumbering scan: grows to the highest tapped position and drops back to
     * 0 when the count reaches zero.
     */
    private int posListMax = 0;
    /**
     * Lower bound of the renumbering scan; starts at 0 and is reset to 0 together with posListMax.
     */
    private int posListMin = 0;
    /**
     * Set when changeSelection starts and cleared when its change is done; a call that finds it
     * set returns without changing anything.
     */
    private boolean checkMultiClik = false;

    public ImageListRecyclerAdapter(Context context) {
        super();
        mContext = context;
    }

    public void setMaxChoseImg(int maxChoseImg) {
        this.maxChoseImg = maxChoseImg;
    }

    public boolean isMultiSelected() {
        return isActionMultiplePick;
    }

    /**
     * Returns the flagged items in grid order, not tap order; listImgSort is the one that keeps
     * tap order.
     */
    public ArrayList<CustomGallery> getSelected() {
        ArrayList<CustomGallery> selected = new ArrayList<>();

        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).isSeleted()) {
                selected.add(mItems.get(i));
            }
        }
        return selected;
    }

    /**
     * Iterates over a copy so removing from listImgSort does not throw
     * ConcurrentModificationException; each equal entry in the copy removes one match, so all
     * duplicates of imgPath go.
     */
    private void removeListChosed(String imgPath) {
        ArrayList<String> listResult = new ArrayList<>();
        listResult.addAll(listImgSort);
        for (String path : listResult) {
            if (path.equals(imgPath)) {
                listImgSort.remove(path);
            }
        }
    }

    /**
     * If files is null, addAll throws, the exception is printed, and the grid redraws empty
     * because the clear already ran.
     */
    public void addAll(ArrayList<CustomGallery> files) {

        try {
            mItems.clear();
            mItems.addAll(files);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Worked example: choosing positions 2, 5, 7 numbers them 1, 2, 3 with currentSelect 3 and
     * posListMax 7. Deselecting 5 sets removeSelect 2 and currentSelect 2; the scan from 0 to 7
     * leaves 2 at 1, clears 5, and moves 7 from 3 to 2. Deselecting the item with the top number
     * needs no scan.
     */
    public void changeSelection(VerticalItemHolder holder, int position) {

        if (checkMultiClik) {
            return;
        } else {
            checkMultiClik = true;
        }

        final int numberPosSet = mItems.get(position).getCountSelect();
        if (mItems.get(position).isSeleted()) {
            removeSelect = numberPosSet;
            currentSelect--;
            countChoseImg--;
            // remove(Object) drops the first entry equal to this path.
            listImgSort.remove(mItems.get(position).getSdcardPath());
            mItems.get(position).setSeleted(false);
            // refresh name of image choose
            if (currentSelect == 0) {
                // Nothing is left selected, so the scan bounds reset and only this cell needs
                // redrawing.
                posListMin = 0;
                posListMax = 0;
                mItems.get(position).setCountSelect(0);
                notifyItemChanged(position);
                checkMultiClik = false;

            } else {
                // A number larger than the new count was the highest one, so no other number
                // shifts.
                if (numberPosSet > currentSelect) {
                    mItems.get(position).setCountSelect(0);
                    notifyItemChanged(position);
                    checkMultiClik = false;

                } else {
                    // Numbers above the removed one drop by one, the tapped item goes to 0, and
                    // lower numbers stay; every numbered cell in range is redrawn.
                    for (int i = posListMin; i <= posListMax; i++) {
                        final int numberSelect = mItems.get(i).getCountSelect();
                        if (numberSelect != 0) {
                            if (numberSelect > removeSelect) {
                                mItems.get(i).setCountSelect(numberSelect - 1);
                            } else {
                                if (i == position) {
                                    mItems.get(i).setCountSelect(0);
                                }

                            }
                            notifyItemChanged(i);
                        }
                        if (i == posListMax) {
                            checkMultiClik = false;
                        }
                    }
                }
            }

        } else {
            /// add image
            if (countChoseImg == maxChoseImg) {
                // The tap is refused with a toast once countChoseImg equals the limit; the null
                // check covers a missing context.
                if (mContext != null) {
                    Toast.makeText(mContext, "Vui lòng chọn tối đa " + maxChoseImg + " ảnh!", Toast.LENGTH_LONG).show();
                }
                checkMultiClik = false;

            } else {
                // Widens the scan range to include this position so a later removal renumbers it.
                if (position > posListMax) {
                    posListMax = position;
                }
                if (position <= posListMin) {
                    posListMin = position;
                }
                listImgSort.add(mItems.get(position).getSdcardPath());
                countChoseImg++;
                currentSelect++;
                // The new item takes the next number; the third image chosen shows 3.
                mItems.get(position).setCountSelect(currentSelect);
                mItems.get(position).setSeleted(true);
                notifyItemChanged(position);
                checkMultiClik = false;

            }
        }


    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void setMultiplePick(boolean isMultiplePick) {
        this.isActionMultiplePick = isMultiplePick;
    }

    @NonNull
    @Override
    public VerticalItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
        return new VerticalItemHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull VerticalItemHolder holder, @SuppressLint("RecyclerView") int position) {
        // The number text is only set in multiple pick, but visibility follows countSelect in
        // either mode; countSelect only changes in changeSelection, so without it the label stays
        // hidden.
        CustomGallery item = mItems.get(position);
        holder.setImage(item.getSdcardPath());
        if (isActionMultiplePick)
            holder.binding.tvSelect.setText(String.valueOf(item.getCountSelect()));

        if (item.getCountSelect() > 0) {
            holder.binding.tvSelect.setVisibility(View.VISIBLE);
        } else {
            holder.binding.tvSelect.setVisibility(View.GONE);
        }


        // Each bind installs a fresh listener capturing this position, so a rebind after a notify
        // call updates the position sent to mEventListener.
        holder.binding.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onItemClickListener(position, holder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public CustomGallery getItem(int position) {
        return mItems.get(position);
    }

    public void setEventListner(EventListener eventListener) {
        this.mEventListener = eventListener;
    }

    public interface EventListener {
        void onItemClickListener(int position, VerticalItemHolder holder);
    }

    public class VerticalItemHolder extends RecyclerView.ViewHolder {

        GalleryItemBinding binding;

        public VerticalItemHolder(View itemView, final ImageListRecyclerAdapter adapter) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView.getRootView());
        }

        // Load image.
        public void setImage(String path) {
             Glide.with(itemView.getContext()).load("file://" + path).into(binding.imgQueue);
        }
    }
}
