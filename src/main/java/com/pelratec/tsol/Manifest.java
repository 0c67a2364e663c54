/*
 * Holds permission names as string constants in a nested permission class, read as
 * Manifest.permission fields.
 */
package com.pelratec.tsol;

public final class Manifest {
	public static final class permission {
		public static final String 
		C2D_MESSAGE = "com.pelratec.mpsl.permission.C2D_MESSAGE",
		GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";
	}
}
