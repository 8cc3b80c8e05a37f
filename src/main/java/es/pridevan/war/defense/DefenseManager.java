/*
 * Owns three buildings and two turrets and coordinates them. Touches go to the nearer turret with
 * the other as fallback, update refreshes sprites and reloads, getBullets gathers pending shots,
 * and checkHit tests projectiles against buildings before turrets. getTargetPosition picks where
 * enemies aim; only the turrets decide defeat.
 */
package es.pridevan.war.defense;

import android.content.Context;
import android.os.Vibrator;

import es.pridevan.geometry.Position;
import es.pridevan.input.TouchEvent;
import es.pridevan.math.MathUtils;
import es.pridevan.war.game.Difficulty;
import es.pridevan.war.projectile.Bullet;
import es.pridevan.war.projectile.Projectile;

import java.util.ArrayList;

public class DefenseManager {
	private Vibrator vibrator;
	private Building[] buildings;
	private Turret[] turrets;

	/*****************
	 * Private Stuff *
	 *****************/
	private int nearestTurret(Position point) {
		// Strict less-than sends a touch equally far from both pivots to turret 1.
		return MathUtils.distance(turrets[0].getPosition(), point) < MathUtils.distance(turrets[1].getPosition(), point) ? 0 : 1;
	}
	private boolean allBuildingsDestroyed() {
		boolean allDestroyed = true;
		for(Building building: buildings) {
			if(!building.isDestroyed()) {
				allDestroyed = false;
				break;
			}
		}

		return allDestroyed;
	}
	private boolean allTurretsDestroyed() {
		boolean allDestroyed = true;
		for(Turret turret: turrets) {
			if(!turret.isDestroyed()) {
				allDestroyed = false;
				break;
			}
		}

		return allDestroyed;
	}

	/**************
	 * Public API *
	 **************/
	public DefenseManager(Context context) {
		
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

		buildings = new Building[3];

		for(int i = 0; i < buildings.length; i++) {
			buildings[i] = new Building(i);
		}

		turrets = new Turret[2];

		turrets[0] = new Turret(0);
		turrets[1] = new Turret(1);
	}
	public void hide(int time) {
		for(Building building: buildings) building.hide(time);
		turrets[0].hide(time);
		turrets[0].hideLabel(time);
		turrets[1].hide(time);
		turrets[1].hideLabel(time);
		
	}
	public void fireShot(TouchEvent touch) {
		int turretIndex = nearestTurret(touch.point);
		// A rejection, for a touch outside the arc, too close, without ammo or on a destroyed
		// turret, gives the other turret a chance.
		if(!turrets[turretIndex].tryFire(touch)) {
			turrets[turretIndex == 0 ? 1 : 0].tryFire(touch);
		}
	}
	public boolean update() {
		for(Building building: buildings) building.update();
		// The non-short-circuit | makes both turrets reload on every call; true means either has a
		// shot waiting.
		return turrets[0].update() | turrets[1].update();
	}
	public boolean checkHit(Projectile projectile) {
		boolean hit = false;
		// The first structure to absorb the projectile ends the search, so one projectile damages
		// at most one structure.
		for(Building building: buildings) {
			if(building.hit(projectile)) {
				vibrator.vibrate(100);
				hit = true;
				break;
			}
		}
		if(!hit) {
			for(Turret turret: turrets) {
				if(turret.hit(projectile)) {
					vibrator.vibrate(100);
					hit = true;
					break;
				}
			}
		}

		return hit;
	}
	public ArrayList getBullets() {
		ArrayList bullets = new ArrayList();
		Bullet bullet = turrets[0].fire();
		if(bullet != null) bullets.add(bullet);
		bullet = turrets[1].fire();
		if(bullet != null) bullets.add(bullet);

		return bullets;
	}
	public void reset(int time) {
		for(Building building: buildings) {
			building.reset();
			building.show(time);
		}
		turrets[0].reset();
		turrets[0].show(time);
		turrets[0].showLabel(time);
		turrets[1].reset();
		turrets[1].show(time);
		turrets[1].showLabel(time);
	}
	public Position getTargetPosition() {
		Position position;
		// A miss, when the random draw exceeds the difficulty accuracy or both turrets are down,
		// aims at a random x on y = 0.
		if(!isDestroyed() && MathUtils.randomFloat(1.0f) <= Difficulty.getAccuracy()) {
			// Targets below the turret count pick a turret, the rest pick a building
			int target = (int)MathUtils.randomFloat(buildings.length+turrets.length);

			if(target >= turrets.length) {
				if(!allBuildingsDestroyed()) {
					target -= turrets.length;
					// The wrapping walk ends because some building stands; slot 3 gives building
					// 1, and if that is destroyed, building 2.
					while(buildings[target].isDestroyed()) {
						target++;
						if(target == buildings.length) target = 0;
					}
					position = buildings[target].getPosition();
				}
				else {
					while(target > 1) target -= turrets.length;
					position = turrets[target].isDestroyed() ? turrets[target == 0 ? 1 : 0].getPosition() : turrets[target].getPosition();
				}

			} else {
				// The fallback needs no check, since isDestroyed being false means one turret
				// still stands.
				position = turrets[target].isDestroyed() ? turrets[target == 0 ? 1 : 0].getPosition() : turrets[target].getPosition();
			}
		} else {

			position = new Position(MathUtils.randomFloat(1600.0f), 0.0f);
		}

		return position;
	}
	public void showTurrets(int time) {
		turrets[0].show(time);
		turrets[1].show(time);
	}
	public boolean isDestroyed() {
		return allTurretsDestroyed();
	}
}
