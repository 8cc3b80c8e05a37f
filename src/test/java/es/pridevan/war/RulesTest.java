/*
 * Checks the game's rules by calling DefenseManager, Difficulty and ScoreBoard directly, with no
 * touches and no frames after the first. defense() gives each test a fresh city, at() makes
 * projectiles that stay at one point, and targets() samples the missiles' aim many times to
 * collect every point they pick. Difficulty is static and kept between calls, so each test that
 * depends on it sets the level before reading waves or accuracy.
 */
package es.pridevan.war;

import static es.pridevan.war.Host.*;
import static org.junit.Assert.*;

import android.content.Context;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import es.pridevan.geometry.Position;
import es.pridevan.graphics.TextureManager;
import es.pridevan.sprite.Sprite;
import es.pridevan.war.defense.Building;
import es.pridevan.war.defense.DefenseManager;
import es.pridevan.war.defense.Turret;
import es.pridevan.war.game.Difficulty;
import es.pridevan.war.projectile.Projectile;

/** The game's rules: targeting, hits and damage, the score table and the waves. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/** A city and turrets, repaired. */
	static DefenseManager defense() {
		// The activity is shown first so the view's surface callbacks and first frame have run
		// before the DefenseManager is built from it.
		MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		show(activity);
		DefenseManager defense = new DefenseManager(activity);
		// After reset(0) each building and turret starts at health 100, which the damage tests
		// count down from.
		defense.reset(0);
		return defense;
	}

	static Projectile at(float x, float y, int value) {
		// The value is the hit's damage: a value of 35 takes a building from 100 to 65.
		return new Projectile(value) {
			@Override
			public Position getPosition() {
				// The point is fixed however long the projectile lives, so checkHit always sees it
				// exactly there.
				return new Position(x, y);
			}
		};
	}

	static Set<String> targets(DefenseManager defense) {
		Set<String> targets = new HashSet<String>();
		// A target is picked afresh on each call, so 300 draws make it likely that every standing
		// target turns up; a set comparison then fails on a missing point as well as on an extra
		// one.
		for (int i = 0; i < 300; i++) {
			Position target = defense.getTargetPosition();
			// Any target with y 0 counts as the floor, whatever its x; other points are cut to
			// whole numbers, so 495.0,190.0 becomes "495,190".
			targets.add(target.y == 0 ? "floor" : (int) target.x + "," + (int) target.y);
		}
		return targets;
	}

	@Test
	public void missilesAimAtWhatStandsAndAtTheFloorOnceBothTurretsAreDown() {
		DefenseManager defense = defense();
		Difficulty.setLevel(2);
		for (int wave = 0; wave < 8; wave++) Difficulty.nextWave();
		// With accuracy 1 the aim falls exactly on each target, which lets the sets below hold
		// exact points.
		assertEquals(1, Difficulty.getAccuracy(), 0);
		assertEquals(Set.of("495,190", "800,160", "1100,250", "180,280", "1420,260"), targets(defense));
		// Hits of 100 take a target's full health, so each one hit drops out of the next sample.
		defense.checkHit(at(495, 190, 100));
		defense.checkHit(at(800, 160, 100));
		assertEquals(Set.of("1100,250", "180,280", "1420,260"), targets(defense));
		defense.checkHit(at(1100, 250, 100));
		defense.checkHit(at(180, 280, 100));
		assertEquals(Set.of("1420,260"), targets(defense));
		defense.checkHit(at(1420, 260, 100));
		assertTrue(defense.isDestroyed());
		assertEquals(Set.of("floor"), targets(defense));
	}

	@Test
	public void aHitDamagesTheFirstBuildingUnderItBeforeATurretAndPassesThroughWhatIsClear() {
		DefenseManager defense = defense();
		Building building = ((Building[]) field(defense, "buildings"))[0];
		Turret turret = ((Turret[]) field(defense, "turrets"))[0];
		// A hit at 310,370 finds nothing under it and returns false.
		assertFalse(defense.checkHit(at(310, 370, 35)));
		assertTrue(defense.checkHit(at(420, 150, 35)));
		assertEquals(65, field(building, "health"));
		assertEquals(100, field(turret, "health"));
		// Two more hits take the building from 65 to 30 and then below zero.
		defense.checkHit(at(420, 150, 35));
		defense.checkHit(at(420, 150, 35));
		assertTrue(building.isDestroyed());
		// With the building gone the same point now reaches the turret, which drops from 100 to
		// 65.
		assertTrue(defense.checkHit(at(420, 150, 35)));
		assertEquals(65, field(turret, "health"));
	}

	@Test
	public void damageShowsInThreeLevelsAndABrokenTurret() {
		DefenseManager defense = defense();
		Building building = ((Building[]) field(defense, "buildings"))[0];
		Sprite sprite = (Sprite) field(building, "sprite");
		// The first hit of 35 leaves health 65 and the first damaged look; the second leaves 30
		// and the second look; the third destroys the building.
		String[] looks = { "leftBuilding1", "leftBuilding2" };
		for (String look : looks) {
			defense.checkHit(at(495, 190, 35));
			assertEquals(TextureManager.getTexture(look).glId, sprite.getTextureId());
		}
		defense.checkHit(at(495, 190, 35));
		assertTrue(building.isDestroyed());
		// Two hits of 50 destroy a building as they raise its damage level: it no longer shows.
		Building center = ((Building[]) field(defense, "buildings"))[1];
		defense.checkHit(at(800, 160, 50));
		defense.checkHit(at(800, 160, 50));
		ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		assertFalse(((Sprite) field(center, "sprite")).hasTexture());
		Turret turret = ((Turret[]) field(defense, "turrets"))[1];
		// One hit of 100 destroys the right turret, which then shows its broken texture.
		defense.checkHit(at(1420, 260, 100));
		assertEquals(TextureManager.getTexture("brokenRightTurret").glId, ((Sprite) field(turret, "turretSprite")).getTextureId());
	}

	@Test
	public void theScoreTableKeepsTheThreeBestOfEachLevelInOrder() {
		Context context = RuntimeEnvironment.getApplication();
		// After 50, 90, 20 and 60 the best three are 90, 60, 50; the second 50 does not add a
		// fourth entry, since each row holds three scores.
		for (int score : new int[] { 50, 90, 20, 60, 50 }) {
			ScoreBoard.recordScore(context, 1, score);
		}
		// One row per level; the rows for levels 0 and 2 stay zero because only level 1 got scores
		// in this test.
		assertArrayEquals(new int[][] { { 0, 0, 0 }, { 90, 60, 50 }, { 0, 0, 0 } }, ScoreBoard.loadScores(context));
	}

	@Test
	public void eachWaveIsBiggerAndALevelStartsAgainFromTheFirst() {
		Difficulty.setLevel(0);
		Difficulty.nextWave();
		// The first wave of level 0 has 10 or 11 enemies.
		assertTrue(Difficulty.getEnemyCount() >= 10 && Difficulty.getEnemyCount() <= 11);
		float accuracy = Difficulty.getAccuracy();
		Difficulty.nextWave();
		assertTrue(Difficulty.getEnemyCount() >= 15);
		assertTrue(Difficulty.getAccuracy() > accuracy);
		// Setting the level again starts its waves from the first, so the next wave is small
		// again.
		Difficulty.setLevel(0);
		Difficulty.nextWave();
		assertTrue(Difficulty.getEnemyCount() <= 11);
	}
}
