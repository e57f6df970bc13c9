/*
 * Runs at the start of Create's harvester visitNewPosition, handing the contraption context and
 * position to IC2's harvester code. When that code reports the position as handled, Create's own
 * method is cancelled.
 */
package ic2.mixin.create;

import ic2.integration.create.CreateHarvesterIntegration;

import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.simibubi.create.content.contraptions.actors.harvester.HarvesterMovementBehaviour", remap = false)
public abstract class HarvesterMovementMixin {
    @Inject(method = "visitNewPosition", at = @At("HEAD"), cancellable = true)
    private void ic2$harvestWithoutBreaking(@Coerce Object context, BlockPos pos, CallbackInfo callback) {
        // A false result lets Create's own harvesting run unchanged.
        if (CreateHarvesterIntegration.harvest(this, context, pos)) {
            callback.cancel();
        }
    }
}
