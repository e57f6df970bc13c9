/*
 * Game tests that drive Create's mechanical harvester against IC2 crop sticks, building a bare
 * bearing contraption, optional mounted chest storage and a movement context through reflection.
 * Every test succeeds at once when Create is not loaded. The sticks and wheat helpers place a crop
 * on moist farmland at the shared CROP position, and the Harvester record visits that position
 * again and again. The tests then check block entity identity, crop stats and age, and where
 * produce lands: in the chest, dropped when storage is full or absent, and vanilla wheat replanted
 * at age 0.
 */
package ic2.core.gametest;

import ic2.api.crops.CropCard;
import ic2.api.crops.Crops;
import ic2.core.block.tileentity.Ic2TileEntityBlock;
import ic2.core.crop.TileEntityCrop;
import ic2.core.ref.Ic2Blocks;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

@GameTestHolder("ic2_create_compat")
@PrefixGameTestTemplate(false)
public class CreateHarvesterGameTests {
    /**
     * Relative to the test structure; every call into Create converts it with absolutePos, and the
     * farmland sits directly below it.
     */
    private static final BlockPos CROP = new BlockPos(1, 1, 1);

    private record Harvester(Object behaviour, Object context, IItemHandler storage) {
        // Create is an optional dependency, so its harvester is driven reflectively.
        void visit(final GameTestHelper helper) throws Exception {
            // The handle is resolved against the runtime classes of behaviour and context on each
            // call, so no Create type is needed at compile time.
            try {
                MethodHandles.publicLookup()
                    .findVirtual(this.behaviour.getClass(), "visitNewPosition",
                        MethodType.methodType(void.class, this.context.getClass(), BlockPos.class))
                    .invoke(this.behaviour, this.context, helper.absolutePos(CROP));
            } catch (RuntimeException | Error error) {
                // Unchecked throwables pass through unwrapped so game test assertion failures and
                // errors keep their own type; anything else is wrapped to fit the checked
                // Exception signature.
                throw error;
            } catch (Throwable throwable) {
                throw new Exception(throwable);
            }
        }
    }

    /**
     * Builds the contraption first, then its storage, optionally mounts a chest, and only then
     * creates the context and behaviour, because the context constructor takes the contraption.
     */
    private static Harvester harvester(final GameTestHelper helper, final boolean chest) throws Exception {
        // The base Contraption class is kept separately because getStorage and the MovementContext
        // constructor are looked up by it, while the instance is a BearingContraption.
        final Class<?> contractionClass = Class.forName("com.simibubi.create.content.contraptions.Contraption");
        final Object contraption = Class.forName("com.simibubi.create.content.contraptions.bearing.BearingContraption")
            .getConstructor().newInstance();
        final Object storage = contractionClass.getMethod("getStorage").invoke(contraption);
        if (chest) {
            // Placed beside the crop so the chest is a real block with a real block entity in the
            // test level.
            final BlockPos chestPos = new BlockPos(2, 1, 2);
            helper.setBlock(chestPos, Blocks.CHEST);
            // Receives both the absolute position and the relative chestPos as the local position,
            // plus the chest's block entity, so the storage can wrap that inventory.
            storage.getClass()
                .getMethod("addBlock", Level.class, BlockState.class, BlockPos.class, BlockPos.class, BlockEntity.class)
                .invoke(storage, helper.getLevel(), helper.getBlockState(chestPos), helper.absolutePos(chestPos), chestPos,
                    helper.getBlockEntity(chestPos));
        }
        // Runs after any addBlock call and before getAllItems, so the combined handler reflects
        // whatever was mounted.
        storage.getClass().getMethod("initialize").invoke(storage);
        final IItemHandler items = (IItemHandler) storage.getClass().getMethod("getAllItems").invoke(storage);
        final Class<?> contextClass = Class.forName("com.simibubi.create.content.contraptions.behaviour.MovementContext");
        final BlockState state = BuiltInRegistries.BLOCK.get(ResourceLocation.parse("create:mechanical_harvester"))
            .defaultBlockState();
        // The harvester is described as sitting at BlockPos.ZERO with an empty tag; only its state
        // and the contraption matter to these tests.
        final Object context = contextClass.getConstructor(Level.class, StructureTemplate.StructureBlockInfo.class,
            contractionClass).newInstance(helper.getLevel(),
                new StructureTemplate.StructureBlockInfo(BlockPos.ZERO, state, new CompoundTag()), contraption);
        // The context position is the centre of the crop block, matching the position passed to
        // visitNewPosition.
        contextClass.getField("position").set(context, Vec3.atCenterOf(helper.absolutePos(CROP)));
        final Object behaviour = Class.forName("com.simibubi.create.content.contraptions.actors.harvester.HarvesterMovementBehaviour")
            .getConstructor().newInstance();
        return new Harvester(behaviour, context, items);
    }

