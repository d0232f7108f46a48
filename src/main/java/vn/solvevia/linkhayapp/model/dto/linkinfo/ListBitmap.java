/*
 * Parcels a list of named bitmaps together with a list of image strings. writeToParcel writes the
 * typed BitmapObj list first and the string list second. The Parcel constructor reads them back in
 * that order and rebuilds each element through BitmapObj.CREATOR.
 */
package vn.solvevia.linkhayapp.model.dto.linkinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ListBitmap implements Parcelable {
    private List<BitmapObj> bmObj;

    private List<String> listImg;

    public List<BitmapObj> getBmObj() {
        return bmObj;
    }

    public void setBmObj(List<BitmapObj> bmObj) {
        this.bmObj = bmObj;
    }

    public List<String> getListImg() {
        return listImg;
    }

    public void setListImg(List<String> listImg) {
        this.listImg = listImg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.bmObj);
        dest.writeStringList(this.listImg);
    }

    public ListBitmap() {
    }

    protected ListBitmap(Parcel in) {
        // A list written as null by writeTypedList comes back as null from createTypedArrayList,
        // not as an empty list. The same holds for the string list below.
        this.bmObj = in.createTypedArrayList(BitmapObj.CREATOR);
        this.listImg = in.createStringArrayList();
    }

    public static final Parcelable.Creator<ListBitmap> CREATOR = new Parcelable.Creator<ListBitmap>() {
        @Override
        public ListBitmap createFromParcel(Parcel source) {
            return new ListBitmap(source);
        }

        @Override
        public ListBitmap[] newArray(int size) {
            return new ListBitmap[size];
        }
    };
}
