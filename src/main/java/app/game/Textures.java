/*
 * Table of aircraft and icon images grouped by theme (carrier, desert, zeppelin), some with
 * shadow, additional or numbered images next to the main one. Each constant copies a generated
 * raw-resource id, so callers pass these ints around instead of reaching into R. get turns one
 * into its texture by asking the texture library held in RuntimeState; this class keeps no state
 * of its own.
 */
package app.game;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.opengl.Texture;

/**
 * Aircraft and icon images by name. Each constant is the resource id of its image, and get
 * returns its texture from the level's texture library.
 */
public final class Textures {
	/**
	 * Values come from R.raw, which is generated and may renumber when resources change, so
	 * anything saved should not store these numbers.
	 */
	public static final int CARGO_JET = R.raw.aircraft_cargo_jet;
	public static final int CARGO_PLANE = R.raw.aircraft_cargo_plane;
	public static final int CARRIER_BOMBER = R.raw.aircraft_carrier_bomber;
	public static final int CARRIER_BOMBER_SHADOW = R.raw.aircraft_carrier_bomber_shadow;
	public static final int CARRIER_FIGHTER = R.raw.aircraft_carrier_fighter;
	public static final int CARRIER_FIGHTER_SHADOW = R.raw.aircraft_carrier_fighter_shadow;
	public static final int CARRIER_HELICOPTER_1 = R.raw.aircraft_carrier_helicopter_1;
	public static final int CARRIER_HELICOPTER_2 = R.raw.aircraft_carrier_helicopter_2;
	public static final int CARRIER_HELICOPTER_3 = R.raw.aircraft_carrier_helicopter_3;
	public static final int CARRIER_HELICOPTER_SHADOW_1 = R.raw.aircraft_carrier_helicopter_shadow_1;
	public static final int CARRIER_HELICOPTER_SHADOW_2 = R.raw.aircraft_carrier_helicopter_shadow_2;
	public static final int CARRIER_HELICOPTER_SHADOW_3 = R.raw.aircraft_carrier_helicopter_shadow_3;
	public static final int CARRIER_JET = R.raw.aircraft_carrier_jet;
	public static final int CARRIER_JET_SHADOW = R.raw.aircraft_carrier_jet_shadow;
	public static final int CARRIER_PLANE = R.raw.aircraft_carrier_plane;
	public static final int CARRIER_PLANE_SHADOW = R.raw.aircraft_carrier_plane_shadow;
	public static final int DESERT_BOMBER_1 = R.raw.aircraft_desert_bomber_1;
	public static final int DESERT_BOMBER_2 = R.raw.aircraft_desert_bomber_2;
	public static final int DESERT_BOMBER_3 = R.raw.aircraft_desert_bomber_3;
	public static final int DESERT_CARGO = R.raw.aircraft_desert_cargo;
	public static final int DESERT_CARRIER_ADDITIONAL = R.raw.aircraft_desert_carrier_additional;
	public static final int DESERT_CARRIER_IMAGE = R.raw.aircraft_desert_carrier_image;
	public static final int DESERT_FIGHTER_1 = R.raw.aircraft_desert_fighter_1;
	public static final int DESERT_FIGHTER_2 = R.raw.aircraft_desert_fighter_2;
	public static final int DESERT_FIGHTER_3 = R.raw.aircraft_desert_fighter_3;
	public static final int DESERT_JET = R.raw.aircraft_desert_jet;
	public static final int DESERT_JET_BOMBER = R.raw.aircraft_desert_jet_bomber;
	public static final int DESERT_RADAR = R.raw.aircraft_desert_radar;
	public static final int DESERT_SECOND_TURRET = R.raw.aircraft_desert_second_turret;
	public static final int DESERT_TURRET = R.raw.aircraft_desert_turret;
	public static final int HELICOPTER_1 = R.raw.aircraft_helicopter_1;
	public static final int HELICOPTER_2 = R.raw.aircraft_helicopter_2;
	public static final int HELICOPTER_3 = R.raw.aircraft_helicopter_3;
	public static final int LARGE_PLANE = R.raw.aircraft_large_plane;
	public static final int MEDIUM_PLANE = R.raw.aircraft_medium_plane;
	public static final int SMALL_PLANE = R.raw.aircraft_small_plane;
	public static final int ZEPPELIN_ADDITIONAL = R.raw.aircraft_zeppelin_additional;
	public static final int ZEPPELIN_ENEMY_ONE_ADDITIONAL = R.raw.aircraft_zeppelin_enemy_one_additional;
	public static final int ZEPPELIN_ENEMY_ONE_IMAGE = R.raw.aircraft_zeppelin_enemy_one_image;
	public static final int ZEPPELIN_ENEMY_TWO_ADDITIONAL = R.raw.aircraft_zeppelin_enemy_two_additional;
	public static final int ZEPPELIN_ENEMY_TWO_IMAGE = R.raw.aircraft_zeppelin_enemy_two_image;
	public static final int ZEPPELIN_IMAGE = R.raw.aircraft_zeppelin_image;
	public static final int ZEPPELIN_IMPORTANT_PLANE_ADDITIONAL = R.raw.aircraft_zeppelin_important_plane_additional;
	public static final int ZEPPELIN_IMPORTANT_PLANE_IMAGE = R.raw.aircraft_zeppelin_important_plane_image;
	public static final int ZEPPELIN_MAIN_PLANE_ADDITIONAL = R.raw.aircraft_zeppelin_main_plane_additional;
	public static final int ZEPPELIN_MAIN_PLANE_IMAGE = R.raw.aircraft_zeppelin_main_plane_image;
	public static final int BOSS_ICON = R.raw.icon_boss;
	public static final int BOSS_INDICATOR = R.raw.icon_boss_indicator;
	public static final int JET_WARNING_ICON = R.raw.icon_jet_warning;
	public static final int JITTER_ICON = R.raw.icon_jitter;
	public static final int PLANE_ICON = R.raw.icon_plane;
	public static final int PLANE_INDICATOR = R.raw.icon_plane_indicator;
	public static final int WARNING_ICON = R.raw.icon_warning;

	/**
	 * Only static members; never instantiated.
	 */
	private Textures() {
	}

	/**
	 * No lookup of its own: every call goes to RuntimeState.textures, so that field must be set
	 * before the first call or a NullPointerException follows.
	 */
	public static Texture get(int id) {
		return RuntimeState.textures.getTexture(id);
	}
}
