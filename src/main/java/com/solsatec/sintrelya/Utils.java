/*
 * Collects static helpers for the game: random integers, colored text, saving integer and string
 * collections into SharedPreferences, hiding the keyboard, dp/px conversion, and measuring a view
 * by hand. The collection helpers store a "_size" entry plus one key per index, and each pull
 * method reads back only as many indexes as that size says.
 */
package com.solsatec.sintrelya;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Matches when the first character is a, e, i, o, u or y in either case.
     */
    static final Pattern STARTS_WITH_VOWEL = Pattern.compile("^[aeiouy]", Pattern.CASE_INSENSITIVE);

    public static int getRandomNumber(int min, int max) {
        // Both ends are inclusive. Example: min 1 and max 6 gives nextInt(6)+1, which is 1 through
        // 6. If max is below min the bound is not positive and nextInt throws.
        return new Random().nextInt((max - min) + 1) + min;
    }

    public static Spannable getColoredString(String string, int color) {
        Spannable spannable = new SpannableString(string);
        // The exclusive-exclusive span covers the whole text, and text later inserted at either
        // edge is not colored.
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Log.d("test", spannable.toString());
        return spannable;
    }

    /**
     * Elements are stored in the set's iteration order. If a longer collection was saved earlier
     * under the same label, its extra index keys stay in storage, but pulls ignore them because
     * they read only up to the new size.
     */
    public static void pushIntegerSet(SharedPreferences prefs, Set<Integer> myIntegerSet, String label) {
        Integer ints[] = myIntegerSet.toArray(new Integer[myIntegerSet.size()]);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putInt(label + "_size", ints.length);
        for (int i = 0; i < ints.length; i++) {
            prefEditor.remove(label + i);
            prefEditor.putInt(label + i, ints[i]);
        }
        // apply writes in the background, so a pull made right after this call on the same
        // SharedPreferences object still sees the new values through its in-memory copy.
        prefEditor.apply();
    }

    public static Set<Integer> pullIntegerSet(SharedPreferences prefs, String label) {
        // A LinkedHashSet keeps the stored order. Missing index keys read as 0, and duplicates
        // collapse into one entry.
        Set<Integer> set = new LinkedHashSet<Integer>();
        int size = prefs.getInt(label + "_size", 0);
        for (int i = 0; i < size; i++) {
            set.add(prefs.getInt(label + i, 0));
        }
        return set;
    }

    public static void pushIntegerList(SharedPreferences prefs, List<Integer> myIntegerList, String label) {
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putInt(label + "_size", myIntegerList.size());
        for (int i = 0; i < myIntegerList.size(); i++) {
            prefEditor.remove(label + i);
            prefEditor.putInt(label + i, myIntegerList.get(i));
        }
        prefEditor.apply();
    }

    public static List<Integer> pullIntegerList(SharedPreferences prefs, String label) {
        List<Integer> list = new ArrayList<>();
        int size = prefs.getInt(label + "_size", 0);
        for (int i = 0; i < size; i++) {
            // An index key missing from storage shows up as 0 instead of shortening the list.
            list.add(prefs.getInt(label + i, 0));
        }
        return list;
    }

    public static void pushStringList(SharedPreferences prefs, List<String> myStringList, String label) {
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putInt(label + "_size", myStringList.size());
        for (int i = 0; i < myStringList.size(); i++) {
            prefEditor.remove(label + i);
            prefEditor.putString(label + i, myStringList.get(i));
        }
        prefEditor.apply();
    }

    public static List<String> pullStringList(SharedPreferences prefs, String label) {
        List<String> list = new ArrayList<String>();
        int size = prefs.getInt(label + "_size", 0);
        for (int i = 0; i < size; i++) {
            // An index key missing from storage shows up as null.
            list.add(prefs.getString(label + i, null));
        }
        return list;
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window for the keyboard
        // to close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    static public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values. Example: 10dp at density 2.75 is
        // 27.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    static public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 28px at density 2.75 is 10.18, which becomes 10.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        // Example: 50dp at density 3 gives 150px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Measures a view outside a layout pass using its layout params. WRAP_CONTENT becomes size 0
     * with UNSPECIFIED, so the view picks its own size. MATCH_PARENT takes the parent's
     * already-measured size, and fixed sizes are used EXACTLY. The parent must be a View that has
     * already been measured.
     */
    public static void measure(View v) {
        final ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        final int width, height;
        switch (layoutParams.width) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                width = 0;
                break;
            case ViewGroup.LayoutParams.MATCH_PARENT:
                if (v.getParent() instanceof LinearLayout) {
                    if (((LinearLayout) v.getParent()).getOrientation() == LinearLayout.VERTICAL) {
                        // Margins are taken off only on the cross axis of a LinearLayout parent,
                        // here the width of a vertical one. This cast needs margin-capable layout
                        // params.
                        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                        width = ((View) v.getParent()).getMeasuredWidth() - margin.leftMargin - margin.rightMargin;
                    } else {
                        width = ((View) v.getParent()).getMeasuredWidth();
                    }
                } else {
                    width = ((View) v.getParent()).getMeasuredWidth();
                }
                break;
            default:
                width = layoutParams.width;
        }
        switch (layoutParams.height) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                height = 0;
                break;
            case ViewGroup.LayoutParams.MATCH_PARENT:
                if (v.getParent() instanceof LinearLayout) {
                    if (((LinearLayout) v.getParent()).getOrientation() == LinearLayout.HORIZONTAL) {
                        // Same rule for height: margins are subtracted only inside a horizontal
                        // LinearLayout.
                        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                        height = ((View) v.getParent()).getMeasuredHeight() - margin.topMargin - margin.bottomMargin;
                    } else {
                        height = ((View) v.getParent()).getMeasuredHeight();
                    }
                } else {
                    height = ((View) v.getParent()).getMeasuredHeight();
                }
                break;
            default:
                height = layoutParams.height;
        }
        v.measure(
                View.MeasureSpec.makeMeasureSpec(width, v.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, v.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY));
    }
}
