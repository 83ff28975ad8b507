/*
 * Pooled event that pairs a chosen target's shape with its aircraft; create takes a recycled
 * instance from the pools and overwrites both fields.
 */
package app.game;

public class TargetChosenEvent extends AbstractComponentBase
{
	public Shape model;

	private Aircraft ball;
	
	public TargetChosenEvent(ObjectPools owner) 
	{
		super(owner);
	}
	
	/**
	 * The instance comes from the pools, so only model and ball are set here.
	 */
	public static TargetChosenEvent create(ObjectPools pools, Shape model, Aircraft ball)
	{
		TargetChosenEvent component = (TargetChosenEvent) pools.obtain(TargetChosenEvent.class);
		
		component.model = model;
		component.ball = ball;
		
		return component;
	}
}
