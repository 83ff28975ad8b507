/*
 * Dialogs the game activity can show; because ordinals serve as ids, reordering changes them, so
 * new constants belong at the end.
 */
package dk.lantevik.aircontrolbeta;

/**
 * The dialogs of {@link AirControlActivity}. The ordinal is the managed dialog id.
 */
public enum DialogType {
	MESSAGE_DIALOG,
	EXPIRED_DIALOG,
	RELEASE_NOTE_DIALOG,
	GO_TO_MAIN_DIALOG,
	GL_ERROR_DIALOG,
	LICENSE_INVALID_DIALOG,
	LOW_MEMORY_DIALOG,
	BEER_DIALOG,
	RATE_THE_GAME_DIALOG,
	BILLING_NOT_SUPPORTED
}
