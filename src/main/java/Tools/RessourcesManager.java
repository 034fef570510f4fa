/*
 * Keeps one shared instance that holds the engine, activity, camera and vertex buffer manager,
 * plus every texture region, font and sound the scenes use, the network client, and some shared
 * game data. prepareManager must run before any loader, because the loaders build atlases through
 * the activity's texture and font managers and build sounds through the engine. Each loader first
 * sets the static asset base path of the AndEngine factory it uses, then creates its regions.
 * Buildable atlases are filled with regions, packed by build and uploaded by load; fixed atlases
 * place regions at explicit coordinates. creerClient, connectServeur, creerCompte and mdpPerdu
 * each replace the single TCPClient that sendMessage, getPseudo and isConnected then use.
 */
package Tools;

import android.graphics.Color;
import android.graphics.Typeface;

import com.elberen.activity.GameActivity;

import communication.Message;
import communication.TCPClient;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Random;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

/**
 * Singleton: the only instance is INSTANCE, reached through getInstance, so every scene reads and
 * writes the same regions, fonts and client.
 */
public class RessourcesManager { // Gestion des resources

	// Tab client
	private LinkedList<Integer> tab;
	// Dimensions ecans
	public int CAMERA_WIDTH = 1280;
	/**
	 * Public and not final, so other code can change the 1280x720 size; nothing in this class
	 * reads these two fields.
	 */
	public int CAMERA_HEIGHT = 720;

	// ---------------------------------------------
	// VARIABLES
	// ---------------------------------------------

	private static final RessourcesManager INSTANCE = new RessourcesManager();
	/**
	 * These four references stay null until prepareManager runs, and every loader dereferences
	 * activity or engine.
	 */
	public Engine engine;
	public GameActivity activity;
	public Camera camera;
	public VertexBufferObjectManager vbom;

	// ---------------------------------------------
	// TEXTURE REGIONS
	// ---------------------------------------------

	// Jeu
	public TextureRegion background, background_finit, postitFinPartie,
			button_Rotate, button_Left, button_Right, button_Rotate_inv,
			button_revanche, button_cancel;
	// Bulles bonus
	public TextureRegion bulle_eau, bulle_eau_adv, bulle_herbe, bulle_herbe_adv, bulle_feu, bulle_feu_adv, bulle_vent, bulle_vent_adv, bulle_malus, bulle_malus_adv;

	public TextureRegion particle_point;
	public TextureRegion vide;
	public TextureRegion postit;
	private TextureRegion msg;
	public TextureRegion write_msg;
	public ITextureRegion button_revanche_OK;
	public ITextureRegion button_revanche_PAS_OK;
	// Menu
	public TextureRegion nom_jeu;
	public ITextureRegion play_region;
	public TextureRegion playFriends;
	public TextureRegion addFriends;
	public TextureRegion go_back, done, bouton_retour_erreur, bouton_retour_ok,
			connection, world, mobile, advNotFind, createAccount;
	public TextureRegion etiquette;
	public TextureRegion rectangle_zone_descente;
	
	public TextureRegion mParticleTextureRegion;
	// Splash
	public ITextureRegion splash_background;
	// ---------------------------------------------
	// TEXTURE REGIONS BASES
	// ---------------------------------------------

	// Jeu
	private BuildableBitmapTextureAtlas mBuildableBitmapTextureAtlas;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	// Menu
	private BuildableBitmapTextureAtlas menuTextureAtlas;
	// Splash
	private BitmapTextureAtlas splashTextureAtlas;

	public ITextureRegion entrainement;
	// ---------------------------------------------
	// AUDIO
	// ---------------------------------------------

	public Sound bruitageExplosion;

	// ---------------------------------------------
	// FONTS
	// ---------------------------------------------

	public Font font_menu, font_loading, font_score, font_menu_glace, font_title, font_bouton;
	/**
	 * Declared as IFont rather than Font, so only the interface methods are available to callers.
	 */
	public IFont font_board_title;
	
	// ---------------------------------------------
	// CLASS LOGIC
	// ---------------------------------------------

