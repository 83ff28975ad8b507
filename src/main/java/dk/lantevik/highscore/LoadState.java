/*
 * States a highscore list load can be in: data ready, still loading, or failed.
 */
package dk.lantevik.highscore;

enum LoadState {
	dataReady, loading, failed;
}
