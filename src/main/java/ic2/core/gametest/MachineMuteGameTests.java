/*
 * Game tests for the per-machine sound mute flag on IC2 processing machines. They check that the
 * flag starts off, survives an NBT round trip, is listed among the networked fields and falls back
 * to off when its key is absent. They check that menu button 100 toggles the flag only for a
 * player in range, and that vanilla button packets carry that ID intact. They also check that a
 * muted macerator still completes a cobblestone-to-sand recipe.
 */
package ic2.core.gametest;

import ic2.core.ContainerBase;
import ic2.core.IHasGui;
import ic2.core.block.machine.tileentity.TileEntityMacerator;
import ic2.core.block.tileentity.Ic2TileEntity;
import ic2.core.item.ElectricItemManager;
import ic2.core.ref.Ic2Blocks;
import ic2.core.ref.Ic2Items;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("ic2")
@PrefixGameTestTemplate(false)
public class MachineMuteGameTests {
    @GameTest(template = "gametest/empty3x3x3")
    public static void mutePersistsAndLegacyMachinesDefaultToSoundOn(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        for (Block block : List.of(
                Ic2Blocks.MACERATOR,
                Ic2Blocks.EXTRACTOR,
                Ic2Blocks.COMPRESSOR,
                Ic2Blocks.ORE_WASHING_PLANT,
                Ic2Blocks.CENTRIFUGE,
                Ic2Blocks.METAL_FORMER,
                Ic2Blocks.RECYCLER
        )) {
            helper.setBlock(pos, block);
            Ic2TileEntity machine = (Ic2TileEntity) helper.getBlockEntity(pos);
            helper.assertTrue(!machine.isSoundMuted(), "new machines must have sound on");

            // The tag is saved while muted and the flag is then cleared in memory before loading,
            // so the next assertion proves the load set the value rather than that it never
            // changed.
            machine.setSoundMuted(true);
            CompoundTag saved = machine.saveWithoutMetadata(helper.getLevel().registryAccess());
            machine.setSoundMuted(false);
            machine.loadWithComponents(saved, helper.getLevel().registryAccess());
            helper.assertTrue(machine.isSoundMuted(), "mute must survive NBT save/load");
            helper.assertTrue(machine.getNetworkedFields().contains("soundMuted"), "nearby clients must receive mute state");

            // The saved tag is reused with its key removed; the machine is still muted from the
            // previous load, so reading false shows that a missing key resets the flag instead of
            // keeping the old value.
            saved.remove("soundMuted");
            machine.loadWithComponents(saved, helper.getLevel().registryAccess());
            helper.assertTrue(!machine.isSoundMuted(), "legacy machine NBT must default to sound on");
        }
        helper.succeed();
    }

    @GameTest(template = "gametest/empty3x3x3")
    public static void muteButtonUsesValidMenuAndRoundTripsNetworkPacket(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        helper.setBlock(pos, Ic2Blocks.MACERATOR);
        Ic2TileEntity machine = (Ic2TileEntity) helper.getBlockEntity(pos);

        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        // setPos takes world coordinates, so the template-relative position is converted first;
        // the +0.5 offsets put the player at the block's centre.
        BlockPos absolute = helper.absolutePos(pos);
        player.setPos(absolute.getX() + 0.5D, absolute.getY() + 0.5D, absolute.getZ() + 0.5D);
        ContainerBase<?> menu = ((IHasGui) machine).createServerScreenHandler(1, player);
        // The mock player is given this menu as its open container; the last line of the test
        // restores the inventory menu so the player is not left pointing at it.
        player.containerMenu = menu;

        // Button 100 toggles: the first click mutes and the second unmutes, with clickMenuButton
        // returning true when it handles the click.
        helper.assertTrue(menu.clickMenuButton(player, 100) && machine.isSoundMuted(),
                "valid button must mute");
        helper.assertTrue(menu.clickMenuButton(player, 100) && !machine.isSoundMuted(),
                "second click must unmute");
        helper.assertTrue(!menu.clickMenuButton(player, 99) && !machine.isSoundMuted(), "unrelated button must not toggle sound");
        // Moving the player 100 blocks along X puts it out of the menu's reach, so the click must
        // be refused and the flag must stay off.
        player.setPos(absolute.getX() + 100.0D, absolute.getY(), absolute.getZ());
        helper.assertTrue(!menu.clickMenuButton(player, 100) && !machine.isSoundMuted(),
                "out-of-range player must not toggle");

        // Container id 1 matches the id passed to createServerScreenHandler; the round trip shows
        // that ID 100 survives the vanilla packet's encoding.
        ServerboundContainerButtonClickPacket packet =
                new ServerboundContainerButtonClickPacket(1, 100);
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        try {
            ServerboundContainerButtonClickPacket.STREAM_CODEC.encode(buffer, packet);
            ServerboundContainerButtonClickPacket decoded = ServerboundContainerButtonClickPacket.STREAM_CODEC.decode(buffer);
            helper.assertTrue(decoded.buttonId() == 100, "button ID must survive vanilla packet encoding");
        } finally {
            // The buffer from Unpooled.buffer() is reference-counted, so it is released even when
            // the assertion throws.
            buffer.release();
        }
        player.containerMenu = player.inventoryMenu;
        helper.succeed();
    }

    @GameTest(template = "gametest/empty3x3x3", timeoutTicks = 600)
    public static void mutedMaceratorStillProcessesNormally(GameTestHelper helper) {
        helper.setBlock(new BlockPos(1, 1, 1), Ic2Blocks.MACERATOR);
        TileEntityMacerator machine = (TileEntityMacerator) helper.getBlockEntity(new BlockPos(1, 1, 1));
        machine.setSoundMuted(true);
        // The discharge slot gets a battery charged with an unbounded request, so power is not
        // what limits the recipe.
        machine.dischargeSlot.put(0, ElectricItemManager.getCharged(Ic2Items.RE_BATTERY, Double.POSITIVE_INFINITY));
        machine.inputSlot.put(0, new ItemStack(Items.COBBLESTONE));

        // succeedWhen re-runs the check each tick until both assertions pass or the 600-tick
        // timeout fails the test.
        helper.succeedWhen(() -> {
            helper.assertTrue(machine.outputSlot.get(0).is(Items.SAND), "muted machine must finish its recipe");
            helper.assertTrue(machine.inputSlot.isEmpty() && machine.isSoundMuted(),
                    "processing must consume input and keep mute enabled");
        });
    }
}