    /**
     * Moisture 7 is the wettest farmland state; the cast requires the crop stick block to create a
     * TileEntityCrop.
     */
    private static TileEntityCrop sticks(final GameTestHelper helper, final boolean crossing) {
        helper.setBlock(CROP.below(), Blocks.FARMLAND.defaultBlockState().setValue(FarmBlock.MOISTURE, 7));
        helper.setBlock(CROP, Ic2Blocks.CROP_STICK.defaultBlockState()
            .setValue(Ic2TileEntityBlock.CROSSING_BASE, crossing));
        return (TileEntityCrop) helper.getBlockEntity(CROP);
    }

    private static TileEntityCrop wheat(final GameTestHelper helper, final int maturity) {
        // The returned entity is the one the tests compare by identity against the block entity
        // after harvesting.
        return sticks(helper, false).transformCropBlock(Crops.instance.getCropCard("ic2", "wheat"), maturity);
    }

    @GameTest(template = "gametest/empty3x3x3")
    public static void createHarvesterPreservesEmptyCrossingAndUnripeCrops(final GameTestHelper helper) throws Exception {
        if (!ModList.get().isLoaded("create")) {
            helper.succeed();
            return;
        }

        final Harvester harvester = harvester(helper, false);
        // One harvester is reused for both the plain and the crossing-base stick variant.
        for (final boolean crossing : new boolean[] { false, true }) {
            final TileEntityCrop source = sticks(helper, crossing);
            final BlockState state = helper.getBlockState(CROP);
            // Four passes check that repeated visits do nothing; the == comparisons catch any
            // replacement of the block entity or state.
            for (int pass = 0; pass < 4; pass++) harvester.visit(helper);
            helper.assertTrue(helper.getBlockEntity(CROP) == source && helper.getBlockState(CROP) == state,
                "empty crop sticks and crossing beds must remain unchanged");
        }

        // Age 1 is unripe, and growth 12 serves as a marker that breeding data survives.
        final TileEntityCrop crop = wheat(helper, 1);
        crop.setStatGrowth(12);
        for (int pass = 0; pass < 4; pass++) harvester.visit(helper);
        helper.assertTrue(helper.getBlockEntity(CROP) == crop && crop.getCurrentAge() == 1
                && crop.getStatGrowth() == 12,
            "unripe crops must remain planted with their breeding data");
        helper.assertItemEntityNotPresent(Ic2Blocks.CROP_STICK.asItem(), CROP, 3.0);
        helper.assertItemEntityNotPresent(Items.WHEAT, CROP, 3.0);
        helper.succeed();
    }

