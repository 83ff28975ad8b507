/*
 * On each frame, draws the route overlay of every aircraft steered by a FlightController, creating
 * the overlay the first time that controller is seen.
 */
package app.game;

import dk.lantevik.aircontrolbeta.game.aircontrol.GameMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.MapSeries;

public final class RouteLayer extends RenderLayer {
	/**
	 * Read once from the map in the constructor; the layer does not follow any later change of
	 * series.
	 */
	private MapSeries mode;

	public RouteLayer(GameContext context, GameMap map){
		super(context);
		mode = map.getSeries();
	}

	@Override
	public final void update(){
		Aircraft[] balls;
		int balcount;
		FlightController controller;

		GameWorld world = context.getWorld();
		balls = world.aircraft;
		balcount = world.aircraftCount;

		for(int i = 0; i < balcount; ++i){
			Aircraft ball = balls[i];

			// Aircraft with any other behaviour, or with none, are skipped, since instanceof is
			// false for null.
			if(ball.behaviour instanceof FlightController){
				controller = (FlightController)ball.behaviour;
				// The overlay is created once per controller, the first time it is seen, and
				// reused every later frame. Its cargo flag comes from the map series captured at
				// construction.
				if(controller.pathListener == null) 
					controller.setPathListener(RouteOverlay.create(controller, world, mode == MapSeries.CargoMap));
				controller.pathListener.draw();
			}
		}
	}

}
