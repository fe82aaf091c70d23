/*
 * Drives whole game flows end to end: starting, resuming, walking mile by mile, fighting, drinking
 * flasks, starving and quitting. Each test seeds preferences with savedGame, launches, presses a
 * home button and taps command rows. It then checks console text, stat labels, the offered
 * commands and what was written back to preferences. Time passes only through idle, and
 * GameTestBase fixes the pause between miles at 500 ms, so each wait below is chosen to land
 * before or after one pause.
 */
package com.solsatec.sintrelya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/** One test a job of the game, driven through the home buttons and the command rows. */
public class GameJobsTest extends GameTestBase {
    static final List<String> TRAVEL_COMMANDS = Arrays.asList("Go to the pharmacy", "Go to the grocery store",
            "Go to the armory", "Go to the river", "Use Flask", "Quit game");

    /**
     * Builds an enemy as the unquoted-name JSON the game's ObjectMapper accepts. damageMin equals
     * damageMax so every hit is known in advance: wolf(30, 4) always inflicts 4.
     */
    static String wolf(int health, int damage) {
        return "{type:0,health:" + health + ",damageMin:" + damage + ",damageMax:" + damage + ",label:\"Wolf\"}";
    }

    static int count(String text, String part) {
        // The -1 limit keeps trailing empty pieces, so the piece count minus one is the number of
        // occurrences even at the end of the text. For example, "a.b." split on a quoted "." gives
        // three pieces, so 2. Pattern.quote makes dots and other regex characters literal.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void newGameReplacesTheSaveWithAFreshOne() {
        // Day 7, low health and a stored enemy are written first so that the checks below prove
        // New game overwrites them.
        savedGame(9).putInt(key(R.string.data_day), 7).putInt(key(R.string.data_player_health), 5)
                .putString(key(R.string.data_string_current_enemy), wolf(10, 1)).commit();
        launch();
        click(R.id.buttonPlay);
        assertEquals("Day 1", label(R.id.labelDay));
        assertEquals("Health: 100", label(R.id.labelHealth));
        assertEquals("Arrows: 10/40", label(R.id.labelArrows));
        assertEquals(1, prefs().getInt(key(R.string.data_day), 0));
        // A new game stores no enemy as the JSON text null rather than removing the key.
        assertEquals("null", prefs().getString(key(R.string.data_string_current_enemy), ""));
        assertTrue(prefs().getString(key(R.string.data_string_current_travel), "").contains("\"type\":0"));
        // Each row pairs a distance list key with the lowest and highest mile count a fresh game
        // may draw for it.
        int[][] listsAndRanges = {{R.string.listDistancesToPharmacy, 1, 5}, {R.string.listDistancesToGroceryStore, 1, 5},
                {R.string.listDistancesToArmory, 2, 5}, {R.string.listDistancesToRiver, 2, 6}};
        for (int[] list : listsAndRanges) {
            List<Integer> distances = Utils.pullIntegerList(prefs(), key(list[0]));
            assertTrue(distances.size() >= 2);
            for (int distance : distances) {
                assertTrue(distance >= list[1] && distance <= list[2]);
            }
        }
        // The count is read from the live fragment, so the line is checked whatever number the new
        // game drew.
        assertTrue(console().contains(game().nbTravelsToGoToNextDay + " travels remaining before next day.\n"));
    }

