/*
 * Describes one enemy as public fields, filled either by Jackson through the empty constructor,
 * which skips unknown JSON keys, or by the typed constructor, which rolls stats at random for each
 * kind. The typed constructor reads its label from the app resources through FullscreenActivity's
 * context, so it relies on that context being available when it runs.
 */
package com.solsatec.sintrelya.Entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solsatec.sintrelya.FullscreenActivity;
import com.solsatec.sintrelya.R;
import com.solsatec.sintrelya.Utils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Enemy {

    public int type;

    public int health;

    public int damageMin;

    public int damageMax;

    public String label;

    @EnemyType
    public int getEnemyType() {
        return type;
    }

    public void setEnemyType(@EnemyType int type) {
        this.type = type;
    }

    /**
     * Used by Jackson when deserializing, so until set the numeric fields stay 0 and label stays
     * null.
     */
    public Enemy() {
    }

    /**
     * Each stat is rolled on its own, so damageMin and damageMax come from separate ranges rather
     * than one ordered pair; for a kobold, minimum 3 to 6 and maximum 6 to 10 can both land on 6.
     */
    public Enemy(@EnemyType int type) {
        this.type = type;
        switch (type) {
            case EnemyType.KOBOLD:
                health = Utils.getRandomNumber(25, 50);
                damageMin = Utils.getRandomNumber(3, 6);
                damageMax = Utils.getRandomNumber(6, 10);
                label = FullscreenActivity.getContext().getResources().getString(R.string.KOBOLD);
                break;
            case EnemyType.GOBLIN:
                health = Utils.getRandomNumber(20, 45);
                damageMin = Utils.getRandomNumber(3, 5);
                damageMax = Utils.getRandomNumber(6, 9);
                label = FullscreenActivity.getContext().getResources().getString(R.string.GOBLIN);
                break;
            case EnemyType.ORK:
                health = Utils.getRandomNumber(40, 70);
                damageMin = Utils.getRandomNumber(6, 9);
                damageMax = Utils.getRandomNumber(11, 15);
                label = FullscreenActivity.getContext().getResources().getString(R.string.ORK);
                break;
            // Wolves roll from the same ranges as goblins, so the two differ only in label and
            // type code.
            case EnemyType.WOLF:
                health = Utils.getRandomNumber(20, 45);
                damageMin = Utils.getRandomNumber(3, 5);
                damageMax = Utils.getRandomNumber(6, 9);
                label = FullscreenActivity.getContext().getResources().getString(R.string.WOLF);
                break;
            // Any value outside the four EnemyType constants lands here, and type still keeps that
            // unknown value.
            default:
                // Unknown types become a weaker kobold
                health = Utils.getRandomNumber(25, 35);
                damageMin = Utils.getRandomNumber(3, 5);
                damageMax = Utils.getRandomNumber(6, 9);
                label = FullscreenActivity.getContext().getResources().getString(R.string.KOBOLD);
                break;
        }
    }
}
