package com.mx.weldavan.bluray.player;

import com.mx.weldavan.debug.Debug;

import java.net.URL;

import javax.media.Controller;
import javax.media.GainControl;
import javax.media.Manager;
import javax.media.Player;
import javax.media.Time;

import org.bluray.media.PanningControl;

/**
 * Wraps a JMF Player with its gain and panning controls. A missing player or control is logged,
 * and getters then return 0 or false instead of throwing.
 */
public class InteractiveAudioPlayer {
	/**
	 * This field is public, and play, stop and getPlayer use it without synchronization.
	 */
	public Player soundPlayer;
	protected PanningControl panningControl;
	protected GainControl gainControl;

	/**
	 * Default constructor
	 */
	public InteractiveAudioPlayer() {
		// No player is loaded, so play and stop only log until load is called.
		super();
	}

	/**
	 * Pass in a media locator to an audio file
	 * 
	 * @param url
	 *            Media locator of an audio file
	 */
	public InteractiveAudioPlayer(String url) {
		// A null url leaves the instance with no player.
		if (url != null) {
			load(url);
		}
	}

	/**
	 * Pass in a URL to an audio file
	 * 
	 * @param url
	 *            URL to an audio file
	 */
	public InteractiveAudioPlayer(URL url) {
		if (url != null) {
			load(url);
		}
	}

	/**
	 * Dispose of this player.
	 */
	public synchronized void dispose() {
		unload();
	}

