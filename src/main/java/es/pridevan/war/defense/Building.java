/*
 * Models one of three fixed buildings whose look follows its damage. The constructor fixes
 * position, size and textures by slot; hit passes to Structure's pixel test, then swaps the sprite
 * texture and the hit mask together as damage rises and fades the building out at zero health.
 */
package es.pridevan.war.defense;

import es.pridevan.geometry.Position;
import es.pridevan.graphics.TextureManager;
import es.pridevan.sprite.Color2;
import es.pridevan.sprite.Sprite;
import es.pridevan.war.projectile.Projectile;

public class Building extends Structure {
	private int damageLevel;
	private final int index;
	private Sprite sprite;

	/**************
	 * Public API *
	 **************/
	public Building(int index) {
		Position position;
		float size;
		String texture;

		damageLevel = 0;
		
		// Slots 0 and 1 are kept and any other value becomes 2, so the texture names stay within
		// the three variants.
		switch(index) {
		case 0:
			this.index = 0;
			position = new Position(495.0f, 190.0f, 1.0f);
			size = 380.0f;
			texture = "leftBuilding"+damageLevel;
			break;

		case 1:
			this.index = 1;
			position = new Position(800.0f, 160.0f, 1.0f);
			size = 320.0f;
			texture = "centerBuilding"+damageLevel;
			break;

		default:
			this.index = 2;
			position = new Position(1100.0f, 250.0f, 1.0f);
			size = 500.0f;
			texture = "rightBuilding"+damageLevel;
			break;
		}
		// The sprite starts transparent until show fades it in.
		sprite = new Sprite(position, size, size, TextureManager.getTexture(texture), new Color2(1.0f, 1.0f, 1.0f, 0.0f));
		setPosition(position);
		setSize(size, size);
		setImage(BuildingImages.getBuildingImage(index, 0));
	}
	@Override
	public void reset() {
		super.reset();
		damageLevel = 0;
		updateImage();
	}
	public void show(int time) {
		sprite.fadeIn(time);
	}
	@Override
	public boolean hit(Projectile projectile) {
		boolean hit = false;
		// Health is zero before reset and after destruction, so in both states projectiles pass
		// through.
		if(getHealth() > 0) {
			if(super.hit(projectile)) { 
				// With three levels the value only rises: health 60 gives 40/33.3 = 1, health 30
				// gives 2.
				if(getDamageLevel(3) > damageLevel) {
					damageLevel = getDamageLevel(3);
					updateImage();
				}
				if(getHealth() == 0) {
					sprite.fadeOut(1);
				}
				hit = true;
			}
		}
		
		return hit;
	}
	public void update() {
		sprite.updateMatrix();
	}
	public void hide(int time) {
		sprite.fadeOut(time);
	}
	
	/*****************
	 * Private Stuff *
	 *****************/
	private void updateImage() {
		String texture;
		if(index == 0) texture = "leftBuilding"+damageLevel;
		else if(index == 1) texture = "centerBuilding"+damageLevel;
		else texture = "rightBuilding"+damageLevel;
		
		sprite.setTexture(TextureManager.getTexture(texture)); 
		setImage(BuildingImages.getBuildingImage(index, damageLevel));
	}
}
