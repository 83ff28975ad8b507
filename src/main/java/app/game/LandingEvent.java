/*
 * Pool-built event component; whoever posts it fills in the aircraft and the shape it reached.
 */
package app.game;

/**
 * Posted when an aircraft reaches its runway or helipad. Both fields are null until assigned.
 */
public class LandingEvent extends AbstractComponentBase {
    public Aircraft aircraft;
    public Shape target;
    
    public LandingEvent(ObjectPools pools) {
        super(pools);
    }
}