	/**
	 * Get the current balance.
	 * 
	 * @return float value (-1.0 left to 1.0 right)
	 */
	public synchronized float getBalance() {
		float balance = 0;

		try {
			if (panningControl != null) {
				balance = panningControl.getLeftRight();
			} else {
				Debug.log("IAPlayer", Debug.ERROR, "No Panning Control has been instantiated.");
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}

		return balance;
	}

	/**
	 * Get the current fade value
	 * 
	 * @return float value (-1.0 back to 1.0 front)
	 */
	public synchronized float getFade() {
		float fade = 0;

		try {
			if (panningControl != null) {
				fade = panningControl.getFrontRear();
			} else {
				Debug.log("IAPlayer", Debug.ERROR, "No Panning Control has been instantiated.");
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}

		return fade;
	}

	/**
	 * Get the current gain level
	 * 
	 * @return float value (0.0 to 1.0)
	 */
	public synchronized float getGainLevel() {
		float level = 0;

		try {
			if (gainControl != null) {
				level = gainControl.getLevel();
			} else {
				Debug.log("IAPlayer", Debug.ERROR, "No Gain Control has been instantiated.");
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}

		return level;
	}

	/**
	 * Get the current mute status
	 * 
	 * @return Boolean value, false = not muted
	 */
	public synchronized boolean getMute() {
		boolean mute = false;

		try {
			if (gainControl != null) {
				mute = gainControl.getMute();
			} else {
				Debug.log("IAPlayer", Debug.ERROR, "No Gain Control has been instantiated.");
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}

		return mute;
	}

	/**
	 * Get the BluRay JMF Player
	 * 
	 * @return Player
	 */
	public Player getPlayer() {
		return soundPlayer;
	}

	/**
	 * Get the current state of the MediaPlayer.
	 * 
	 * @return Returns a JMF Controller state int value.
	 */
	public synchronized int getState() {
		// With no player this reports Unrealized, the same state as a player that was just
		// created.
		int state = Controller.Unrealized;

		if (soundPlayer != null) {
			state = soundPlayer.getState();
		}
		return state;
	}

	/**
	 * Create and prefetch media from media locator.
	 * 
	 * @param mediaLocatorString
	 *            An audio file media locator
	 */
	public synchronized void load(String mediaLocatorString) {
		try {
			try {
				// Any existing player is stopped and closed before it is replaced.
				unload();
				soundPlayer = BDJMF.createPlayer(mediaLocatorString);

				if (soundPlayer != null) {
					// JMF prefetch is asynchronous, so the player may not be Prefetched yet when
					// load returns.
					soundPlayer.prefetch();
				}
			} catch (Exception e) {
				Debug.log("IAPlayer", Debug.ERROR, "Error creating player from media locator.");
				Debug.printStackTrace(e);
			}

			// This runs even if creation threw, so the controls follow whatever soundPlayer still
			// holds.
			updateControls();
		} catch (Exception e) {
			// Catches exceptions from updateControls, which fall outside the inner try.
			Debug.log("IAPlayer", Debug.ERROR, "Missing control");
		}
	}

	/**
	 * Create and prefetch media from URL.
	 * 
	 * @param url
	 *            An audio file URL
	 */
	public synchronized void load(URL url) {
		try {
			try {
				// The URL form uses Manager directly, while the string form goes through BDJMF.
				unload();
				soundPlayer = Manager.createPlayer(url);

				if (soundPlayer != null) {
					soundPlayer.prefetch();
				}
			} catch (Exception e) {
				Debug.log("IAPlayer", Debug.ERROR, "Error creating player from URL.");
				Debug.printStackTrace(e);
			}

			updateControls();
		} catch (Exception e) {
			Debug.log("IAPlayer", Debug.ERROR, "Missing control");
		}
	}

	/**
	 * Create and prefetch media from URL.
	 * 
	 * @param url
	 *            An audio file URL
	 */
	public synchronized void loadURL(URL url) {
		load(url);
	}

	/**
	 * Stop and release all player resources.
	 */
	public synchronized void unload() {
		try {
			if (soundPlayer != null) {
				// Stop comes before close, so playback ends before resources are freed.
				soundPlayer.stop();
				soundPlayer.close();
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}

		// The fields are cleared even when stop or close threw, so the instance always ends with
		// no player.
		gainControl = null;
		panningControl = null;
		soundPlayer = null;
	}

	/**
	 * Set the balance.
	 * 
	 * @param balance
	 *            float value (-1.0 left to 1.0 right)
	 */
	public synchronized void setBalance(float balance) {
		try {
			if (panningControl != null) {
				panningControl.setLeftRight(balance);
			} else {
				Debug.log("IAPlayer", Debug.ERROR, "No Panning Control has been instantiated.");
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
	}

	/**
	 * Set the fade.
	 * 
	 * @param fade
	 *            float value (-1.0 back to 1.0 front)
	 */
	public synchronized void setFade(float fade) {
		try {
			if (panningControl != null) {
				panningControl.setFrontRear(fade);
			} else {
				Debug.log("IAPlayer", Debug.ERROR, "No Panning Control has been instantiated.");
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
	}

	/**
	 * Set the gain level.
	 * 
	 * @param level
	 *            float value (0.0 to 1.0)
	 * @return The new gain level set
	 */
	public synchronized float setGainLevel(float level) {
		// Returns 0 when there is no gain control.
		float finalLevel = 0;

		try {
			if (gainControl != null) {
				// The value is clamped to 0.0 to 1.0, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
				if (level < 0.0f) {
					level = 0.0f;
				}
				if (level > 1.0f) {
					level = 1.0f;
				}

				// The control may adjust the level further, so the return value is what it
				// actually set.
				finalLevel = gainControl.setLevel(level);
			} else {
				Debug.log("IAPlayer", Debug.ERROR, "No Gain Control has been instantiated.");
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}

		return finalLevel;
	}

	/**
	 * Set the mute.
	 * 
	 * @param mute
	 *            Boolean value, false = not muted
	 */
	public synchronized void setMute(boolean mute) {
		try {
			if (gainControl != null) {
				gainControl.setMute(mute);
			} else {
				Debug.log("IAPlayer", Debug.ERROR, "No Gain Control has been instantiated.");
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
	}

	/**
	 * Set the panning position.
	 * 
	 * @param leftRightPanning
	 *            Value between -1.0 (full left) and 1.0 (full right).
	 * @param frontRearFading
	 *            Value between -1.0 (full rear) and 1.0 (full front).
	 */
	public synchronized void setPanningPosition(float leftRightPanning, float frontRearFading) {
		try {
			if (panningControl != null) {
				panningControl.setPosition(leftRightPanning, frontRearFading);
			} else {
				Debug.log("IAPlayer", Debug.ERROR, "No Panning Control has been instantiated.");
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
	}

	/**
	 * Start playback of the sound.
	 */
	public void play() {
		try {
			if (soundPlayer != null) {
				soundPlayer.start();
			} else {
				Debug.log("IAPlayer", Debug.ERROR, "Sound player has not been instantiated.");
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
	}

	/**
	 * Stop playback of the sound and rewind it; use play to play again.
	 */
	public void stop() {
		try {
			if (soundPlayer != null) {
				// An Unrealized player has no media time to stop or rewind, so this returns
				// without logging.
				if (soundPlayer.getState() == Controller.Unrealized) {
					return;
				}

				soundPlayer.stop();
				// Rewinds to zero so that the next play starts from the beginning.
				soundPlayer.setMediaTime(new Time(0L));
			} else {
				Debug.log("IAPlayer", Debug.ERROR, "Sound player has not been instantiated.");
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
	}

	/**
	 * Update controls.
	 */
	private void updateControls() {
		// With no player, the previous controls are left as they are.
		if (soundPlayer != null) {
			gainControl = BDJMF.getGainControl(soundPlayer);
			panningControl = BDJMF.getPanningControl(soundPlayer);
		}
	}
}
