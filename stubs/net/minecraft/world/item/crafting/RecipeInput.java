// Stand-in for Minecraft 1.21.1's RecipeInput: only the type this project names.
package net.minecraft.world.item.crafting;

public interface RecipeInput {
}
