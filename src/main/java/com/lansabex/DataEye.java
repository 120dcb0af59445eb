package com.lansabex;

public class DataEye {
	/** The name of the server zone the player is in; it goes with each payment. */
	public static String zoneName = "";
}
