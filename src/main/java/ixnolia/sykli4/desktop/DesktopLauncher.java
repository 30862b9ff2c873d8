/*
 * Opens a 1280x720 desktop window running Main, then writes map size and seed into the
 * "sykli4.xml" preferences and overrides them from command-line flags. After the flags are read it
 * sets the log level ("-debug" selects debug, otherwise info) and logs the chosen seed and size.
 */
package ixnolia.sykli4.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import ixnolia.sykli4.Main;

public class DesktopLauncher {
	public static void main (String[] arg) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.height = 720;
		config.width = 1280;
		config.title = "Panssaripuuhastelu Mk2";
		new LwjglApplication(new Main(), config);
		int logLevel = Gdx.app.LOG_INFO;
		StringBuilder sb = new StringBuilder();

		Preferences pref = Gdx.app.getPreferences("sykli4.xml");
		// Defaults are written on every launch before the flags are read, so a run without flags
		// resets size to 200 and seed to 0.
		pref.putInteger("size", 200);
		pref.putLong("seed", 0);
		for (String s : arg) {
			if (s.equals("-debug")) {
				logLevel = Gdx.app.LOG_DEBUG;
			}
			if (s.startsWith("-size=")) {
				String[] split = s.split("=");
				// "-size=" with nothing after it splits into one part and gives 0, which the range
				// check rejects; non-numeric text makes Integer.parseInt throw and ends main.
				int size = split.length > 1 ? Integer.parseInt(split[1]) : 0;
				// Only 1 to 1999 is accepted; for example "-size=2000" logs an error and keeps the
				// current value.
				if (size > 0 && size < 2000) {
					pref.putInteger("size", size);
				} else {
					Gdx.app.error("launcher", "illegal map size, keeping " + pref.getInteger("size"));
				}
			}
			if (s.startsWith("-seed=")) {
				String[] split = s.split("=");
				if (split.length > 1) {
					long seed = Long.parseLong(split[1]);
					pref.putLong("seed", seed);
				}
			}
		}
		sb.append("seed=").append(pref.getLong("seed"));
		sb.append(" level size=").append(pref.getInteger("size"));
		Gdx.app.setLogLevel(logLevel);

		Gdx.app.log("Launcher", sb.toString());
	}
}
