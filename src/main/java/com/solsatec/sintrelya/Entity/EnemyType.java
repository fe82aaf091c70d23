/*
 * Integer codes for enemy kinds, kept only in source code, never in compiled classes.
 */
package com.solsatec.sintrelya.Entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EnemyType {

    int WOLF = 0;

    int GOBLIN = 1;

    int KOBOLD = 2;

    int ORK = 3;
}
