package com.sollanex.ibomber.legend.j2me.util;

/**
 * get() hands out the MultiPlayer that plays the music.
 */
public class PWSoundbox5 {

	private static MultiPlayer instance;

	/**
	 * Creation errors are swallowed, so this can return null.
	 */
	public static MultiPlayer get() {
		if (instance == null) {
			try {
				instance = new MultiPlayer();
				MultiPlayer.set(instance);
			} catch (Exception e) {

			}
		}
		return instance;
	}
}
