/*
 * Shows a short particle burst centred on one grid cell and tinted by element type. The
 * constructor builds the system, attaches it to the given scene and starts spawning right away. It
 * then registers a 0.5 s timer that detaches the system, so the caller has nothing more to do.
 * estJoueur picks the player's or the adversary's cell size and ring radius.
 */
package Tools;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.particle.BatchedSpriteParticleSystem;
import org.andengine.entity.particle.emitter.CircleOutlineParticleEmitter;
import org.andengine.entity.particle.initializer.AccelerationParticleInitializer;
import org.andengine.entity.particle.initializer.AlphaParticleInitializer;
import org.andengine.entity.particle.initializer.BlendFunctionParticleInitializer;
import org.andengine.entity.particle.initializer.ColorParticleInitializer;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.sprite.UncoloredSprite;

public class Fireworks
{
	private BaseScene gameScene;
	public final BatchedSpriteParticleSystem localParticleSystem;

	public Fireworks(String type, float x, float y, boolean estJoueur, final BaseScene gameScene)
	{
		this.gameScene = gameScene;

		CircleOutlineParticleEmitter circleOutlineEmitter;
		if (estJoueur)
		{
			// Half a cell right and down from (x, y) puts the ring in the middle of the cell; the
			// ring radius is 32 for the player and 24 for the adversary.
			float zone_x = Constantes.CASE_WIDTH_PLY / 2;
			float zone_y = Constantes.CASE_HEIGHT_PLY / 2;
			circleOutlineEmitter = new CircleOutlineParticleEmitter(x + zone_x, y + zone_y, 32);
		}
		else
		{
			float zone_x = Constantes.CASE_WIDTH_ADV / 2;
			float zone_y = Constantes.CASE_HEIGHT_ADV / 2;
			circleOutlineEmitter = new CircleOutlineParticleEmitter(x + zone_x, y + zone_y, 24);
		}
		// Spawns 20 to 50 particles per second, with at most 40 alive at once.
		this.localParticleSystem = new BatchedSpriteParticleSystem(circleOutlineEmitter, 20, 50, 40,
				RessourcesManager.getInstance().particle_point, RessourcesManager.getInstance().vbom);

		// Source alpha with GL_ONE as the destination factor blends additively, so overlapping
		// particles brighten.
		this.localParticleSystem.addParticleInitializer(new BlendFunctionParticleInitializer<UncoloredSprite>(
				GL10.GL_SRC_ALPHA, GL10.GL_ONE));
		// Horizontal speed is random between -45 and 45; vertical speed is fixed at -45.
		this.localParticleSystem.addParticleInitializer(new VelocityParticleInitializer<UncoloredSprite>(-45, 45, -45, -45));
		this.localParticleSystem.addParticleInitializer(new AccelerationParticleInitializer<UncoloredSprite>(5, -11));
		this.localParticleSystem.addParticleInitializer(new AccelerationParticleInitializer<UncoloredSprite>(-10, 10, -10,
				10));
		this.localParticleSystem.addParticleInitializer(new ExpireParticleInitializer<UncoloredSprite>(1.8f));
		this.localParticleSystem.addParticleInitializer(new AlphaParticleInitializer<UncoloredSprite>(1));
		this.localParticleSystem.addParticleInitializer(new RotationParticleInitializer<UncoloredSprite>(0, 360));
		// During the first second, each particle shrinks from scale 2 to 1 and fades from alpha
		// 0.8 to 0.1.
		this.localParticleSystem.addParticleModifier(new ScaleParticleModifier<UncoloredSprite>(0f, 1f, 2f, 1f));
		this.localParticleSystem.addParticleModifier(new AlphaParticleModifier<UncoloredSprite>(0f, 1f, 0.8f, 0.1f));

		// Colours are RGB factors from 0 to 1; a type other than these five adds no colour
		// initializer.
		if (type.equals("feu"))
		{
			System.out.println("feu ");
			this.localParticleSystem.addParticleInitializer(new ColorParticleInitializer<UncoloredSprite>(1, 0, 0));
		}
		else
			if (type.equals("vent"))
			{
				System.out.println("vent ");
				this.localParticleSystem
						.addParticleInitializer(new ColorParticleInitializer<UncoloredSprite>(0.6f, 0.6f, 0.6f));
			}
			else
				if (type.equals("herbe"))
				{
					System.out.println("herbe ");
					this.localParticleSystem.addParticleInitializer(new ColorParticleInitializer<UncoloredSprite>(
							200 / 255f, 69 / 255f, 62 / 255f));
				}
				else
					if (type.equals("eau"))
					{
						System.out.println("eau ");
						this.localParticleSystem.addParticleInitializer(new ColorParticleInitializer<UncoloredSprite>(
								100 / 255f, 200 / 255f, 1));
					}
					else
						if (type.equals("malus"))
						{
							System.out.println("malus ");
							this.localParticleSystem
									.addParticleInitializer(new ColorParticleInitializer<UncoloredSprite>(1, 1, 1));
						}

		gameScene.attachChild(this.localParticleSystem);
		this.localParticleSystem.setParticlesSpawnEnabled(true);
		// autoReset is true, but the callback unregisters its own handler, so it fires once, 0.5 s
		// after creation. It detaches the system even though particles are set to expire after 1.8
		// s.
		this.gameScene.registerUpdateHandler(new TimerHandler(0.5f, true, new ITimerCallback()
		{
			@Override
			public void onTimePassed(TimerHandler pTimerHandler)
			{
				gameScene.detachChild(localParticleSystem);
				gameScene.unregisterUpdateHandler(pTimerHandler);
			}
		}));
	}

}
