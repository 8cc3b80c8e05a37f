/*
 * Base for anything projectiles can damage: a centred rectangle with a bitmap mask and health from
 * 0 to 100, which stays 0 until reset is called.
 */
package es.pridevan.war.defense;

import android.graphics.Bitmap;
import android.graphics.Color;

import es.pridevan.geometry.Position;
import es.pridevan.war.projectile.Projectile;

public abstract class Structure {
	
	/***********
	 * Content *
	 ***********/
	private Position position;
	private int health;
	private float width, height;
	private Bitmap image;
	
	/*****************
	 * Protected API *
	 *****************/
	protected void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}
	protected void setImage(Bitmap image) {
		this.image = image;
	}
	protected void setPosition(Position position) {
		this.position = position;
	}
	protected int getHealth() {
		return health;
	}
	/**
	 * Maps missing health onto bands; with 3 levels health 67 gives 0 and 66 gives 1. Zero health
	 * is pinned to levels-1 because the formula could reach levels, one past the last image.
	 */
	protected int getDamageLevel(int levels) {
		return health == 0 ? levels-1 :(int)((100-health)/(100.0f/levels));
	}
	
	/**************
	 * Public API *
	 **************/
	public void reset() {
		health = 100;
	}
	public boolean hit(Projectile projectile) {
		boolean hit = false;
		Position point = projectile.getPosition();
		// x runs 0 to 1 from the left edge and y 0 to 1 down from the top edge, matching bitmap
		// rows; the centre gives 0.5, 0.5.
		float x = (point.x-(position.x-width/2.0f))/width;
		if(x >= 0.0f && x < 1.0f) {
			float y = (position.y+height/2.0f-point.y)/height;
			if(y >= 0.0f && y < 1.0f) {
				if(Color.alpha(image.getPixel((int)(x*image.getWidth()), (int)(y*image.getHeight()))) > 50) {
					if(health > 0) {
						health -= projectile.getValue();
						if(health <= 0) health = 0;
					}
					hit = true;
				}
			}
		}
		return hit;
	}
	public boolean isDestroyed() {
		return health == 0;
	}
	public Position getPosition() {
		return new Position(position);
	}
}
