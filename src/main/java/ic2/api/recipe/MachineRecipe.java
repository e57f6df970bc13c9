/*
 * Holds a recipe's input, output and metadata tag, all fixed at construction. The macerator lookup
 * in IC2 matches stacks against the input, and the macerator tile inserts the output.
 */
package ic2.api.recipe;

import net.minecraft.nbt.CompoundTag;

public class MachineRecipe<I, O> {
	private final I input;
	private final O output;
	private final CompoundTag metaData;

	public MachineRecipe(I input, O output, CompoundTag metaData) {
		this.input = input;
		this.output = output;
		this.metaData = metaData;
	}

	public I getInput() {
		return input;
	}

	public O getOutput() {
		return output;
	}

	public CompoundTag getMetaData() {
		return metaData;
	}
}
