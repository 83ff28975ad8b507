/*
 * Samples usage events. Each trigger takes the larger of the default frequency and an online
 * property for the event, draws a random number below it, and starts an event submitter only when
 * the draw is zero.
 */
package dk.lantevik.highscore;

import app.game.OnlineProperties;
import app.game.XorShiftRandom;

public final class FrequencyGate {
  public final void trigger(final String event) {
    triggerWithFrequency(event, 1);
  }

  public void triggerWithFrequency(final String event, final int defaultFrequency) {
    final UsageEvent[] events = new UsageEvent[] {
        new UsageEvent(event, 1)
    };

    int max = defaultFrequency;
    for (int x = 0; x < events.length; x += 1)
      max = Math.max(max, OnlineProperties.getInstance().getInt("prop.frequency." + events[x].eventName, defaultFrequency));

    // E.g. a frequency of 10 sends the event on about one call in ten.
    if (XorShiftRandom.shared.nextInt(max) == 0) {
      new EventSubmitter(this, events, max).start();
    }
  }
}
