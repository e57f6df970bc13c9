/*
 * Gathers the IC2 energy packs an entity wears in Curios slots, returning an empty list when
 * Curios is not loaded. The public entry checks the mod list before it calls the nested holder, so
 * only that holder touches Curios types. isPack decides what counts as a pack by matching four IC2
 * items.
 */
package ic2.integration.curios;

import ic2.core.ref.Ic2Items;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Curios hook isolated from required IC2 paths. The API types are loaded only after the Curios mod ID
 * check passes.
 */
public final class CuriosIntegration {
    private CuriosIntegration() {}

    public static boolean isPack(ItemStack stack) {
        return stack.is(Ic2Items.BATPACK) || stack.is(Ic2Items.ADVANCED_BATPACK)
                || stack.is(Ic2Items.LAPPACK) || stack.is(Ic2Items.ENERGY_PACK);
    }

    public static List<ItemStack> getEquippedPacks(LivingEntity entity) {
        // Without Curios the result is an empty immutable List.of(), so callers must not add to
        // it.
        if (!ModList.get().isLoaded("curios")) return List.of();
        return Loaded.getEquippedPacks(entity);
    }

    private static final class Loaded {
        private static List<ItemStack> getEquippedPacks(LivingEntity entity) {
            ArrayList<ItemStack> result = new ArrayList<>();
            // Slot types are sorted by identifier so the order is the same on every call, and an
            // entity with no Curios inventory gives an empty list.
            CuriosApi.getCuriosInventory(entity).ifPresent(inventory -> inventory.getCurios().entrySet().stream()
                    .sorted(Map.Entry.comparingByKey())
                    .forEach(entry -> {
                        IDynamicStackHandler stacks = entry.getValue().getStacks();
                        for (int slot = 0; slot < stacks.getSlots(); slot++) {
                            ItemStack stack = stacks.getStackInSlot(slot);
                            // A pack in an inactive slot is skipped.
                            if (inventory.isSlotActive(entry.getKey(), slot) && CuriosIntegration.isPack(stack)) {
                                result.add(stack);
                            }
                        }
                    }));
            return result;
        }
    }
}
