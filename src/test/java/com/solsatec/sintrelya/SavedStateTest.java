/*
 * Round-trips Travel and Enemy through the ObjectMapper held by the game screen, and checks how
 * leniently that mapper reads stored text. A game is started first because the mapper is taken
 * from the live FragmentGame.
 */
package com.solsatec.sintrelya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solsatec.sintrelya.Entity.Enemy;
import com.solsatec.sintrelya.Entity.Travel;

import org.junit.Test;

/** Travels and enemies saved and read back with the game screen's ObjectMapper. */
public class SavedStateTest extends GameTestBase {
    @Test
    public void travelsAndEnemiesComeBackAsWritten() throws Exception {
        launch();
        click(R.id.buttonPlay);
        ObjectMapper mapper = game().objectMapper;

        // Types 0 to 5 are round-tripped. Types 0 and 5 both carry the Shelter label.
        String[] places = {"Shelter", "Pharmacy", "Grocery store", "Armory", "River", "Shelter"};
        for (int type = 0; type < places.length; type++) {
            Travel travel = mapper.readValue(mapper.writeValueAsString(new Travel(type)), Travel.class);
            assertEquals(type, travel.type);
            assertEquals(places[type], travel.label);
        }
        // Types 2 and 4 both read back as Kobold; health and damage must survive the round trip
        // for every type.
        String[] enemies = {"Wolf", "Goblin", "Kobold", "Ork", "Kobold"};
        for (int type = 0; type < enemies.length; type++) {
            Enemy written = new Enemy(type);
            Enemy read = mapper.readValue(mapper.writeValueAsString(written), Enemy.class);
            assertEquals(enemies[type], read.label);
            assertEquals(type, read.type);
            assertEquals(written.health, read.health);
            assertEquals(written.damageMin, read.damageMin);
            assertEquals(written.damageMax, read.damageMax);
        }
    }

    @Test
    public void unquotedNamesAndUnknownFieldsAreReadAndNullIsNoEnemy() throws Exception {
        launch();
        click(R.id.buttonPlay);
        ObjectMapper mapper = game().objectMapper;
        // Names without quotes must parse, and keys such as weather and speed, which the test name
        // treats as unknown, must not stop reading.
        Travel travel = mapper.readValue("{type:4,label:\"River\",distanceFromShelter:6,milesTraveled:2,weather:1}", Travel.class);
        assertEquals(6, travel.distanceFromShelter);
        assertEquals(2, travel.milesTraveled);
        Enemy enemy = mapper.readValue("{type:3,label:\"Ork\",health:50,damageMin:6,damageMax:11,speed:2}", Enemy.class);
        assertEquals(50, enemy.health);
        assertEquals(11, enemy.damageMax);
        // The JSON literal null reads back as a null Enemy, which is how a new game records having
        // no enemy.
        assertNull(mapper.readValue("null", Enemy.class));
    }
}
