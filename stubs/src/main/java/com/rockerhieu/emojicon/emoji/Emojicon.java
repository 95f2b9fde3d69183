// A small stand-in for the emojicon library (com.rockerhieu.emojicon), written for this project: only the members the app uses.
package com.rockerhieu.emojicon.emoji;

/** One emoji, held as its text. */
public class Emojicon {

	private final String emoji;

	public Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public String getEmoji() {
		return emoji;
	}
}
