/*
 * Unit checks for the helpers the game's jobs rest on: Utils' random numbers, colored text,
 * preference-backed lists and sets, dp and px conversion, view measuring and keyboard hiding, plus
 * FragmentGame.avoidSpinnerDropdownFocus. Most run against the application context. The keyboard
 * and spinner tests launch the activity first so their views have a window to attach to.
 */
package com.solsatec.sintrelya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.LinkedHashSet;

/** Utils and FragmentGame.avoidSpinnerDropdownFocus, the helpers the game's jobs rest on. */
public class HelpersTest extends GameTestBase {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void randomNumbersReachBothBoundsAndNothingBeyond() {
        boolean sawMin = false, sawMax = false;
        // A thousand draws from three values make missing either end practically impossible, so
        // seeing both shows the range is inclusive at both bounds.
        for (int i = 0; i < 1000; i++) {
            int n = Utils.getRandomNumber(2, 4);
            assertTrue(n >= 2 && n <= 4);
            sawMin |= n == 2;
            sawMax |= n == 4;
        }
        assertTrue(sawMin && sawMax);
    }

    @Test
    public void coloredStringSpansTheWholeText() {
        Spannable text = Utils.getColoredString("Found: Bow.\n", 0xFFFFA500);
        // All spans over the whole text are fetched; exactly one must exist and cover 0 to the
        // full length.
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0xFFFFA500, spans[0].getForegroundColor());
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(text.length(), text.getSpanEnd(spans[0]));
    }

    @Test
    public void listsAndSetsComeBackFromPreferences() {
        SharedPreferences prefs = prefs();
        Utils.pushIntegerList(prefs, Arrays.asList(5, 1, 5), "list");
        assertEquals(Arrays.asList(5, 1, 5), Utils.pullIntegerList(prefs, "list"));
        // the same entries read as a set: duplicates dropped, order kept
        assertEquals(Arrays.asList(5, 1), Arrays.asList(Utils.pullIntegerSet(prefs, "list").toArray()));
        // Pushing a shorter list after a longer one must read back only the new entry, so leftover
        // index entries past the new size stay hidden.
        Utils.pushIntegerList(prefs, Arrays.asList(7), "list");
        assertEquals(Arrays.asList(7), Utils.pullIntegerList(prefs, "list"));

        Utils.pushIntegerSet(prefs, new LinkedHashSet<>(Arrays.asList(9, 3)), "set");
        assertEquals(Arrays.asList(9, 3), Arrays.asList(Utils.pullIntegerSet(prefs, "set").toArray()));

        Utils.pushStringList(prefs, Arrays.asList("a", "b", "c"), "strings");
        // Strings follow the same rule: three entries, then one, reads back only the one.
        Utils.pushStringList(prefs, Arrays.asList("d"), "strings");
        assertEquals(Arrays.asList("d"), Utils.pullStringList(prefs, "strings"));
    }

    @Test
    @Config(qualifiers = "440dpi")
    public void dpAndPxConversionsRoundToTheNearestPixel() {
        // density 2.75: 10 dp is 27.5 px
        assertEquals(28, Utils.dip2px(app(), 10));
        assertEquals(28, Utils.dpToPx(app(), 10));
        // 1 dp is 2.75 px, which rounds to 3.
        assertEquals(3, Utils.dip2px(app(), 1));
        // 28 px divided by 2.75 is about 10.18, which rounds to 10.
        assertEquals(10, Utils.px2dip(app(), 28));
        // 2 px divided by 2.75 is about 0.73, which rounds up to 1.
        assertEquals(1, Utils.px2dip(app(), 2));
    }

    @Test
    public void measureGivesAMatchParentChildTheParentWidthLessMargins() {
        LinearLayout parent = new LinearLayout(app());
        parent.setOrientation(LinearLayout.VERTICAL);
        // The parent is measured at 300 by 200 first, so its width is there for Utils.measure to
        // derive the child's from.
        parent.measure(exactly(300), exactly(200));
        TextView child = new TextView(app());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40);
        params.setMargins(10, 0, 20, 0);
        parent.addView(child, params);
        Utils.measure(child);
        // 300 minus the 10 and 20 margins leaves 270; the height comes from the fixed 40.
        assertEquals(270, child.getMeasuredWidth());
        assertEquals(40, child.getMeasuredHeight());
    }

    static int exactly(int size) {
        // Builds an EXACTLY measure spec, so the parent takes exactly the given size.
        return android.view.View.MeasureSpec.makeMeasureSpec(size, android.view.View.MeasureSpec.EXACTLY);
    }

    @Test
    public void hideSoftKeyboardHidesIt() {
        launch();
        EditText field = new EditText(activity);
        activity.addContentView(field, new ViewGroup.LayoutParams(100, 40));
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(field, 0);
        // The keyboard is shown first, so the check after hideSoftKeyboard proves that call
        // changed its state.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        Utils.hideSoftKeyboard(field);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void spinnerDropdownNoLongerTakesFocus() {
        launch();
        Spinner spinner = new Spinner(activity, Spinner.MODE_DROPDOWN);
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, Arrays.asList("a", "b")));
        activity.addContentView(spinner, new ViewGroup.LayoutParams(200, 40));
        // Lets the spinner attach and lay out before its dropdown is adjusted and opened.
        idle(20);
        FragmentGame.avoidSpinnerDropdownFocus(spinner);
        spinner.performClick();
        // The dropdown the click opened is the latest popup window, and it must not take focus.
        assertFalse(shadowOf(app()).getLatestPopupWindow().isFocusable());
    }
}
