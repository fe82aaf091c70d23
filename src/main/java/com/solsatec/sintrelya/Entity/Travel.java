/*
 * Describes a trip away from the shelter, deserialized by Jackson through the empty constructor or
 * built from a TravelType code. The typed constructor picks a localized label through
 * FullscreenActivity's context, rolls a random distance and starts progress at zero.
 */
package com.solsatec.sintrelya.Entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solsatec.sintrelya.FullscreenActivity;
import com.solsatec.sintrelya.R;
import com.solsatec.sintrelya.Utils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Travel {

    public int type;

    public String label;

    /**
     * Random from Utils.getRandomNumber(1, 5) when built from a type; 0 after Jackson construction
     * if the JSON omits it.
     */
    public int distanceFromShelter;

    /**
     * Reset to 0 on each typed construction, so every new trip starts from the shelter.
     */
    public int milesTraveled;

    @TravelType
    public int getTravelType() {
        return type;
    }

    public void setTravelType(@TravelType int type) {
        this.type = type;
    }

    public Travel() {
    }

    public Travel(@TravelType int type) {
        this.type = type;
        switch (type) {
            case TravelType.TRAVEL_TO_PHARMACY:
                label = FullscreenActivity.getContext().getResources().getString(R.string.TRAVEL_TO_PHARMACY);
                break;
            case TravelType.TRAVEL_TO_GROCERY_STORE:
                label = FullscreenActivity.getContext().getResources().getString(R.string.TRAVEL_TO_GROCERY_STORE);
                break;
            case TravelType.TRAVEL_TO_ARMORY:
                label = FullscreenActivity.getContext().getResources().getString(R.string.TRAVEL_TO_ARMORY);
                break;
            case TravelType.TRAVEL_TO_RIVER:
                label = FullscreenActivity.getContext().getResources().getString(R.string.TRAVEL_TO_RIVER);
                break;
            // Unknown codes share the TRAVEL_NONE label, but type keeps the code given.
            case TravelType.TRAVEL_NONE:
            default:
                label = FullscreenActivity.getContext().getResources().getString(R.string.TRAVEL_NONE);
                break;
        }
        distanceFromShelter = Utils.getRandomNumber(1, 5);
        milesTraveled = 0;
    }
}
