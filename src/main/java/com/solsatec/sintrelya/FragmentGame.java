/*
 * Runs a text adventure game screen. The fragment keeps the player's state in shared preferences
 * through FullscreenActivity.settings and prefsEditor, prints the story into a scrolling console
 * TextView, and offers the choices for the current phase as a RecyclerView of Command rows.
 * onViewCreated calls updateData to seed or reload the save, then either resumes a saved fight or
 * shows the shelter with the travel commands. A chosen trip starts travelHandler, a Handler loop
 * that walks one mile per step and may start a fight handled by fightHandler and
 * setUpCommandsFight. On arrival the loop grants loot, may end the day, and returns to the
 * shelter. Death clears the save flag, so the next updateData starts a new game.
 */
package com.solsatec.sintrelya;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.paranamer.ParanamerModule;
import com.solsatec.sintrelya.Entity.Command;
import com.solsatec.sintrelya.Entity.Enemy;
import com.solsatec.sintrelya.Entity.EnemyType;
import com.solsatec.sintrelya.Entity.Travel;
import com.solsatec.sintrelya.Entity.TravelType;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Every change to a stat is followed by a put on the shared FullscreenActivity.prefsEditor. A
 * later commit anywhere in the class flushes all puts queued before it, so a value queued without
 * its own commit still reaches storage at the next commit.
 */
public class FragmentGame extends Fragment
{	
	/**
	 * Taken from FullscreenActivity when the fragment is constructed, before it is attached to an
	 * activity. The view code in this class calls getContext and getActivity instead.
	 */
	private Context mContext;
	/**
	 * The setUpCommands methods replace this list's adapter and its click listener each time the
	 * game phase changes.
	 */
	RecyclerView mRecyclerViewCommands;
	RecyclerViewAdapterCommands adapterCommands;
	/**
	 * Rows currently offered. Click handlers read the row at the clicked position and switch on
	 * its code, so the code picks the action. This matters because positions shift: with no sword,
	 * for example, the bow row moves up into the second position.
	 */
	public List<Command> listCommands;
	/**
	 * The console is a TextView inside this ScrollView. Text is only ever appended to it, and
	 * scrollToBottom keeps the newest line in sight.
	 */
	ScrollView scrollviewConsole = null;
	TextView textView = null;
	
	/**
	 * These are color resource ids, not color values. Each use resolves them through
	 * ContextCompat.getColor with the activity before Utils.getColoredString wraps the text.
	 */
	int colorEnemyInfos = R.color.colorRed;
	int colorPlayerHealthInfos = R.color.colorLightGrey;
	int colorPlayerFightInfos = R.color.colorGreen3;
	int colorSpecialInfos = R.color.colorLightBlue;
	int colorWarningInfos = R.color.colorOrange;
	
	/**
	 * When true, displaySceneHome prints the day header once and resets this flag, even if trips
	 * were already made today.
	 */
	boolean displayDayOnResumeGame = false;
	
	/**
	 * Lifetime counters shown in labelTravels and labelFights. They are saved under their own
	 * preference keys and reloaded by updateData.
	 */
	int nbTravels = 0;
	int nbFights = 0;
	/**
	 * Miles walked on the current trip. It is reset to 0 when a trip starts and persisted after
	 * each step, and travelHandler continues from it after a fight ends.
	 */
	int currentMilesTraveled = 0;
	/**
	 * Bounds passed to getRandomNumber to pick how many trips make a day. A new threshold is drawn
	 * when a game is seeded and again at each day end.
	 */
	int nbMinTravelsToGoToNextDay = 4;
	int nbMaxTravelsToGoToNextDay = 6;
	int nbTravelsToGoToNextDay;
	/**
	 * Trips completed today. It is compared with nbTravelsToGoToNextDay by equality after each
	 * arrival and set back to 0 when the two match.
	 */
	int nbTravelsToday = 0;
	
	/**
	 * Wear meters shared by all swords or all bows. Each use subtracts a random amount. When a
	 * meter reaches 0, one item is removed and the meter is refilled to 100 for the next item.
	 */
	int swordCondition = 100;
	int bowCondition = 100;
	
	/**
	 * Set to true in travelHandler when an enemy appears.
	 */
	boolean fightIsOccuring = false;
	/**
	 * Milliseconds between mile steps and before the arrival text. The field is static, so
	 * changing it affects every instance.
	 */
	public static int delayBetweenPauses = 500;
	/**
	 * Threshold compared with getRandomNumber(1, currentMilesTraveled + 100) on each mile. The
	 * upper bound grows with the miles walked, so the same threshold gives slightly lower odds
	 * later in a trip.
	 */
	public static int chancesToEncounterAnEnemy = 20;
    
	Button buttonAction = null;
	Button buttonNorth = null;
    Button buttonSouth = null;
    Button buttonEast = null;
    Button buttonWest = null;
	
	TextView labelDay = null;
	TextView labelHealth = null;
	TextView labelTravels = null;
	TextView labelFights = null;
	TextView labelGold = null;
	
	TextView labelShields = null;
	TextView labelSwords = null;
	TextView labelFood = null;
	TextView labelHelmets = null;
	TextView labelBows = null;
	
	TextView labelWater = null;
	TextView labelFlasks = null;
	TextView labelArrows = null;
	
	/**
	 * Starting values read from integer resources by updateData. They seed a new game and serve as
	 * fallbacks when a preference key is missing. defaultValueDataPlayerHealth also caps every
	 * heal.
	 */
	int defaultValueDataCurrentDistanceElementToThePharmacy;
	int defaultValueDataCurrentDistanceElementToTheGroceryStore;
	int defaultValueDataCurrentDistanceElementToTheArmory;
	int defaultValueDataCurrentDistanceElementToTheRiver;
	
	int defaultValueDataDay;
	int defaultValueDataPlayerHealth;
	
	int defaultValueDataPlayerMaxFood;
	int defaultValueDataPlayerMaxWater;
	int defaultValueDataPlayerMaxFlasks;
	int defaultValueDataPlayerMaxSwords;
	int defaultValueDataPlayerMaxBows;
	int defaultValueDataPlayerMaxArrows;
	
	/**
	 * Candidate distances in miles for each destination, generated once per new game. They are
	 * saved with Utils.pushIntegerList and reloaded with pullIntegerList. Because they are static,
	 * every instance shares the lists loaded last.
	 */
	public static List<Integer> listDistancesToPharmacy = new ArrayList<Integer>();
	public static List<Integer> listDistancesToGroceryStore = new ArrayList<Integer>();
	public static List<Integer> listDistancesToArmory = new ArrayList<Integer>();
	public static List<Integer> listDistancesToRiver = new ArrayList<Integer>();
	/**
	 * Index into the matching distance list for the latest trip to that place. A new index is
	 * drawn each time that destination is chosen.
	 */
	public static int dataCurrentDistanceElementToThePharmacy;
	public static int dataCurrentDistanceElementToTheGroceryStore;
	public static int dataCurrentDistanceElementToTheArmory;
	public static int dataCurrentDistanceElementToTheRiver;
	/**
	 * Heal ranges passed to getRandomNumber. At day end, food and water each give between the min
	 * and max shown here. A flask gives between 60 and 80 each time one is used.
	 */
	public static int maxRecoveryPointsFood = 25;
	public static int maxRecoveryPointsWater = 25;
	public static int maxRecoveryPointsFlasks = 80;
	public static int minRecoveryPointsFood = 10;
	public static int minRecoveryPointsWater = 10;
	public static int minRecoveryPointsFlasks = 60;
	/**
	 * Live player stats. updateData loads them, each change writes them back to preferences, and
	 * the labels mirror them.
	 */
	int dataDay;
	int dataPlayerHealth;
	int dataPlayerFood;
	int dataPlayerWater;
	int dataPlayerFlasks;
	int dataPlayerSwords;
	int dataPlayerBows;
	int dataPlayerArrows;
	
	/**
	 * Carry limits. A found item only raises its stat while the stat is below its limit. Found
	 * arrows add 10 and are clipped to the limit.
	 */
	int dataPlayerMaxFood;
	int dataPlayerMaxWater;
	int dataPlayerMaxFlasks;
	int dataPlayerMaxSwords;
	int dataPlayerMaxBows;
	int dataPlayerMaxArrows;
	
	/**
	 * Current trip and current foe. They are static, so they outlive one instance of this
	 * fragment. A non-null enemy when the view is created means a fight is resumed rather than the
	 * shelter shown.
	 */
	public static Travel travel;
	public static Enemy enemy;
	
	/**
	 * Created in onViewCreated. updateData and the travel code both need it, so neither can run
	 * before the view exists.
	 */
	ObjectMapper objectMapper = null;
	/**
	 * Drive the mile-by-mile loop. Each trip or resumed walk replaces them, and the fight and
	 * death paths use them to drop callbacks still queued.
	 */
	Handler mainHandler = null;
	Runnable mainRunnable;
	
	public FragmentGame()
    {
		// The activity's context is fetched here, before the fragment is attached.
		mContext = FullscreenActivity.getContext();
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		// The class name is logged each time the view is inflated.
		Log.v("LOG", getClass().getName() + " fragment instance appeared !");
		
		// Keeps this instance, and so its fields, across configuration changes such as rotation,
		// instead of building a new fragment.
		setRetainInstance(true);
		
       return inflater.inflate(R.layout.fragment_game, container, false);
    }
    
