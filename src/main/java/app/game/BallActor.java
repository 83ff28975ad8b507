package app.game;

public class BallActor extends AbstractComponentBase
{
	public Shape model;

	private Aircraft ball;
	
	public BallActor(ObjectPools owner) 
	{
		super(owner);
	}
	
	/**
	 * The instance comes from the pools, so only model and ball are set here.
	 */
	public static BallActor create(ObjectPools pools, Shape model, Aircraft ball)
	{
		BallActor component = (BallActor) pools.obtain(BallActor.class);
		
		component.model = model;
		component.ball = ball;
		
		return component;
	}
}
