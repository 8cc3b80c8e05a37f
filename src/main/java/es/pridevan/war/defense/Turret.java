/*
 * Models a turret that aims and fires on touch, runs out of ammo, reloads and shows damage.
 * tryFire checks a touch and stores the aim and target, leaving a shot pending; fire, reached
 * through DefenseManager.getBullets, turns that into a Bullet; update refills one round per
 * cooldown. hit raises a damage overlay and, at zero health, switches to the broken images.
 */
package es.pridevan.war.defense;

import es.pridevan.clock.StopWatch;
import es.pridevan.geometry.Position;
import es.pridevan.graphics.Texture;
import es.pridevan.graphics.TextureManager;
import es.pridevan.input.TouchEvent;
import es.pridevan.math.Angle;
import es.pridevan.math.MathUtils;
import es.pridevan.sprite.Color2;
import es.pridevan.sprite.Sprite;
import es.pridevan.text.layout.TextBlock;
import es.pridevan.war.game.Difficulty;
import es.pridevan.war.projectile.Bullet;
import es.pridevan.war.projectile.Projectile;

public class Turret extends Structure {
	
	/***********
	 * Content *
	 ***********/
	private final int index;
	private boolean canFire;
	private final int baseAngle;
	/**
	 * The cannon pivot; getPosition returns it, so targeting and the nearest-turret choice
	 * use the pivot rather than the hit box centre.
	 */
	private Position pivot, shotPosition;
	/**
	 * relativeAngle is the cannon's rotation from its base direction and is the Angle passed to
	 * the cannon sprite; aimAngle is the absolute aim.
	 */
	private Angle relativeAngle, aimAngle;
	private final int aimTolerance;
	private Sprite cannonSprite, damagedSprite, turretSprite;
	private TextBlock ammoLabel;
	private int maxAmmo, ammo;
	private long nextReloadTime;

