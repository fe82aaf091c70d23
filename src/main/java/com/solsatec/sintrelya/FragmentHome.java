/*
 * Builds the home screen, which offers a new game and, when a saved game is flagged, a resume
 * option. The flag is read from the preferences that FullscreenActivity sets up in its onCreate,
 * so that activity must create them before this fragment's view exists. Both buttons swap in a
 * FragmentGame in the shared main content frame, put the swap on the back stack, and record it in
 * FullscreenActivity.selectedFragment. Only the new-game path clears the saved-game flag.
 */
package com.solsatec.sintrelya;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class FragmentHome extends Fragment {
    public static SharedPreferences settings;

    /**
     * Captured when the fragment is constructed, so it holds whatever activity last ran
     * FullscreenActivity.onCreate, or null if none has.
     */
    private Context mContext = FullscreenActivity.getContext();
    Button buttonNewGame = null, buttonResumeGame = null;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        buttonResumeGame = v.findViewById(R.id.buttonResume);
        // The resource boolean is only the fallback used when the preferences have never stored
        // the flag.
        boolean gameExists = getResources().getBoolean(R.bool.data_game_save_exists);
        if (!FullscreenActivity.settings.getBoolean(getString(R.string.data_game_save_exists), gameExists)) {
            // With no saved game, the resume button is removed from layout entirely and gets no
            // click listener.
            buttonResumeGame.setVisibility(View.GONE);
        } else {
            buttonResumeGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentGame fragmentGame = new FragmentGame();
                    // This flag is set before the fragment is attached, so the game sees it as
                    // soon as its own lifecycle starts.
                    fragmentGame.displayDayOnResumeGame = true;
                    ((FrameLayout) getActivity().findViewById(R.id.framelayout_MainContent)).removeAllViewsInLayout();
                    // The transaction is added to the back stack, so Back returns to this home
                    // screen instead of leaving the activity.
                    getFragmentManager().beginTransaction().setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).replace(R.id.framelayout_MainContent, fragmentGame).addToBackStack(null).commit();
                    FullscreenActivity.selectedFragment = fragmentGame;
                }
            });
        }

        buttonNewGame = v.findViewById(R.id.buttonPlay);
        buttonNewGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is cleared and committed synchronously before the game fragment exists,
                // so a game started here never reads an old save as resumable.
                FullscreenActivity.prefsEditor.putBoolean(getString(R.string.data_game_save_exists), false);
                FullscreenActivity.prefsEditor.commit();
                FragmentGame fragmentGame = new FragmentGame();
                ((FrameLayout) getActivity().findViewById(R.id.framelayout_MainContent)).removeAllViewsInLayout();
                getFragmentManager().beginTransaction().setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).replace(R.id.framelayout_MainContent, fragmentGame).addToBackStack(null).commit();
                FullscreenActivity.selectedFragment = fragmentGame;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v("LOG", getClass().getName() + " fragment instance appeared !");
        // The retained instance survives configuration changes, but onViewCreated still runs again
        // for each new view and rewires both buttons.
        setRetainInstance(true);
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    public FragmentHome() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
