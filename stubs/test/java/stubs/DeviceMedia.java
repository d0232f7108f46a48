package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the device's media store (the "media" provider, part of the device, not rebuilt):
 * the photos and the videos added to it, each with its id, file and date. A query answers the
 * table its URI names (images or video), the one row of an id in the URI or in an "_id=?"
 * selection, the columns asked for in the order asked, sorted as asked; a row's file is opened
 * for reading.
 */
public class DeviceMedia extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED};
    public static final List<Object[]> photos = new ArrayList<>();
    public static final List<Object[]> videos = new ArrayList<>();

    /** Adds a photo file; returns its id. */
    public static int add(String path) {
        return add(photos, path);
    }

    /** Adds a video file; returns its id. */
    public static int addVideo(String path) {
        return add(videos, path);
    }

    private static int add(List<Object[]> table, String path) {
        long id = table.size() + 1;
        table.add(new Object[]{id, path, id * 1000L});
        return (int) id;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The rows the URI (content://media/external/{images|video}/media[/id]) and the selection name. */
    private static List<Object[]> rows(Uri uri, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        List<Object[]> table = "video".equals(segments.get(1)) ? videos : photos;
        String id = segments.size() > 3 ? segments.get(3) : null;
        if (selection != null) {
            if (!selection.replace(" ", "").equals(MediaStore.MediaColumns._ID + "=?")) throw new IllegalArgumentException(selection);
            id = selectionArgs[0];
        }
        List<Object[]> rows = new ArrayList<>();
        for (Object[] row : table) if (id == null || id.equals(String.valueOf(row[0]))) rows.add(row);
        return rows;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Object[]> rows = rows(uri, selection, selectionArgs);
        if (sortOrder != null) {
            String[] sort = sortOrder.trim().split("\\s+");
            int column = Arrays.asList(COLUMNS).indexOf(sort[0]);
            Comparator<Object[]> order = Comparator.comparing(row -> (Comparable<Object>) row[column]);
            rows.sort(sort.length > 1 && sort[1].equalsIgnoreCase("DESC") ? order.reversed() : order);
        }
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                int column = Arrays.asList(COLUMNS).indexOf(columns[i]);
                if (column < 0) throw new IllegalArgumentException("no column " + columns[i]);
                values[i] = row[column];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<Object[]> rows = rows(uri, null, null);
        File file = rows.size() == 1 ? new File((String) rows.get(0)[1]) : null;
        if (file == null || !file.isFile()) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "video".equals(uri.getPathSegments().get(1)) ? "video/mp4" : "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
