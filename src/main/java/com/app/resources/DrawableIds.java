package com.app.resources;

/*
 * Recursos que el motor pide por nombre.
 */
public class DrawableIds {

	public static final int whitedot = R.drawable.whitedot;
}
