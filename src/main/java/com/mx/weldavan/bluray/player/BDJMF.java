/*
 * Reads and changes the playback state of a JMF Player through its Blu-ray, DVB, DAVIC and Java TV
 * controls, and creates players, data sources and BD locators. Most methods come in two layers. A
 * getter fetches one control, either by passing the interface's class name to player.getControl or
 * by scanning player.getControls. An operation calls that getter and then a single method on the
 * control. Only the service-context helpers keep state: the contexts they resolve are cached in
 * static fields shared by every caller. getCurrentPlayer is built on getServiceContext, so the
 * first context it resolves is the one every later lookup sees.
 */
package com.mx.weldavan.bluray.player;

import com.mx.weldavan.debug.Debug;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.media.Control;
import javax.media.Controller;
import javax.media.GainControl;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.Time;
import javax.media.protocol.DataSource;
import javax.tv.locator.Locator;
import javax.tv.media.AWTVideoSize;
import javax.tv.media.AWTVideoSizeControl;
import javax.tv.media.MediaSelectControl;
import javax.tv.service.selection.ServiceContentHandler;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.XletContext;

import org.bluray.media.AngleControl;
import org.bluray.media.AsynchronousPiPControl;
import org.bluray.media.AudioControl;
import org.bluray.media.AudioMetadataControl;
import org.bluray.media.InvalidAngleException;
import org.bluray.media.OverallGainControl;
import org.bluray.media.PanningControl;
import org.bluray.media.PiPControl;
import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.PrimaryGainControl;
import org.bluray.media.SecondaryAudioControl;
import org.bluray.media.SecondaryGainControl;
import org.bluray.media.StreamNotAvailableException;
import org.bluray.media.SubtitlingControl;
import org.bluray.media.UOMaskTableControl;
import org.bluray.net.BDLocator;
import org.davic.media.MediaTimeEventControl;
import org.davic.media.MediaTimeEventListener;
import org.davic.media.MediaTimePositionControl;
import org.dvb.media.BackgroundVideoPresentationControl;
import org.dvb.media.DVBMediaSelectControl;
import org.dvb.media.VideoFormatControl;

/**
 * Static helpers over JMF and the Blu-ray, DVB and DAVIC media controls of a Player. Each
 * operation looks the needed control up again from the player on every call, so nothing
 * player-specific is kept here. Failures are logged and turned into a fixed return value: null,
 * false, -1, 0.0 or an empty array. getCurrentPlayer and getServiceContext are the exceptions,
 * since they declare their exceptions.
 */
public class BDJMF
{
	/**
	 * Filled by getServiceContext on its first non-null lookup and returned unchanged from then
	 * on, whichever XletContext later calls pass; being static, it is shared by every caller in
	 * the runtime.
	 */
	private static ServiceContext  serviceContext
		= null;

	/**
	 * Filled by getServiceContexts once the factory returns a non-null array; while it stays null,
	 * each call queries ServiceContextFactory again.
	 */
	private static ServiceContext[]  serviceContexts
		= null;

	// static initializer
	static
	{
		// Clears both caches, matching their declarations, so the first call to either getter
		// always goes to ServiceContextFactory.
		serviceContext  = null;
		serviceContexts = null;
	}

