/*
 * Static helpers for the clipboard, the share of upper-case letters in a text, decoding a bitmap
 * from a file path, and matching a string against Android's web-URL pattern.
 */
package vn.solvevia.linkhayapp.ultility;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Patterns;

public class Ultility {
    public static boolean copyToClipboard(Context context, String text) {
        // A null context or text copies nothing and returns false.
        if (context == null || text == null) return false;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
        return true;
    }

    public static String getClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // Returns null when the clipboard is empty or its first item has no text form.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) return null;
        return clip.getItemAt(0).getText().toString();
    }

    /** True when more than 30 % of the letters are upper case. */
    public static boolean countStrUper(String text) {
        int letters = 0, upper = 0;
        for (char c : text.toCharArray()) {
            if (Character.isLetter(c)) {
                letters++;
                if (Character.isUpperCase(c)) upper++;
            }
        }
        // Compares upper*10 with letters*3 to avoid fractions. Four upper-case letters out of 10
        // gives 40 > 30, so true; three gives 30 > 30, so false; a text with no letters gives
        // false.
        return letters > 0 && upper * 10 > letters * 3;
    }

    public static Bitmap convertPathToImage(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static boolean validateUrl(String url) {
        // Surrounding spaces are trimmed before matching, and null is rejected.
        return url != null && Patterns.WEB_URL.matcher(url.trim()).matches();
    }
}