    @Test
    public void resumeReopensTheSavedGame() {
        launch();
        click(R.id.buttonPlay);
        // Food and arrow labels are captured before quitting so resuming can be shown to restore
        // the same stock.
        String labels = label(R.id.labelFood) + label(R.id.labelArrows);
        tap("Quit game");
        idle(100);
        assertTrue(screen() instanceof FragmentHome);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonResume).getVisibility());

        click(R.id.buttonResume);
        // Exactly one "Day 1." shows that the resumed console announces the day once, not twice.
        assertEquals(1, count(console(), "Day 1."));
        assertTrue(console().contains("You are in your shelter."));
        assertEquals(labels, label(R.id.labelFood) + label(R.id.labelArrows));
        assertEquals(TRAVEL_COMMANDS, commands());
    }

    @Test
    public void resumeMidFightFacesTheStoredEnemy() {
        // Health 50 against a wolf with 30 health and damage 4 yields the trace below: the wolf
        // strikes as the game resumes, leaving 46.
        savedGame(2).putInt(key(R.string.data_player_health), 50)
                .putString(key(R.string.data_string_current_enemy), wolf(30, 4)).commit();
        launch();
        click(R.id.buttonResume);
        assertTrue(console().contains("You face a Wolf.\nEnemy's Health Points: 30. Damage Points: 4-4.\n"
                + "The Wolf attacks... He inflicts you 4 Damage Points. \nYour Health Points: 46.\n"));
        assertEquals(Arrays.asList("Punch", "Use Sword", "Use Bow", "Use Flask", "Quit game"), commands());
    }

    @Test
    public void travelWalksMileByMileLootsAndEndsTheDay() {
        // One travel left before the next day means a single trip ends the day. Food, water and
        // flasks are seeded at their limits, so anything found cannot be carried.
        savedGame(2).putInt(key(R.string.data_nb_travels_to_go_to_next_day), 1)
                .putInt(key(R.string.data_player_food), 10).putInt(key(R.string.data_player_water), 10)
                .putInt(key(R.string.data_player_flasks), 5).commit();
        launch();
        click(R.id.buttonResume);
        tap("Go to the pharmacy");
        // idle(0) runs only work already due, so the first mile and the travel count are checked
        // before any pause elapses.
        idle(0);
        assertTrue(console().endsWith("Going to the pharmacy... (distance : 2 miles)\nMile 1...\n"));
        assertEquals("Travels: 1", label(R.id.labelTravels));
        assertEquals(1, prefs().getInt(key(R.string.data_nb_travels), 0));
        // the looper's clock moves in frames of 16 ms
        idle(450);
        // At 450 ms the 500 ms pause has not yet passed, so Mile 2 must be absent; the next 100 ms
        // carries the clock past it.
        assertFalse(console().contains("Mile 2..."));
        idle(100);
        assertTrue(console().endsWith("Mile 2...\n"));

        // Every destination is two miles away in savedGame(2), so one more pause brings arrival,
        // the loot roll, the way back and the day's end.
        idle(500);
        // everything is at capacity, so whatever is found cannot be carried
        assertTrue(console(), Pattern.compile("You are at the pharmacy\\.\n(Found: (Flask|Water|Food)\\.\n"
                + "You cannot carry more (flasks|water|food)\\.\n|Nothing found\\.\n)Going back to the shelter\\.\\.\\.\n"
                + "End of Day 1\\.\n1 Food Point used\\. 1 Water Point used\\.\n\\+\\d+ Health Points\\.\n$")
                .matcher(console()).find());
        assertEquals("Day 2", label(R.id.labelDay));
        // Food and water each drop from 10 to 9, one point for the day that ended.
        assertEquals("Food: 9/10", label(R.id.labelFood));
        assertEquals("Water: 9/10", label(R.id.labelWater));
        assertEquals(2, prefs().getInt(key(R.string.data_day), 0));

        // A longer wait lets the next day's opening lines print and the travel menu return.
        idle(1000);
        assertTrue(console(), Pattern.compile(" Health Points\\.\nDay 2\\.\nYour Health Points: 100\\.\n"
                + "[4-6] travels remaining before next day\\.\nYou are in your shelter\\.\nWhat do you do \\?\n$")
                .matcher(console()).find());
        assertEquals(TRAVEL_COMMANDS, commands());
    }

    @Test
    public void encounterOnAWalkStartsAFight() {
        // The encounter chance is raised so that an enemy is met on the first mile; GameTestBase
        // resets it to 0 before the next test.
        FragmentGame.chancesToEncounterAnEnemy = 1000;
        savedGame(3).commit();
        launch();
        click(R.id.buttonResume);
        tap("Go to the river");
        idle(0);
        assertTrue(console(), Pattern.compile("Mile 1\\.\\.\\.\nYou see (a Wolf|an Ork) !\n").matcher(console()).find());
        assertEquals("Fights: 1", label(R.id.labelFights));
        assertTrue(prefs().getString(key(R.string.data_string_current_enemy), "").contains(FragmentGame.enemy.label));
        // A full second passes without Mile 2, showing the walk halts while a fight is on.
        idle(1000);
        assertFalse(console().contains("Mile 2..."));
        assertEquals(Arrays.asList("Punch", "Use Sword", "Use Bow", "Use Flask", "Quit game"), commands());
    }

    @Test
    public void fightTurnsWearWeaponsAndTheEnemyAnswersEach() {
        // Sword condition 1 means its first use breaks it. An enemy with 1000 health survives
        // every blow, so each turn draws an answer.
        savedGame(2).putInt(key(R.string.data_player_health), 95).putInt(key(R.string.sword_condition), 1)
                .putString(key(R.string.data_string_current_enemy), wolf(1000, 1)).commit();
        launch();
        click(R.id.buttonResume);
        tap("Punch");
        assertTrue(console().contains("You attack (Punch)... You inflict "));
        tap("Use Sword");
        assertTrue(console().contains("Your sword is broken !"));
        // A broken sword drops the sword count to 0, resets its condition to 100 and removes Use
        // Sword from the commands.
        assertEquals(0, prefs().getInt(key(R.string.data_player_swords), -1));
        assertEquals(100, prefs().getInt(key(R.string.sword_condition), -1));
        assertEquals(Arrays.asList("Punch", "Use Bow", "Use Flask", "Quit game"), commands());
        tap("Use Bow");
        // One shot takes the arrows from 10 to 8, and the label and the stored count must agree.
        assertEquals("Arrows: 8/40", label(R.id.labelArrows));
        assertEquals(8, prefs().getInt(key(R.string.data_player_arrows), -1));
        int bowCondition = prefs().getInt(key(R.string.bow_condition), -1);
        // Bow wear per shot varies, so its condition is checked against a range.
        assertTrue(bowCondition >= 86 && bowCondition <= 92);
        tap("Use Flask");
        // 91 health plus at least 60, capped at the starting 100, then the Wolf's answer
        assertTrue(console().contains(" Health Points.\nYour Health Points: 100.\nThe Wolf attacks"));
        assertEquals(0, prefs().getInt(key(R.string.data_player_flasks), -1));
        // The flask tops health up to 100, then the wolf's 1-point answer leaves 99.
        assertEquals(99, prefs().getInt(key(R.string.data_player_health), -1));
        // Five hits come from one strike as the game resumes plus one after each of the four taps.
        assertEquals(5, count(console(), "The Wolf attacks... He inflicts you 1 Damage Points."));
        // With no flask left, Use Flask drops out of the fight commands.
        assertEquals(Arrays.asList("Punch", "Use Bow", "Quit game"), commands());
    }

    @Test
    public void deadEnemyIsClearedAndTheWalkGoesOn() {
        // The player is one mile into a two-mile trip to the grocery store, so killing the wolf
        // should lead straight to Mile 2 and arrival.
        savedGame(2).putInt(key(R.string.current_miles_traveled), 1)
                .putString(key(R.string.data_string_current_travel), "{type:2,label:\"Grocery store\",distanceFromShelter:2}")
                .putString(key(R.string.data_string_current_enemy), wolf(1, 1)).commit();
        launch();
        click(R.id.buttonResume);
        tap("Punch");
        assertTrue(console().contains("Enemy's Health Points: 0.\nThe Wolf is dead !\n"));
        assertNull(FragmentGame.enemy);
        // Unlike a new game, which stores null, a killed enemy removes the key entirely.
        assertFalse(prefs().contains(key(R.string.data_string_current_enemy)));
        // The first idle runs work already due; the second passes the 500 ms pause to the next
        // mile and the arrival.
        idle(0);
        idle(600);
        assertTrue(console().contains("The Wolf is dead !\nMile 2...\nYou are at the grocery store.\n"));
    }

    @Test
    public void flaskInTheShelterHealsAndLeavesTheMenu() {
        // Health 50 plus a flask's healing is capped at 100.
        savedGame(2).putInt(key(R.string.data_player_health), 50).commit();
        launch();
        click(R.id.buttonResume);
        tap("Use Flask");
        assertTrue(console().contains("Your Health Points: 100.\n"));
        assertEquals("Health: 100", label(R.id.labelHealth));
        assertEquals("Flasks: 0/5", label(R.id.labelFlasks));
        assertEquals(100, prefs().getInt(key(R.string.data_player_health), -1));
        assertEquals(0, prefs().getInt(key(R.string.data_player_flasks), -1));
        // Outside a fight too, Use Flask leaves the menu once the last flask is used.
        assertEquals(Arrays.asList("Go to the pharmacy", "Go to the grocery store", "Go to the armory",
                "Go to the river", "Quit game"), commands());
    }

    @Test
    public void starvingToDeathEndsTheGame() {
        // Health 5 with no food or water means the end-of-day loss is fatal on the first trip.
        savedGame(1).putInt(key(R.string.data_nb_travels_to_go_to_next_day), 1)
                .putInt(key(R.string.data_player_health), 5)
                .putInt(key(R.string.data_player_food), 0).putInt(key(R.string.data_player_water), 0).commit();
        launch();
        click(R.id.buttonResume);
        tap("Go to the armory");
        idle(3000);
        assertTrue(console().endsWith(" Health Points due to the lack of food and water.\nYou are dead.\n"));
        // Death clears the save flag, so Resume is no longer offered.
        assertFalse(prefs().getBoolean(key(R.string.data_game_save_exists), true));
        assertEquals(Arrays.asList("Quit game"), commands());
        // The command list background turns dark red when the player dies.
        assertEquals(activity.getColor(R.color.colorRedDark), ((ColorDrawable) commandList().getBackground()).getColor());
    }

    @Test
    public void quitGameFromTheFightAndDeathListsGoesHome() {
        savedGame(2).putString(key(R.string.data_string_current_enemy), wolf(1000, 1)).commit();
        launch();
        click(R.id.buttonResume);
        tap("Quit game");
        idle(100);
        assertTrue(screen() instanceof FragmentHome);

        // Preferences are edited directly to stage a lethal resume: 3 health against a wolf
        // dealing 3 dies on its first strike.
        prefs().edit().putInt(key(R.string.data_player_health), 3)
                .putString(key(R.string.data_string_current_enemy), wolf(1000, 3)).commit();
        click(R.id.buttonResume);
        assertTrue(console().endsWith("You are dead.\n"));
        tap("Quit game");
        idle(100);
        assertTrue(screen() instanceof FragmentHome);
        // Quitting after death leaves no save, so Resume stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.buttonResume).getVisibility());
    }
}