	public void loadMenuRessources()
	{
		// Menu loading runs graphics, then audio, then fonts; each step sets its own factory base
		// path, so the order does not affect which folder the files come from.
		loadMenuGraphics();
		loadMenuAudio();
		loadMenuFonts();
	}

	/**
	 * Game loading runs graphics, then fonts, then audio; loadGameGraphics reassigns
	 * menuTextureAtlas, so the menu atlas is no longer reachable through that field after this
	 * call.
	 */
	public void loadGameResources()
	{
		loadGameGraphics();
		loadGameFonts();
		loadGameAudio();
	}

	private void loadMenuGraphics()
	{
		// The base path is static factory state, so it must be set before the createFromAsset
		// calls below; every file name that follows resolves under gfx/menu/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menu/");
		// A 2048x2048 buildable atlas with bilinear filtering; the regions created next get
		// positions only when build packs them.
		menuTextureAtlas = new BuildableBitmapTextureAtlas(
				activity.getTextureManager(), 2048, 2048, TextureOptions.BILINEAR);
		play_region = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(menuTextureAtlas, activity,
						"play.png");
		connection = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(menuTextureAtlas, activity,
						"connection.png");
		entrainement = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(menuTextureAtlas, activity,
						"entrainement.png");
		menu_background = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(menuTextureAtlas, activity,
						"menu_background.png");
		nom_jeu = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "nom_jeu.png");
		world = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "world.png");
		mobile = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "mobile.png");
		done = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "check.png");
		go_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "back.png");
		button_cancel = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(menuTextureAtlas, activity,
						"cancel.png");
		// button_cancel, button_revanche and done are also assigned in loadGameGraphics from other
		// files, so whichever loader ran last decides which image these fields show.
		button_revanche = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(menuTextureAtlas, activity,
						"reload.png");
		bouton_retour_erreur = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(menuTextureAtlas, activity,
						"button_cancel.png");
		bouton_retour_ok = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(menuTextureAtlas, activity,
						"button_revanche.png");
		advNotFind = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "advNotFind.png");

		createAccount = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(menuTextureAtlas, activity,
						"createAccount.png");
		addFriends = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "addFriends.png");
		playFriends = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "playFriends.png");

		// The animated loading strip uses its own 2048x64 fixed atlas with premultiplied alpha, so
		// it does not depend on the buildable atlas being packed.
		textureLoad = new BitmapTextureAtlas(activity.getTextureManager(),
				2048, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The strip is split into 5 columns and 1 row, so a 2048-pixel-wide image gives 5 tiles of
		// about 409 pixels each, starting at 0,0.
		load = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				textureLoad, activity.getAssets(), "load.png", 0, 0, 5, 1);
		// This atlas is uploaded right away and does not wait for the build below, so the loading
		// animation is available even if packing fails.
		textureLoad.load();

		try
		{
			// BlackPawn packing with 0 border spacing, 1 pixel between sources and 0 padding; the
			// 1-pixel gap keeps bilinear sampling from mixing neighbouring images. build must come
			// after every createFromAsset on this atlas.
			this.menuTextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(
							0, 1, 0));
			// load is inside the try after build, so if packing throws, the atlas is never
			// uploaded and the regions keep no valid position.
			this.menuTextureAtlas.load();
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e)
		{
			// The exception is only logged, so the caller carries on as if loading had succeeded.
			Debug.e(e);
		}
	}

	private void loadMenuAudio()
	{

	}

	private void loadGameGraphics()
	{
		// A 1024x1024 buildable atlas with nearest filtering, built and loaded before any region
		// is added to it.
		mBuildableBitmapTextureAtlas = new BuildableBitmapTextureAtlas(
				activity.getTextureManager(), 1024, 1024,
				TextureOptions.NEAREST);
		// The new base path is set after that atlas is created, but before any file is read, so
		// every file below resolves under gfx/jeu/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/jeu/");
		try
		{
			this.mBuildableBitmapTextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(
							0, 1, 0));
			this.mBuildableBitmapTextureAtlas.load();
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e)
		{
			Debug.e(e);
		}

		// A 64x64 fixed atlas that holds only the particle image at 0,0, kept apart from the large
		// game atlas.
		mBitmapTextureAtlas = new BitmapTextureAtlas(
				activity.getTextureManager(), 64, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mParticleTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, activity,
						"particle_point.png", 0, 0);

		// Reuses the menuTextureAtlas field for the game atlas, so unloadMenuTextures and
		// loadMenuTextures act on this atlas once the game graphics are loaded.
		menuTextureAtlas = new BuildableBitmapTextureAtlas(
				activity.getTextureManager(), 2048, 2048, TextureOptions.BILINEAR);
		bulle_eau = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "eau.png");
		bulle_vent = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "vent.png");
		bulle_herbe = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "herbe.png");
		bulle_feu = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "feu.png");
		bulle_malus = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "malus.png");
		
		// The _adv variants pair with the five bubbles above: same kinds, separate images.
		bulle_eau_adv = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "eau_adv.png");
		bulle_vent_adv = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "vent_adv.png");
		bulle_herbe_adv = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "herbe_adv.png");
		bulle_feu_adv = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "feu_adv.png");
		bulle_malus_adv = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "malus_adv.png");

		button_Left = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "left.png");
		button_Right = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "right.png");
		button_Rotate = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "rotate.png");
		button_Rotate_inv = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(menuTextureAtlas, activity,
						"rotateR.png");
		background = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "jeu_background.png");
		background_finit = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(menuTextureAtlas, activity,
						"jeu_background_finit.png");

		postitFinPartie = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(menuTextureAtlas, activity,
						"PostitFinPartie.png");
		// These replace the regions loadMenuGraphics put in the same fields, now read from
		// gfx/jeu/ and from different files for button_revanche and button_cancel.
		button_revanche = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(menuTextureAtlas, activity,
						"button_revanche.png");
		button_cancel = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(menuTextureAtlas, activity,
						"button_cancel.png");
		done = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity,
				"check.png");
		postit = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "Postit.png");
		button_revanche_OK = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(menuTextureAtlas, activity,
						"button_revanche_OK.png");
		button_revanche_PAS_OK = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(menuTextureAtlas, activity,
						"button_revanche_PAS_OK.png");
		msg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "msg.png");
		write_msg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "write_msg.png");
		particle_point = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, activity, "particle_point.png");
		rectangle_zone_descente = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(menuTextureAtlas, activity,
						"Rectangle.png");
		
		// The combo animation gets its own 4096x1024 fixed atlas, split into 6 columns and 1 row,
		// and is uploaded immediately, like the loading strip.
		textureCombo = new BitmapTextureAtlas(activity.getTextureManager(),
				4096, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		combo = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				textureCombo, activity.getAssets(), "combo.png", 0, 0, 6, 1);
		textureCombo.load();
		
		
		
		try
		{
			this.menuTextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(
							0, 1, 0));
			this.menuTextureAtlas.load();
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e)
		{
			Debug.e(e);
		}
	}

	private void loadGameFonts()
	{
		// Font files below resolve under gfx/font/; this matters only for the
		// FontFactory.createFromAsset calls, since font_title uses a system typeface.
		FontFactory.setAssetBasePath("gfx/font/");

		// Each font gets its own 256x256 atlas, and the glyphs are drawn into it when they are
		// used, so large sizes with many characters need that space.
		final BitmapTextureAtlas mFontTexture_title = new BitmapTextureAtlas(activity.getTextureManager(),
				256, 256);
		// Built from the system bold typeface at size 58 with anti-aliasing on, in white; no asset
		// file is read.
		font_title = new Font(activity.getFontManager(), mFontTexture_title,
				Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD), 58,
				true, Color.WHITE);
		font_title.load();
		
		final BitmapTextureAtlas mFontTexture = new BitmapTextureAtlas(activity.getTextureManager(),
				256, 256);
		font_score = FontFactory.createFromAsset(activity.getFontManager(),
				mFontTexture, activity.getAssets(), "font_score.ttf", 29, true,
				Color.BLACK);
		font_score.load();

		final BitmapTextureAtlas mFontTexture_board_title = new BitmapTextureAtlas(activity.getTextureManager(),
				256, 256);
		// Reuses font_score.ttf at size 55 in white, so the board title and the score differ only
		// in size and colour.
		font_board_title = FontFactory.createFromAsset(activity.getFontManager(),
				mFontTexture_board_title, activity.getAssets(), "font_score.ttf", 55, true,
				Color.WHITE);
		font_board_title.load();
		
		final BitmapTextureAtlas mFontTexture_board_bouton_vert = new BitmapTextureAtlas(activity.getTextureManager(),
				256, 256);
		font_bouton = FontFactory.createFromAsset(activity.getFontManager(),
				mFontTexture_board_bouton_vert, activity.getAssets(), "font_button.ttf", 50, true,
				Color.WHITE);
		font_bouton.load();
	}

	private void loadGameAudio()
	{
		// Sound files resolve under mfx/.
		SoundFactory.setAssetBasePath("mfx/");
		try
		{
			// The sound is bound to the engine's sound manager, which is why prepareManager must
			// have set engine before this call.
			bruitageExplosion = SoundFactory.createSoundFromAsset(
					engine.getSoundManager(), activity.getApplicationContext(),
					"son_explosion.mp3");
		} catch (final IOException e)
		{
			// On an IOException the error is only logged and bruitageExplosion keeps its earlier
			// value, which is null on first load.
			Debug.e(e);
		}
	}

	private void loadMenuFonts()
	{
		FontFactory.setAssetBasePath("gfx/font/");

		// Menu fonts get larger 512x512 atlases than the game fonts, to fit glyphs at size 64 and
		// 50.
		final BitmapTextureAtlas mFontTexture = new BitmapTextureAtlas(activity.getTextureManager(),
				512, 512);
		font_menu = new Font(activity.getFontManager(), mFontTexture,
				Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 64, true,
				Color.WHITE);
		font_menu.load();

		final BitmapTextureAtlas mFontTexture_glace = new BitmapTextureAtlas(activity.getTextureManager(),
				512, 512);
		font_menu_glace = FontFactory.createFromAsset(activity.getFontManager(),
				mFontTexture_glace, activity.getAssets(), "font_button.ttf", 50, true,
				Color.WHITE);
		font_menu_glace.load();
	}

	public void loadSplashScreen()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/splash/");
		// A fixed 2048x1024 atlas; the splash image is placed at 0,0, so the atlas must be at
		// least as large as that image.
		splashTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(),
				2048, 1024, TextureOptions.BILINEAR);
		splash_background = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(splashTextureAtlas, activity,
						"splash_background.png", 0, 0);
		splashTextureAtlas.load();
	}

	private BitmapTextureAtlas loadingTextureAtlas;
	public TextureRegion loading;

	public void loadLoadingResources()
	{
		// The loading image sits directly under gfx/, not in a subfolder, and is placed at 0,0 in
		// a 2048x2048 atlas.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		loadingTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(),
				2048, 2048, TextureOptions.BILINEAR);
		loading = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				loadingTextureAtlas, activity, "loading.png", 0, 0);

		FontFactory.setAssetBasePath("gfx/font/");
		final BitmapTextureAtlas mFontTexture = new BitmapTextureAtlas(activity.getTextureManager(),
				1024, 1024);
		font_loading = FontFactory.createFromAsset(activity.getFontManager(),
				mFontTexture, activity.getAssets(), "font.ttf", 48, true,
				Color.WHITE);
		// The font is loaded before the atlas, and the two do not depend on each other: the font
		// has its own 1024x1024 atlas.
		font_loading.load();
		loadingTextureAtlas.load();
	}
	/**
	 * Unloads whichever atlas menuTextureAtlas points to at the time, which is the game atlas once
	 * loadGameGraphics has run.
	 */
	public void unloadMenuTextures()
	{
		menuTextureAtlas.unload();
	}

	public void loadMenuTextures()
	{
		// menuTextureAtlas is the game's atlas here (loadGameGraphics reassigns it), so it is
		// unloaded. loadMenuGraphics creates a new atlas and new regions, so sprites still holding
		// the previous regions keep pointing at the old atlas.
		menuTextureAtlas.unload();
		loadMenuGraphics();
	}

	public void unloadGameTextures()
	{
	}

	/**
	 * Requires loadSplashScreen to have run first, otherwise splashTextureAtlas is null.
	 */
	public void unloadSplashScreen()
	{
		splashTextureAtlas.unload();
	}
	
	// Connexion au service
	private TCPClient client;

	/**
	 * Each call replaces the client, and the previous TCPClient is no longer referenced here.
	 */
	public void creerClient(String pseudo)
	{
		client = new TCPClient(activity, pseudo);
	}
	
	public void connectServeur(String pseudo, String mdp)
	{
		creerClient(pseudo);
		try 
		{
			// init runs on the calling thread, so this call blocks until it returns; on an
			// IOException the trace is printed and the new client stays in place, so isConnected
			// reports the client's own state.
			client.init(pseudo, mdp);
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void creerCompte(final String pseudo, final String mdp, final String mail)
	{
		// Account creation needs no user name yet, so the client is created with an empty one.
		creerClient("");
		// The request is sent on a new thread; the worker reads the client field when it runs, so
		// it uses whichever client is current at that moment, and failures are only printed.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try 
				{
					client.sendCreerCompte(pseudo, mdp, mail);
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void mdpPerdu(final String mail)
	{
		// Same pattern as creerCompte: an unnamed client is created, then the reset request for
		// the given mail is sent off the calling thread.
		creerClient("");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try 
				{
					client.sendMdpPerdu(mail);
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * client is null until one of the methods above has created it, so calling this earlier throws
	 * NullPointerException; I/O errors are passed on to the caller.
	 */
	public void sendMessage(Message message) throws IOException
	{
		client.sendMessage(message);
	}
	/**
	 * Stores the caller's list itself, so later changes made through either reference are visible
	 * to both.
	 */
	public void setTab(LinkedList<Integer> tab)
	{
		this.tab = tab;
	}
	/**
	 * Appends to the current list, so tab must already be set by setTab or getTab, otherwise this
	 * throws NullPointerException.
	 */
	public void addTab(LinkedList<Integer> tab)
	{
		this.tab.addAll(tab);
	}
	public LinkedList<Integer> getTab()
	{
		// Filled lazily: the first call with no list builds one, and later calls return that same
		// list until setTab replaces it.
		if (tab == null)
		{
			tab = new LinkedList<Integer>();
			// Simulation d'un tab
			Random r = new Random();
			// Builds 500 values from nextInt(10), so each is between 0 and 9; for example, a draw
			// of 7 adds the value 7.
			for (int i = 0; i < 500; i++)
			{
				tab.add(r.nextInt(10));
			}
			return tab;
		}
		else 
		{
			return tab;
		}
		
	}

	/**
	 * Must run before any load method; it writes the engine, activity, camera and vertex buffer
	 * manager into the single instance.
	 */
	public static void prepareManager(Engine engine, GameActivity activity,
			Camera camera, VertexBufferObjectManager vbom)
	{
		getInstance().engine = engine;
		getInstance().activity = activity;
		getInstance().camera = camera;
		getInstance().vbom = vbom;
	}

	public ITextureRegion menu_background;

	private BitmapTextureAtlas textureCombo;
	public TiledTextureRegion combo;
	private BitmapTextureAtlas textureLoad;
	public TiledTextureRegion load;
	

	public static RessourcesManager getInstance()
    {
    	return INSTANCE;
    }
	
	public boolean isConnected()
	{
		// The null check lets callers ask before any client exists; in that case the result is
		// false instead of an exception.
		return (client != null && client.isConnected());
	}


	/**
	 * Delegates to the current client, so this throws NullPointerException if no client has been
	 * created.
	 */
	public String getPseudo() 
	{
		return client.getPseudo();
	}

	/**
	 * The opponent's name is only stored and returned; nothing in this class sets it apart from
	 * setPseudoAdv.
	 */
	private String pseudoAdv;
	public void setPseudoAdv(String pseudo)
	{
		pseudoAdv = pseudo;
	}
	public String getPseudoAdv()
	{
		return pseudoAdv;
	}

}
