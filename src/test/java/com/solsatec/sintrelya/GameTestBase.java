/*
 * Harness shared by the Robolectric tests. It resets FragmentGame's static game state before each
 * test, reads and seeds the activity's preferences, launches FullscreenActivity, and drives it by
 * clicking buttons and tapping command rows. The main looper only advances through idle, so every
 * action here is followed by an idle that lets posted work run. The game-screen helpers cast the
 * current fragment to FragmentGame, so they fail on the home screen.
 */
package com.solsatec.sintrelya;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solsatec.sintrelya.Entity.Command;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Launches the app as its host does and drives it through its buttons and command rows. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    FullscreenActivity activity;

    @Before
    public void resetGameStatics() {
        // FragmentGame keeps the game in statics, which outlive one test
        FragmentGame.enemy = null;
        FragmentGame.travel = null;
        FragmentGame.chancesToEncounterAnEnemy = 0;
        FragmentGame.delayBetweenPauses = 500;
    }

    static String key(int stringId) {
        return RuntimeEnvironment.getApplication().getString(stringId);
    }

    /** The activity's own preferences, as getPreferences names them. */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("FullscreenActivity", Context.MODE_PRIVATE);
    }

    /** A saved game in which every destination lies {@code distance} miles away. */
    static SharedPreferences.Editor savedGame(int distance) {
        SharedPreferences.Editor editor = prefs().edit().putBoolean(key(R.string.data_game_save_exists), true);
        for (int list : new int[]{R.string.listDistancesToPharmacy, R.string.listDistancesToGroceryStore,
                R.string.listDistancesToArmory, R.string.listDistancesToRiver}) {
            // A list is stored as a "_size" entry plus one entry per index, so size 1 and index 0
            // give a one-element list.
            editor.putInt(key(list) + "_size", 1).putInt(key(list) + "0", distance);
        }
        // Five travels per day is seeded so tests that leave it alone still have a known day
        // length.
        return editor.putInt(key(R.string.data_nb_travels_to_go_to_next_day), 5);
    }

    ActivityController<FullscreenActivity> launch() {
        // setup() takes the activity through create, start, resume and visible before it is used.
        ActivityController<FullscreenActivity> controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
        activity = controller.get();
        // Lets the launch's posted work, such as the first fragment transaction, run before tests
        // look at the screen.
        idle(100);
        return controller;
    }

    void click(int buttonId) {
        activity.findViewById(buttonId).performClick();
        idle(100);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.framelayout_MainContent);
    }

    FragmentGame game() {
        return (FragmentGame) screen();
    }

    String console() {
        return ((TextView) activity.findViewById(R.id.console_details)).getText().toString();
    }

    String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    List<String> commands() {
        List<String> labels = new ArrayList<>();
        // Reads the fragment's own list rather than the RecyclerView, so rows scrolled off screen
        // are included.
        for (Command command : game().listCommands) {
            labels.add(command.label);
        }
        return labels;
    }

    RecyclerView commandList() {
        return activity.findViewById(R.id.recyclerview_commands);
    }

    /** Taps the command row with this label, scrolled into view first. */
    void tap(String label) {
        int position = commands().indexOf(label);
        // Failing with the offered labels makes a wrong game state obvious instead of surfacing as
        // a null holder.
        if (position < 0) {
            throw new AssertionError(label + " is not offered: " + commands());
        }
        // The waits let earlier list updates settle, then lay out the scrolled row so its view
        // holder exists; otherwise the lookup returns null.
        idle(60);
        commandList().scrollToPosition(position);
        idle(20);
        commandList().findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
