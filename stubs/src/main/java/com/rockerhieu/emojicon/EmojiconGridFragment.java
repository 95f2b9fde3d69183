// A small stand-in for the emojicon library (com.rockerhieu.emojicon), written for this project: only the members the app uses.
// The app only names the nested listener; the emoji grid itself is shown by EmojiconsFragment.
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment {

	private EmojiconGridFragment() {
	}

	/** Implemented by the activity that hosts EmojiconsFragment: told of each emoji tapped. */
	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}
}
