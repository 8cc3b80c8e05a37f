/*
 * Holds the decoded bitmaps that structures use as hit masks, indexed by structure slot and state.
 * load must run before any structure is reset or hit, since until then every slot is null and
 * Structure.hit reads pixels from the stored image.
 */
package es.pridevan.war.defense;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import es.pridevan.war.R;

public class BuildingImages {
	
	/***********
	 * Content *
	 ***********/
	private static final Bitmap[][] buildingImages = new Bitmap[3][3];
	/**
	 * Row is the Turret slot, column 0 for intact and 1 for destroyed, as Turret.hit uses it.
	 */
	private static final Bitmap[][] turretImages = new Bitmap[2][2];
	
	/**************
	 * Public API *
	 **************/
	public static Bitmap getBuildingImage(int index, int level) {
		// Indices outside the table throw ArrayIndexOutOfBoundsException rather than returning
		// null.
		return buildingImages[index][level];
	}
	public static Bitmap getTurretImage(int index, int status) {
		return turretImages[index][status];
	}
	public static void load(Resources res) {
		buildingImages[0][0] = BitmapFactory.decodeResource(res, R.drawable.left_building_0);
		buildingImages[0][1] = BitmapFactory.decodeResource(res, R.drawable.left_building_1);
		buildingImages[0][2] = BitmapFactory.decodeResource(res, R.drawable.left_building_2);
		buildingImages[1][0] = BitmapFactory.decodeResource(res, R.drawable.center_building_0);
		buildingImages[1][1] = BitmapFactory.decodeResource(res, R.drawable.center_building_1);
		buildingImages[1][2] = BitmapFactory.decodeResource(res, R.drawable.center_building_2);
		buildingImages[2][0] = BitmapFactory.decodeResource(res, R.drawable.right_building_0);
		buildingImages[2][1] = BitmapFactory.decodeResource(res, R.drawable.right_building_1);
		buildingImages[2][2] = BitmapFactory.decodeResource(res, R.drawable.right_building_2);
		turretImages[0][0] = BitmapFactory.decodeResource(res, R.drawable.left_turret);
		turretImages[0][1] = BitmapFactory.decodeResource(res, R.drawable.broken_left_turret);
		turretImages[1][0] = BitmapFactory.decodeResource(res, R.drawable.right_turret);
		turretImages[1][1] = BitmapFactory.decodeResource(res, R.drawable.broken_right_turret);
	}
}