	/**************
	 * Public API *
	 **************/
	public Turret(int index) {
		Position position, ammoLabelPosition;
		Texture cannonTexture, turretTexture, damagedTexture;
		this.index = index;
		if(index == 0) {
			baseAngle = 45;
			position = new Position(250.0f, 240.0f, 3.0f);
			pivot = new Position(180.0f, 280.0f, 2.0f);
			ammoLabelPosition = new Position(160.0f, 210.0f, 4.0f);
			turretTexture = TextureManager.getTexture("leftTurret");
			damagedTexture = TextureManager.getTexture("damagedLeftTurret");
			cannonTexture = TextureManager.getTexture("leftCannon");

		} else {
			baseAngle = 135;
			position = new Position(1350.0f, 220.0f, 3.0f);
			pivot = new Position(1420.0f, 260.0f, 2.0f);
			ammoLabelPosition = new Position(1435.0f, 190.0f, 4.0f);
			turretTexture = TextureManager.getTexture("rightTurret");
			damagedTexture = TextureManager.getTexture("damagedRightTurret");
			cannonTexture = TextureManager.getTexture("rightCannon");
		}

		setPosition(position);
		setSize(500.0f, 250.0f);
		relativeAngle = new Angle();
		aimAngle = new Angle(baseAngle);
		aimTolerance = 60;
		cannonSprite = new Sprite(pivot, 300.0f, 300.0f, relativeAngle, cannonTexture, new Color2(1.0f, 1.0f, 1.0f, 0.0f));
		damagedSprite = new Sprite(position, 500.0f, 250.0f, damagedTexture, new Color2(1.0f, 1.0f, 1.0f, 0.0f));
		turretSprite = new Sprite(position, 500.0f, 250.0f, turretTexture, new Color2(1.0f, 1.0f, 1.0f, 0.0f));
		ammoLabel = new TextBlock("", ammoLabelPosition, 80.0f, 70, new Color2(1.0f, 1.0f, 1.0f, 0.0f));
		reset();
	}
	@Override
	public void reset() {
		super.reset();
		setImage(BuildingImages.getTurretImage(index, 0));
		if(index == 0) {
			turretSprite.setTexture(TextureManager.getTexture("leftTurret"));
		} else {
			turretSprite.setTexture(TextureManager.getTexture("rightTurret"));
		}

		damagedSprite.fadeOut(1);
		maxAmmo = Difficulty.getMaxAmmo();
		ammo = maxAmmo;
		ammoLabel.setText(String.valueOf(ammo));
		// Pushes the reload far ahead; the real timer starts with the first shot fired from full
		// ammo.
		nextReloadTime = StopWatch.getElapsed()+100000l; 
		// Clearing canFire drops any shot pending from before the reset.
		canFire = false;
	}
	public void hide(int time) {
		cannonSprite.fadeOut(time);
		damagedSprite.fadeOut(time);
		turretSprite.fadeOut(time);
	}
	public boolean tryFire(TouchEvent event) {
		boolean fired = false;
		// A rejected touch leaves any pending shot untouched
		if(getHealth() > 0 && event.action == 1 && MathUtils.distance(pivot, event.point) > 140.0f) {
			float angle = MathUtils.angleOf(event.point.x-pivot.x, event.point.y-pivot.y);

			// Accepts angles within 60 degrees of the base: for the left turret, base 45, a touch
			// at 100 degrees passes and one at 110 fails.
			if(angle <= baseAngle+aimTolerance && angle >= baseAngle-aimTolerance) {
				aimAngle.degrees = angle;
				relativeAngle.degrees = aimAngle.degrees-baseAngle;
				shotPosition = new Position(event.point.x, event.point.y, 5.0f);
				// Aim and target are updated even with no ammo, so the cannon still turns but no
				// shot is left pending.
				if(ammo > 0) canFire = true;
				else canFire = false;
				fired = canFire;
			}
		}
		return fired;
	}
	@Override
	public boolean hit(Projectile projectile) {
		boolean hit = false;
		// There is no health check here, so a destroyed turret still absorbs projectiles landing
		// on opaque parts of its broken image.
		if(super.hit(projectile)) {
			if(getHealth() == 0) {
				Texture texture;

				if(index == 0) {
					texture = TextureManager.getTexture("brokenLeftTurret");
				} else {
					texture = TextureManager.getTexture("brokenRightTurret");
				}
				turretSprite.setTexture(texture);
				setImage(BuildingImages.getTurretImage(index, 1));
				damagedSprite.fadeOut(1);
				cannonSprite.fadeOut(1);
				ammoLabel.fadeOut(1);
			}
			else {
				// The overlay's opacity is the fraction of health lost, so health 70 gives 0.3.
				damagedSprite.fadeTo((100.0f-getHealth())/100.0f, 1);
			}
			hit = true;
		}

		return hit;
	}
	public Bullet fire() {
		Bullet bullet;
		
		if(canFire) {
			// Only a shot from full ammo restarts the reload timer; later shots leave the running
			// countdown alone.
			if(ammo == maxAmmo) nextReloadTime = StopWatch.getElapsed()+Difficulty.getCooldown();
			canFire = false;
			ammo--;
			ammoLabel.setText(String.valueOf(ammo));
			// The muzzle lies 140 units from the pivot along the aim angle.
			Position muzzle = new Position(pivot.x+MathUtils.cosDegrees(aimAngle.degrees)*140.0f, pivot.y+MathUtils.sinDegrees(aimAngle.degrees)*140.0f, pivot.z);
			bullet = new Bullet(shotPosition, muzzle, aimAngle);
		} else bullet = null;

		return bullet;
	}
	public void show(int time) {
		cannonSprite.fadeIn(time);
		turretSprite.fadeIn(time);
	}
	public void showLabel(int time) {
		ammoLabel.fadeIn(time);
	}
	public void hideLabel(int time) {
		ammoLabel.fadeOut(time);
	}
	@Override
	public Position getPosition() {
		return new Position(pivot);
	}
	public boolean update() {
		long time = StopWatch.getElapsed();
		
		// One round is added per cooldown: firing three from full at time t refills at t plus one,
		// two and three cooldowns. At full ammo the timer stays expired until the next shot
		// restarts it.
		if(time >= nextReloadTime) {
			if(ammo < maxAmmo) {
				ammo++;
				ammoLabel.setText(String.valueOf(ammo));
				nextReloadTime = StopWatch.getElapsed()+Difficulty.getCooldown();
			}
		}
		
		cannonSprite.updateMatrix();
		turretSprite.updateMatrix();
		damagedSprite.updateMatrix();
		ammoLabel.show();
		
		// True means a shot is waiting for fire.
		return canFire;
	}
}
