/*
 * Integer codes for travel destinations, with zero meaning no trip; the annotation stays in source
 * only.
 */
package com.solsatec.sintrelya.Entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TravelType {

    int TRAVEL_NONE = 0;

    int TRAVEL_TO_PHARMACY = 1;

    int TRAVEL_TO_GROCERY_STORE = 2;

    int TRAVEL_TO_ARMORY = 3;

    int TRAVEL_TO_RIVER = 4;

}