    @Override
    public void onViewCreated (View v, final Bundle savedInstanceState)
    {
        // getView returns the layout inflated by onCreateView. Here it is the same view passed in
        // as v.
        mRecyclerViewCommands = getView().findViewById(R.id.recyclerview_commands);
		final int backgroundColor = getResources().getColor(R.color.colorBlack);
		// The divider is drawn in black between command rows.
		mRecyclerViewCommands.addItemDecoration(new SimpleDividerItemDecoration(getContext(), backgroundColor));
		
		mRecyclerViewCommands.setHasFixedSize(false);
		mRecyclerViewCommands.setNestedScrollingEnabled(true);
		
		// The mapper must exist before updateData runs below, because updateData reads and writes
		// Travel and Enemy JSON. It accepts unquoted field names when reading. The Paranamer
		// module lets Jackson match constructor parameters by their names.
		objectMapper = new ObjectMapper();
		objectMapper.enable(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES);
		objectMapper.registerModule(new ParanamerModule());
		
		textView = getView().findViewById(R.id.console_details);
		
		// Lets the TextView scroll its own content, as well as being scrolled by the outer
		// ScrollView.
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		scrollviewConsole = v.findViewById(R.id.scrollview_console);
		scrollviewConsole.setSmoothScrollingEnabled(true);
		
		
		// The labels must be bound before updateData, which writes every stat into them.
		labelDay = v.findViewById(R.id.labelDay);
		labelHealth = v.findViewById(R.id.labelHealth);
		
		labelTravels = v.findViewById(R.id.labelTravels);
		labelFights = v.findViewById(R.id.labelFights);
		
		labelFood = v.findViewById(R.id.labelFood);
		labelWater = v.findViewById(R.id.labelWater);
		labelFlasks = v.findViewById(R.id.labelFlasks);
		
		labelSwords = v.findViewById(R.id.labelSwords);
		labelBows = v.findViewById(R.id.labelBows);
		labelArrows = v.findViewById(R.id.labelArrows);
		
		// If stored JSON cannot be read, the fields keep whatever was loaded before the failure
		// and only a stack trace is printed.
		try
		{
			updateData();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// A stored enemy means the previous session ended mid-fight. The status is printed again,
		// then fightHandler lets the enemy strike first before the fight menu comes back.
		if (enemy != null)
		{
			textView.append("Day " + dataDay + "." + "\n");
			textView.append(Utils.getColoredString("Your Health Points: " + dataPlayerHealth + ".\n", ContextCompat.getColor(
														getActivity(), colorPlayerHealthInfos)));
			// A saved health of 0 goes straight to the death screen instead of the fight. Any
			// queued mile steps are dropped first.
			if (dataPlayerHealth == 0)
			{
				if (mainHandler != null)
				{
					mainHandler.removeCallbacksAndMessages(mainRunnable);
				}
				deathHandler();
			}
			else
			{
				// Prints the trips left before the day ends, pluralized above one. For example, a
				// threshold of 5 with 2 trips done prints "3 travels remaining before next day.".
				textView.append(Utils.getColoredString(
						(nbTravelsToGoToNextDay - nbTravelsToday) + " travel"
						+ ((nbTravelsToGoToNextDay - nbTravelsToday) > 1 ? "s" : "")
						+ " remaining before next day." + "\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
				// Utils.STARTS_WITH_VOWEL decides between "an" and "a" before the enemy's label.
				textView.append(Utils.getColoredString("You face " +
													   (Utils.STARTS_WITH_VOWEL.matcher(enemy.label).find() ? "an" : "a") + " " +
													    enemy.label +
														".\n",
														ContextCompat.getColor(getActivity(), colorEnemyInfos)));
				textView.append(Utils.getColoredString("Enemy's Health Points: " + enemy.health +
													   ". Damage Points: " + enemy.damageMin + "-" + enemy.damageMax + ".\n",
														ContextCompat.getColor(getActivity(), colorEnemyInfos)));
				fightHandler();
			}
		}
		else
		{
			// With no fight pending, the shelter scene is printed and the destination commands are
			// offered.
			try
			{
				displaySceneHome();
			}
			catch (JsonProcessingException e)
			{
				e.printStackTrace();
			}
			setUpCommandsTravel();
		}
		
    }
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	/**
	 * Reaches Spinner's private mPopup field through reflection. When that field holds a
	 * ListPopupWindow, the method reads that object's own private mPopup PopupWindow and makes it
	 * non-focusable. A missing field or blocked access only prints a stack trace and leaves the
	 * spinner unchanged.
	 */
	public static void avoidSpinnerDropdownFocus(Spinner spinner) {
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and check it is a ListPopupWindow
            Object popupWindow = popup.get(spinner);
            if (popupWindow instanceof ListPopupWindow) {
                Field popupField = ListPopupWindow.class.getDeclaredField("mPopup");
                popupField.setAccessible(true);
                Object innerPopup = popupField.get(popupWindow);
                if (innerPopup instanceof PopupWindow) {
                    ((PopupWindow) innerPopup).setFocusable(false);
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Loads the whole game state. It reads the resource defaults, and seeds and commits a new game
	 * when the save flag is false. It then reads every value back from preferences into the fields
	 * and labels and restores the saved travel and enemy. Callers must have created objectMapper
	 * and bound the labels first. It throws IOException when stored JSON cannot be read.
	 */
	public void updateData() throws IOException
	{
		defaultValueDataCurrentDistanceElementToThePharmacy = getResources().getInteger(R.integer.data_current_distance_element_to_the_pharmacy);
		defaultValueDataCurrentDistanceElementToTheGroceryStore = getResources().getInteger(R.integer.data_current_distance_element_to_the_grocery_store);
		defaultValueDataCurrentDistanceElementToTheArmory = getResources().getInteger(R.integer.data_current_distance_element_to_the_gun_shop);
		defaultValueDataCurrentDistanceElementToTheRiver = getResources().getInteger(R.integer.data_current_distance_element_to_the_river);
		
		defaultValueDataDay = getResources().getInteger(R.integer.data_day);
		defaultValueDataPlayerHealth = getResources().getInteger(R.integer.data_player_health);
		defaultValueDataPlayerMaxFood = getResources().getInteger(R.integer.data_player_max_food);
		defaultValueDataPlayerMaxWater = getResources().getInteger(R.integer.data_player_max_water);
		defaultValueDataPlayerMaxFlasks = getResources().getInteger(R.integer.data_player_max_flasks);
		defaultValueDataPlayerMaxSwords = getResources().getInteger(R.integer.data_player_max_swords);
		defaultValueDataPlayerMaxBows = getResources().getInteger(R.integer.data_player_max_bows);
		defaultValueDataPlayerMaxArrows = getResources().getInteger(R.integer.data_player_max_arrows);
		
		// The resource value is only the fallback for when the preference key does not exist yet,
		// as on first launch. deathHandler sets the stored flag to false.
		boolean doesNewGameExistDefaultValue = getResources().getBoolean(R.bool.data_game_save_exists);
		boolean doesNewGameExist = FullscreenActivity.settings.getBoolean(getString(R.string.data_game_save_exists), doesNewGameExistDefaultValue);
		// Fresh lists are made on every call. When no new game is seeded, they are replaced with
		// the stored lists further down.
		listDistancesToPharmacy = new ArrayList<Integer>();
		listDistancesToGroceryStore = new ArrayList<Integer>();
		listDistancesToArmory = new ArrayList<Integer>();
		listDistancesToRiver = new ArrayList<Integer>();
		
		// New game: all counters, distance tables, stats, the empty trip and the missing enemy are
		// queued, then committed in one commit at the end of this block.
		if (!doesNewGameExist)
		{
			nbTravelsToGoToNextDay = Utils.getRandomNumber(nbMinTravelsToGoToNextDay, nbMaxTravelsToGoToNextDay);
			FullscreenActivity.prefsEditor.putInt(getString(R.string.data_nb_travels_to_go_to_next_day), nbTravelsToGoToNextDay);
			
			nbTravels = 0;
			FullscreenActivity.prefsEditor.putInt(getString(R.string.data_nb_travels), nbTravels);
			nbFights = 0;
			FullscreenActivity.prefsEditor.putInt(getString(R.string.data_nb_fights), nbFights);
			nbTravelsToday = 0;
			FullscreenActivity.prefsEditor.putInt(getString(R.string.nb_travels_today), nbTravelsToday);
			currentMilesTraveled = 0;
			FullscreenActivity.prefsEditor.putInt(getString(R.string.current_miles_traveled), currentMilesTraveled);
			
			// How many candidate distances each destination should get. The loops below can end
			// with more than this, as traced at the pharmacy loop.
			int nbDistancesPharmacy = Utils.getRandomNumber(2, 4);
			int nbDistancesGroceryStore = Utils.getRandomNumber(2, 6);
			int nbDistancesArmory = Utils.getRandomNumber(2, 3);
			int nbDistancesRiver = Utils.getRandomNumber(6, 10);
			
			Log.i("test", "nbDistancesPharmacy : " + nbDistancesPharmacy);
			Log.i("test", "nbDistancesGroceryStore : " + nbDistancesGroceryStore);
			Log.i("test", "nbDistancesArmory : " + nbDistancesArmory);
			Log.i("test", "nbDistancesRiver : " + nbDistancesRiver);
			
			// Each pass makes five draws from getRandomNumber(1, 5) and keeps those not already
			// present, so one pass can add several values and overshoot the target. With a target
			// of 2, a pass drawing 3, 1, 3, 5, 1 adds 3, 1 and 5 and ends with three entries. If a
			// pass adds nothing, one more draw is added even when it repeats, so the loop always
			// makes progress.
			while (listDistancesToPharmacy.size() < nbDistancesPharmacy)
			{
				boolean newValue = false;
				for (int i = 0; i < 5; i++)
				{
					int distance = Utils.getRandomNumber(1, 5);
					if (!listDistancesToPharmacy.contains(distance))
					{
						listDistancesToPharmacy.add(distance);
						newValue = true;
					}
				}
				
				if (newValue == false)
				{
					int distance = Utils.getRandomNumber(1, 5);
					listDistancesToPharmacy.add(distance);
					newValue = true;
				}
			}
			
			// Same scheme as the pharmacy loop, with the same 1 to 5 draws but a target between 2
			// and 6.
			while (listDistancesToGroceryStore.size() < nbDistancesGroceryStore)
			{
				boolean newValue = false;
				for (int i = 0; i < 5; i++)
				{
					int distance = Utils.getRandomNumber(1, 5);
					if (!listDistancesToGroceryStore.contains(distance))
					{
						listDistancesToGroceryStore.add(distance);
						newValue = true;
					}
				}
				
				if (newValue == false)
				{
					int distance = Utils.getRandomNumber(1, 5);
					listDistancesToGroceryStore.add(distance);
					newValue = true;
				}
			}
			
			// Same scheme with draws from 2 to 5, so every armory trip is at least the lower bound
			// of that range.
			while (listDistancesToArmory.size() < nbDistancesArmory)
			{
				boolean newValue = false;
				for (int i = 0; i < 5; i++)
				{
					int distance = Utils.getRandomNumber(2, 5);
					if (!listDistancesToArmory.contains(distance))
					{
						listDistancesToArmory.add(distance);
						newValue = true;
					}
				}
				
				if (newValue == false)
				{
					int distance = Utils.getRandomNumber(2, 5);
					listDistancesToArmory.add(distance);
					newValue = true;
				}
			}
			
			// Draws come from 2 to 6, which holds at most five distinct integers. A target of 6 or
			// more can therefore only be reached through the fallback add, and the list then
			// contains repeats.
			while (listDistancesToRiver.size() < nbDistancesRiver)
			{
				boolean newValue = false;
				for (int i = 0; i < 5; i++)
				{
					int distance = Utils.getRandomNumber(2, 6);
					if (!listDistancesToRiver.contains(distance))
					{
						listDistancesToRiver.add(distance);
						newValue = true;
					}
				}
				
				if (newValue == false)
				{
					int distance = Utils.getRandomNumber(2, 6);
					listDistancesToRiver.add(distance);
					newValue = true;
				}
			}
			
			// The lists are stored under string keys and reloaded by pullIntegerList near the end
			// of this method.
			Utils.pushIntegerList(FullscreenActivity.settings, listDistancesToPharmacy, getString(R.string.listDistancesToPharmacy));
			Utils.pushIntegerList(FullscreenActivity.settings, listDistancesToGroceryStore, getString(R.string.listDistancesToGroceryStore));
			Utils.pushIntegerList(FullscreenActivity.settings, listDistancesToArmory, getString(R.string.listDistancesToArmory));
			Utils.pushIntegerList(FullscreenActivity.settings, listDistancesToRiver, getString(R.string.listDistancesToRiver));
			
			// From here on the save exists, so later calls skip this seeding block until death
			// clears the flag.
			FullscreenActivity.prefsEditor.putBoolean(getString(R.string.data_game_save_exists), true);
			
			// Travel
			travel = new Travel(TravelType.TRAVEL_NONE);
			// The trip is stored as JSON text. It is read back below through the same mapper.
			String travelInJSON = objectMapper.writeValueAsString(travel);
			FullscreenActivity.prefsEditor.putString(getString(R.string.data_string_current_travel), travelInJSON);
			
			enemy = null;
			// Jackson writes null as the JSON text null. Storing that text keeps the enemy key
			// present for a new game.
			String enemyInJSON = objectMapper.writeValueAsString(null);
			
			FullscreenActivity.prefsEditor.putString(getString(R.string.data_string_current_enemy), enemyInJSON);
			
			// A new game starts with both wear meters full.
			FullscreenActivity.prefsEditor.putInt(getString(R.string.sword_condition), 100);
			FullscreenActivity.prefsEditor.putInt(getString(R.string.bow_condition), 100);
			
			FullscreenActivity.prefsEditor.putInt(getString(R.string.data_day), defaultValueDataDay);
			FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_health), defaultValueDataPlayerHealth);
			
			// Starting stock is read from resources into the fields and queued below next to its
			// carry limit.
			dataPlayerFood = getResources().getInteger(R.integer.data_player_food);
			dataPlayerWater = getResources().getInteger(R.integer.data_player_water);
			dataPlayerFlasks = getResources().getInteger(R.integer.data_player_flasks);
			dataPlayerSwords = getResources().getInteger(R.integer.data_player_swords);
			dataPlayerBows = getResources().getInteger(R.integer.data_player_bows);
			dataPlayerArrows = getResources().getInteger(R.integer.data_player_arrows);
			
			FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_max_food), defaultValueDataPlayerMaxFood);
			FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_food), dataPlayerFood);
			
			FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_max_water), defaultValueDataPlayerMaxWater);
			FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_water), dataPlayerWater);
			
			FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_max_flasks), defaultValueDataPlayerMaxFlasks);
			FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_flasks), dataPlayerFlasks);
			
			FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_max_swords), defaultValueDataPlayerMaxSwords);
			FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_swords), dataPlayerSwords);
			
			FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_max_bows), defaultValueDataPlayerMaxBows);
			FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_bows), dataPlayerBows);
			
			FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_max_arrows), defaultValueDataPlayerMaxArrows);
			FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_arrows), dataPlayerArrows);
			
			// A random index from 0 to size - 1 is drawn into each list. Each trip draws a new
			// index anyway, so this only sets a starting value.
			dataCurrentDistanceElementToThePharmacy = Utils.getRandomNumber(0, listDistancesToPharmacy.size() - 1);
			dataCurrentDistanceElementToTheGroceryStore = Utils.getRandomNumber(0, listDistancesToGroceryStore.size() - 1);
			dataCurrentDistanceElementToTheArmory = Utils.getRandomNumber(0, listDistancesToArmory.size() - 1);
			dataCurrentDistanceElementToTheRiver = Utils.getRandomNumber(0, listDistancesToRiver.size() - 1);
			
			FullscreenActivity.prefsEditor.putInt(getString(R.string.data_current_distance_element_to_the_pharmacy), dataCurrentDistanceElementToThePharmacy);
			FullscreenActivity.prefsEditor.putInt(getString(R.string.data_current_distance_element_to_the_grocery_store), dataCurrentDistanceElementToTheGroceryStore);
			FullscreenActivity.prefsEditor.putInt(getString(R.string.data_current_distance_element_to_the_armory), dataCurrentDistanceElementToTheArmory);
			FullscreenActivity.prefsEditor.putInt(getString(R.string.data_current_distance_element_to_the_river), dataCurrentDistanceElementToTheRiver);
			
			// Flushes every put queued in this block in one write.
			FullscreenActivity.prefsEditor.commit();
		}
		
		// This read-back runs for both new and continuing games, so the rest of the method follows
		// a single path.
		nbTravels = FullscreenActivity.settings.getInt(getResources().getString(R.string.data_nb_travels), 0);
		nbFights = FullscreenActivity.settings.getInt(getResources().getString(R.string.data_nb_fights), 0);
		// The random default only applies when the key is missing. A seeded game always stores a
		// threshold.
		nbTravelsToGoToNextDay = FullscreenActivity.settings.getInt(getResources().getString(R.string.data_nb_travels_to_go_to_next_day), Utils.getRandomNumber(nbMinTravelsToGoToNextDay, nbMaxTravelsToGoToNextDay));
		nbTravelsToday = FullscreenActivity.settings.getInt(getResources().getString(R.string.nb_travels_today), 0);
		currentMilesTraveled = FullscreenActivity.settings.getInt(getResources().getString(R.string.current_miles_traveled), 0);
		
		dataCurrentDistanceElementToThePharmacy = FullscreenActivity.settings.getInt(getResources().getString(R.string.data_current_distance_element_to_the_pharmacy), defaultValueDataCurrentDistanceElementToThePharmacy);
		dataCurrentDistanceElementToTheGroceryStore = FullscreenActivity.settings.getInt(getResources().getString(R.string.data_current_distance_element_to_the_grocery_store), defaultValueDataCurrentDistanceElementToTheGroceryStore);
		dataCurrentDistanceElementToTheArmory = FullscreenActivity.settings.getInt(getResources().getString(R.string.data_current_distance_element_to_the_armory), defaultValueDataCurrentDistanceElementToTheArmory);
		dataCurrentDistanceElementToTheRiver = FullscreenActivity.settings.getInt(getResources().getString(R.string.data_current_distance_element_to_the_river), defaultValueDataCurrentDistanceElementToTheRiver);
		
		// A missing trip falls back to TRAVEL_NONE. In both cases the result is written back, so
		// the key always holds a valid trip after this call.
		String travelInJSON = FullscreenActivity.settings.getString(getResources().getString(R.string.data_string_current_travel), null);
		travel = null;
		if (travelInJSON != null)
		{
			travel = objectMapper.readValue(travelInJSON, Travel.class);
			Log.i("test", "travel : " + travel.label);
		}
		else
		{
			Log.i("test", "travel null ! ");
			travel = new Travel(TravelType.TRAVEL_NONE);
		}
		travelInJSON = objectMapper.writeValueAsString(travel);
		FullscreenActivity.prefsEditor.putString(getString(R.string.data_string_current_travel), travelInJSON);
		FullscreenActivity.prefsEditor.commit();
		
		
		// The stored lists replace the ones built above. For a new game they hold the same values
		// that were just pushed.
		listDistancesToPharmacy = Utils.pullIntegerList(FullscreenActivity.settings, getString(R.string.listDistancesToPharmacy));
		listDistancesToGroceryStore = Utils.pullIntegerList(FullscreenActivity.settings, getString(R.string.listDistancesToGroceryStore));
		listDistancesToArmory = Utils.pullIntegerList(FullscreenActivity.settings, getString(R.string.listDistancesToArmory));
		listDistancesToRiver = Utils.pullIntegerList(FullscreenActivity.settings, getString(R.string.listDistancesToRiver));
		
		Log.i("test", "dataCurrentDistanceElementToThePharmacy : " + dataCurrentDistanceElementToThePharmacy);
		Log.i("test", "listDistancesPharmacy : " + listDistancesToPharmacy);
		
		Log.i("test", "dataCurrentDistanceElementToTheGroceryStore : " + dataCurrentDistanceElementToTheGroceryStore);
		Log.i("test", "listDistancesGroceryStore : " + listDistancesToGroceryStore);
		
		
		Log.i("test", "dataCurrentDistanceElementToTheArmory : " + dataCurrentDistanceElementToTheArmory);
		Log.i("test", "listDistancesArmory : " + listDistancesToArmory);
		
		Log.i("test", "dataCurrentDistanceElementToTheRiver : " + dataCurrentDistanceElementToTheRiver);
		Log.i("test", "listDistancesToRiver : " + listDistancesToRiver);
		
		// Wear meters default to full when no value was saved.
		swordCondition = FullscreenActivity.settings.getInt(getString(R.string.sword_condition), 100);
		bowCondition = FullscreenActivity.settings.getInt(getString(R.string.bow_condition), 100);
		
		// Day and health fall back to the resource defaults read at the top of this method. The
		// other stats fall back to their own integer resources.
		dataDay = FullscreenActivity.settings.getInt(getString(R.string.data_day), defaultValueDataDay);
		dataPlayerHealth = FullscreenActivity.settings.getInt(getString(R.string.data_player_health), defaultValueDataPlayerHealth);
		
		dataPlayerMaxFood = FullscreenActivity.settings.getInt(getString(R.string.data_player_max_food), getResources().getInteger(R.integer.data_player_max_food));
		dataPlayerFood = FullscreenActivity.settings.getInt(getString(R.string.data_player_food), getResources().getInteger(R.integer.data_player_food));
		
		dataPlayerMaxWater = FullscreenActivity.settings.getInt(getString(R.string.data_player_max_water), getResources().getInteger(R.integer.data_player_max_water));
		dataPlayerWater = FullscreenActivity.settings.getInt(getString(R.string.data_player_water), getResources().getInteger(R.integer.data_player_water));
		
		dataPlayerMaxFlasks = FullscreenActivity.settings.getInt(getString(R.string.data_player_max_flasks), getResources().getInteger(R.integer.data_player_max_flasks));
		dataPlayerFlasks = FullscreenActivity.settings.getInt(getString(R.string.data_player_flasks), getResources().getInteger(R.integer.data_player_flasks));
		
		dataPlayerMaxSwords = FullscreenActivity.settings.getInt(getString(R.string.data_player_max_swords), getResources().getInteger(R.integer.data_player_max_swords));
		dataPlayerSwords = FullscreenActivity.settings.getInt(getString(R.string.data_player_swords), getResources().getInteger(R.integer.data_player_swords));
		
		dataPlayerMaxBows = FullscreenActivity.settings.getInt(getString(R.string.data_player_max_bows), getResources().getInteger(R.integer.data_player_max_bows));
		dataPlayerBows = FullscreenActivity.settings.getInt(getString(R.string.data_player_bows), getResources().getInteger(R.integer.data_player_bows));
		
		dataPlayerMaxArrows = FullscreenActivity.settings.getInt(getString(R.string.data_player_max_arrows), getResources().getInteger(R.integer.data_player_max_arrows));
		dataPlayerArrows = FullscreenActivity.settings.getInt(getString(R.string.data_player_arrows), getResources().getInteger(R.integer.data_player_arrows));
		
		// The labels show the stats just loaded, with carried items as current/limit, for example
		// "Food: 2/5".
		labelDay.setText(getResources().getString(R.string.Day) + " " + dataDay);
		labelHealth.setText(getResources().getString(R.string.Health) + ": " + dataPlayerHealth);
		
		labelTravels.setText(getResources().getString(R.string.Travels) + ": " + nbTravels);
		labelFights.setText(getResources().getString(R.string.Fights) + ": " + nbFights);

		labelFood.setText(getResources().getString(R.string.Food) + ": " + dataPlayerFood + "/" + dataPlayerMaxFood);
		labelWater.setText(getResources().getString(R.string.Water) + ": " + dataPlayerWater + "/" + dataPlayerMaxWater);
		labelFlasks.setText(getResources().getString(R.string.Flasks) + ": " + dataPlayerFlasks + "/" + dataPlayerMaxFlasks);

		labelSwords.setText(getResources().getString(R.string.Swords) + ": " + dataPlayerSwords + "/" + dataPlayerMaxSwords);
		labelBows.setText(getResources().getString(R.string.Bows) + ": " + dataPlayerBows + "/" + dataPlayerMaxBows);
		labelArrows.setText(getResources().getString(R.string.Arrows) + ": " + dataPlayerArrows + "/" + dataPlayerMaxArrows);
		
		// The enemy is only replaced when the key holds text. The kill code clears the key with
		// putString(..., null), which SharedPreferences treats as a removal. In that case the
		// static enemy keeps its current value, which the kill code has already set to null.
		String enemyInJSON = FullscreenActivity.settings.getString(getResources().getString(R.string.data_string_current_enemy), null);
		if (enemyInJSON != null)
		{
			enemy = objectMapper.readValue(enemyInJSON, Enemy.class);
		}
	}
	
	/**
	 * Prints the shelter scene: an optional day header, health, the trips left today and the
	 * prompt. It also makes sure a trip object exists. Callers follow it with setUpCommandsTravel,
	 * or the death path replaces the commands.
	 */
	public void displaySceneHome() throws JsonProcessingException
	{
		// A missing trip is rebuilt as TRAVEL_NONE with a distance drawn from 10 to 40 and saved
		// right away.
		if (travel == null)
		{
			travel = new Travel(TravelType.TRAVEL_NONE);
			travel.distanceFromShelter = Utils.getRandomNumber(10, 40);
			String travelInJSON = objectMapper.writeValueAsString(travel);
			FullscreenActivity.prefsEditor.putString(getString(R.string.data_string_current_travel), travelInJSON);
			FullscreenActivity.prefsEditor.commit();
		}
		
		// The day header appears when the resume flag asks for it, or at the start of a day before
		// any trip. For example, after the first trip of day 3 the header is not repeated.
		if (displayDayOnResumeGame)
		{
			displayDayOnResumeGame = false;
			textView.append("Day " + dataDay + "." + "\n");
		}
		else if (nbTravelsToday == 0)
		{
			textView.append("Day " + dataDay + "." + "\n");
		}
		
		// Health is printed before the death check, so the final value is visible above the death
		// message.
		textView.append(Utils.getColoredString("Your Health Points: " + dataPlayerHealth + ".\n", ContextCompat.getColor(getActivity(), colorPlayerHealthInfos)));
		
		if (dataPlayerHealth == 0)
		{
			deathHandler();
		}
		
		textView.append(Utils.getColoredString((nbTravelsToGoToNextDay - nbTravelsToday) + " travel" + ((nbTravelsToGoToNextDay - nbTravelsToday) > 1 ? "s" : "") + " remaining before next day." + "\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
		
		// Printed even when health is 0; only the prompt below depends on the player being alive.
		textView.append("You are in your shelter." + "\n");
		
		// At 0 health any queued mile steps are dropped and the death screen replaces the prompt.
		if (dataPlayerHealth == 0)
		{
			if (mainHandler != null)
			{
				mainHandler.removeCallbacksAndMessages(mainRunnable);
			}
			deathHandler();
		}
		else
		{
			textView.append("What do you do ?" + "\n");
			
			// The scroll is deferred to a posted runnable, as in every other use.
			scrollToBottom();
		}
		
		// The movement method is set again after appending, as onViewCreated does.
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	
	/**
	 * Builds the fight menu for the current inventory and installs a click listener that plays one
	 * turn per tap. Attacks lower enemy.health, and a kill resumes the trip through travelHandler.
	 * Otherwise fightHandler lets the enemy answer and calls this method again, so the menu is
	 * rebuilt after every turn. Codes: 1 punch, 2 sword, 3 bow, 5 flask, 0 quit.
	 */
	public void setUpCommandsFight()
	{
		listCommands = new ArrayList<Command>();
		
		// Visible rows grow with the options: punch alone uses 1, a sword sets 2, and a bow and a
		// flask each add one, up to 4.
		int nbVisibleRows = 1;
		
		// Punching needs no item, so it is always offered and the menu is never just Quit.
		Command punchCommand = new Command();
		punchCommand.code = 1;
		punchCommand.label = getResources().getString(R.string.Punch);
		listCommands.add(punchCommand);
		
		// Offered while at least one sword is carried. Its wear is tracked in swordCondition.
		if (dataPlayerSwords > 0)
		{
			nbVisibleRows = 2;
			Command swordCommand = new Command();
			swordCommand.code = 2;
			swordCommand.label = getResources().getString(R.string.Use_Sword);
			listCommands.add(swordCommand);
		}
		
		// The bow needs both a bow and arrows, so running out of arrows removes this row on the
		// next rebuild.
		if (dataPlayerBows > 0 && dataPlayerArrows > 0)
		{
			if (nbVisibleRows < 4)
			{
				nbVisibleRows++;
			}
			Command bowCommand = new Command();
			bowCommand.code = 3;
			bowCommand.label = getResources().getString(R.string.Use_Bow);
			listCommands.add(bowCommand);
		}
		
		// Shares code 5 with the travel menu, where the flask is handled the same way but the turn
		// does not pass to an enemy.
		if (dataPlayerFlasks > 0)
		{
			if (nbVisibleRows < 4)
			{
				nbVisibleRows++;
			}
			Command flaskCommand = new Command();
			flaskCommand.code = 5;
			flaskCommand.label = getResources().getString(R.string.Use_Flask);
			listCommands.add(flaskCommand);
		}
		
		Command quitCommand = new Command();
		quitCommand.code = 0;
		quitCommand.label = getResources().getString(R.string.Quit_game);
		listCommands.add(quitCommand);
		
		// The list is hidden while the adapter is swapped, and a runnable posted for 50 ms later
		// shows it again.
		mRecyclerViewCommands.setVisibility(View.GONE);
		adapterCommands = new RecyclerViewAdapterCommands(getContext(), listCommands, nbVisibleRows);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		mRecyclerViewCommands.setLayoutManager(linearLayoutManager);
		mRecyclerViewCommands.setAdapter(adapterCommands);
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				mRecyclerViewCommands.setVisibility(View.VISIBLE);
				
			}
		}, 50);    
		
		// ItemClickSupport.addTo attaches to the same RecyclerView each time, and the new listener
		// replaces the travel or fight listener installed before it.
		ItemClickSupport.addTo(mRecyclerViewCommands).setOnItemClickListener(
			new ItemClickSupport.OnItemClickListener()
			{
				@Override
				public void onItemClicked(RecyclerView recyclerView, int position, View v) throws IOException
				{
					// Hiding the list at once means no second tap can act until the next
					// setUpCommands call shows it again.
					mRecyclerViewCommands.setVisibility(View.GONE);
					Log.d("Test", "Item clicked : " + (position % listCommands.size()));
					
					switch (listCommands.get(position).code)
					{
						case 1: // punch
							// A punch does 4 to 12 damage, and enemy health never drops below 0.
							int pointsToSubstractToEnemyHealth = Utils.getRandomNumber(4, 12);
							enemy.health = Math.max(0, enemy.health - pointsToSubstractToEnemyHealth);
							textView.append(Utils.getColoredString("You attack (Punch)... You inflict " + pointsToSubstractToEnemyHealth + " Damage Points. \n", ContextCompat.getColor(
														getActivity(), colorPlayerFightInfos)));
							textView.append(Utils.getColoredString("Enemy's Health Points: " + enemy.health + ".\n", ContextCompat.getColor(
														getActivity(), colorEnemyInfos)));
							
							// Kill path: the enemy is cleared in memory and in preferences, queued
							// mile steps are dropped, and travelHandler restarts the walk. The
							// walk continues from the unchanged currentMilesTraveled, so the trip
							// resumes where the fight began.
							if (enemy.health <= 0)
							{
								textView.append(Utils.getColoredString("The " + enemy.label + " is dead !\n", ContextCompat.getColor(
														getActivity(), colorEnemyInfos)));
								enemy = null;
								FullscreenActivity.prefsEditor.putString(getString(R.string.data_string_current_enemy), null);
								FullscreenActivity.prefsEditor.commit();
								if (mainHandler != null)
								{
									mainHandler.removeCallbacksAndMessages(mainRunnable);
								}
								travelHandler();
							}
							else
							{
								// The enemy survived: fightHandler deals its damage and rebuilds
								// this menu.
								fightHandler();
							}
							
							break;
						
						case 2: // sword
							// A sword does 6 to 18 damage, more than a punch, at the cost of wear.
							pointsToSubstractToEnemyHealth = Utils.getRandomNumber(6, 18);
							enemy.health = Math.max(0, enemy.health - pointsToSubstractToEnemyHealth);
							textView.append(Utils.getColoredString("You attack (Sword)... You inflict " + pointsToSubstractToEnemyHealth + " Damage Points. \n", ContextCompat.getColor(
														getActivity(), colorPlayerFightInfos)));
							textView.append(Utils.getColoredString("Enemy's Health Points: " + enemy.health + ".\n", ContextCompat.getColor(
														getActivity(), colorEnemyInfos)));
							
							// Wear is 10 to 16 per swing from a full meter of 100. Six swings at
							// 16 leave 4, so a seventh breaks the sword. Ten swings at 10 reach
							// exactly 0. A sword therefore breaks after 7 to 10 swings.
							swordCondition = Math.max(0, swordCondition - Utils.getRandomNumber(10, 16));
							if (swordCondition == 0)
							{
								// The meter is refilled for the next sword, and the count is
								// clamped so it never goes negative.
								swordCondition = 100;
								dataPlayerSwords =  Math.max(0, dataPlayerSwords - 1);
								textView.append(Utils.getColoredString("Your sword is broken !" + "\n", ContextCompat.getColor(
														getActivity(), colorWarningInfos)));
								labelSwords.setText(getResources().getString(R.string.Swords) + ": " + dataPlayerSwords + "/" + dataPlayerMaxSwords);
							}
							// Both values are saved on every swing, whether or not the sword
							// broke.
							FullscreenActivity.prefsEditor.putInt(getString(R.string.sword_condition), swordCondition);
							FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_swords), dataPlayerSwords);
							FullscreenActivity.prefsEditor.commit();

							// The kill check comes after the wear update, so a killing blow still
							// wears the sword.
							if (enemy.health <= 0)
							{
								textView.append(Utils.getColoredString("The " + enemy.label + " is dead !\n", ContextCompat.getColor(
														getActivity(), colorEnemyInfos)));
								enemy = null;
								FullscreenActivity.prefsEditor.putString(getString(R.string.data_string_current_enemy), null);
								FullscreenActivity.prefsEditor.commit();
								if (mainHandler != null)
								{
									mainHandler.removeCallbacksAndMessages(mainRunnable);
								}
								travelHandler();
							}
							else
							{
								fightHandler();
							}

							break;
							
						case 3: // bow
							// The bow does 8 to 30 damage, the widest range of the attacks.
							pointsToSubstractToEnemyHealth = Utils.getRandomNumber(8, 30);
							enemy.health = Math.max(0, enemy.health - pointsToSubstractToEnemyHealth);
							textView.append(Utils.getColoredString("You attack (Bow)... You inflict " + pointsToSubstractToEnemyHealth + " Damage Points. \n", ContextCompat.getColor(
														getActivity(), colorPlayerFightInfos)));
							textView.append(Utils.getColoredString("Enemy's Health Points: " + enemy.health + ".\n", ContextCompat.getColor(
														getActivity(), colorEnemyInfos)));
							
							//arrow
							dataPlayerArrows = Math.max(0, dataPlayerArrows - 2);
							// Each shot costs 2 arrows, clamped at 0. With 1 arrow left the count
							// drops to 0 and the bow row disappears at the next rebuild.
							labelArrows.setText(getResources().getString(R.string.Arrows) + ": " + dataPlayerArrows + "/" + dataPlayerMaxArrows);
							
							//bow
							bowCondition = Math.max(0, bowCondition - Utils.getRandomNumber(8, 14));
							// Bow wear is 8 to 14 per shot. Seven shots at 14 leave 2, so a bow
							// lasts at least 8 shots. Twelve shots at 8 leave 4, so it breaks by
							// the 13th.
							if (bowCondition == 0)
							{
								bowCondition = 100;
								dataPlayerBows =  Math.max(0, dataPlayerBows - 1);
								textView.append(Utils.getColoredString("Your bow is broken !" + "\n", ContextCompat.getColor(
														getActivity(), colorWarningInfos)));
								labelBows.setText(getResources().getString(R.string.Bows) + ": " + dataPlayerBows + "/" + dataPlayerMaxBows);
							}
							// Bow wear, bow count and arrows are saved together in one commit.
							FullscreenActivity.prefsEditor.putInt(getString(R.string.bow_condition), bowCondition);
							FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_bows), dataPlayerBows);
							FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_arrows), dataPlayerArrows);
							FullscreenActivity.prefsEditor.commit();
							
							// Same kill path as the punch: clear the enemy, drop queued steps,
							// resume the walk.
							if (enemy.health <= 0)
							{
								textView.append(Utils.getColoredString("The " + enemy.label + " is dead !\n", ContextCompat.getColor(
														getActivity(), colorEnemyInfos)));
								enemy = null;
								FullscreenActivity.prefsEditor.putString(getString(R.string.data_string_current_enemy), null);
								FullscreenActivity.prefsEditor.commit();
								if (mainHandler != null)
								{
									mainHandler.removeCallbacksAndMessages(mainRunnable);
								}
								travelHandler();
							}
							else
							{
								fightHandler();
							}
							
							break;
						
						case 5:
							//flask
							if (dataPlayerFlasks > 0)
							{
								dataPlayerFlasks--;
								int pointsToAddToPlayerHealth = Utils.getRandomNumber(minRecoveryPointsFlasks, maxRecoveryPointsFlasks);
								// Health is capped at the starting health from resources. For
								// example, 50 health plus a roll of 70 is cut back to that cap if
								// the sum exceeds it.
								dataPlayerHealth = Math.min(dataPlayerHealth + pointsToAddToPlayerHealth, defaultValueDataPlayerHealth);

								FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_flasks), dataPlayerFlasks);
								FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_health), dataPlayerHealth);
								FullscreenActivity.prefsEditor.commit();

								labelFlasks.setText(getResources().getString(R.string.Flasks) + ": " + dataPlayerFlasks + "/" + dataPlayerMaxFlasks);
								labelHealth.setText(getResources().getString(R.string.Health) + ": " + dataPlayerHealth);

								textView.append(Utils.getColoredString("Using Flask... +" + pointsToAddToPlayerHealth + " Health Points.\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
								textView.append(Utils.getColoredString("Your Health Points: " + dataPlayerHealth + ".\n", ContextCompat.getColor(getActivity(), colorPlayerHealthInfos)));

							}
							else
							{
								textView.append(Utils.getColoredString("You have no flask." + "\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
							}
							scrollToBottom();
							
							// Drinking uses the turn: fightHandler lets the enemy attack before
							// the menu returns.
							fightHandler();
							break;
						
						case 0: // quit
							// Leaves the fight with the enemy still saved, so onViewCreated
							// resumes this fight the next time the game screen opens.
							buttonQuitClicked();
							break;
					}
				}
			});
	}
	
	/**
	 * Shows the single Quit row on a dark red background after death. Its listener only answers
	 * code 0.
	 */
	public void setUpCommandsAfterDeath()
	{
		listCommands = new ArrayList<Command>();
		
		int nbVisibleRows = 1;
		
		Command quitCommand = new Command();
		quitCommand.code = 0;
		quitCommand.label = getResources().getString(R.string.Quit_game);
		listCommands.add(quitCommand);
		
		mRecyclerViewCommands.setVisibility(View.GONE);
		// The red background stays set on this RecyclerView.
		mRecyclerViewCommands.setBackgroundColor(getResources().getColor(R.color.colorRedDark));
		adapterCommands = new RecyclerViewAdapterCommands(getContext(), listCommands, nbVisibleRows);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		mRecyclerViewCommands.setLayoutManager(linearLayoutManager);
		mRecyclerViewCommands.setAdapter(adapterCommands);
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				mRecyclerViewCommands.setVisibility(View.VISIBLE);
			}
		}, 50);    
		
		ItemClickSupport.addTo(mRecyclerViewCommands).setOnItemClickListener(
			new ItemClickSupport.OnItemClickListener()
			{
				@Override
				public void onItemClicked(RecyclerView recyclerView, int position, View v) throws IOException
				{
					mRecyclerViewCommands.setVisibility(View.GONE);
					// Only the quit code exists in this menu, so any tap leads to
					// buttonQuitClicked.
					Log.d("Test", "Item clicked : " + (position % listCommands.size()));
					switch (listCommands.get(position).code)
					{
						case 0: // quit
							buttonQuitClicked();
							break;
					}
				}
			});
	}
	
	/**
	 * Builds the shelter menu: four destinations, a flask row while flasks remain, and Quit. Each
	 * destination tap records the trip, picks a distance from that place's list, saves the new
	 * Travel and starts travelHandler.
	 */
	public void setUpCommandsTravel()
	{
		listCommands = new ArrayList<Command>();
		
		Command pharmacyCommand = new Command();
		pharmacyCommand.code = 1;
		pharmacyCommand.label = getResources().getString(R.string.Go_to_the_pharmacy);
		listCommands.add(pharmacyCommand);

		Command groceryStoreCommand = new Command();
		groceryStoreCommand.code = 2;
		groceryStoreCommand.label = getResources().getString(R.string.Go_to_the_grocery_store);
		listCommands.add(groceryStoreCommand);

		Command armoryCommand = new Command();
		armoryCommand.code = 3;
		armoryCommand.label = getResources().getString(R.string.Go_to_the_armory);
		listCommands.add(armoryCommand);

		Command riverCommand = new Command();
		riverCommand.code = 4;
		riverCommand.label = getResources().getString(R.string.Go_to_the_river);
		listCommands.add(riverCommand);

		// The flask row only appears while a flask is carried. Using the last one rebuilds this
		// menu without it.
		if (dataPlayerFlasks > 0)
		{
			Command flaskCommand = new Command();
			flaskCommand.code = 5;
			flaskCommand.label = getResources().getString(R.string.Use_Flask);
			listCommands.add(flaskCommand);
		}
		
		Command quitCommand = new Command();
		quitCommand.code = 0;
		quitCommand.label = getResources().getString(R.string.Quit_game);
		listCommands.add(quitCommand);
		
		mRecyclerViewCommands.setVisibility(View.GONE);
		// The adapter always gets 4 here, unlike the fight menu, which sizes it by the rows
		// offered.
		adapterCommands = new RecyclerViewAdapterCommands(getContext(), listCommands, 4);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		mRecyclerViewCommands.setLayoutManager(linearLayoutManager);
		mRecyclerViewCommands.setAdapter(adapterCommands);
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				mRecyclerViewCommands.setVisibility(View.VISIBLE);
			}
		}, 50);    
		
		ItemClickSupport.addTo(mRecyclerViewCommands).setOnItemClickListener(
			new ItemClickSupport.OnItemClickListener()
			{
				@Override
				public void onItemClicked(RecyclerView recyclerView, int position, View v) throws IOException
				{
					mRecyclerViewCommands.setVisibility(View.GONE);
					Log.d("Test", "Item clicked : " + (position));
					
					switch (listCommands.get(position).code)
					{
						case 1: // pharmacy
							// The travel counter rises when the trip starts, not when it ends. A
							// fight cut short by Quit still counts as a travel.
							nbTravels++;
							
							labelTravels.setText(getResources().getString(R.string.Travels) + ": " + nbTravels);
							FullscreenActivity.prefsEditor.putInt(getString(R.string.data_nb_travels), nbTravels);

							// A random position in the pharmacy list picks this trip's length. For
							// example, a list [3, 1, 5] and index 2 give a 5-mile walk.
							dataCurrentDistanceElementToThePharmacy = Utils.getRandomNumber(0, listDistancesToPharmacy.size() - 1);
							FullscreenActivity.prefsEditor.putInt(getString(R.string.data_current_distance_element_to_the_pharmacy), dataCurrentDistanceElementToThePharmacy);

							travel = new Travel(TravelType.TRAVEL_TO_PHARMACY);
							travel.distanceFromShelter = listDistancesToPharmacy.get(dataCurrentDistanceElementToThePharmacy);
							// The trip is saved before walking, so a restart mid-trip has the
							// destination and distance available.
							String travelInJSON = objectMapper.writeValueAsString(travel);
							FullscreenActivity.prefsEditor.putString(getString(R.string.data_string_current_travel), travelInJSON);
							FullscreenActivity.prefsEditor.commit();
							textView.append("Going to the pharmacy... (distance : " + travel.distanceFromShelter + " mile" + (travel.distanceFromShelter <= 1 ? "" : "s") + ")" + "\n");

							// Queued steps from an earlier walk are dropped and the handler
							// reference is cleared before travelHandler builds a new one.
							if (mainHandler != null)
							{
								mainHandler.removeCallbacks(mainRunnable);
								mainHandler = null;
							}
							// Every trip starts at mile 0. Only a fight resumption continues from
							// a non-zero value.
							currentMilesTraveled = 0;
							travelHandler();

							break;

						case 2: // grocery store
							// The grocery store follows the same steps as the pharmacy, using its
							// own list and index.
							nbTravels++;
							
							labelTravels.setText(getResources().getString(R.string.Travels) + ": " + nbTravels);
							FullscreenActivity.prefsEditor.putInt(getString(R.string.data_nb_travels), nbTravels);

							dataCurrentDistanceElementToTheGroceryStore = Utils.getRandomNumber(0, listDistancesToGroceryStore.size() - 1);
							FullscreenActivity.prefsEditor.putInt(getString(R.string.data_current_distance_element_to_the_grocery_store), dataCurrentDistanceElementToTheGroceryStore);

							travel = new Travel(TravelType.TRAVEL_TO_GROCERY_STORE);
							travel.distanceFromShelter = listDistancesToGroceryStore.get(dataCurrentDistanceElementToTheGroceryStore);
							travelInJSON = objectMapper.writeValueAsString(travel);
							FullscreenActivity.prefsEditor.putString(getString(R.string.data_string_current_travel), travelInJSON);
							FullscreenActivity.prefsEditor.commit();
							textView.append("Going to the grocery store... (distance : " + travel.distanceFromShelter + " mile" + (travel.distanceFromShelter <= 1 ? "" : "s") + ")" + "\n");

							if (mainHandler != null)
							{
								mainHandler.removeCallbacks(mainRunnable);
								mainHandler = null;
							}
							currentMilesTraveled = 0;
							travelHandler();

							break;

						case 3: // armory
							// The armory follows the same steps, using its own list and index.
							nbTravels++;
							
							labelTravels.setText(getResources().getString(R.string.Travels) + ": " + nbTravels);
							FullscreenActivity.prefsEditor.putInt(getString(R.string.data_nb_travels), nbTravels);

							dataCurrentDistanceElementToTheArmory = Utils.getRandomNumber(0, listDistancesToArmory.size() - 1);
							FullscreenActivity.prefsEditor.putInt(getString(R.string.data_current_distance_element_to_the_armory), dataCurrentDistanceElementToTheArmory);

							travel = new Travel(TravelType.TRAVEL_TO_ARMORY);
							travel.distanceFromShelter = listDistancesToArmory.get(dataCurrentDistanceElementToTheArmory);
							travelInJSON = objectMapper.writeValueAsString(travel);
							FullscreenActivity.prefsEditor.putString(getString(R.string.data_string_current_travel), travelInJSON);
							FullscreenActivity.prefsEditor.commit();
							textView.append("Going to the armory... (distance : " + travel.distanceFromShelter + " mile" + (travel.distanceFromShelter <= 1 ? "" : "s") + ")" + "\n");

							if (mainHandler != null)
							{
								mainHandler.removeCallbacks(mainRunnable);
								mainHandler = null;
							}
							currentMilesTraveled = 0;
							travelHandler();

							break;

						case 4: // river
							// The river follows the same steps. Its list can hold repeated
							// distances, so the same length may come up from different indexes.
							nbTravels++;
							
							labelTravels.setText(getResources().getString(R.string.Travels) + ": " + nbTravels);
							FullscreenActivity.prefsEditor.putInt(getString(R.string.data_nb_travels), nbTravels);

							dataCurrentDistanceElementToTheRiver = Utils.getRandomNumber(0, listDistancesToRiver.size() - 1);
							FullscreenActivity.prefsEditor.putInt(getString(R.string.data_current_distance_element_to_the_river), dataCurrentDistanceElementToTheRiver);

							travel = new Travel(TravelType.TRAVEL_TO_RIVER);
							travel.distanceFromShelter = listDistancesToRiver.get(dataCurrentDistanceElementToTheRiver);
							travelInJSON = objectMapper.writeValueAsString(travel);
							FullscreenActivity.prefsEditor.putString(getString(R.string.data_string_current_travel), travelInJSON);
							FullscreenActivity.prefsEditor.commit();
							textView.append("Going to the river... (distance : " + travel.distanceFromShelter + " mile" + (travel.distanceFromShelter <= 1 ? "" : "s") + ")" + "\n");

							if (mainHandler != null)
							{
								mainHandler.removeCallbacks(mainRunnable);
								mainHandler = null;
							}
							currentMilesTraveled = 0;
							travelHandler();
							
							break;
							
						case 5:
							//flask
							if (dataPlayerFlasks > 0)
							{
								dataPlayerFlasks--;
								int pointsToAddToPlayerHealth = Utils.getRandomNumber(minRecoveryPointsFlasks, maxRecoveryPointsFlasks);
								// Same heal as the fight menu: 60 to 80 points, capped at the
								// starting health, with the flask count and health saved together.
								dataPlayerHealth = Math.min(dataPlayerHealth + pointsToAddToPlayerHealth, defaultValueDataPlayerHealth);

								FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_flasks), dataPlayerFlasks);
								FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_health), dataPlayerHealth);
								FullscreenActivity.prefsEditor.commit();

								labelFlasks.setText(getResources().getString(R.string.Flasks) + ": " + dataPlayerFlasks + "/" + dataPlayerMaxFlasks);
								labelHealth.setText(getResources().getString(R.string.Health) + ": " + dataPlayerHealth);

								textView.append(Utils.getColoredString("Using Flask... +" + pointsToAddToPlayerHealth + " Health Points.\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
								textView.append(Utils.getColoredString("Your Health Points: " + dataPlayerHealth + ".\n", ContextCompat.getColor(getActivity(), colorPlayerHealthInfos)));

							}
							else
							{
								textView.append(Utils.getColoredString("You have no flask." + "\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
							}
							scrollToBottom();
							
							// The menu is rebuilt instead of continuing, so the flask row appears
							// or disappears to match the new count.
							setUpCommandsTravel();
							break;
							
						case 0: // quit
							// The current game stays saved in preferences, so the next game screen
							// continues from this shelter.
							buttonQuitClicked();
							break;
					}
				}
			});
	}
	
	/**
	 * Swaps this fragment for FragmentHome with a fade. The frame's child views are cleared first.
	 * Nothing is reset, so the game can be resumed from preferences.
	 */
	public void buttonQuitClicked()
	{
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		FragmentHome fragment = new FragmentHome();
		FrameLayout fl = getActivity().findViewById(R.id.framelayout_MainContent);
		fl.removeAllViewsInLayout();
		
		ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.replace(R.id.framelayout_MainContent, fragment);
		ft.commit();
	}
	
	/**
	 * Plays the enemy's half of a turn: it deals damage between enemy.damageMin and
	 * enemy.damageMax and saves the new health. It then rebuilds the fight menu, or ends the game
	 * when health hits 0. It needs enemy to be non-null.
	 */
	public void fightHandler()
	{
		int damagesInflictedPointsFromEnemyToPlayer = Utils.getRandomNumber(enemy.damageMin, enemy.damageMax);
		// Health is clamped at 0, so the death check below can test for equality.
		dataPlayerHealth = Math.max(0, dataPlayerHealth - damagesInflictedPointsFromEnemyToPlayer);
		labelHealth.setText(getResources().getString(R.string.Health) + ": " + dataPlayerHealth);
		
		textView.append(Utils.getColoredString("The " + enemy.label +
											   " attacks... He inflicts you " + damagesInflictedPointsFromEnemyToPlayer+ " Damage Points. \n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
		textView.append(Utils.getColoredString("Your Health Points: " + dataPlayerHealth + ".\n", ContextCompat.getColor(getActivity(), colorPlayerHealthInfos)));
		// Health is saved after every blow, so a restart mid-fight resumes with the damaged value.
		FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_health), dataPlayerHealth);
		FullscreenActivity.prefsEditor.commit();
		
		scrollToBottom();
		// At 0 health any queued mile steps are dropped before the death screen. Otherwise the
		// next turn's menu is offered.
		if (dataPlayerHealth == 0)
		{
			if (mainHandler != null)
			{
				mainHandler.removeCallbacksAndMessages(mainRunnable);
			}
			deathHandler();
		}
		else
		{
			textView.append("What do you do ?" + "\n");
			setUpCommandsFight();
		}
	}
	
	/**
	 * Ends the game: it clears the save flag, which makes the next updateData seed a new game,
	 * prints the death line and shows the Quit-only menu.
	 */
	public void deathHandler()
	{
		// Committed at once, so the game over survives even if the app is closed on the death
		// screen.
		FullscreenActivity.prefsEditor.putBoolean(getString(R.string.data_game_save_exists), false);
		FullscreenActivity.prefsEditor.commit();
		
		textView.append(Utils.getColoredString("You are dead." + "\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
		
		setUpCommandsAfterDeath();
	}
	
	/**
	 * Walks the current trip one mile per step on a new Handler. For a distance of 3 with no
	 * fight, steps print Mile 1, Mile 2 and Mile 3. On the third step the mile count of 2 is not
	 * below 3 - 1, so arrival runs. Arrival grants loot and may end the day. It then schedules the
	 * return to the shelter, which reloads state and shows the travel menu.
	 */
	public void travelHandler()
	{
		mainHandler = new Handler();
		// The first step is posted with no delay, and the runnable is kept in mainRunnable. Each
		// later step reposts this same runnable after delayBetweenPauses.
		mainHandler.postDelayed(mainRunnable = new Runnable()
		{
			public void run()
			{
				// The printed mile is one ahead of the counter, because the counter holds the
				// miles already completed.
				textView.append("Mile " + (currentMilesTraveled + 1) + "..." + "\n");
				scrollToBottom();
				
				// Miles are counted until one short of the distance. The final mile's step leads
				// to the arrival branch instead of an increment.
				if (currentMilesTraveled < travel.distanceFromShelter - 1)
				{
					currentMilesTraveled++;
					// Progress is saved each mile, which lets a fight that ends in a kill resume
					// from this point.
					FullscreenActivity.prefsEditor.putInt(getString(R.string.current_miles_traveled), currentMilesTraveled);
					FullscreenActivity.prefsEditor.commit();
					
					// The chance of an encounter is drawn once per completed mile, from a range
					// that widens by one each mile.
					if (Utils.getRandomNumber(1, currentMilesTraveled + 100) <= chancesToEncounterAnEnemy)
					{
						nbFights++;
						
						labelFights.setText(getResources().getString(R.string.Fights) + ": " + nbFights);
						FullscreenActivity.prefsEditor.putInt(getString(R.string.data_nb_fights), nbFights);
						
						// This run does not repost itself in this branch, so the walk stops here
						// until the kill code calls travelHandler again.
						mainHandler.removeCallbacksAndMessages(mainRunnable);
						fightIsOccuring = true;
						
						// A draw between 1 and 10 that is at most 8 gives a wolf; otherwise an ork
						// appears.
						if (Utils.getRandomNumber(1, 10) <= 8)
						{
							enemy = new Enemy(EnemyType.WOLF);
						}
						else
						{
							enemy = new Enemy(EnemyType.ORK);
						}
						
						// If serialization fails, null is stored, which removes the enemy key, and
						// only the stack trace is printed.
						String enemyInJSON = null;
						try
						{
							enemyInJSON = objectMapper.writeValueAsString(enemy);
						}
						catch (JsonProcessingException e)
						{
							e.printStackTrace();
						}
						// The enemy is saved before the menu appears, so closing the app now
						// resumes this fight in onViewCreated.
						FullscreenActivity.prefsEditor.putString(getString(R.string.data_string_current_enemy), enemyInJSON);
						FullscreenActivity.prefsEditor.commit();
						
						textView.append(Utils.getColoredString("You see " +
														(Utils.STARTS_WITH_VOWEL.matcher(enemy.label).find() ? "an " : "a ") +
														enemy.label +
														" !" +
														"\n", ContextCompat.getColor(getActivity(), colorEnemyInfos)));
						textView.append(Utils.getColoredString("Enemy's Health Points: " + enemy.health +
															   ". Damage Points: " + enemy.damageMin + "-" + enemy.damageMax + ".\n",
																ContextCompat.getColor(getActivity(), colorEnemyInfos)));
						textView.append("What do you do ?" + "\n");
						scrollToBottom();
						// The fight menu replaces the travel menu. The player acts first here,
						// unlike a resumed fight.
						setUpCommandsFight();
					}
					else
					{
						// No encounter: the same runnable is queued for the next mile.
						mainHandler.postDelayed(this, delayBetweenPauses);
					}
				}
				else
				{
					mainHandler.removeCallbacksAndMessages(mainRunnable);
					// A separate handler carries the two arrival stages: the destination result
					// after delayBetweenPauses, then the return home after 1400 ms. Clearing it on
					// death drops the return.
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
							@Override
							public void run()
							{
								// Pharmacy loot uses a draw from 1 to 100: up to 50 gives a flask,
								// up to 70 water, up to 80 food, and anything higher gives
								// nothing. A draw of 65 gives water.
								if (travel.type == TravelType.TRAVEL_TO_PHARMACY)
								{
									textView.append("You are at the pharmacy." + "\n");
									int randomRecord = Utils.getRandomNumber(1, 100);
									
									if (randomRecord <= 50)//find flask
									{
										textView.append(Utils.getColoredString("Found: Flask." + "\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
										
										// Loot only counts while below the carry limit. At the
										// limit the find is announced but the warning replaces the
										// gain.
										if (dataPlayerFlasks < dataPlayerMaxFlasks)
										{
											dataPlayerFlasks++;
											labelFlasks.setText(getResources().getString(R.string.Flasks) + ": " + dataPlayerFlasks + "/" + dataPlayerMaxFlasks);
										}
										else
										{
											textView.append(Utils.getColoredString("You cannot carry more flasks." + "\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
										}
										// The count is saved even when unchanged at the limit.
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_flasks), dataPlayerFlasks);
										FullscreenActivity.prefsEditor.commit();
									}
									else if (randomRecord <= 70)//find water
									{
										textView.append(Utils.getColoredString("Found: Water." + "\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
										
										if (dataPlayerWater < dataPlayerMaxWater)
										{
											dataPlayerWater++;
											labelWater.setText(getResources().getString(R.string.Water) + ": " + dataPlayerWater + "/" + dataPlayerMaxWater);
										}
										else
										{
											textView.append(Utils.getColoredString("You cannot carry more water." + "\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
										}
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_water), dataPlayerWater);
										FullscreenActivity.prefsEditor.commit();
									}
									else if (randomRecord <= 80)//find food
									{
										textView.append(Utils.getColoredString("Found: Food." + "\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
										
										if (dataPlayerFood < dataPlayerMaxFood)
										{
											dataPlayerFood++;
											labelFood.setText(getResources().getString(R.string.Food) + ": " + dataPlayerFood + "/" + dataPlayerMaxFood);
										}
										else
										{
											textView.append(Utils.getColoredString("You cannot carry more food." + "\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
										}
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_food), dataPlayerFood);
										FullscreenActivity.prefsEditor.commit();
									}
									else
									{
										textView.append(Utils.getColoredString("Nothing found." + "\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
									}
									
									// The return message is printed here, but the return itself
									// runs from the 1400 ms runnable.
									textView.append("Going back to the shelter..." + "\n");
									scrollToBottom();
									
									// Only completed arrivals count toward the day. A trip left
									// through Quit during a fight never reaches this point.
									nbTravelsToday++;
									FullscreenActivity.prefsEditor.putInt(getString(R.string.nb_travels_today), nbTravelsToday);
									FullscreenActivity.prefsEditor.commit();
									
									// Day end. The counter resets and a new 4-to-6 threshold is
									// drawn. These two puts are flushed by the commit after the
									// day is saved.
									if (nbTravelsToday == nbTravelsToGoToNextDay)
									{
										
										nbTravelsToday = 0;
										FullscreenActivity.prefsEditor.putInt(getString(R.string.nb_travels_today), nbTravelsToday);
										
										nbTravelsToGoToNextDay = Utils.getRandomNumber(nbMinTravelsToGoToNextDay, nbMaxTravelsToGoToNextDay);
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_nb_travels_to_go_to_next_day), nbTravelsToGoToNextDay);
										
										// The day is read again from preferences rather than
										// trusted from the field, then printed and advanced by
										// one.
										dataDay = FullscreenActivity.settings.getInt(getString(R.string.data_day), defaultValueDataDay);
										
										textView.append(Utils.getColoredString("End of Day " + dataDay + ".\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
										
										dataDay++;
										
										int healthPointsChange = 0;

										// With neither food nor water, 5 to 10 health is lost,
										// clamped at 0. Any stock at all avoids the loss.
										if (dataPlayerFood == 0 && dataPlayerWater == 0)
										{
											healthPointsChange = Utils.getRandomNumber(5, 10);
											
											dataPlayerHealth = Math.max(0, dataPlayerHealth - healthPointsChange);
											textView.append(Utils.getColoredString("You lost " + healthPointsChange + " Health Points due to the lack of food and water.\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
										}
										else
										{
											// Each resource in stock is used once and heals 10 to
											// 25, capped at the starting health. For example, food
											// 2 and water 0 use one food, leave food at 1, and
											// heal only the food roll.
											int pointsToAddToPlayerHealthFood = 0;
											if (dataPlayerFood > 0)
											{
												pointsToAddToPlayerHealthFood = Utils.getRandomNumber(minRecoveryPointsFood, maxRecoveryPointsFood);
												dataPlayerFood--;
												dataPlayerHealth = Math.min(dataPlayerHealth + pointsToAddToPlayerHealthFood, defaultValueDataPlayerHealth);
											}

											int pointsToAddToPlayerHealthWater = 0;
											if (dataPlayerWater > 0)
											{
												pointsToAddToPlayerHealthWater = Utils.getRandomNumber(minRecoveryPointsWater, maxRecoveryPointsWater);
												dataPlayerWater--;
												dataPlayerHealth = Math.min(dataPlayerHealth + pointsToAddToPlayerHealthWater, defaultValueDataPlayerHealth);
											}
											
											// The use notes share one line with a space between
											// them, and a newline follows in both cases.
											if (pointsToAddToPlayerHealthFood > 0)
											{
												textView.append(Utils.getColoredString("1 Food Point used." ,ContextCompat.getColor(getActivity(), colorSpecialInfos)));
											}
											if (pointsToAddToPlayerHealthWater > 0)
											{
												if (pointsToAddToPlayerHealthFood > 0)
												{
													textView.append(" ");
												}
												textView.append(Utils.getColoredString("1 Water Point used." ,ContextCompat.getColor(getActivity(), colorSpecialInfos)));
											}
											
											textView.append("\n");
											// The printed heal is the sum of both rolls before the
											// cap, so it can exceed the health actually gained.
											healthPointsChange = pointsToAddToPlayerHealthFood + pointsToAddToPlayerHealthWater;
											textView.append(Utils.getColoredString("+" + healthPointsChange + " Health Points.\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
										}
										
										
										// Labels and preferences are updated with the values after
										// the day's consumption, all saved in one commit with the
										// new day.
										labelHealth.setText(getResources().getString(R.string.Health) + ": " + dataPlayerHealth);
										
										labelFood.setText(getResources().getString(R.string.Food) + ": " + dataPlayerFood + "/" + dataPlayerMaxFood);
										labelWater.setText(getResources().getString(R.string.Water) + ": " + dataPlayerWater + "/" + dataPlayerMaxWater);
										
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_food), dataPlayerFood);
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_water), dataPlayerWater);
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_health), dataPlayerHealth);
										
										labelDay.setText(getResources().getString(R.string.Day) + " " + dataDay);
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_day), dataDay);
										FullscreenActivity.prefsEditor.commit();
										
										// Death can only come from the starvation branch, because
										// the heal branch only raises health. Clearing this
										// handler drops the pending return to the shelter.
										if (dataPlayerHealth == 0)
										{
											handler.removeCallbacksAndMessages(null);
											deathHandler();
										}
									}
								}
								else if (travel.type == TravelType.TRAVEL_TO_GROCERY_STORE)
								{
									// Grocery loot uses a draw from 1 to 100: up to 40 gives food,
									// up to 70 water, up to 80 a sword, and anything higher gives
									// nothing.
									textView.append("You are at the grocery store." + "\n");
									int randomRecord = Utils.getRandomNumber(1, 100);
									
									if (randomRecord <= 40)//find food
									{
										textView.append(Utils.getColoredString("Found: Food." + "\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
										
										if (dataPlayerFood < dataPlayerMaxFood)
										{
											dataPlayerFood++;
											labelFood.setText(getResources().getString(R.string.Food) + ": " + dataPlayerFood + "/" + dataPlayerMaxFood);
										}
										else
										{
											textView.append(Utils.getColoredString("You cannot carry more food." + "\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
										}
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_food), dataPlayerFood);
										FullscreenActivity.prefsEditor.commit();
									}
									else if (randomRecord <= 70)//find water
									{
										textView.append(Utils.getColoredString("Found: Water." + "\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
										
										if (dataPlayerWater < dataPlayerMaxWater)
										{
											dataPlayerWater++;
											labelWater.setText(getResources().getString(R.string.Water) + ": " + dataPlayerWater + "/" + dataPlayerMaxWater);
										}
										else
										{
											textView.append(Utils.getColoredString("You cannot carry more water." + "\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
										}
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_water), dataPlayerWater);
										FullscreenActivity.prefsEditor.commit();
									}
									else if (randomRecord <= 80)//find sword
									{
										textView.append(Utils.getColoredString("Found: Sword." + "\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
										
										if (dataPlayerSwords < dataPlayerMaxSwords)
										{
											dataPlayerSwords++;
											labelSwords.setText(getResources().getString(R.string.Swords) + ": " + dataPlayerSwords + "/" + dataPlayerMaxSwords);
										}
										else
										{
											textView.append(Utils.getColoredString("You cannot carry more swords." + "\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
										}
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_swords), dataPlayerSwords);
										FullscreenActivity.prefsEditor.commit();
									}
									else
									{
										textView.append(Utils.getColoredString("Nothing found." + "\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
									}
									
									textView.append("Going back to the shelter..." + "\n");
									scrollToBottom();
									
									// Same day counting and rollover as the pharmacy branch.
									nbTravelsToday++;
									FullscreenActivity.prefsEditor.putInt(getString(R.string.nb_travels_today), nbTravelsToday);
									FullscreenActivity.prefsEditor.commit();
									
									// Same day-end rules: starvation loss with no stock, otherwise
									// one food and one water each heal up to the cap.
									if (nbTravelsToday == nbTravelsToGoToNextDay)
									{
										
										nbTravelsToday = 0;
										FullscreenActivity.prefsEditor.putInt(getString(R.string.nb_travels_today), nbTravelsToday);
										
										nbTravelsToGoToNextDay = Utils.getRandomNumber(nbMinTravelsToGoToNextDay, nbMaxTravelsToGoToNextDay);
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_nb_travels_to_go_to_next_day), nbTravelsToGoToNextDay);
										
										dataDay = FullscreenActivity.settings.getInt(getString(R.string.data_day), defaultValueDataDay);
										
										textView.append(Utils.getColoredString("End of Day " + dataDay + ".\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
										
										dataDay++;
										
										int healthPointsChange = 0;
										
										if (dataPlayerFood == 0 && dataPlayerWater == 0)
										{
											healthPointsChange = Utils.getRandomNumber(5, 10);
											
											dataPlayerHealth = Math.max(0, dataPlayerHealth - healthPointsChange);
											textView.append(Utils.getColoredString("You lost " + healthPointsChange + " Health Points due to the lack of food and water.\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
										}
										else
										{
											int pointsToAddToPlayerHealthFood = 0;
											if (dataPlayerFood > 0)
											{
												pointsToAddToPlayerHealthFood = Utils.getRandomNumber(minRecoveryPointsFood, maxRecoveryPointsFood);
												dataPlayerFood--;
												dataPlayerHealth = Math.min(dataPlayerHealth + pointsToAddToPlayerHealthFood, defaultValueDataPlayerHealth);
											}

											int pointsToAddToPlayerHealthWater = 0;
											if (dataPlayerWater > 0)
											{
												pointsToAddToPlayerHealthWater = Utils.getRandomNumber(minRecoveryPointsWater, maxRecoveryPointsWater);
												dataPlayerWater--;
												dataPlayerHealth = Math.min(dataPlayerHealth + pointsToAddToPlayerHealthWater, defaultValueDataPlayerHealth);
											}

											if (pointsToAddToPlayerHealthFood > 0)
											{
												textView.append(Utils.getColoredString("1 Food Point used." ,ContextCompat.getColor(getActivity(), colorSpecialInfos)));
											}
											if (pointsToAddToPlayerHealthWater > 0)
											{
												if (pointsToAddToPlayerHealthFood > 0)
												{
													textView.append(" ");
												}
												textView.append(Utils.getColoredString("1 Water Point used." ,ContextCompat.getColor(getActivity(), colorSpecialInfos)));
											}

											textView.append("\n");
											healthPointsChange = pointsToAddToPlayerHealthFood + pointsToAddToPlayerHealthWater;
											textView.append(Utils.getColoredString("+" + healthPointsChange + " Health Points.\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
										}
										
										labelHealth.setText(getResources().getString(R.string.Health) + ": " + dataPlayerHealth);
										
										labelFood.setText(getResources().getString(R.string.Food) + ": " + dataPlayerFood + "/" + dataPlayerMaxFood);
										labelWater.setText(getResources().getString(R.string.Water) + ": " + dataPlayerWater + "/" + dataPlayerMaxWater);
										
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_food), dataPlayerFood);
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_water), dataPlayerWater);
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_health), dataPlayerHealth);
										
										labelDay.setText(getResources().getString(R.string.Day) + " " + dataDay);
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_day), dataDay);
										FullscreenActivity.prefsEditor.commit();
										
										// As in the pharmacy branch, death can only follow the
										// starvation loss. Clearing this handler drops the pending
										// return to the shelter.
										if (dataPlayerHealth == 0)
										{
											handler.removeCallbacksAndMessages(null);
											deathHandler();
										}
									}
								}
								else if (travel.type == TravelType.TRAVEL_TO_ARMORY)
								{
									// Armory loot uses a draw from 1 to 100: up to 40 gives a
									// sword, up to 56 a bow, up to 80 ten arrows, and anything
									// higher gives nothing.
									textView.append("You are at the armory." + "\n");
									int randomRecord = Utils.getRandomNumber(1, 100);
									
									if (randomRecord <= 40)//find sword
									{
										textView.append(Utils.getColoredString("Found: Sword." + "\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
										
										if (dataPlayerSwords < dataPlayerMaxSwords)
										{
											dataPlayerSwords++;
											labelSwords.setText(getResources().getString(R.string.Swords) + ": " + dataPlayerSwords + "/" + dataPlayerMaxSwords);
										}
										else
										{
											textView.append(Utils.getColoredString("You cannot carry more swords." + "\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
										}
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_swords), dataPlayerSwords);
										FullscreenActivity.prefsEditor.commit();
									}
									else if (randomRecord <= 56)//find bow
									{
										textView.append(Utils.getColoredString("Found: Bow." + "\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
										
										if (dataPlayerBows < dataPlayerMaxBows)
										{
											dataPlayerBows++;
											labelBows.setText(getResources().getString(R.string.Bows) + ": " + dataPlayerBows + "/" + dataPlayerMaxBows);
										}
										else
										{
											textView.append(Utils.getColoredString("You cannot carry more bows." + "\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
										}
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_bows), dataPlayerBows);
										FullscreenActivity.prefsEditor.commit();
									}
									else if (randomRecord <= 80)//find arrows
									{
										textView.append(Utils.getColoredString("Found: Arrows." + "\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
										
										
										// Arrows rise by 10 but stop at the limit. For example, 45
										// of 50 becomes 50. Here the save happens only when arrows
										// were added.
										if (dataPlayerArrows < dataPlayerMaxArrows)
										{
											dataPlayerArrows = Math.min(dataPlayerArrows + 10, dataPlayerMaxArrows);
											labelArrows.setText(getResources().getString(R.string.Arrows) + ": " + dataPlayerArrows + "/" + dataPlayerMaxArrows);
											FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_arrows), dataPlayerArrows);
											FullscreenActivity.prefsEditor.commit();
										}
										else
										{
											textView.append(Utils.getColoredString("You cannot carry more arrows." + "\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
										}
									}
									else
									{
										textView.append(Utils.getColoredString("Nothing found." + "\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
									}
									
									textView.append("Going back to the shelter..." + "\n");
									scrollToBottom();
									
									nbTravelsToday++;
									FullscreenActivity.prefsEditor.putInt(getString(R.string.nb_travels_today), nbTravelsToday);
									FullscreenActivity.prefsEditor.commit();
									
									// Same day counting and rollover as the other destinations.
									if (nbTravelsToday == nbTravelsToGoToNextDay)
									{
										
										nbTravelsToday = 0;
										FullscreenActivity.prefsEditor.putInt(getString(R.string.nb_travels_today), nbTravelsToday);
										
										nbTravelsToGoToNextDay = Utils.getRandomNumber(nbMinTravelsToGoToNextDay, nbMaxTravelsToGoToNextDay);
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_nb_travels_to_go_to_next_day), nbTravelsToGoToNextDay);
										
										dataDay = FullscreenActivity.settings.getInt(getString(R.string.data_day), defaultValueDataDay);
										
										textView.append(Utils.getColoredString("End of Day " + dataDay + ".\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
										
										dataDay++;
										
										int healthPointsChange = 0;
										
										if (dataPlayerFood == 0 && dataPlayerWater == 0)
										{
											healthPointsChange = Utils.getRandomNumber(5, 10);
											
											dataPlayerHealth = Math.max(0, dataPlayerHealth - healthPointsChange);
											textView.append(Utils.getColoredString("You lost " + healthPointsChange + " Health Points due to the lack of food and water.\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
										}
										else
										{
											int pointsToAddToPlayerHealthFood = 0;
											if (dataPlayerFood > 0)
											{
												pointsToAddToPlayerHealthFood = Utils.getRandomNumber(minRecoveryPointsFood, maxRecoveryPointsFood);
												dataPlayerFood--;
												dataPlayerHealth = Math.min(dataPlayerHealth + pointsToAddToPlayerHealthFood, defaultValueDataPlayerHealth);
											}

											int pointsToAddToPlayerHealthWater = 0;
											if (dataPlayerWater > 0)
											{
												pointsToAddToPlayerHealthWater = Utils.getRandomNumber(minRecoveryPointsWater, maxRecoveryPointsWater);
												dataPlayerWater--;
												dataPlayerHealth = Math.min(dataPlayerHealth + pointsToAddToPlayerHealthWater, defaultValueDataPlayerHealth);
											}
											
											if (pointsToAddToPlayerHealthFood > 0)
											{
												textView.append(Utils.getColoredString("1 Food Point used." ,ContextCompat.getColor(getActivity(), colorSpecialInfos)));
											}
											if (pointsToAddToPlayerHealthWater > 0)
											{
												if (pointsToAddToPlayerHealthFood > 0)
												{
													textView.append(" ");
												}
												textView.append(Utils.getColoredString("1 Water Point used." ,ContextCompat.getColor(getActivity(), colorSpecialInfos)));
											}
											
											textView.append("\n");
											healthPointsChange = pointsToAddToPlayerHealthFood + pointsToAddToPlayerHealthWater;
											textView.append(Utils.getColoredString("+" + healthPointsChange + " Health Points.\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
										}
										
										labelHealth.setText(getResources().getString(R.string.Health) + ": " + dataPlayerHealth);
										
										labelFood.setText(getResources().getString(R.string.Food) + ": " + dataPlayerFood + "/" + dataPlayerMaxFood);
										labelWater.setText(getResources().getString(R.string.Water) + ": " + dataPlayerWater + "/" + dataPlayerMaxWater);
										
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_food), dataPlayerFood);
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_water), dataPlayerWater);
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_health), dataPlayerHealth);
										
										labelDay.setText(getResources().getString(R.string.Day) + " " + dataDay);
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_day), dataDay);
										FullscreenActivity.prefsEditor.commit();
										
										// Death from starvation drops the pending return and shows
										// the death menu instead.
										if (dataPlayerHealth == 0)
										{
											handler.removeCallbacksAndMessages(null);
											deathHandler();
										}
									}
								}
								else if (travel.type == TravelType.TRAVEL_TO_RIVER)
								{
									// River loot uses a draw from 1 to 100: up to 60 gives water,
									// up to 70 food, up to 80 ten arrows, and anything higher
									// gives nothing.
									textView.append("You are at the river." + "\n");
									int randomRecord = Utils.getRandomNumber(1, 100);
									
									if (randomRecord <= 60)//find water
									{
										textView.append(Utils.getColoredString("Found: Water." + "\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
										
										if (dataPlayerWater < dataPlayerMaxWater)
										{
											dataPlayerWater++;
											labelWater.setText(getResources().getString(R.string.Water) + ": " + dataPlayerWater + "/" + dataPlayerMaxWater);
										}
										else
										{
											textView.append(Utils.getColoredString("You cannot carry more water." + "\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
										}
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_water), dataPlayerWater);
										FullscreenActivity.prefsEditor.commit();
									}
									else if (randomRecord <= 70)//find food
									{
										textView.append(Utils.getColoredString("Found: Food." + "\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
										
										if (dataPlayerFood < dataPlayerMaxFood)
										{
											dataPlayerFood++;
											labelFood.setText(getResources().getString(R.string.Food) + ": " + dataPlayerFood + "/" + dataPlayerMaxFood);
										}
										else
										{
											textView.append(Utils.getColoredString("You cannot carry more food." + "\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
										}
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_food), dataPlayerFood);
										FullscreenActivity.prefsEditor.commit();
									}
									else if (randomRecord <= 80)//find arrows
									{
										textView.append(Utils.getColoredString("Found: Arrows." + "\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
										
										
										// Same clipped arrow gain as the armory, saved only when
										// arrows were added.
										if (dataPlayerArrows < dataPlayerMaxArrows)
										{
											dataPlayerArrows = Math.min(dataPlayerArrows + 10, dataPlayerMaxArrows);
											labelArrows.setText(getResources().getString(R.string.Arrows) + ": " + dataPlayerArrows + "/" + dataPlayerMaxArrows);
											FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_arrows), dataPlayerArrows);
											FullscreenActivity.prefsEditor.commit();
										}
										else
										{
											textView.append(Utils.getColoredString("You cannot carry more arrows." + "\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
										}
									}
									else
									{
										textView.append(Utils.getColoredString("Nothing found." + "\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
									}
									
									textView.append("Going back to the shelter..." + "\n");
									scrollToBottom();
									
									nbTravelsToday++;
									FullscreenActivity.prefsEditor.putInt(getString(R.string.nb_travels_today), nbTravelsToday);
									FullscreenActivity.prefsEditor.commit();
									
									// Same day counting and rollover as the other destinations.
									if (nbTravelsToday == nbTravelsToGoToNextDay)
									{
										
										nbTravelsToday = 0;
										FullscreenActivity.prefsEditor.putInt(getString(R.string.nb_travels_today), nbTravelsToday);
										
										nbTravelsToGoToNextDay = Utils.getRandomNumber(nbMinTravelsToGoToNextDay, nbMaxTravelsToGoToNextDay);
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_nb_travels_to_go_to_next_day), nbTravelsToGoToNextDay);
										
										dataDay = FullscreenActivity.settings.getInt(getString(R.string.data_day), defaultValueDataDay);
										
										textView.append(Utils.getColoredString("End of Day " + dataDay + ".\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
										
										dataDay++;
										
										int healthPointsChange = 0;
										
										if (dataPlayerFood == 0 && dataPlayerWater == 0)
										{
											healthPointsChange = Utils.getRandomNumber(5, 10);
											
											dataPlayerHealth = Math.max(0, dataPlayerHealth - healthPointsChange);
											textView.append(Utils.getColoredString("You lost " + healthPointsChange + " Health Points due to the lack of food and water.\n", ContextCompat.getColor(getActivity(), colorWarningInfos)));
										}
										else
										{
											int pointsToAddToPlayerHealthFood = 0;
											if (dataPlayerFood > 0)
											{
												pointsToAddToPlayerHealthFood = Utils.getRandomNumber(minRecoveryPointsFood, maxRecoveryPointsFood);
												dataPlayerFood--;
												dataPlayerHealth = Math.min(dataPlayerHealth + pointsToAddToPlayerHealthFood, defaultValueDataPlayerHealth);
											}

											int pointsToAddToPlayerHealthWater = 0;
											if (dataPlayerWater > 0)
											{
												pointsToAddToPlayerHealthWater = Utils.getRandomNumber(minRecoveryPointsWater, maxRecoveryPointsWater);
												dataPlayerWater--;
												dataPlayerHealth = Math.min(dataPlayerHealth + pointsToAddToPlayerHealthWater, defaultValueDataPlayerHealth);
											}

											if (pointsToAddToPlayerHealthFood > 0)
											{
												textView.append(Utils.getColoredString("1 Food Point used." ,ContextCompat.getColor(getActivity(), colorSpecialInfos)));
											}
											if (pointsToAddToPlayerHealthWater > 0)
											{
												if (pointsToAddToPlayerHealthFood > 0)
												{
													textView.append(" ");
												}
												textView.append(Utils.getColoredString("1 Water Point used." ,ContextCompat.getColor(getActivity(), colorSpecialInfos)));
											}

											textView.append("\n");
											healthPointsChange = pointsToAddToPlayerHealthFood + pointsToAddToPlayerHealthWater;
											textView.append(Utils.getColoredString("+" + healthPointsChange + " Health Points.\n", ContextCompat.getColor(getActivity(), colorSpecialInfos)));
										}
										
										labelHealth.setText(getResources().getString(R.string.Health) + ": " + dataPlayerHealth);
										
										labelFood.setText(getResources().getString(R.string.Food) + ": " + dataPlayerFood + "/" + dataPlayerMaxFood);
										labelWater.setText(getResources().getString(R.string.Water) + ": " + dataPlayerWater + "/" + dataPlayerMaxWater);
										
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_food), dataPlayerFood);
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_water), dataPlayerWater);
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_player_health), dataPlayerHealth);
										
										labelDay.setText(getResources().getString(R.string.Day) + " " + dataDay);
										FullscreenActivity.prefsEditor.putInt(getString(R.string.data_day), dataDay);
										FullscreenActivity.prefsEditor.commit();
										
										// Death from starvation drops the pending return and shows
										// the death menu instead.
										if (dataPlayerHealth == 0)
										{
											handler.removeCallbacksAndMessages(null);
											deathHandler();
										}
									}
								}
							}
						}, delayBetweenPauses);
						
                        // Return to the shelter, 1400 ms after arrival and so 900 ms after the
                        // destination text. It runs only if the death path did not clear this
                        // handler.
                        handler.postDelayed(new Runnable() {
                                @Override
                                public void run()
								{
									travel.distanceFromShelter = listDistancesToPharmacy.get(dataCurrentDistanceElementToThePharmacy);
									String travelInJSON = null;
									try
									{
										travelInJSON = objectMapper.writeValueAsString(travel);
									}
									catch (JsonProcessingException e)
									{
										e.printStackTrace();
									}
									FullscreenActivity.prefsEditor.putString(getString(R.string.data_string_current_travel), travelInJSON);
									FullscreenActivity.prefsEditor.commit();

									try
									{
										// updateData reloads every stat from preferences and
										// refreshes all labels, replacing the in-memory values
										// with the ones just saved.
										updateData();
									}
									catch (IOException e)
									{
										e.printStackTrace();
									}

									try
									{
										// The shelter scene prints the day header only when no
										// trips have been made today, which is right after a
										// rollover.
										displaySceneHome();
									}
									catch (JsonProcessingException e)
									{
										e.printStackTrace();
									}
									// The travel menu replaces the list hidden when this trip was
									// chosen.
									setUpCommandsTravel();
                                }
                            }, 1400);
					}
				}
			}, 0);
	}
	
	/**
	 * Scrolls the console to its newest text. Posting the scroll puts it behind the current work
	 * on the message queue instead of running it inside the append that called this method.
	 */
	public void scrollToBottom()
	{
		scrollviewConsole.post(new Runnable() {
				@Override
				public void run()
				{
					// Smooth-scrolls to the TextView's bottom edge inside the ScrollView, which
					// brings the last appended line into view.
					scrollviewConsole.smoothScrollTo(0, textView.getBottom());
				}
			});
	}
}