	/**
	 * Registers listener with the player's MediaTimeEventControl so it is notified at mediaTime.
	 * Returns true only if notifyWhen returns without throwing. A missing player or control, or a
	 * rejected time, is logged and gives false.
	 */
	public static boolean addMediaTimeEvent(
			Player                     player,
			MediaTimeEventListener   listener,
			long                     mediaTime)
	{
		boolean result  = false;

		try
		{
			// Only strictly positive times are accepted; 0 and negative values are logged and
			// refused. The removal methods further down send negated times through this same
			// notifyWhen call, so callers cannot use negatives here.
			if (mediaTime > 0L)
			{
				if (player != null)
				{
					MediaTimeEventControl  mtec
						= getMediaTimeEventControl(player);

					if (mtec != null)
					{
						mtec.notifyWhen(listener, mediaTime);

						// Set only after notifyWhen returns, so an exception from it leaves result
						// false and is printed by the catch below.
						result = true;
					}
					else
					{
						Debug.log("BDJMF", Debug.ERROR,
							"Failed to acquire MediaTimeEventControl from player.");
					}
				}
				else
				{
					Debug.log("BDJMF", Debug.ERROR,
						"Player is not instantiated.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Invalid media time specified: " + String.valueOf(mediaTime));
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Same as the three-argument version, but the int marker is forwarded as the third argument of
	 * notifyWhen. The positive-time rule and the false-on-failure result are the same.
	 */
	public static boolean addMediaTimeEvent(
		Player                  player,
		MediaTimeEventListener  listener,
		long                    mediaTime,
		int                     marker)
	{
		boolean result  = false;

		try
		{
			if (mediaTime > 0L)
			{
				if (player != null)
				{
					MediaTimeEventControl  mtec
						= getMediaTimeEventControl(player);

					if (mtec != null)
					{
						mtec.notifyWhen(listener, mediaTime, marker);

						result = true;
					}
					else
					{
						Debug.log("BDJMF", Debug.ERROR,
							"Failed to acquire MediaTimeEventControl from player.");
					}
				}
				else
				{
					Debug.log("BDJMF", Debug.ERROR,
						"Player is not instantiated.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Invalid media time specified: " + String.valueOf(mediaTime));
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Asks the player which viewport it would use for requestedViewport without applying it. The
	 * result is the destination rectangle of the size that checkSize accepts. It is null if the
	 * player, control or source size is missing, if checkSize rejects the request, or if an
	 * exception occurs.
	 */
	public static Rectangle checkVideoViewport(Player player, Rectangle requestedViewport)
	{
		Rectangle  requestedSize = null;

		try
		{
			if (player != null)
			{
				AWTVideoSizeControl  control
					= getAWTVideoSizeControl(player);

				if (control != null)
				{
					Dimension  sourceSize
						= control.getSourceVideoSize();

					if (sourceSize != null)
					{
						// The source rectangle is always the whole decoded picture at the origin,
						// so the full frame is mapped into the requested destination. For example,
						// a 1920x1080 source gives (0,0,1920,1080).
						Rectangle  sourceBounds = new Rectangle(
							0, 0, sourceSize.width, sourceSize.height);

						AWTVideoSize  desiredSize = new AWTVideoSize(
							sourceBounds, requestedViewport);

						// checkSize returns the size the control would actually accept, which can
						// differ from the request. Only its destination is reported here, so a
						// caller can compare it with requestedViewport before calling
						// setVideoViewport.
						desiredSize = control.checkSize(desiredSize);

						if (desiredSize != null)
						{
							requestedSize = desiredSize.getDestination();
						}
						else
						{
							Debug.log("BDJMF", Debug.ERROR,
								"Video size check failed.");
						}
					}
					else
					{
						Debug.log("BDJMF", Debug.ERROR,
							"Failed to acquire dimensions of source video.");
					}
				}
				else
				{
					Debug.log("BDJMF", Debug.ERROR,
						"Unable to acquire AWTVideoSizeControl.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return requestedSize;
	}

	/**
	 * Parses an encoded BD locator string. If the BDLocator constructor throws, for example on
	 * malformed input, the exception is printed and null is returned, so callers must null-check.
	 */
	public static BDLocator createBDLocator(String encodedLocator)
	{
		BDLocator  locator = null;

		try
		{
			locator = new BDLocator(encodedLocator);
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return locator;
	}

	/**
	 * Builds a locator from a disc root plus playlist and clip ids. Any exception from the
	 * constructor turns into a null return.
	 */
	public static BDLocator createBDLocator(
		String    diskRoot,
		int     playListId,
		int     clipId)
	{
		BDLocator  locator = null;

		try
		{
			locator = new BDLocator(diskRoot, playListId, clipId);
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return locator;
	}

	/**
	 * Adds play item, mark and component tags to the locator. Any combination the BDLocator
	 * constructor refuses gives null rather than an exception.
	 */
	public static BDLocator createBDLocator(
		String      diskRoot,
		int       playListId,
		int       clipId,
		int       itemId,
		int       markId,
		String[]  componentTags)
	{
		BDLocator  locator = null;

		try
		{
			locator = new BDLocator(diskRoot,
				playListId, clipId, itemId, markId, componentTags);
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return locator;
	}

	/**
	 * Wraps the string in a JMF MediaLocator and lets Manager find a DataSource for it. Null is
	 * returned when the locator cannot be built or Manager throws, for example when no source
	 * handles the protocol.
	 */
	public static DataSource createDataSource(String encodedSource)
	{
		DataSource  dataSource = null;

		try
		{
			MediaLocator  locator = new MediaLocator(encodedSource);

			dataSource = Manager.createDataSource(locator);
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return dataSource;
	}

	public static Player createPlayer(String encodedSource)
	{
		Player  player = null;

		try
		{
			MediaLocator  locator = new MediaLocator(encodedSource);

			// The overload called here catches Manager failures itself, so this method's catch
			// only sees failures from building the MediaLocator.
			player = createPlayer(locator);
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return player;
	}

	/**
	 * Creates a <code>Player</code> from the specified
	 * <code>org.bluray.net.BDLocator</code> instance.
	 */
	public static Player createPlayer(BDLocator mediaSource)
	{
		Player  player = null;

		try
		{
			// A null BDLocator skips player creation and returns null without any log message,
			// unlike most helpers here.
			if (mediaSource != null)
			{
				org.davic.media.MediaLocator  davicLocator
					= new org.davic.media.MediaLocator(mediaSource);

				// davicLocator binds to the javax.media.MediaLocator overload, which implies that
				// the DAVIC locator type extends it.
				player = createPlayer(davicLocator);
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return player;
	}

	/**
	 * Creates a <code>Player</code> from the specified
	 * <code>javax.media.MediaLocator</code> instance.
	 */
	public static Player createPlayer(MediaLocator mediaSource)
	{
		Player  player = null;

		try
		{
			// The Player is returned exactly as Manager creates it; this helper neither realizes
			// nor starts it.
			player = Manager.createPlayer(mediaSource);
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return player;
	}

	/**
	 * Creates a Player from the specified DataSource.
	 */
	public static Player createPlayer(DataSource mediaSource)
	{
		Player  player = null;

		try
		{
			// Same as the MediaLocator overload but with an existing DataSource; failures give
			// null.
			player = Manager.createPlayer(mediaSource);
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return player;
	}

	/**
	 * Returns the angle number from getCurrentAngle, or -1 when the player or AngleControl is
	 * missing or a call throws.
	 */
	public static int getAngle(Player player)
	{
		int  angleNumber = -1;

		try
		{
			if (player != null)
			{
				AngleControl  control = getAngleControl(player);

				if (control != null)
				{
					angleNumber = control.getCurrentAngle();
				}
				else
				{
					Debug.log("BDJMF", Debug.ERROR,
						"Failed to acquire AngleControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return angleNumber;
	}

	/**
	 * Looks the control up by the fully qualified interface name. The result is null if the player
	 * has no such control, and also if the returned object is not an AngleControl, because the
	 * ClassCastException is caught. The other single-control getters in this class follow the same
	 * pattern.
	 */
	public static AngleControl getAngleControl(Player player)
	{
		AngleControl  angleControl = null;

		try
		{
			if (player != null)
			{
				angleControl = (AngleControl)player.getControl(
					AngleControl.class.getName());
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return angleControl;
	}

	/**
	 * Returns 0 on any failure, so a missing control looks the same as a reported count of zero.
	 */
	public static int getAnglesAvailable(Player player)
	{
		int  numberAvailable = 0;

		try
		{
			if (player != null)
			{
				AngleControl  control = getAngleControl(player);

				if (control != null)
				{
					numberAvailable = control.getAvailableAngles();
				}
				else
				{
					Debug.log("BDJMF", Debug.ERROR,
						"Failed to acquire AngleControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return numberAvailable;
	}

	/**
	 * Returns the elapsed time reported by the asynchronous PiP control, or null if it cannot be
	 * reached.
	 */
	public static Time getAsyncPiPElapsedTime(Player player)
	{
		Time  elapsedTime = null;

		try
		{
			if (player != null)
			{
				AsynchronousPiPControl  control
					= getAsynchronousPiPControl(player);

				if (control != null)
				{
					elapsedTime = control.getElapsedTime();
				}
				else
				{
					Debug.log("BDJMF", Debug.ERROR,
						"Failed to acquire AsynchronousPiPControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return elapsedTime;
	}

	/**
	 * Fetched by name. The asynchronous PiP operations further down use this getter, while the
	 * synchronous ones go through getPiPControl, which skips this control.
	 */
	public static AsynchronousPiPControl getAsynchronousPiPControl(Player player)
	{
		AsynchronousPiPControl  pipControl = null;

		try
		{
			if (player != null)
			{
				pipControl = (AsynchronousPiPControl)player
					.getControl(AsynchronousPiPControl.class.getName());
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return pipControl;
	}

	/**
	 * Name-based lookup of the audio metadata control; null when absent or when the lookup throws.
	 */
	public static AudioMetadataControl getAudioMetadataControl(Player player)
	{
		AudioMetadataControl  audioMetadataControl = null;

		try
		{
			if (player != null)
			{
				audioMetadataControl = (AudioMetadataControl)player.getControl(
					AudioMetadataControl.class.getName());
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return audioMetadataControl;
	}

	/**
	 * Reads the left/right value from the PanningControl. On failure 0.0 is returned, so callers
	 * cannot tell that case from a reported 0.0.
	 */
	public static float getAudioBalance(Player player)
	{
		float  result = 0.0F;

		try
		{
			if (player != null)
			{
				PanningControl  control = getPanningControl(player);

				if (control != null)
				{
					result = control.getLeftRight();
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire PanningControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Reads the front/rear value from the PanningControl, with the same 0.0 result on failure as
	 * getAudioBalance.
	 */
	public static float getAudioFade(Player player)
	{
		float  result = 0.0F;

		try
		{
			if (player != null)
			{
				PanningControl  control = getPanningControl(player);

				if (control != null)
				{
					result = control.getFrontRear();
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire PanningControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Uses getGainControl, which skips the primary and secondary gain controls. The -1.0 failure
	 * value lies outside JMF's 0.0 to 1.0 level range, so it can be told apart from a real level.
	 */
	public static float getAudioLevel(Player player)
	{
		float  result = -1.0F;

		try
		{
			if (player != null)
			{
				GainControl  control = getGainControl(player);

				if (control != null)
				{
					result = control.getLevel();
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire GainControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Level of the primary gain control, with -1.0 on failure.
	 */
	public static float getAudioLevelPrimary(Player player)
	{
		float  result = -1.0F;

		try
		{
			if (player != null)
			{
				GainControl  control = getPrimaryGainControl(player);

				if (control != null)
				{
					result = control.getLevel();
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire PrimaryGainControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Level of the secondary gain control, with -1.0 on failure.
	 */
	public static float getAudioLevelSecondary(Player player)
	{
		float  result = -1.0F;

		try
		{
			if (player != null)
			{
				GainControl  control = getSecondaryGainControl(player);

				if (control != null)
				{
					result = control.getLevel();
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire SecondaryGainControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Reads mute from the plain gain control. On failure false is returned, the same as a control
	 * that reports not muted.
	 */
	public static boolean getAudioMute(Player player)
	{
		boolean  result = false;

		try
		{
			if (player != null)
			{
				GainControl  control = getGainControl(player);

				if (control != null)
				{
					result = control.getMute();
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire GainControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Mute state of the primary gain control; false on failure.
	 */
	public static boolean getAudioMutePrimary(Player player)
	{
		boolean  result = false;

		try
		{
			if (player != null)
			{
				GainControl  control = getPrimaryGainControl(player);

				if (control != null)
				{
					result = control.getMute();
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire PrimaryGainControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Mute state of the secondary gain control; false on failure.
	 */
	public static boolean getAudioMuteSecondary(Player player)
	{
		boolean  result = false;

		try
		{
			if (player != null)
			{
				GainControl  control = getSecondaryGainControl(player);

				if (control != null)
				{
					result = control.getMute();
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire SecondaryGainControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Name-based lookup shared by checkVideoViewport, getDefaultVideoViewport, getSourceVideoSize,
	 * getVideoViewport and setVideoViewport; each of those calls it again on every call.
	 */
	public static AWTVideoSizeControl getAWTVideoSizeControl(Player player)
	{
		AWTVideoSizeControl  videoSizeControl = null;

		try
		{
			if (player != null)
			{
				videoSizeControl = (AWTVideoSizeControl)player
					.getControl(AWTVideoSizeControl.class.getName());
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return videoSizeControl;
	}

	/**
	 * Name-based lookup of the DVB background video presentation control.
	 */
	public static BackgroundVideoPresentationControl getBackgroundVideoPresentationControl(Player player)
	{
		BackgroundVideoPresentationControl  bvpControl = null;

		try
		{
			if (player != null)
			{
				bvpControl = (BackgroundVideoPresentationControl)player.getControl(
					BackgroundVideoPresentationControl.class.getName());
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return bvpControl;
	}

	/**
	 * Retrieves the currently active <code>javax.media.Player</code>
	 * among the service content handlers of the
	 * <code>ServiceContext</code> for the given <code>XletContext</code>.
	 * If there is no active Player, the return value will be
	 * <code>null</code>.
	 *
	 * @param xletContext The application's <code>XletContext</code>.
	 *
	 * @throws SecurityException if the caller is not authorized to
	 *                           access the service context or its
	 *                           ServiceContentHandler objects.
	 *
	 * @throws ServiceContextException
	 */
	public static Player getCurrentPlayer(XletContext xletContext)
		throws SecurityException,
			ServiceContextException
	{
		// Unlike most helpers here, this method has no catch. SecurityException and
		// ServiceContextException from getServiceContext, or from the context's own calls, reach
		// the caller.
		Player  currentPlayer = null;

		if (xletContext != null)
		{
			// Goes through the static cache, so once a context has been resolved it is reused here
			// even if a different XletContext is passed.
			ServiceContext  bdjServiceContext
				= getServiceContext(xletContext);

			if (bdjServiceContext != null)
			{
				ServiceContentHandler[]  handlers
					= bdjServiceContext.getServiceContentHandlers();

				if (handlers != null)
				{
					// Handlers are logged in array order until the first one that is a Player.
					// Later handlers are neither logged nor examined, so when several are Players
					// the earliest one is returned.
					for (int i = 0; i < handlers.length; i++)
					{
						Debug.log("BDJMF", Debug.INFO,
							"Handler found: " + handlers[i].toString());

						// A handler with no locators has no first locator to log.
						Locator[]  locators
							= handlers[i].getServiceContentLocators();

						if (locators != null && locators.length > 0)
						{
							Debug.log("BDJMF", Debug.INFO,
								"Handler first locator: "
								+ locators[0].toExternalForm());
						}

						if (handlers[i] instanceof Player)
						{
							currentPlayer = (Player)(handlers[i]);
							break;
						}
					}

					// An empty handler array, or one that holds no Player, leaves currentPlayer
					// null and logs a warning rather than an error.
					if (currentPlayer == null)
					{
						Debug.log("BDJMF", Debug.WARNING,
							"No JMF Player is active in context.");
					}
				}
				else
				{
					Debug.log("BDJMF", Debug.ERROR,
						"Failed to acquire Service Content Handlers.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Failed to get Service Context.");
			}
		}
		else
		{
			Debug.log("BDJMF", Debug.ERROR,
				"XletContext must not be null.");
		}

		return currentPlayer;
	}

	/**
	 * Returns the destination of the control's default size. It is null unless the player is
	 * Started and both the control and its default size are available.
	 */
	public static Rectangle getDefaultVideoViewport(Player player)
	{
		Rectangle  rectangle = null;

		try
		{
			if (player != null)
			{
				// The state must equal Controller.Started exactly; a player that is only Realized
				// or Prefetched is refused and null is returned.
				if (player.getState() == Controller.Started)
				{
					AWTVideoSizeControl  control
						= getAWTVideoSizeControl(player);

					if (control != null)
					{
						AWTVideoSize  defaultSize
							= control.getDefaultSize();

						if (defaultSize != null)
						{
							rectangle = defaultSize.getDestination();
						}
						else
						{
							Debug.log("BDJMF", Debug.ERROR,
								"Failed to acquire default viewport size.");
						}
					}
					else
					{
						Debug.log("BDJMF", Debug.ERROR,
							"Unable to acquire AWTVideoSizeControl.");
					}
				}
				else
				{
					Debug.log("BDJMF", Debug.ERROR,
						"Player be in Started state to query default viewport size.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return rectangle;
	}

	/**
	 * Name-based lookup of the DVB media select control.
	 */
	public static DVBMediaSelectControl getDVBMediaSelectControl(Player player)
	{
		DVBMediaSelectControl  mediaSelectorControl = null;

		try
		{
			if (player != null)
			{
				mediaSelectorControl = (DVBMediaSelectControl)player.getControl(
					DVBMediaSelectControl.class.getName());
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return mediaSelectorControl;
	}

	/**
	 * Retrieves the first <code>GainControl</code> of the specified
	 * <code>Player</code> that is neither a
	 * <code>PrimaryGainControl</code> nor a
	 * <code>SecondaryGainControl</code>.
	 *
	 * @param player The player to query.
	 *
	 * @return The player's <code>GainControl</code>, or
	 * <code>null</code> if there is none.
	 */
	public static GainControl getGainControl(Player player)
	{
		GainControl  result = null;

		try
		{
			if (player != null)
			{
				// The whole control list is scanned, not fetched by name, so that primary and
				// secondary gain controls, which are GainControls too, can be skipped. The result
				// is the first remaining GainControl in array order. If getControls returns null,
				// reading its length throws, and the catch turns that into a null result.
				Control[]  controllers = player.getControls();

				for (int i = 0; i < controllers.length; i++)
				{
					if (controllers[i] instanceof GainControl
							&& !(controllers[i] instanceof PrimaryGainControl)
								&& !(controllers[i] instanceof SecondaryGainControl))
					{
						result = (GainControl)controllers[i];
						break;
					}
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Name-based lookup of the Java TV MediaSelectControl, separate from the DVB variant above.
	 */
	public static MediaSelectControl getMediaSelectControl(Player player)
	{
		MediaSelectControl  mediaSelectorControl = null;

		try
		{
			if (player != null)
			{
				mediaSelectorControl = (MediaSelectControl)player.getControl(
					MediaSelectControl.class.getName());
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return mediaSelectorControl;
	}

	/**
	 * Name-based lookup used by both the add and remove media-time event methods.
	 */
	public static MediaTimeEventControl getMediaTimeEventControl(Player player)
	{
		MediaTimeEventControl  mediaTimeEventControl = null;

		try
		{
			if (player != null)
			{
				mediaTimeEventControl = (MediaTimeEventControl)player.getControl(
					MediaTimeEventControl.class.getName());
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return mediaTimeEventControl;
	}

	/**
	 * Name-based lookup of the DAVIC media time position control.
	 */
	public static MediaTimePositionControl getMediaTimePositionControl(Player player)
	{
		MediaTimePositionControl  mediaTimePositionControl = null;

		try
		{
			if (player != null)
			{
				mediaTimePositionControl = (MediaTimePositionControl)player.getControl(
					MediaTimePositionControl.class.getName());
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return mediaTimePositionControl;
	}

	/**
	 * Fetched by name, unlike getGainControl, which scans the control list. The two may therefore
	 * return different objects.
	 */
	public static OverallGainControl getOverallGainControl(Player player)
	{
		OverallGainControl  gainControl = null;

		try
		{
			if (player != null)
			{
				gainControl = (OverallGainControl)player.getControl(
					OverallGainControl.class.getName());
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return gainControl;
	}

	/**
	 * Name-based lookup used by the balance, fade and panning methods.
	 */
	public static PanningControl getPanningControl(Player player)
	{
		PanningControl  result = null;

		try
		{
			if (player != null)
			{
				result = (PanningControl)player.getControl(
					PanningControl.class.getName());
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	public static PiPControl getPiPControl(Player player)
	{
		PiPControl  pipControl = null;

		try
		{
			if (player != null)
			{
				// The scan skips AsynchronousPiPControl, which is itself a PiPControl. The
				// synchronous PiP methods therefore never act on the asynchronous control,
				// whatever order the controls come in.
				Control[]  controllers = player.getControls();

				for (int i = 0; i < controllers.length; i++)
				{
					if (controllers[i] instanceof PiPControl
							&& !(controllers[i] instanceof AsynchronousPiPControl))
					{
						pipControl = (PiPControl)controllers[i];
						break;
					}
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return pipControl;
	}

	/**
	 * Reports getDisplay of the synchronous PiP control; false on failure, the same as display
	 * off.
	 */
	public static boolean getPiPDisplayStatus(Player player)
	{
		boolean  result  = false;

		try
		{
			if (player != null)
			{
				PiPControl  pip = getPiPControl(player);

				if (pip != null)
				{
					result = pip.getDisplay();
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire PiPControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Reports getFullScreen of the synchronous PiP control; false on failure.
	 */
	public static boolean getPiPFullScreen(Player player)
	{
		boolean  result  = false;

		try
		{
			if (player != null)
			{
				PiPControl  pip = getPiPControl(player);

				if (pip != null)
				{
					result = pip.getFullScreen();
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire PiPControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Current PiP stream number, or -1 when the control cannot be reached or throws.
	 */
	public static int getPiPStreamNumber(Player player)
	{
		int  result  = -1;

		try
		{
			if (player != null)
			{
				PiPControl  pip = getPiPControl(player);

				if (pip != null)
				{
					result = pip.getCurrentStreamNumber();
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire PiPControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Name-based lookup of the Blu-ray PlaybackControl.
	 */
	public static PlaybackControl getPlaybackControl(Player player)
	{
		PlaybackControl  playbackControl = null;

		try
		{
			if (player != null)
			{
				playbackControl = (PlaybackControl)player.getControl(
					PlaybackControl.class.getName());
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return playbackControl;
	}

	/**
	 * Name-based lookup of the playlist change control.
	 */
	public static PlayListChangeControl getPlayListChangeControl(Player player)
	{
		PlayListChangeControl  playListControl = null;

		try
		{
			if (player != null)
			{
				playListControl = (PlayListChangeControl)player.getControl(
					PlayListChangeControl.class.getName());
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return playListControl;
	}

	/**
	 * Name-based lookup used by the primary audio stream and language methods.
	 */
	public static PrimaryAudioControl getPrimaryAudioControl(Player player)
	{
		PrimaryAudioControl  audioControl = null;

		try
		{
			if (player != null)
			{
				audioControl = (PrimaryAudioControl)player.getControl(
					PrimaryAudioControl.class.getName());
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return audioControl;
	}

	/**
	 * Name-based lookup used by the primary level and mute methods.
	 */
	public static PrimaryGainControl getPrimaryGainControl(Player player)
	{
		PrimaryGainControl  primaryGainControl = null;

		try
		{
			if (player != null)
			{
				primaryGainControl = (PrimaryGainControl)player.getControl(
					PrimaryGainControl.class.getName());
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return primaryGainControl;
	}

	/**
	 * Name-based lookup used by the secondary audio stream and language methods.
	 */
	public static SecondaryAudioControl getSecondaryAudioControl(Player player)
	{
		SecondaryAudioControl  audioControl = null;

		try
		{
			if (player != null)
			{
				audioControl = (SecondaryAudioControl)player.getControl(
					SecondaryAudioControl.class.getName());
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return audioControl;
	}

	/**
	 * Name-based lookup used by the secondary level and mute methods.
	 */
	public static SecondaryGainControl getSecondaryGainControl(Player player)
	{
		SecondaryGainControl  secondaryGainControl = null;

		try
		{
			if (player != null)
			{
				secondaryGainControl = (SecondaryGainControl)player.getControl(
					SecondaryGainControl.class.getName());
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return secondaryGainControl;
	}

	/**
	 * Retrieves this application's <code>ServiceContext</code>.
	 *
	 * @param xletContext The application's <code>XletContext</code>.
	 *
	 * @return The application's <code>ServiceContext</code> or
	 *         <code>null</code> if this application does not
	 *         have an associated <code>ServiceContext</code>.
	 *
	 * @throws SecurityException if the caller is not authorized to
	 *                          access this ServiceContext.
	 *
	 * @throws ServiceContextException
	 */
	public static ServiceContext getServiceContext(XletContext xletContext)
		throws SecurityException,
			ServiceContextException
	{
		// Once a context is cached, this empty branch is taken and the stored context is returned
		// without looking at xletContext, even when it is null.
		if (serviceContext != null)
		{
		}
		else if (xletContext != null)
		{
			ServiceContextFactory  scFactory
				= ServiceContextFactory.getInstance();

			if (scFactory != null)
			{
				// This is the only place the cache is written. A null result leaves it null, so
				// the next call asks the factory again.
				serviceContext  = scFactory.getServiceContext(xletContext);

				if (serviceContext == null)
				{
					Debug.log("BDJMF", Debug.ERROR,
						"Failed to acquire Service Context.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Failed to acquire Service Context Factory.");
			}
		}
		else
		{
			Debug.log("BDJMF", Debug.ERROR,
				"XletContext must not be null.");
		}

		return serviceContext;
	}

	/**
	 * Returns every service context known to the factory. After the first non-null array has been
	 * stored, the factory is not queried again and later calls get that same array.
	 */
	public static ServiceContext[] getServiceContexts()
	{
		if (serviceContexts != null)
		{
			Debug.log("BDJMF", Debug.ERROR,
				"XletContext must not be null.");
		}
		else 
		{
			ServiceContextFactory  scFactory
				= ServiceContextFactory.getInstance();

			if (scFactory != null)
			{
				// A null array from the factory keeps the cache empty and is returned as null, so
				// the next call retries.
				serviceContexts   = scFactory.getServiceContexts();

				if (serviceContexts == null)
				{
					Debug.log("BDJMF", Debug.ERROR,
						"Failed to acquire Service Contexts.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Failed to acquire Service Context Factory.");
			}
		}

		return serviceContexts;
	}

	/**
	 * Retrieves the source video size from the player's
	 * <code>AWTVideoSizeControl</code>.
	 *
	 * @param player The instantiated player.
	 *
	 * @return The Dimension of the source video, or <code>null</code>
	 * if it could not be acquired.
	 */
	public static Dimension getSourceVideoSize(Player player)
	{
		// Returns the control's getSourceVideoSize as is, or null when the player or control is
		// missing or a call throws.
		Dimension  dimension = null;

		try
		{
			if (player != null)
			{
				AWTVideoSizeControl  videoSizeControl
					= getAWTVideoSizeControl(player);

				if (videoSizeControl != null)
				{
					dimension = videoSizeControl.getSourceVideoSize();
				}
				else
				{
					Debug.log("BDJMF", Debug.ERROR,
						"Unable to acquire AWTVideoSizeControl.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return dimension;
	}

	/**
	 * Name-based lookup used by getPipSubtitleMode's setter and the subtitle list methods;
	 * setSubtitleStream performs the same lookup inline.
	 */
	public static SubtitlingControl getSubtitlingControl(Player player)
	{
		SubtitlingControl  subtitleControl = null;

		try
		{
			if (player != null)
			{
				subtitleControl = (SubtitlingControl)player.getControl(
					SubtitlingControl.class.getName());
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return subtitleControl;
	}

	/**
	 * Name-based lookup of the user-operation mask table control.
	 */
	public static UOMaskTableControl getUOMaskTableControl(Player player)
	{
		UOMaskTableControl  uomTableControl = null;

		try
		{
			if (player != null)
			{
				uomTableControl = (UOMaskTableControl)player.getControl(
					UOMaskTableControl.class.getName());
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return uomTableControl;
	}

	/**
	 * Name-based lookup of the DVB video format control.
	 */
	public static VideoFormatControl getVideoFormatControl(Player player)
	{
		VideoFormatControl  videoFormatControl = null;

		try
		{
			if (player != null)
			{
				videoFormatControl = (VideoFormatControl)player.getControl(
					VideoFormatControl.class.getName());
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return videoFormatControl;
	}

	/**
	 * Reports the destination of the size currently applied. Unlike getDefaultVideoViewport, it
	 * does not require the Started state.
	 */
	public static Rectangle getVideoViewport(Player player)
	{
		Rectangle  rectangle = null;

		try
		{
			if (player != null)
			{
				AWTVideoSizeControl  control
					= getAWTVideoSizeControl(player);

				if (control != null)
				{
					AWTVideoSize  currentSize
						= control.getSize();

					if (currentSize != null)
					{
						rectangle = currentSize.getDestination();
					}
					else
					{
						Debug.log("BDJMF", Debug.ERROR,
							"Failed to acquire video size.");
					}
				}
				else
				{
					Debug.log("BDJMF", Debug.ERROR,
						"Unable to acquire AWTVideoSizeControl.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return rectangle;
	}

	public static int[] listAvailablePrimaryAudioStreamNumbers(Player player)
	{
		// Starting from an empty array means a missing player or control yields length 0, not
		// null.
		int[]  streamNumbers = new int[0];

		try
		{
			if (player != null)
			{
				AudioControl  control = getPrimaryAudioControl(player);

				if (control != null)
				{
					streamNumbers = control.listAvailableStreamNumbers();
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire PrimaryAudioControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return streamNumbers;
	}

	/**
	 * Same as the primary variant but reads from the secondary audio control; an empty array on
	 * failure.
	 */
	public static int[] listAvailableSecondaryAudioStreamNumbers(Player player)
	{
		int[]  streamNumbers = new int[0];

		try
		{
			if (player != null)
			{
				AudioControl  control = getSecondaryAudioControl(player);

				if (control != null)
				{
					streamNumbers = control.listAvailableStreamNumbers();
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire SecondaryAudioControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return streamNumbers;
	}

	/**
	 * Subtitle stream numbers from the subtitling control; an empty array on failure.
	 */
	public static int[] listAvailableSubtitleStreamNumbers(Player player)
	{
		int[]  streamNumbers = new int[0];

		try
		{
			if (player != null)
			{
				SubtitlingControl  control = getSubtitlingControl(player);

				if (control != null)
				{
					streamNumbers = control.listAvailableStreamNumbers();
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire SubtitleControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return streamNumbers;
	}

	/**
	 * Languages from the primary audio control; an empty array on failure.
	 */
	public static String[] listAvailablePrimaryAudioLanguages(Player player)
	{
		String[]  languages = new String[0];

		try
		{
			if (player != null)
			{
				AudioControl  control = getPrimaryAudioControl(player);

				if (control != null)
				{
					languages = control.listAvailableLanguages();
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire PrimaryAudioControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return languages;
	}

	/**
	 * Languages from the secondary audio control; an empty array on failure.
	 */
	public static String[] listAvailableSecondaryAudioLanguages(Player player)
	{
		String[]  languages = new String[0];

		try
		{
			if (player != null)
			{
				AudioControl  control = getSecondaryAudioControl(player);

				if (control != null)
				{
					languages = control.listAvailableLanguages();
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire SecondaryAudioControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return languages;
	}

	/**
	 * Subtitle languages from the subtitling control; an empty array on failure.
	 */
	public static String[] listAvailableSubtitleLanguages(Player player)
	{
		String[]  languages = new String[0];

		try
		{
			if (player != null)
			{
				SubtitlingControl  control = getSubtitlingControl(player);

				if (control != null)
				{
					languages = control.listAvailableLanguages();
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire SubtitlingControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return languages;
	}

	/**
	 * Removes a listener registered by the matching add method. Removal is expressed as a
	 * notifyWhen call with the negated time. Returns true only when that call returns; every guard
	 * failure is logged and gives false.
	 */
	public static boolean removeMediaTimeEvent(
		Player                  player,
		MediaTimeEventListener  listener,
		long                    mediaTime)
	{
		boolean result = false;

		try
		{
			// This path runs only when the system property bluray.event.extension is exactly
			// "YES", compared case-sensitively. If the property is absent or holds any other
			// value, a warning is logged and false is returned.
			if ("YES".equals(System.getProperty("bluray.event.extension")))
			{
				if (mediaTime > 0L)
				{
					if (player != null)
					{
						MediaTimeEventControl  mtec
							= getMediaTimeEventControl(player);

						if (mtec != null)
						{
							// The time is negated before it is passed on; for example, a listener
							// added at 5000 is removed with notifyWhen(listener, -5000). The same
							// positive mediaTime given to addMediaTimeEvent must be passed here.
							mtec.notifyWhen(listener, 0L - mediaTime);

							result = true;
						}
						else
						{
							Debug.log("BDJMF",
								Debug.ERROR,
								"Failed to acquire MediaTimeEventControl from player.");
						}
					}
					else
					{
						Debug.log("BDJMF", Debug.ERROR,
							"Player is not instantiated.");
					}
				}
				else
				{
					Debug.log("BDJMF", Debug.ERROR,
						"Invalid media time specified: " + String.valueOf(mediaTime));
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.WARNING,
					"Player does not support removal of MediaTimeEventListeners.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Marker variant of the removal. It has the same property gate and negation as above, and
	 * marker is forwarded unchanged as the third notifyWhen argument.
	 */
	public static boolean removeMediaTimeEvent(
		Player                  player,
		MediaTimeEventListener  listener,
		long                    mediaTime,
		int                     marker)
	{
		boolean result = false;

		try
		{
			if ("YES".equals(System.getProperty("bluray.event.extension")))
			{
				if (mediaTime > 0L)
				{
					if (player != null)
					{
						MediaTimeEventControl  mtec
							= getMediaTimeEventControl(player);

						if (mtec != null)
						{
							mtec.notifyWhen(listener, 0L - mediaTime, marker);

							result = true;
						}
						else
						{
							Debug.log("BDJMF",
								Debug.ERROR,
								"Failed to acquire MediaTimeEventControl from player.");
						}
					}
					else
					{
						Debug.log("BDJMF", Debug.ERROR,
							"Player is not instantiated.");
					}
				}
				else
				{
					Debug.log("BDJMF", Debug.ERROR,
						"Invalid media time specified: " + String.valueOf(mediaTime));
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.WARNING,
					"Player does not support removal of MediaTimeEventListeners.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Selects angleNumber through the AngleControl. Returns true only if selectAngle returns
	 * normally; a rejected angle is logged with its number and gives false.
	 */
	public static boolean setAngle(Player player, int angleNumber)
	{
		boolean result = false;

		try
		{
			if (player != null)
			{
				AngleControl  control = getAngleControl(player);

				if (control != null)
				{
					// The inner try catches only InvalidAngleException so it can log the specific
					// angle. Any other exception from selectAngle reaches the outer catch, which
					// also leaves the result false.
					try
					{
						control.selectAngle(angleNumber);

						result = true;
					}
					catch (InvalidAngleException ig)
					{
						Debug.log("BDJMF", Debug.ERROR,
							"Invalid video angle #"
							+ String.valueOf(angleNumber));
					}
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire AngleControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Asks the AngleControl to select the default angle. Returns true when the call returns, and
	 * false if the control is missing or the call throws.
	 */
	public static boolean setAngleDefault(Player player)
	{
		boolean result = false;

		try
		{
			if (player != null)
			{
				AngleControl  control = getAngleControl(player);

				if (control != null)
				{
					control.selectDefaultAngle();

					result = true;
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire AngleControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Works on the asynchronous PiP control through its PiPControl supertype, so the same
	 * setFullScreen call serves both PiP kinds.
	 */
	public static boolean setAsynchPiPDisplayFullScreen(
		Player   player,
		boolean  fullScreen)
	{
		boolean  result  = false;

		try
		{
			if (player != null)
			{
				PiPControl  pip = getAsynchronousPiPControl(player);

				if (pip != null)
				{
					// The inner catch prints and leaves result false, so the outer catch only sees
					// failures from the lookup itself.
					try
					{
						pip.setFullScreen(fullScreen);

						result = true;
					}
					catch (Exception e)
					{
						Debug.printStackTrace(e);
					}
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire PiP Control from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);

			result  = false;
		}

		return result;
	}

	/**
	 * Turns display of the asynchronous PiP on or off. Returns true when setDisplay returns, and
	 * false on any failure.
	 */
	public static boolean setAsynchPiPDisplayOnOff(
		Player   player,
		boolean  displayOnOff)
	{
		boolean  result  = false;

		try
		{
			if (player != null)
			{
				PiPControl  pip = getAsynchronousPiPControl(player);

				if (pip != null)
				{
					try
					{
						pip.setDisplay(displayOnOff);

						result = true;
					}
					catch (Exception e)
					{
						Debug.printStackTrace(e);
					}
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire PiP Control from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);

			result  = false;
		}

		return result;
	}

	/**
	 * Selects a stream on the asynchronous PiP control. A StreamNotAvailableException is logged
	 * with the stream number and gives false; other exceptions fall to the outer catch.
	 */
	public static boolean setAsynchPiPStream(Player player, int streamNumber)
	{
		boolean result = false;

		try
		{
			if (player != null)
			{
				PiPControl  pip = getAsynchronousPiPControl(player);

				if (pip != null)
				{
					try
					{
						pip.selectStreamNumber(streamNumber);

						result = true;
					}
					catch (StreamNotAvailableException ig)
					{
						Debug.log("BDJMF", Debug.ERROR,
							"Stream #" + String.valueOf(streamNumber) + " not available.");
						Debug.printStackTrace(ig);
					}
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire PiPControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);

			result  = false;
		}

		return result;
	}

	/**
	 * Sets left/right through setLeftRight. True means only that the call returned; the method
	 * does not read back the value applied.
	 */
	public static boolean setAudioBalance(Player player, float balance)
	{
		boolean result = false;

		try
		{
			if (player != null)
			{
				PanningControl  control = getPanningControl(player);

				if (control != null)
				{
					control.setLeftRight(balance);

					result = true;
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire PanningControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Sets front/rear through setFrontRear, with the same true-means-returned contract as
	 * setAudioBalance.
	 */
	public static boolean setAudioFade(Player player, float fade)
	{
		boolean result = false;

		try
		{
			if (player != null)
			{
				PanningControl  control = getPanningControl(player);

				if (control != null)
				{
					control.setFrontRear(fade);

					result = true;
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire PanningControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Returns what setLevel reports, which in JMF is the level actually applied and may differ
	 * from the request. It returns -1.0 when nothing was set, which keeps failure apart from the
	 * 0.0 to 1.0 range.
	 */
	public static float setAudioLevel(Player player, float level)
	{
		float result = -1.0F;

		try
		{
			if (player != null)
			{
				GainControl  control = getGainControl(player);

				if (control != null)
				{
					result = control.setLevel(level);
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire GainControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Same as setAudioLevel but on the primary gain control.
	 */
	public static float setAudioLevelPrimary(Player player, float level)
	{
		float result = -1.0F;

		try
		{
			if (player != null)
			{
				GainControl  control = getPrimaryGainControl(player);

				if (control != null)
				{
					result = control.setLevel(level);
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire PrimaryGainControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Same as setAudioLevel but on the secondary gain control.
	 */
	public static float setAudioLevelSecondary(Player player, float level)
	{
		float result = -1.0F;

		try
		{
			if (player != null)
			{
				GainControl  control = getSecondaryGainControl(player);

				if (control != null)
				{
					result = control.setLevel(level);
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire SecondaryGainControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Sets mute on the plain gain control chosen by getGainControl. Returns true when setMute
	 * returns.
	 */
	public static boolean setAudioMute(
		Player   player,
		boolean  mute)
	{
		boolean result  = false;

		try
		{
			if (player != null)
			{
				GainControl  control = getGainControl(player);

				if (control != null)
				{
					control.setMute(mute);

					result = true;
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire GainControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);

			result  = false;
		}

		return result;
	}

	/**
	 * Sets mute on the primary gain control.
	 */
	public static boolean setAudioMutePrimary(
		Player   player,
		boolean  mute)
	{
		boolean result  = false;

		try
		{
			if (player != null)
			{
				GainControl  control = getPrimaryGainControl(player);

				if (control != null)
				{
					control.setMute(mute);

					result = true;
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire PrimaryGainControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);

			result  = false;
		}

		return result;
	}

	/**
	 * Sets mute on the secondary gain control.
	 */
	public static boolean setAudioMuteSecondary(
		Player   player,
		boolean  mute)
	{
		boolean result  = false;

		try
		{
			if (player != null)
			{
				SecondaryGainControl  control = getSecondaryGainControl(player);

				if (control != null)
				{
					control.setMute(mute);

					result = true;
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire SecondaryGainControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);

			result  = false;
		}

		return result;
	}

	/**
	 * Sets both axes in one setPosition call rather than calling setAudioBalance and setAudioFade
	 * one after the other.
	 */
	public static boolean setAudioPanning(
		Player   player, 
		float    balance,
		float    fade)
	{
		boolean result = false;

		try
		{
			if (player != null)
			{
				PanningControl  control = getPanningControl(player);

				if (control != null)
				{
					control.setPosition(balance, fade);

					result = true;
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire PanningControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Selects a primary audio stream. An unavailable stream is logged with its number and stack
	 * trace, and the method returns false.
	 */
	public static boolean setAudioStreamPrimary(Player player, int streamNumber)
	{
		boolean result = false;

		try
		{
			if (player != null)
			{
				AudioControl  audioControl = getPrimaryAudioControl(player);

				if (audioControl != null)
				{
					try
					{
						audioControl.selectStreamNumber(streamNumber);

						result = true;
					}
					catch (StreamNotAvailableException ig)
					{
						Debug.log("BDJMF", Debug.ERROR,
							"Stream #" + String.valueOf(streamNumber) + " not available.");
						Debug.printStackTrace(ig);
					}
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire PrimaryAudioControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);

			result  = false;
		}

		return result;
	}

	/**
	 * Selects a secondary audio stream, with the same handling as the primary variant.
	 */
	public static boolean setAudioStreamSecondary(Player player, int streamNumber)
	{
		boolean result = false;

		try
		{
			if (player != null)
			{
				AudioControl  audioControl = getSecondaryAudioControl(player);

				if (audioControl != null)
				{
					try
					{
						audioControl.selectStreamNumber(streamNumber);

						result = true;
					}
					catch (StreamNotAvailableException ig)
					{
						Debug.log("BDJMF", Debug.ERROR,
							"Stream #" + String.valueOf(streamNumber) + " not available.");
						Debug.printStackTrace(ig);
					}
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire SecondaryAudioControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);

			result  = false;
		}

		return result;
	}

	/**
	 * Sets full screen on the synchronous PiP control found by getPiPControl. Returns true when
	 * the call returns.
	 */
	public static boolean setPiPDisplayFullScreen(Player player, boolean fullScreen)
	{
		boolean  result  = false;

		try
		{
			if (player != null)
			{
				PiPControl  pip = getPiPControl(player);

				if (pip != null)
				{
					try
					{
						pip.setFullScreen(fullScreen);

						result = true;
					}
					catch (Exception e)
					{
						Debug.printStackTrace(e);
					}
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire PiP Control from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);

			result  = false;
		}

		return result;
	}

	/**
	 * Switches the synchronous PiP display on or off. Returns true when setDisplay returns, and
	 * false on any failure.
	 */
	public static boolean setPiPDisplayOnOff(Player player, boolean displayOnOff)
	{
		boolean  result  = false;

		try
		{
			if (player != null)
			{
				PiPControl  pip = getPiPControl(player);

				if (pip != null)
				{
					try
					{
						pip.setDisplay(displayOnOff);

						result = true;
					}
					catch (Exception e)
					{
						Debug.printStackTrace(e);
					}
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire PiP Control from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);

			result  = false;
		}

		return result;
	}

	/**
	 * Selects a synchronous PiP stream. StreamNotAvailableException is logged with the number and
	 * gives false.
	 */
	public static boolean setPiPStream(Player player, int streamNumber)
	{
		boolean result = false;

		try
		{
			if (player != null)
			{
				PiPControl  pip = getPiPControl(player);

				if (pip != null)
				{
					try
					{
						pip.selectStreamNumber(streamNumber);

						result = true;
					}
					catch (StreamNotAvailableException ig)
					{
						Debug.log("BDJMF", Debug.ERROR,
							"Stream #" + String.valueOf(streamNumber) + " not available.");
						Debug.printStackTrace(ig);
					}
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire PiPControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);

			result  = false;
		}

		return result;
	}

	/**
	 * Sets PiP subtitle mode and reports whether the mode the control returns matches the request.
	 */
	public static boolean setPipSubtitleMode(Player player, boolean on)
	{
		boolean result = false;

		try
		{
			if (player != null)
			{
				SubtitlingControl  subtitlingControl
					= getSubtitlingControl(player);

				if (subtitlingControl != null)
				{
					// Success means the returned mode equals the request. For example, asking for
					// true and getting false back gives false, and asking for false and getting
					// false gives true.
					result = on == subtitlingControl.setPipSubtitleMode(on);
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire SubtitleControl from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Selects a subtitle stream. True only if selectStreamNumber returns; an unavailable stream is
	 * logged and gives false.
	 */
	public static boolean setSubtitleStream(Player player, int streamNumber)
	{
		boolean result = false;

		try
		{
			if (player != null)
			{
				// This looks up the control directly rather than through getSubtitlingControl. A
				// null control means the player offers no subtitling control.
				SubtitlingControl  subtitlingControl = (SubtitlingControl)player.getControl(
					SubtitlingControl.class.getName());

				if (subtitlingControl != null)
				{
					try
					{
						subtitlingControl.selectStreamNumber(streamNumber);

						result = true;
					}
					catch (StreamNotAvailableException ig)
					{
						Debug.log("BDJMF", Debug.ERROR,
							"Stream #" + String.valueOf(streamNumber) + " not available.");
						Debug.printStackTrace(ig);

						result = false;
					}
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire Subtitling Control from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);

			result  = false;
		}

		return result;
	}

	/**
	 * Selects a subtitle stream and then sets subtitle display to on. Both steps are attempted on
	 * every call with a control present.
	 */
	public static boolean setSubtitleStream(
		Player   player,
		int      streamNumber,
		boolean  on)
	{
		boolean result = false;

		try
		{
			if (player != null)
			{
				SubtitlingControl  subtitlingControl
					= (SubtitlingControl)player.getControl(
						SubtitlingControl.class.getName());

				if (subtitlingControl != null)
				{
					boolean selectResult = false;

					try
					{
						subtitlingControl.selectStreamNumber(streamNumber);

						selectResult = true;
					}
					catch (StreamNotAvailableException ig)
					{
						Debug.log("BDJMF", Debug.ERROR,
							"Stream #" + String.valueOf(streamNumber) + " not available.");
						Debug.printStackTrace(ig);
					}

					// The display flag is set even when stream selection failed above. The method
					// returns true only if both the selection and this call succeed.
					try
					{
						subtitlingControl.setSubtitling(on);

						// selectResult carries the outcome of the first step. For example, an
						// unavailable stream followed by a successful setSubtitling still returns
						// false.
						result = selectResult;
					}
					catch (Exception e)
					{
						Debug.log("BDJMF", Debug.ERROR,
							"Failed to set subtitle display property.");
						Debug.printStackTrace(e);

						result = false;
					}
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire Subtitling Control from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);

			result  = false;
		}

		return result;
	}

	/**
	 * Applies a viewport in the same way checkVideoViewport evaluates it, then calls setSize.
	 * Returns setSize's own boolean, and false on any earlier failure.
	 */
	public static boolean setVideoViewport(Player player, Rectangle requestedViewport)
	{
		boolean result = false;

		try
		{
			if (player != null)
			{
				AWTVideoSizeControl  control
					= getAWTVideoSizeControl(player);

				if (control != null)
				{
					Dimension  sourceSize
						= control.getSourceVideoSize();

					if (sourceSize != null)
					{
						// The whole source frame is mapped into the requested rectangle. For
						// example, a 1920x1080 source into (0,0,960,540) is a half-size scale.
						Rectangle  sourceBounds = new Rectangle(
							0, 0, sourceSize.width, sourceSize.height);

						AWTVideoSize  desiredSize = new AWTVideoSize(
							sourceBounds, requestedViewport);

						desiredSize = control.checkSize(desiredSize);

						if (desiredSize != null)
						{
							// The size adjusted by checkSize is what gets applied, not the raw
							// request. The viewport in effect afterwards can therefore differ from
							// requestedViewport, and getVideoViewport shows the result.
							result = control.setSize(desiredSize);
						}
						else
						{
							Debug.log("BDJMF", Debug.ERROR,
								"Video size check failed.");
						}
					}
					else
					{
						Debug.log("BDJMF", Debug.ERROR,
							"Failed to acquire dimensions of source video.");
					}
				}
				else
				{
					Debug.log("BDJMF", Debug.ERROR,
						"Unable to acquire AWTVideoSizeControl.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Starts the asynchronous PiP through its own start method. Returns true when the call
	 * returns, and false if the control is missing or start throws.
	 */
	public static boolean startAsyncPiP(Player player)
	{
		boolean  result  = false;

		try
		{
			if (player != null)
			{
				AsynchronousPiPControl  pip = getAsynchronousPiPControl(player);

				if (pip != null)
				{
					try
					{
						pip.start();

						result = true;
					}
					catch (Exception e)
					{
						Debug.printStackTrace(e);
					}
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire Async PiP Control from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);

			result  = false;
		}

		return result;
	}

	/**
	 * Stops the asynchronous PiP. It has the same true-when-the-call-returns contract as
	 * startAsyncPiP.
	 */
	public static boolean stopAsyncPiP(Player player)
	{
		boolean  result  = false;

		try
		{
			if (player != null)
			{
				AsynchronousPiPControl  pip = getAsynchronousPiPControl(player);

				if (pip != null)
				{
					try
					{
						pip.stop();

						result = true;
					}
					catch (Exception e)
					{
						Debug.printStackTrace(e);
					}
				}
				else
				{
					Debug.log("BDJMF",
						Debug.ERROR,
						"Failed to acquire Async PiP Control from player.");
				}
			}
			else
			{
				Debug.log("BDJMF", Debug.ERROR,
					"Player is not instantiated.");
			}
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);

			result  = false;
		}

		return result;
	}
}