    @GameTest(template = "gametest/empty3x3x3")
    public static void createHarvesterCollectsProduceAndPreservesCropData(final GameTestHelper helper) throws Exception {
        if (!ModList.get().isLoaded("create")) {
            helper.succeed();
            return;
        }

        // With a chest, the storage slot check below confirms the mounted inventory was picked up.
        final Harvester harvester = harvester(helper, true);
        helper.assertTrue(harvester.storage.getSlots() > 0, "real mounted chest must provide storage");
        final CropCard card = Crops.instance.getCropCard("ic2", "wheat");
        final TileEntityCrop crop = wheat(helper, card.getMaxAge());
        // Each stat and storage value is distinct, so a reset or swap of any field shows up in the
        // final check.
        crop.setStatGrowth(13);
        crop.setStatGain(31);
        crop.setStatResistance(9);
        crop.setScanLevel(3);
        crop.setStorageWater(470);
        crop.setStorageNutrients(160);
        crop.setStorageWeedEX(80);
        crop.getCustomData().putString("harvester_test", "retained");

        for (int harvest = 0; harvest < 16; harvest++) {
            // Age is forced back to maximum before each visit, because each harvest is expected to
            // drop it to 2.
            crop.setCurrentAge(card.getMaxAge());
            harvester.visit(helper);
            helper.assertTrue(helper.getBlockEntity(CROP) == crop && crop.getCrop() == card,
                "harvesting must retain the same crop block entity and variety");
            helper.assertTrue(crop.getCurrentAge() == 2, "wheat must regrow from its IC2 harvest age");
        }

        helper.assertTrue(crop.getStatGrowth() == 13 && crop.getStatGain() == 31
                && crop.getStatResistance() == 9 && crop.getScanLevel() == 3
                && crop.getStorageWater() == 470 && crop.getStorageNutrients() == 160
                && crop.getStorageWeedEX() == 80 && crop.getCustomData().getString("harvester_test").equals("retained"),
            "breeding, scan, care and custom data must remain intact");
        int produce = 0;
        // Sums wheat across all slots, since produce may be split over several stacks.
        for (int slot = 0; slot < harvester.storage.getSlots(); slot++) {
            if (harvester.storage.getStackInSlot(slot).is(Items.WHEAT))
                produce += harvester.storage.getStackInSlot(slot).getCount();
        }
        helper.assertTrue(produce > 0, "native IC2 produce must enter the mounted chest");

        // The cast assumes the combined handler is modifiable; 64 stone in every slot leaves no
        // room for wheat.
        final var fullStorage = (IItemHandlerModifiable) harvester.storage;
        for (int slot = 0; slot < fullStorage.getSlots(); slot++)
            fullStorage.setStackInSlot(slot, new ItemStack(Items.STONE, 64));
        for (int harvest = 0; harvest < 16; harvest++) {
            crop.setCurrentAge(card.getMaxAge());
            harvester.visit(helper);
        }

        helper.assertTrue(helper.getBlockEntity(CROP) == crop,
            "full storage must retain the crop");
        // With storage full, wheat has to be dropped as item entities within 3 blocks, while the
        // farmland stays and no stick item is dropped.
        helper.assertItemEntityPresent(Items.WHEAT, CROP, 3.0);
        helper.assertBlockPresent(Blocks.FARMLAND, CROP.below());
        helper.assertItemEntityNotPresent(Ic2Blocks.CROP_STICK.asItem(), CROP, 3.0);
        helper.succeed();
    }

    @GameTest(template = "gametest/empty3x3x3")
    public static void createHarvesterSpillsSafelyAndKeepsVanillaHarvesting(final GameTestHelper helper) throws Exception {
        if (!ModList.get().isLoaded("create")) {
            helper.succeed();
            return;
        }

        final Harvester harvester = harvester(helper, false);
        final CropCard card = Crops.instance.getCropCard("ic2", "wheat");
        final TileEntityCrop crop = wheat(helper, card.getMaxAge());
        // A high gain stat is set so that harvests yield produce that must go somewhere without
        // storage.
        crop.setStatGain(31);
        for (int harvest = 0; harvest < 16; harvest++) {
            crop.setCurrentAge(card.getMaxAge());
            harvester.visit(helper);
        }

        helper.assertTrue(helper.getBlockEntity(CROP) == crop,
            "missing storage must not destroy IC2 crops");
        helper.assertItemEntityPresent(Items.WHEAT, CROP, 3.0);
        helper.assertItemEntityNotPresent(Ic2Blocks.CROP_STICK.asItem(), CROP, 3.0);

        // The IC2 block entity is removed before vanilla wheat is placed, so the new block carries
        // none of the old crop data.
        helper.getLevel().removeBlockEntity(helper.absolutePos(CROP));
        // Age 7 is vanilla wheat's mature age, so Create's own harvester should act on it.
        helper.setBlock(CROP, ((CropBlock) Blocks.WHEAT).getStateForAge(7));
        harvester.visit(helper);
        helper.assertBlockPresent(Blocks.WHEAT, CROP);
        // Age 0 shows that the vanilla crop was harvested and replanted in place.
        helper.assertTrue(helper.getBlockState(CROP).getValue(CropBlock.AGE) == 0,
            "Create's original vanilla harvesting and replanting must remain available");
        helper.succeed();
    }
}
