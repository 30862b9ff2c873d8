/*
 * Loads seven sounds once, as static fields, and gives the rest of the game one shared place to
 * play them. The sounds are created when the enum class initializes, so the first use of Audio
 * must come after the libGDX audio backend is ready; Main does this in create().
 */
package ixnolia.sykli4;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public enum Audio  {
    INSTANCE; // ref.Audio.INSTANCE

    public static final Sound explosive     = Gdx.audio.newSound( Gdx.files.internal( "audio/explosive.ogg" ));
    public static final Sound cannon        = Gdx.audio.newSound( Gdx.files.internal( "audio/cannon.ogg" ));
    public static final Sound vehicleHum    = Gdx.audio.newSound( Gdx.files.internal( "audio/vehiclehum.ogg" ));
    public static final Sound tracks        = Gdx.audio.newSound( Gdx.files.internal( "audio/tracks.ogg" ));
    public static final Sound traverse      = Gdx.audio.newSound( Gdx.files.internal( "audio/traverse.ogg" ));
    public static final Sound metal         = Gdx.audio.newSound( Gdx.files.internal( "audio/metal.ogg" ));
    public static final Sound start         = Gdx.audio.newSound( Gdx.files.internal( "audio/start.ogg" ));

    /**
     * loop() returns this id when startTrackSound runs, and changeTrackVolume needs it, so call
     * startTrackSound before changing the volume.
     */
    private long trackSoundId; // tracks is one looping sound, change its volume using this

    public void playExplosive(){ explosive.play(0.6f); }
    public void playCannon(){ cannon.play(); }
    public void loopVehicleHum( float volume, float pitch, float pan){ vehicleHum.loop(volume, pitch, pan); }
    public void stopVehiclehum(){ vehicleHum.stop(); }
    public void startTrackSound(){ trackSoundId = tracks.loop(); }
    public void stopTrackSound(){ tracks.stop(); }
    public void changeTrackVolume( float vol ){ tracks.setVolume( trackSoundId, vol); }
    public void startTraverseSound(){ traverse.play( 0.3f ); }
    public void stopTraverseSound(){ traverse.stop(); }

    /**
     * Plays any sound at a given volume, for sounds the named helpers above don't cover.
     */
    public void play( Sound sound, float volume){ sound.play( volume ); }
    public void play( Sound sound, float volume, float pitch, float pan ){ sound.play( volume, pitch, pan ); }
}
