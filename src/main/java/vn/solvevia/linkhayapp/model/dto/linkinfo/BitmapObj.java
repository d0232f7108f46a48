/*
 * Pairs a Bitmap with a name so the two can pass through a Parcel together. writeToParcel writes
 * the bitmap and then the name. The Parcel constructor, which CREATOR calls, reads them back in
 * that same order, so any new field must sit at the same position on both sides.
 */
package vn.solvevia.linkhayapp.model.dto.linkinfo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class BitmapObj implements Parcelable{
    private Bitmap bitmap;
    private String name;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BitmapObj(Bitmap bitmap, String name) {
        this.bitmap = bitmap;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.bitmap, flags);
        dest.writeString(this.name);
    }

    protected BitmapObj(Parcel in) {
        // Bitmap's class loader lets readParcelable find the Bitmap creator. A bitmap written as
        // null comes back as null.
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.name = in.readString();
    }

    public static final Parcelable.Creator<BitmapObj> CREATOR = new Parcelable.Creator<BitmapObj>() {
        @Override
        public BitmapObj createFromParcel(Parcel source) {
            return new BitmapObj(source);
        }

        @Override
        public BitmapObj[] newArray(int size) {
            return new BitmapObj[size];
        }
    };
}
