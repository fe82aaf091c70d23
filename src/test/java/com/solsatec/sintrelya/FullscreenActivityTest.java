/*
 * Launches FullscreenActivity through GameTestBase and checks what the user first meets. That
 * covers the home screen with its fullscreen flag, button texts, hidden Resume and default font,
 * and the switch to the game screen with its opening console lines and commands. It also covers
 * keeping the game screen across activity recreation, and the banner slot's height at screen
 * heights either side of its thresholds.
 */
package com.solsatec.sintrelya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class FullscreenActivityTest extends GameTestBase {
    @Test
    public void startsOnHomeAndNewGameOpensTheShelter() {
        launch();
        assertTrue(screen() instanceof FragmentHome);
        // The window flags are a bit mask, so the fullscreen bit is tested by masking rather than
        // by equality.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        Button newGame = activity.findViewById(R.id.buttonPlay);
        assertEquals("New game", newGame.getText().toString());
        assertEquals(View.VISIBLE, newGame.getVisibility());
        // A fresh install has no save, so Resume stays gone while New game is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.buttonResume).getVisibility());
        // Calligraphy's default font, not the platform's
        assertSame(TypefaceUtils.load(activity.getAssets(), "fonts/forgotten futurist bd.ttf"), newGame.getTypeface());

        click(R.id.buttonPlay);
        assertTrue(screen() instanceof FragmentGame);
        assertTrue(console().contains("Day 1.\n"));
        assertTrue(console().contains("You are in your shelter.\n"));
        assertEquals(Arrays.asList("Go to the pharmacy", "Go to the grocery store", "Go to the armory",
                "Go to the river", "Use Flask", "Quit game"), commands());
    }

    @Test
    public void recreatedActivityKeepsTheGameScreen() {
        ActivityController<FullscreenActivity> controller = launch();
        click(R.id.buttonPlay);
        // recreate() yields a new activity instance, so the field is reassigned and the looper
        // idled before the fragment manager is queried again.
        activity = controller.recreate().get();
        idle(100);
        assertTrue(screen() instanceof FragmentGame);
        assertTrue(console().contains("You are in your shelter.\n"));
    }

    @Test
    public void bannerSlotHeightFollowsTheScreenHeight() {
        // screen heights in dp at density 2, with the banner height each gives
        int[][] cases = {{399, 32}, {400, 50}, {720, 50}, {721, 90}};
        for (int[] c : cases) {
            // Qualifiers are set before each launch so that the activity built next sees that
            // screen height.
            RuntimeEnvironment.setQualifiers("w400dp-h" + c[0] + "dp-xhdpi");
            launch();
            assertEquals(c[1], FullscreenActivity.getAdViewHeightInDP(activity));
            // At xhdpi the density is 2, so a 50 dp banner must give the view a minimum height of
            // 100 px.
            assertEquals(2 * c[1], activity.findViewById(R.id.banneradview).getMinimumHeight());
        }
    }
}
