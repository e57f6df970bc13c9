// Stand-in for Create's HarvesterMovementBehaviour. No Mixin runtime runs here: the call that
// ic2.mixin.create.HarvesterMovementMixin weaves into the head of visitNewPosition is made by its callers.
package com.simibubi.create.content.contraptions.actors.harvester;

import com.simibubi.create.api.behaviour.movement.MovementBehaviour;

public class HarvesterMovementBehaviour implements MovementBehaviour {
}
